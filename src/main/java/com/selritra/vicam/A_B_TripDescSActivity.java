/*
 * Shows an airport overview screen: a header with the airport's banner, name and region sits above
 * a list of its bookable services, and tapping a service opens a detail screen. initWidet reads
 * the session id from the "gao" preferences and the airport id from the MID extra, builds the list
 * with a separate header view, then calls getdata once. getdata posts both ids, fills the header
 * and mList from the JSON reply, and installs a new adapter. Listener passes the values that each
 * row view carries as tags on to A_B_TripDescActivity.
 */
package com.selritra.vicam;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.selritra.vicam.activity.A_B_TripDescActivity;
import com.selritra.vicam.adapter.B_TripAdapter;
import com.selritra.vicam.bean.TripBean;
import com.selritra.vicam.ui.DragListView;
import com.selritra.vicam.utils.NetCallBack;
import com.selritra.vicam.utils.RequestUtils;
import com.selritra.vicam.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class A_B_TripDescSActivity extends BaseActivity {

	LinearLayout head,ll_gone;
	ImageView iv_back,img_logo;
	TextView iv_name,tv_title,tv_desc;
	
	DragListView dv_b_trip;
	B_TripAdapter maAdapter;
	List<TripBean> mList;
	
	String tp_url="https://www.travel-service.example/Api/get_airport_info";
	
	String sid="";
	String lid="";
	
	@Override
	public void initWidet() {
		setContentView(R.layout.a_b_trip_desc_layout);
		// This is an empty string when no session has been stored, and it is sent as is.
		SharedPreferences mySharedPreferences = getSharedPreferences("gao", Activity.MODE_PRIVATE);
		sid=mySharedPreferences.getString("SID", "");
		
		lid=this.getIntent().getStringExtra("MID");
		
		// Inflated without a parent so it can be added as a list header; its widgets are found on
		// head, while the back button and title live in the activity layout.
		head=(LinearLayout) LayoutInflater.from(this).inflate(R.layout.b_trip_hede, null);
		iv_back=(ImageView)findViewById(R.id.iv_back);
		iv_name=(TextView)findViewById(R.id.iv_name);
		iv_name.setText("机场概况");
		ll_gone=(LinearLayout) head.findViewById(R.id.ll_gone);
		tv_title=(TextView) head.findViewById(R.id.tv_title);
		tv_desc=(TextView)head.findViewById(R.id.tv_desc);
		img_logo=(ImageView)head.findViewById(R.id.img_logo);
		
		dv_b_trip=(DragListView)findViewById(R.id.dv_b_trip);
		// Both pull gestures are turned off, so the list shows only what one request returns.
		dv_b_trip.setPullLoadEnable(false);
		dv_b_trip.setPullRefreshEnable(false);
		dv_b_trip.addHeaderView(head);
		
		mList=new ArrayList<TripBean>();
		getdata();
	}

	private void getdata() {
		RequestParams params=new RequestParams();
		params.put("sid", sid);
		params.put("id", lid);
		RequestUtils.ClientPost(tp_url, params, new NetCallBack(){

			@Override
			public void onMySuccess(String result) {
				try {
					JSONObject object=new JSONObject(result);
					String status=object.getString("status");
					if(status.equals("1")){
						Utils.ImageLoperone(object.getString("banner"), img_logo);
						tv_title.setText(object.getString("name"));
						tv_desc.setText(object.getString("province")+"　 "+object.getString("city"));
						// getString and getJSONArray throw JSONException on any missing key, so a
						// service lacking a field stops parsing there: the header stays filled and
						// earlier beans stay in mList, but no adapter is set.
						JSONArray jo=object.getJSONArray("services");
						for (int i = 0; i < jo.length(); i++) {
							JSONObject object2=jo.getJSONObject(i);
							String id=object2.getString("id");
							String title=object2.getString("title");
							String logo=object2.getString("logo");
							String keyword=object2.getString("keyword");
							String sub_type=object2.getString("sub_type");
							String oriprice=object2.getString("oriprice");
							String ptype=object2.getString("ptype");
							String tel=object2.getString("tel");
							String nowprice=object2.getString("nowprice");
							String book_hours=object2.getString("book_hours");
							TripBean bean=new TripBean();
							// Guid "1" marks a real service row; the failure branch adds a single
							// bean with guid "0" instead.
							bean.setGuid("1");
							bean.setId(id);
							bean.setTitle(title);
							bean.setLogo(logo);
							bean.setKeyword(keyword);
							bean.setSub_type(sub_type);
							bean.setBook_hours(book_hours);
							bean.setOriprice(oriprice);
							bean.setPtype(ptype);
							bean.setTel(tel);
							bean.setNowprice(nowprice);
							mList.add(bean);
						}
						// mList is not cleared before filling, so a second call would append to
						// the rows it already holds.
						maAdapter=new B_TripAdapter(A_B_TripDescSActivity.this, null,mList);
						dv_b_trip.setAdapter(maAdapter);
						maAdapter.notifyDataSetChanged();
					}else{
						// On a status other than 1, the server's mess text is shown and the list
						// gets one placeholder bean with guid "0" and no other fields.
						String mess=object.getString("mess");
						Utils.toast(A_B_TripDescSActivity.this, mess);
						
						TripBean bean=new TripBean();
						bean.setGuid("0");
						mList.add(bean);
						maAdapter=new B_TripAdapter(A_B_TripDescSActivity.this, null,mList);
						dv_b_trip.setAdapter(maAdapter);
						maAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onMyStart() {
				
			}
			// A network failure leaves the header and the list empty and shows no message.
			@Override
			public void onMyFailure(Throwable throwable) {
				
			}
			

		});
		
		
	}

	@Override
	public void Listener() {
		iv_back.setOnClickListener(this);
		ll_gone.setOnClickListener(this);
		dv_b_trip.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Values are read from tags on the tapped row view rather than from mList by
				// position, so the header's offset in the list does not matter.
				String trip_id = (String) v.getTag(R.id.trip_id);
				String trip_no = (String) v.getTag(R.id.trip_no);
				String trip_style = (String) v.getTag(R.id.trip_style);
				String trip_prise = (String) v.getTag(R.id.trip_prise);
				String book=(String) v.getTag(R.id.book_hours);
				Intent intent=new Intent(A_B_TripDescSActivity.this,A_B_TripDescActivity.class);
				intent.putExtra("TI", trip_id);
				intent.putExtra("TN", trip_no);
				intent.putExtra("TS", trip_style);
				intent.putExtra("TP", trip_prise);
				intent.putExtra("BOOK", book);
				startActivity(intent);
			}
		});
		
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
		
	}

}
