/*
 * Shows a booked VIP flight-service order, lets the user pick a payment method and optional cards,
 * then submits the order and hands it to the chosen payment channel. initWidet reads the intent
 * extras and session id, then submit() loads order details and passengers into the list while
 * getcard() decides whether the card checkbox is shown. The order reply is routed through the
 * shared handler: message codes 1, 2 and 5 start the three payment requests, and 3 handles the
 * Alipay result. Card choices come back through onActivityResult as messages 6 and 7, which set
 * ids and msd and switch between btn1 and btn5.
 */
package com.selritra.vicam;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.selritra.vicam.activity.D_B_OrderListActivity;
import com.selritra.vicam.adapter.D_ViPInfoAdapter;
import com.selritra.vicam.bean.Vipbean;
import com.selritra.vicam.main.UIHelper;
import com.selritra.vicam.ui.SListview;
import com.selritra.vicam.utils.NetCallBack;
import com.selritra.vicam.utils.RequestUtils;
import com.selritra.vicam.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 明细 VIP
 *
 */
@SuppressLint("InflateParams") public class A_D_VIPInfoActivty extends BaseActivity implements IWXAPIEventHandler{
	 
	SListview dv_VIP;
	RadioButton btn1,btn2,btn3,btn5;
	CheckBox btn4;
	TextView iv_name,iv_prise,tv01,tv02,tv03,tv_title, tp_tyly,tv_order,tv_leve;
	ImageView iv_back,img;
	D_ViPInfoAdapter mAdapter;
	/**
	 * sid is filled from shared preferences in initWidet; url loads the order details and url_pay
	 * submits the order.
	 */
	String sid = "", url = "https://www.app-backend.example/Api/get_book_plane_info",url_pay="https://www.app-backend.example/Api/submit_book_plane_order";
	/**
	 * st alternates between "1" and "2" on each tap of tv03 and is copied into every Vipbean on
	 * the next reload; book_id, pid and yuanjia come from intent extras.
	 */
	String st = "1", book_id = "",pid="",yuanjia="";
	/**
	 * When true, the next tap on tv03 sets st to "2"; when false, it sets st back to "1".
	 */
	Boolean c = true ;
	List<Vipbean> mList;
	RadioGroup group_pay;
	/**
	 * Sent as pay_mode; the radio listener sets "1", "2" or "3", and checking btn5 leaves the
	 * previous value in place.
	 */
	String payTheme = "1";
	/**
	 * Order id from the submit reply; handler cases 1, 2 and 5 send it as order_id, so they depend
	 * on a successful SubmitOrder running first.
	 */
	String sorderid ="";
	String url_wx ="https://www.app-backend.example/Wxpay/getPrePayOrder",url_ali="https://www.app-backend.example/Alipay/get_orderstring",url_cmpay="https://www.app-backend.example/Cmbpay/get_orderstring";
	private IWXAPI api;
	/**
	 * Pairs startActivityForResult for the card chooser with the check in onActivityResult.
	 */
	private static int REQUESTCODEG = 3;
	/**
	 * ids holds the card id string from the chooser (message 6) and is sent as card_ids;
	 * unchecking btn4 clears it.
	 */
	String ids="",redid="";
	Boolean redchoose = false;
	TextView tv_submit;
	/**
	 * Passenger count from the last submit() reply, compared as text with the chooser's CheckNum.
	 */
	private int num = 0;
	/**
	 * snum is num as a string; msd is the chooser's CheckNum and is reset to "" each time the
	 * chooser opens.
	 */
	String snum="",msd="";
	String urls = "https://www.app-backend.example/Api/get_cards_by_pid";
	@SuppressLint("InflateParams") @Override
	public void initWidet() {
		setContentView(R.layout.a_d_vipinfo_layout);
		// The extras must be read before submit() and getcard(), because both requests send
		// book_id or pid.
		book_id = getIntent().getStringExtra("book_id");
		pid = getIntent().getStringExtra("PID");
		yuanjia = getIntent().getStringExtra("tprise");
		sid = getSharedPreferences("gao", MODE_PRIVATE).getString("SID", "");
		// The app is registered with the WeChat API here, before handler case 1 can call
		// api.sendReq.
		api = WXAPIFactory.createWXAPI(this, null);
		api.registerApp("WECHAT_APP_ID");
		dv_VIP = (SListview) findViewById(R.id.dv_VIP);
		iv_name = (TextView) findViewById(R.id.iv_name);
		iv_name.setText("VIP订单");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_prise = (TextView) findViewById(R.id.iv_prise);
		iv_prise.setText("\u00A5   "+yuanjia);
		tv01 = (TextView) findViewById(R.id.tv01);
		tv02 = (TextView) findViewById(R.id.tv02);
		tv03 = (TextView) findViewById(R.id.tv03);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tp_tyly=(TextView) findViewById(R.id.tp_tyly);
		tv_order = (TextView) findViewById(R.id.tv_order);
		img = (ImageView) findViewById(R.id.img);
		group_pay = (RadioGroup) findViewById(R.id.group_pay);
		btn1 = (RadioButton) findViewById(R.id.btn1);
		btn2 = (RadioButton) findViewById(R.id.btn2);
		btn3 = (RadioButton) findViewById(R.id.btn3);
		btn5 = (RadioButton) findViewById(R.id.btn5);
		btn4 = (CheckBox) findViewById(R.id.btn4);
		tv_leve= (TextView) findViewById(R.id.tv_leve);
		
		group_pay.setDescendantFocusability(RadioGroup.FOCUS_BLOCK_DESCENDANTS);
		submit();
		
		// btn4 stays hidden until getcard() reports at least one card.
		btn4.setVisibility(View.GONE);
		getcard();
	}
	
