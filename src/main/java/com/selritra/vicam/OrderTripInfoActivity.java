/*
 * Loads one order from the order_view endpoint, lays out its fields by order status and product
 * sort, and lets the user pay for it while it is unpaid. initWidet reads the intent extras and the
 * saved SID, then calls submit, whose reply fills the views and sets the shared fields psort_id,
 * pid, price, num and the rest. widgetClick uses psort_id to pick the description screen to open
 * and which of SubmitOrder, SubmitOrder1 or SubmitOrder2 posts the payment. payTheme, set by the
 * pay RadioGroup, picks an Alipay PayTask on a worker thread, a WeChat PayReq, or
 * YiWangTongPayActivity. Pay results and voucher picks come back as messages to handler.
 */
package com.selritra.vicam;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.selritra.vicam.activity.A_B_TripDescActivity;
import com.selritra.vicam.activity.B_B_ProductDescActivity;
import com.selritra.vicam.activity.D_B_OrderListActivity;
import com.selritra.vicam.adapter.D_ViPInfoAdapter;
import com.selritra.vicam.bean.Vipbean;
import com.selritra.vicam.main.UIHelper;
import com.selritra.vicam.ui.SListview;
import com.selritra.vicam.utils.NetCallBack;
import com.selritra.vicam.utils.RequestUtils;
import com.selritra.vicam.utils.ShowchangeData1;
import com.selritra.vicam.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the WeChat SDK event handler, so onReq and onResp receive callbacks routed through
 * api.
 */
