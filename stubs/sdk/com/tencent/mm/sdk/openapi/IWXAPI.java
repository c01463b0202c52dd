/*
 * Stand-in for the WeChat Open SDK (libammsdk), which is not served here: only the members the
 * app calls. No WeChat app is on the device, so nothing is sent and no response ever comes.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);
}
