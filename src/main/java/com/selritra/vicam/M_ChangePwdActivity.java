/*
 * Runs a password change verified by an SMS code. Tapping the code view calls verphone, which
 * accepts only an 11-character number that ClassPathResource.isMobileNO approves. It posts that
 * number with need_login "1" and the stored SID to sm_url, and on status "1" starts the 60-second
 * TimeCount that locks the code view. Tapping submit calls verinfo, which requires a non-empty
 * code and password and posts them with the number and SID to cp_url. On status "1" it blanks the
 * stored SID, opens LoginActivity and calls app.exit(). Both requests send the sid that initWidet
 * reads from the "gao" preferences.
 */
package com.selritra.vicam;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.selritra.vicam.Application.MyApplication;
import com.selritra.vicam.ui.ClassPathResource;
import com.selritra.vicam.utils.NetCallBack;
import com.selritra.vicam.utils.RequestUtils;
import com.selritra.vicam.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class M_ChangePwdActivity extends BaseActivity {
	ImageView iv_back;
	TextView tv_name, cp_get_code;
	EditText cp_name, cp_code, cp_pwd;
	Button cp_submit;

	MyApplication app;
	CheckBox cb1;
	String name = "", code = "", pwd = "", ask = "";
	String sm_url = "https://www.app-server.example/Api/sendSMS";
	String cp_url = "https://www.app-server.example/Api/modify_password";
	/**
	 * Shared by verphone, which starts it once a code is sent, and onDestroy, which cancels it.
	 */
	private TimeCount time;
	String sid = "";

	@Override
	public void initWidet() {
		setContentView(R.layout.m_change_pwd_layout);
		SharedPreferences mySharedPreferences = getSharedPreferences("gao",
				Activity.MODE_PRIVATE);
		// Holds an empty string when no session is stored, and is sent as-is in both requests.
		sid = mySharedPreferences.getString("SID", "");
		app = (MyApplication) getApplication();
		iv_back = (ImageView) findViewById(R.id.iv_back);

		// 60000 ms in total with a tick every 1000 ms, so the code view counts down about once a
		// second for one minute.
		time = new TimeCount(60000, 1000);

		cp_get_code = (TextView) findViewById(R.id.cp_get_code);

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText("修改密码");
		cp_name = (EditText) findViewById(R.id.cp_name);
		cp_code = (EditText) findViewById(R.id.cp_code);
		cp_pwd = (EditText) findViewById(R.id.cp_pwd);
		cp_submit = (Button) findViewById(R.id.cp_submit);
		cb1 = (CheckBox) findViewById(R.id.cb1);
	}

	@Override
	public void Listener() {
		iv_back.setOnClickListener(this);
		cp_get_code.setOnClickListener(this);
		cp_submit.setOnClickListener(this);
		cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				Log.e("isChecked", isChecked + "");
				// Checked masks the characters; unchecked shows them as typed.
				if (isChecked) {
					cp_pwd.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
				} else {
					cp_pwd.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
				}
				cp_pwd.postInvalidate();
				// Swapping the transformation method can move the cursor, so the selection is put
				// back after the last character; only a Spannable text can hold that selection.
				CharSequence charSequence = cp_pwd.getText();
				if (charSequence instanceof Spannable) {
					Spannable spanText = (Spannable) charSequence;
					Selection.setSelection(spanText, charSequence.length());
				}
			}
		});
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.cp_get_code:
			verphone();
			break;
		case R.id.cp_submit:
			verinfo();

			break;
		}

	}

	private void verinfo() {
		code = cp_code.getText().toString().trim();
		pwd = cp_pwd.getText().toString().trim();

		name = cp_name.getText().toString().trim();
		Log.e("pwd", "pwd" + ask);
		// The code is checked before the password, so with both fields empty only the code message
		// is shown.
		if (code.equals("")) {
			Utils.toast(M_ChangePwdActivity.this, "验证码不能为空");
		} else if (pwd.equals("")) {
			Utils.toast(M_ChangePwdActivity.this, "密码不能为空");
		} else {

			RequestParams params = new RequestParams();
			params.put("mobile", name);
			params.put("mobile_code", code);
			params.put("password", pwd);
			params.put("sid", sid);
			RequestUtils.ClientPost(cp_url, params, new NetCallBack() {
				@Override
				public void onMyFailure(Throwable error) {

				}

				@Override
				public void onMyStart() {

				}

				@Override
				public void onMySuccess(String result) {

					try {
						JSONObject object = new JSONObject(result);
						String msg = object.getString("status");
						// The status is compared as the string "1"; any other value shows the
						// server's "mess" text instead.
						if (msg.equals("1")) {

							Utils.toast(M_ChangePwdActivity.this,
									"修改成功，请重新登录！");
							SharedPreferences mySharedPreferences = getSharedPreferences(
									"gao", Activity.MODE_PRIVATE);
							SharedPreferences.Editor editors = mySharedPreferences
									.edit();
							// SID is overwritten with an empty string and committed synchronously
							// before LoginActivity is started.
							editors.putString("SID", "");
							editors.commit();
							Intent intent = new Intent(
									M_ChangePwdActivity.this,
									LoginActivity.class);
							startActivity(intent);
							app.exit();

						} else {

							String mess = object.getString("mess");
							Utils.toast(M_ChangePwdActivity.this, mess);

						}

					} catch (JSONException e) {
						// A reply that is not JSON or lacks "status" or "mess" is only logged, and
						// the user sees no message.
						e.printStackTrace();
					}

				}
			});

		}

	}

	private void verphone() {

		name = cp_name.getText().toString();
		// The length test runs first, so a 10-character entry is rejected without calling
		// isMobileNO; both failures show the same format message.
		if (name.length() == 11) {

			boolean b;
			b = ClassPathResource.isMobileNO(name);
			if (b) {
				RequestParams params = new RequestParams();
				params.put("mobile", name);
				params.put("need_login", "1");
				params.put("sid", sid);
				RequestUtils.ClientPost(sm_url, params, new NetCallBack() {

					@Override
					public void onMySuccess(String result) {
						Log.e("onMySuccess", result);

						try {
							JSONObject object = new JSONObject(result);
							String msg = object.getString("status");
							if (msg.equals("1")) {
								// Started only on status "1", so a refused request leaves the code
								// view clickable.
								time.start();// 启动倒计时发送验证码

								Utils.toast(M_ChangePwdActivity.this,
										"验证码已发送，请注意查收！");

							} else {
								String mess = object.getString("mess");
								Utils.toast(M_ChangePwdActivity.this, mess);

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onMyStart() {

					}

					@Override
					public void onMyFailure(Throwable error) {
						Log.e("onMyFailure", error + "");
					}
				});
			} else {
				Utils.toast(M_ChangePwdActivity.this, "请输入正确手机格式");

			}
		} else {
			Utils.toast(M_ChangePwdActivity.this, "请输入正确手机格式");

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops pending ticks so they no longer update cp_get_code once the activity is destroyed.
		time.cancel();
	}

	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores clickability and the retry label once the full minute has elapsed.
			cp_get_code.setText("重新验证");
			cp_get_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			cp_get_code.setClickable(false);
			// Integer division truncates, so 42500 ms left shows "42秒"; clickability is switched
			// off again on every tick.
			cp_get_code.setText(millisUntilFinished / 1000 + "秒");

		}
	}
}
