/*
 * Shows the refund lists as four fragments in a swipeable pager, with a row of tab labels whose
 * highlight follows the current page. The starting page comes from the "STY" string extra, parsed
 * as an integer. Tapping a tab frame moves the pager and recolours the labels, and swiping
 * recolours them through the page listener. A connectivity broadcast receiver is registered in
 * onCreate and unregistered in onDestroy. Back opens the main tab screen with "SY" set to "3" and
 * finishes this one.
 */
package com.selritra.vicam.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritra.vicam.MainTabActivity;
import com.selritra.vicam.R;
import com.selritra.vicam.adapter.vpAdapter;
import com.selritra.vicam.fragment.Refund01Fragment;
import com.selritra.vicam.fragment.Refund02Fragment;
import com.selritra.vicam.fragment.Refund03Fragment;
import com.selritra.vicam.fragment.Refund04Fragment;
import com.selritra.vicam.receiver.NetReceiver;
import com.selritra.vicam.utils.LoadingDialog;

import java.util.ArrayList;

/**
 * 个人中心-订单-退款界面
 *
 * 
 */
public class D_B_RefundActivity extends FragmentActivity implements
        View.OnClickListener {

    private FrameLayout frame01, frame02, frame03, frame04;
    private ViewPager vip;
    ImageView iv_back;
    TextView iv_name, iv_prise, tv_tab1, tv_tab2, tv_tab3, tv_tab4;
    ImageView ll_center_main;
    RelativeLayout rl_anim;
    
    /**
     * Registered once in onCreate and removed in onDestroy. The two calls must stay paired,
     * because unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    NetReceiver mReceiver = new NetReceiver();
    IntentFilter mFilter = new IntentFilter();
    Boolean flag = true;
    /**
     * loading
     */
    LoadingDialog dialog;
    /**
     * Index of the first page shown, 0 to 3, matching the order of the fragment list.
     */
    int selectedTab = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the window throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Translucent status bars exist from API 19, so older devices skip the flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.d_b_refund_layout);
        // 注册监听广播
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mReceiver, mFilter);
        String str = getIntent().getStringExtra("STY");
        // A missing or non-numeric "STY" throws NumberFormatException here and onCreate fails. A
        // number outside 0 to 3 is clamped by the pager, but variation then highlights no label;
        // for example, "5" shows the last page with every label grey.
        selectedTab = Integer.valueOf(str);

        // The views must be bound before listeners are attached, and initData needs both the pager
        // and the tab labels.
        initView();
        listion();
        initData();
    }

    private void listion() {
        iv_back.setOnClickListener(this);
    }

    /**
     * 初始化控件
     */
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
        // The title label is bound from R.id.tv_name even though the field is named iv_name.
        iv_name = (TextView) findViewById(R.id.tv_name);
        iv_name.setText("退款");
        rl_anim = (RelativeLayout) findViewById(R.id.rl_anim);
        // All four tab frames route through onClick, which matches them by view id.
        frame01.setOnClickListener(this);
        frame02.setOnClickListener(this);
        frame03.setOnClickListener(this);
        frame04.setOnClickListener(this);
    }

    /**
     * 设置ViewPager
     */
    public void initData() {
        // ----------------获得各个页面fragment
        ArrayList<Fragment> list = new ArrayList<Fragment>();
        Refund01Fragment fragement01 = new Refund01Fragment();
        Refund02Fragment fragement02 = new Refund02Fragment();
        Refund03Fragment fragement03 = new Refund03Fragment();
        Refund04Fragment fragement04 = new Refund04Fragment();
        list.add(fragement01);
        list.add(fragement02);
        list.add(fragement03);
        list.add(fragement04);

        // ---ViewPager和apdater做关联
        vip.setAdapter(new vpAdapter(getSupportFragmentManager(), list, this));

        // ----设置viewpager当前展示的页面
        vip.setCurrentItem(selectedTab);
        // The page listener is attached only after setCurrentItem, so the first highlight has to
        // be applied directly.
        variation(selectedTab);

        // ----设置viewpager滑动变化的监听
        vip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // ----滑动到第几页
            @Override
            public void onPageSelected(int position) {
                // Fires on a swipe and also when a tab tap changes the page, keeping the labels in
                // step with the pager.
                variation(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 标签文字颜色变化
     *
     * @param position
     */
    protected void variation(int position) {
        // Exactly one label gets text_color and the other three get back; any other position
        // leaves the colours unchanged.
        switch (position) {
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

    /**
     * 各个控件监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Back leaves through a new main tab screen with the "SY" extra set to "3" rather
                // than returning to the previous screen.
                Intent intent = new Intent(this, MainTabActivity.class);
                intent.putExtra("SY", "3");
                startActivity(intent);
                finish();
                break;
            case R.id.frame01:
                // The colours are set here as well, because tapping the tab that is already shown
                // changes no page and so fires no onPageSelected.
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
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onCreate.
        this.unregisterReceiver(mReceiver);
    }
}
