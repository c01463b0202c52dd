/*
 * Shows a list of posts in a ListView under a horizontal strip of four sort tabs, fetching page 1
 * from the list endpoint with the session id saved at login. Checking a tab turns its tag into an
 * order value and posts message 2 to the handler, which reloads the whole list and builds a new
 * FindAdapter over mList. That adapter is also given the handler, and a message 3 carrying a row
 * position in arg1 re-fetches the same page and refreshes only that row's bean. The tab listener
 * sets channel and both loaders read it, so the tabs must be built before any load runs.
 */
package com.selritra.vicam.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.loopj.android.http.RequestParams;
import com.selritra.vicam.R;
import com.selritra.vicam.SizeHelper;
import com.selritra.vicam.activity.C_B_ActivityDesc;
import com.selritra.vicam.adapter.FindAdapter;
import com.selritra.vicam.bean.FindBean;
import com.selritra.vicam.utils.LoadingDialog;
import com.selritra.vicam.utils.NetCallBack;
import com.selritra.vicam.utils.RequestUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindFragment extends Fragment {
	FindAdapter mAdapter;
	GridView gridView ;
	View view;
	LoadingDialog dialogs;
	ListView dv_find;

	List<FindBean> mList,mList2;
	String url_list="https://www.app-server.example/Api/get_information_list";
	String url_info="https://www.app-server.example/Api/get_infotype";
	String sid="",mpage="1";
	private RadioGroup myRadioGroup;
	private float mCurrentCheckedRadioLeft;// 当前被选中的RadioButton距离左侧的距离
	/** 储存分区的名称 */
	private List<String> titleList;
	/** HorizontalScrollView控件 */
	private HorizontalScrollView hs_activity_tabbar;
	private LinearLayout ll_activity_tabbar_content;
	private String channel,schannel; 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_find, null);
		// The session id is written under "SID" in the "gao" preferences by LoginFragment on a
		// successful login; if the user has not logged in, the empty default is sent as is.
		sid=getActivity().getSharedPreferences("gao", Context.MODE_PRIVATE).getString("SID", "");
		dialogs=new LoadingDialog(getActivity());
		dialogs.setCanceledOnTouchOutside(false);
		// The dialog is closed by the list request's success or failure callback in indata.
		dialogs.show();
		TimerTask task = new TimerTask(){  
		     @Override  
		     public void run() {
		    	 dialogs.dismiss();
		        } 
		 };  
		 
		// init must run before Listion, because Listion attaches a listener to dv_find, which
		// stays null until init finds it.
		init();
		Listion();
		titleList = new ArrayList<String>();
		String[] str={"最新","推荐","最热","人气",};
		for (int i = 0; i < str.length; i++) {
			titleList.add(str[i]);
		}
		// Checking the first tab inside initGroup fires the listener at once and sets channel to
		// "1", so channel is not null when indata below reads it.
		initGroup(titleList);
		// mList is created after initGroup has posted message 2; this works because the handler
		// only runs that message after onCreateView has returned.
		mList=new ArrayList<FindBean>();
		indata(true);
		return view;
	}
	private  void initGroup(List<String> titles) {
		hs_activity_tabbar = (HorizontalScrollView)view.findViewById(R.id.hs_activity_tabbar);
		ll_activity_tabbar_content = (LinearLayout)view.findViewById(R.id.ll_activity_tabbar_content);

		myRadioGroup=new RadioGroup(getActivity());
		myRadioGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		myRadioGroup.setOrientation(LinearLayout.HORIZONTAL);
		ll_activity_tabbar_content.addView(myRadioGroup);
		for (int i = 0; i < titles.size(); i++) {
			String s=titles.get(i);
			RadioButton radio=new RadioButton(getActivity());
			/** * 常用的是设置RadioButton的background和button属性， * 这两个属性都可以设置成图片（也可以理解成颜色，因为可以插入透明图片） * 当设置background时，button不设置，或者button设置为@null 或者透明图片， 当设置button时，background不设置，或者设置为透明图片。 */
			radio.setButtonDrawable(android.R.color.transparent);// 不显示按钮图片
			radio.setBackgroundResource(R.drawable.radiobtn_selector);
			ColorStateList csl=getResources().getColorStateList(R.color.radiobtn_text_color);
			radio.setTextColor(csl);
			// Each tab is 90dp wide, converted to pixels for the current screen density.
			int itemWidth = (int) SizeHelper.dp2px(getActivity(), 90);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT,17);
			radio.setLayoutParams(layoutParams);
			radio.setTextSize(15);
			radio.setGravity(Gravity.CENTER);
			radio.setText(s);
			// The tag is the 1-based index as a string, so the first tab "最新" gets "1", which
			// indata maps to the order "dateline".
			radio.setTag((i+1)+"");
			myRadioGroup.addView(radio);
		}
		myRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonId =group.getCheckedRadioButtonId();
				// The lookup goes through the fragment's root view, which finds the button because
				// the RadioGroup was added inside it.
				RadioButton rb = (RadioButton)view.findViewById(radioButtonId);
				channel=(String)rb.getTag();
				mCurrentCheckedRadioLeft = (float) rb.getLeft();
				int item2Width = (int) SizeHelper.dp2px(getActivity(), 140);
				// Scrolls so the checked tab sits about 140dp from the left edge; for example, a
				// tab whose left edge is at 180dp gives a target of 40dp, and for the first tabs
				// the target is negative, which leaves the bar at its start.
				hs_activity_tabbar.smoothScrollTo((int)mCurrentCheckedRadioLeft - item2Width, 0);// 左右滚动
				handler.sendMessage(handler.obtainMessage(2));
			}
		});
		if (!titles.isEmpty()) {
			/** * 默认选择第一个RadioButton * 其中myRadioGroup.getChildAt(0)获取的View必须是RadioButton */
			myRadioGroup.check(myRadioGroup.getChildAt(0).getId());
		}
	}
	private void Listion() {
		dv_find.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View v, int arg2,
									long arg3) {
				// The id and title come from view tags stored on the row under these keys, not
				// from mList.
				String fid=(String) v.getTag(R.id.M_ID);
				String mtitle=(String) v.getTag(R.id.M_Title);
				Intent intent=new Intent(getActivity(),C_B_ActivityDesc.class);
				intent.putExtra("FID", fid);
				intent.putExtra("mtitle", mtitle);
				startActivity(intent);
			}
		});
	}


	/**
	 * Message 1 is forwarded to 2, 2 reloads the full list, and 3 refreshes the single row whose
	 * position is in arg1.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				handler.sendMessage(handler.obtainMessage(2));
				break;
			case 2:
				indata(true);
				break;
			case 3:
				// The adapter gets the ListView before indata2 runs, and indata2 then calls
				// updateItemData on this same adapter.
				mAdapter.setListView(dv_find);
				int position=msg.arg1;
				indata2(position);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * When b is true, mList is cleared once the response arrives, and before the new items are
	 * added; when false, the new items would be added after the old ones.
	 */
	private void indata(final boolean b) {
		// Tags "1" to "4" map to dateline, rec, views and zan; any other value leaves schannel at
		// its previous value.
		if(channel.equals("1")){
			schannel="dateline";
		}else if(channel.equals("2")){
			schannel="rec";
		}else if(channel.equals("3")){
			schannel="views";
		}else if(channel.equals("4")){
			schannel="zan";
		}
		RequestParams params=new RequestParams();
		params.put("sid", sid);
		// mpage stays "1" in this class, so only the first page is ever requested.
		params.put("page", mpage);
		params.put("order", schannel);
		RequestUtils.ClientPost(url_list, params, new NetCallBack() {
			@Override
			public void onMyStart() {
			}
			@Override
			public void onMyFailure(Throwable arg0) {
				dialogs.dismiss();
			}
			@Override
			public void onMySuccess(String result) {
				dialogs .dismiss();
				if (b) {
					mList.clear();
				}
				try {
					JSONObject object=new JSONObject(result);
					String status=object.getString("status");
					// Any status other than "1" leaves the current adapter in place, so no new
					// adapter is built.
					if(status.equals("1")){
						JSONArray array=object.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							JSONObject object2=array.getJSONObject(i);
							String id=object2.getString("id");
							String title=object2.getString("title");
							String pics=object2.getString("pics");
							String content=object2.getString("content");
							String zan=object2.getString("zan");
							String has_zan=object2.getString("has_zan");
							String name=object2.getString("name");
							String logo=object2.getString("logo");
							FindBean bean=new FindBean();
							// The position is the index in the response array; since mList was
							// cleared first, it matches the row position that indata2 later uses.
							bean.setSposition(i);
							bean.setId(id);
							bean.setStitle(title);
							bean.setSpics(pics);
							bean.setScontent(content);
							bean.setSlogo(logo);
							bean.setName(name);
							bean.setSzan(zan);
							bean.setOpszan(has_zan);
							mList.add(bean);
						}
						// A new adapter is built on each full load, and the handler is passed in
						// so that later row refreshes can reach this fragment.
						mAdapter=new FindAdapter(getActivity(), handler, mList);
						dv_find.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	private void init() {
		dv_find=(ListView) view.findViewById(R.id.dv_find);
	}
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if(isVisible()){
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	/**
	 * Re-fetches the same page and order as the full load, but updates only the item at index
	 * number instead of rebuilding the list.
	 */
	private void indata2(final int number) {
		if(channel.equals("1")){
			schannel="dateline";
		}else if(channel.equals("2")){
			schannel="rec";
		}else if(channel.equals("3")){
			schannel="views";
		}else if(channel.equals("4")){
			schannel="zan";
		}
		final SharedPreferences wewe=getActivity().getSharedPreferences("gao", Context.MODE_PRIVATE);
		String ZId= wewe .getString("ZId", "");
		RequestParams params=new RequestParams();
		params.put("sid", sid);
		params.put("page", mpage);
		params.put("order", schannel);
		RequestUtils.ClientPost(url_list, params, new NetCallBack() {
			@Override
			public void onMyStart() {
			}
			@Override
			public void onMyFailure(Throwable arg0) {
			}
			@Override
			public void onMySuccess(String result) {
				try {
					JSONObject object=new JSONObject(result);
					String status=object.getString("status");
					if(status.equals("1")){
						JSONArray array=object.getJSONArray("data");
							// If the server now returns fewer items than number + 1, this throws
							// JSONException, which is caught below, and no row is updated.
							JSONObject object2=array.getJSONObject(number);
							String id=object2.getString("id");
							String title=object2.getString("title");
							String pics=object2.getString("pics");
							String content=object2.getString("content");
							String zan=object2.getString("zan");
							String has_zan=object2.getString("has_zan");
							String name=object2.getString("name");
							String logo=object2.getString("logo");
							// The bean shown at this row is taken from the ListView's adapter and
							// updated in place, so the adapter receives the same object it already
							// holds.
							FindBean bean=(FindBean) dv_find.getItemAtPosition(number);
							bean.setSposition(number);
							bean.setId(id);
							bean.setStitle(title);
							bean.setSpics(pics);
							bean.setScontent(content);
							bean.setSlogo(logo);
							bean.setName(name);
							bean.setSzan(zan);
							bean.setOpszan(has_zan);
							
							mAdapter.updateItemData(bean);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

}
