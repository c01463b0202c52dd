/*
 * Shows a submitted booking's details and price, lets the user pick one of three payment methods,
 * and on submit posts the booking id and method to create an order. The returned order id is
 * stored in sorderid, and a message is sent to the handler. Depending on the method, the handler
 * fetches payment data and hands it to the WeChat SDK, to the Alipay PayTask on a worker thread,
 * or to YiWangTongPayActivity. Alipay's outcome comes back to the same handler as message 3, which
 * opens D_B_OrderListActivity with "STY" set to "1" on success and "0" otherwise.
 */
package com.selritra.vicam.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.selritra.vicam.AuthResult;
import com.selritra.vicam.BaseActivity;
import com.selritra.vicam.PayResult;
import com.selritra.vicam.R;
import com.selritra.vicam.YiWangTongPayActivity;
import com.selritra.vicam.main.UIHelper;
import com.selritra.vicam.utils.NetCallBack;
import com.selritra.vicam.utils.RequestUtils;
import com.selritra.vicam.utils.Utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class B_D_ReferOrderActivity extends BaseActivity {

	ImageView iv_back;
	TextView tv_submit;
	TextView iv_name;
	String mtitle, mprise, mlogo;

	String dt1, dt2, dt3, dt4;
	TextView tv1, tv2, tv3, tv4, tv_title, tp_tyly;
	ImageView img;
	RadioGroup group_pay;
	RadioButton btn1, btn2, btn3;
	TextView iv_prise;

	String orderid = "";
	/**
	 * The selected payment method, "1" by default. The radio-group listener set in Listener keeps
	 * it in step, and it is sent as pay_mode.
	 */
	String payTheme = "1";
	String url_pay = "https://www.shop.example/Api/submit_book_privilege_order";
	String url_wx = "https://www.shop.example/Wxpay/getPrePayOrder";
	String url_ali = "https://www.shop.example/Alipay/get_orderstring";
	String url_cmpay = "https://www.shop.example/Cmbpay/get_orderstring";
	String sid = "";
	private IWXAPI api;
	/**
	 * Order id returned by the order request. Handler cases 1, 2 and 5 read it, so it must be set
	 * before those messages are sent.
	 */
	String sorderid = "";
	String mcost;
	String M_LEVEL, M_DISCOUNT;
	TextView tv_leve;

	@Override
	public void initWidet() {
		setContentView(R.layout.b_d_refer_order_lauout);
		SharedPreferences shared = getSharedPreferences("gao", MODE_PRIVATE);
		sid = shared.getString("SID", "");
		// 微信支付
		api = WXAPIFactory.createWXAPI(this, null);
		// api is created and registered here, before any message 1 can call sendReq.
		api.registerApp("YOUR_WECHAT_APP_ID");

		// All these extras come from B_C_BookActivity; dt1..dt4 hold the name, phone, time and
		// note.
		orderid = this.getIntent().getStringExtra("BooKID");
		dt1 = this.getIntent().getStringExtra("B1");
		dt2 = this.getIntent().getStringExtra("B2");
		dt3 = this.getIntent().getStringExtra("B3");
		dt4 = this.getIntent().getStringExtra("B4");
		mtitle = this.getIntent().getStringExtra("Ptitle");
		mprise = this.getIntent().getStringExtra("PPrise");
		mlogo = this.getIntent().getStringExtra("PLogo");
		mcost = this.getIntent().getStringExtra("PCost");

		// 用户
		M_LEVEL = this.getIntent().getStringExtra("M_LEVEL");
		M_DISCOUNT = this.getIntent().getStringExtra("M_DISCOUNT");
		tv_leve = (TextView) findViewById(R.id.tv_leve);
		// A discount of "10" hides the label. Otherwise the level picks between the two card
		// texts, with level "2" giving the first. Both extras must be present, because equals is
		// called on them directly.
		if (M_DISCOUNT.equals("10")) {
			tv_leve.setVisibility(View.GONE);
		} else {
			tv_leve.setVisibility(View.VISIBLE);
			if (M_LEVEL.equals("2")) {
				tv_leve.setText("黑卡会员" + M_DISCOUNT + "折");
			} else {
				tv_leve.setText("白卡会员" + M_DISCOUNT + "折");
			}
		}
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		tv4 = (TextView) findViewById(R.id.tv4);
		tv1.setText("姓       名：" + dt1);
		tv2.setText("联系电话：" + dt2);
		tv3.setText("使用时间：" + dt3);
		tv4.setText("备       注：" + dt4);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		iv_name = (TextView) findViewById(R.id.iv_name);
		iv_name.setText("订单详情");
		iv_prise = (TextView) findViewById(R.id.iv_prise);
		// mcost is shown as the amount to pay, while mprise is shown beside the item title.
		iv_prise.setText("￥ " + mcost);

		iv_back = (ImageView) findViewById(R.id.iv_back);
		group_pay = (RadioGroup) findViewById(R.id.group_pay);
		btn1 = (RadioButton) findViewById(R.id.btn1);
		btn2 = (RadioButton) findViewById(R.id.btn2);
		btn3 = (RadioButton) findViewById(R.id.btn3);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(mtitle);
		tp_tyly = (TextView) findViewById(R.id.tp_tyly);
		tp_tyly.setText("￥  " + mprise);
		img = (ImageView) findViewById(R.id.img);
		Utils.ImageLoper(mlogo, img);

	}

	@Override
	public void Listener() {
		iv_back.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		// Any id other than the three buttons leaves payTheme unchanged.
		group_pay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.btn1) {
					payTheme = "1";
				} else if (checkedId == R.id.btn2) {
					payTheme = "2";
				} else if (checkedId == R.id.btn3) {
					payTheme = "3";
				}
			}
		});

	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			payMoney();
			break;
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}

	private void payMoney() {
		// The dialog is hidden again in the failure callback and in both status branches of the
		// success callback.
		UIHelper.showDialogForLoading(this, "提交中......", true);
		RequestParams params = new RequestParams();
		params.put("sid", sid);
		params.put("pay_mode", payTheme);
		params.put("book_id", orderid);
		// card_id is always sent empty.
		params.put("card_id", "");
		RequestUtils.ClientPost(url_pay, params, new NetCallBack() {

			@Override
			public void onMyStart() {
			}

			@Override
			public void onMySuccess(String result) {
				try {
					JSONObject object = new JSONObject(result);
					String status = object.getString("status");
					if (status.equals("1")) {
						UIHelper.hideDialogForLoading();
						sorderid = object.getString("order_id");
						// Maps the method to a message: "1" sends 2 (Alipay), "2" sends 1 (WeChat)
						// and "3" sends 5. Sending through the handler runs the follow-up request
						// from the main thread's queue.
						if (payTheme.equals("1")) {
							handler.sendMessage(handler.obtainMessage(2));
						} else if (payTheme.equals("2")) {
							handler.sendMessage(handler.obtainMessage(1));
						} else if (payTheme.equals("3")) {
							handler.sendMessage(handler.obtainMessage(5));
						}
					} else {
						UIHelper.hideDialogForLoading();
						String mess = object.getString("mess");
						Utils.toast(B_D_ReferOrderActivity.this, mess);

						// A rejected order still moves to the order list with STY "0" and closes
						// this screen.
						Intent intent = new Intent(B_D_ReferOrderActivity.this,
								D_B_OrderListActivity.class);
						intent.putExtra("STY", "0");
						startActivity(intent);
						finish();

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onMyFailure(Throwable arg0) {
				UIHelper.hideDialogForLoading();
				Utils.toast(B_D_ReferOrderActivity.this, "网络请求失败");
			}
		});
	}

	/**
	 * 用来接收消息，来发送相应的操作
	 */
	private Handler handler = new Handler() {
		// The handler is created with the activity on the main thread, so every case runs there.
		// Cases 1, 2 and 5 each post sorderid with sid to a payment endpoint. Cases 3 and 4 read
		// an Alipay pay result and an auth result, each passed in msg.obj as a Map.
		@Override
		@SuppressWarnings("unused")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1: {
				RequestParams params = new RequestParams();
				params.put("sid", sid);
				params.put("order_id", sorderid);

				RequestUtils.ClientPost(url_wx, params, new NetCallBack() {

					@Override
					public void onMyStart() {

					}

					@Override
					public void onMySuccess(String result) {
						try {
							JSONObject object = new JSONObject(result);
							String status = object.getString("status");
							if (status.equals("1")) {

								// Copies the server's signed fields one to one into the request,
								// with timestamp read as a string; sendReq then hands the request
								// to the WeChat app.
								PayReq req = new PayReq();
								req.appId = object.getString("appid");
								req.partnerId = object.getString("partnerid");
								req.prepayId = object.getString("prepayid");
								req.nonceStr = object.getString("noncestr");
								req.timeStamp = object.getString("timestamp")
										+ "";
								req.packageValue = object.getString("package");
								req.sign = object.getString("sign");
								api.sendReq(req);
							} else {
								String mess = object.getString("mess");
								Utils.toast(B_D_ReferOrderActivity.this, mess);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onMyFailure(Throwable arg0) {
						// These follow-up failures have no loading dialog to hide, since payMoney
						// already hid it.
						Utils.toast(B_D_ReferOrderActivity.this, "网络请求失败");
					}
				});

				break;
			}

			case 2: {

				RequestParams params = new RequestParams();
				params.put("sid", sid);
				params.put("order_id", sorderid);

				RequestUtils.ClientPost(url_ali, params, new NetCallBack() {

					@Override
					public void onMyStart() {
					}

					@Override
					public void onMySuccess(String result) {
						try {
							JSONObject object = new JSONObject(result);
							// Any status other than "1" shows the server message and returns
							// before any payment starts.
							if (!object.getString("status").equals("1")) {
								Utils.toast(B_D_ReferOrderActivity.this, object.getString("mess"));
								return;
							}
							// The Runnable below can capture this local because it is effectively
							// final.
							String responseData = object
									.getString("orderstring");
							// payV2 blocks until the user leaves the Alipay flow, so it runs on a
							// new thread. Its result Map is posted back as message 3 so that the
							// toasts and navigation happen on the main thread. The true argument
							// asks the SDK to show its loading UI.
							Runnable payRunnable = new Runnable() {

								@Override
								public void run() {
									// 构造PayTask 对象
									PayTask alipay = new PayTask(
											B_D_ReferOrderActivity.this);
									// 调用支付接口，获取支付结果
									Map<String, String> result = alipay.payV2(
											responseData, true);

									Message msg = new Message();
									msg.what = 3;
									msg.obj = result;
									handler.sendMessage(msg);
								}
							};
							Thread payThread = new Thread(payRunnable);
							payThread.start();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onMyFailure(Throwable arg0) {
						Utils.toast(B_D_ReferOrderActivity.this, "网络请求失败");
					}
				});

				break;
			}

			case 3:
				// 处理耗时操作后得到的参数
				@SuppressWarnings("unused")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(B_D_ReferOrderActivity.this, "支付成功",
							Toast.LENGTH_SHORT).show();

					Intent intent = new Intent(B_D_ReferOrderActivity.this,
							D_B_OrderListActivity.class);
					intent.putExtra("STY", "1");
					startActivity(intent);
					finish();
				} else {
					// 其他值就可以判断为支付失败
					Toast.makeText(B_D_ReferOrderActivity.this, "支付失败",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(B_D_ReferOrderActivity.this,D_B_OrderListActivity.class);
					intent.putExtra("STY", "0");
					startActivity(intent);
					finish();
				}
				break;
			case 4:
				// Both outcomes only show a toast with the auth code; the screen stays open.
				AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
				String resultStatus1 = authResult.getResultStatus();
				// 判断resultStatus 为“9000”且result_code
				// 为“200”则代表授权成功
				if (TextUtils.equals(resultStatus1, "9000")
						&& TextUtils.equals(authResult.getResultCode(), "200")) {
					Toast.makeText(
							B_D_ReferOrderActivity.this,
							"授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
							.show();

				} else {
					// 其他状态值则为授权失败
					Toast.makeText(
							B_D_ReferOrderActivity.this,
							"授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
							.show();

				}
				break;
			case 5: {
				RequestParams params = new RequestParams();
				params.put("sid", sid);
				params.put("order_id", sorderid);
				RequestUtils.ClientPost(url_cmpay, params, new NetCallBack() {

					@Override
					public void onMyStart() {
					}

					@Override
					public void onMySuccess(String result) {
						try {
							JSONObject object = new JSONObject(result);
							String status = object.getString("status");
							// The returned orderstring is passed as the "url" extra to
							// YiWangTongPayActivity, and this screen stays open underneath it.
							if (status.equals("1")) {
								String orderstring = object
										.getString("orderstring");
								Intent yi = new Intent(
										B_D_ReferOrderActivity.this,
										YiWangTongPayActivity.class);
								yi.putExtra("url", orderstring);
								startActivity(yi);
							} else {
								String mess = object.getString("mess");
								Utils.toast(B_D_ReferOrderActivity.this, mess);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onMyFailure(Throwable arg0) {
						Utils.toast(B_D_ReferOrderActivity.this, "网络请求失败");
					}
				});
			}
				// This break sits outside case 5's braces but still ends that case.
				break;
			default:
				break;
			}
		}

	};
}
