/*
 * Runs an order and payment screen: it reads product and membership details from intent extras,
 * shows them, and keeps the pay mode picked in a radio group. Submitting the order stores the
 * returned order_id in sorderid and posts a message to handler, whose cases then fetch payment
 * parameters from the server for that order. A WeChat PayReq is sent through the IWXAPI, an Alipay
 * order string is run by PayTask on a background thread with its result posted back to handler,
 * and a third order string is opened in YiWangTongPayActivity. The IWXAPIEventHandler callbacks
 * only report open ids and response codes as toasts.
 */
package com.selritra.vicam;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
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
import com.selritra.vicam.main.UIHelper;
import com.selritra.vicam.utils.NetCallBack;
import com.selritra.vicam.utils.RequestUtils;
import com.selritra.vicam.utils.Utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class B_C_BookShopActivity extends BaseActivity implements IWXAPIEventHandler{
	ImageView iv_back,img;
	TextView tv_title,tp_tyly,iv_prise,tv_order,iv_name,tv_leve;
	RadioGroup group_pay;
	RadioButton btn1,btn2,btn3;
	/**
	 * payTheme starts at "1", so mode "1" is sent if the radio selection never changes.
	 */
	String mprise,msprise,mtitle,mlogo,payTheme="1";
	String sorderid="",sid="";
	String pid;
	
	String url_pay="https://www.shop.example/Api/submit_normal_order";
	EditText et_note;
	String notes="";
	String url_ali="https://www.shop.example/Alipay/get_orderstring";
	String url_cmpay="https://www.shop.example/Cmbpay/get_orderstring";
	String url_wx="https://www.shop.example/Wxpay/getPrePayOrder";
	
	/**
	 * M_DISCOUNT "10" hides the membership label. Otherwise M_LEVEL "2" picks the first label text
	 * and any other level picks the second; for example, a discount of "8" is inserted into the
	 * chosen text.
	 */
	String M_DISCOUNT="",M_LEVEL="";

	@Override
	public void initWidet() {
	setContentView(R.layout.b_c_book_shop_layout);
	
	SharedPreferences sharedPreferences = getSharedPreferences("gao", MODE_PRIVATE);
	sid=sharedPreferences.getString("SID", "");
	
	M_LEVEL=getIntent().getStringExtra("M_LEVEL");
	M_DISCOUNT=getIntent().getStringExtra("M_DISCOUNT");
	
	pid=getIntent().getStringExtra("Pid");
	// The WeChat API is created and registered here, before any handler message can use it in case
	// 1.
	api = WXAPIFactory.createWXAPI(this, null);
	api.registerApp("YOUR_WECHAT_APP_ID");
	mprise=getIntent().getStringExtra("PPrise");
	msprise=getIntent().getStringExtra("PCost");
	mtitle=getIntent().getStringExtra("Ptitle");
	mlogo=getIntent().getStringExtra("PLogo");
	group_pay=(RadioGroup)findViewById(R.id.group_pay);
	btn1=(RadioButton)findViewById(R.id.btn1);
	btn2=(RadioButton)findViewById(R.id.btn2);
	btn3=(RadioButton)findViewById(R.id.btn3);
	
	iv_back=(ImageView)findViewById(R.id.iv_back);
	iv_name=(TextView)findViewById(R.id.iv_name);
	et_note=(EditText)findViewById(R.id.et_note);
	iv_name.setText("商品订单");
	
	iv_prise=(TextView)findViewById(R.id.iv_prise);
	
	tv_leve=(TextView)findViewById(R.id.tv_leve);
	
	if (M_DISCOUNT.equals("10")) {
		tv_leve.setVisibility(View.GONE);
	} else {
		tv_leve.setVisibility(View.VISIBLE);
		if (M_LEVEL.equals("2")) {
			tv_leve.setText("黑卡会员"+M_DISCOUNT+"折");
		} else {
			tv_leve.setText("白卡会员"+M_DISCOUNT+"折");
		}
	}
	
	
	tv_title=(TextView)findViewById(R.id.tv_title);
	
	tp_tyly=(TextView)findViewById(R.id.tp_tyly);
	tv_order=(TextView)findViewById(R.id.tv_order);
	
	img=(ImageView)findViewById(R.id.img);
	
	Utils.ImageLoper(mlogo, img);
	tv_title.setText(mtitle);
	// tp_tyly shows the PPrise extra and iv_prise shows the PCost extra, each with a currency sign
	// in front.
	tp_tyly.setText("¥ "+mprise);
	iv_prise.setText("¥ "+msprise);
	
	}

	@Override
	public void Listener() {
		tv_order.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		group_pay.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the three buttons to modes "1", "2" and "3"; any other id keeps the
				// previous mode.
				if(checkedId==R.id.btn1){
					payTheme="1";
				}else if(checkedId==R.id.btn2){
					payTheme="2";
				}else if (checkedId==R.id.btn3) {
					payTheme="3";
				}
			}
		});
	}

	@Override
	public void widgetClick(View v) {
	switch (v.getId()) {
	case R.id.tv_order:
		payMoney();
		break;
	case R.id.iv_back:
		finish();
		break;
	}
	}

	

	/**
	 * Shows a loading dialog, then submits the order. On status "1" the dialog closes, the returned
	 * order_id is kept and the handler is asked for the next step. A failed request closes it too. The message codes differ from pay_mode: mode "1"
	 * posts 2, "2" posts 1, and "3" posts 5. On any other status the message is shown and the
	 * order list opens with STY "0".
	 */
	private void payMoney() {
		UIHelper.showDialogForLoading(this, "提交中......", true);
		// The note is trimmed before sending, so a note made only of spaces goes out as an empty
		// string.
		notes=et_note.getText().toString().trim();
		RequestParams params = new RequestParams();
		params.put("sid", sid);
		params.put("pay_mode", payTheme);
		params.put("pid", pid);
		params.put("note", notes);
		RequestUtils.ClientPost(url_pay, params, new NetCallBack() {
			@Override
			public void onMyStart() {
				
			}
			
			@Override
			public void onMySuccess(String result) {
				try {
					JSONObject object = new JSONObject(result);
					if (object.getString("status").equals("1")) {
						UIHelper.hideDialogForLoading();
						sorderid=object.getString("order_id");
						
						if (payTheme.equals("1")) {
							handler.sendMessage(handler.obtainMessage(2));
						} else if(payTheme.equals("2")){
							handler.sendMessage(handler.obtainMessage(1));
						}else if(payTheme.equals("3")){
							handler.sendMessage(handler.obtainMessage(5));
						}
					} else {
						UIHelper.hideDialogForLoading();
						String mess=object.getString("mess");
						Utils.toast(B_C_BookShopActivity.this, mess);
						Intent intent=new Intent(B_C_BookShopActivity.this, D_B_OrderListActivity.class);
						
						intent.putExtra("STY", "0");
						startActivity(intent);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onMyFailure(Throwable error) {
				UIHelper.hideDialogForLoading();
				Utils.toast(B_C_BookShopActivity.this, "网络请求失败");
			}
		});
		
	}
	/**
	 * Created on the activity's thread, so handleMessage runs on the main thread. This includes
	 * message 3, which is posted from the Alipay worker thread, and that allows each case to show
	 * toasts and start activities.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Mode "2": fetches WeChat prepay fields for sorderid and copies them one by one into
			// a PayReq. The payment result is not handled in this handler.
			case 1:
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
								if (object.getString("status").equals("1")) {
									PayReq req = new PayReq();
									req.appId			= object.getString("appid");
									req.partnerId		= object.getString("partnerid");
									req.prepayId		= object.getString("prepayid");
									req.nonceStr		= object.getString("noncestr");
									req.timeStamp		= ""+object.getString("timestamp");
									req.packageValue   = object.getString("package");
									req.sign		= object.getString("sign");
									
									// Hands the request to the WeChat client; the outcome is not
									// reported back through this handler.
									api.sendReq(req);
								} else {
									String mess=object.getString("mess");
									Utils.toast(B_C_BookShopActivity.this, mess);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onMyFailure(Throwable error) {
							Utils.toast(B_C_BookShopActivity.this, "网络请求失败");
						}
					});
				
				
				break;
			// Mode "1": fetches an Alipay order string for sorderid and runs it on a new thread,
			// since payV2 blocks until the payment ends.
			case 2:
				RequestParams params1 = new RequestParams();
				params1.put("sid", sid);
				params1.put("order_id", sorderid);
				RequestUtils.ClientPost(url_ali, params1, new NetCallBack() {
					@Override
					public void onMyStart() {
						
					}
					
					@Override
					public void onMySuccess(String result) {
						try {
							JSONObject object = new JSONObject(result);
							// A non-"1" status shows the server message and returns before any
							// payment starts.
							if (!object.getString("status").equals("1")) {
								Utils.toast(B_C_BookShopActivity.this, object.getString("mess"));
								return;
							}
							String responseData = object.getString("orderstring");
							Runnable payRunnable = new Runnable() {
								
								@Override
								public void run() {
									PayTask alipay = new PayTask(B_C_BookShopActivity.this);
									// The second argument asks the SDK to show its own loading
									// view while it works.
									Map<String, String> result = alipay.payV2(responseData,true);
									Message msg = new Message();
									msg.what = 3;
									msg.obj = result;
									// Posts the result map back as message 3 so the outcome is
									// handled on the main thread.
									handler.sendMessage(msg);
								}
							};
							// 在后台线程中调起支付宝支付
							Thread payThread = new Thread(payRunnable);
							payThread.start();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onMyFailure(Throwable error) {
						Utils.toast(B_C_BookShopActivity.this, "网络请求失败");
					}
				});
				
				break;
			// Both outcomes open the order list and close this screen; only status "9000" sends
			// STY "1", and every other status sends STY "0".
			case 3:
				// 支付宝支付结果
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				String resultInfo = payResult.getResult();
				// resultStatus 为“9000”时表示支付成功
				String resultStatus = payResult.getResultStatus();
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(B_C_BookShopActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					
					Intent intent=new Intent(B_C_BookShopActivity.this, D_B_OrderListActivity.class);
					
					intent.putExtra("STY", "1");
					startActivity(intent);
					finish();
					
					
				} else {
					Toast.makeText(B_C_BookShopActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
					Intent intent=new Intent(B_C_BookShopActivity.this, D_B_OrderListActivity.class);
					
					intent.putExtra("STY", "0");
					startActivity(intent);
					finish();
				}
				break;
				
			// No code in this class posts message 4, so this case runs only if some other sender
			// posts it.
			case 4:
				AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
				String resultStatus1 = authResult.getResultStatus();
				// resultStatus 为“9000”且 result_code 为“200”时表示授权成功
				if (TextUtils.equals(resultStatus1, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
					Toast.makeText(B_C_BookShopActivity.this, "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()),Toast.LENGTH_SHORT).show();
				} else {
					// 其他状态值则为授权失败
					Toast.makeText(B_C_BookShopActivity.this, "授权失败" + String.format("authCode:%s", authResult.getAuthCode()),Toast.LENGTH_SHORT).show();
				}
				break;
				
			// Mode "3": fetches an order string, logs it, and opens YiWangTongPayActivity with it
			// as "url"; unlike the Alipay path, this screen stays open.
			case 5:
				RequestParams params2 = new RequestParams();
				params2.put("sid", sid);
				params2.put("order_id", sorderid);
				RequestUtils.ClientPost(url_cmpay, params2, new NetCallBack() {
					@Override
					public void onMyStart() {
						
					}
					
					@Override
					public void onMySuccess(String result) {
						try {
							JSONObject object = new JSONObject(result);
							if (object.getString("status").equals("1")) {
								String orderstring = object.getString("orderstring");
								Log.e("orderstring", orderstring);
								Intent intent=new Intent(B_C_BookShopActivity.this, YiWangTongPayActivity.class);
								intent.putExtra("url", orderstring);
								startActivity(intent);
								
							} else {
								String mess=object.getString("mess");
								Utils.toast(B_C_BookShopActivity.this, mess);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onMyFailure(Throwable error) {
						Utils.toast(B_C_BookShopActivity.this, "网络请求失败");
					}
				});
				
				break;
			}
		};
	};

	
	/**
	 * Declared after handler, but it is assigned in initWidet before any message that uses it can
	 * be posted.
	 */
	private IWXAPI api;
	@Override
	public void onReq(BaseReq req) {
		Toast.makeText(this, "openid = " + req.openId, Toast.LENGTH_SHORT).show();
		Log.e("openid = ", req.openId);
	}

	/**
	 * After a toast with the open id, a type 1 response is cast to SendAuth.Resp to show its code.
	 * errCode 0, -2 and -4 each get their own text, and any other value falls to the default text.
	 */
	@Override
	public void onResp(BaseResp resp) {
		Toast.makeText(this, "openid = " + resp.openId, Toast.LENGTH_SHORT).show();
		
		// 类型 1 为授权登录的返回
		if (resp.getType() == 1) {
            Toast.makeText(this, "code = " + ((SendAuth.Resp) resp).code, Toast.LENGTH_SHORT).show();
        }
		String result = "";
		switch (resp.errCode) {
		case 0:
			result = "发送成功";
			break;
		case -2:
			result = "发送取消";
			break;
		case -4:
			result = "发送被拒绝";
			break;
		default:
			result = "发送返回";
			break;
		}
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
	}

	
}
