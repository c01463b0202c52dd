/*
 * Runs on every broadcast it receives and asks ConnectivityManager for the active network. It
 * shows a short toast only when there is no active network or it is not connected; a connection
 * that is working produces no message.
 */
package com.selritra.vicam.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selritra.vicam.utils.Utils;

/**
 * Tells the user when the network connection is lost.
 */
public class NetReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			Utils.toast(context, "网络连接不可用");
		}
	}
}