	/**
	 * Asks the server for VIP cards matching pid. btn4 is shown only when status is "1" and the
	 * data array is non-empty. Any other status leaves the visibility set in initWidet, and a
	 * network failure is only logged.
	 */
	private void getcard() {
		RequestParams params = new RequestParams();
		params.put("sid", sid);
		params.put("pid", pid);
		params.put("sub_type", "VIP");
		RequestUtils.ClientPost(urls, params, new NetCallBack() {
			@Override
			public void onMyStart() {
			}
			@Override
			public void onMyFailure(Throwable arg0) {
				Log.e("失败",arg0.toString());
			}
			@Override
			public void onMySuccess(String result) {
				JSONObject object = null;
				try {
					object = new JSONObject(result);
					String status = object.getString("status");
					if (status.equals("1")) {
						JSONArray jo=object.getJSONArray("data");
						if (jo.length()>0) {
							btn4.setVisibility(View.VISIBLE);
						}else {
							btn4.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	public void Listener() {
		iv_back.setOnClickListener(this);
		tv03.setOnClickListener(this);
		tv_order.setOnClickListener(this);
		btn4.setOnClickListener(this);
		// Maps the checked radio id to payTheme; btn5 has no branch here.
		group_pay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.btn1){
					payTheme = "1";
				}else if(checkedId == R.id.btn2){
					payTheme = "2";
				}else if(checkedId == R.id.btn3){
					payTheme = "3";
				}
			}
		});
		// When checked and a CheckNum has arrived (msd not empty), btn5 is chosen if CheckNum
		// equals the passenger count, otherwise btn1. For example, with num 2, msd "2" selects
		// btn5 and msd "1" selects btn1. Unchecking clears ids and returns to btn1.
		btn4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					if (!msd.equals("")) {
						snum = (num+"");
						if (snum.equals(msd)) {
							btn5.setChecked(true);
							btn1.setChecked(false);
							btn2.setChecked(false);
							btn3.setChecked(false);
						}else {
							btn1.setChecked(true);
							btn2.setChecked(false);
							btn3.setChecked(false);
							btn5.setChecked(false);
						}
					}
				}else {
					ids="";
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
		case R.id.tv03:
			// The first tap sets st to "2" and the second sets it back to "1". submit() then
			// reloads, so the new st reaches the adapter.
			if(c){
				st = "2";
				c = false;
			}else{
				st = "1";
				c = true;
			}
			submit();
			break;
		case R.id.tv_order:
			// The dialog is closed in SubmitOrder's callbacks when the reply has a status or when
			// the request fails.
			UIHelper.showDialogForLoading(this, "提交中......", true);
			SubmitOrder();
			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn4:
			// Opens the chooser with pid and the passenger count. msd is cleared so the checkbox
			// listener does not pick a payment button until a new CheckNum arrives.
			Intent intent=new Intent(this,ChooseCardVoucherActivity.class);
			intent.putExtra("PID", pid);
			intent.putExtra("P_NUM", num+"");
			startActivityForResult(intent, REQUESTCODEG);
			msd="";
			if (redchoose) {
				redchoose=false;
				
			}else {
				redchoose=true;
			}
			break;
		default:
			break;
		}
		
	}
	
	//选择回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			// Only an OK result from the chooser is handled. RedId and CheckNum are posted as
			// messages 6 and 7 in that order, so the handler sets ids before it compares msd.
			if (requestCode == REQUESTCODEG && resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				handler.sendMessage(handler.obtainMessage(6, bundle.getString("RedId")));
				handler.sendMessage(handler.obtainMessage(7, bundle.getString("CheckNum")));
			}
		}
	
	/**
	 * Posts the payment mode, book id and card ids. On status "1" with btn5 checked, no payment
	 * request follows: a success toast is shown and the order list opens with STY "1". Otherwise
	 * orderId is stored and payTheme "1" posts message 2, "2" posts 1 and "3" posts 5.
	 */
	private void SubmitOrder() {
		
		RequestParams params = new RequestParams();
		params.put("sid", sid);
		params.put("pay_mode", payTheme);
		params.put("book_id", book_id);
		params.put("card_ids", ids);
		RequestUtils.ClientPost(url_pay, params, new NetCallBack() {
			
			@Override
			public void onMyStart() {
				
			}
			
			@Override
			public void onMySuccess(String result) {
				JSONObject object = null;
				try {
					object = new JSONObject(result);
					String status = object.getString("status");
					if (status.equals("1")) {
						UIHelper.hideDialogForLoading();
						// btn5 is only checked in code when the chooser's CheckNum equals the
						// passenger count.
						if (btn5.isChecked()) {
							Toast.makeText(A_D_VIPInfoActivty.this, "支付成功", Toast.LENGTH_SHORT).show();
							Intent intent=new Intent(A_D_VIPInfoActivty.this, D_B_OrderListActivity.class);
							intent.putExtra("STY", "1");
							startActivity(intent);
							A_D_VIPInfoActivty.this.finish();
						}else {
							sorderid=object.getString("orderId");
							if (payTheme.equals("1")) {
								handler.sendMessage(handler.obtainMessage(2));}
							else if(payTheme.equals("2")){
								handler.sendMessage(handler.obtainMessage(1));
							}else if(payTheme.equals("3")){
								handler.sendMessage(handler.obtainMessage(5));
							}
						}
						
					} else {

						UIHelper.hideDialogForLoading();
						String mess = object.getString("mess");
						Utils.toast(A_D_VIPInfoActivty.this, mess);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onMyFailure(Throwable arg0) {
				UIHelper.hideDialogForLoading();
				Utils.toast(A_D_VIPInfoActivty.this, "网络请求失败");
			}
		});
		
	}

	/**
	 * Each call rebuilds mList and replaces the adapter, so a reload after a tv03 tap never
	 * appends duplicates.
	 */
	private void submit(){
		mList = new ArrayList<Vipbean>();
		RequestParams params = new RequestParams();
		params.put("sid", sid);
		params.put("book_id", book_id);
		RequestUtils.ClientPost(url, params, new NetCallBack() {
			@Override
			public void onMyStart() {}
			@Override
			public void onMyFailure(Throwable arg0) {}
			@Override
			public void onMySuccess(String result) {
				JSONObject object = null;
				try {
					object = new JSONObject(result);
					String status = object.getString("status");
					// level and discount are read before status is checked, so a reply without
					// them throws JSONException and nothing below runs.
					String level=object.getString("level");
					String discount=object.getString("discount");
					// Level "1" gets one label, and any other level gets the other.
					if (level.equals("1")) {
						tv_leve.setText("白卡会员："+discount+"折");
					}else {
						tv_leve.setText("黑卡会员："+discount+"折");
					}
					
					if (status.equals("1")) {
						String  product_name= object.getString("product_name");
						String logo = object.getString("logo");
						String price =object.getString("price");
						String plane_no = object.getString("plane_no");
						String use_time = object.getString("use_time");
						String people_num = object.getString("people_num");
						// Shows the price passed in the extras times the passenger count, e.g. "¥
						// 300×2".
						iv_prise.setText("¥ "+yuanjia+"×"+people_num);
						Utils.ImageLoper(logo, img);
						tv_title.setText(product_name);
						tp_tyly.setText("单价：¥ "+price);
						tv01.setText("航  班  号："+plane_no);
						tv02.setText("航班时间："+use_time);
						tv03.setText("乘客数量："+people_num);
						JSONArray jo = object.getJSONArray("passenger");
						// num is later compared with the chooser's CheckNum and sent to it as
						// P_NUM.
						num=jo.length();
						for (int i = 0; i < jo.length(); i++) {
							JSONObject object2 = jo.getJSONObject(i);
							String id = object2.getString("id");
							String passenger_name = object2.getString("passenger_name");
							String card_type = object2.getString("card_type");
							String card_no = object2.getString("card_no");
							String mobile = object2.getString("mobile");
							String car = object2.getString("car");
							Vipbean bean = new Vipbean();
							bean.setSt(st);
							bean.setCar("车 牌  号："+car);
							bean.setId(id);
							bean.setCard_no(card_no);
							bean.setCard_type(card_type);
							bean.setMobile(mobile);
							bean.setPassenger_name(passenger_name);
							mList.add(bean);
						}
						mAdapter = new D_ViPInfoAdapter(A_D_VIPInfoActivty.this, null, mList);
						dv_VIP.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
					}else{
						String mess = object.getString("mess");
						Utils.toast(A_D_VIPInfoActivty.this, mess);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	
	
	/*************************************微信通知*******************************************************/
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				
				
				RequestParams params = new RequestParams();
				params.put("sid", sid);
				params.put("order_id", sorderid);
				// Fetches the prepay fields from the server and copies them unchanged into a
				// PayReq for the WeChat API.
				RequestUtils.ClientPost(url_wx, params, new NetCallBack() {

					@Override
					public void onMyStart() {
					

					}

					@Override
					public void onMyFailure(Throwable arg0) {
						Utils.toast(A_D_VIPInfoActivty.this, "网络请求失败");
					}

					@Override
					public void onMySuccess(String result) {
						try {
							JSONObject object = new JSONObject(result);

							String status = object.getString("status");
							if (status.equals("1")) {
								PayReq req = new PayReq();
								req.appId			= object.getString("appid");
								req.partnerId		= object.getString("partnerid");
								req.prepayId		= object.getString("prepayid");
								req.nonceStr		= object.getString("noncestr");
								req.timeStamp		= object.getString("timestamp")+"";
								req.packageValue	= object.getString("package");
								req.sign			= object.getString("sign");
								api.sendReq(req);
							} else {
								String mess = object.getString("mess");
								Utils.toast(A_D_VIPInfoActivty.this, mess);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				
				break;
				
			case 2:
				
				
				RequestParams params2 = new RequestParams();
				params2.put("sid", sid);
				params2.put("order_id", sorderid);
				RequestUtils.ClientPost(url_ali, params2, new NetCallBack() {

					@Override
					public void onMyStart() {
					}

					@Override
					public void onMyFailure(Throwable arg0) {
						Utils.toast(A_D_VIPInfoActivty.this, "网络请求失败");
					}

					@Override
					public void onMySuccess(String result) {
						
						try {
							JSONObject object = new JSONObject(result);
							// Any status other than "1" shows the server message and stops before
							// payment starts.
							if (!object.getString("status").equals("1")) {
								Utils.toast(A_D_VIPInfoActivty.this, object.getString("mess"));
								return;
							}
								String orderstring = object.getString("orderstring");
								final String responseData = orderstring ;
								// payV2 blocks until the payment finishes, so it runs on a new
								// thread and hands its result map to the handler as message 3.
								Runnable payRunnable = new Runnable() {

									@Override
									public void run() {
										// 构造PayTask 对象
										PayTask alipay = new PayTask(A_D_VIPInfoActivty.this);
										// 调用支付接口，获取支付结果
										Map<String, String> result = alipay.payV2(responseData, true);

										Message msg = new Message();
										msg.what = 3;
										msg.obj = result;
										handler.sendMessage(msg);
									}
								};

								// 在子线程中调用支付
								Thread payThread = new Thread(payRunnable);
								payThread.start();
						
						

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				break;
			// Both outcomes open the order list and close this screen; STY is "1" for status 9000
			// and "0" for any other status.
			case 3: 
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				String resultInfo = payResult.getResult();
				
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(A_D_VIPInfoActivty.this, "支付成功", Toast.LENGTH_SHORT).show();
					Intent intent=new Intent(A_D_VIPInfoActivty.this, D_B_OrderListActivity.class);
					intent.putExtra("STY", "1");
					startActivity(intent);
					A_D_VIPInfoActivty.this.finish();
				} else {
					Toast.makeText(A_D_VIPInfoActivty.this, "支付失败", Toast.LENGTH_SHORT).show();
					Intent intent=new Intent(A_D_VIPInfoActivty.this,D_B_OrderListActivity.class);
					intent.putExtra("STY", "0");
					startActivity(intent);
					A_D_VIPInfoActivty.this.finish();
				}
				break;
			case 4: 
				
				@SuppressWarnings("unchecked")
				AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
				String resultStatus2 = authResult.getResultStatus();

				// 判断resultStatus 为“9000”且result_code
				// 为“200”则代表授权成功
				if (TextUtils.equals(resultStatus2, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
					Toast.makeText(A_D_VIPInfoActivty.this, "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
				} else {
					// 其他状态值则为授权失败
					Toast.makeText(A_D_VIPInfoActivty.this, "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

				}
				break;
			case 5: 
				
				
				RequestParams params3 = new RequestParams();
				params3.put("sid", sid);
				params3.put("order_id", sorderid);
				// On status "1" the returned orderstring is passed as the "url" extra to
				// YiWangTongPayActivity; this screen stays open.
				RequestUtils.ClientPost(url_cmpay, params3, new NetCallBack() {

					@Override
					public void onMyStart() {
					}

					@Override
					public void onMyFailure(Throwable arg0) {
						Utils.toast(A_D_VIPInfoActivty.this, "网络请求失败");
					}

					@Override
					public void onMySuccess(String result) {
						try {
							JSONObject object = new JSONObject(result);

							String status = object.getString("status");
							if (status.equals("1")) {
								String order_string = object.getString("orderstring");
								Intent it = new Intent(A_D_VIPInfoActivty.this,YiWangTongPayActivity.class);
								it.putExtra("url", order_string);
			    				startActivity(it);  
			    				
							} else {
								String mess = object.getString("mess");
								Utils.toast(A_D_VIPInfoActivty.this, mess);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				break;
				
			case 6:
				// Both branches check btn4. Its listener runs only if btn4 was unchecked, and
				// since msd is still "" at that point, it leaves the payment buttons alone until
				// message 7.
				ids=(String) msg.obj;
				if (ids.equals("")) {
					btn4.setChecked(true);
				}else {
					btn4.setChecked(true);
				}
				break;
			case 7:
				msd=(String) msg.obj;
				// Same rule as the checkbox listener: with num 3, CheckNum "3" selects btn5 and
				// anything else selects btn1.
				snum=(num+"");
				if (snum.equals(msd)) {
					btn1.setChecked(false);
					btn2.setChecked(false);
					btn3.setChecked(false);
					btn5.setChecked(true);
				}else {
					btn1.setChecked(true);
					btn2.setChecked(false);
					btn3.setChecked(false);
					btn5.setChecked(false);
				}
			// Case 7 has no break and falls into default, which only breaks.
			default:
				break;
			}

		};

	};
	
	@Override
	public void onReq(BaseReq resp) {
		Toast.makeText(this, "openid = " + resp.openId, Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onResp(BaseResp resp) {
		Toast.makeText(this, "openid = " + resp.openId, Toast.LENGTH_SHORT).show();
		// 1: 授权登录的回应
		if (resp.getType() == 1) {
			Toast.makeText(this, "code = " + ((SendAuth.Resp) resp).code, Toast.LENGTH_SHORT).show();
		}

		String result = "";

		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = "发送成功";
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = "发送取消";
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = "发送被拒绝";
			break;
		default:
			result = "发送返回";
			break;
		}
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
	}
	
}
