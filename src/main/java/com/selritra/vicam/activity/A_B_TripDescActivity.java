/*
 * Shows the detail page for one trip product and lets the user call about it or go on to order it.
 * initWidet reads the product id, number, type, price and booking lead time from the launching
 * Intent, shows the price, and loads the product's web page into the WebView behind a loading
 * dialog. Listener wires the click handlers and relies on initWidet having already found the
 * views. widgetClick then either opens a call dialog for the product number, starts one of two
 * order screens depending on the product type, or closes the page.
 */
package com.selritra.vicam.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.vicam.A_C_VIPOrderActivity;
import com.selritra.vicam.BaseActivity;
import com.selritra.vicam.R;
import com.selritra.vicam.main.UIHelper;
import com.selritra.vicam.utils.CAllListBtn;

import java.util.Timer;
import java.util.TimerTask;

public class A_B_TripDescActivity extends BaseActivity {
	TextView tv1;
	TextView tv2;

	ImageView iv_back;
	String sid = "";
	String tid;
	String tno;
	String ttype;
	String tprise;
	String book;
	/**
	 * Base page address; initWidet appends the product id taken from the "TI" extra.
	 */
	String url = "http://www.travel-service.example//Detail/productView/id/";
	WebView wv;
	TextView vl_bottom;
	CAllListBtn dialog1;
	TextView iv_prise;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initWidet() {
		setContentView(R.layout.b_trip_desc);
		sid = getSharedPreferences("gao", MODE_PRIVATE).getString("SID", "");
		tid = getIntent().getStringExtra("TI");
		tno = getIntent().getStringExtra("TN");
		ttype = getIntent().getStringExtra("TS");
		tprise = getIntent().getStringExtra("TP");
		book=getIntent().getStringExtra("BOOK");
		
		
		// The dialog is hidden by whichever comes first: the timer 500 ms later on the Timer's
		// background thread, or onPageFinished, so it never stays up much longer than half a
		// second.
		UIHelper.showDialogForLoading(this, "", false);
		 TimerTask task = new TimerTask() {
		        public void run() {
		         
		         UIHelper.hideDialogForLoading();
		        }
		       };
		      Timer timer = new Timer();
		      timer.schedule(task, 500);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv1 = (TextView) findViewById(R.id.tv1);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_prise = (TextView) findViewById(R.id.iv_prise);
		// A missing "TP" extra leaves tprise null, and the concatenation then shows the literal
		// text "null" after the sign.
		iv_prise.setText("¥" + tprise);
		vl_bottom = (TextView) findViewById(R.id.vl_bottom);
		wv = (WebView) findViewById(R.id.wv);
		// 设置WebView属性，能够执行Javascript脚本
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setSupportZoom(true);  
	    wv.getSettings().setDomStorageEnabled(true);
		wv.requestFocus(); 
		wv.getSettings().setBuiltInZoomControls(false);  
		wv.getSettings().setUseWideViewPort(true);  
		wv.getSettings().setLoadWithOverviewMode(true);  
		wv.getSettings().setSupportZoom(true); 
		
		
		wv.setWebViewClient(new WebViewClient() {  
			  
            @Override  
            public boolean shouldOverrideUrlLoading(WebView view, String url) {  
                // Every link is loaded in this same WebView, and returning true tells WebView the
                // app has handled the navigation itself.
                view.loadUrl(url);
                return true;  
            }  
            @Override
            public void onPageFinished(WebView view, String url) {
            	super.onPageFinished(view, url);
            	UIHelper.hideDialogForLoading();
            }
        });  		
		// For example, tid "42" loads the base address followed by "42".
		wv.loadUrl(url + tid);
	}

	@Override
	public void Listener() {
		// These views are assigned in initWidet, so it must run first or these calls throw a
		// NullPointerException.
		tv1.setOnClickListener(this);
		tv2.setOnClickListener(this);
		iv_back.setOnClickListener(this);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.tv1:
			int[] location = new int[2];
			tv1.getLocationOnScreen(location);// 获取在屏幕上的位置
			int x = location[0];
			int y = location[1];
			int[] location1 = new int[2];
			// wy is the top edge of the bottom bar on screen and y is the top edge of the tapped
			// button.
			vl_bottom.getLocationOnScreen(location1);// 获取在屏幕上的位置
			int x1 = location1[0];
			int wy = location1[1];
			
			// The dialog gets the product number read from the "TN" extra.
			dialog1 = new CAllListBtn(A_B_TripDescActivity.this, tno);
			dialog1.setCanceledOnTouchOutside(false);
			Window dialogWindow1 = dialog1.getWindow();

			WindowManager.LayoutParams lp1 = dialogWindow1.getAttributes(); // 获取对话框当前的参数值

			dialogWindow1.setGravity(Gravity.BOTTOM);
			// This later call is the one in effect, so tapping outside the dialog dismisses it.
			dialog1.setCanceledOnTouchOutside(true); // 设置点击窗口外可取消
			lp1.x = 20; // 新位置X坐标
			// With BOTTOM gravity, y is an offset up from the bottom edge: a bar at 1700 and a
			// button at 1600 give 100.
			lp1.y = (wy - y);// 新位置Y坐标
			lp1.width = 300; // 宽度

			lp1.height = 300; // 高度

			lp1.alpha = 1.0f; // 透明度
			dialogWindow1.setAttributes(lp1);
			dialog1.show();

			WindowManager m1 = getWindowManager();
			Display d1 = m1.getDefaultDisplay(); // 获取屏幕宽、高度
			android.view.WindowManager.LayoutParams p1 = dialog1.getWindow()
					.getAttributes(); // 获取对话框当前的参数值
			// After show, the width of 300 is replaced by the full display width, while the height
			// stays at 300.
			p1.width = d1.getWidth(); // 宽度设置为屏幕的1.0
			dialog1.getWindow().setAttributes(p1); // 设置生效
			
			
			
			break;
		case R.id.tv2:
			// ttype must not be null. Only the value "VIP" goes to the VIP order screen, and any
			// other type goes to the general order screen.
			if (ttype.equals("VIP")) {
				Intent intent = new Intent(A_B_TripDescActivity.this,
						A_C_VIPOrderActivity.class);
				intent.putExtra("Pid", tid);
				intent.putExtra("tprise", tprise);
				intent.putExtra("Book", book);
				
				startActivity(intent);
			} else {
				Intent intent = new Intent(A_B_TripDescActivity.this,
						A_C_OrderActivity.class);
				intent.putExtra("Pid", tid);
				intent.putExtra("tprise", tprise);
				intent.putExtra("Book", book);		
				// Only the general order screen gets the type, under "CIPS". A_C_OrderActivity
				// later passes it on to the payment screen.
				intent.putExtra("CIPS", ttype);
				startActivity(intent);
			}
			break;

		case R.id.iv_back:
			finish();
			break;
		}

	}
}
