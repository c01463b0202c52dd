/*
 * Resets a password in two steps. The get-code control posts the phone number to the SMS endpoint,
 * and on status "1" starts a 60-second countdown that keeps that control unclickable. Submit then
 * validates the code, the password and its confirmation, and posts mobile, code and password to
 * the reset endpoint, closing the screen on status "1". Both replies are JSON, and any other
 * status shows the server's "mess" text as a toast.
 */
package com.selritra.vicam;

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

public class ForgetActivity extends BaseActivity {
	ImageView iv_back;
	TextView fg_get_code;
	EditText fg_name,fg_code,fg_pwd,fg_ask;
	/**
	 * These hold the last values read from the inputs, and verinfo and verphone overwrite them on
	 * every click.
	 */
	String name="",code="",pwd="",ask="";
	Button fg_submit;
	/**
	 * The countdown is started by verphone's success callback and cancelled in onDestroy.
	 */
	private TimeCount time;
	
	String sm_url="https://api.app.example/Api/sendSMS";
	String fg_url="https://api.app.example/Api/lost_password";
	@Override
	public void initWidet() {
		setContentView(R.layout.m_forget_layout);
		iv_back=(ImageView)findViewById(R.id.iv_back);
		// A 60000 ms total with a 1000 ms tick gives roughly sixty one-second updates. The timer
		// is built here so it exists before any click can start it.
		time = new TimeCount(60000,1000); 
		fg_get_code=(TextView)findViewById(R.id.fg_get_code);
		fg_name=(EditText)findViewById(R.id.fg_name);//手机号
		fg_code=(EditText)findViewById(R.id.fg_code);//验证码
		fg_pwd=(EditText)findViewById(R.id.fg_pwd);
		fg_ask=(EditText)findViewById(R.id.fg_ask);//确认密码
		fg_submit=(Button)findViewById(R.id.fg_submit);
		
	}

	
	
	@Override
	public void Listener() {
		iv_back.setOnClickListener(this);
		fg_get_code.setOnClickListener(this);
		fg_submit.setOnClickListener(this);
	}

	@Override
	public void widgetClick(View v) {
		// Routes clicks from the three views registered in Listener.
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			break;
		case R.id.fg_get_code:
			verphone();
			break;
		case R.id.fg_submit:
			verinfo();
			break;

		default:
			break;
		}
	}

	/**
	 * Checks run in order: empty code, then empty password, then password against confirmation.
	 * Only when all pass is the request posted. Inputs are trimmed, so text made only of spaces
	 * counts as empty.
	 */
	private void verinfo() {
		code=fg_code.getText().toString().trim();
		pwd=fg_pwd.getText().toString().trim();
		name=fg_name.getText().toString().trim();
		ask=fg_ask.getText().toString().trim();
			if(code.equals("")){
				Utils.toast(this, "验证码不能为空");
			}else if(pwd.equals("")){
				Utils.toast(this, "密码不能为空");
			}else if(pwd.equals(ask)){
				RequestParams params=new RequestParams();
				
				params.put("mobile",name );
				params.put("mobile_code", code);
				params.put("password",pwd );
				
				RequestUtils.ClientPost(fg_url, params, new NetCallBack() {
					
					@Override
					public void onMyFailure(Throwable error) {
					}
					
					@Override
					public void onMyStart() {
					}
					
					@Override
					public void onMySuccess(String result) {
						try {
							JSONObject object=new JSONObject(result);
							Log.e("TAg", result);
							// A missing "status" or "mess" key throws JSONException, which is only
							// printed, so no toast appears.
							if (object.getString("status").equals("1")) {
								Utils.toast(ForgetActivity.this, "修改成功！");
								finish();
							}else{
								 String mess=object.getString("mess");
								 Utils.toast(ForgetActivity.this, mess);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}else{
				Utils.toast(this, "两次密码不一致");
			}
	}

	/**
	 * The number is not trimmed and must be exactly 11 characters and also pass
	 * ClassPathResource.isMobileNO. Both failures show the same format toast. A valid number is
	 * posted together with need_login "0".
	 */
	private void verphone() {
		name=fg_name.getText().toString();
		int length=name.length();
		if(length==11){
			boolean bane=ClassPathResource.isMobileNO(name);
			if (bane) {
				RequestParams params=new RequestParams();
				params.put("mobile", name);
				params.put("need_login","0");
				RequestUtils.ClientPost(sm_url, params, new NetCallBack() {
					
					@Override
					public void onMyFailure(Throwable error) {
						Log.e("onMyFailure", error+"");
					}
					
					@Override
					public void onMyStart() {
					}
					
					@Override
					public void onMySuccess(String result) {
						Log.e("onMySuccess", result);
						try {
							JSONObject object=new JSONObject(result);
							if (object.getString("status").equals("1")) {
								// The countdown starts only after the server confirms the send, so
								// a rejected request leaves the control clickable.
								time.start(); 
								Utils.toast(ForgetActivity.this, "验证码已发送，请注意查收！");
							}else{
								 String mess=object.getString("mess");
								 Utils.toast(ForgetActivity.this, mess);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				
			}else{
				Utils.toast(this, "请输入正确手机格式");
			}
		}else{
			Utils.toast(this, "请输入正确手机格式");
		}		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops pending ticks from writing to the views of a destroyed screen.
		time.cancel();
	}

	/* 定义一个倒计时的内部类 */ 
	class TimeCount extends CountDownTimer 
	{ 
		public TimeCount(long millisInFuture, long countDownInterval) 
		{ 
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔 
		} 
		/**
		 * Restores the control's text and makes it clickable again, so a new code can be
		 * requested.
		 */
		@Override 
		public void onFinish() 
		{//计时完毕时触发 
			fg_get_code.setText("重新验证"); 
			fg_get_code.setClickable(true); 
		} 
		/**
		 * Each tick disables the control and shows whole seconds left. Integer division floors the
		 * value, so 59400 ms shows 59.
		 */
		@Override 
		public void onTick(long millisUntilFinished)
		{//计时过程显示 
			fg_get_code.setClickable(false); 
			fg_get_code.setText(millisUntilFinished /1000 +"秒"); 
		} 
	}
}
