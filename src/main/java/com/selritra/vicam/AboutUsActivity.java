/*
 * Shows one of several fixed web pages in an embedded WebView, with the header title and page
 * address chosen by the "SET" intent extra. initWidet reads the extra, fills the header, sets up
 * the WebView and starts the load. Listener wires the back image to widgetClick, which closes the
 * screen, so it needs iv_back to be assigned by initWidet first.
 */
package com.selritra.vicam;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

public class AboutUsActivity extends BaseActivity{
    ImageView iv_back;
    TextView iv_name;
    WebView  wbs;
    String urls="";
    String Stys="",name="";
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initWidet() {
        setContentView(R.layout.about_us_layout);
        Stys= getIntent().getStringExtra("SET");
        // Codes "1" through "6" each set a title and a page. For any other value, name and urls
        // keep their empty defaults, so the header is blank and the WebView is given an empty
        // address.
        if(Stys.equals("1")){
            name="关于我们";
            urls="http://www.travel-lounge.example//about/about.html";
        }else if(Stys.equals("2")){
            name="加入我们";
            urls="http://www.travel-lounge.example//about/join.html";
        }else if(Stys.equals("3")){
            name="免责声明";
            urls="http://www.travel-lounge.example//about/declare.html";
        }else if(Stys.equals("4")){
            name="帮助";
            urls="http://www.travel-lounge.example//about/help.html";
        }else if(Stys.equals("5")){
            name="评分";
            urls="http://www.travel-lounge.example//about/help.html";
        }else if(Stys.equals("6")){
            name="用户服务协议";
            urls="http://www.travel-lounge.example//about/agreement.html";
        }

        iv_name= (TextView) findViewById(R.id.iv_name);
        iv_name.setText(name);
        iv_back= (ImageView) findViewById(R.id.iv_back);
        wbs= (WebView) findViewById(R.id.wbs);
        wbs .getSettings() .setJavaScriptEnabled(true);
        wbs.getSettings().setSupportZoom(true); // 设置是否支持缩放
        wbs.getSettings().setDomStorageEnabled(true);
        wbs.requestFocus();
        wbs.getSettings().setBuiltInZoomControls(false);
        // A wide viewport combined with overview mode makes a page laid out for a desktop width
        // shrink to the screen width.
        wbs.getSettings().setUseWideViewPort(true);
        wbs.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        wbs.getSettings().setSupportZoom(true);
        // Links tapped inside the page load into this same WebView instead of opening an external
        // browser. Returning true tells the WebView that this navigation has been handled.
        wbs.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                view.loadUrl(url);
                return true;
            }
        });
        wbs.loadUrl(urls);

    }

    @Override
    public void Listener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

        }
    }
}
