package com.selritra.vicam;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The CMB (一网通) payment page: opens the "url" extra that the server gave.
 */
public class YiWangTongPayActivity extends BaseActivity {
	WebView wv;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initWidet() {
		setContentView(R.layout.yi_wang_tong_pay);
		wv = (WebView) findViewById(R.id.wv);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setWebViewClient(new WebViewClient());
		wv.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void Listener() {
		findViewById(R.id.iv_back).setOnClickListener(this);
	}

	@Override
	public void widgetClick(View v) {
		if (v.getId() == R.id.iv_back) {
			finish();
		}
	}
}
