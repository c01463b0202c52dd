/*
 * Registers a new account by phone number in two requests: the code button checks the number and
 * asks the server to send a verification code, then the submit button posts the number, password,
 * code and invite code. init must run before listion, because listion attaches listeners to the
 * views that init looks up. A successful send starts a 60-second TimeCount that locks the code
 * button and shows the seconds left, and onDestroyView cancels it. A successful registration
 * stores the returned sid under the SID key in private shared preferences, opens MainTabActivity
 * and finishes the host activity.
 */
package com.selritra.vicam.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.selritra.vicam.AboutUsActivity;
import com.selritra.vicam.MainTabActivity;
import com.selritra.vicam.R;
import com.selritra.vicam.ui.ClassPathResource;
import com.selritra.vicam.utils.NetCallBack;
import com.selritra.vicam.utils.RequestUtils;
import com.selritra.vicam.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragment extends Fragment implements View.OnClickListener {
	TextView tv_info;
	View view;
	TextView rg_get_code;
	EditText rg_name, rg_code, rg_pwd, rg_ask;
	Button rg_submit;
	/**
	 * These four fields hold the last values read from the inputs. name is written both by the
	 * code button click and by verinfo.
	 */
	String name = "";
	String code = "";
	String pwd = "";
	String ask = "";
	String sm_url = "https://www.shop.example/Api/sendSMS";
	String rg_url = "https://www.shop.example/Api/reg";
    CheckBox cb;
	/**
	 * Created once in init and reused, so each start() restarts the countdown from the full 60
	 * seconds.
	 */
	private TimeCount time;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_register, null);
		init();
		listion();
		return view;

	}

	private void listion() {
		tv_info.setOnClickListener(this);
		rg_get_code.setOnClickListener(this);
		rg_submit.setOnClickListener(this);
		// A checked box masks the password and an unchecked box shows it as plain text.
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				 Log.e("isChecked", isChecked+"");
				if (isChecked){
					//设置显示为密码
					rg_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}else{
                    //设置显示为文本
					rg_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
				
				rg_pwd.postInvalidate();
				//切换后将EditText光标置于末尾
				CharSequence charSequence = rg_pwd.getText();
				if (charSequence instanceof Spannable) {
				Spannable spanText = (Spannable)charSequence;
					Selection.setSelection(spanText, charSequence.length()); 
				}
				
			}
		});
	}

	private void init() {
		// 获取到时间控件
		time = new TimeCount(60000, 1000);
		rg_get_code = (TextView) view.findViewById(R.id.rg_get_code);

		rg_name = (EditText) view.findViewById(R.id.rg_name);
		rg_code = (EditText) view.findViewById(R.id.rg_code);
		rg_pwd = (EditText) view.findViewById(R.id.rg_pwd);
		rg_ask = (EditText) view.findViewById(R.id.rg_ask);
		rg_submit = (Button) view.findViewById(R.id.rg_submit);

		tv_info = (TextView) view.findViewById(R.id.tv_info);
		cb = (CheckBox) view.findViewById(R.id.cb);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_info: {
			Intent intent3 = new Intent(getActivity(), AboutUsActivity.class);
			intent3.putExtra("SET", "6");
			startActivity(intent3);
		}
			break;
		case R.id.rg_get_code: {
			// This value is not trimmed, unlike in verinfo. A number with a trailing space has
			// length 12 and fails the length check in verphone.
			name = rg_name.getText().toString();
			verphone(name);
		}
			break;
		case R.id.rg_submit: {
			verinfo();
		}
			break;

		default:
			break;
		}

	}

	private void verinfo() {
		code = rg_code.getText().toString().trim();
		pwd = rg_pwd.getText().toString().trim();
		name = rg_name.getText().toString().trim();
		ask = rg_ask.getText().toString().trim();
		// Only the code and the password are required, checked in that order. The phone number is
		// not checked again here, and the invite code may be sent as an empty string.
		if (code.equals("")) {
			Utils.toast(getActivity(), "验证码不能为空");
		} else if (pwd.equals("")) {
			Utils.toast(getActivity(), "密码不能为空");
		} else {
			RequestParams params = new RequestParams();
			params.put("mobile", name);
			params.put("password", pwd);
			params.put("mobile_code", code);
			params.put("invite_code", ask);
			RequestUtils.ClientPost(rg_url, params, new NetCallBack() {

				@Override
				public void onMyFailure(Throwable arg0) {
				}

				@Override
				public void onMyStart() {
				}

				@Override
				public void onMySuccess(String result) {
					// getActivity() is null when the fragment was detached before the response
					// arrived. Returning here keeps the toast and preference calls from failing.
					if (getActivity() == null) {
						return;
					}
					try {
						JSONObject object = new JSONObject(result);
						String status = object.getString("status");
						// getString throws JSONException when a key is missing. That case is only
						// printed, so the user sees no message.
						if (status.equals("1")) {
							Utils.toast(getActivity(), "注册成功！");
							String sid = object.getString("sid");
							SharedPreferences mySharedPreferences = getActivity().getSharedPreferences("gao", Activity.MODE_PRIVATE);
							SharedPreferences.Editor editors = mySharedPreferences.edit();
							editors.putString("SID", sid);
							// commit() writes synchronously, so the SID is stored before
							// MainTabActivity starts and reads it.
							editors.commit();

							Intent intent = new Intent(getActivity(), MainTabActivity.class);
							intent.putExtra("SY", "0");
							startActivity(intent);
							// Finishing the host activity removes the registration screen from the
							// back stack.
							getActivity().finish();
						} else {
							String mess = object.getString("mess");
							Utils.toast(getActivity(), mess);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});

		}

	}

	private void verphone(String name) {
		// The number must be exactly 11 characters and must also pass isMobileNO. Both failures
		// show the same format message.
		if (name.length() == 11) {
			boolean bane = ClassPathResource.isMobileNO(name);
			if (bane) {
				RequestParams params = new RequestParams();

				params.put("mobile", name);
				params.put("need_login", "0");
				RequestUtils.ClientPost(sm_url, params, new NetCallBack() {

					@Override
					public void onMyFailure(Throwable arg0) {
						Log.e("onMyFailure", arg0 + "");
					}

					@Override
					public void onMyStart() {
					}

					@Override
					public void onMySuccess(String result) {
						Log.e("onMySuccess", result);
						if (getActivity() == null) {
							return;
						}

						try {
							JSONObject object = new JSONObject(result);
							String status = object.getString("status");
							if (status.equals("1")) {
								// The countdown, which locks the button, starts only after the
								// server reports status "1". A rejected request leaves the button
								// usable.
								time.start();
								Utils.toast(getActivity(), "验证码已发送，请注意查收！");
							} else {
								String mess = object.getString("mess");
								Utils.toast(getActivity(), mess);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});

			} else {
				Utils.toast(getActivity(), "请输入正确手机格式");
			}
		} else {
			Utils.toast(getActivity(), "请输入正确手机格式");
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancelling stops further onTick and onFinish calls from writing to views of a destroyed
		// layout.
		time.cancel();
	}

	/**
	 * Drives the code button while a resend is locked out, on the timer's own tick schedule.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// When the countdown ends the button gets new text and is clickable again.
			rg_get_code.setText("重新验证");
			rg_get_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Clickability is cleared on every tick and restored only in onFinish.
			rg_get_code.setClickable(false);
			rg_get_code.setText(millisUntilFinished / 1000 + "秒");
		}
	}

}
