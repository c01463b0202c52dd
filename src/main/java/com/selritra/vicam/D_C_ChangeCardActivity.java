/*
 * Lets the user pick a card type and submit a new card number for the current session. initWidet
 * loads the layout, the session id and the views, then getcard fetches the available types into
 * two parallel arrays that hold the names and ids at the same index. Tapping the chooser field
 * lists those names in a dialog and stores the matching id in card. The submit button runs
 * verinfo, which rejects a blank number and otherwise posts type, number and session id, closing
 * the screen when the server replies with status "1".
 */
package com.selritra.vicam;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.selritra.vicam.utils.NetCallBack;
import com.selritra.vicam.utils.RequestUtils;
import com.selritra.vicam.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class D_C_ChangeCardActivity extends BaseActivity{
    ImageView iv_back;
    EditText pn_name;
    Button pn_submit;
    String name = "";
    String sid = "";
    String gct_url = "https://api.cardshop.example/Api/get_card_type";
    String gc_url = "https://api.cardshop.example/Api/modify_card";
    EditText et_choose;
    TextView tv_name;
    
    /**
     * Filled by getcard and read by the chooser dialog; both stay null until a successful type
     * list arrives.
     */
    String cardname[];
    String cardid[];
    /**
     * Type id sent on submit; unless a type is picked in the dialog, "1" is sent.
     */
    String card = "1";
    
    @Override
    public void initWidet() {
        setContentView(R.layout.d_c_change_card_layout);
        SharedPreferences sp = getSharedPreferences("gao", MODE_PRIVATE);
        sid = sp.getString("SID", "");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        pn_name = (EditText) findViewById(R.id.pn_name);
        pn_submit = (Button) findViewById(R.id.pn_submit);
        et_choose = (EditText) findViewById(R.id.et_choose);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText("修改证件号");

        // The type list is requested once, when the views are first set up.
        getcard();
    }

    private void getcard() {

        RequestParams params = new RequestParams();
        params.put("sid", sid);
        RequestUtils.ClientPost(gct_url, params, new NetCallBack() {
            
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
                        // Both arrays are sized from the same response and filled at the same
                        // index, so the name at i always pairs with the id at i.
                        cardname = new String[jo.length()];
                        cardid = new String[jo.length()];

                        for (int i=0;i<jo.length();i++) {
                            JSONObject object2 = jo.getJSONObject(i);
                            String id = object2.getString("id");
                            // This local name shadows the field, so the field that later holds the
                            // typed number is left alone.
                            String name = object2.getString("name");
                            cardid[i] = id;
                            cardname[i] = name;
                        }

                    }else {
                        // A non-success status shows the server's mess text and leaves the arrays
                        // as they were.
                        String mess = object.getString("mess");
                        Utils.toast(D_C_ChangeCardActivity.this, mess);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
            }
            
            // A network failure is ignored here: the arrays stay unset and no message is shown.
            @Override
            public void onMyFailure(Throwable arg0) {

            }
        });

    }

    @Override
    public void Listener() {
        // All three views use this activity as their click listener, and widgetClick tells them
        // apart by id; these calls need the views found in initWidet, so they must run after it.
        iv_back.setOnClickListener(this);
        pn_submit.setOnClickListener(this);
        et_choose.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
        case R.id.iv_back:
            finish();
            break;
        case R.id.et_choose:
            AlertDialog.Builder alert1 = new AlertDialog.Builder(
                    D_C_ChangeCardActivity.this);
            alert1.setTitle("请点击选择").setItems(cardname,
                    new DialogInterface.OnClickListener(){
                        // which is the index of the tapped name, and it reads the id at that same
                        // index in cardid.
                        public void onClick(DialogInterface dialog, int which) {
                            et_choose.setText(cardname[which]);
                            card = cardid[which];
                            }
                    }
                    ).show();
            break;
        case R.id.pn_submit:
            verinfo();//点击确定按钮
            break;

        default:
            break;
        }
        
    }

    private void verinfo() {
        // Trimming makes a number typed as spaces only count as empty, so it is rejected before
        // any request.
        name = pn_name.getText().toString().trim();
        if (name.equals("")) {
            Utils.toast(this, "证件号不能为空！");
        }else {
            RequestParams params = new RequestParams();
            params.put("card_type", card);
            params.put("card_no", name);
            params.put("sid", sid);
            RequestUtils.ClientPost(gc_url, params, new NetCallBack() {
                
                @Override
                public void onMyStart() {
                    
                }
                
                @Override
                public void onMySuccess(String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        String status = object.getString("status");
                        
                        // Only status "1" closes the screen; any other status keeps it open and
                        // shows the server's mess text so the user can change the number and
                        // submit again.
                        if (status.equals("1")) {
                            Utils.toast(D_C_ChangeCardActivity.this, "修改成功！");
                            finish();               
                        }else {
                            String mess = object.getString("mess");
                            Utils.toast(D_C_ChangeCardActivity.this, mess);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    
                }
                
                // A failed submit gives no feedback and keeps the screen open.
                @Override
                public void onMyFailure(Throwable arg0) {

                }
            });
        }
    }

}
