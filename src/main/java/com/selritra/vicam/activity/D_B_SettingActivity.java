/*
 * Settings screen that routes clicks on a back arrow, a logout row, a cache-clearing row and five
 * information rows through widgetClick. The five information rows all open AboutUsActivity and
 * differ only in the "SET" extra, "1" through "5". Logout asks for confirmation first. EXIT then
 * posts to the logout endpoint and, only when the reply's status is "1", blanks the stored SID in
 * the "gao" preferences, opens LoginActivity, and calls the application's exit before finishing.
 * initWidet must run before Listener, because Listener registers this activity on the views that
 * initWidet looks up.
 */
package com.selritra.vicam.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selritra.vicam.AboutUsActivity;
import com.selritra.vicam.Application.MyApplication;
import com.selritra.vicam.BaseActivity;
import com.selritra.vicam.LoginActivity;
import com.selritra.vicam.R;
import com.selritra.vicam.utils.DataCleanManager;
import com.selritra.vicam.utils.NetCallBack;
import com.selritra.vicam.utils.RequestUtils;
import com.selritra.vicam.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class D_B_SettingActivity extends BaseActivity {
	ImageView iv_back;
	TextView tv_submit;
	TextView tv_about;
	TextView tv_jop;
	TextView iv_name, iv_prise;
	TextView tv_mianze;
	TextView tv_help;
	TextView tv_sore;
	LinearLayout dv_clean;
	MyApplication app;
	/**
	 * Logout endpoint; EXIT posts to it with null parameters, so this class sends no SID with the
	 * logout request.
	 */
	String url="https://www.app.example/Api/logout";
	@Override
	public void initWidet() {
		setContentView(R.layout.d_b_setting_layout);
		// Kept so that EXIT can call exit on the application after a successful logout.
		app=(MyApplication) getApplication();
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_about = (TextView) findViewById(R.id.tv_about);
		tv_jop = (TextView) findViewById(R.id.tv_jop);
		iv_name = (TextView) findViewById(R.id.iv_name);
		iv_prise = (TextView) findViewById(R.id.iv_prise);
		tv_mianze = (TextView) findViewById(R.id.tv_mianze);
		tv_help = (TextView) findViewById(R.id.tv_help);
		tv_sore = (TextView) findViewById(R.id.tv_sore);
		dv_clean = (LinearLayout)findViewById(R.id.dv_clean);
		// The title bar's right-hand text is hidden, and no listener is attached to it on this
		// screen.
		iv_prise.setVisibility(View.GONE);
		iv_name.setText("设置");
	}

	@Override
	public void Listener() {
		iv_back.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		tv_about.setOnClickListener(this);
		tv_jop.setOnClickListener(this);
		tv_mianze.setOnClickListener(this);
		tv_help.setOnClickListener(this);
		tv_sore.setOnClickListener(this);
		dv_clean.setOnClickListener(this);
	}

	@Override
	public void widgetClick(final View v) {
		// Each id registered in Listener has a case here; an unmatched id falls to default and
		// does nothing.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_submit:
			// Logout is not requested until the user presses the positive button; the negative
			// button's empty handler only lets the dialog close.
			new AlertDialog.Builder(D_B_SettingActivity.this).setTitle("确认")
					.setMessage("是否退出登录！")
					.setPositiveButton("是", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							EXIT();
						}
					}).setNegativeButton("否", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();
			break;
		case R.id.tv_about:
			// The SET string, here "1", is the only thing that separates the five rows that open
			// AboutUsActivity, so it is what tells them apart for the target screen.
			Intent intents = new Intent(D_B_SettingActivity.this,
					AboutUsActivity.class);
			intents.putExtra("SET", "1");
			startActivity(intents);
			break;
		case R.id.tv_jop:
			Intent intent = new Intent(D_B_SettingActivity.this,
					AboutUsActivity.class);
			intent.putExtra("SET", "2");
			startActivity(intent);
			break;
		case R.id.tv_mianze:
			Intent intentb = new Intent(D_B_SettingActivity.this,
					AboutUsActivity.class);
			intentb.putExtra("SET", "3");
			startActivity(intentb);
			break;
		case R.id.tv_help:
			Intent intent1 = new Intent(D_B_SettingActivity.this,
					AboutUsActivity.class);
			intent1.putExtra("SET", "4");
			startActivity(intent1);
			break;
		case R.id.tv_sore:
			Intent intent2 = new Intent(D_B_SettingActivity.this,
					AboutUsActivity.class);
			intent2.putExtra("SET", "5");
			startActivity(intent2);
			break;
		case R.id.dv_clean:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("是否清除缓存？");
			builder.setTitle("提示");
			// The positive button here carries the "否" label and only dismisses the dialog; the
			// clean runs from the negative button below, labelled "是".
			builder.setPositiveButton("否",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			builder.setNegativeButton("是",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Only cleanDatabases is called, and the success toast follows
							// directly without checking any result.
							DataCleanManager.cleanDatabases(D_B_SettingActivity.this);
							Toast.makeText(D_B_SettingActivity.this, "清除成功", Toast.LENGTH_SHORT).show();
						}
					});

			builder.create().show();
			break;
		default:
			break;
		}
	}

	private void EXIT() {
		// onMyStart and onMyFailure are empty, so a network failure leaves the user logged in with
		// no message. A reply that is not valid JSON, or that lacks "status", only has its stack
		// trace printed.
		RequestUtils.ClientPost(url, null, new NetCallBack() {
			@Override
			public void onMySuccess(String result) {
				try {
					JSONObject object=new JSONObject(result);
					String status=object.getString("status");
					// Only status "1" logs out; any other status shows the server's "mess" text
					// and keeps the session.
					if (status.equals("1")){
						Utils.toast(D_B_SettingActivity.this,"退出成功！");
						SharedPreferences mySharedPreferences= getSharedPreferences("gao", MODE_PRIVATE);
						SharedPreferences.Editor editors = mySharedPreferences.edit();
						// The card and upgrade screens read SID from these same "gao" preferences
						// and post it with their requests, so blanking it ends the session for
						// them; commit writes it synchronously before LoginActivity starts.
						editors.putString("SID", "");
						editors.commit();
						Intent intent=new Intent(D_B_SettingActivity.this,LoginActivity.class);
						startActivity(intent);
						app.exit();
						D_B_SettingActivity.this.finish();
					}else {
						String mess=object.getString("mess");
						Utils.toast(D_B_SettingActivity.this,mess);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onMyStart() {

			}

			@Override
			public void onMyFailure(Throwable throwable) {

			}
		});
	}
}
