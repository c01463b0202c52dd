/*
 * Fetches the industry list for the stored session and returns two parallel lists, names and ids,
 * so index i in each comes from the same data entry. The lists are static fields recreated on
 * every getStyle call, and a reply adds to whichever lists the fields hold when it arrives.
 */
package com.selritra.vicam;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.selritra.vicam.utils.NetCallBack;
import com.selritra.vicam.utils.RequestUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetData {
	/**
	 * Receives the names first and the ids second.
	 */
	public interface Callback
	{
		public void callback(List<String> list, List<String> list1);
	}
	static List<String> titleList;
	static List<String> titleListid;
	public static void getStyle(final Context context, final Callback callback) {
		titleList=new ArrayList<String>();
		titleListid=new ArrayList<String>();
		SharedPreferences s=context.getSharedPreferences("gao", Context.MODE_PRIVATE);
      	String sid=s.getString("SID", "");
		String url="https://api.app.example/Api/get_industry";
		
		RequestParams params=new RequestParams();
		params.put("sid",sid );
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
					// The callback fires only on status "1". An empty data array yields two empty
					// lists. Any other status, a network failure or a JSONException never calls
					// back.
					if (object.getString("status").equals("1")) {
						JSONArray jo=object.getJSONArray("data");
						for (int i = 0; i < jo.length(); i++) {
						
						JSONObject object1=jo.getJSONObject(i);
						String id=object1.getString("id");
						String name=object1.getString("name");
						Log.e("id", id+"");
						titleList.add(name);
						titleListid.add(id);
						
						}
						callback.callback(titleList, titleListid);
						
					}else{
						 object.getString("mess");
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	
	
}
