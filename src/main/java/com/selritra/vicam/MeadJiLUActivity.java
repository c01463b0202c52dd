/*
 * Shows the user's purchase records as a list that supports pull-to-refresh and load-more.
 * indata(true) resets to page 1 and clears mList, while indata(false) advances page; both post sid
 * and the page number to url. Each returned record is appended to mList as a MsgBean whose title
 * reads like "[dateline]消费了 ¥30购买了【name】". Every success builds a new D_Package1Adapter over the
 * whole mList, and onLoad stops both list indicators after each reply. Tapping a row opens
 * D_C_ProduckPageActivity with the row's M_ID tag as "MID".
 */
package com.selritra.vicam;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.selritra.vicam.adapter.D_Package1Adapter;
import com.selritra.vicam.bean.MsgBean;
import com.selritra.vicam.ui.DragListView;
import com.selritra.vicam.ui.DragListViewListener;
import com.selritra.vicam.utils.NetCallBack;
import com.selritra.vicam.utils.RequestUtils;
import com.selritra.vicam.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买记录列表
 */
public class MeadJiLUActivity extends BaseActivity {

	DragListView dv_ticket;
	ImageView iv_back;
	TextView iv_name, iv_prise;
	D_Package1Adapter mAdapter;
	List<MsgBean> mList;
	String url = "https://www.app-server.example/Api/my_cost_list";
	String sid = "";
	Boolean flag;
	/**
	 * String copy of page, sent as the "page" parameter; indata always sets the two together.
	 */
	String mpage = "1";
	int page = 1;

	@Override
	public void initWidet() {
		setContentView(R.layout.d_b_ticket_list_layout);
		SharedPreferences mySharedPreferences = getSharedPreferences("gao",
				Activity.MODE_PRIVATE);
		sid = mySharedPreferences.getString("SID", "");

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_name = (TextView) findViewById(R.id.iv_name);
		iv_prise = (TextView) findViewById(R.id.iv_prise);
		iv_name.setText("购买记录");
		dv_ticket = (DragListView) findViewById(R.id.dv_ticket);
		dv_ticket.setPullLoadEnable(true);
		dv_ticket.setPullRefreshEnable(true);
		indata(true);

	}

	@Override
	public void Listener() {
		iv_back.setOnClickListener(this);
		dv_ticket.setDragListViewListener(new DragListViewListener() {

			@Override
			public void onRefresh() {
				// The notify runs right after the request is sent and before its reply, so on
				// refresh it shows the list just cleared.
				indata(true);
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onLoadMore() {
				indata(false);
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}
		});

		dv_ticket.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Relies on each row view carrying its record id as a tag under R.id.M_ID.
				String mid = (String) view.getTag(R.id.M_ID);
				Intent intent = new Intent(MeadJiLUActivity.this,
						D_C_ProduckPageActivity.class);
				intent.putExtra("MID", mid);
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

	private void indata(final boolean b) {
		if (mList == null) {
			mList = new ArrayList<MsgBean>();
		}

		if (b) {
			mpage = "1";

			page = 1;
			mList.clear();
		} else {
			// Pre-increment: from page 2 this requests "3" and leaves page at 3.
			mpage = String.valueOf(++page);
		}

		RequestParams params = new RequestParams();
		params.put("sid", sid);
		params.put("page", mpage);
		RequestUtils.ClientPost(url, params, new NetCallBack() {
			@Override
			public void onMyFailure(Throwable error) {
				// Undoes the increment so that a failed load-more retries the same page; if page 3
				// fails, page falls back to 2 and the next load-more asks for 3 again.
				if (!b) {
					page--;
				}
				onLoad();
				Utils.toast(MeadJiLUActivity.this, "网络请求失败");
			}

			@Override
			public void onMyStart() {

			}

			@Override
			public void onMySuccess(String result) {
				try {
					JSONObject object = new JSONObject(result);
					String msg = object.getString("status");
					if (msg.equals("1")) {
						JSONArray data = object.getJSONArray("data");
						for (int i = 0; i < data.length(); i++) {

							JSONObject job = data.getJSONObject(i);
							String id = job.getString("id");
							String name = job.getString("name");
							String price = job.getString("price");
							String dateline = job.getString("dateline");
							MsgBean ts = new MsgBean();

							ts.setM_id(id);
							ts.setM_title("[" + dateline + "]消费了 ¥" + price + "购买了【"
									+ name + "】");

							mList.add(ts);
						}
						// Replacing the adapter on each success shows the combined content of all
						// pages loaded since the last refresh.
						mAdapter = new D_Package1Adapter(MeadJiLUActivity.this,
								null, mList);
						dv_ticket.setAdapter(mAdapter);

					} else {

						String mess = object.getString("mess");
						Utils.toast(MeadJiLUActivity.this, mess);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Placed in finally so the indicators stop even when parsing fails.
					onLoad();
				}

			}

		});

	}

	private void onLoad() {
		dv_ticket.stopRefresh();
		dv_ticket.stopLoadMore();
		dv_ticket.setRefreshTime("刚刚");
	}
}
