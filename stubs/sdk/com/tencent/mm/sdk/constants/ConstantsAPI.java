/*
 * Stand-in for the WeChat Open SDK (libammsdk), which is not served here: only the members the
 * app calls. No WeChat app is on the device, so nothing is sent and no response ever comes.
 */
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {
	int COMMAND_SENDAUTH = 1;
}
