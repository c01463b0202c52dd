/*
 * Collects and submits a booking form for one service, then opens payment for the order the server
 * creates. initWidet reads the product id, type, price and required lead hours from the Intent. It
 * prefills the time field with the current time plus those hours and, when the lead time is not
 * "0", shows a notice. Tapping the read-only time field opens DatePickActivity, and
 * onActivityResult writes the picked value back. Submit first runs vestion to check the required
 * fields, then posts message 1 to handler, which sends the form to the server. A status of "1" in
 * the reply starts AppOrderPayActivity with the returned booking id; any other status shows the
 * server's message.
 */
package com.selritra.vicam.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.selritra.vicam.AppOrderPayActivity;
import com.selritra.vicam.BaseActivity;
import com.selritra.vicam.DatePickActivity;
import com.selritra.vicam.R;
import com.selritra.vicam.utils.NetCallBack;
import com.selritra.vicam.utils.RequestUtils;
import com.selritra.vicam.utils.Utils;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class A_C_OrderActivity extends BaseActivity {
	EditText et_01;
	EditText et_02;
	EditText et_03;
	EditText et_04;
	EditText et_06;
	EditText et_05;
	ImageView iv_back;

	TextView tv_submit;

	TextView iv_prise;

	String sid = "";
	String pid = "";
	String url = "https://www.travel-service.example/Api/book_cip";
	String tprise = "";
	String st1;
	String st2;
	String st3;
	String st4;
	String st5;
	String st6;
	String cips;
	// 掌管日期使用
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	private int sHour;
	private int sday;
	/**
	 * Replaced in initWidet before the field is shown.
	 */
	private String initStartDateTime = "2016-10-30  12:12"; // 初始化开始时间
	String Book="0";

	@Override
	public void initWidet() {
		setContentView(R.layout.c_order_layout);
		// Book must be present and hold an integer, because it is compared here and parsed further
		// down. "0" means no lead time and skips the notice.
		Book=getIntent().getStringExtra("Book");
		if (!Book.equals("0")) {
			new AlertDialog.Builder(A_C_OrderActivity.this).setTitle("确认")
			.setMessage("该服务需要提前 "+Book+"小时预约")
			.setPositiveButton("是", new DialogInterface.OnClickListener() {
			 @Override
			  public void onClick(DialogInterface dialog, int which) {
	
			  }
			 }).show();
			
		}
		sid = getSharedPreferences("gao", MODE_PRIVATE).getString("SID", "");
		pid = getIntent().getStringExtra("Pid");
		cips = getIntent().getStringExtra("CIPS");
		tprise = getIntent().getStringExtra("tprise");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		et_01 = (EditText) findViewById(R.id.et_01);
		et_02 = (EditText) findViewById(R.id.et_02);
		et_03 = (EditText) findViewById(R.id.et_03);
		et_04 = (EditText) findViewById(R.id.et_04);
		
		et_05 = (EditText) findViewById(R.id.et_05);
		et_06 = (EditText) findViewById(R.id.et_06);

		tv_submit = (TextView) findViewById(R.id.tv_submit);
		iv_prise = (TextView) findViewById(R.id.iv_prise);
		iv_prise.setText("￥" + tprise);
		// The time can only be changed through the picker that opens when this field is clicked.
		et_03.setFocusable(false);// 不能编辑
		int books=Integer.parseInt(Book);
		final Calendar c = Calendar.getInstance();
		// Calendar.add carries into the day, month and year, so 22:00 plus 4 hours gives 2:00 on
		// the next day.
		c.add(Calendar.HOUR_OF_DAY, books);
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
		sHour=mHour;
		sday=mDay;
	

		// MONTH is zero-based, hence the +1. Nothing is zero-padded, so 9:05 plus lead time "3" is
		// shown as "12:5", with two spaces between the date and the time.
		initStartDateTime = mYear+"-"+(mMonth+1)+"-"+sday+"  "+sHour+":"+mMinute;
		et_03.setText(initStartDateTime);
	}

	@Override
	public void Listener() {
		iv_back.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		et_03.setOnClickListener(this);
	}

	/**
	 * Created when the activity is constructed, so messages are handled on the main thread's
	 * looper, after the click handler that sent them has returned.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// The fields are read again here so the request carries exactly what is on screen
				// when the message is handled.
				st1 = et_01.getText().toString().trim();
				st3 = et_03.getText().toString().trim();
				st4 = et_04.getText().toString().trim();
				st5 = et_05.getText().toString().trim();
				st6 = et_06.getText().toString().trim();
				RequestParams params = new RequestParams();
				params.put("sid", sid);
				params.put("pid", pid);
				// Field mapping: et_01 is the flight number, et_03 the time, et_05 the phone,
				// et_04 the passenger name, and et_06 an optional note. et_02 is not sent.
				params.put("plane_no", st1);
				params.put("time", st3);
				params.put("mobile", st5);
				params.put("passenger", st4);
				params.put("note", st6);

				RequestUtils.ClientPost(url, params, new NetCallBack() {

					@Override
					public void onMySuccess(String result) {
						try {
							JSONObject object = new JSONObject(result);
							// getString throws JSONException when "status", "book_id" or "mess" is
							// missing. The catch then only prints the trace, so the user sees
							// neither a toast nor the payment screen.
							if (object.getString("status").equals("1")) {
								String book_id = object.getString("book_id");

								Intent intent = new Intent(
										A_C_OrderActivity.this,
										AppOrderPayActivity.class);
								intent.putExtra("book_id", book_id);
								intent.putExtra("CIPS", cips);
								intent.putExtra("PID", pid);
								// The passenger name from et_04 goes to the payment screen as
								// "Name".
								intent.putExtra("Name", st4);
								intent.putExtra("tprise", tprise);
								startActivity(intent);
							} else {
								String mess = object.getString("mess");
								Utils.toast(A_C_OrderActivity.this, mess);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onMyStart() {

					}

					@Override
					public void onMyFailure(Throwable throwable) {
						// Network failures are only logged, with no message for the user.
						Log.e("Throwable", throwable + "");
					}
				});
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			
		
			
			

			// The request is sent only when every required field is filled in.
			if (vestion()) {
				//实现并判断跳转
				handler.sendMessage(handler.obtainMessage(1));
			}
			
			
			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.et_03:
			Intent intent2 = new Intent(A_C_OrderActivity.this,
					DatePickActivity.class);
			intent2.putExtra("date", et_03.getText().toString());
			// Request code 1 is the only code that onActivityResult handles.
			startActivityForResult(intent2, 1);
			break;
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Only RESULT_OK with request code 1 updates the field, and data is assumed non-null in that
	// case. A cancelled picker leaves the time unchanged.
	switch (resultCode) {
	case RESULT_OK:
		if (requestCode == 1) {
			String date=data.getStringExtra("date");
			if (!et_03.getText().toString().equals(date)) {
				et_03.setText(data.getStringExtra("date"));
				
			}else {
				System.out.println("选择未变");
			}
		}
			break;
		
			
		
	}

	}
	/**
	 * Checks the fields in a fixed order: flight number, time, name, phone. It toasts only the
	 * first empty one and returns false. The note is optional, and whitespace-only input counts as
	 * empty because of trim.
	 */
	private boolean vestion() {
		boolean b = false;
		st1 = et_01.getText().toString().trim();
		st3 = et_03.getText().toString().trim();

		st4 = et_04.getText().toString().trim();
		st5 = et_05.getText().toString().trim();
		st6 = et_06.getText().toString().trim();
		if (st1.equals("")) {
			Utils.toast(A_C_OrderActivity.this, "航班号不能为空！");
		} else if (st3.equals("")) {
			Utils.toast(A_C_OrderActivity.this, "使用时间不能为空！");
		} else if (st4.equals("")) {
			Utils.toast(A_C_OrderActivity.this, "姓名不能为空！");
		} else if (st5.equals("")) {
			Utils.toast(A_C_OrderActivity.this, "联系电话不能为空！");
		} else {
			b = true;
		}
		return b;
	}

}
