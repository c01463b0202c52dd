/*
 * Asks for the user's current mobile number and a verification code, then posts both with the
 * session id to the server. On status "1" it opens D_C_ChangePhone so the number can be changed.
 * The request is sent only from the submit button; the back button hides the soft keyboard before
 * closing.
 */
package com.selritra.vicam;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.selritra.vicam.utils.NetCallBack;
import com.selritra.vicam.utils.RequestUtils;
import com.selritra.vicam.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class D_C_VPhoneActivity extends BaseActivity {
    ImageView iv_back;
    EditText pn_code, et_phone;
    Button pn_submit;
    String sid = "";
    TextView tv_name;
    String pn_url = "https://www.shop.example/Api/before_modify_mobile";
    /**
     * Trimmed input values, captured again on each submit.
     */
    String code, phone;

    @Override
    public void initWidet() {
        setContentView(R.layout.d_c_vphone_layout);
        sid = getSharedPreferences("gao", MODE_PRIVATE).getString("SID", "");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        pn_code = (EditText) findViewById(R.id.pn_code);
        et_phone = (EditText) findViewById(R.id.et_phone);
        pn_submit = (Button) findViewById(R.id.pn_submit);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText("验证手机号");
    }

    @Override
    public void Listener() {
        iv_back.setOnClickListener(this);
        pn_submit.setOnClickListener(this);

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // peekDecorView can return null when the window has no decor yet, so the keyboard
                // is hidden only when a window token is available.
                View view = getWindow().peekDecorView();
                if (view != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                finish();
                break;
            case R.id.pn_submit:
                verinfo();
                break;
        }
    }

    /**
     * Checks phone first, then code, so only the first missing field is reported; for example,
     * when both are empty only the phone message appears.
     */
    private void verinfo() {
        code = pn_code.getText().toString().trim();
        phone = et_phone.getText().toString().trim();
        if (phone.equals("")) {
            Utils.toast(this, "原手机号不能为空");
        } else if (code.equals("")) {
            Utils.toast(this, "验证码不能为空");
        } else {
            RequestParams params = new RequestParams();
            params.put("mobile", phone);
            // The verification code is sent under the password key.
            params.put("password", code);
            params.put("sid", sid);
            RequestUtils.ClientPost(pn_url, params, new NetCallBack() {

                @Override
                public void onMyStart() {

                }

                @Override
                public void onMySuccess(String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        String status = object.getString("status");
                        // finish is not called here, so this screen stays in the back stack
                        // beneath D_C_ChangePhone.
                        if (status.equals("1")) {
                            Intent intent = new Intent(D_C_VPhoneActivity.this, D_C_ChangePhone.class);
                            startActivity(intent);
                        } else {
                            String mess = object.getString("mess");
                            Utils.toast(D_C_VPhoneActivity.this, mess);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onMyFailure(Throwable arg0) {

                }
            });
        }
    }

}
