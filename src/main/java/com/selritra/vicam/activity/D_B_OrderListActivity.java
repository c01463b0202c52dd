/*
 * Hosts four order fragments in a swipeable ViewPager under a row of four tab labels, opening on
 * the tab whose index arrives as the "STY" string extra. Tapping a tab frame or swiping selects a
 * page, and the selected tab's label gets the text_color colour while the others get back. A
 * NetReceiver listens for connectivity broadcasts from onCreate until onDestroy. Both the header
 * back button and the hardware back key open MainTabActivity with "SY" set to "3" and finish this
 * activity.
 */
package com.selritra.vicam.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritra.vicam.MainTabActivity;
import com.selritra.vicam.R;
import com.selritra.vicam.adapter.vpAdapter;
import com.selritra.vicam.fragment.Order01Fragment;
import com.selritra.vicam.fragment.Order02Fragment;
import com.selritra.vicam.fragment.Order03Fragment;
import com.selritra.vicam.fragment.Order04Fragment;
import com.selritra.vicam.receiver.NetReceiver;
import com.selritra.vicam.utils.LoadingDialog;

import java.util.ArrayList;

public class D_B_OrderListActivity extends FragmentActivity implements View.OnClickListener {
	private ViewPager vip;
	private FrameLayout frame01, frame02, frame03, frame04;
	TextView tv_tab1, tv_tab2, tv_tab3, tv_tab4, iv_name, iv_prise;
	RelativeLayout rl_anim;
	ImageView ll_center_main,iv_back;
	LoadingDialog dialog;
	NetReceiver mReceiver = new NetReceiver();
	/**
	 * Filled with the connectivity action in onCreate before the receiver is registered with it.
	 */
	IntentFilter mFilter = new IntentFilter();
	Boolean isLoaded = true;
	int startTab=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.d_b_order_list_layout);
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered here and unregistered in onDestroy, so the two calls stay paired over the
		// activity's life.
		this.registerReceiver(mReceiver, mFilter);
		String tabExtra = getIntent().getStringExtra("STY");
		// The extra must be a decimal integer string: Integer.valueOf throws NumberFormatException
		// on a missing or non-numeric value, which aborts onCreate. For example, "2" opens the
		// third tab.
		startTab = Integer.valueOf(tabExtra);
		// initView must run first, because listion and initData use the views it looks up.
		initView();
		listion();
		initData();
	}

	private void listion() {
		iv_back.setOnClickListener(this);
	}

	private void initView() {
		vip = (ViewPager) findViewById(R.id.vip);
		frame01 = (FrameLayout) findViewById(R.id.frame01);
		frame02 = (FrameLayout) findViewById(R.id.frame02);
		frame03 = (FrameLayout) findViewById(R.id.frame03);
		frame04 = (FrameLayout) findViewById(R.id.frame04);
		tv_tab1 = (TextView) findViewById(R.id.tv_tab1);
		tv_tab2 = (TextView) findViewById(R.id.tv_tab2);
		tv_tab3 = (TextView) findViewById(R.id.tv_tab3);
		tv_tab4 = (TextView) findViewById(R.id.tv_tab4);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_name = (TextView) findViewById(R.id.tv_name);
		iv_name.setText("订单");
		rl_anim = (RelativeLayout) findViewById(R.id.rl_anim);
		frame01.setOnClickListener(this);
		frame02.setOnClickListener(this);
		frame03.setOnClickListener(this);
		frame04.setOnClickListener(this);
	}

	public void initData() {
		// The list order fixes the page index: Order01Fragment is page 0 and Order04Fragment page
		// 3, matching tv_tab1 to tv_tab4.
		ArrayList<Fragment> list = new ArrayList<Fragment>();
		Order01Fragment order01Fragment = new Order01Fragment();
		Order02Fragment order02Fragment = new Order02Fragment();
		Order03Fragment order03Fragment = new Order03Fragment();
		Order04Fragment order04Fragment = new Order04Fragment();
		list.add(order01Fragment);
		list.add(order02Fragment);
		list.add(order03Fragment);
		list.add(order04Fragment);
		vpAdapter adpter = new vpAdapter(getSupportFragmentManager(), list, this);
		vip.setAdapter(adpter);
		vip.setCurrentItem(startTab);
		// The page listener is attached only below, so it does not see this first selection; this
		// call colours the starting tab directly.
		variation(startTab);
		vip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int arg0) {
				variation(arg0);
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * Colours exactly one label with text_color and the other three with back, chosen by page
	 * index; an index outside 0 to 3 leaves every colour unchanged.
	 */
	protected void variation(int arg0) {
		switch (arg0) {
		case 0:
			tv_tab1.setTextColor(getResources().getColor(R.color.text_color));
			tv_tab2.setTextColor(getResources().getColor(R.color.back));
			tv_tab3.setTextColor(getResources().getColor(R.color.back));
			tv_tab4.setTextColor(getResources().getColor(R.color.back));
			break;
		case 1:
			tv_tab1.setTextColor(getResources().getColor(R.color.back));
			tv_tab2.setTextColor(getResources().getColor(R.color.text_color));
			tv_tab3.setTextColor(getResources().getColor(R.color.back));
			tv_tab4.setTextColor(getResources().getColor(R.color.back));
			break;
		case 2:
			tv_tab1.setTextColor(getResources().getColor(R.color.back));
			tv_tab2.setTextColor(getResources().getColor(R.color.back));
			tv_tab3.setTextColor(getResources().getColor(R.color.text_color));
			tv_tab4.setTextColor(getResources().getColor(R.color.back));
			break;
		case 3:
			tv_tab1.setTextColor(getResources().getColor(R.color.back));
			tv_tab2.setTextColor(getResources().getColor(R.color.back));
			tv_tab3.setTextColor(getResources().getColor(R.color.back));
			tv_tab4.setTextColor(getResources().getColor(R.color.text_color));
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			Intent intent = new Intent(D_B_OrderListActivity.this, MainTabActivity.class);
			intent.putExtra("SY", "3");
			startActivity(intent);
			finish();
			break;
		// Each frame case selects its page and sets the same colours variation would for that
		// index, so the header matches the chosen page at once.
		case R.id.frame01:
			vip.setCurrentItem(0);
			tv_tab1.setTextColor(getResources().getColor(R.color.text_color));
			tv_tab2.setTextColor(getResources().getColor(R.color.back));
			tv_tab3.setTextColor(getResources().getColor(R.color.back));
			tv_tab4.setTextColor(getResources().getColor(R.color.back));
			break;
		case R.id.frame02:
			vip.setCurrentItem(1);
			tv_tab1.setTextColor(getResources().getColor(R.color.back));
			tv_tab2.setTextColor(getResources().getColor(R.color.text_color));
			tv_tab3.setTextColor(getResources().getColor(R.color.back));
			tv_tab4.setTextColor(getResources().getColor(R.color.back));
			break;
		case R.id.frame03:
			vip.setCurrentItem(2);
			tv_tab1.setTextColor(getResources().getColor(R.color.back));
			tv_tab2.setTextColor(getResources().getColor(R.color.back));
			tv_tab3.setTextColor(getResources().getColor(R.color.text_color));
			tv_tab4.setTextColor(getResources().getColor(R.color.back));
			break;
		case R.id.frame04:
			vip.setCurrentItem(3);
			tv_tab1.setTextColor(getResources().getColor(R.color.back));
			tv_tab2.setTextColor(getResources().getColor(R.color.back));
			tv_tab3.setTextColor(getResources().getColor(R.color.back));
			tv_tab4.setTextColor(getResources().getColor(R.color.text_color));
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a back press is handled, so a held key does not open
		// MainTabActivity repeatedly; other keys and repeats go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent(D_B_OrderListActivity.this, MainTabActivity.class);
			intent.putExtra("SY", "3");
			startActivity(intent);
			finish();
			// Returning true consumes the event, so the default back behaviour does not also run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so the receiver stops getting broadcasts once
		// the activity is gone.
		this.unregisterReceiver(mReceiver);
	}

}
