/*
 * Posts three order actions: cancel an order, cancel a refund, and confirm an order. Each reads
 * the session id from the "gao" preferences under "SID", using an empty string if it is absent. On
 * JSON status "1", each sends message what=1 to the caller's Handler. Network failures are ignored
 * in all three.
 */
package com.selritra.vicam;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.selritra.vicam.utils.NetCallBack;
import com.selritra.vicam.utils.RequestUtils;
import com.selritra.vicam.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCancelData {
	/**
	 * Sends the id under key "order_id". Success sends what=1 to the Handler, then a short toast.
	 * Any other status toasts the server's "mess" text. A reply without "status" or "mess" throws
	 * JSONException, which is only printed.
	 */
	public static void getStyleS(final Context context, final Handler handler, String order_id ) {
		SharedPreferences s=context.getSharedPreferences("gao", Context.MODE_PRIVATE);
      	String sid=s.getString("SID", "");
		String url="https://api.app.example/Api/order_cancel";
		
		RequestParams params=new RequestParams();
		params.put("sid",sid );
		params.put("order_id", order_id);
		RequestUtils.ClientPost(url, params, new NetCallBack() {
			
			@Override
			public void onMyFailure(Throwable error) {
				
			}
			
			@Override
			public void onMyStart() {
				
			}
			
			@Override
			public void onMySuccess(String result) {
				try {
					JSONObject object=new JSONObject(result);
					if (object.getString("status").equals("1")) {
						handler.sendMessage(handler.obtainMessage(1));
						Toast.makeText(context, "已取消退款", Toast.LENGTH_SHORT).show();
					}else{
						 String mess=object.getString("mess");
						 Toast.makeText(context, mess, Toast.LENGTH_SHORT).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
	
  	
	}
	
	
	/**
	 * Same pattern as getStyleS, but the id goes under key "oid". On any status other than "1",
	 * "mess" is read but never shown, so failure is silent. An absent key still throws and is only
	 * printed.
	 */
	public static void getCancel(final Context context, final Handler handler, String order_id ) {
		SharedPreferences s=context.getSharedPreferences("gao", Context.MODE_PRIVATE);
      	String sid=s.getString("SID", "");
		String url="https://api.app.example/Api/refunding_cancel";
		
		RequestParams params=new RequestParams();
		params.put("sid",sid );
		params.put("oid", order_id);
		// Logs the request parameters before posting.
		Log.e("params", params+"");
		RequestUtils.ClientPost(url, params, new NetCallBack() {
			
			@Override
			public void onMyFailure(Throwable error) {
				
			}
			
			@Override
			public void onMyStart() {
				
			}
			
			@Override
			public void onMySuccess(String result) {
				try {
					JSONObject object=new JSONObject(result);
					
					if (object.getString("status").equals("1")) {
						handler.sendMessage(handler.obtainMessage(1));
					}else{
						 object.getString("mess");
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
	
  	
	}
	
	//订单确认
	public static void MySure(final Context context, final Handler handler, String order_id) {
		// Confirms an order with the same session lookup. Status "1" sends what=1 to the Handler,
		// and any other status shows "mess" through Utils.toast.
		SharedPreferences s=context.getSharedPreferences("gao", Context.MODE_PRIVATE);
      	String sid=s.getString("SID", "");
		String url="https://api.app.example/Api/confirm_order";
		
		RequestParams params=new RequestParams();
		params.put("sid", sid);
		params.put("order_id", order_id);
		RequestUtils.ClientPost(url, params, new NetCallBack() {
			
			@Override
			public void onMyFailure(Throwable error) {
				
			}
			
			@Override
			public void onMyStart() {
				
			}
			
			@Override
			public void onMySuccess(String result) {
				try {
					JSONObject object=new JSONObject(result);
					if (object.getString("status").equals("1")) {
						handler.sendMessage(handler.obtainMessage(1));
					}else{
						 String mess=object.getString("mess");
						 Utils.toast(context, mess);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
	}
}
