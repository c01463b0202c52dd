/*
 * A dialog that fetches the province list with the stored SID and shows one row per entry. When
 * the user taps a row, it sends what=1 to the handler, saves the row's name under "usertype" and
 * its id under "cityid" in the "gao" preferences, and cancels itself. Use the public constructor:
 * the private one leaves context and handler null.
 */
package com.selritra.vicam.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.loopj.android.http.RequestParams;
import com.selritra.vicam.R;
import com.selritra.vicam.adapter.ShowDialogAdapter;
import com.selritra.vicam.bean.ShowDialogBean;
import com.selritra.vicam.ui.DragListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowDialog extends Dialog {
	private Context context;
	DragListView dv_show_city;
	String sid = "";
	String url = "https://www.server.example/Api/get_province_list";
	ShowDialogAdapter mAdapter;
	private List<ShowDialogBean> mlList;
	/**
	 * Gets message what=1 when a row is picked, before the preferences are written.
	 */
	private Handler handler;

	private ShowDialog(Context context, int theme) {
		super(context, theme);
	}

	public ShowDialog(Context context, Handler handler) {
		super(context, R.style.loadingDialogStyle2);
		this.context = context;
		this.handler = handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_dialog_layout);
		SharedPreferences userInfo = context.getSharedPreferences("gao", Context.MODE_PRIVATE);
		sid = userInfo.getString("SID", "");
		// iniview must come first because inidata and listion use dv_show_city. The list stays
		// empty until the response sets the adapter.
		iniview();
		inidata();
		listion();
	}

	private void listion() {
		dv_show_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				handler.sendMessage(handler.obtainMessage(1));
				// The name and id are read from the row tags R.id.city and R.id.city_id, which the
				// adapter must set.
				String city = (String) view.getTag(R.id.city);
				String cityid = (String) view.getTag(R.id.city_id);
				SharedPreferences mySharedPreferences = context
						.getSharedPreferences("gao", Context.MODE_PRIVATE);
				SharedPreferences.Editor editors = mySharedPreferences.edit();
				editors.putString("usertype", city);
				editors.putString("cityid", cityid);
				// commit writes synchronously, so the values are stored before the dialog closes.
				editors.commit();
				// cancel, unlike dismiss alone, also notifies any OnCancelListener.
				ShowDialog.this.cancel();
			}
		});

	}

	/**
	 * Each element of "data" needs "id" and "name". A missing field throws JSONException, which
	 * skips setAdapter, so nothing is shown even though earlier beans were already added. When
	 * status is not "1", the "mess" text is shown as a toast. A network failure shows nothing.
	 */
	private void inidata() {
		mlList = new ArrayList<ShowDialogBean>();
		RequestParams params = new RequestParams();
		params.put("sid", sid);
		RequestUtils.ClientPost(url, params, new NetCallBack() {

			@Override
			public void onMyStart() {
			}

			@Override
			public void onMySuccess(String result) {
				try {
					JSONObject object = new JSONObject(result);
					if (object.getString("status").equals("1")) {
						JSONArray jo = object.getJSONArray("data");
						for (int i = 0; i < jo.length(); i++) {
							JSONObject o = jo.getJSONObject(i);
							String id = o.getString("id");
							String name = o.getString("name");
							ShowDialogBean bean = new ShowDialogBean();
							bean.setName(name);
							bean.setId(id);
							mlList.add(bean);
						}
						mAdapter = new ShowDialogAdapter(context, mlList);
						dv_show_city.setAdapter(mAdapter);
					} else {
						String mess = object.getString("mess");
						Utils.toast(context, mess);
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

	private void iniview() {
		dv_show_city = (DragListView) findViewById(R.id.dv_show_city);
		dv_show_city.setPullLoadEnable(false);
		dv_show_city.setPullRefreshEnable(false);
	}
}
