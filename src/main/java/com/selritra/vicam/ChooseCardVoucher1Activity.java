/*
 * Lets the user tick up to a set number of VIP cards and returns their ids together to the order
 * screen. onCreate reads the product id and the limit from the launch intent and the session id
 * from the "gao" preferences, then starts initDate, whose success callback fills list and attaches
 * a MyAdapter. Each row tap keeps three records in step: the adapter's static selection record,
 * map from row position to card id, and the counter checkNum. The use button joins map's ids into
 * one comma-separated string and returns it with the count.
 */
package com.selritra.vicam;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.selritra.vicam.bean.TicketBean;
import com.selritra.vicam.utils.NetCallBack;
import com.selritra.vicam.utils.RequestUtils;
import com.selritra.vicam.utils.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseCardVoucher1Activity extends Activity{
    ImageView iv_back;
    String s;
    private ListView lv;
    private MyAdapter mAdapter;
    private ArrayList<TicketBean> list;
    String sid = "";
    String url = "https://api.cardshop.example/Api/get_cards_by_pid";
    String pid = "";
    TextView tv_use,iv_name;
    /**
     * Row position to the id of the card ticked in that row; its values become the RedId result.
     */
    HashMap<Integer, String> map = new HashMap<Integer, String>();
    /**
     * Number of ticked rows; the click handler changes it only together with map, so it matches
     * map's size.
     */
    private int checkNum;
    String nums = "0";
    int num=0;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.choose_card_voucher_layout);
        pid = getIntent().getStringExtra("PID");
        nums = getIntent().getStringExtra("P_NUM");
        // P_NUM must be a decimal integer string; parseInt throws NumberFormatException for a
        // missing or non-numeric extra, which stops onCreate.
        num = Integer.parseInt(nums);
        SharedPreferences sp = getSharedPreferences("gao", MODE_PRIVATE);
        sid = sp.getString("SID", "");
        iv_name = (TextView) findViewById(R.id.iv_name);
        tv_use = (TextView) findViewById(R.id.tv_use);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_name.setText("选择卡券");
        lv = (ListView) findViewById(R.id.lv);
        
        list = new ArrayList<TicketBean>();
        initDate();
        tv_use.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Collection<String> values = map.values();
                String sts = values.toString();
                // Example: ids "12" and "7" ticked give "[12, 7]", and cutting the brackets and
                // dropping spaces yields "12,7". The order follows HashMap iteration, not tap
                // order, and with nothing ticked the result is an empty string.
                String stones = sts.substring(1, sts.length()-1).replace(" ", "");
                Intent intent = new Intent(ChooseCardVoucher1Activity.this,OrderTripInfoActivity.class);
                intent.putExtra("RedId", stones);
                // The count travels as text, for example "2".
                intent.putExtra("CheckNum", checkNum+"");
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                ChooseCardVoucher1Activity.this.finish();
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                    int arg2, final long arg3) {
                // The row view's tag must hold a MyAdapter.ViewHolder set by the adapter; its
                // checkbox is what gets toggled below.
                MyAdapter.ViewHolder holder = (MyAdapter.ViewHolder) arg1.getTag();
                // the limit only blocks new selections; deselecting stays possible
                if (checkNum >= num && !holder.cb.isChecked()) {
                    // Example with a limit of 2: after two ticks checkNum is 2, so tapping a third
                    // unticked row shows only this toast and changes nothing.
                    Utils.toast(ChooseCardVoucher1Activity.this, "卡券数量已足够");
                }else {
                    holder.cb.toggle();
                    // 将CheckBox的选中状况记录下来
                    MyAdapter.getIsSelected().put(arg2, holder.cb.isChecked());
                    if (holder.cb.isChecked() == true) {
                        // The tapped position indexes list directly because the adapter was built
                        // from list and no header rows are added.
                        map.put(arg2, list.get(arg2).getId());
                        checkNum++;
                    } else {
                        checkNum--;
                        map.remove(arg2);
                    }
                }
            }
        });
    }

    private void initDate() {
        RequestParams params = new RequestParams();
        params.put("sid", sid);
        params.put("pid", pid);
        // Sub type and page are fixed, so only page 1 of VIP cards is requested.
        params.put("sub_type", "VIP");
        params.put("page", "1");
        RequestUtils.ClientPost(url, params, new NetCallBack() {
            
            @Override
            public void onMyStart() {
                
            }
            
            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String status = object.getString("status");
                    if (status.equals("1")) {
                      JSONArray jo = object.getJSONArray("data");

                      for (int i=0;i<jo.length();i++) {
                          JSONObject object2 = jo.getJSONObject(i);
                          
                          // A missing key makes getString throw and leave the loop, so the adapter
                          // is never set and dataChanged is skipped.
                          String time = object2.getString("time");
                          String id = object2.getString("id");
                          String card_name = object2.getString("card_name");
                          String card_type = object2.getString("card_type");
                          String price = object2.getString("price");
                          String statuss = object2.getString("status");
                          String range = object2.getString("range");
                          TicketBean bean = new TicketBean();
                          bean.setId(id);
                          bean.setCard_name(card_name);
                          bean.setCard_type(card_type);
                          bean.setPrice(price);
                          bean.setStatus(statuss);
                          bean.setTime(time);
                          bean.setContext(range);
                          list.add(bean);
                      }
                      mAdapter = new MyAdapter(list, ChooseCardVoucher1Activity.this);
                      lv.setAdapter(mAdapter);
                      
                      // Called only after mAdapter is assigned, since dataChanged uses it
                      // directly.
                      dataChanged();
                    }else {
                        String mess = object.getString("mess");
                        Utils.toast(ChooseCardVoucher1Activity.this, mess);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
            }
            
            @Override
            public void onMyFailure(Throwable arg0) {
                // Failure is only logged; the list stays empty and the user sees no message.
                Log.e("失败", arg0.toString());
            }
        });
       
    }

    private void dataChanged() {
        // 通知listView刷新
        mAdapter.notifyDataSetChanged();
        for (int i = 0; i < list.size(); i++) {
            MyAdapter.getIsSelected().get(i);
        }
                
    }
}
