/*
 * Changes the account's mobile number in two steps: the user first asks for an SMS code for the
 * new number, then submits the number plus the code. The code request is sent only after a local
 * format check, and a confirmed send starts a 60-second countdown that locks the get-code label.
 * On a successful change the saved session id is cleared, the login screen is opened and
 * app.exit() is called, so the user must sign in again. The timer is cancelled in onDestroy.
 */
package com.selritra.vicam;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.selritra.vicam.ui.ClassPathResource;
import com.selritra.vicam.utils.NetCallBack;
import com.selritra.vicam.utils.RequestUtils;
import com.selritra.vicam.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/****************修改手机号页面******************************/
public class D_C_ChangePhone extends BaseActivity {

	ImageView iv_back;
	Button pn_submit;
	TextView tv_name, pn_get_code;
	String name = "", code = "", sid = "";
	EditText pn_name, pn_code;
	String sm_url = "https://www.service.example/Api/sendSMS",
			pn_url = "https://www.service.example/Api/modify_mobile";
	private TimeCount time;

	@Override
	public void initWidet() {
		setContentView(R.layout.d_c_change_phone_layout);
		// 60 000 ms in 1 000 ms steps gives about 60 ticks, each showing the remaining whole
		// seconds before onFinish re-enables the label.
		time = new TimeCount(60000, 1000);
		sid = getSharedPreferences("gao", MODE_PRIVATE).getString("SID", "");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		pn_get_code = (TextView) findViewById(R.id.pn_get_code);
		pn_name = (EditText) findViewById(R.id.pn_name);
		pn_code = (EditText) findViewById(R.id.pn_code);
		pn_submit = (Button) findViewById(R.id.pn_submit);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText("修改手机号");
	}

	@Override
	public void Listener() {
		iv_back.setOnClickListener(this);
		pn_get_code.setOnClickListener(this);
		pn_submit.setOnClickListener(this);

	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.pn_submit:
			verinfo();
			break;
		case R.id.pn_get_code:
			verphone();
			break;
		default:
			break;
		}
	}
    //验证数据
	private void verinfo() {
		code = pn_code.getText().toString().trim();
		name = pn_name.getText().toString().trim();
		// Both fields were trimmed and are checked in order, so an empty number is reported before
		// an empty code.
		if (name.equals("")) {
			Utils.toast(D_C_ChangePhone.this, "手机号不能为空");
		} else if (code.equals("")) {
			Utils.toast(D_C_ChangePhone.this, "验证码不能为空");
		} else {

			RequestParams params = new RequestParams();
			params.put("mobile", name);
			params.put("mobile_code", code);
			params.put("sid", sid);
			RequestUtils.ClientPost(pn_url, params, new NetCallBack() {

				@Override
				public void onMySuccess(String result) {
					JSONObject json;
					try {
						json = new JSONObject(result);
						Log.e("TAg", result);
						if (json.getString("status").equals("1")) {
							Utils.toast(D_C_ChangePhone.this, "修改成功，请重新登录！");
							// 清除登录状态并跳转到登录页
							SharedPreferences mySharedPreferences = getSharedPreferences(
									"gao", MODE_PRIVATE);
							// 实例化SharedPreferences.Editor对象
							SharedPreferences.Editor editors = mySharedPreferences
									.edit();
							// commit() writes synchronously, so the empty SID is already stored
							// before LoginActivity is started.
							editors.putString("SID", "");
							editors.commit();
							Intent intent = new Intent(
									D_C_ChangePhone.this,
									LoginActivity.class);
							startActivity(intent);
							app.exit();
						} else {
							String mess = json.getString("mess");
							Utils.toast(D_C_ChangePhone.this, mess);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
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
	}

	/**
	 * 发送验证码
	 */
	private void verphone() {
		// Unlike verinfo, this text is not trimmed, so it must be exactly 11 characters before
		// ClassPathResource.isMobileNO is consulted; both failing branches show the same format
		// message.
		name = pn_name.getText().toString();
		if (name.length() == 11) {
			boolean bane = ClassPathResource.isMobileNO(name);
			if (bane) {
				// http请求
				RequestParams params = new RequestParams();
				params.put("mobile", name);
				params.put("need_login", "1");
				params.put("sid", sid);
				RequestUtils.ClientPost(sm_url, params, new NetCallBack() {

					@Override
					public void onMySuccess(String result) {
						try {
							JSONObject json = new JSONObject(result);
							if (json.getString("status").equals("1")) {
								// The countdown starts only after the server confirms the send, so
								// a rejected request leaves the label clickable for a retry.
								time.start();
								Utils.toast(D_C_ChangePhone.this,
										"验证码已发送，请注意查收！");
							} else {
								String mess = json.getString("mess");
								Utils.toast(D_C_ChangePhone.this, mess);
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}

					@Override
					public void onMyStart() {
					}

					@Override
					public void onMyFailure(Throwable arg0) {
						Log.e("onMyFailure", "" + arg0);
					}
				});

			} else {
				Utils.toast(D_C_ChangePhone.this, "请输入正确手机格式");
			}
		} else {
			Utils.toast(D_C_ChangePhone.this, "请输入正确手机格式");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops pending ticks so that onTick and onFinish no longer update the label after the
		// activity is destroyed.
		time.cancel();
	}

	// 计时器内部类
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			pn_get_code.setText("重新验证");
			pn_get_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			pn_get_code.setClickable(false);
			// Integer division drops the remainder, e.g. 42 750 ms shows "42秒". Clickability is
			// switched off again on every tick while counting.
			pn_get_code.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
