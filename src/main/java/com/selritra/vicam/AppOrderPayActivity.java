/*
 * Shows a booked order and pays for it. initWidet reads the booking extras and the stored session
 * id, then fires two requests: one decides whether the card checkbox appears, the other fills in
 * the order details. The radio group stores the chosen payment mode in payTheme, and a card picker
 * returns its choice through onActivityResult into ids, via handler message 6. The order button
 * submits the booking; on success the handler, keyed by message code, fetches a WeChat, Alipay or
 * bank payment payload and hands it to the matching SDK or page.
 */
package com.selritra.vicam;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.constants.ConstantsAPI;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppOrderPayActivity extends BaseActivity implements IWXAPIEventHandler {
    TextView iv_name, tv_leve;
    ImageView iv_back;
    /**
     * Booking id taken from the "book_id" extra; both the detail request and the submit request
     * send it.
     */
    String pid = "", orderid = "", redid = "";
    /**
     * sid is the session id read from the "gao" preferences under "SID", or empty if none was
     * saved; name and cips come from intent extras.
     */
    String sid = "", name, cips;
    TextView tv1, tv2, tv3, tv4, tv_order, tv_title, tp_tyly;
    ImageView img;
    String url = "https://www.travel-lounge.example/Api/get_book_plane_info";
    /**
     * Payment mode sent as pay_mode. It starts at "1", the value btn1 selects, so a submit made
     * without touching the radio group uses that mode.
     */
    String payTheme = "1";
    RadioGroup group_pay;
    String url_wx = "https://www.travel-lounge.example/Wxpay/getPrePayOrder";
    String url_ali = "https://www.travel-lounge.example/Alipay/get_orderstring";
    String url_pay = "https://www.travel-lounge.example/Api/submit_book_plane_order";
    String url_cmpay="https://www.travel-lounge.example/Cmbpay/get_orderstring";
    /**
     * Order id returned by a successful submit. The payment requests in handler cases 1, 2 and 5
     * send it, so they are only posted after payMoney succeeds.
     */
    String sorderid = "";
    RadioButton btn1, btn2, btn3;
    CheckBox  btn4;
    Boolean redchoose = false;
    /**
     * WeChat API handle created and registered in initWidet; handler case 1 sends its pay request
     * through it.
     */
    private IWXAPI api;
    TextView iv_prise;
    /**
     * Endpoint that lists the cards usable for product pid; getcard calls it.
     */
    String urls = "https://www.travel-lounge.example/Api/get_cards_by_pid";
    /**
     * Price passed in as the "tprise" extra and shown in iv_prise. The server's price is shown
     * separately in tp_tyly once inidata returns.
     */
    String yuanjia = "0";

    @Override
    public void initWidet() {
        setContentView(R.layout.app_order_pay);
        SharedPreferences shared = getSharedPreferences("gao", MODE_PRIVATE);
        // The WeChat API must be registered with an app id here, before handler case 1 can call
        // sendReq on it.
        api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        sid = shared.getString("SID", "");
        pid = getIntent().getStringExtra("PID");
        cips = getIntent().getStringExtra("CIPS");
        name = getIntent().getStringExtra("Name");
        yuanjia = getIntent().getStringExtra("tprise");
        orderid = getIntent().getStringExtra("book_id");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_leve = (TextView) findViewById(R.id.tv_leve);
        iv_name = (TextView) findViewById(R.id.iv_name);
        iv_prise = (TextView) findViewById(R.id.iv_prise);
        // Shows the price from the intent right away, before any server reply arrives.
        iv_prise.setText("¥ " + yuanjia);
        iv_name.setText("订单详情");
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv3.setText("姓名：" + name);
        tv4 = (TextView) findViewById(R.id.tv4);
        tv_order = (TextView) findViewById(R.id.tv_order);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tp_tyly = (TextView) findViewById(R.id.tp_tyly);
        img = (ImageView) findViewById(R.id.img);
        group_pay = (RadioGroup) findViewById(R.id.group_pay);
        btn1 = (RadioButton) findViewById(R.id.btn1);
        btn2 = (RadioButton) findViewById(R.id.btn2);
        btn3 = (RadioButton) findViewById(R.id.btn3);
        btn4 = (CheckBox) findViewById(R.id.btn4);
        // The card checkbox stays hidden unless getcard finds at least one usable card.
        btn4.setVisibility(View.GONE);
        // Both requests are asynchronous, so their callbacks update the views in whatever order
        // the responses come back.
        getcard();
        inidata();
    }
    /**
     * Asks the server for cards matching pid and sub type cips. When status is "1", a non-empty
     * data array shows the checkbox and an empty one hides it. Any other status, a failure, or
     * malformed JSON leaves the checkbox hidden as initWidet set it.
     */
    private void getcard() {
        RequestParams params = new RequestParams();
        params.put("sid", sid);
        params.put("pid", pid);
        params.put("sub_type", cips);
        RequestUtils.ClientPost(urls, params, new NetCallBack() {


            @Override
            public void onMyStart() {


            }

            @Override
            public void onMySuccess(String result) {
                Log.e("TAG", result);
                try {
                    JSONObject jo = new JSONObject(result);
                    String sCode = jo.getString("status");
                    if (sCode.equals("1")) {
                        JSONArray jarr = jo.getJSONArray("data");
                        if (jarr.length() > 0) {
                            btn4.setVisibility(View.VISIBLE);
                        } else {
                            btn4.setVisibility(View.GONE);

                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onMyFailure(Throwable throwable) {
                Log.e("失败", throwable.toString() + "");
            }

        });
    }
    /**
     * Loads the booking details for orderid. level and discount are read before status is checked,
     * so a reply missing either one throws JSONException and nothing on the screen is filled in.
     */
    private void inidata() {
        RequestParams params = new RequestParams();
        params.put("sid", sid);
        params.put("book_id", orderid);
        RequestUtils.ClientPost(url, params, new NetCallBack() {

            @Override
            public void onMyStart() {


            }

            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String sCode = object.getString("status");
                    String level = object.getString("level");
                    String discount = object.getString("discount");
                    // A discount of "10" hides the membership badge. For any other value, level
                    // "1" picks the first wording and every other level the second; for example,
                    // level "2" with discount "9" shows the second wording with 9.
                    if(discount.equals("10")){
                        tv_leve.setVisibility(View.GONE);
                    }else{
                        tv_leve.setVisibility(View.VISIBLE);
                        if(level.equals("1")){
                            tv_leve.setText("白卡会员："+discount+"折");
                        }else {
                            tv_leve.setText("黑卡会员："+discount+"折");
                        }
                    }
                    // Status "1" fills the title, total, flight number, time, phone and logo. Any
                    // other status shows the server's "mess" text instead.
                    if (sCode.equals("1")) {
                        String product_name = object.getString("product_name");
                        String price = object.getString("price");

                        String plane_no = object.getString("plane_no");
                        String use_time = object.getString("use_time");
                        String mobile = object.getString("mobile");
                        String logo = object.getString("logo");
                        tv_title.setText(product_name);
                        tp_tyly.setText("总价："+price);
                        tv1.setText("航班号：" + plane_no);
                        tv2.setText("航班时间：" + use_time);
                        tv4.setText("联系电话：" + mobile);
                        Utils.ImageLoper(logo,img );

                    } else {
                        String  mess = object.getString("mess");
                        Utils.toast(AppOrderPayActivity.this,mess );
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyFailure(Throwable throwable) {
                Log.e("Throwable", throwable + "");
            }

        });
    }

    @Override
    public void Listener() {
        iv_back.setOnClickListener(this);
        tv_order.setOnClickListener(this);
        btn4.setOnClickListener(this);
        // btn1, btn2 and btn3 map to modes "1", "2" and "3"; any other id leaves payTheme
        // unchanged.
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
            case R.id.tv_order:
                UIHelper.showDialogForLoading(this, "提交支付", true);
                payMoney();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn4:
                // Opens the card picker with the same product and sub type. Its answer comes back
                // through onActivityResult under REQUESTCODEG.
                Intent intent = new Intent(AppOrderPayActivity.this, ChooseCIPCardVoucherActivity.class);
                intent.putExtra("PID",pid);
                intent.putExtra("CIPS",cips);
                startActivityForResult(intent, REQUESTCODEG);
                // Flips redchoose on each tap of the card checkbox.
                if (redchoose) {
                    redchoose = false;
                } else {
                    redchoose = true;
                }
                break;

        }
    }

    /**
     * Submits the booking with the payment mode and card ids. On status "1", a checked card box
     * means the order is settled by cards, so the screen goes straight to the order list with STY
     * "1". Otherwise payTheme picks a handler message.
     */
    private void payMoney() {
        UIHelper.showDialogForLoading(this, "提交中......", true);
        RequestParams params = new RequestParams();
        params.put("sid", sid);
        params.put("pay_mode", payTheme);
        params.put("book_id", orderid);
        // ids is only set by handler message 6, that is, after the card picker has returned a
        // result.
        params.put("card_ids",ids);

        RequestUtils.ClientPost(url_pay, params, new NetCallBack() {

            @Override
            public void onMyStart() {


            }

            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String sCode = object.getString("status");
                    String mess;
                    if (sCode.equals("1")) {
                        UIHelper.hideDialogForLoading();
                        sorderid = object.getString("orderId");
                        if(btn4.isChecked() ){
                            Intent intent =new Intent(AppOrderPayActivity.this,D_B_OrderListActivity.class);
                            intent.putExtra("STY","1");
                            startActivity(intent);
                            finish();
                        }else {
                            // Mode codes and message codes differ: mode "1" posts message 2
                            // (Alipay), mode "2" posts message 1 (WeChat), and mode "3" posts
                            // message 5 (bank page).
                            if (payTheme.equals("1")) {
                                handler.sendMessage(handler.obtainMessage(2));
                            } else if (payTheme.equals("2")) {
                                handler.sendMessage(handler.obtainMessage(1));
                            } else if (payTheme.equals("3")) {
                                handler.sendMessage(handler.obtainMessage(5));
                            }
                        }
                    } else {
                        // A rejected submit shows the server's message, then opens the order list
                        // with STY "0" and closes this screen.
                        UIHelper.hideDialogForLoading();
                        mess = object.getString("mess");
                        Utils.toast(AppOrderPayActivity.this, mess);
                        Intent intent =new Intent(AppOrderPayActivity.this,D_B_OrderListActivity.class);
                        intent.putExtra("STY","0");
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // A network failure only hides the dialog and shows a toast, leaving the user on this
            // screen to try again.
            @Override
            public void onMyFailure(Throwable throwable) {
                UIHelper.hideDialogForLoading();
                Utils.toast(AppOrderPayActivity.this, "网络请求失败");
            }

        });


    }
    /**
     * Request code that links the card picker's result back to this screen.
     */
    private static int REQUESTCODEG = 3;
    /**
     * Card ids returned by the picker as "RedId"; an empty string means no card was chosen.
     */
    String ids;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to the card picker is handled; a cancelled picker leaves the
        // current selection as it was. The value is passed to the handler as message 6 instead of
        // being applied here.
        if(requestCode==REQUESTCODEG&&resultCode==RESULT_OK){
            Bundle bundle=data.getExtras();
            handler.sendMessage(handler.obtainMessage(6,bundle.getString("RedId")));
        }
    }
    /**
     * The handler is built while the activity is being constructed, so it handles messages on the
     * main thread. Message codes: 1 is WeChat, 2 is Alipay, 3 is the Alipay result, 4 is an
     * authorization result, 5 is the bank page, and 6 is the card selection.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:


                    // Fetches WeChat prepay fields for sorderid. On status "1" it copies them one
                    // to one into a PayReq and sends it through the WeChat app.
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
                                JSONObject json = new JSONObject(result);
                                String sCode = json.getString("status");
                                if (sCode.equals("1")) {
                                    PayReq request = new PayReq();
                                    request.appId = json.getString("appid");
                                    request.partnerId = json.getString("partnerid");
                                    request.prepayId = json.getString("prepayid");
                                    request.nonceStr = json.getString("noncestr");
                                    request.timeStamp = json.getString("timestamp") + "";
                                    request.packageValue = json.getString("package");
                                    request.sign = json.getString("sign");
                                    api.sendReq(request);
                                } else {
                                  String  mess = json.getString("mess");
                                    Utils.toast(AppOrderPayActivity.this,mess );

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onMyFailure(Throwable throwable) {
                            Utils.toast(AppOrderPayActivity.this, "网络请求失败");
                        }

                    });

                    break;
                case 2:
                    RequestParams params1 = new RequestParams();
                    params1.put("sid", sid);
                    params1.put("order_id", sorderid);
                    // Fetches the signed Alipay order string for sorderid; a status other than "1"
                    // shows the server's message and stops.
                    RequestUtils.ClientPost(url_ali, params1, new NetCallBack() {

                        @Override
                        public void onMyStart() {


                        }

                        @Override
                        public void onMySuccess(String result) {
                            try {
                                JSONObject json = new JSONObject(result);
                                if (!json.getString("status").equals("1")) {
                                    Utils.toast(AppOrderPayActivity.this, json.getString("mess"));
                                    return;
                                }
                                final String responseData=json.getString("orderstring");


                                // payV2 blocks while the Alipay flow runs, so it runs on a new
                                // thread. Its result map returns to the main thread as message 3.
                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(AppOrderPayActivity.this);
                                        Map<String, String> result = alipay.payV2(responseData, true);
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
                        public void onMyFailure(Throwable throwable) {
                            Utils.toast(AppOrderPayActivity.this, "网络请求失败");
                        }

                    });
                    break;
                case 3:
                    {
                        // A status of "9000" opens the order list with STY "1"; every other status
                        // opens it with STY "0". Both paths close this screen.
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                         String   resultInfo = payResult.getResult();// 同步返回需要验证的信息
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            Toast.makeText(AppOrderPayActivity.this, "支付成功",
                                    Toast.LENGTH_SHORT).show();
                            Intent intent =new Intent(AppOrderPayActivity.this,D_B_OrderListActivity.class);
                            intent.putExtra("STY","1");
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(AppOrderPayActivity.this, "支付失败",
                                    Toast.LENGTH_SHORT).show();
                            Intent intent =new Intent(AppOrderPayActivity.this,D_B_OrderListActivity.class);
                            intent.putExtra("STY","0");
                            startActivity(intent);
                            finish();
                        }
                    }
                    break;
                case 4:
                    {
                        // Authorization succeeds only when both the status and the result code
                        // match; the toast shows the auth code in either case.
                        AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                        String resultStatus = authResult.getResultStatus();

                        // 判断resultStatus 为“9000”且result_code
                        // 为“200”则代表授权成功
                        if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                            Toast.makeText(AppOrderPayActivity.this,
                                    "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            // 其他状况会导致授权失败
                            Toast.makeText(AppOrderPayActivity.this,
                                    "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                    break;
                case 5:
                    RequestParams params3 = new RequestParams();
                    params3.put("sid", sid);
                    params3.put("order_id", sorderid);
                    // Fetches the bank payment order string and opens YiWangTongPayActivity with
                    // it as "url". Unlike the Alipay path, this screen stays open underneath.
                    RequestUtils.ClientPost(url_cmpay, params3, new NetCallBack() {

                        @Override
                        public void onMyStart() {


                        }

                        @Override
                        public void onMySuccess(String result) {
                            try {
                                JSONObject json = new JSONObject(result);
                                String sCode = json.getString("status");
                                if (sCode.equals("1")) {
                                    String  orderstring=json.getString("orderstring");
                                    Intent  intent=new Intent(AppOrderPayActivity.this, YiWangTongPayActivity.class);
                                    intent.putExtra("url",orderstring);
                                    startActivity(intent);
                                } else {
                                    String  mess = json.getString("mess");
                                    Utils.toast(AppOrderPayActivity.this,mess );

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onMyFailure(Throwable throwable) {
                            Utils.toast(AppOrderPayActivity.this, "网络请求失败");
                        }

                    });
                    break;
                case 6:
                    // An empty selection unchecks the card box and makes it clickable again. A
                    // non-empty one checks it and locks it, which sends the next payMoney success
                    // down the card-settled branch.
                    ids=(String) msg.obj;
                    if(ids.equals("")){
                        btn4.setClickable(true);
                        btn4.setChecked(false);
                    }else{
                        btn4.setClickable(false);
                        btn4.setChecked(true);
                    }
                    break;
            }
        }
    };

    /**
     * Shows the openid of an incoming WeChat request as a toast.
     */
    @Override
    public void onReq(BaseReq resp) {
        Toast.makeText(this, "openid = " + resp.openId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Turns a WeChat response into toasts. A response of type COMMAND_SENDAUTH also shows its
     * authorization code.
     */
    @Override
    public void onResp(BaseResp resp) {

        Toast.makeText(this, "openid = " + resp.openId, Toast.LENGTH_SHORT).show();

        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            Toast.makeText(this, "code = " + ((SendAuth.Resp) resp).code,
                    Toast.LENGTH_SHORT).show();
        }

        String result;
        // OK, user cancel and auth denied each get their own message; every other error code gets
        // the generic one.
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
