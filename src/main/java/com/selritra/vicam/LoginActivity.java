/*
 * Hosts the login and registration fragments in a two-page ViewPager. Tapping a tab switches the
 * page, and swiping restyles the tabs through variation. A connectivity-change receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.selritra.vicam;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritra.vicam.Application.MyApplication;
import com.selritra.vicam.adapter.vpAdapter;
import com.selritra.vicam.fragment.LoginFragment;
import com.selritra.vicam.fragment.RegisterFragment;
import com.selritra.vicam.receiver.NetReceiver;
import com.selritra.vicam.utils.LoadingDialog;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class LoginActivity extends FragmentActivity implements View.OnClickListener{

	private ViewPager vp1;
	private FrameLayout frame_login,frame_regiter;
	TextView tv_login,tv_register;
	NetReceiver mReceiver=new NetReceiver();
	IntentFilter mFilter=new IntentFilter();
	Boolean b=true;
	LinearLayout rl_anim1;
	LoadingDialog dialog;
	MyApplication app;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.m_login_layout);
		// Registered on creation and unregistered in onDestroy, so the two calls must stay paired.
		mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(mReceiver, mFilter);
		initView();
		initData();
	}

	private void initView() {
		vp1=(ViewPager)findViewById(R.id.vp1);
		frame_login=(FrameLayout)findViewById(R.id.frame_login);
		frame_regiter=(FrameLayout)findViewById(R.id.frame_regiter);
		tv_login=(TextView)findViewById(R.id.tv_login);
		tv_register=(TextView)findViewById(R.id.tv_register);
		rl_anim1=(LinearLayout)findViewById(R.id.rl_anim1);
		app=(MyApplication) this.getApplication();
       	app.addActivity(this);
		frame_login.setOnClickListener(this);
		frame_regiter.setOnClickListener(this);
	
	}

	public void initData() {
		// Insertion order fixes the page indices: 0 is login and 1 is register, matching variation
		// and onClick.
		ArrayList<Fragment> list=new ArrayList<Fragment>();
		LoginFragment loginFragment=new LoginFragment();
		RegisterFragment registerFragment=new RegisterFragment();
		list.add(loginFragment);
		list.add(registerFragment);
		vpAdapter adpter=new vpAdapter(getSupportFragmentManager(),list,this);
		vp1.setAdapter(adpter);
		vp1.setCurrentItem(0);
		vp1.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
		
			// Keeps the tab backgrounds in step when the user swipes between pages.
			public void onPageSelected(int arg0) {
				variation(arg0);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	
	/**
	 * A position other than 0 or 1 leaves both backgrounds unchanged.
	 */
	protected void variation(int position) {
		switch (position) {
		case 0:
			tv_login.setBackgroundResource(R.drawable.login_in);
			tv_register.setBackgroundResource(R.drawable.register);
			break;
		case 1:
			tv_login.setBackgroundResource(R.drawable.login);
			tv_register.setBackgroundResource(R.drawable.register_in);
			break;
			

		default:
			break;
		}
	}


	@Override
	public void onClick(View v) {
		// Sets the page and the same backgrounds variation would set. setCurrentItem also triggers
		// onPageSelected when the page actually changes.
		switch (v.getId()) {
		case R.id.frame_login:
			vp1.setCurrentItem(0);
			tv_login.setBackgroundResource(R.drawable.login_in);
			tv_register.setBackgroundResource(R.drawable.register);
			break;
		case R.id.frame_regiter:
			vp1.setCurrentItem(1);
			tv_login.setBackgroundResource(R.drawable.login);
			tv_register.setBackgroundResource(R.drawable.register_in);
			break;

		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this call the receiver registered in onCreate would outlive the activity.
		unregisterReceiver(mReceiver);
		
	}
	
}
