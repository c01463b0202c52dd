package com.selritra.vicam.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The one HTTP client of the app. Each call goes to the URL its caller names, unless the system
 * property {@value #SERVER_SETTING} gives a base URL (e.g. http://127.0.0.1:8080): then the path is
 * kept and the scheme and host are taken from that setting.
 */
public class RequestUtils {
	public static final String SERVER_SETTING = "vicam.server";
	public static AsyncHttpClient client = new AsyncHttpClient();
	/**
	 * loopj hands a reply to its handler through a weak reference only, so a handler that nothing
	 * else holds may be collected before its reply arrives. Each one is held here until finished().
	 */
	private static final Set<AsyncHttpResponseHandler> running = Collections
			.synchronizedSet(new HashSet<AsyncHttpResponseHandler>());

	public static String url(String url) {
		String base = System.getProperty(SERVER_SETTING);
		int host = url.indexOf("://");
		if (base == null || base.length() == 0 || host < 0) {
			return url;
		}
		int path = url.indexOf('/', host + 3);
		return base + (path < 0 ? "/" : url.substring(path));
	}

	/**
	 * Posts the params as a form; null params send an empty body.
	 */
	public static void ClientPost(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		running.add(handler);
		client.post(url(url), params, handler);
	}

	public static void ClientGet(String url, AsyncHttpResponseHandler handler) {
		running.add(handler);
		client.get(url(url), handler);
	}

	/**
	 * Called from the handler's onFinish, once its reply has been handed on.
	 */
	public static void finished(AsyncHttpResponseHandler handler) {
		running.remove(handler);
	}
}
