/*
 * Hosts four fragments in a NoScrollViewPager under a bar of four tab frames, and listens for
 * connectivity changes while it exists. onCreate reads the start page from the "SY" intent extra
 * and registers mReceiver for CONNECTIVITY_ACTION. It then calls initView, which binds views and
 * click listeners, and initData, which builds the pager and highlights the start tab. Pages and
 * tab views are paired by position: page 0 (TripFragment) lights ig_tab3 and tv_tab3, page 1
 * (MainFragment) ig_tab1, page 2 (FindFragment) ig_tab2 and page 3 (SetFragment) ig_tab4. onClick
 * keeps the pager page, icons and text colours in step, and onDestroy unregisters the receiver.
 */
package com.selritra.vicam;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritra.vicam.Application.MyApplication;
import com.selritra.vicam.adapter.vpAdapter;
import com.selritra.vicam.fragment.FindFragment;
import com.selritra.vicam.fragment.MainFragment;
import com.selritra.vicam.fragment.SetFragment;
import com.selritra.vicam.fragment.TripFragment;
import com.selritra.vicam.receiver.NetReceiver;
import com.selritra.vicam.ui.NoScrollViewPager;
import com.selritra.vicam.utils.LoadingDialog;

import java.util.ArrayList;

/**
 * 主页
 */
