/*
 * Shows a paged list of notices fetched from a server, with pull-to-refresh and pull-to-load-more
 * on a DragListView. Each load posts the stored session id and a page number, parses the JSON
 * reply into MsgBean objects and appends them to one shared list that the adapter displays. A
 * refresh resets the page counter and empties that list first. Loading more advances the counter,
 * and a failed load-more steps it back.
 */
package com.selritra.vicam.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.selritra.vicam.BaseActivity;
import com.selritra.vicam.R;
import com.selritra.vicam.adapter.D_MsgAdapter;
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

public class D_B_MsgActivity extends BaseActivity {
	ImageView iv_back;
	TextView tv_name;
	DragListView dv_ticket;

	List<MsgBean> mList;
	String url = "https://www.shop.example/Api/get_notice";
	String sid = "";
	String mpage = "1";
	int page = 1;
	Boolean isLoaded;
	D_MsgAdapter mAdapter;

	@Override
	public void initWidet() {
		setContentView(R.layout.d_b_ticket_list_layout);
		// The session id comes from private preferences and is an empty string when none is
		// stored; it is sent with every request.
		sid = D_B_MsgActivity.this.getSharedPreferences("gao", Context.MODE_PRIVATE).getString("SID", "");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_name = (TextView) findViewById(R.id.iv_name);
		tv_name.setText("消息");
		init();
		listion();
		// The list must exist before indata runs, since a refresh clears it and every reply
		// appends to it.
		mList = new ArrayList<MsgBean>();
		indata(true);
	}

	private void listion() {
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
	}

	private void init() {
		dv_ticket = (DragListView) findViewById(R.id.dv_ticket);
		dv_ticket.setPullLoadEnable(true);
		dv_ticket.setPullRefreshEnable(true);
	}

	/**
	 * page holds the counter and mpage its text form for the request. With pages 1 and 2 loaded,
	 * load-more asks for "3"; if that request fails, page returns to 2, so the next load-more asks
	 * for "3" again.
	 */
	private void indata(final boolean isRefresh) {
		if (isRefresh) {
			mpage = "1";
			page = 1;
			mList.clear();
		} else {
			mpage = String.valueOf(++page);
		}
		RequestParams params = new RequestParams();
		params.put("sid", sid);
		params.put("page", mpage);
		RequestUtils.ClientPost(url, params, new NetCallBack() {

			@Override
			public void onMySuccess(String result) {
				try {
					JSONObject object = new JSONObject(result);
					// Only a status of "1" adds rows; any other status shows the server's "mess"
					// text and adds nothing, though a refresh has already emptied the list.
					if (object.getString("status").equals("1")) {
						JSONArray dataArray = object.getJSONArray("data");
						for (int i = 0; i < dataArray.length(); i++) {
							JSONObject item = dataArray.getJSONObject(i);
							String id = item.getString("id");
							String title = item.getString("title");
							String content = item.getString("content");
							String dateline = item.getString("dateline");
							String read = item.getString("read");
							String notice_type = item.getString("notice_type");
							MsgBean bean = new MsgBean();
							bean.setM_id(id);
							bean.setM_title(title);
							bean.setM_dateline(dateline);
							bean.setM_content(content);
							bean.setM_read(read);
							bean.setM_notice_type(notice_type);
							mList.add(bean);
						}
						// The first successful page sets the adapter over the accumulated list;
						// later pages only notify it, so the list keeps its scroll position.
						if (mAdapter == null) {
							mAdapter = new D_MsgAdapter(D_B_MsgActivity.this, null, mList);
							dv_ticket.setAdapter(mAdapter);
						} else {
							mAdapter.notifyDataSetChanged();
						}
					} else {
						String mess = object.getString("mess");
						Utils.toast(D_B_MsgActivity.this, mess);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Runs whether parsing succeeds or throws, so the pull indicators stop even
					// when the reply is malformed.
					onLoad();
				}
			}

			@Override
			public void onMyStart() {

			}

			@Override
			public void onMyFailure(Throwable arg0) {
				// Only a load-more moved the counter forward, so only it is undone; a refresh
				// already sits at page 1.
				if (!isRefresh) {
					page--;
				}
				onLoad();
				Utils.toast(D_B_MsgActivity.this, "网络请求失败");
			}
		});
	}

	@Override
	public void Listener() {
		iv_back.setOnClickListener(this);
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

	/**
	 * Stops both pull indicators, whichever one started the load, and labels the last refresh
	 * time.
	 */
	private void onLoad() {
		dv_ticket.stopRefresh();
		dv_ticket.stopLoadMore();
		dv_ticket.setRefreshTime("刚刚");
	}
}
