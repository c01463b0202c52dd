/*
 * Shows the items and total price of one upgrade bag, chosen by the "MID" intent extra, in a paged
 * pull-to-refresh list, and lets the user buy the bag through one of three payment routes. indata
 * posts the session id, bag id and page number, then appends the parsed items to mList and
 * rebuilds the adapter. Buying happens in two stages. payMoney first creates an order on the
 * server and stores order_id. It then posts a message to handler, whose matching case fetches the
 * payment data for that route and passes it to the WeChat SDK, the Alipay SDK or
 * YiWangTongPayActivity. Alipay results return to the same handler from a worker thread.
 */
package com.selritra.vicam;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.selritra.vicam.adapter.D_C_ProduckPageAdapter;
import com.selritra.vicam.bean.PruduckBean;
import com.selritra.vicam.ui.DragListView;
import com.selritra.vicam.ui.DragListViewListener;
import com.selritra.vicam.utils.LoadingDialog;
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
 * Implements IWXAPIEventHandler, so WeChat SDK callbacks arrive in onReq and onResp, which report
 * them as toasts.
 */
public class D_C_ProduckPageActivity extends BaseActivity implements IWXAPIEventHandler {

    String url = "https://www.shop.example/Api/get_pdbag_info";
    String url_pay = "https://www.shop.example/Api/buy_productbag";
    String url_wx = "https://www.shop.example/Wxpay/getPrePayOrder";
    String url_ali = "https://www.shop.example/Alipay/get_orderstring";
    String url_cmpay = "https://www.shop.example/Cmbpay/get_orderstring";
    /**
     * Session id read from the "gao" preferences in initWidet and sent with every request; it
     * stays an empty string if none is stored.
     */
    String sid = "";
    String total_price;
    /**
     * mpage is the page number as sent to the server and page is its integer counter; indata keeps
     * the two equal.
     */
    String mpage = "1";
    int page = 1;
    String mid = "";
    /**
     * Set from the buy_productbag response and read by every payment case in handler, so those
     * cases depend on payMoney having succeeded first.
     */
    String order_id = "";
    String price = "";
    /**
     * Payment mode sent as pay_mode; widgetClick sets it to "1", "2" or "3" before payMoney, and
     * payMoney's success callback reads it again to pick the handler message.
     */
    String sty = "1";
    ImageView iv_back;
    List<PruduckBean> mList;
    D_C_ProduckPageAdapter mAdapter;
    DragListView dv_ticket;
    TextView tv_name, tv_submit, tv_submit1, tv_submit2;
    TextView iv_prise, iv_name;
    TextView tv_submit3, tv_submit4;
    Boolean c;
    LinearLayout ll_show, ll_gone;
    /**
     * WeChat API instance, created and registered in initWidet; handler case 1 uses it to send the
     * PayReq.
     */
    private IWXAPI api;

    @Override
    public void initWidet() {
        setContentView(R.layout.d_c_produck_page);
        mid = getIntent().getStringExtra("MID");
        api = WXAPIFactory.createWXAPI(D_C_ProduckPageActivity.this, null);
        // The app id is registered before any PayReq can be sent through api.
        api.registerApp("YOUR_WECHAT_APP_ID");
        sid = getSharedPreferences("gao", MODE_PRIVATE).getString("SID", "");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_name = (TextView) findViewById(R.id.iv_name);
        iv_prise = (TextView) findViewById(R.id.iv_prise);
        ll_show = (LinearLayout) findViewById(R.id.ll_show);
        ll_gone = (LinearLayout) findViewById(R.id.ll_gone);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit1 = (TextView) findViewById(R.id.tv_submit1);
        tv_submit2 = (TextView) findViewById(R.id.tv_submit2);
        tv_submit3 = (TextView) findViewById(R.id.tv_submit3);
        tv_submit4 = (TextView) findViewById(R.id.tv_submit4);
        tv_name.setText("升级包详情");
        // init must run before listion, because listion installs the listener on dv_ticket, which
        // init looks up; indata(true) then loads page 1.
        init();
        listion();
        indata(true);
    }

