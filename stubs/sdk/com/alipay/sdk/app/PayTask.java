/*
 * Stand-in for the Alipay SDK's PayTask, which is not served here: only the members the app
 * calls. No Alipay app or service is reached, so every payment ends unpaid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
	/** "6001" is Alipay's "cancelled by the user"; "9000" would be paid. */
	private static String resultStatus = "6001";

	public PayTask(Activity activity) {
	}

	/**
	 * Answers with the result map of a payment that did not happen.
	 */
	public Map<String, String> payV2(String orderInfo, boolean showLoading) {
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", resultStatus);
		result.put("result", "");
		result.put("memo", "未支付");
		return result;
	}
}