public class OrderTripInfoActivity extends BaseActivity implements
		IWXAPIEventHandler {
	/**
	 * order_id, aid and id come from the launching intent, and sid from preferences. The other
	 * strings are filled by submit and forwarded as extras when rl_desc is clicked.
	 */
	String tel, stylt, oriprice, book, order_id = "", aid = "", id = "", sid = "", price;
	String title;
	TextView tp_tyly, tv_title, tv_order, tv01, tv02, tv03, tv04, tv05, tv06,
			tv07, tv08, tv09;
	ImageView img, iv_back;
	String logo;
	RadioGroup group_pay;
	CheckBox btn4;
	/**
	 * Request code for the voucher chooser; onActivityResult only acts on replies carrying this
	 * same value.
	 */
	private static int REQUESTCODEG = 3;
	RadioButton btn1, btn2, btn3, btn5;
	LinearLayout ll_show;
	TextView tv_leve;
	LinearLayout ll_show1, ll_gone;
	TextView ll_show2;
	String level, discount, pid, ptype;
	ShowchangeData dialog1;

	ShowchangeData1 dialog;
	/**
	 * Passed to every passenger Vipbean built for a VIP order; tv03 flips it between "1" and "2"
	 * and reloads.
	 */
	String st = "1";
	/**
	 * Product sort from the order reply; "1", "2" or anything else routes both the description
	 * screen and the submit endpoint.
	 */
	String psort_id = "1";
	/**
	 * Tracks which value st takes on the next tv03 click: true means the next click sets st to
	 * "2".
	 */
	Boolean stToggled = true;
	/**
	 * pay_mode sent to the submit endpoints and read back to choose the payment path: "1" Alipay
	 * order string, "2" WeChat PayReq, "3" URL opened in YiWangTongPayActivity.
	 */
	String payTheme = "1";
	/**
	 * order_id sent by handler cases 1, 2 and 5 when they fetch a fresh order string.
	 */
	String sorderid = "";
	/**
	 * Endpoints for handler cases 1, 2 and 5 and for the three submit methods; each is sent sid
	 * plus an order or order id.
	 */
	String url_wx = "https://www.travel-shop.example/Wxpay/getPrePayOrder";
	String url_ali = "https://www.travel-shop.example/Alipay/get_orderstring";
	String url_cmpay = "https://www.travel-shop.example/Cmbpay/get_orderstring";
	String url_pay = "https://www.travel-shop.example/Api/submit_book_plane_order";
	String url_pay2 = "https://www.travel-shop.example/Api/submit_book_privilege_order";
	String url_pay3 = "https://www.travel-shop.example/Api/submit_normal_order";// 常规产品订单接口
	/**
	 * Passenger list view; its adapter is rebuilt on each successful submit from a new mList.
	 */
	SListview dv_ordervip;
	D_ViPInfoAdapter mAdapter;

	/**
	 * Created and registered in initWidet before any PayReq can be sent from the submit callbacks.
	 */
	private IWXAPI api;
	List<Vipbean> mList;
	RelativeLayout rl_desc;

	TextView iv_name;

	@Override
	@SuppressLint("InflateParams")
	public void initWidet() {
		setContentView(R.layout.order_trip_info_layout);
		// The extras may be absent, in which case these fields become null and are sent as such in
		// later requests.
		order_id = getIntent().getStringExtra("order_id");
		aid = getIntent().getStringExtra("AID");
		id = getIntent().getStringExtra("IDS");
		// SID comes from the "gao" preferences file and defaults to "", which is then sent as sid
		// on every request.
		SharedPreferences preferences = getSharedPreferences("gao", MODE_PRIVATE);
		sid = preferences.getString("SID", "");
		// The app must be registered before api.sendReq is used in the payment branches.
		api = WXAPIFactory.createWXAPI(this, null);
		api.registerApp("WX_APP_ID_PLACEHOLDER");

		dv_ordervip = (SListview) findViewById(R.id.dv_ordervip);

		iv_name = (TextView) findViewById(R.id.iv_name);
		iv_name.setText("订单详情");

		// This dialog is hidden by submit's success or failure callback once the order reply
		// arrives.
		UIHelper.showDialogForLoading(this, "这在加载...", true);

		iv_back = (ImageView) findViewById(R.id.iv_back);
		ll_gone = (LinearLayout) findViewById(R.id.ll_gone);

		tv01 = (TextView) findViewById(R.id.tv01);
		tv02 = (TextView) findViewById(R.id.tv02);
		tv03 = (TextView) findViewById(R.id.tv03);
		tv04 = (TextView) findViewById(R.id.tv04);
		tv05 = (TextView) findViewById(R.id.tv05);
		tv06 = (TextView) findViewById(R.id.tv06);
		tv07 = (TextView) findViewById(R.id.tv07);
		tv08 = (TextView) findViewById(R.id.tv08);
		tv09 = (TextView) findViewById(R.id.tv09);
		rl_desc = (RelativeLayout) findViewById(R.id.rl_desc);

		tv01.setVisibility(View.VISIBLE);
		tv02.setVisibility(View.VISIBLE);

		tv04.setVisibility(View.VISIBLE);
		tv05.setVisibility(View.GONE);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tp_tyly = (TextView) findViewById(R.id.tp_tyly);
		tv_order = (TextView) findViewById(R.id.tv_order);
		img = (ImageView) findViewById(R.id.img);

		group_pay = (RadioGroup) findViewById(R.id.group_pay);
		btn1 = (RadioButton) findViewById(R.id.btn1);
		btn2 = (RadioButton) findViewById(R.id.btn2);
		btn3 = (RadioButton) findViewById(R.id.btn3);
		btn4 = (CheckBox) findViewById(R.id.btn40);
		btn5 = (RadioButton) findViewById(R.id.btn5);
		tv_leve = (TextView) findViewById(R.id.tv_leve);

		ll_show1 = (LinearLayout) findViewById(R.id.ll_show1);
		ll_show2 = (TextView) findViewById(R.id.ll_show2);

		// btn4 starts hidden; no branch of submit or getcard shown here makes it visible again.
		btn4.setVisibility(View.GONE);
		// Called last, so every view it touches in its callback has already been found above.
		submit();

	}

	/**
	 * Asks get_cards_by_pid for the cards that apply to product aid with sub_type VIP; every reply
	 * branch leaves btn4 hidden.
	 */
	private void getcard() {

		RequestParams params = new RequestParams();
		params.put("sid", sid);
		params.put("pid", aid);
		params.put("sub_type", "VIP");

		// urls is a field declared further down; field initializers run at construction, so it is
		// set by the time this method runs.
		RequestUtils.ClientPost(urls, params, new NetCallBack() {

			@Override
			public void onMySuccess(String result) {

				try {
					JSONObject object = new JSONObject(result);
					String status = object.getString("status");
					if (status.equals("1")) {

						JSONArray jo = object.getJSONArray("data");
						if (jo.length() > 0) {
							btn4.setVisibility(View.GONE);
						} else {
							btn4.setVisibility(View.GONE);
						}

					} else {
						btn4.setVisibility(View.GONE);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onMyStart() {
			}

			@Override
			public void onMyFailure(Throwable arg0) {
				Log.e("失败", arg0.toString());

			}
		});

	}

	/**
	 * Wires the click and check listeners; it dereferences views assigned in initWidet, so it
	 * needs them found first.
	 */
	@Override
	public void Listener() {
		iv_back.setOnClickListener(this);
		tv03.setOnClickListener(this);
		tv_order.setOnClickListener(this);
		btn4.setOnClickListener(this);
		rl_desc.setOnClickListener(this);


		group_pay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only btn1 to btn3 change payTheme; checking btn5 leaves payTheme at its previous
				// value.
				if (checkedId == R.id.btn1) {
					payTheme = "1";
				} else if (checkedId == R.id.btn2) {
					payTheme = "2";
				} else if (checkedId == R.id.btn3) {
					payTheme = "3";
				}
			}
		});
		// Re-syncs the pay choice whenever the voucher box toggles. msd holds the card count from
		// message 7 and num the passenger count from submit.
		btn4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// msd is cleared when btn4 is clicked, so the comparison is skipped until
					// message 7 sets a new count.
					if (!msd.equals("")) {
						// Example: num 2 and msd "2" check btn5, meaning cards cover every
						// passenger; msd "1" falls back to btn1.
						snum = num + "";
						if (snum.equals(msd)) {
							btn5.setChecked(true);
							btn1.setChecked(false);
							btn2.setChecked(false);
							btn3.setChecked(false);
						} else {
							btn1.setChecked(true);
							btn2.setChecked(false);
							btn3.setChecked(false);
							btn5.setChecked(false);
						}

					}

				} else {
					// Unchecking drops the chosen card ids so SubmitOrder sends an empty card_ids,
					// and resets the choice to btn1.
					ids = "";
					btn1.setChecked(true);
					btn2.setChecked(false);
					btn3.setChecked(false);
					btn5.setChecked(false);
				}
			}

		});

	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {

		case R.id.rl_desc:
			// psort_id "1" opens the trip screen with the TI/TN/TS/TP/BOOK extras; every other
			// sort opens the product screen with its own keys.
			if (psort_id.equals("1")) {
				Intent intent5 = new Intent(OrderTripInfoActivity.this,
						A_B_TripDescActivity.class);
				intent5.putExtra("TI", pid);
				intent5.putExtra("TN", tel);
				intent5.putExtra("TS", stylt);
				intent5.putExtra("TP", oriprice);
				intent5.putExtra("BOOK", book);
				startActivity(intent5);
			} else {
				Intent intent6 = new Intent(OrderTripInfoActivity.this,
						B_B_ProductDescActivity.class);
				intent6.putExtra("MID", pid);
				intent6.putExtra("MP", oriprice);
				intent6.putExtra("MSP", price);
				intent6.putExtra("MT", tel);
				intent6.putExtra("MS", ptype);
				intent6.putExtra("MTitle", title);
				intent6.putExtra("ML", logo);

				intent6.putExtra("M_LEVEL", level);
				intent6.putExtra("M_DISCOUNT", discount);
				startActivity(intent6);
			}
			break;
		case R.id.tv03:
			// Each click flips st and refetches the order, so the rebuilt Vipbeans carry the new
			// st value.
			if (stToggled) {
				st = "2";
				stToggled = false;
			} else {
				st = "1";
				stToggled = true;
			}
			submit();
			// mAdapter is null until the first reply with a list has arrived.
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.tv_order:
			UIHelper.showDialogForLoading(this, "提交中...", true);
			// The loading dialog closes on the server's reply, or when the request fails.
			if (psort_id.equals("1")) {
				SubmitOrder();
			} else if (psort_id.equals("2")) {
				SubmitOrder1();
			} else {
				SubmitOrder2();
			}
			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn4:
			// Opens the voucher chooser for product aid with the passenger count; its reply
			// arrives in onActivityResult as messages 6 and 7.
			Intent intent = new Intent(OrderTripInfoActivity.this,
					ChooseCardVoucher1Activity.class);
			intent.putExtra("PID", aid);
			intent.putExtra("P_NUM", num + "");
			startActivityForResult(intent, REQUESTCODEG);
			// Cleared so the btn4 check listener will not compare a stale count before the chooser
			// replies.
			msd = "";
			if (!redchoose) {
				redchoose = true;
			} else {
				redchoose = false;
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Posts the plane-booking payment with the chosen card ids, then branches on status: "1" pays
	 * or finishes, "0" shows the server message. A failure_code of "8" also opens the
	 * ShowchangeData dialog.
	 */
	private void SubmitOrder() {

		RequestParams params = new RequestParams();
		params.put("sid", sid);
		params.put("pay_mode", payTheme);
		params.put("oid", id);
		params.put("note", "");
		// ids is "" unless the voucher chooser returned RedId through message 6.
		params.put("card_ids", ids);

		RequestUtils.ClientPost(url_pay, params, new NetCallBack() {

			@Override
			public void onMySuccess(String result) {
				try {
					JSONObject object = new JSONObject(result);
					String status = object.getString("status");

					if (status.equals("1")) {
						UIHelper.hideDialogForLoading();

						// With btn5 checked the reply is treated as final: no payment SDK is
						// called and the user goes straight to the order list.
						if (btn5.isChecked()) {
							Toast.makeText(OrderTripInfoActivity.this,
									"支付成功", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(
									OrderTripInfoActivity.this,
									D_B_OrderListActivity.class);
							intent.putExtra("STY", "1");
							startActivity(intent);
							finish();
						} else {
							if (payTheme.equals("1")) {
								final String responseData = object
										.getString("orderstring");
								// payV2 blocks while the Alipay screen is up, so it runs on a new
								// thread and posts its result map to handler as message 3.
								Runnable payRunnable = new Runnable() {
									@Override
									public void run() {
										PayTask alipay = new PayTask(
												OrderTripInfoActivity.this);
										Map<String, String> result = alipay
												.payV2(responseData, true);

										Message msg = new Message();
										msg.what = 3;
										msg.obj = result;
										handler.sendMessage(msg);
									}
								};

								Thread payThread = new Thread(payRunnable);
								payThread.start();
							} else if (payTheme.equals("2")) {
								// Every PayReq field is copied from the same reply; a missing key
								// throws JSONException and no request is sent.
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
							} else if (payTheme.equals("3")) {
								// For pay mode "3" the server's orderstring is passed as the url
								// extra to YiWangTongPayActivity.
								String orderstring = object
										.getString("orderstring");
								Intent intent = new Intent(
										OrderTripInfoActivity.this,
										YiWangTongPayActivity.class);
								intent.putExtra("url", orderstring);
								startActivity(intent);
							}
						}
					} else if (status.equals("0")) {
						UIHelper.hideDialogForLoading();
						// The loading dialog is hidden before the optional ShowchangeData dialog
						// is shown, so the two do not stack.
						if (object.getString("failure_code").equals("8")) {
							setchangedata();
						}
						String mess = object.getString("mess");
						Utils.toast(OrderTripInfoActivity.this, mess);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onMyStart() {
			}

			@Override
			public void onMyFailure(Throwable arg0) {
				UIHelper.hideDialogForLoading();
				Utils.toast(OrderTripInfoActivity.this, "网络请求失败");
			}
		});
	}

	/**
	 * Same flow as SubmitOrder against submit_book_privilege_order, but card_ids is always empty
	 * and there is no btn5 shortcut. A failure_code of "8" opens the ShowchangeData1 dialog.
	 */
	private void SubmitOrder1() {

		RequestParams params = new RequestParams();
		params.put("sid", sid);
		params.put("pay_mode", payTheme);
		params.put("oid", id);
		params.put("note", "");
		params.put("card_ids", "");

		RequestUtils.ClientPost(url_pay2, params, new NetCallBack() {

			@Override
			public void onMySuccess(String result) {
				try {
					JSONObject object = new JSONObject(result);
					String status = object.getString("status");
					if (status.equals("1")) {
						UIHelper.hideDialogForLoading();
						if (payTheme.equals("1")) {
							final String responseData = object
									.getString("orderstring");
							Runnable payRunnable = new Runnable() {
								@Override
								public void run() {
									PayTask alipay = new PayTask(
											OrderTripInfoActivity.this);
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
						} else if (payTheme.equals("2")) {
							PayReq req = new PayReq();
							req.appId = object.getString("appid");
							req.partnerId = object.getString("partnerid");
							req.prepayId = object.getString("prepayid");
							req.nonceStr = object.getString("noncestr");
							req.timeStamp = object.getString("timestamp") + "";
							req.packageValue = object.getString("package");
							req.sign = object.getString("sign");
							api.sendReq(req);
						} else if (payTheme.equals("3")) {
							String orderstring = object
									.getString("orderstring");
							Intent intent = new Intent(
									OrderTripInfoActivity.this,
									YiWangTongPayActivity.class);
							intent.putExtra("url", orderstring);
							startActivity(intent);
						}
					} else if (status.equals("0")) {
						if (object.getString("failure_code").equals("8")) {
							setchangedata1();

						}
						UIHelper.hideDialogForLoading();
						String mess = object.getString("mess");
						Utils.toast(OrderTripInfoActivity.this, mess);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onMyStart() {
			}

			@Override
			public void onMyFailure(Throwable arg0) {
				UIHelper.hideDialogForLoading();
				Utils.toast(OrderTripInfoActivity.this, "网络请求失败");
			}
		});
	}

	/**
	 * Same payment branches against submit_normal_order with empty card_ids. Any status other than
	 * "1" just hides the loading dialog.
	 */
	private void SubmitOrder2() {

		RequestParams params = new RequestParams();
		params.put("sid", sid);
		params.put("pay_mode", payTheme);
		params.put("oid", id);
		params.put("note", "");
		params.put("card_ids", "");

		RequestUtils.ClientPost(url_pay3, params, new NetCallBack() {

			@Override
			public void onMySuccess(String result) {
				try {
					JSONObject object = new JSONObject(result);
					String status = object.getString("status");
					if (status.equals("1")) {
						UIHelper.hideDialogForLoading();
						if (payTheme.equals("1")) {
							final String responseData = object
									.getString("orderstring");
							Runnable payRunnable = new Runnable() {
								@Override
								public void run() {
									PayTask alipay = new PayTask(
											OrderTripInfoActivity.this);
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
						} else if (payTheme.equals("2")) {
							PayReq req = new PayReq();
							req.appId = object.getString("appid");
							req.partnerId = object.getString("partnerid");
							req.prepayId = object.getString("prepayid");
							req.nonceStr = object.getString("noncestr");
							req.timeStamp = object.getString("timestamp") + "";
							req.packageValue = object.getString("package");
							req.sign = object.getString("sign");
							api.sendReq(req);
						} else if (payTheme.equals("3")) {
							String orderstring = object
									.getString("orderstring");
							Intent intent = new Intent(
									OrderTripInfoActivity.this,
									YiWangTongPayActivity.class);
							intent.putExtra("url", orderstring);
							startActivity(intent);
						}
					} else {
						UIHelper.hideDialogForLoading();
						// The message is read here but not shown; a missing "mess" key ends up in
						// the catch block.
						object.getString("mess");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onMyStart() {
			}

			@Override
			public void onMyFailure(Throwable arg0) {
				UIHelper.hideDialogForLoading();
				Utils.toast(OrderTripInfoActivity.this, "网络请求失败");
			}
		});
	}

	/**
	 * Every what code used here is handled by this one handler. 3 is an Alipay result, 7 the
	 * voucher count, 6 the voucher ids, 5/2/1 fetch a CMB/Alipay/WeChat order string for sorderid,
	 * 4 an auth result, and 8 closes the open booking-time dialog and reloads. It is created on the
	 * main thread, so results posted from the pay threads update views safely.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3: {
				// msg.obj is the map that payV2 returned on the pay thread.
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				String resultInfo = payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(OrderTripInfoActivity.this, "支付成功",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(OrderTripInfoActivity.this,
							D_B_OrderListActivity.class);
					intent.putExtra("STY", "1");
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(OrderTripInfoActivity.this, "支付失败",
							Toast.LENGTH_SHORT).show();
					UIHelper.hideDialogForLoading();
				}
				break;
			}
			case 7:

				// CheckNum from the chooser, compared as text with num, the passenger count from
				// the last submit.
				msd = (String) msg.obj;
				snum = num + "";
				// Example: 3 passengers and CheckNum "3" check btn5 and skip the payment SDK;
				// CheckNum "1" selects btn1 (Alipay).
				if (snum.equals(msd)) {
					btn1.setChecked(false);
					btn2.setChecked(false);
					btn3.setChecked(false);
					btn5.setChecked(true);
				} else {
					btn1.setChecked(true);
					btn2.setChecked(false);
					btn3.setChecked(false);
					btn5.setChecked(false);
				}

				break;
			case 6:
				// RedId from the chooser, later sent as card_ids by SubmitOrder.
				ids = (String) msg.obj;
				if (ids.equals("")) {
					// Checking btn4 fires its listener if it was unchecked; msd is still "" at
					// that point, so only message 7 moves the pay buttons.
					btn4.isChecked();
					btn4.setChecked(true);
				} else {
					btn4.isChecked();
					btn4.setChecked(true);
				}

				break;
			case 5: {
				// Fetches a payment order string for sorderid from url_cmpay and opens it in
				// YiWangTongPayActivity when status is "1".
				RequestParams params3 = new RequestParams();
				params3.put("sid", sid);
				params3.put("order_id", sorderid);

				RequestUtils.ClientPost(url_cmpay, params3, new NetCallBack() {

					@Override
					public void onMySuccess(String result) {
						try {
							JSONObject object = new JSONObject(result);
							String status = object.getString("status");
							if (status.equals("1")) {
								String orderstring = object
										.getString("orderstring");
								Intent intent = new Intent(
										OrderTripInfoActivity.this,
										YiWangTongPayActivity.class);
								intent.putExtra("url", orderstring);
								startActivity(intent);
							} else {
								String mess = object.getString("mess");
								Utils.toast(OrderTripInfoActivity.this, mess);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onMyStart() {
					}

					@Override
					public void onMyFailure(Throwable arg0) {

					}
				});
			}

				break;
			case 4: {
				// The boolean passed to AuthResult is handed to it as given; the result is toasted
				// with its auth code either way.
				AuthResult authResult = new AuthResult(
						(Map<String, String>) msg.obj, true);
				String resultStatus = authResult.getResultStatus();

				// 判断resultStatus 为“9000”且result_code
				// 为“200”则代表授权成功
				if (TextUtils.equals(resultStatus, "9000")
						&& TextUtils.equals(authResult.getResultCode(), "200")) {
					Toast.makeText(
							OrderTripInfoActivity.this,
							"授权成功\n"
									+ String.format("authCode:%s",
											authResult.getAuthCode()),
							Toast.LENGTH_SHORT).show();

				} else {
					// 其他状态值则为授权失败
					Toast.makeText(
							OrderTripInfoActivity.this,
							"授权失败"
									+ String.format("authCode:%s",
											authResult.getAuthCode()),
							Toast.LENGTH_SHORT).show();

				}
				break;
			}
			case 2: {
				// Fetches an Alipay order string for sorderid, then runs payV2 on a worker thread
				// that reports back as message 3.
				RequestParams params1 = new RequestParams();
				params1.put("sid", sid);
				params1.put("order_id", sorderid);

				RequestUtils.ClientPost(url_ali, params1, new NetCallBack() {

					@Override
					public void onMySuccess(String result) {
						try {
							JSONObject object = new JSONObject(result);
							// No status check here; a reply without orderstring goes to the catch
							// block and no payment starts.
							final String responseData = object
									.getString("orderstring");
							Runnable payRunnable = new Runnable() {
								@Override
								public void run() {
									PayTask alipay = new PayTask(
											OrderTripInfoActivity.this);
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
					public void onMyStart() {
					}

					@Override
					public void onMyFailure(Throwable arg0) {

					}
				});
			}

				break;
			case 1: {
				// Fetches WeChat prepay fields for sorderid and sends a PayReq through api; a
				// non-"1" status shows the server message.
				RequestParams params = new RequestParams();
				params.put("sid", sid);
				params.put("order_id", sorderid);
				RequestUtils.ClientPost(url_wx, params, new NetCallBack() {

					@Override
					public void onMySuccess(String result) {
						try {
							JSONObject object = new JSONObject(result);
							String status = object.getString("status");
							if (status.equals("1")) {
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
								Utils.toast(OrderTripInfoActivity.this, mess);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onMyStart() {
					}

					@Override
					public void onMyFailure(Throwable arg0) {

					}
				});
			}
				break;

			case 8:
				// Either booking dialog may be open; both are closed before the order and cards
				// are reloaded.
				if (dialog1 != null && dialog1.isShowing()) dialog1.cancel();
				if (dialog != null && dialog.isShowing()) dialog.cancel();
				submit();
				getcard();
				break;

			default:
				break;
			}
		};
	};
	/**
	 * Passenger count, set from the length of book_info for VIP plane orders and otherwise left at
	 * its last value.
	 */
	private int num = 0;
	String snum = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Message 6 (RedId) is queued before message 7 (CheckNum) on the same main-thread
		// handler, so ids is already set when the pay buttons are re-selected.
		if (requestCode == REQUESTCODEG && resultCode == RESULT_OK) {
			// Message 6 carries RedId into ids and message 7 carries CheckNum into msd.
			Bundle bundle = data.getExtras();
			handler.sendMessage(handler.obtainMessage(6, bundle
					.getString("RedId")));
			handler.sendMessage(handler.obtainMessage(7, bundle
					.getString("CheckNum")));

		}
	}

	/**
	 * order_view returns the order detail shown by submit; get_cards_by_pid lists cards for
	 * getcard.
	 */
	String url = "https://www.travel-shop.example/Api/order_view";
	String urls = "https://www.travel-shop.example/Api/get_cards_by_pid";

	/**
	 * Fetches the order and redraws the whole screen from it, so each call replaces the list and
	 * the shared fields. When status is "1", visibility follows order_status and the detail rows
	 * follow psort_id.
	 */
	private void submit() {
		// A fresh list per call, so reloading after a tv03 toggle or message 8 does not append
		// duplicate passengers.
		mList = new ArrayList<Vipbean>();
		RequestParams params = new RequestParams();
		params.put("sid", sid);
		params.put("order_id", order_id);

		RequestUtils.ClientPost(url, params, new NetCallBack() {

			@Override
			public void onMySuccess(String result) {
				try {
					JSONObject object = new JSONObject(result);
					String status = object.getString("status");
					// optString gives "" for missing keys, so these lines do not throw when status
					// is not "1".
					level = object.optString("level");
					discount = object.optString("discount");
					pid = object.optString("pid");
					// Example: discount "10" hides the level label; discount "9" with level "1"
					// shows the white-card (白卡) label with 9, and any other level shows the
					// black-card (黑卡) label.
					if (discount.equals("10")) {
						tv_leve.setVisibility(View.GONE);
					} else {
						tv_leve.setVisibility(View.VISIBLE);
						if (level.equals("1")) {
							tv_leve.setText("白卡会员：" + discount + "折");
						} else {
							tv_leve.setText("黑卡会员：" + discount + "折");
						}
					}

					// Read before the status check, so even a failed reply changes which submit
					// endpoint a later click uses.
					psort_id = object.optString("psort_id");

					if (status.equals("1")) {
						String order_status = object.getString("order_status");

						price = object.getString("price");
						tel = object.getString("tel");
						// "未付款" (unpaid) shows the pay controls and the amount due, "取消"
						// (cancelled) hides them, and any other status shows the pay mode and
						// amount paid.
						if (order_status.equals("未付款")) {

							if (discount.equals("10")) {
								tv_leve.setVisibility(View.GONE);
							} else {
								tv_leve.setVisibility(View.VISIBLE);
							}
							ll_show1.setVisibility(View.VISIBLE);
							ll_show2.setVisibility(View.GONE);
							tv09.setVisibility(View.GONE);
							tv_order.setVisibility(View.VISIBLE);
							group_pay.setVisibility(View.VISIBLE);

							tv04.setText("应付金额：" + price);
						} else if (order_status.equals("取消")) {
							tv_leve.setVisibility(View.GONE);
							ll_show1.setVisibility(View.GONE);
							ll_show2.setVisibility(View.GONE);
							tv09.setVisibility(View.GONE);
							tv_order.setVisibility(View.GONE);
							group_pay.setVisibility(View.VISIBLE);
							tv04.setVisibility(View.GONE);
						} else {
							tv_leve.setVisibility(View.GONE);
							ll_show1.setVisibility(View.GONE);
							tv09.setVisibility(View.VISIBLE);
							tv09.setText("支付方式："
									+ object.getString("pay_mode"));
							tv04.setText("实付金额：" + price);
							tv_order.setVisibility(View.GONE);
							psort_id = object.getString("psort_id");
							// Only plane bookings have a sub_type; a VIP one hides the verify code
							// line, and any other shows it.
							if (psort_id.equals("1")) {
								String sub_type = object.getJSONObject("data")
										.getString("sub_type");

								if (sub_type.equals("VIP")) {
									ll_show2.setVisibility(View.GONE);
								} else {
									ll_show2.setVisibility(View.VISIBLE);
									ll_show2.setText("识别码："
											+ object.getString("verify_code"));

								}

							}

						}

						// These fields are read for every status; a missing key aborts the rest of
						// the update in the catch block.
						String orde = object.getString("order_id");
						String order_time = object.getString("order_time");
						tv01.setText("订  单  号：" + orde);
						tv02.setText("下单时间：" + order_time);
						title = object.getJSONObject("data").getString("title");

						tv_title.setText(title);
						logo = object.getJSONObject("data").getString("logo");
						Utils.ImageLoper(logo, img);
						oriprice = object.getJSONObject("data").getString(
								"oriprice");
						tp_tyly.setText("¥  " + oriprice);
						ptype = object.getJSONObject("data").getString("ptype");

						// Read again with getString, so a missing psort_id now throws instead of
						// yielding "".
						psort_id = object.getString("psort_id");
						if (psort_id.equals("1")) {
							book = object.getString("book_hours");
							stylt = object.getJSONObject("data").getString(
									"sub_type");
							// VIP plane orders list one passenger row per book_info entry; other
							// plane orders show one booker in tv05 to tv08.
							if (stylt.equals("VIP")) {
								btn4.setVisibility(View.GONE);
								tv05.setVisibility(View.VISIBLE);
								tv06.setVisibility(View.VISIBLE);
								tv03.setText("乘客数量："
										+ object.getString("book_num"));
								String book_plane_no = object
										.getString("book_plane_no");
								String book_time = object
										.getString("book_time");
								tv05.setText("航班：" + book_plane_no);
								tv06.setText("航班时间：" + book_time);
								tv07.setVisibility(View.GONE);
								tv08.setVisibility(View.GONE);
								JSONArray jo = object.getJSONArray("book_info");
								// num feeds the comparison with the voucher CheckNum that decides
								// whether btn5 is checked.
								num = jo.length();
								for (int i = 0; i < jo.length(); i++) {
									JSONObject object2 = jo.getJSONObject(i);

									String passenger_name = object2
											.getString("passenger_name");
									String card_type = object2
											.getString("card_type");
									String card_no = object2
											.getString("card_no");
									String mobile = object2.getString("mobile");
									String car = object2.getString("car");

									Vipbean bean = new Vipbean();

									// st is toggled by tv03.
									bean.setSt(st);
									bean.setCar("车 牌  号：" + car);
									bean.setCard_no(card_no);
									bean.setCard_type(card_type);
									bean.setMobile(mobile);
									bean.setPassenger_name(passenger_name);

									mList.add(bean);

								}
								// A new adapter over the fresh mList is set each time, so the
								// earlier adapter is discarded.
								mAdapter = new D_ViPInfoAdapter(
										OrderTripInfoActivity.this, null, mList);
								dv_ordervip.setAdapter(mAdapter);
								mAdapter.notifyDataSetChanged();
							} else {
								btn4.setVisibility(View.GONE);
								tv03.setVisibility(View.GONE);
								tv05.setVisibility(View.VISIBLE);
								tv06.setVisibility(View.VISIBLE);
								tv07.setVisibility(View.VISIBLE);
								tv08.setVisibility(View.VISIBLE);
								tv05.setText("预 约 人："
										+ object.getJSONObject("book_info")
												.getString("passenger_name"));
								tv06.setText("预约电话："
										+ object.getJSONObject("book_info")
												.getString("mobile"));
								tv07.setText("航  班 号："
										+ object.getJSONObject("book_info")
												.getString("plane_no"));
								tv08.setText("航班时间："
										+ object.getJSONObject("book_info")
												.getString("time"));
								// The bound 1 + 1 adds two placeholder beans with st "1" and no
								// other fields set.
								for (int i = 0; i < 1 + 1; i++) {

									Vipbean bean = new Vipbean();
									bean.setSt("1");
									mList.add(bean);
								}
								mAdapter = new D_ViPInfoAdapter(
										OrderTripInfoActivity.this, null, mList);
								dv_ordervip.setAdapter(mAdapter);
								mAdapter.notifyDataSetChanged();
							}
						} else if (psort_id.equals("2")) {
							btn4.setVisibility(View.GONE);
							tv03.setVisibility(View.GONE);
							tv04.setVisibility(View.GONE);
							tv05.setVisibility(View.VISIBLE);
							tv06.setVisibility(View.VISIBLE);
							tv07.setVisibility(View.VISIBLE);
							tv08.setVisibility(View.VISIBLE);
							tv05.setText("姓名："
									+ object.getJSONObject("book_info")
											.getString("name"));
							tv06.setText("联系电话："
									+ object.getJSONObject("book_info")
											.getString("mobile"));
							tv07.setText("时间："
									+ object.getJSONObject("book_info")
											.getString("time"));
							tv08.setText("备注："
									+ object.getJSONObject("book_info")
											.getString("note"));
							for (int i = 0; i < 1 + 1; i++) {

								Vipbean bean = new Vipbean();
								bean.setSt("1");
								mList.add(bean);
							}
							mAdapter = new D_ViPInfoAdapter(
									OrderTripInfoActivity.this, null, mList);
							dv_ordervip.setAdapter(mAdapter);
							mAdapter.notifyDataSetChanged();

						}
						// A separate if, so it runs after the psort_id "1"/"2" chain and hides all
						// detail rows for sort "3".
						if (psort_id.equals("3")) {
							btn4.setVisibility(View.GONE);
							tv03.setVisibility(View.GONE);
							tv05.setVisibility(View.GONE);
							tv06.setVisibility(View.GONE);
							tv07.setVisibility(View.GONE);
							tv08.setVisibility(View.GONE);
							for (int i = 0; i < 1 + 1; i++) {

								Vipbean bean = new Vipbean();
								bean.setSt("1");
								mList.add(bean);
							}
							mAdapter = new D_ViPInfoAdapter(
									OrderTripInfoActivity.this, null, mList);
							dv_ordervip.setAdapter(mAdapter);
							mAdapter.notifyDataSetChanged();

						}

					} else {
						String mess = object.getString("mess");
						Utils.toast(OrderTripInfoActivity.this, mess);
					}
					// Only reached when parsing succeeds; a JSONException skips both this and
					// hiding the loading dialog.
					ll_gone.setVisibility(View.VISIBLE);
					UIHelper.hideDialogForLoading();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onMyStart() {
			}

			@Override
			public void onMyFailure(Throwable arg0) {
				UIHelper.hideDialogForLoading();

			}
		});
	}

	/**
	 * Card ids picked in the chooser; reset to "" when btn4 is unchecked.
	 */
	String ids = "";
	/**
	 * Flipped on every btn4 click.
	 */
	Boolean redchoose = false;

	/**
	 * Card count from message 7; "" means no count is waiting to be applied.
	 */
	String msd = "";

	/**
	 * Opens ShowchangeData for order_id with handler, docked to the bottom of the screen. The
	 * dialog receives handler, the same handler whose message 8 closes it and reloads.
	 */
	private void setchangedata() {

		dialog1 = new ShowchangeData(OrderTripInfoActivity.this, order_id,
				handler);

		dialog1.setCanceledOnTouchOutside(false);

		// 获得dialog的window窗口
		Window dialogWindow1 = dialog1.getWindow();
		// 设置window的位置，默认是居中
		WindowManager.LayoutParams lp1 = dialogWindow1.getAttributes();
		dialogWindow1.setGravity(Gravity.BOTTOM);
		// This later call overrides the false set just above, so a tap outside does close the
		// dialog.
		dialog1.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog

		// 设置X方向的偏移
		lp1.x = 20;
		// 设置Y方向的偏移
		lp1.y = 0;

		// 设置窗口宽度
		lp1.width = 300;
		// 设置窗口高度
		lp1.height = 300;
		// 设置透明度
		lp1.alpha = 1.0f;
		// Applied before show; the width and height here are replaced by the screen-based values
		// set after show.
		dialogWindow1.setAttributes(lp1);
		dialog1.show();

		WindowManager m1 = getWindowManager();

		Display d1 = m1.getDefaultDisplay(); // 获取屏幕宽、高

		android.view.WindowManager.LayoutParams p1 = dialog1.getWindow()
				.getAttributes(); // 获取对话框当前的参数值

		p1.width = d1.getWidth(); // 宽度设置为屏幕

		// Example: a display 1920 pixels high gives a dialog 672 pixels high (1920 × 0.35),
		// spanning the full screen width.
		p1.height = (int) (d1.getHeight() * 0.35); // 高度设置为屏幕的0.35

		dialog1.getWindow().setAttributes(p1); // 设置生效
	}

	/**
	 * Same layout as setchangedata, but builds ShowchangeData1 for the privilege order path and
	 * stores it in dialog.
	 */
	private void setchangedata1() {

		dialog = new ShowchangeData1(OrderTripInfoActivity.this, order_id,
				handler);

		dialog.setCanceledOnTouchOutside(false);

		// 获得dialog的window窗口
		Window dialogWindow = dialog.getWindow();
		// 设置window的位置，默认是居中
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog

		// 设置X方向的偏移
		lp.x = 20;
		// 设置Y方向的偏移
		lp.y = 0;

		// 设置窗口宽度
		lp.width = 300;
		// 设置窗口高度
		lp.height = 300;
		// 设置透明度
		lp.alpha = 1.0f;
		dialogWindow.setAttributes(lp);
		dialog.show();

		WindowManager m = getWindowManager();

		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高

		android.view.WindowManager.LayoutParams p = dialog.getWindow()
				.getAttributes(); // 获取对话框当前的参数值

		p.width = d.getWidth(); // 宽度设置为屏幕

		p.height = (int) (d.getHeight() * 0.35); // 高度设置为屏幕的0.35

		dialog.getWindow().setAttributes(p); // 设置生效
	}

	/**
	 * WeChat SDK request callback; it only toasts and logs the openId.
	 */
	@Override
	public void onReq(BaseReq resp) {
		Toast.makeText(this, "openid = " + resp.openId, Toast.LENGTH_SHORT)
				.show();
		Log.e("openid = ", resp.openId);
	}

	/**
	 * WeChat SDK response callback: toasts the openId, the auth code for type-1 responses, then a
	 * text chosen by errCode.
	 */
	@Override
	public void onResp(BaseResp resp) {
		Toast.makeText(this, "openid = " + resp.openId,
				Toast.LENGTH_SHORT).show();
		// 1 为授权登录的返回
		if (resp.getType() == 1) {
			Toast.makeText(this, "code = " + ((SendAuth.Resp) resp).code,
					Toast.LENGTH_SHORT).show();
		}
		String result = "";
		// Denied, cancelled and OK each get their own text; every other errCode gets the generic
		// "发送返回".
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = "发送被拒绝";
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = "发送取消";
			break;
		case BaseResp.ErrCode.ERR_OK:
			result = "发送成功";
			break;
		default:
			result = "发送返回";
			break;
		}
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
	}
}