@SuppressLint("NewApi")
public class MainTabActivity extends FragmentActivity implements
		OnClickListener {

	RelativeLayout rl_anim;
	LoadingDialog dialog;
	private NoScrollViewPager vp;

	private FrameLayout frame_trip;
	private FrameLayout frame_main;
	private FrameLayout frame_find;
	private FrameLayout frame_set;
	

	TextView tv_tab1, tv_tab2, tv_tab3, tv_tab4;
	ImageView ig_tab1, ig_tab2, ig_tab3, ig_tab4;
	ImageView ll_center_main;
	MyApplication app;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
		setContentView(R.layout.activity_main);
		// The extra must hold a decimal integer, since Integer.valueOf throws
		// NumberFormatException on a missing or non-numeric value; the start page is fixed before
		// any view is bound.
		String syExtra = getIntent().getStringExtra("SY");
		startTab=Integer.valueOf(syExtra);
		// mFilter and mReceiver are field initializers, so they already exist here although they
		// are declared further down.
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);//接受网络改变通知
		registerReceiver(mReceiver, mFilter);
		// initView must come first because initData uses vp and the tab icons that it binds.
		initView();
		initData();

	}

	private void initView() {
		vp = (NoScrollViewPager) findViewById(R.id.vp);
		app = (MyApplication) getApplication();
		app.addActivity(this);
		frame_main = (FrameLayout) findViewById(R.id.frame_main);
		frame_find = (FrameLayout) findViewById(R.id.frame_find);
		frame_set = (FrameLayout) findViewById(R.id.frame_set);
		frame_trip = (FrameLayout) findViewById(R.id.frame_trip);
		tv_tab1 = (TextView) findViewById(R.id.tv_tab1);
		tv_tab2 = (TextView) findViewById(R.id.tv_tab2);
		tv_tab3 = (TextView) findViewById(R.id.tv_tab3);
		tv_tab4 = (TextView) findViewById(R.id.tv_tab4);
		ig_tab1 = (ImageView) findViewById(R.id.ig_tab1);
		ig_tab2 = (ImageView) findViewById(R.id.ig_tab2);
		ig_tab3 = (ImageView) findViewById(R.id.ig_tab3);
		ig_tab4 = (ImageView) findViewById(R.id.ig_tab4);
		rl_anim = (RelativeLayout) findViewById(R.id.rl_anim);

		frame_trip.setOnClickListener(this);
		frame_main.setOnClickListener(this);
		frame_find.setOnClickListener(this);
		frame_set.setOnClickListener(this);
		SharedPreferences mySharedPreferences = getSharedPreferences("gao", Activity.MODE_PRIVATE);
		mySharedPreferences.getString("SID", "");

	}

	public void initData() {
		// The list order sets the page indices that onClick and variation depend on: Trip 0, Main
		// 1, Find 2, Set 3.
		ArrayList<Fragment> list=new ArrayList<>();
		TripFragment tf=new TripFragment();
		FindFragment ff=new FindFragment();

		MainFragment mf=new MainFragment();
		SetFragment altf=new SetFragment();
		list.add(tf);
		list.add(mf);		
		list.add(ff);
		list.add(altf);
		vpAdapter adpter=new vpAdapter(getSupportFragmentManager(), list, this);
		vp.setAdapter(adpter);
		
		// Called after setAdapter so that the page exists; for example, an "SY" of "2" opens
		// FindFragment.
		vp.setCurrentItem(startTab);

		// Only icons are set here; the text colours keep their layout values until a tab is
		// clicked.
		variation(startTab);
	}

	/**
	 * Each case gives the selected tab its highlighted drawable (icon_menu8, icon_menu1,
	 * icon_menu4 or icon_menu6) and the other three their plain ones; a position outside 0 to 3
	 * changes nothing.
	 */
	protected void variation(int posion) {
		switch (posion) {
		case 0:
			ig_tab3.setImageResource(R.drawable.icon_menu8);
			ig_tab1.setImageResource(R.drawable.icon_menu2);
			ig_tab2.setImageResource(R.drawable.icon_menu3);
			ig_tab4.setImageResource(R.drawable.icon_menu5);
			break;

		case 1:
			ig_tab3.setImageResource(R.drawable.icon_menu7);
			ig_tab1.setImageResource(R.drawable.icon_menu1);
			ig_tab2.setImageResource(R.drawable.icon_menu3);
			ig_tab4.setImageResource(R.drawable.icon_menu5);
			break;
		case 2:

			ig_tab3.setImageResource(R.drawable.icon_menu7);
			ig_tab1.setImageResource(R.drawable.icon_menu2);
			ig_tab2.setImageResource(R.drawable.icon_menu4);
			ig_tab4.setImageResource(R.drawable.icon_menu5);
			break;
		case 3:
		
			ig_tab3.setImageResource(R.drawable.icon_menu7);
			ig_tab1.setImageResource(R.drawable.icon_menu2);
			ig_tab2.setImageResource(R.drawable.icon_menu3);
			ig_tab4.setImageResource(R.drawable.icon_menu6);
			break;

		default:
			break;

		}

	}

	@Override
	public void onClick(View v) {


		// Each case repeats variation's icon choice for its page and also sets that tab's text to
		// text_color and the other three to back; each frame must stay paired with the page that
		// initData places at that index.
		switch (v.getId()) {
		case R.id.frame_trip:
			vp.setCurrentItem(0);
			ig_tab1.setImageResource(R.drawable.icon_menu2);
			ig_tab2.setImageResource(R.drawable.icon_menu3);
			ig_tab4.setImageResource(R.drawable.icon_menu5);
			ig_tab3.setImageResource(R.drawable.icon_menu8);

			tv_tab3.setTextColor(this.getResources().getColor(R.color.text_color));
			tv_tab1.setTextColor(this.getResources().getColor(R.color.back));
			tv_tab2.setTextColor(this.getResources().getColor(R.color.back));
			tv_tab4.setTextColor(this.getResources().getColor(R.color.back));
			break;
		case R.id.frame_main:
			vp.setCurrentItem(1);
			ig_tab1.setImageResource(R.drawable.icon_menu1);
			ig_tab2.setImageResource(R.drawable.icon_menu3);
			ig_tab4.setImageResource(R.drawable.icon_menu5);
			ig_tab3.setImageResource(R.drawable.icon_menu7);

			tv_tab3.setTextColor(this.getResources().getColor(R.color.back));
			tv_tab1.setTextColor(this.getResources().getColor(R.color.text_color));
			tv_tab2.setTextColor(this.getResources().getColor(R.color.back));
			tv_tab4.setTextColor(this.getResources().getColor(R.color.back));
			break;
		case R.id.frame_find:
			vp.setCurrentItem(2);
			ig_tab1.setImageResource(R.drawable.icon_menu2);
			ig_tab2.setImageResource(R.drawable.icon_menu4);
			ig_tab4.setImageResource(R.drawable.icon_menu5);
			ig_tab3.setImageResource(R.drawable.icon_menu7);

			tv_tab3.setTextColor(this.getResources().getColor(R.color.back));
			tv_tab1.setTextColor(this.getResources().getColor(R.color.back));
			tv_tab2.setTextColor(this.getResources().getColor(R.color.text_color));
			tv_tab4.setTextColor(this.getResources().getColor(R.color.back));
			break;
		case R.id.frame_set:
			vp.setCurrentItem(3);
			ig_tab1.setImageResource(R.drawable.icon_menu2);
			ig_tab2.setImageResource(R.drawable.icon_menu3);
			ig_tab4.setImageResource(R.drawable.icon_menu6);
			ig_tab3.setImageResource(R.drawable.icon_menu7);

			tv_tab3.setTextColor(this.getResources().getColor(R.color.back));
			tv_tab1.setTextColor(this.getResources().getColor(R.color.back));
			tv_tab2.setTextColor(this.getResources().getColor(R.color.back));
			tv_tab4.setTextColor(this.getResources().getColor(R.color.text_color));
			break;

		default:
			break;
		}
	}
	/**
	 * 接受网络监听变化
	 */
	IntentFilter mFilter = new IntentFilter();

	Boolean b = true;
	NetReceiver mReceiver = new NetReceiver();
	/**
	 * Replaced in onCreate by the "SY" extra before initData reads it.
	 */
	int startTab=0;
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		Log.e("TAG", "onRestart");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in onCreate, so the receiver gets network broadcasts
		// only while this activity exists.
		unregisterReceiver(mReceiver);
	}

}
