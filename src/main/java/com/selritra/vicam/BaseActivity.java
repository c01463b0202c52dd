/*
 * Base for the app's activities. onCreate hides the title bar, registers the activity with
 * MyApplication, calls initWidet, registers a NetReceiver for connectivity changes, and then calls
 * Listener, so views must be found in initWidet before Listener attaches to them. Every click is
 * routed to widgetClick, and the receiver is unregistered in onDestroy.
 */
package com.selritra.vicam;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.selritra.vicam.Application.MyApplication;
import com.selritra.vicam.receiver.NetReceiver;

/**
 * 所有Activity的基类
 */
public abstract class  BaseActivity extends Activity implements OnClickListener {
	NetReceiver mReceiver = new NetReceiver();
	IntentFilter mFilter = new IntentFilter();
	MyApplication app;

	@Override
	public void onClick(View v) {
		widgetClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		app =(MyApplication)getApplication();
		app.addActivity(this);
		initWidet();

		mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(mReceiver, mFilter);
		Listener();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		unregisterReceiver(mReceiver);
	}

	/**
	 * 初始化控件
	 */
	public abstract void initWidet();
	
	/**
	 * 设置控件Listener
	 */
	public abstract void Listener();

	/**
	 * UI 控件点击事件处理
	 *
	 * @param v
	 */
	public abstract void widgetClick(View v);
}
