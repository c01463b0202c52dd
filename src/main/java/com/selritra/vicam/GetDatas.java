/*
 * Static request helpers sharing the "gao"/"SID" session lookup. getStyleS returns info type names
 * through Callback, delet reports success through a Handler, and Szan passes the raw reply through
 * Callback2.
 */
package com.selritra.vicam;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.selritra.vicam.utils.NetCallBack;
import com.selritra.vicam.utils.RequestUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDatas {
	public interface Callback
	{
		public void callback(List<String> list);
	}
	public interface Callback2
	{
		public void callback(String result);
	}
	/**
	 * Recreated on each getStyleS call, and the callback receives this same list instance.
	 */
	static List<String> titleList;
	//获取信息类型列表
	public static void getStyleS(final Context context, final Callback callback) {
		 titleList=new ArrayList<String>();
		SharedPreferences s=context.getSharedPreferences("gao", Context.MODE_PRIVATE);
      	String sid=s.getString("SID", "");
		String url="https://api.app.example/Api/get_infotype";
		
		RequestParams params=new RequestParams();
		params.put("sid", sid);
		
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
						JSONArray jo=object.getJSONArray("data");
						for (int i = 0; i < jo.length(); i++) {
						JSONObject object1=jo.getJSONObject(i);
						// The id is read and discarded, but a missing "id" still throws, which
						// aborts the parse of every remaining entry.
						object1.getString("id");
						String name=object1.getString("name");
						
						titleList.add(name);
						
						}
						callback.callback(titleList);
						
					}else{
						 object.getString("mess");
					}
					// Logs the list size after both status branches. It is skipped when a
					// JSONException is thrown.
					Log.e("titleList", titleList.size()+"");
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	//删除条目
	public static void delet(Context context, final Handler handler, String aid) {
		// Sends what=1 to the Handler only on status "1". Every exception, including parse errors,
		// is swallowed without a trace.
		SharedPreferences s=context.getSharedPreferences("gao", Context.MODE_PRIVATE);
		String sid=s.getString("SID", "");
		String url="https://api.app.example/Api/del_book_vip_info";
		
		RequestParams params=new RequestParams();
		params.put("sid", sid);
		params.put("id", aid);
		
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
					}
					
				} catch (Exception e) {
				}
			}
		});
		
	}
	
	
	/**
	 * Posts id and click, then hands the reply string over unparsed whatever its status, so the
	 * caller must parse it. Network failures never call back.
	 */
	public static void Szan(Context context, String id, String zan, final Callback2 callback) {
		
		SharedPreferences s=context.getSharedPreferences("gao", Context.MODE_PRIVATE);
		String sid=s.getString("SID", "");
		String url="https://api.app.example/Api/zan";
		
		RequestParams params=new RequestParams();
		params.put("sid", sid);
		params.put("id", id);
		params.put("click", zan);
		
		RequestUtils.ClientPost(url, params, new NetCallBack() {
			
			@Override
			public void onMyFailure(Throwable error) {
			}
			
			@Override
			public void onMyStart() {
				
			}
			
			@Override
			public void onMySuccess(String result) {
				callback.callback(result);
			}
		});
		
	}
	
	
	
}