    private void listion() {
        dv_ticket.setDragListViewListener(new DragListViewListener() {

            @Override
            public void onRefresh() {
                indata(true);
                // indata(true) has already cleared mList synchronously, so this notify shows the
                // emptied list until the response rebuilds the adapter.
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onLoadMore() {
                // Asks for the next page; its items are appended only when the response arrives.
                indata(false);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }

        });
    }

    private void init() {
        dv_ticket = (DragListView) findViewById(R.id.dv_ticket);
        // Both gestures are enabled; onLoad resets the two indicators after each page response.
        dv_ticket.setPullLoadEnable(true);
        dv_ticket.setPullRefreshEnable(true);
    }

    /**
     * Loads one page of bag items. When b is true it restarts at page 1 and clears the list; when
     * b is false it asks for the next page. For example, after two load-more gestures page goes
     * from 1 to 2 to 3 and "3" is posted.
     */
    private void indata(boolean b) {
        // Keep the list across pages so that loading more appends to it
        if (mList == null) {
            mList = new ArrayList<PruduckBean>();
        }
        if (b) {
            mpage = "1";
            page = 1;
            mList.clear();
        } else {
            // Pre-increment keeps the counter and the string that is sent in step: page 1 becomes
            // 2 and mpage becomes "2".
            mpage = String.valueOf(++page);
        }
        RequestParams params = new RequestParams();
        params.put("sid", sid);
        params.put("bag_id", mid);
        params.put("page", mpage);
        RequestUtils.ClientPost(url, params, new NetCallBack() {

            @Override
            public void onMyStart() {
            }

            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String status = object.getString("status");
                    if (status.equals("1")) {
                        // total_price comes from every page response and overwrites the header, so
                        // the latest response wins.
                        total_price = object.getString("total_price");
                        iv_prise.setText("￥ " + total_price);
                        JSONArray array = object.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            String name = obj.getString("name");
                            String price = obj.getString("price");
                            PruduckBean bean = new PruduckBean();
                            bean.setName(name);
                            bean.setPrice(price);
                            mList.add(bean);
                        }
                        // The adapter is rebuilt over the whole accumulated list on each page, so
                        // the view shows every page loaded so far.
                        mAdapter = new D_C_ProduckPageAdapter(D_C_ProduckPageActivity.this, null, mList);
                        dv_ticket.setAdapter(mAdapter);
                    } else {
                        // Any status other than "1" is shown as the server's mess text, and no
                        // items are added.
                        String mess = object.getString("mess");
                        Utils.toast(D_C_ProduckPageActivity.this, mess);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // finally stops both the refresh and load-more indicators even when the JSON
                    // fails to parse.
                    onLoad();
                }
            }

            @Override
            public void onMyFailure(Throwable arg0) {
            }
        });
    }

    @Override
    public void Listener() {
        iv_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        tv_submit1.setOnClickListener(this);
        tv_submit2.setOnClickListener(this);
        tv_submit3.setOnClickListener(this);
        tv_submit4.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        // Three buttons choose a payment mode and start payMoney: tv_submit sends "1", tv_submit1
        // sends "2" and tv_submit2 sends "3". tv_submit3 and tv_submit4 swap which of the two
        // layouts is visible.
        switch (v.getId()) {
            case R.id.tv_submit:
                sty = "1";
                payMoney();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit1:
                sty = "2";
                payMoney();
                break;
            case R.id.tv_submit2:
                sty = "3";
                payMoney();
                break;
            case R.id.tv_submit3:
                ll_gone.setVisibility(View.VISIBLE);
                ll_show.setVisibility(View.GONE);
                break;
            case R.id.tv_submit4:
                ll_gone.setVisibility(View.GONE);
                ll_show.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Loading dialog shown while the order is created; each payMoney call makes a new one.
     */
    LoadingDialog dialog;

    /**
     * Creates an order for the bag with the chosen pay_mode, then moves to the matching payment
     * step by posting a message to handler.
     */
    private void payMoney() {
        dialog = new LoadingDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        RequestParams params = new RequestParams();
        params.put("sid", sid);
        params.put("pay_mode", sty);
        params.put("bag_id", mid);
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
                        order_id = object.getString("order_id");
                        price = object.getString("order_id");

                        // The stored mode maps to a handler message: "1" goes to case 2 (Alipay
                        // order string), "2" to case 1 (WeChat prepay order) and "3" to case 5.
                        // Any other mode sends nothing.
                        if (sty.equals("1")) {

                            handler.sendMessage(handler.obtainMessage(2));
                        } else if (sty.equals("2")) {

                            handler.sendMessage(handler.obtainMessage(1));
                        } else if (sty.equals("3")) {
                            handler.sendMessage(handler.obtainMessage(5));
                        }
                    } else {
                        String mess = object.getString("mess");
                        Utils.toast(D_C_ProduckPageActivity.this, mess);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    onLoad();
                }
            }

            @Override
            public void onMyFailure(Throwable arg0) {
                Utils.toast(D_C_ProduckPageActivity.this, "网络请求失败");
            }
        });
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the activity, and its cases run there. This is how case 3 can show toasts and finish
     * the activity even though the Alipay result is sent from a worker thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Fetches WeChat prepay data for order_id and copies each returned field into
                    // a PayReq; api.sendReq then hands the request to WeChat.
                    RequestParams params = new RequestParams();
                    params.put("sid", sid);
                    params.put("order_id", order_id);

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
                                    PayReq request = new PayReq();
                                    request.appId = object.getString("appid");
                                    request.partnerId = object.getString("partnerid");
                                    request.prepayId = object.getString("prepayid");
                                    request.nonceStr = object.getString("noncestr");
                                    request.timeStamp = object.getString("timestamp") + "";
                                    request.packageValue = object.getString("package");
                                    request.sign = object.getString("sign");
                                    api.sendReq(request);
                                } else {
                                    String mess = object.getString("mess");
                                    Utils.toast(D_C_ProduckPageActivity.this, mess);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onMyFailure(Throwable arg0) {
                            Utils.toast(D_C_ProduckPageActivity.this, "网络请求失败");
                        }
                    });

                    break;
                case 2:
                    // Fetches the Alipay order string for order_id; a status other than "1" shows
                    // mess and stops here.
                    RequestParams aliParams = new RequestParams();
                    aliParams.put("sid", sid);
                    aliParams.put("order_id", order_id);

                    RequestUtils.ClientPost(url_ali, aliParams, new NetCallBack() {

                        @Override
                        public void onMyStart() {

                        }

                        @Override
                        public void onMySuccess(String result) {
                            try {
                                JSONObject object = new JSONObject(result);
                                if (!object.getString("status").equals("1")) {
                                    Utils.toast(D_C_ProduckPageActivity.this, object.getString("mess"));
                                    return;
                                }
                                // Declared final so the worker thread's Runnable can pass it
                                // unchanged to payV2.
                                final String responseData = object.getString("orderstring");
                                Runnable payRunnable = new Runnable() {

                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(D_C_ProduckPageActivity.this);
                                        // payV2 blocks until the payment flow ends, which is why
                                        // it runs on its own thread; true asks the SDK to show its
                                        // loading UI.
                                        Map<String, String> result = alipay.payV2(responseData, true);

                                        Message msg = new Message();
                                        // Message 3 carries the result map back to the handler's
                                        // thread.
                                        msg.what = 3;
                                        msg.obj = result;
                                        handler.sendMessage(msg);
                                    }
                                };

                                // 必须异步调用
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onMyFailure(Throwable arg0) {
                            Utils.toast(D_C_ProduckPageActivity.this, "网络请求失败");
                        }
                    });

                    break;
                case 3:
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // Only "9000" counts as success; both branches close the activity after the
                    // toast.
                    if (TextUtils.equals(resultStatus, "9000")) {// 支付成功
                        Toast.makeText(D_C_ProduckPageActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(D_C_ProduckPageActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    break;
                case 4:
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String authStatus = authResult.getResultStatus();
                    // Authorization counts as successful only when resultStatus is "9000" and the
                    // result code is "200"; the auth code is shown either way.
                    if (TextUtils.equals(authStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(D_C_ProduckPageActivity.this,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(D_C_ProduckPageActivity.this,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 5:
                    // Asks for an order string for order_id and opens YiWangTongPayActivity with
                    // it under the "url" extra.
                    RequestParams cmPayParams = new RequestParams();
                    cmPayParams.put("sid", sid);
                    cmPayParams.put("order_id", order_id);
                    RequestUtils.ClientPost(url_cmpay, cmPayParams, new NetCallBack() {

                        @Override
                        public void onMyStart() {

                        }

                        @Override
                        public void onMySuccess(String result) {
                            try {
                                JSONObject object = new JSONObject(result);
                                String status = object.getString("status");
                                if (status.equals("1")) {
                                    String orderstring = object.getString("orderstring");
                                    Log.e("orderstring", orderstring);
                                    Intent intent = new Intent(D_C_ProduckPageActivity.this, YiWangTongPayActivity.class);
                                    intent.putExtra("url", orderstring);
                                    startActivity(intent);
                                } else {
                                    String mess = object.getString("mess");
                                    Utils.toast(D_C_ProduckPageActivity.this, mess);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onMyFailure(Throwable arg0) {
                            Utils.toast(D_C_ProduckPageActivity.this, "网络请求失败");
                        }
                    });

                    break;
            }

        }
    };

    /**
     * Collapses both the pull-to-refresh header and the load-more footer and stamps the refresh
     * time label.
     */
    private void onLoad() {
        dv_ticket.stopRefresh();
        dv_ticket.stopLoadMore();
        dv_ticket.setRefreshTime("刚刚");
    }

    @Override
    public void onReq(BaseReq resp) {
        // Shows and logs the openId of an incoming WeChat request.
        Toast.makeText(this, "openid = " + resp.openId, Toast.LENGTH_SHORT).show();
        Log.e("openid = ", resp.openId);
    }

    @Override
    public void onResp(BaseResp resp) {
        Toast.makeText(this, "openid = " + resp.openId, Toast.LENGTH_SHORT).show();
        // 1: response to a SendAuth request
        if (resp.getType() == 1) {
            Toast.makeText(this, "code = " + ((SendAuth.Resp)resp).code, Toast.LENGTH_SHORT).show();
        }

        String result = "";

        // errCode 0 is shown as sent, -4 as rejected, -2 as cancelled, and any other value as a
        // generic returned message.
        switch (resp.errCode) {
            case 0:
                result = "发送成功";
                break;
            case -4:
                result = "发送被拒绝";
                break;
            case -2:
                result = "发送取消";
                break;
            default:
                result = "发送返回";
                break;
        }
        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
    }


}
