/*
 * A dialog to change an order's booking time. The text field starts with the current time and
 * cannot take focus. Tapping it opens DateTimePickDialogUtil1, which is given et_03. Tapping
 * tv_order posts sid, order_id and the field's text as book_time. Status "1" sends what=8 to the
 * handler; any other status shows "mess" as a toast. The dialog does not dismiss itself.
 */
package com.selritra.vicam.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.selritra.vicam.R;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowchangeData1 extends Dialog implements
		android.view.View.OnClickListener {
	private Context context;
	TextView  tv_order;
	EditText et_03;
	String orid="";
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	/**
	 * This placeholder is overwritten in iniview before it is used.
	 */
	private String initStartDateTime = "2016-10-30  12:12";
	private String url="https://www.server.example/Api/modify_book_time";
	String sid="";
	private ShowchangeData1(Context context, int theme) {
		super(context, theme);
	}
	public ShowchangeData1(Context context,String orid,Handler handler) {
		super(context, R.style.loadingDialogStyle2);
		this.context = context;
		this.orid=orid;
		this.handler=handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_change_data_layout);
		SharedPreferences userInfo = context.getSharedPreferences("gao", Context.MODE_PRIVATE);
		sid = userInfo.getString("SID", "");
		iniview();
		listion();
	}
	private void listion() {
		tv_order.setOnClickListener(this);
		et_03.setOnClickListener(this);
		
	}
	/**
	 * Gets what=8 after a successful time change.
	 */
	Handler handler;
	private void iniview() {
		tv_order=(TextView)findViewById(R.id.tv_order);
		et_03=(EditText)findViewById(R.id.et_03);
		// Not focusable, so no keyboard opens, but clicks still reach onClick, which makes the
		// picker the way to edit.
		et_03.setFocusable(false);
		 Calendar c = Calendar.getInstance();
         mYear  = c.get(Calendar.YEAR);  
         // Calendar.MONTH is zero-based, hence the +1 below.
         mMonth = c.get(Calendar.MONTH); 
         mDay   = c.get(Calendar.DATE);
         mHour=c.get(Calendar.HOUR_OF_DAY);
         mMinute=c.get(Calendar.MINUTE);
         // The format is year-month-day, two spaces, then hour:minute, with no zero padding. Month
         // index 2 with minute 7 gives "…-3-…  …:7".
         initStartDateTime = mYear + "-" + (mMonth + 1) + "-" + mDay+"  "+mHour + ":" + mMinute;
         et_03.setText(initStartDateTime);
		
	}
	
	@Override
	public void onClick(View v) {
		String book_time="";
		RequestParams params=null;
		switch(v.getId())
		{
		case R.id.tv_order:
			 // Sends the field's text unchanged, either the initial time or what the picker wrote.
			 book_time = et_03.getText().toString();
			params = new RequestParams();
			params.put("sid", sid);
			params.put("order_id", orid);
			params.put("book_time", book_time);
			RequestUtils.ClientPost(url, params, new NetCallBack() {

				@Override
				public void onMyStart() {
				}

				@Override
				public void onMySuccess(String result) {
					try {
						JSONObject object = new JSONObject(result);
						if(object.getString("status").equals("1"))
						{
							 handler.sendMessage(handler.obtainMessage(8));
						}else{
							String mess=object.getString("mess");
							Utils.toast(context, mess);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onMyFailure(Throwable throwable) {
				}
			});
			break;
		case R.id.et_03:
			DateTimePickDialogUtil1 dateTimePicKDialog = new DateTimePickDialogUtil1(
					context,initStartDateTime);
			dateTimePicKDialog.dateTimePicKDialog(et_03);
			break;
		}
	}

}
