/*
 * Lists refund entries for one status value in a list that supports pull-to-refresh and load-more.
 * onCreateView reads the stored session id, wires the drag and click listeners, then loads page 1
 * with indata(true). indata posts sid, page and status "403", tags each bean with style "4", and
 * appends it to mList, which the adapter reads. Reloads from page 1 come from onCreateView and the
 * pull-to-refresh listener, and onLoad stops both indicators after each reply.
 */
package com.selritra.vicam.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.loopj.android.http.RequestParams;
import com.selritra.vicam.R;
import com.selritra.vicam.ReundInfoActivity;
import com.selritra.vicam.adapter.D_RefundAdapter;
import com.selritra.vicam.bean.RefundBean;
import com.selritra.vicam.ui.DragListView;
import com.selritra.vicam.ui.DragListViewListener;
import com.selritra.vicam.utils.NetCallBack;
import com.selritra.vicam.utils.RequestUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Refund04Fragment extends Fragment implements OnClickListener {
	DragListView dv_order;
	D_RefundAdapter mAdapter;
	List<RefundBean> mList;
	View view;
	String url = "https://api.example/Api/refunding_list";
	String sid = "";
	String mpage = "1";
	/**
	 * Number of the last page requested; mpage is kept equal to it as the string that is sent.
	 */
	int page = 1;
	/**
	 * Each indata call sets this and the success callback reads it, so with overlapping requests
	 * the callback sees the later call's mode.
	 */
	Boolean isRefresh;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_order01, null);
		SharedPreferences pre = getActivity().getSharedPreferences("gao",Context.MODE_PRIVATE);
		// Empty when no SID has been stored; the request still goes out with that value.
		sid = pre.getString("SID", "");
		init();
		Listion();
		// Created before indata(true), because indata clears this list.
		mList = new ArrayList<>();
		indata(true);
		return view;
	}
	private void Listion() {

		dv_order.setDragListViewListener(new DragListViewListener() {

			@Override
			public void onRefresh() {
				// The notify below runs as soon as indata returns; on a refresh, mList has just
				// been cleared.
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
		dv_order.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// The order id comes from the row's tag under R.id.M_ID; a row without that tag
				// yields a null OID extra.
				String oid = (String) v.getTag(R.id.M_ID);
				Intent intent = new Intent(getActivity(), ReundInfoActivity.class);
				intent.putExtra("OID", oid);
				startActivity(intent);
			}
		});
	}

	private void init() {
		dv_order = (DragListView) view.findViewById(R.id.dv_order);
		dv_order.setPullLoadEnable(true);
		dv_order.setPullRefreshEnable(true);
	}
	private void indata(final boolean b) {
		// A refresh resets to page 1 and empties mList; a load-more moves page, say, from 3 to 4
		// and sends "4".
		if (b) {
			mpage = "1";
			page = 1;
			mList.clear();
		} else {
			page++;
			mpage = String.valueOf(page);
		}
		RequestParams params = new RequestParams();
		isRefresh = b;
		params.put("sid", sid);
		params.put("page", mpage);
		params.put("status", "403");

		RequestUtils.ClientPost(url, params, new NetCallBack() {

			@Override
			public void onMyStart() {
			}

			@Override
			public void onMyFailure(Throwable arg0) {
				// Only a load-more is undone, so the next load-more asks for the same page: 3
				// becomes 4, fails, drops back to 3, and the retry sends 4.
				if (!b) {
					page--;
				}
				onLoad();
			}

			@Override
			public void onMySuccess(String result) {
				try {
					JSONObject object = new JSONObject(result);
					String status = object.getString("status");
					// Any status other than "1" adds no rows, and the page increment stays in
					// place.
					if (status.equals("1")) {
						JSONArray jo = object.getJSONArray("data");
						// A missing key in any item throws JSONException; beans added before it
						// remain in mList with no notify.
						for (int i = 0; i < jo.length(); i++) {
							JSONObject object2 = jo.getJSONObject(i);
							String id = object2.getString("id");
							String order_id = object2.getString("order_id");
							String time = object2.getString("time");
							String title = object2.getString("title");
							String logo = object2.getString("logo");
							String keyword = object2.getString("keyword");
							String ptype = object2.getString("ptype");
							RefundBean bean = new RefundBean();
							bean.setStyle("4");
							bean.setId(id);
							bean.setKeyword(keyword);
							bean.setLogo(logo);
							bean.setOrder_id(order_id);
							bean.setPtype(ptype);
							bean.setTime(time);
							bean.setTitle(title);
							mList.add(bean);

						}
						// The first page sets an adapter over mList (no handler is passed here);
						// later pages notify it, so earlier pages remain.
						if (dv_order.getAdapter() == null) {
							mAdapter = new D_RefundAdapter(getActivity(), null, mList);
							dv_order.setAdapter(mAdapter);
						} else {
							mAdapter.notifyDataSetChanged();
						}
					} else {
						// A missing mess key throws JSONException here and skips the scroll below.
						object.getString("mess");
						if (!isRefresh) {
							int rows = Integer.parseInt(mpage);
							// If pages hold ten rows, this selects the first row of the requested
							// page: page 4 selects row 30.
							dv_order.setSelection((10 * rows) - 10);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Stops both indicators on every reply, parse failure included.
					onLoad();
				}

			}
		});

	}
	@Override
	public void onClick(View v) {
	}
	/**
	 * Reached from the failure path and from the success path's finally block; it also sets a
	 * fixed label as the refresh time.
	 */
	private void onLoad() {
		dv_order.stopRefresh();
		dv_order.stopLoadMore();
		dv_order.setRefreshTime("刚刚");
	}

}
