/*
 * Shows the details of one refund request. initWidet reads the session id and the "OID" intent
 * extra, finds the views and calls inidata, which posts both values to the refund view endpoint.
 * On status "1", it loads the product image from the "data" object and fills the title and five
 * labelled text fields; otherwise it toasts the server's message. The back button closes the
 * screen.
 */
package com.selritra.vicam;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.selritra.vicam.utils.NetCallBack;
import com.selritra.vicam.utils.RequestUtils;
import com.selritra.vicam.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ReundInfoActivity extends BaseActivity {
	TextView iv_name, tv_title, tp_tyly;
	TextView tv01, tv02, tv03, tv04;
	ImageView iv_back, img;
	String sid = "";
	String url = "https://www.shop.example/Api/refunding_view";
	String oid = "";

	@Override
	public void initWidet() {
		setContentView(R.layout.reund_info_layout);
		sid = getSharedPreferences("gao", MODE_PRIVATE).getString("SID", "");
		oid = getIntent().getStringExtra("OID");
		tv01 = (TextView) findViewById(R.id.tv01s);
		tv02 = (TextView) findViewById(R.id.tv02s);
		tv03 = (TextView) findViewById(R.id.tv03s);
		tv04 = (TextView) findViewById(R.id.tv04s);
		iv_name = (TextView) findViewById(R.id.iv_name);
		tv_title = (TextView) findViewById(R.id.tv_titles);
		tp_tyly = (TextView) findViewById(R.id.tp_tylys);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		img = (ImageView) findViewById(R.id.imgs);
		inidata();
	}

	private void inidata() {
		Log.e("TAG", oid);
		RequestParams params = new RequestParams();
		params.put("sid", sid);
		// The oid taken from the launching intent identifies which refund record the server
		// returns.
		params.put("oid",oid);
		RequestUtils.ClientPost(url,params, new NetCallBack() {

			@Override
			public void onMyStart() {

			}

			@Override
			public void onMySuccess(String result) {
				Log.e("TAG", result);
				try {
					JSONObject object = new JSONObject(result);
					// Fields are read one at a time from "data", so a missing key throws partway
					// through. Views already set keep their text, and later ones stay unchanged.
					if (object.getString("status").equals("1")) {
						String pl = object.getJSONObject("data").getString(
								"pro_logo");
						Log.e("TAG", pl + "");
						// The "pro_logo" string is passed with img to Utils.ImageLoper, which
						// fills the image view.
						Utils.ImageLoper(pl, img);
						tv_title.setText(object.getJSONObject("data")
								.getString("pro_name"));
						// Each view shows a Chinese label followed by the raw server string; for
						// example, pro_price "99.00" is shown as 总价：¥99.00.
						tp_tyly.setText("总价：¥"
								+ object.getJSONObject("data").getString(
										"pro_price"));
						tv01.setText("订  单 号："
								+ object.getJSONObject("data").getString(
										"order_id"));
						tv02.setText("申请时间："
								+ object.getJSONObject("data").getString(
										"refunding_time"));
						tv03.setText("实退金额："
								+ object.getJSONObject("data").getString(
										"should_refund_price"));
						// tv04 is labelled as the rejection reason and shows the "reason" field.
						tv04.setText("拒绝理由："
								+ object.getJSONObject("data").getString(
										"reason"));
					} else {
						String mess = object.getString("mess");
						Utils.toast(ReundInfoActivity.this, mess);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			}

			@Override
			public void onMyFailure(Throwable throwable) {

			}
		});

	}

	@Override
	public void Listener() {
		// The activity itself is the click listener, so a tap on the back arrow reaches
		// widgetClick and closes the screen.
		iv_back.setOnClickListener(this);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		}
	}
}
