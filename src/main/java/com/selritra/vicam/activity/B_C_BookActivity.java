/*
 * Collects booking details (name, phone, time and an optional note) for an item passed in by
 * Intent, and posts them with the session id to the booking endpoint. On success it passes the
 * returned book id, the entered values and every item and member extra it received to
 * B_D_ReferOrderActivity. The time field cannot be typed into: it starts at the current date and
 * time and is replaced by whatever DatePickActivity returns.
 */
package com.selritra.vicam.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.selritra.vicam.BaseActivity;
import com.selritra.vicam.DatePickActivity;
import com.selritra.vicam.R;
import com.selritra.vicam.utils.NetCallBack;
import com.selritra.vicam.utils.RequestUtils;
import com.selritra.vicam.utils.Utils;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class B_C_BookActivity extends BaseActivity{

	ImageView iv_back;
	TextView tv_submit;
	TextView iv_name;
	String mtitle;
	String mprise;
	String mlogo;
	EditText order1,order2,order3,order4;
	/**
	 * Item id from the "Pid" extra; sent as "pid" with the booking.
	 */
	String pid="";
	String so1,so2,so3,so4;
	String url="https://www.shop.example/Api/book_privilege";
	/**
	 * Session id read from the "gao" preferences; it is an empty string if none is stored, and it
	 * is sent either way.
	 */
	String sid="";
	String mcost;
	/**
	 * These are only received here and forwarded unchanged to the next screen.
	 */
	String M_LEVEL,M_DISCOUNT;
	@Override
	public void initWidet() {
		setContentView(R.layout.b_c_book_layout);
		SharedPreferences shared=getSharedPreferences("gao", MODE_PRIVATE);
		sid=shared.getString("SID", "");
		pid=this.getIntent().getStringExtra("Pid");
		mtitle=this.getIntent().getStringExtra("Ptitle");
		mprise=this.getIntent().getStringExtra("PPrise");
		mlogo=this.getIntent().getStringExtra("PLogo");
		mcost=this.getIntent().getStringExtra("PCost");
		M_LEVEL=this.getIntent().getStringExtra("M_LEVEL");
		M_DISCOUNT=this.getIntent().getStringExtra("M_DISCOUNT");
		iv_back=(ImageView) findViewById(R.id.iv_back);
		tv_submit=(TextView) findViewById(R.id.tv_submit);
		iv_name=(TextView) findViewById(R.id.iv_name);
		iv_name.setText(mtitle);
		order1=(EditText) findViewById(R.id.order1);
		order2=(EditText) findViewById(R.id.order2);
		order3=(EditText) findViewById(R.id.order3);
		order4=(EditText) findViewById(R.id.order4);
		// The field is not focusable, so a tap never opens the keyboard; the click reaches
		// widgetClick, which opens the date picker instead.
		order3.setFocusable(false);
		final Calendar c = Calendar.getInstance();
	        mYear = c.get(Calendar.YEAR); // 获取当前年份
	        mMonth = c.get(Calendar.MONTH);// 获取当前月份
	        mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
	        mHour = c.get(Calendar.HOUR_OF_DAY);
	        mMinute = c.get(Calendar.MINUTE);
	        // Calendar.MONTH is zero-based, hence the +1. No field is zero-padded, so 9:05 is
	        // shown as "9:5".
	        initStartDateTime=mYear+"-"+(mMonth+1)+"-"+mDay+"  "+mHour+":"+mMinute;
	        order3.setText(initStartDateTime);
	}

	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	private int sday;
	private int sHour;
	/**
	 * initWidet always overwrites this with the current time before the field is shown.
	 */
	private String initStartDateTime = "2016-10-30  12:12"; 
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			// Validation runs first, so no request is sent with an empty name, phone or time.
			if (verinfo()) {
				submitorder();
			}
			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.order3:
			// The current field text is passed so the picker can start from it; request code 1
			// must match the case in onActivityResult.
			Intent intent = new Intent(this, DatePickActivity.class);  
		    intent.putExtra("date",order3.getText().toString());  
		    startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);  
        // A cancelled picker leaves the field untouched.
        if (resultCode==RESULT_OK) {  
        	switch (requestCode) {  
    	    case 1:  
            	String date=data.getStringExtra("date");
            	if (!order3.getText().toString().equals(date)) {
            		order3.setText(data.getStringExtra("date"));
				}else {
					System.out.println("选择未变");
				}
    	        break;  
    	    }                 
        }   
    }  

	/**
	 * Re-reads all four fields, including the note, which verinfo does not read. The trimmed
	 * values stay in so1..so4 because the success callback forwards them.
	 */
	private void submitorder() {
		so1=order1.getText().toString().trim();
		so2=order2.getText().toString().trim();
		so3=order3.getText().toString().trim();
		so4=order4.getText().toString().trim();
		RequestParams params=new RequestParams();
		params.put("sid", sid);
		params.put("pid", pid);
		params.put("name", so1);
		params.put("mobile", so2);
		params.put("time", so3);
		params.put("note", so4);
		RequestUtils.ClientPost(url, params, new NetCallBack() {
			
			@Override
			public void onMyStart() {
			}
			@Override
			public void onMySuccess(String result) {
				try {
					JSONObject object=new JSONObject(result);
					String status=object.getString("status");
					// The server signals success with status "1"; any other value is expected to
					// carry a "mess" text, which is shown as a toast. A malformed body or a
					// missing key only logs the JSONException, so the user sees nothing.
					if (status.equals("1")) {
						String book_id=object.getString("book_id");
						// This screen stays open, so going back from the order page returns here.
						Intent intent=new Intent(B_C_BookActivity.this,B_D_ReferOrderActivity.class);
						intent.putExtra("BooKID", book_id);
						intent.putExtra("B1", so1);
						intent.putExtra("B2", so2);
						intent.putExtra("B3", so3);
						intent.putExtra("B4", so4);
						intent.putExtra("Ptitle", mtitle);
						intent.putExtra("PPrise", mprise);
						intent.putExtra("PLogo", mlogo);
						intent.putExtra("PCost", mcost);
						intent.putExtra("M_LEVEL", M_LEVEL);
						intent.putExtra("M_DISCOUNT", M_DISCOUNT);
						startActivity(intent);
					}else {
						String mess=object.getString("mess");
						Utils.toast(B_C_BookActivity.this, mess);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onMyFailure(Throwable arg0) {
				
			}
		});
	}
	/**
	 * Checks name, phone and time in that order and stops at the first empty one, toasting its
	 * message. Whitespace-only input counts as empty because of trim, and the note may be empty.
	 */
	private Boolean verinfo() {
		so1=order1.getText().toString().trim();
		so2=order2.getText().toString().trim();
		so3=order3.getText().toString().trim();
		if (so1.equals("")) {
			Utils.toast(B_C_BookActivity.this, "姓名不能为空！");
			return false;
		}else if (so2.equals("")) {
			Utils.toast(B_C_BookActivity.this, "联系电话不能为空！");
			return false;
		}else if (so3.equals("")) {
			Utils.toast(B_C_BookActivity.this, "使用时间不能为空！");
			return false;
		}else {
			return true;
		}
		
	}
	@Override
	public void Listener() {
		iv_back.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		order3.setOnClickListener(this);
	}


}
