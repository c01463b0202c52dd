package com.selritra.vicam;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AndroidUtil {

	/**
	 * A dialog that lists the items under the title; a tap hands the item's index to the listener.
	 */
	public static AlertDialog.Builder getListDialogBuilder(Context context, String[] items,
			String title, DialogInterface.OnClickListener listener) {
		return new AlertDialog.Builder(context).setTitle(title).setItems(items, listener);
	}
}
