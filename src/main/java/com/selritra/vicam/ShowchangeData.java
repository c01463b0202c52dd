/*
 * Dialog for changing an order's flight number and booking time. It is built with an order id and
 * a Handler. onCreate reads the session id, finds the views and fills the time field with the
 * current time. Tapping the time field opens a date-time picker. Tapping tv_order posts the
 * session id, order id, flight number and time; on status "1" it sends message 8 to the handler,
 * and otherwise it toasts the server's message.
 */
package com.selritra.vicam;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.selritra.vicam.utils.DateTimePickDialogUtil1;
import com.selritra.vicam.utils.NetCallBack;
import com.selritra.vicam.utils.RequestUtils;
import com.selritra.vicam.utils.Utils;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowchangeData extends Dialog implements View.OnClickListener {
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	EditText et_01, et_03;
	TextView tv_order;
	String orid = "";
	/**
	 * This value is replaced in iniview with the current time before the picker ever reads it.
	 */
	private String initStartDateTime = "2016-10-30  12:12";// 初始化开始时间（当期系统时间）
	private String url = "https://www.shop.example/Api/modify_book_time";
	String sid = "";
	private Context context;
	Handler handler;

	private ShowchangeData(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Only this constructor sets context and handler; onCreate and onClick both use them.
	 */
	public ShowchangeData(Context context, String orid, Handler handler) {
		super(context, R.style.loadingDialogStyle2);
		this.context = context;
		this.orid = orid;
		this.handler = handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_change_data_layout);
		sid = context.getSharedPreferences("gao", Context.MODE_PRIVATE).getString(
				"SID", "");
		iniview();
		listion();
	}

	private void listion() {
		et_03.setOnClickListener(this);
		tv_order.setOnClickListener(this);
	}

	private void iniview() {
		tv_order = (TextView) findViewById(R.id.tv_order);
		et_01 = (EditText) findViewById(R.id.et_01);
		et_03 = (EditText) findViewById(R.id.et_03);
		// Making the field non-focusable stops the keyboard from opening, while taps still reach
		// onClick and open the picker.
		et_03.setFocusable(false);
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR); // 获取当前年份
		mMonth = c.get(Calendar.MONTH);// 获取当前月份
		mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
		// 初始化开始时间
		initStartDateTime = mYear + "-" + (mMonth + 1) + "-" + mDay + "  "
				+ mHour + ":" + mMinute;
		// Calendar months are 0-based, hence the +1, and no parts are zero-padded: month index 2
		// prints as 3, and minute 7 prints as 7 rather than 07.
		et_03.setText(initStartDateTime+"");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_order:
			// 预定的航班号码
			String plane_no = et_01.getText().toString();
			// 预定的时间 乘机时间
			String book_time = et_03.getText().toString();
			// The flight number and time are sent exactly as they appear in the fields, with no
			// check for empty text.
			RequestParams params = new RequestParams();
			params.put("sid", sid);
			params.put("order_id", orid);
			params.put("plane_no", plane_no);
			params.put("book_time", book_time);
			RequestUtils.ClientPost(url, params, new NetCallBack() {

				@Override
				public void onMyStart() {

				}

				@Override
				public void onMySuccess(String result) {
					try {
						JSONObject object = new JSONObject(result);
						if (object.getString("status").equals("1")) {
							// Message 8 tells the handler's owner that the change succeeded; the
							// dialog does not dismiss itself here.
							handler.sendMessage(handler.obtainMessage(8));
						} else {
							String mess = object.getString("mess");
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
			// 打开时间选择器
			DateTimePickDialogUtil1 dateTimePicKDialog = new DateTimePickDialogUtil1(
					context, initStartDateTime);
			// The picker is seeded with the time captured when the dialog opened, not with the
			// field's current text, and is handed et_03.
			dateTimePicKDialog.dateTimePicKDialog(et_03);
			break;
		}
	}

}
