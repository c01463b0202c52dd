/*
 * Stand-in for the WeChat Open SDK (libammsdk), which is not served here: only the members the
 * app calls. No WeChat app is on the device, so nothing is sent and no response ever comes.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

	public static class Resp extends BaseResp {
		public String code;

		@Override
		public int getType() {
			return ConstantsAPI.COMMAND_SENDAUTH;
		}
	}
}
