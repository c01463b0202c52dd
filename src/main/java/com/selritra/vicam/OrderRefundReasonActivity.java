/*
 * Loads refund reasons from the server and lets the user tap one to request a refund for an order.
 * initWidet reads the order id from the "ORDERID" intent extra and the session id from shared
 * preferences, then starts the reason request. Both requests post that session id. The reason
 * request appends each returned reason to mlist and then attaches the adapter. Tapping a row posts
 * the order id with the row's tag as the reason; if accepted, D_B_RefundActivity opens.
 */
package com.selritra.vicam;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.selritra.vicam.activity.D_B_RefundActivity;
import com.selritra.vicam.adapter.RefundReasonAdapter;
import com.selritra.vicam.bean.RefundReason;
import com.selritra.vicam.ui.DragListView;
import com.selritra.vicam.utils.NetCallBack;
import com.selritra.vicam.utils.RequestUtils;
import com.selritra.vicam.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderRefundReasonActivity extends BaseActivity {
	ImageView iv_back;
	TextView tv_name;
	RefundReasonAdapter mAdapter;
	DragListView dv_refund;
	List<RefundReason> mlist;
	/**
	 * Stays "" until initWidet reads the "ORDERID" extra; it is sent as order_id with the refund
	 * submission.
	 */
	String orderid="";
	String sid="";
	String url_rl="https://www.shop.example/Api/get_refunding_reason_list";
	@Override
	public void initWidet() {
		setContentView(R.layout.order_refund_reason_layout);
		orderid=getIntent().getStringExtra("ORDERID");
		// Session id shared by both requests; it is "" when nothing is stored under "SID".
		sid=getSharedPreferences("gao", MODE_PRIVATE).getString("SID", "");
		iv_back=(ImageView) findViewById(R.id.iv_back);
		tv_name=(TextView) findViewById(R.id.tv_name);
		mlist=new ArrayList<RefundReason>();
		dv_refund=(DragListView) findViewById(R.id.dv_refund);
		// Pull-to-load and pull-to-refresh are turned off because the reason list is fetched once,
		// in initWidet.
		dv_refund.setPullLoadEnable(false);
		dv_refund.setPullRefreshEnable(false);
		// mlist is created above this call so that the response callback has a list to append to.
		refundReasion();
		
	}

	@Override
	public void Listener() {
		iv_back.setOnClickListener(this);
		dv_refund.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped row's view carries a String under R.id.M_ID, and that string is what
				// gets submitted as the reason.
				String tid=(String) view.getTag(R.id.M_ID);
				ORF(tid);
			}
		});
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		}
	}
	// 申请退款  接口
	private void ORF(String oid){
		String url="https://www.shop.example/Api/refunding_order";
		RequestParams params=new RequestParams();
		params.put("sid", sid);
		params.put("order_id", orderid);
		// The parameter named oid is the tapped row's tag, sent as reason; the order itself is
		// identified by the orderid field.
		params.put("reason", oid);
		RequestUtils.ClientPost(url, params, new NetCallBack() {
			
			@Override
			public void onMyStart() {
				
			}
			
			@Override
			public void onMySuccess(String result) {
				try {
					JSONObject	object=new JSONObject(result);
					// A status of "1" means the request was accepted; any other status toasts the
					// server's "mess" text. A missing key throws JSONException, which is only
					// printed.
					if (object.getString("status").equals("1")) {
						Utils.toast(OrderRefundReasonActivity.this, "已提交退款申请!");
						Intent intent=new Intent(OrderRefundReasonActivity.this, D_B_RefundActivity.class);
						intent.putExtra("STY", "0");
						startActivity(intent);
					}else {
						String mess=object.getString("mess");
						Utils.toast(OrderRefundReasonActivity.this, mess);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onMyFailure(Throwable throwable) {
				
			}
		});
	}
	
	
	//获取申请退款原因   接口
	private void refundReasion(){
		String url=url_rl;
		RequestParams params=new RequestParams();
		params.put("sid", sid);
		RequestUtils.ClientPost(url, params, new NetCallBack() {
			
			@Override
			public void onMyStart() {
				
			}
			
			@Override
			public void onMySuccess(String result) {
				try {
					JSONObject object=new JSONObject(result);
					if (object.getString("status").equals("1")) {
						JSONArray jo=object.getJSONArray("data");
						// Each element's "name" becomes the reason text and its "id" the reason
						// id; for example, data [{"id":"3","name":"x"}] yields one RefundReason
						// with id "3".
						for (int i = 0; i < jo.length(); i++) {
							JSONObject object2=jo.getJSONObject(i);
							RefundReason bean=new RefundReason();
							bean.setReason(object2.getString("name"));
							bean.setReasonid(object2.getString("id"));
							mlist.add(bean);
						}
						// The adapter is created only after the loop, so it receives the complete
						// list; its second argument is null.
						mAdapter=new RefundReasonAdapter(OrderRefundReasonActivity.this, null, mlist);
						dv_refund.setAdapter(mAdapter);
					}else {
						String mess=object.getString("mess");
						Utils.toast(OrderRefundReasonActivity.this, mess);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onMyFailure(Throwable throwable) {
				
			}
		});
	}
}
