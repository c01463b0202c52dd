/*
 * A dialog of options. The order and message options each send what=1 to the handler and then
 * start their activity. The order screen gets the extra "STY" set to "0".
 */
package com.selritra.vicam.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.selritra.vicam.R;
import com.selritra.vicam.activity.D_B_MsgActivity;
import com.selritra.vicam.activity.D_B_OrderListActivity;

public class ShowItemBtn extends Dialog implements android.view.View.OnClickListener {
	private Context context;
	TextView tv_order, tv_msg, tv_card;
	Handler handler;

	private ShowItemBtn(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * The handler and context kept here are both used in onClick, so the private constructor,
	 * which sets neither, cannot back this dialog.
	 */
	public ShowItemBtn(Context context, Handler handler) {
		super(context, R.style.loadingDialogStyle2);
		this.context = context;
		this.handler = handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_item_dialog_layout);
		// iniview must run before listion, which attaches listeners to the views it finds.
		iniview();
		listion();
	}

	private void listion() {
		tv_order.setOnClickListener(this);
		tv_msg.setOnClickListener(this);
		tv_card.setOnClickListener(this);

	}

	private void iniview() {
		tv_msg = (TextView) findViewById(R.id.tv_msg);
		tv_order = (TextView) findViewById(R.id.tv_order);
		tv_card = (TextView) findViewById(R.id.tv_card);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
			case R.id.tv_order:
				// The handler is told before the activity starts, in both branches.
				handler.sendMessage(handler.obtainMessage(1));
				intent = new Intent(context, D_B_OrderListActivity.class);
				intent.putExtra("STY", "0");
				context.startActivity(intent);
				break;
			case R.id.tv_msg:
				handler.sendMessage(handler.obtainMessage(1));
				intent = new Intent(context, D_B_MsgActivity.class);
				context.startActivity(intent);
				break;
			case R.id.tv_card:
				break;
		}
	}
}
