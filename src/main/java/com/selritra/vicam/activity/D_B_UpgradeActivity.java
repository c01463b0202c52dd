/*
 * Lists purchasable entries from get_product_bag in a pull-to-refresh DragListView, one row per
 * entry labelled with its name and price. Refresh restarts at page 1, and load-more asks for the
 * next page and rolls back its counter on network failure. Tapping a row opens
 * D_C_ProduckPageActivity for that entry, and the title bar's right-hand text opens
 * MeadJiLUActivity. initWidet finds the list and requests page 1; Listener uses dv_ticket, so it
 * must run after initWidet.
 */
package com.selritra.vicam.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.selritra.vicam.BaseActivity;
import com.selritra.vicam.D_C_ProduckPageActivity;
import com.selritra.vicam.MeadJiLUActivity;
import com.selritra.vicam.R;
import com.selritra.vicam.adapter.D_PackageAdapter;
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
 * [升级]
 * 
 */
public class D_B_UpgradeActivity extends BaseActivity {
	ImageView iv_back;
	TextView iv_name, iv_prise;
	DragListView dv_ticket;
	Boolean flag;
	D_PackageAdapter mAdapter;
	List<MsgBean> mList;
	String url="https://www.app.example/Api/get_product_bag";
	String sid="";
	String mpage="1";
	int page=1;
	@Override
	public void initWidet() {
		// Reuses the card list layout, which is why the list view keeps the dv_ticket id.
		setContentView(R.layout.d_b_ticket_list_layout);
		SharedPreferences preferences=getSharedPreferences("gao",MODE_PRIVATE);
		sid=preferences.getString("SID","");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_name = (TextView) findViewById(R.id.iv_name);
		iv_prise = (TextView) findViewById(R.id.iv_prise);
		iv_name.setText("升级");
		// On this screen the right-hand title text is a clickable link to the purchase records,
		// not a counter.
		iv_prise.setText("购买记录");
		iv_prise.setTextColor(getResources().getColor(R.color.color_6_9));
		dv_ticket = (DragListView) findViewById(R.id.dv_ticket);
		dv_ticket.setPullLoadEnable(true);
		dv_ticket.setPullRefreshEnable(true);
		indata(true);
	}

	@Override
	public void Listener() {
		iv_back.setOnClickListener(this);
		iv_prise.setOnClickListener(this);
		dv_ticket.setDragListViewListener(new DragListViewListener() {
			@Override
			public void onRefresh() {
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
		dv_ticket.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The entry id is read from the row view's tag under the R.id.M_ID key rather than
				// looked up in mList by position.
				String mid=(String) view.getTag(R.id.M_ID);
				Intent intent = new Intent(D_B_UpgradeActivity.this, D_C_ProduckPageActivity.class);
				intent.putExtra("MID",mid);
				startActivity(intent);
			}
		});
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()){
			case  R.id.iv_back:
				finish();
				break;
			case  R.id.iv_prise:
				Intent intent = new Intent(D_B_UpgradeActivity.this, MeadJiLUActivity.class);
				startActivity(intent);
				break;
		}
	}
	private void indata(final boolean scroll) {
		// mList is created lazily here, because initWidet does not create it before the first
		// indata(true).
		if (mList == null) {
			mList = new ArrayList<MsgBean>();
		}
		// Same paging rule as a refresh/load-more pair: refresh resets to page 1 and clears the
		// list, while load-more pre-increments, e.g. page 1 becomes 2 and "2" is posted.
		if (scroll == true) {
			mpage = "1";
			page=1;
			mList.clear();
		} else {
			mpage = String.valueOf(++page);
		}
		RequestParams params=new RequestParams();
		params.put("sid",sid);
		params.put("page",mpage);
		RequestUtils.ClientPost(url, params, new NetCallBack() {
			@Override
			public void onMySuccess(String result) {
				try {
					JSONObject object=new JSONObject(result);
					String status=object.getString("status");
					if (status.equals("1")){
						JSONArray jo=object.getJSONArray("data");
						for (int i=0;i<jo.length();i++){
							JSONObject item=jo.getJSONObject(i);
							String id=item.getString("id");
							String name=item.getString("name");
							String price=item.getString("price");
							MsgBean bean=new MsgBean();
							bean.setM_id(id);
							// Only the id and a combined title are kept; e.g. name "Gold" and
							// price "99" give the title "Gold：¥99".
							bean.setM_title(name+"：¥"+price);
							mList.add(bean);
						}
						// Rebuilt on every success over all the pages loaded so far.
						mAdapter=new D_PackageAdapter(D_B_UpgradeActivity.this,null,mList);
						dv_ticket.setAdapter(mAdapter);
					}else {
						String mess=object.getString("mess");
						Utils.toast(D_B_UpgradeActivity.this,mess);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}finally {
					onLoad();
				}
			}

			@Override
			public void onMyStart() {

			}

			@Override
			public void onMyFailure(Throwable throwable) {
				// Undoes a failed load-more's increment so that retrying asks for the same page.
				if (!scroll) {
					page--;
				}
				onLoad();
				Utils.toast(D_B_UpgradeActivity.this, "网络请求失败");
			}
		});
	}
	private void onLoad() {
		dv_ticket.stopRefresh();
		dv_ticket.stopLoadMore();
		dv_ticket.setRefreshTime("刚刚");
	}
}
