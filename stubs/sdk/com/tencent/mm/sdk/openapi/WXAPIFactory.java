/*
 * Stand-in for the WeChat Open SDK (libammsdk), which is not served here: only the members the
 * app calls. No WeChat app is on the device, so nothing is sent and no response ever comes.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

	/**
	 * An API that registers nothing and sends nothing: both calls answer false.
	 */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return false;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return false;
			}
		};
	}
}
