/*
 * Shows the user's orders as a paged list with pull-to-refresh and load-more. Each indata call
 * posts the session id, a page number and a fixed status of "100", then turns each order in the
 * response into an OrderBean appended to mList. The adapter receives handler, and message 1
 * reloads from page 1. Clicking a row opens the trip details screen with the order ids taken from
 * the row's tags.
 */
package com.selritra.vicam.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.loopj.android.http.RequestParams;
import com.selritra.vicam.OrderTripInfoActivity;
import com.selritra.vicam.R;
import com.selritra.vicam.adapter.D_OrderAdapter;
import com.selritra.vicam.bean.OrderBean;
import com.selritra.vicam.ui.DragListView;
import com.selritra.vicam.ui.DragListViewListener;
import com.selritra.vicam.utils.NetCallBack;
import com.selritra.vicam.utils.RequestUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Order01Fragment extends Fragment implements  View.OnClickListener{

	DragListView dv_order;
	List<OrderBean> mList;
	View view;
	String url = "https://www.shop.example/Api/get_order_list";
	D_OrderAdapter mAdapter;
	String sid = "";
	String mpage = "1";
	int page = 1;
	/**
	 * Copy of the latest indata argument, read in the response callback; a newer call overwrites
	 * it before an older response arrives.
	 */
	Boolean isFirstLoad ;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_order01, null);
		sid = getActivity().getSharedPreferences("gao", Context.MODE_PRIVATE).getString("SID", "");
		init();
		Listion();
		// mList is created before indata(true), the first call that touches it; the listeners only
		// call indata later.
		mList=new ArrayList<OrderBean>();
		indata(true);
		return view;
	}

	private void Listion() {
		dv_order.setDragListViewListener(new DragListViewListener() {

			@Override
			public void onRefresh() {
				// indata(true) clears mList at once, so this notify empties the list until the
				// response arrives.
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

		dv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// The row's tags supply the order id, the "AID" value and the "IDS" value passed
				// to the details screen.
				String orid = (String) v.getTag(R.id.M_ID);
				String aid = (String) v.getTag(R.id.M_STel);
				String ids = (String) v.getTag(R.id.ID);
				Intent intent = new Intent(getActivity(),
						OrderTripInfoActivity.class);
				intent.putExtra("order_id", orid);
				intent.putExtra("AID", aid);
				intent.putExtra("IDS", ids);
				startActivity(intent);
			}
		});
	}

	private void init() {
		dv_order = (DragListView) view.findViewById(R.id.dv_order);
		dv_order.setPullLoadEnable(true);
		dv_order.setPullRefreshEnable(true);
	}

	/**
	 * With b true the page counters reset and mList is cleared before the request; otherwise page
	 * is incremented and the results are appended.
	 */
	private void indata(final boolean b) {
		if(b){
			mpage = "1";
			page =1;
			mList.clear();
		}else{
			mpage = String.valueOf(++page);
		}
		
		
		isFirstLoad=b;
		 RequestParams params = new RequestParams();
		params.put("sid", sid);
		params.put("page", mpage);
		// Fixed status filter sent with every request.
		params.put("status", "100");
		RequestUtils.ClientPost(url, params, new NetCallBack() {

			@Override
			public void onMySuccess(String result) {
				Log.e("TAG", result);
				try {
					JSONObject object = new JSONObject(result);
					String status = object.getString("status");
					if (status.equals("1")) {
						JSONArray jo = object.getJSONArray("data");
						for (int i = 0; i < jo.length(); i++) {
							JSONObject object2 = jo.getJSONObject(i);
							String id = object2.getString("id");
							String order_id = object2.getString("order_id");
							String logo = object2.getString("logo");
							String keyword = object2.getString("keyword");
							String title = object2.getString("title");
							String time = object2.getString("time");
							String psort_id = object2.getString("psort_id");
							String psort = object2.getString("psort");
							String ptype = object2.getString("ptype");
							// book_hours, sub_type, tel and both prices come from the order's
							// nested "data" object. A missing key throws and ends the loop,
							// keeping the orders added so far.
							String book_id = object2.getJSONObject("data")
									.getString("book_hours");
							String sub_type = object2.getJSONObject("data").getString("sub_type");
							String pstatus = object2.getString("pstatus");
							String st = object2.getString("status");
							String pid = object2.getString("pid");
							String tel = object2.getJSONObject("data").getString(
									"tel");
							String nowprice = object2
									.getJSONObject("data")
									.getString(
											"nowprice");
							String oriprice = object2
									.getJSONObject("data").getString("oriprice");
							OrderBean bean = new OrderBean();
							bean.setStyle("1");
							bean.setId(id);
							bean.setLevel(object2.getString("level"));
							bean.setDiscount(object2.getString("discount"));
							bean.setOrder_id(order_id);
							bean.setNowprice(nowprice);
							bean.setOriprice(oriprice);
							bean.setTel(tel);
							bean.setLogo(logo);
							bean.setKeyword(keyword);
							bean.setTitle(title);
							bean.setTime(time);
							bean.setPsort(psort);
							bean.setBook(book_id);
							bean.setApType(sub_type);
							bean.setPtype(ptype);
							bean.setSt(st);
							bean.setPsort_id(psort_id);
							bean.setPstatus(pstatus);
							bean.setPid(pid);
							mList.add(bean);
						}

						// The adapter is created once and holds mList, so later pages only need a
						// notify.
						if (dv_order.getAdapter() == null) {
							mAdapter = new D_OrderAdapter(getActivity(), handler,mList);
							dv_order.setAdapter(mAdapter);
						} else {
							mAdapter.notifyDataSetChanged();
						}
					} else {
						String mess = object.getString("mess");
						// On a status other than "1" the adapter is recreated over the current
						// mList. For a load-more, page 2 gives position 10; the page counter is
						// not put back here.
						mAdapter = new D_OrderAdapter(getActivity(), handler,mList);
						dv_order.setAdapter(mAdapter);
						if (!isFirstLoad) {
							int rows = Integer.parseInt(mpage);
							
							dv_order.setSelection(rows*10-10);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					onLoad();
				}
			}

			@Override
			public void onMyStart() {

			}

			@Override
			public void onMyFailure(Throwable arg0) {
				// A failed load-more puts the counter back so the same page is requested next
				// time.
				if (!b) {
					page--;
				}
				onLoad();
			}
		});
	}

	// 1: reload the order list from the first page
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				indata(true);
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		// No view ids are handled, so clicks do nothing.
		switch (v.getId()) {
		default:
			break;
		}
	}
	/**
	 * Ends both pull indicators and sets the refresh-time label text.
	 */
	private void onLoad() {
		dv_order.stopRefresh();
		dv_order.stopLoadMore();
		dv_order.setRefreshTime("刚刚");
	}
}
