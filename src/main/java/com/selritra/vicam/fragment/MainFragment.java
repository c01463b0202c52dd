/*
 * Builds the home screen: a tab bar of product categories, a banner carousel of recommended
 * products and a paged product list with pull-to-refresh and load-more. onCreateView shows a
 * loading dialog, asks GetData.getStyle for category names and ids, and initGroup turns them into
 * radio tabs. Checking a tab stores its id in channel and posts messages 3 and 2 to the handler.
 * Message 3 reloads the banner from rec_url and message 2 reloads the list from urls through
 * GDatas. The banner data lives in nine parallel lists indexed by banner position, and the list
 * data lives in mList with the page counters.
 */
package com.selritra.vicam.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.loopj.android.http.RequestParams;
import com.selritra.vicam.B_BSeeekActivity;
import com.selritra.vicam.GetData;
import com.selritra.vicam.R;
import com.selritra.vicam.SizeHelper;
import com.selritra.vicam.activity.B_B_ProductDescActivity;
import com.selritra.vicam.adapter.Home_Page_Adapter;
import com.selritra.vicam.bean.HomeBean;
import com.selritra.vicam.main.UIHelper;
import com.selritra.vicam.ui.DragListView;
import com.selritra.vicam.ui.DragListViewListener;
import com.selritra.vicam.ui.ImageCycleView;
import com.selritra.vicam.utils.LoadingDialog;
import com.selritra.vicam.utils.NetCallBack;
import com.selritra.vicam.utils.RequestUtils;
import com.selritra.vicam.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends Fragment {
	DragListView home_page;
	View view;
	LoadingDialog dialogs;
	Home_Page_Adapter mAdapter;
	private List<HomeBean> mList;
	/**
	 * Session id read from the "gao" preferences under "SID", empty when absent, and sent as "sid"
	 * with every request.
	 */
	String sid = "";
	String url = "https://www.shop.example/Api/get_industry";
	String tyleid = "1";
	private List<String> titleList;
	private List<String> titleListid;
	String urls = "https://www.shop.example/Api/get_product_list";
	String rec_url = "https://www.shop.example/Api/get_rec_product";
	private HorizontalScrollView hs_activity_tabbar;
	private LinearLayout ll_activity_tabbar_content;
	private RadioGroup myRadioGroup;
	/**
	 * Left edge in pixels of the checked tab, used to scroll the tab bar so that tab comes into
	 * view.
	 */
	private float mCurrentCheckedRadioLeft;
	Boolean loadingFlag;
	LinearLayout head;
	private ImageCycleView mAdView;
	/**
	 * This list and the eight after it are parallel: index i of each describes the same banner
	 * product. The handler's case 3 fills them together and onImageClick reads them by carousel
	 * position.
	 */
	private ArrayList<String> mImageUrl = null;
	private ArrayList<String> mImageName = null;
	private ArrayList<String> nowPrices = null;
	private ArrayList<String> oriPrices = null;
	private ArrayList<String> tels = null;
	private ArrayList<String> titles = null;
	private ArrayList<String> ptypes = null;
	private ArrayList<String> levels = null;
	private ArrayList<String> discounts = null;
	/**
	 * String form of page, sent as the "page" parameter; page grows by one on each load-more and
	 * is put back on a failed one.
	 */
	String mpage = "1";
	int page = 1;
	/**
	 * Category id taken from the checked tab's tag and sent as "industry"; null until a tab is
	 * first checked.
	 */
	private String channel;
	EditText et_seek = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_main, null);
		sid = getActivity().getSharedPreferences("gao", Context.MODE_PRIVATE).getString("SID", "");
		dialogs = new LoadingDialog(getActivity());
		dialogs.setCanceledOnTouchOutside(false);
		// The dialog stays up until the first product-list response or failure dismisses it in
		// GDatas.
		dialogs.show();

		// Created but never scheduled
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				dialogs.dismiss();
			}
		};

		// The two result lists are paired by index (name, id); initGroup reads result1 at every
		// index of result, so it must be at least as long.
		GetData.getStyle(getActivity(), new GetData.Callback() {
			@Override
			public void callback(List<String> result, List<String> result1) {
				titleList = new ArrayList<String>();
				titleListid = new ArrayList<String>();
				for (int i = 0; i < result.size(); i++) {
					titleList.add(result.get(i));
				}
				for (int i = 0; i < result1.size(); i++) {
					titleListid.add(result1.get(i));
				}
				initGroup(titleList, titleListid);
			}
		});

		// head is inflated before init because init adds it as the list header and finds the
		// carousel inside it.
		head = (LinearLayout) inflater.inflate(R.layout.item_home_page_head,
				null);
		// init must run before listion, which sets listeners on the views init looks up.
		init();
		listion();
		return view;
	}

	private void listion() {
		home_page.setDragListViewListener(new DragListViewListener() {
			@Override
			public void onRefresh() {
				// notifyDataSetChanged runs at once, before the asynchronous response; the
				// response itself installs a new adapter.
				GDatas(true);
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onLoadMore() {
				GDatas(false);
			}
		});

		home_page.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View v,
					int position, long id) {
				// Each row carries its product fields as view tags under these ids; they are
				// forwarded under the same extra names the banner click uses.
				String MID = (String) v.getTag(R.id.M_ID);
				String MP = (String) v.getTag(R.id.M_Prise);
				String MSP = (String) v.getTag(R.id.M_SPrise);
				String MT = (String) v.getTag(R.id.M_STel);
				String MS = (String) v.getTag(R.id.M_STyle);
				String MTitle = (String) v.getTag(R.id.M_Title);
				String ML = (String) v.getTag(R.id.M_Logo);
				String M_LEVEL = (String) v.getTag(R.id.M_LEVEL);
				String M_DISCOUNT = (String) v.getTag(R.id.M_DISCOUNT);
				Intent intent = new Intent(getActivity(),
						B_B_ProductDescActivity.class);
				intent.putExtra("MID", MID);
				intent.putExtra("MP", MP);
				intent.putExtra("MSP", MSP);
				intent.putExtra("MT", MT);
				intent.putExtra("MS", MS);
				intent.putExtra("MTitle", MTitle);
				intent.putExtra("ML", ML);
				intent.putExtra("M_LEVEL", M_LEVEL);
				intent.putExtra("M_DISCOUNT", M_DISCOUNT);
				startActivity(intent);
			}
		});

		// The search field only opens the search screen; it is not typed into here.
		et_seek.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						B_BSeeekActivity.class);
				startActivity(intent);

			}
		});
	}

	private void init() {
		home_page = (DragListView) view.findViewById(R.id.home_page);
		et_seek = (EditText) view.findViewById(R.id.et_seek);
		home_page.addHeaderView(head);
		home_page.setPullLoadEnable(true);
		home_page.setPullRefreshEnable(true);
		mAdView = (ImageCycleView) head.findViewById(R.id.ad_view);
		mList = new ArrayList<HomeBean>();
		mImageUrl = new ArrayList<String>();
		mImageName = new ArrayList<String>();
		nowPrices = new ArrayList<String>();
		oriPrices = new ArrayList<String>();
		tels = new ArrayList<String>();
		titles = new ArrayList<String>();
		ptypes = new ArrayList<String>();
		levels = new ArrayList<String>();
		discounts = new ArrayList<String>();
	}

	// 2: reload the product list, 3: reload the recommended banner
	private Handler handler = new Handler() {
		// Messages are queued, so the reloads run after the tab listener that posts them has
		// returned.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2:
				GDatas(true);
				break;

			case 3:

				// Clearing before the request drops banners of the old category. The lists are
				// cleared again on the response before refilling, so only entries from this
				// response remain.
				mImageUrl.clear();
				mImageName.clear();
				nowPrices.clear();
				oriPrices.clear();
				tels.clear();
				titles.clear();
				ptypes.clear();
				levels.clear();
				discounts.clear();
				RequestParams params2 = new RequestParams();
				params2.put("sid", sid);
				// The banner always asks for page 1 of the checked category.
				params2.put("page", "1");
				params2.put("industry", channel);
				RequestUtils.ClientPost(rec_url, params2, new NetCallBack() {

					@Override
					public void onMySuccess(String result) {
						try {
							String id;
							String banner;
							JSONObject object = new JSONObject(result);
							Log.e("TAG", result);
							String status = object.getString("status");
							mImageUrl.clear();
							mImageName.clear();
							nowPrices.clear();
							oriPrices.clear();
							tels.clear();
							titles.clear();
							ptypes.clear();
							levels.clear();
							discounts.clear();
							if (status.equals("1")) {
								JSONArray jo = object.getJSONArray("data");
								for (int i = 0; i < jo.length(); i++) {
									JSONObject object2 = jo.getJSONObject(i);
									id = object2.getString("id");
									banner = object2.getString("banner");
									// Here the "MS" value comes from the item's "sid" field, not
									// from a "ptype" field.
									String ptype = object2.getString("sid");
									String nowprice = object2
											.getString("nowprice");
									String oriprice = object2
											.getString("oriprice");
									String tel = object2.getString("tel");
									String title = object2.getString("title");
									String level = object2.getString("level");
									String discount = object2
											.getString("discount");

									mImageUrl.add(banner);
									mImageName.add(id);
									nowPrices.add(nowprice);
									oriPrices.add(oriprice);
									tels.add(tel);
									titles.add(title);
									ptypes.add(ptype);
									levels.add(level);
									discounts.add(discount);
								}
								// The carousel gets image URLs and ids; the position it reports
								// back to onImageClick indexes all nine lists.
								mAdView.setImageResources(mImageUrl, mImageName,
										mAdCycleViewListener);
							} else {
								// On a status other than "1" the lists stay empty and
								// setImageResources is not called, so the carousel keeps whatever
								// it last showed.
								mImageUrl.clear();
								mImageName.clear();
								nowPrices.clear();
								oriPrices.clear();
								tels.clear();
								titles.clear();
								ptypes.clear();
								levels.clear();
								discounts.clear();
								String mess = object.getString("mess");
							}
						} catch (JSONException e) {
							// A missing key stops the loop, leaving the lists holding only the
							// items parsed so far, and the carousel is not updated.
							e.printStackTrace();
						}
					}

					@Override
					public void onMyStart() {

					}

					@Override
					public void onMyFailure(Throwable arg0) {

					}

				});
				break;
			}
		};
	};

	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		@Override
		public void onImageClick(int position, View imageView) {
			// The loop only acts when i equals position, so a position outside 0 to size-1 starts
			// nothing.
			for (int i = 0; i < mImageName.size(); i++) {
				if (i == position) {
					Intent intent = new Intent(getActivity(),
							B_B_ProductDescActivity.class);
					intent.putExtra("MID", mImageName.get(position));
					// MP carries the original price and MSP the current price; ML is the banner
					// image URL.
					intent.putExtra("MP", oriPrices.get(position));
					intent.putExtra("MSP", nowPrices.get(position));
					intent.putExtra("MT", tels.get(position));
					intent.putExtra("MS", ptypes.get(position));
					intent.putExtra("MTitle", titles.get(position));
					intent.putExtra("ML", mImageUrl.get(position));
					intent.putExtra("M_LEVEL", levels.get(position));
					intent.putExtra("M_DISCOUNT", discounts.get(position));
					startActivity(intent);
				}
			}
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			Utils.ImageLoperone(imageURL, imageView);
		}
	};

	/**
	 * Creates one RadioButton per title, 90dp wide with weight 17, tagged with the id at the same
	 * index. Each call adds a new RadioGroup to the tab container.
	 */
	private void initGroup(List<String> titleList2, List<String> titleList3) {
		hs_activity_tabbar = (HorizontalScrollView) view
				.findViewById(R.id.hs_activity_tabbar);
		ll_activity_tabbar_content = (LinearLayout) view
				.findViewById(R.id.ll_activity_tabbar_content);
		myRadioGroup = new RadioGroup(getActivity());
		myRadioGroup.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		myRadioGroup.setOrientation(LinearLayout.HORIZONTAL);
		ll_activity_tabbar_content.addView(myRadioGroup);
		for (int i = 0; i < titleList2.size(); i++) {
			String channel = titleList2.get(i);
			String channelid = titleList3.get(i);
			RadioButton radio = new RadioButton(getActivity());
			radio.setButtonDrawable(android.R.color.transparent);
			radio.setBackgroundResource(R.drawable.radiobtn_selector);
			ColorStateList csl = getResources().getColorStateList(
					R.color.radiobtn_text_color);
			radio.setTextColor(csl);
			LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(
					(int) SizeHelper.dp2px(getActivity(), 90),
					ViewGroup.LayoutParams.FILL_PARENT, 17);
			radio.setLayoutParams(l);
			radio.setTextSize(15);
			radio.setGravity(Gravity.CENTER);
			radio.setText(channel);
			radio.setTag(channelid);
			myRadioGroup.addView(radio);

		}
		myRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						int radioButtonId = group.getCheckedRadioButtonId();
						// RadioGroup gives each added button an id, so the checked one can be
						// found in the fragment view.
						RadioButton rb = (RadioButton) view
								.findViewById(radioButtonId);
						channel = (String) rb.getTag();
						mCurrentCheckedRadioLeft = rb.getLeft();
						// Scrolls so the checked tab sits 140dp from the left edge. For example, a
						// tab at 300px with 140dp equal to 280px scrolls to 20; a negative target
						// leaves the bar at its start.
						int width = (int) SizeHelper.dp2px(getActivity(), 140);
						hs_activity_tabbar
								.smoothScrollTo(
										(int) mCurrentCheckedRadioLeft - width,
										0);
						// Both reloads read channel, which was just set above; the banner message
						// is queued first.
						handler.sendMessage(handler.obtainMessage(3));
						handler.sendMessage(handler.obtainMessage(2));
					}
				});
		if (!titleList2.isEmpty()) {
			// Checking the first tab fires the listener, so the first category's banner and list
			// load right away.
			myRadioGroup.check(myRadioGroup.getChildAt(0).getId());
		}

	}

	/**
	 * With isFirst true the list restarts at page 1 and is replaced; otherwise page is incremented
	 * and the page's items are appended. After pages 1 and 2, a load-more sends page "3".
	 */
	private void GDatas(final boolean isFirst) {

		if (isFirst) {
			mpage = "1";
			page = 1;
		} else {
			mpage = String.valueOf(++page);
		}

		RequestParams params = new RequestParams();
		params.put("sid", sid);
		params.put("page", mpage);
		params.put("industry", channel);

		RequestUtils.ClientPost(urls, params, new NetCallBack() {

			@Override
			public void onMySuccess(String result) {
				// Any response ends the initial loading dialog.
				dialogs.dismiss();
				if (isFirst) {
					// The list is cleared on the response, not before the request, so old rows
					// stay visible while reloading.
					mList.clear();
				}

				try {
					JSONObject object = new JSONObject(result);
					String status = object.getString("status");
					if (status.equals("1")) {
						JSONArray jo = object.getJSONArray("data");
						for (int i = 0; i < jo.length(); i++) {
							JSONObject object2 = jo.getJSONObject(i);
							String id = object2.getString("id");
							String title = object2.getString("title");
							String banner = object2.getString("banner");
							String keyword = object2.getString("keyword");
							String oriprice = object2.getString("oriprice");
							String ptype = object2.getString("ptype");
							String nowprice = object2.getString("nowprice");
							String sids = object2.getString("sid");
							String tel = object2.getString("tel");
							String level = object2.getString("level");
							String discount = object2.getString("discount");
							HomeBean bean = new HomeBean();
							bean.setM_title(title);
							bean.setM_id(id);
							bean.setLevel(level);
							bean.setDiscount(discount);
							bean.setM_banner(banner);
							bean.setM_ptype(ptype);
							bean.setM_oriprice(oriprice);
							bean.setM_keyword(keyword);
							bean.setM_nowprice(nowprice);
							bean.setM_tel(tel);
							bean.setM_sid(sids);
							mList.add(bean);
						}

						// A new adapter is set on every success, which scrolls back to the top.
						mAdapter = new Home_Page_Adapter(getActivity(), null,
								mList);
						home_page.setAdapter(mAdapter);
						if (!isFirst) {
							int rows = Integer.parseInt(mpage);
							// With ten items per page, page 3 gives 21; the header view takes
							// position 0, so this is the first item of that page.
							home_page.setSelection(rows * 10 - 9);
						}
						UIHelper.hideDialogForLoading();

					}

				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// The pull indicators stop after a success, a status other than "1" or a parse
					// error.
					onLoad();
				}

			}

			@Override
			public void onMyStart() {

			}

			@Override
			public void onMyFailure(Throwable arg0) {
				dialogs.dismiss();
				if (!isFirst) {
					// A failed load-more puts the counter back, so the next attempt asks for the
					// same page.
					page--;
				}
				onLoad();
			}
		});

	}

	/**
	 * Ends both pull indicators and sets the refresh-time label text.
	 */
	private void onLoad() {
		home_page.stopRefresh();
		home_page.stopLoadMore();
		home_page.setRefreshTime("刚刚");
	}

}
