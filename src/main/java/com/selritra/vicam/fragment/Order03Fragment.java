/*
 * Shows a paged, pull-to-refresh list of orders requested with status filter "102", tagging each
 * row it builds with style "3". onCreateView reads the saved SID, finds the list in init, attaches
 * the listeners in Listion, and then creates mList and sends the first page-1 request. indata is
 * the single load path: it adjusts page and mpage, clears mList on a refresh, and posts sid, page
 * and status to get_order_list. The callback logs the raw response, parses each entry of "data"
 * into an OrderBean appended to mList, and binds or notifies D_OrderAdapter. The handler given to
 * the adapter can trigger a full reload, and onLoad ends the drag indicators after each response.
 */
package com.selritra.vicam.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.loopj.android.http.RequestParams;
import com.selritra.vicam.OrderTripInfoActivity;
import com.selritra.vicam.R;
import com.selritra.vicam.adapter.D_OrderAdapter;
import com.selritra.vicam.bean.OrderBean;
import com.selritra.vicam.ui.DragListView;
import com.selritra.vicam.ui.DragListViewListener;
import com.selritra.vicam.utils.NetCallBack;
import com.selritra.vicam.utils.RequestUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Order03Fragment extends Fragment implements View.OnClickListener {


    /**
     * Root view from onCreateView; init searches it for the list, so it must be inflated first.
     */
    View view;
    DragListView dv_order;
    D_OrderAdapter mAdapter;
    String url = "https://www.ordershop.example/Api/get_order_list";
    /**
     * Session id from preferences key "SID"; it defaults to "" and is sent as "sid" either way.
     */
    String sid = "";
    /**
     * The same page number is held as the string sent to the server and the int used for counting;
     * indata changes them together.
     */
    String mpage = "1";
    int page = 1;
    /**
     * Backing rows for the adapter, created in onCreateView just before the first load.
     */
    List<OrderBean> mList;
    /**
     * Overwritten by every indata call; the non-success branch reads it, so it follows the latest
     * request, not the one being answered.
     */
    Boolean isRefresh;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent, so container plays no part in sizing the root.
        view = inflater.inflate(R.layout.fragment_order01, null);
        SharedPreferences gao = getActivity().getSharedPreferences("gao", Context.MODE_PRIVATE);
        sid = gao.getString("SID", "");
        init();
        Listion();
        // Must exist before indata(true) below, which clears it straight away; the listeners
        // attached above only touch it once the user drags.
        mList = new ArrayList<>();
        indata(true);
        return view;
    }

    private void Listion() {
        dv_order.setDragListViewListener(new DragListViewListener() {
            @Override
            public void onRefresh() {
                // Restarts at page 1; mList is already empty when the adapter is notified here, so
                // the list shows no rows until the response arrives.
                indata(true);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onLoadMore() {
                // Requests the following page; on failure the counter is rolled back.
                indata(false);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        dv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Reads ids stored as tags on the tapped row view and forwards them as extras
                // "order_id", "AID" and "IDS"; an unset tag forwards null.
                String orid = (String) v.getTag(R.id.M_ID);
                String aid = (String) v.getTag(R.id.M_STel);
                String ids = (String) v.getTag(R.id.ID);
                Intent intent = new Intent(getActivity(), OrderTripInfoActivity.class);
                intent.putExtra("order_id", orid);
                intent.putExtra("AID", aid);
                intent.putExtra("IDS", ids);
                startActivity(intent);
            }
        });
    }

    /**
     * Empty body, so clicks delivered here have no effect.
     */
    @Override
    public void onClick(View v) {

    }

    private void init() {
        dv_order = (DragListView) view.findViewById(R.id.dv_order);
        // Both the load-more and refresh gestures are switched on.
        dv_order.setPullLoadEnable(true);
        dv_order.setPullRefreshEnable(true);

    }

    /**
     * b true restarts at page 1, false moves forward; e.g. from page 4, load-more sends page 5 as
     * mpage "5".
     */
    private void indata(final boolean b) {
        if (b) {
            mpage = "1";
            page = 1;
            // Cleared before the request goes out, unlike a clear done in the callback, so
            // refreshed rows never mix with old ones.
            mList.clear();
        } else {
            page++;
            mpage = String.valueOf(page);
        }
        isRefresh = b;

        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("sid", sid);
        mRequestParams.put("page", mpage);
        // Fixed status filter for this fragment's orders.
        mRequestParams.put("status", "102");

        RequestUtils.ClientPost(url, mRequestParams, new NetCallBack() {
            @Override
            public void onMyStart() {

            }

            @Override
            public void onMySuccess(String content) {
                // Logs the raw response body at error level under tag "TAG".
                Log.e("TAG", content);

                JSONObject jo;
                try {
                    jo = new JSONObject(content);
                    String status = jo.getString("status");
                    //状态为成功时
                    if (status.equals("1")) {
                        //普通JSON格式
                        JSONArray data = null;
                        // Throws if "data" is missing or not an array, ending in the catch.
                        data = jo.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject jo1 = data.getJSONObject(i);
                            // Any key missing from an entry throws JSONException, so parsing stops
                            // there; the rows added so far remain in mList but the adapter is not
                            // notified for this response.
                            String id = jo1.getString("id");

                            String order_id = jo1.getString("order_id");
                            String logo = jo1.getString("logo");
                            String keyword = jo1.getString("keyword");
                            String title = jo1.getString("title");
                            String time = jo1.getString("time");
                            String psort_id = jo1.getString("psort_id");
                            String psort = jo1.getString("psort");
                            String ptype = jo1.getString("ptype");
                            // These five fields come from the entry's nested "data" object rather
                            // than its top level.
                            String book_id = jo1.getJSONObject("data").getString("book_hours");
                            String sub_type = jo1.getJSONObject("data").getString("sub_type");
                            String pstatus = jo1.getString("pstatus");
                            String st = jo1.getString("status");
                            String pid = jo1.getString("pid");
                            String tel = jo1.getJSONObject("data").getString("tel");
                            String nowprice = jo1.getJSONObject("data").getString("nowprice");
                            String oriprice = jo1.getJSONObject("data").getString("oriprice");

                            OrderBean mOrderBean = new OrderBean();
                            // Every row this fragment builds gets the style value "3".
                            mOrderBean.setStyle("3");
                            mOrderBean.setId(id);
                            mOrderBean.setOrder_id(order_id);
                            mOrderBean.setNowprice(nowprice);
                            mOrderBean.setOriprice(oriprice);
                            mOrderBean.setLevel(jo1.getString("level"));
                            mOrderBean.setDiscount(jo1.getString("discount"));
                            mOrderBean.setTel(tel);
                            mOrderBean.setLogo(logo);
                            mOrderBean.setKeyword(keyword);
                            mOrderBean.setTitle(title);
                            mOrderBean.setTime(time);
                            mOrderBean.setPsort(psort);
                            mOrderBean.setBook(book_id);
                            mOrderBean.setApType(sub_type);
                            mOrderBean.setPtype(ptype);
                            mOrderBean.setSt(st);
                            mOrderBean.setPsort_id(psort_id);
                            mOrderBean.setPstatus(pstatus);
                            mOrderBean.setPid(pid);
                            mList.add(mOrderBean);

                        }
                        // The adapter is built only the first time; later successful loads just
                        // notify it of the changed mList.
                        if (dv_order.getAdapter() == null) {
                            mAdapter = new D_OrderAdapter(getActivity(), handler, mList);
                            dv_order.setAdapter(mAdapter);
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // The result is discarded, yet a missing "mess" throws here and skips the
                        // adapter rebuild, leaving only onLoad to run.
                        jo.getString("mess");
                        // A non-success status rebinds the list to a fresh adapter over the
                        // current mList.
                        mAdapter = new D_OrderAdapter(getActivity(), handler, mList);
                        dv_order.setAdapter(mAdapter);
                        if (!isRefresh) {
                            // Jumps to the first row of the requested page at ten rows per page:
                            // mpage "2" gives 2*10-10 = 10.
                            int start = Integer.parseInt(mpage) * 10 - 10;
                            dv_order.setSelection(start);
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs whether parsing succeeded or threw, so the indicators never stay
                    // spinning after a response.
                    onLoad();
                }
            }

            @Override
            public void onMyFailure(Throwable error) {
                // Only load-more advanced the counter, so only it is rolled back; e.g. a failed
                // page 5 leaves page at 4.
                if (!b) {
                    page--;
                }
                onLoad();
            }
        });
    }

    /**
     * Ends both the refresh and the load-more indicators and sets the refresh-time text to a fixed
     * label.
     */
    private void onLoad() {
        dv_order.stopRefresh();
        dv_order.stopLoadMore();
        dv_order.setRefreshTime("刚刚");
    }

    /**
     * Handed to every adapter created here; what == 1 triggers a reload from page 1 plus a notify,
     * and any other code is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    indata(true);
                    mAdapter.notifyDataSetChanged();

                    break;
                default:
                    break;
            }
        }
    };
}
