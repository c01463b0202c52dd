/*
 * Shows a list fetched from a remote endpoint: recommended entries in a list inside the header,
 * and every entry sorted by the first letter of its pinyin, with a side bar for jumping by letter.
 * onCreateView reads the session id and city from shared preferences, binds the views in init, and
 * posts both values through filledData. The success callback then fills both adapters. A loading
 * dialog covers the wait until a response, a failure or a 10-second timer closes it. Tapping a row
 * opens the detail screen with that row's MID tag, the more icon opens a popup and the card icon
 * opens the upgrade screen.
 */
package com.selritra.vicam.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.selritra.vicam.A_B_TripDescSActivity;
import com.selritra.vicam.R;
import com.selritra.vicam.SortAdapter;
import com.selritra.vicam.activity.D_B_UpgradeActivity;
import com.selritra.vicam.adapter.TripAdapter;
import com.selritra.vicam.bean.TripBean;
import com.selritra.vicam.ui.SListview;
import com.selritra.vicam.utils.CharacterParser;
import com.selritra.vicam.utils.LoadingDialog;
import com.selritra.vicam.utils.NetCallBack;
import com.selritra.vicam.utils.PinyinComparator;
import com.selritra.vicam.utils.RequestUtils;
import com.selritra.vicam.utils.ShowItemBtn;
import com.selritra.vicam.utils.SideBar;
import com.selritra.vicam.utils.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TripFragment extends Fragment implements View.OnClickListener {

	View view;
	LinearLayout head;
	ImageView img_card;
	ImageView img_more;
	ShowItemBtn dialog1;
	Boolean checked;
	
	String mpage= "1";
	String sid = "";
	String citys ="";
	int page = 1;
	LoadingDialog dialogs;
	/**
	 * Endpoint that filledData posts sid and city to, expecting status, rec and all fields in the
	 * JSON reply.
	 */
	String tp_url = "https://www.vendor.example/Api/get_airport_list";
	
	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter adapter;
	private CharacterParser characterParser;
	private List<SortModel> SourceDateList = null;
	private List<SortModel> mSortList;
	SListview dv_trip_hede;
	
	private PinyinComparator pinyinComparator;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_trip, null);
		// Both values default to an empty string when missing from the "gao" preferences, and are
		// sent as is.
		SharedPreferences settings = getActivity().getSharedPreferences("gao", Context.MODE_PRIVATE); 
		sid = settings.getString("SID", "");
		citys = settings.getString("CITY", "");
		head = (LinearLayout) inflater.inflate(R.layout.a_trip_hede, null);
		// init must run before filledData, because the success callback adds into mList and uses
		// characterParser and pinyinComparator, which init creates.
		init();
		filledData();
		dv_trip_hede = (SListview) head.findViewById(R.id.dv_trip_hede);
		sortListView.addHeaderView(head);
		dialogs = new LoadingDialog(getActivity());
		dialogs.setCanceledOnTouchOutside(false);
		dialogs.show();
		// Fallback close for the loading dialog after 10000 ms, in case neither network callback
		// has closed it by then.
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				dialogs.dismiss();
			}
		};
		Timer timer = new Timer();
		timer.schedule(task, 10000);
		
		listion();
		return view;
	}

	/**
	 * Runs after init, so the sortListView listener set here replaces the empty one set there.
	 */
	private void listion() {
		img_more.setOnClickListener(this);
		img_card.setOnClickListener(this);
		dv_trip_hede.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// The id is read from the row view's R.id.M_ID tag rather than from position, so
				// the header offset does not matter.
				String tid = (String) v.getTag(R.id.M_ID);
				Intent intent = new Intent(getActivity(),A_B_TripDescSActivity.class);
				intent.putExtra("MID", tid);
				startActivity(intent);
			}
		});
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View vs, int position,
					long id) {
				String tid = (String) vs.getTag(R.id.M_ID);
				Intent intent = new Intent(getActivity(),A_B_TripDescSActivity.class);
				intent.putExtra("MID", tid);
				startActivity(intent);

			}
		});
	}

	private void init() {
		img_card = (ImageView) view.findViewById(R.id.img_card);
		img_more = (ImageView) view.findViewById(R.id.img_more);
		
		mSortList = new ArrayList<SortModel>();
		characterParser = CharacterParser.getInstance();
		mList = new ArrayList<TripBean>();
		pinyinComparator = new PinyinComparator();
		
		sortListView = (ListView) view.findViewById(R.id.country_lvcountry);
		sideBar = (SideBar) view.findViewById(R.id.sidrbar);
		dialog = (TextView) view.findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// the adapter only exists once the list has been loaded
				if (adapter == null) {
					return;
				}
				// Sections are keyed by the first character of the touched letter, for example "C"
				// gives 'C'.
				int position = adapter.getPositionForSection(s.charAt(0));
				// -1 means no entry has that letter, so the list stays where it is. The header row
				// comes before the adapter's first position.
				if (position != -1) {
					sortListView.setSelection(position + sortListView.getHeaderViewsCount());
				}
			}
		});

		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

		// The loaded list lives in mSortList, which filledData rebuilds; this list is only created
		// here.
		SourceDateList = new ArrayList<SortModel>();
	}

	List<TripBean> mList;
	TripAdapter mAdapter;
	private void filledData() {
		// A fresh list per request, so entries from an earlier load are not kept.
		mSortList = new ArrayList<SortModel>();
		RequestParams params = new RequestParams();
		params.put("sid", sid);
		params.put("city", citys);
		RequestUtils.ClientPost(tp_url,params,new NetCallBack() {
			
			@Override
			public void onMyStart() {
			}
			@SuppressLint("DefaultLocale")
			@Override
			public void onMySuccess(String str) {
				 dialogs.dismiss();
				 try {
					 JSONObject jsb = null;
					 JSONObject jso = new JSONObject(str);
					 // Any status other than "1" leaves both lists without adapters. A
					 // JSONException stops parsing midway, and the catch only prints it.
					 if(jso.getString("status").equals("1")) {
						 //推荐
						 JSONArray jo = null;
						 JSONArray jo1 = jso.getJSONArray("rec");
						 // The header list gets an adapter only when at least one recommended
						 // entry arrives.
						 if(jo1.length()>=1) {
							 for (int i = 0; i < jo1.length(); i++) {
								 jsb = jo1.getJSONObject(i);
								 TripBean mTripbean = new TripBean();
								 mTripbean.setTitle(jsb.getString("title"));
								 mTripbean.setLogo(jsb.getString("logo"));
								 mTripbean.setId(jsb.getString("id"));
								 mList.add(mTripbean);
							 }
							 mAdapter = new TripAdapter(getActivity(),null,mList);
							 dv_trip_hede.setAdapter(mAdapter);
						 }
						 //所有
						 jo = jso.getJSONArray("all");
						 for (int i = 0; i < jo.length(); i++) {
							jsb=jo.getJSONObject(i);
							SortModel sortModel = new SortModel();
							sortModel.setName(jsb.getString("title"));
							sortModel.setId(jsb.getString("id"));
							sortModel.setLogo(jsb.getString("logo"));
							// The letter comes from the title's pinyin. A title whose pinyin
							// starts with "b" files under "B", and one starting with a digit or
							// symbol files under "#".
							String pinyin = characterParser.getSelling(jsb.getString("title"));
							String sortString = pinyin.substring(0, 1).toUpperCase();
							if (sortString.matches("[A-Z]")) {
								sortModel.setSortLetters(sortString.toUpperCase());
							} else {
								sortModel.setSortLetters("#");
							}
							mSortList.add(sortModel);
						 }
						 //排序
						Collections.sort(mSortList, pinyinComparator);
						// Once this is set, the side bar listener stops returning early and can
						// jump within the list.
						adapter = new SortAdapter(getActivity(),mSortList);
						sortListView.setAdapter(adapter);
					 }
                  } catch (JSONException e) {
					 e.printStackTrace();
				 }
			}

			@Override
			public void onMyFailure(Throwable arg0) {
				dialogs.dismiss();
			}
		});

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 选中回话框

				// The popup built in onClick posts what=1 to this handler to close itself. Other
				// codes are ignored.
				dialog1.cancel();
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_more:
			// A new popup is built on every tap of the more icon and stored in dialog1 so the
			// handler can cancel it.
			dialog1 = new ShowItemBtn(getActivity(), handler);
			dialog1.setCanceledOnTouchOutside(false);
			Window dialogWindow1 = dialog1.getWindow();
			WindowManager.LayoutParams lp1 = dialogWindow1.getAttributes();
			dialogWindow1.setGravity(Gravity.TOP | Gravity.RIGHT);
			// The later call wins, so touching outside the popup closes it.
			dialog1.setCanceledOnTouchOutside(true);
			// Offsets of 20 and 100 are measured from the top-right corner set by the gravity
			// above, with a first size of 300 by 300.
			lp1.x = 20;
			lp1.y = 100;
			lp1.width = 300;
			lp1.height = 300;
			lp1.alpha = 1.0f;// 透明度
			dialogWindow1.setAttributes(lp1);
			dialog1.show();
			WindowManager m1 = getActivity().getWindowManager();
			Display d1 = m1.getDefaultDisplay(); // 为获取屏幕宽、高
			WindowManager.LayoutParams p1 = dialog1.getWindow().getAttributes();
															
			// After show, the width is reset to 35% of the display width. For example, a display
			// 1080 wide gives (int) 378.0 = 378, while the height stays 300.
			p1.width = (int) (d1.getWidth() * 0.35);
			dialog1.getWindow().setAttributes(p1);
			break;
		case R.id.img_card:
			// The card icon only opens the upgrade screen and passes no extras.
			Intent intent = new Intent(getActivity(), D_B_UpgradeActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
