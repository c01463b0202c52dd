/*
 * Changes the user's name. The trimmed text is posted with the saved session id to modify_name. A
 * reply status of "1" shows a success message and closes the screen, and any other status shows
 * the server's mess text. The session id is loaded once in initWidet, before the views are looked
 * up.
 */
package com.selritra.vicam;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.selritra.vicam.utils.NetCallBack;
import com.selritra.vicam.utils.RequestUtils;
import com.selritra.vicam.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

//改名字
public class D_C_ChangeNameActivity extends BaseActivity{
	ImageView iv_back;
	EditText pn_name;
	TextView tv_name;
	Button pn_submit;
	String name="",sid="";
	String pn_url="https://www.service.example/Api/modify_name";
	@Override
	public void initWidet() {
		setContentView(R.layout.d_c_change_name_layout);
		// An unset SID in the private "gao" preferences becomes the default empty string, which
		// submit still sends.
		sid=getSharedPreferences("gao", MODE_PRIVATE).getString("SID", "");
		iv_back=(ImageView) findViewById(R.id.iv_back);
		pn_name=(EditText) findViewById(R.id.pn_name);
		pn_submit=(Button) findViewById(R.id.pn_submit);
		tv_name=(TextView) findViewById(R.id.tv_name);
		tv_name.setText("修改姓名");
	}

	@Override
	public void Listener() {
		iv_back.setOnClickListener(this);
		pn_submit.setOnClickListener(this);
		
	}
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.pn_submit:
			verinfo();
			break;

		default:
			break;
		}
	}
	private void verinfo(){
		name=pn_name.getText().toString().trim();
		// The input was trimmed first, so a name of only spaces is rejected here without any
		// network call.
		if(name.equals("")){
			Utils.toast(D_C_ChangeNameActivity.this, "姓名不能为空！");
		}else{
			
			RequestParams params=new RequestParams();
			params.put("name", name);
			params.put("sid", sid);
			RequestUtils.ClientPost(pn_url, params, new NetCallBack() {
				
				@Override
				public void onMySuccess(String result) {
					JSONObject json;
					try {
						// A body that is not JSON, or that lacks status or mess, ends in the catch
						// below with no toast shown to the user.
						json = new JSONObject(result);
						if(json.getString("status").equals("1")){
							Utils.toast(D_C_ChangeNameActivity.this, "修改成功！");
							finish();
						}else{
							String mess=json.getString("mess");
							Utils.toast(D_C_ChangeNameActivity.this, mess);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
				
				@Override
				public void onMyStart() {
					
				}
				
				@Override
				public void onMyFailure(Throwable arg0) {
					
				}
			});
		}
	}
}
