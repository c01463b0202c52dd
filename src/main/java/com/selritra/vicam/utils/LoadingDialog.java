/*
 * Shows the layout_loading_dialog layout in a dialog with the loadingDialogStyle2 theme. The
 * layout is set in onCreate, which runs on the first show, so nothing is inflated when the dialog
 * is constructed.
 */
package com.selritra.vicam.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selritra.vicam.R;

public class LoadingDialog extends Dialog implements android.view.View.OnClickListener {
	private Context context;
	TextView tv_order, tv_msg, tv_card;

	private LoadingDialog(Context context, int theme) {
		super(context, theme);
	}
	public LoadingDialog(Context context) {
		super(context, R.style.loadingDialogStyle2);
		// Only this public constructor keeps the context; the private one leaves the field null.
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_loading_dialog);
		iniview();
		listion();
	}

	private void listion() {
	}

	private void iniview() {

	}
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		}
	}
}
