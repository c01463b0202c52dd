package com.selritra.vicam.main;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selritra.vicam.R;

/**
 * The one loading dialog that a screen shows while it waits for the server: showing it again
 * closes the one before.
 */
public class UIHelper {
	private static Dialog mLoadingDialog;

	public static void showDialogForLoading(Activity context, String msg, boolean cancelable) {
		hideDialogForLoading();
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
		TextView loadingText = (TextView) view.findViewById(R.id.id_tv_loading_dialog_text);
		loadingText.setText(msg);
		mLoadingDialog = new Dialog(context, R.style.loadingDialogStyle);
		mLoadingDialog.setCancelable(cancelable);
		mLoadingDialog.setContentView(view);
		mLoadingDialog.show();
	}

	/**
	 * May be called from any thread: the dialog is closed on the UI thread.
	 */
	public static void hideDialogForLoading() {
		final Dialog dialog = mLoadingDialog;
		mLoadingDialog = null;
		if (dialog == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (dialog.isShowing()) {
					dialog.cancel();
				}
			}
		});
	}
}
