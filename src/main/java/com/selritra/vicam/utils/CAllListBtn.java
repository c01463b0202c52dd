/*
 * A dialog that lists the comma-separated phone numbers passed in as calno and dials the row the
 * user taps. onCreate reads the SID from the "gao" preferences and wires the list. It then posts
 * the SID to the server and hands the returned "tel" numbers to Utils.testContactNameByNumber.
 * Finally it builds one row per number. Use the public constructor: the private one leaves context
 * null, and onCreate dereferences it.
 */
package com.selritra.vicam.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.loopj.android.http.RequestParams;
import com.selritra.vicam.R;
import com.selritra.vicam.adapter.DV_CallAdapter;
import com.selritra.vicam.bean.CAllBean;
import com.selritra.vicam.ui.DragListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CAllListBtn extends Dialog implements android.view.View.OnClickListener {
	private Context context;
	DragListView dv_call;
	/**
	 * Comma-separated numbers, for example "111,222", which gives two rows.
	 */
	String calno = "";
	DV_CallAdapter mAdapter;
	List<CAllBean>mList;
	String url = "https://www.server.example/Api/get_platform_tel";
	String sid = "";
	private CAllListBtn(Context context, int theme) {
		super(context, theme);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_call);
		SharedPreferences userInfo = context.getSharedPreferences("gao", Context.MODE_PRIVATE);
		sid = userInfo.getString("SID", "");
		// iniview must run first because listion and getdata both use dv_call.
		iniview();
		mList=new ArrayList<CAllBean>();
		readwrid();
		listion();
		getdata();
	}
	/**
	 * Runs asynchronously, so the rows from getdata can appear before the response arrives. The
	 * response is used only when status is "1". Its "tel" value is split on commas, and any
	 * exception from the contact call is caught inside the callback.
	 */
	private void readwrid()
	{
		Log.e("result","1");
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
						String tel = object.getString("tel");
						String[] tels=Utils.stringAnalytical(tel, ",");
						try {
							Utils.testContactNameByNumber(context,tels);
						} catch (Exception e) {
							e.printStackTrace();
						}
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
	public CAllListBtn(Context context, String calno) {
		super(context, R.style.loadingDialogStyle2);
		this.context = context;
		this.calno = calno;
	}
	private void getdata() {
		String da = ",";
		String[] lists = Utils.stringAnalytical(calno, da);
		// Replaces the empty list created in onCreate. The adapter gets this list and null as its
		// second argument.
		mList=Methods.Stringcallbean(lists);
		mAdapter=new DV_CallAdapter(context, null, mList);
		dv_call.setAdapter(mAdapter);
	}

	private void listion() {
		dv_call.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The number comes from the row view's tag under R.id.M_Call, so the adapter must
				// set that tag on every row.
				String No=(String)view.getTag(R.id.M_Call);
				// ACTION_CALL dials immediately, with no confirmation, and Android requires the
				// CALL_PHONE permission for it.
				Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + No));
		        context.startActivity(i);

			}
		});
	}

	private void iniview() {
		dv_call=(DragListView)findViewById(R.id.dv_call);
		dv_call.setPullLoadEnable(false);
		dv_call.setPullRefreshEnable(false);
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		
		}
	}
	
}
