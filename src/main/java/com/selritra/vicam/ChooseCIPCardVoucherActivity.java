/*
 * Shows the cards returned for one product and sends the id of a single tapped card back to the
 * calling screen. onCreate reads the product id and a sub type from the launch intent and the
 * session id from the "gao" preferences, then initDate posts all three to the card endpoint. The
 * success callback turns each element of "data" into a TicketBean in list and only then attaches a
 * MyCIPAdapter to the ListView. One row tap ends the screen with that row's id as the result.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseCIPCardVoucherActivity extends Activity{
    ImageView iv_back;
    String s;
    private ListView lv;
    private MyCIPAdapter mAdapter;
    private ArrayList<TicketBean> list;
    String sid = "";
    String url = "https://api.cardshop.example/Api/get_cards_by_pid";
    String pid = "";
    TextView tv_use,iv_name;
    String cips;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.choose_cipcard_voucher_layout);
        pid = getIntent().getStringExtra("PID");
        cips = getIntent().getStringExtra("CIPS");
        SharedPreferences sp = getSharedPreferences("gao", MODE_PRIVATE);
        // When no session id has been stored, an empty string is used and still sent with the
        // request.
        sid = sp.getString("SID", "");
        iv_name = (TextView) findViewById(R.id.iv_name);
        tv_use = (TextView) findViewById(R.id.tv_use);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_name.setText("选择卡券");
        lv = (ListView) findViewById(R.id.lv);
        
        list = new ArrayList<TicketBean>();
        initDate();
        iv_back.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                ChooseCIPCardVoucherActivity.this.finish();
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                    int arg2, long arg3) {
                // The id comes from the tag stored under R.id.M_ID on the tapped row view, not
                // from list; getTag returns null when that key was never set, and null is then
                // returned as RedId.
                String vs = (String) arg1.getTag(R.id.M_ID);
                // With setResult only the extras reach the caller; the activity class named here
                // is not started.
                Intent intent = new Intent(ChooseCIPCardVoucherActivity.this, A_D_VIPInfoActivty.class);
                intent.putExtra("RedId", vs);
                // The result is set before finish so the caller receives it; the back button
                // finishes without a result, which the caller sees as RESULT_CANCELED.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initDate() {
        RequestParams params = new RequestParams();
        params.put("sid", sid);
        params.put("pid", pid);
        // Unlike the fixed sub type in the other chooser screens, this one passes on whatever CIPS
        // value arrived with the launch intent.
        params.put("sub_type", cips);
        RequestUtils.ClientPost(url, params, new NetCallBack() {
            
            @Override
            public void onMyStart() {
                
            }
            
            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String status = object.getString("status");
                    // getString turns a numeric 1 into "1", so both forms match; any other status
                    // shows the server's mess text instead.
                    if (status.equals("1")) {
                      JSONArray jo = object.getJSONArray("data");

                      for (int i=0;i<jo.length();i++) {
                          JSONObject object2 = jo.getJSONObject(i);
                          
                          // getString throws when a key is absent, which leaves the loop: beans
                          // added so far stay in list, but no adapter is attached, so nothing is
                          // shown.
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
                      mAdapter = new MyCIPAdapter(list, ChooseCIPCardVoucherActivity.this);
                      lv.setAdapter(mAdapter);
                    }else {
                        String mess = object.getString("mess");
                        Utils.toast(ChooseCIPCardVoucherActivity.this, mess);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
            }
            
            @Override
            public void onMyFailure(Throwable arg0) {
                // A failed request is only logged, and the list stays empty with no message to the
                // user.
                Log.e("失败", arg0.toString());
            }
        });
       
    }
}
