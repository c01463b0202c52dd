/*
 * Shows one shop product's detail page and routes the user either to booking or to purchase.
 * initWidet reads the product fields from the Intent and chooses the bottom buttons from the type
 * in "MS". For type "2" there are two buttons, phone enquiry and online booking; for any other
 * type there is only a buy button. It then loads the product's web page behind a loading dialog.
 * widgetClick opens a call dialog for the product's phone number or starts the booking or shop
 * screen. Each of those screens receives the same product fields, including the member level and
 * discount.
 */
package com.selritra.vicam.activity;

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

import com.selritra.vicam.B_C_BookShopActivity;
import com.selritra.vicam.BaseActivity;
import com.selritra.vicam.R;
import com.selritra.vicam.main.UIHelper;
import com.selritra.vicam.utils.CAllListBtn;

import java.util.Timer;
import java.util.TimerTask;

public class B_B_ProductDescActivity extends BaseActivity {
	TextView tv1;
	TextView tv2;
	String url="http://www.travel-service.example//Detail/productView/id/";
	ImageView iv_back;
	String mtitle,mlogo,mid,mtel,msprise,mprise,mstye;
	WebView wv;
	CAllListBtn dialog1;
	TextView vl,vl_bottom;
	TextView iv_prise;
	String M_LEVEL,M_DISCOUNT;
	@Override
	public void initWidet() {
		setContentView(R.layout.b_b_product_desc_layout);
		UIHelper.showDialogForLoading(this, "", false);
		 TimerTask task = new TimerTask() {
		        public void run() {
		         
		         UIHelper.hideDialogForLoading();
		        }
		       };
		      Timer timer = new Timer();
		      // The fallback hide comes after 10 seconds, on the Timer's thread. onPageFinished
		      // usually hides the dialog sooner.
		      timer.schedule(task, 10000);
		mid=getIntent().getStringExtra("MID");
		mtel=getIntent().getStringExtra("MT");
		msprise=getIntent().getStringExtra("MSP");
		mprise=getIntent().getStringExtra("MP");
		mstye=getIntent().getStringExtra("MS");
		mtitle=getIntent().getStringExtra("MTitle");
		mlogo=getIntent().getStringExtra("ML");
		M_LEVEL=getIntent().getStringExtra("M_LEVEL");
		M_DISCOUNT=getIntent().getStringExtra("M_DISCOUNT");
		tv1=(TextView) findViewById(R.id.tv1);
		tv2=(TextView) findViewById(R.id.tv2);
		
		 vl=(TextView) findViewById(R.id.vl);
		 vl_bottom=(TextView) findViewById(R.id.vl_bottom);
		// mstye must not be null. When tv1 is GONE it cannot be clicked, so the call dialog is
		// reachable only for type "2".
		if(mstye.equals("2")){
			tv1.setVisibility(View.VISIBLE);
			tv2.setVisibility(View.VISIBLE);
			tv1.setText("电话咨询");
			tv2.setText("在线预约");
		}else{
			tv1.setVisibility(View.GONE);
			tv2.setVisibility(View.VISIBLE);
			tv2.setText("立即购买");
		}
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_prise=(TextView) findViewById(R.id.iv_prise);
		iv_prise.setText("¥"+mprise);
		 wv=(WebView) findViewById(R.id.wv);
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
                // Navigation stays inside this WebView, and returning true tells WebView the app
                // handled the link.
                view.loadUrl(url);
                return true;  
            } 
            @Override
            public void onPageFinished(WebView view, String url) {
            	super.onPageFinished(view, url);
            	UIHelper.hideDialogForLoading();
            }
        });  
		
		// The product id from the "MID" extra is appended to the base page address.
		wv.loadUrl(url+mid);
	}

	@Override
	public void Listener() {
		tv2.setOnClickListener(this);
		// The views are assigned in initWidet, which must run first.
		tv1.setOnClickListener(this);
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
		vl_bottom.getLocationOnScreen(location1);// 获取在屏幕上的位置
		int x1 = location1[0];
		int wy = location1[1];

		// The dialog gets the phone number from the "MT" extra.
		dialog1 = new CAllListBtn(B_B_ProductDescActivity.this, mtel);
		dialog1.setCanceledOnTouchOutside(false);
		Window dialogWindow1 = dialog1.getWindow();

		WindowManager.LayoutParams lp1 = dialogWindow1.getAttributes(); // 获取对话框当前的参数值

		dialogWindow1.setGravity(Gravity.BOTTOM);
		// This later setting is the one in effect, so tapping outside dismisses the dialog.
		dialog1.setCanceledOnTouchOutside(true); // 设置点击窗口外可取消
		lp1.x = 20; // 新位置X坐标
		// With BOTTOM gravity this lifts the dialog by the gap between the bottom bar and the
		// tapped button. For example, 1700 minus 1600 gives 100.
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
		// Once the dialog is shown, its width becomes the full display width, while the height
		// keeps its value of 300.
		p1.width = d1.getWidth(); // 宽度设置为屏幕的1.0
		dialog1.getWindow().setAttributes(p1); // 设置生效
		break;
		case R.id.tv2:
			// This branch must use the same type test as initWidet so that the button's label
			// matches where it leads. Type "2" goes to the booking form, and anything else goes to
			// the shop purchase screen.
			if(mstye.equals("2")){
			Intent it2=new Intent(B_B_ProductDescActivity.this,B_C_BookActivity.class);
			it2.putExtra("Ptitle", mtitle);
			it2.putExtra("PPrise", mprise);
			it2.putExtra("Pid", mid);
			it2.putExtra("PLogo", mlogo);
			it2.putExtra("PCost", msprise);
			it2.putExtra("M_LEVEL", M_LEVEL);
			it2.putExtra("M_DISCOUNT", M_DISCOUNT);
			
			startActivity(it2);
			}else{
				Intent it2=new Intent(B_B_ProductDescActivity.this,B_C_BookShopActivity.class);
				it2.putExtra("Pid", mid);
				it2.putExtra("PPrise", mprise);
				it2.putExtra("PCost", msprise);
				it2.putExtra("Ptitle", mtitle);
				it2.putExtra("PLogo", mlogo);
				it2.putExtra("M_LEVEL", M_LEVEL);
				it2.putExtra("M_DISCOUNT", M_DISCOUNT);
				
				startActivity(it2);		
			}
			break;
		case R.id.iv_back:
			finish();
			break;
		}
	}
}
