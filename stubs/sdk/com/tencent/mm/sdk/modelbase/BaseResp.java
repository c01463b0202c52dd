/*
 * Stand-in for the WeChat Open SDK (libammsdk), which is not served here: only the members the
 * app calls. No WeChat app is on the device, so nothing is sent and no response ever comes.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;
	public String openId;

	public abstract int getType();

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}
}
