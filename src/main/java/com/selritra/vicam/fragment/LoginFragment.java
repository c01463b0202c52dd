/*
 * Login form that checks the mobile number format and that the password is not empty, then posts
 * both to the login endpoint. On status "1" it saves the returned sid in the "gao" preferences
 * under "SID", where FindFragment reads it, then opens MainTabActivity and finishes the host
 * activity; any other status shows the server's "mess" text as a toast.
 */
package com.selritra.vicam.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.selritra.vicam.ForgetActivity;
import com.selritra.vicam.MainTabActivity;
import com.selritra.vicam.R;
import com.selritra.vicam.ui.ClassPathResource;
import com.selritra.vicam.utils.NetCallBack;
import com.selritra.vicam.utils.RequestUtils;
import com.selritra.vicam.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends Fragment implements View.OnClickListener {
	View view;
	EditText et_name,et_pwd;
	Button btn_submit,btn_forget;
	String name="",pwd="";
	String url="https://www.app-server.example/Api/login";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_login, null);
		init();
		listion();
		return view;
	}
	private void listion() {
		btn_submit.setOnClickListener(this);
		btn_forget.setOnClickListener(this);
	}
	private void init() {
		et_name=(EditText) view.findViewById(R.id.et_name);
		et_pwd=(EditText) view.findViewById(R.id.et_pwd);
		btn_submit=(Button) view.findViewById(R.id.btn_submit);
		btn_forget=(Button) view.findViewById(R.id.btn_forget);
	}
	/**
	 * The submit button runs validation and login, and the forget button opens ForgetActivity.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_submit:
				verinfo();
				break;
			case R.id.btn_forget:
				Intent intent=new Intent(getActivity(),ForgetActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}
	private void verinfo() {
		// Both values are trimmed, so a password made only of spaces counts as empty.
		name=et_name.getText().toString().trim();
		pwd=et_pwd.getText().toString().trim();
		boolean bane=ClassPathResource.isMobileNO(name);
		// The phone check comes first and returns early, so the user sees at most one error toast
		// per tap.
		if(!bane){
			Utils.toast(getActivity(), "手机格式不正确！");
			return;
		}
		if(pwd.equals("")){
			Utils.toast(getActivity(), "密码不能为空！");
		}else{
			RequestParams params=new RequestParams();
			params.put("mobile", name);
			params.put("password", pwd);
			RequestUtils.ClientPost(url, params, new NetCallBack() {
				public void onMyStart() {
				}
				public void onMyFailure(Throwable arg0) {
				}
				@Override
				public void onMySuccess(String result) {
					// The reply can arrive after the fragment has been detached, and the toast,
					// preferences and intents below all need a live activity.
					if (getActivity() == null) {
						return;
					}
					try {
						JSONObject object = new JSONObject(result);
						String status=object.getString("status");
						if(status.equals("1")){
							Utils.toast(getActivity(), "登陆成功！");
							String sid=object.getString("sid");
							SharedPreferences mySharedPreferences = getActivity().getSharedPreferences("gao",Activity.MODE_PRIVATE);    
							SharedPreferences.Editor editors = mySharedPreferences.edit();    
							editors.putString("SID", sid);
							// commit writes the preferences before it returns, so SID is stored
							// before the next screen starts and reads it.
							editors.commit();
							Intent intent=new Intent(getActivity(),MainTabActivity.class);
							intent.putExtra("SY", "0");
							startActivity(intent);
							// Finishing the host activity means that pressing back from the main
							// screen does not return to the login form.
							getActivity().finish();
						}else{
							String mess=object.getString("mess");
							Utils.toast(getActivity(), mess);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
}
