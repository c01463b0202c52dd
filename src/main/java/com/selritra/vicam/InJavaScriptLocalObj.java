/*
 * Exposes showSource to page JavaScript, logging whatever HTML text it receives.
 */
package com.selritra.vicam;

import android.util.Log;
import android.webkit.JavascriptInterface;

final class InJavaScriptLocalObj {
	@JavascriptInterface
	public void showSource(String html) {
		Log.e("HTML", html);
	}

}
