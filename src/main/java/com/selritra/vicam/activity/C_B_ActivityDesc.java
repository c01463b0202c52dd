package com.selritra.vicam.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.selritra.vicam.BaseActivity;
import com.selritra.vicam.R;
import com.selritra.vicam.utils.U;

/**
 * A feed post's page: "mtitle" as title, the post "FID" in a WebView.
 */
public class C_B_ActivityDesc extends BaseActivity {
	WebView wbs;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initWidet() {
		setContentView(R.layout.c_b_activity_desc_layout);
		((TextView) findViewById(R.id.iv_name)).setText(getIntent().getStringExtra("mtitle"));
		wbs = (WebView) findViewById(R.id.wbs);
		wbs.getSettings().setJavaScriptEnabled(true);
		wbs.setWebViewClient(new WebViewClient());
		wbs.loadUrl(U.get_info + getIntent().getStringExtra("FID"));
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
