/*
 * Runs a VIP booking form: the flight number, a service time and a server-held list of passengers
 * are sent as one booking, and on success the screen for the returned book_id opens. initWidet
 * reads the product id, unit price and required advance hours from the intent and pre-fills the
 * time that many hours ahead. Each onResume calls submit, which reloads the passengers and
 * rebuilds passenger_ids, the array that the submit button checks and getdata joins. The flight
 * number is kept in the "BK" preference while the add-passenger screen is open and is restored
 * when the field is empty.
 */
package com.selritra.vicam;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.selritra.vicam.adapter.D_ViPAdapter;
import com.selritra.vicam.bean.Vipbean;
import com.selritra.vicam.ui.DragListView;
import com.selritra.vicam.utils.NetCallBack;
import com.selritra.vicam.utils.RequestUtils;
import com.selritra.vicam.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A_C_VIPOrderActivity extends BaseActivity {

	
	LinearLayout head;
	EditText et1,et2;
	TextView tv_submit,tv_people,iv_name,iv_prise;
	ImageView iv_back;
	
	String sid="";
	String url="https://www.travel-service.example/Api/get_book_vip_info";
	String url_book="https://www.travel-service.example/Api/book_vip";
	
	DragListView dv_vip;
	D_ViPAdapter mAdapter;
	String pid="";
	/**
	 * Starts empty, so pressing submit before the first passenger reply arrives reports no
	 * passengers; submit sets it to null when the list is empty or the status is not 1, and
	 * otherwise fills it with one "id," entry per passenger.
	 */
	String[] passenger_ids=new String[]{};
	String ids="";
	
	private String initStartDateTime ="2016-10-30  12:12"; 
	String tprise="";
	String Book="0";
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	private int sHour;
	private int sday;
	
	@Override
	public void initWidet() {
		setContentView(R.layout.a_c_viporder_layout);
		
		pid=this.getIntent().getStringExtra("Pid");
		tprise=this.getIntent().getStringExtra("tprise");
		Book=this.getIntent().getStringExtra("Book");
		
		// Book must be present and hold a decimal integer, since it is compared here and parsed
		// below; "0" skips the notice dialog, whose button only closes it.
		if(!Book.equals("0")){
		new AlertDialog.Builder(this) .setTitle("确认")
		 .setMessage("该服务需要提前 "+Book+"小时预约")
		.setPositiveButton("是", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
		          }
		 }).show();
		}

		SharedPreferences mySharedPreferences = getSharedPreferences("gao", Activity.MODE_PRIVATE);
		sid=mySharedPreferences.getString("SID", "");
		head=(LinearLayout) getLayoutInflater().inflate(R.layout.a_c_vip_layout_head, null);
		
		dv_vip=(DragListView)findViewById(R.id.dv_vip);
		dv_vip.setPullLoadEnable(false);
		dv_vip.setPullRefreshEnable(false);
		dv_vip.addHeaderView(head);
		
		iv_name=(TextView) findViewById(R.id.iv_name);
		iv_name.setText("VIP预约");
		
		et1=(EditText)head.findViewById(R.id.et1);
		et2=(EditText)head.findViewById(R.id.et2);
		tv_submit=(TextView)findViewById(R.id.tv_submit);
		iv_back=(ImageView)findViewById(R.id.iv_back);
		tv_people=(TextView)head.findViewById(R.id.tv_people);
		iv_prise=(TextView)findViewById(R.id.iv_prise);
		iv_prise.setText("¥"+tprise);
		
		et2.setFocusable(false);
		
		// Adding Book hours to the current time gives the earliest bookable time, and Calendar
		// rolls the day, month and year as needed; for example, 22:30 with Book "3" becomes 01:30
		// on the next day.
		int books=Integer.parseInt(Book);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.HOUR_OF_DAY, books);
		mYear=c.get(Calendar.YEAR);
		mMonth=c.get(Calendar.MONTH);
		mDay=c.get(Calendar.DAY_OF_MONTH);
		mHour=c.get(Calendar.HOUR_OF_DAY);
		mMinute=c.get(Calendar.MINUTE);
		sHour=mHour;
		sday=mDay;
		
		// MONTH is zero-based, hence the +1; fields are not zero-padded, so month index 2, day 9
		// at 8:05 gives "-3-9  8:5" after the year, with two spaces before the hour.
		initStartDateTime = mYear +"-"+(mMonth+1)+"-"+sday+"  "+sHour+":"+mMinute;
		et2.setText(initStartDateTime);
	}

	@Override
	public void Listener() {
		tv_people.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		et2.setOnClickListener(this);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.et2:
			// The current text goes to the picker, and the picked value comes back through
			// onActivityResult under request code 1.
			Intent intent2=new Intent(this,DatePickActivity.class);
			intent2.putExtra("date", et2.getText().toString());
			startActivityForResult(intent2, 1);
			break;
		case R.id.tv_people:
			String bk=et1.getText().toString().trim();
			SharedPreferences mySharedPreferences = getSharedPreferences("gao", Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor=mySharedPreferences.edit();
			// commit writes the flight number synchronously before leaving, so onResume or the
			// handler can put it back if et1 is empty on return.
			editor.putString("BK", bk);
			editor.commit();
			Intent intent=new Intent(this,A_D_VIPAddActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_submit:
			if(verfon()){
				// Null and zero length both mean no passengers; these are the states that submit
				// leaves after an empty reply or a reply with a status other than 1.
				if(passenger_ids==null){
					Toast.makeText(this, "乘客不能为空", Toast.LENGTH_SHORT).show();
				}else{
					if(passenger_ids.length>0){
					getdata();
					}else{
						Toast.makeText(this, "乘客不能为空", Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK && requestCode==1){
			String date=data.getStringExtra("date");
			if(!et2.getText().toString().equals(date)){
				et2.setText(data.getStringExtra("date"));
			}else{
				System.out.println("选择未变");
			}
			
		}
		
	}

	
	/**
	 * Passed to each D_ViPAdapter; a message with what 1 reloads the passengers the same way
	 * onResume does, and other codes are ignored.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				submit();
				SharedPreferences mySharedPreferences = getSharedPreferences("gao", Activity.MODE_PRIVATE);
				String ss=mySharedPreferences.getString("BK", "");
				if(et1.getText().length()==0){
					et1.setText(ss);
				}
				break;

			default:
				break;
			}
		};
	};
	
	private void getdata() {
		// 拼接乘客id（每项以逗号结尾），再去掉末尾的逗号
		ids="";
		for (int i = 0; i < passenger_ids.length; i++) {
			ids=ids+passenger_ids[i];
		}
		// For example, {"12,","15,"} joins to "12,15," and becomes "12,15"; the caller only gets
		// here with at least one entry, so length-1 is never negative.
		ids=ids.substring(0, (ids.length()-1));
		s1=et1.getText().toString().trim();
		s2=et2.getText().toString().trim();
		RequestParams params=new RequestParams();
		params.put("sid", sid);
		params.put("pid", pid);
		// The trimmed flight number and time text are sent as entered, and note is always empty.
		params.put("plane_no", s1);
		params.put("time", s2);
		params.put("passenger_ids", ids);
		params.put("note", "");
		RequestUtils.ClientPost(url_book, params, new NetCallBack(){

			@Override
			public void onMySuccess(String result) {
				try {
					JSONObject object=new JSONObject(result);
					String status=object.getString("status");
					// On success the next screen receives the book id, product id and unit price,
					// and this screen stays on the back stack.
					if(status.equals("1")){
						String book_id=object.getString("book_id");
						Intent intent=new Intent(A_C_VIPOrderActivity.this,A_D_VIPInfoActivty.class);
						intent.putExtra("book_id", book_id);
						intent.putExtra("PID", pid);
						intent.putExtra("tprise", tprise);
						startActivity(intent);
					}else{
						String mess=object.getString("mess");
						Utils.toast(A_C_VIPOrderActivity.this, mess);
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
				
			}
			

		});
		
	}

	/**
	 * Set by verfon and set again by getdata from the same two fields.
	 */
	String s1="",s2="";
	/**
	 * Returns false and shows a toast for the first empty field, checking the flight number before
	 * the time.
	 */
	private Boolean verfon() {
		s1=et1.getText().toString().trim();
		s2=et2.getText().toString().trim();
		if(s1.equals("")){
			Utils.toast(this, "航班号不能为空");
			return false;
		}else if(s2.equals("")){
			Utils.toast(this, "时间不能为空");
			return false;
		}
		return true;
	}
	List<Vipbean> mList;
	
	@Override
	protected void onResume() {
		super.onResume();
		submit();
		SharedPreferences mySharedPreferences = getSharedPreferences("gao", Activity.MODE_PRIVATE);
		String ss=mySharedPreferences.getString("BK", "");
		if(et1.getText().length()==0){
			et1.setText(ss);
		}
	}
	
	private void submit() {
		// A new list on each call; the adapter built below holds it, and the reply clears it again
		// before filling it.
		mList=new ArrayList<Vipbean>();
		RequestParams params=new RequestParams();
		params.put("sid", sid);
		RequestUtils.ClientPost(url, params, new NetCallBack(){

			@Override
			public void onMySuccess(String result) {
				mList.clear();
				// Reset before parsing, so a reply that fails or has no data leaves no old ids
				// behind.
				passenger_ids=null;
				ids="";
			try {
				JSONObject object=new JSONObject(result);
				String status=object.getString("status");
				if(status.equals("1")){
					JSONArray jo=object.getJSONArray("data");
				
						if(jo.length()==0){
							passenger_ids=null;
						}else{
							passenger_ids=new String[jo.length()];
						}
						// Shows the unit price times the passenger count; for example, tprise
						// "200" with 3 passengers gives "¥200x3".
						iv_prise.setText("¥"+tprise+"x"+jo.length());
					
						for (int i = 0; i < jo.length(); i++) {
							JSONObject object2=jo.getJSONObject(i);
							String id=object2.getString("id");
							String uid=object2.getString("uid");
							String passenger_name=object2.getString("passenger_name");
							String card_type=object2.getString("card_type");
							String card_no=object2.getString("card_no");
							String mobile=object2.getString("mobile");
							String car=object2.getString("car");
							Vipbean bean=new Vipbean();
							passenger_ids[i]=id+",";
							bean.setCar(car);
							bean.setId(id);
							bean.setUid(uid);
							bean.setCard_no(card_no);
							bean.setCard_type(card_type);
							bean.setMobile(mobile);
							bean.setPassenger_name(passenger_name);
							mList.add(bean);
						}
					mAdapter=new D_ViPAdapter(A_C_VIPOrderActivity.this,handler, mList);
					dv_vip.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
				}else{
					mList.clear();
					passenger_ids=null;
					mAdapter=new D_ViPAdapter(A_C_VIPOrderActivity.this,handler, mList);
					dv_vip.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}finally{
				// Stops the list's refresh and load-more indicators whether or not parsing
				// succeeded; a network failure never reaches this line.
				onLoad();
			}
			
			}
			@Override
			public void onMyStart() {
				
			}
			@Override
			public void onMyFailure(Throwable throwable) {
				
			}
			

		});
	}
    private void onLoad() {
    	
    	dv_vip.stopRefresh();
    	dv_vip.stopLoadMore();
    	dv_vip.setRefreshTime("刚刚");
	}
}
