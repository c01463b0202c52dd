/*
 * Shows a paged list of the user's cards, fetched from get_my_card with the stored SID, in a
 * pull-to-refresh DragListView. initWidet reads SID, finds the views, creates mList, attaches the
 * drag listener and requests page 1. Pull-to-refresh and load-more both go through indata, which
 * either restarts at page 1 or asks for the next page. Each successful reply appends its items to
 * mList, rebuilds the adapter over the whole list and writes the available/total counts into the
 * title bar. Every reply path ends with onLoad so the list's indicators stop.
 */
package com.selritra.vicam.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.selritra.vicam.BaseActivity;
import com.selritra.vicam.MainTabActivity;
import com.selritra.vicam.R;
import com.selritra.vicam.adapter.D_TicketAdapter;
import com.selritra.vicam.bean.TicketBean;
import com.selritra.vicam.ui.DragListView;
import com.selritra.vicam.ui.DragListViewListener;
import com.selritra.vicam.utils.NetCallBack;
import com.selritra.vicam.utils.RequestUtils;
import com.selritra.vicam.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class D_B_TicketListActivity extends BaseActivity {
    ImageView iv_back;
    TextView iv_name, iv_prise;
    DragListView dv_ticket;
    Boolean flag;
    D_TicketAdapter mAdapter;
    List<TicketBean> mList;
    /**
     * Session id read from the "gao" preferences; it is empty when missing or after logout, and it
     * is posted unchanged with every page request.
     */
    String sid = "";
    /**
     * mpage is the string form of page that is actually posted; page is the counter that load-more
     * advances.
     */
    String mpage = "1";
    String url = "https://www.app.example/Api/get_my_card";
    int page=1;

    @Override
    public void initWidet() {
        setContentView(R.layout.d_b_ticket_list_layout);
        SharedPreferences preferences = getSharedPreferences("gao", MODE_PRIVATE);
        sid = preferences.getString("SID", "");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_name = (TextView) findViewById(R.id.iv_name);
        iv_prise = (TextView) findViewById(R.id.iv_prise);
        iv_name.setText("卡券");
        init();
        // mList must exist before indata(true) runs, because a refresh clears it and every reply
        // appends to it.
        mList = new ArrayList<TicketBean>();
        listion();
        indata(true);
    }

    private void listion() {
        dv_ticket.setDragListViewListener(new DragListViewListener() {
            @Override
            public void onRefresh() {
                // indata only starts the asynchronous request, so this notify runs before any
                // reply. On refresh it shows the list that indata has already emptied, and the new
                // data appears when the reply builds a new adapter.
                indata(true);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onLoadMore() {
                indata(false);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void init() {
        dv_ticket = (DragListView) findViewById(R.id.dv_ticket);
        dv_ticket.setPullLoadEnable(true);
        dv_ticket.setPullRefreshEnable(true);

    }

    private void indata(final boolean flag) {
        // Refresh restarts at page 1 and drops old items; load-more pre-increments, e.g. after
        // page 1 was loaded, page becomes 2 and "2" is posted.
        if (flag == true) {
            mpage="1";
            page=1;
            mList.clear();
        } else {
            mpage = String.valueOf(++page);
        }
        RequestParams params = new RequestParams();
        params.put("sid", sid);
        params.put("page", mpage);
        Log.e("TAG", mpage);
        RequestUtils.ClientPost(url, params, new NetCallBack() {
            @Override
            public void onMySuccess(String result) {
                Log.e("result", result);
                try {
                    JSONObject object = new JSONObject(result);
                    String status = object.getString("status");
                    if (status.equals("1")) {
                        // The counts go into the title bar's right-hand text as available/total,
                        // e.g. available_num "3" and total_num "10" show "3/10".
                        String available_num=object.getString("available_num");
                        String total_num=object.getString("total_num");
                        iv_prise.setText(available_num+"/"+total_num);
                        JSONArray jo = object.getJSONArray("data");
                        // Every field is read with getString, so an item missing any key throws
                        // JSONException and stops the loop. The earlier items of that page stay in
                        // mList, and no new adapter is set.
                        for (int i = 0; i < jo.length(); i++) {
                            JSONObject item = jo.getJSONObject(i);
                            String time = item.getString("time");
                            String id = item.getString("id");
                            String card_name  = item.getString("card_name");
                            String card_type = item.getString("card_type");
                            String price = item.getString("price");
                            String card_id = item.getString("card_id");
                            String statuss = item.getString("status");
                            String range = item.getString("range");
                            TicketBean bean = new TicketBean();
                            bean.setId(id);
                            bean.setCard_name(card_name);
                            bean.setCard_type(card_type);
                            bean.setPrice(price);
                            bean.setCard_id(card_id);
                            bean.setStatus(statuss);
                            bean.setTime(time);
                            // The item's range text is stored as the bean's context.
                            bean.setContext(range);
                            mList.add(bean);
                        }
                        // A new adapter is built over the whole accumulated mList on each success,
                        // so the list shows every page loaded so far, not just this reply.
                        mAdapter = new D_TicketAdapter(D_B_TicketListActivity.this, null, mList);
                        dv_ticket.setAdapter(mAdapter);
                    } else {
                        String mess = object.getString("mess");
                        Utils.toast(D_B_TicketListActivity.this, mess);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // finally makes the indicators stop even when parsing throws.
                    onLoad();
                }
            }

            @Override
            public void onMyStart() {

            }

            @Override
            public void onMyFailure(Throwable throwable) {
                // A failed load-more undoes its increment so the next attempt asks for the same
                // page: page goes from 1 to 2, the request fails, page returns to 1, and the next
                // load-more posts "2" again. A failed refresh needs no rollback because page is
                // already 1.
                if (!flag) {
                    page--;
                }
                onLoad();
                Utils.toast(D_B_TicketListActivity.this, "网络请求失败");
            }
        });
    }

    @Override
    public void Listener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Back does not just finish: it first opens MainTabActivity with SY "3", then
                // closes this screen.
                Intent intent = new Intent(D_B_TicketListActivity.this, MainTabActivity.class);
                intent.putExtra("SY", "3");
                startActivity(intent);
                finish();
                break;
        }
    }

    private void onLoad() {
        // Both indicators are stopped whichever gesture started the request, and the refresh time
        // label is reset.
        dv_ticket.stopRefresh();
        dv_ticket.stopLoadMore();
        dv_ticket.setRefreshTime("刚刚");
    }
}
