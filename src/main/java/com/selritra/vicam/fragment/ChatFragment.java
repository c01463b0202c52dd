/*
 * Shows a pull-to-refresh product list with an image carousel as its header. onCreateView inflates
 * both views and reads the stored SID. It then runs init, Listion, indata and initMyImgScroll in
 * that order, because init creates the home_page, mAdView and mList that the other three use.
 * indata posts the sid and page number and, on the callback, appends one HomeBean per JSON entry
 * to mList. Tapping a row opens the product detail screen with values read from the row's tags.
 */
package com.selritra.vicam.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.selritra.vicam.R;
import com.selritra.vicam.activity.B_B_ProductDescActivity;
import com.selritra.vicam.adapter.Home_Page_Adapter;
import com.selritra.vicam.bean.HomeBean;
import com.selritra.vicam.ui.DragListView;
import com.selritra.vicam.ui.DragListViewListener;
import com.selritra.vicam.ui.ImageCycleView;
import com.selritra.vicam.utils.NetCallBack;
import com.selritra.vicam.utils.RequestUtils;
import com.selritra.vicam.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatFragment extends Fragment{

	DragListView home_page;
	View view ;
	LinearLayout  head;
	private ImageCycleView mAdView;
	Home_Page_Adapter mAdapter ;
	private  String  type = "";
	private ArrayList<String> mImageUrl = null;
	private ArrayList<String> mImageName = null;
	/**
	 * Created in init and shared with every adapter that indata builds; a refresh clears it in
	 * place rather than replacing it.
	 */
	private List<HomeBean> mList ;
	String sid="";
	String url="https://api.example/Api/get_product_list";
	/**
	 * Page number of the last request; it starts at 1 and changes with each refresh or load-more.
	 */
	int page = 1;
	public ChatFragment(){
	}
	public ChatFragment(String type){
		this.type = type ;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
		view = inflater.inflate(R.layout.fragment_chat, null);
		head = (LinearLayout) inflater.inflate(R.layout.item_home_page_head, null);
		// SID falls back to an empty string when nothing is stored under that key.
		sid = getActivity().getSharedPreferences("user_prefs", Context.MODE_PRIVATE).getString("SID", "");
		init();
		Listion();
		indata(true);
		initMyImgScroll();
		return view;
	}

	/**
	 * A refresh asks for page 1 again and clears the rows; otherwise the next page is asked for,
	 * with the stored sid. The result arrives later, on the callback.
	 */
	private void indata(final boolean refresh) {
		if (refresh) {
			page = 1;
			mList.clear();
		} else {
			page++;
		}
		RequestParams params=new RequestParams();
		params.put("sid", sid);
		// Example: after a refresh and two load-mores, page is 3 and is sent as the string "3".
		params.put("page", page + "");
		RequestUtils.ClientPost(url, params, new NetCallBack() {
			
			@Override
			public void onMySuccess(String result) {
			
				try {
					JSONObject jo1 = new JSONObject(result);
					// Any status other than "1" shows the server's mess text and adds no rows.
					if (jo1.getString("status").equals("1")) {
						
						JSONArray jo= jo1.getJSONArray("data");
						
						// Beans are appended to mList, which only a refresh clears.
						for (int i = 0; i < jo.length(); i++) {
							JSONObject jo2 = jo.getJSONObject(i);
							// getString throws JSONException on a missing key, so an entry without
							// any of these fields ends the loop. Beans added before it stay in
							// mList, but no adapter is bound for this response.
							String id = jo2.getString("id");
							String name = jo2.getString("title");
							HomeBean bean =new HomeBean();
							bean.setM_id(id);
							bean.setM_keyword(jo2.getString("keyword"));
							bean.setM_banner(jo2.getString("banner"));
							bean.setM_oriprice(jo2.getString("oriprice"));
							bean.setM_nowprice(jo2.getString("nowprice"));
							bean.setM_tel(jo2.getString("tel"));
							bean.setM_sid(jo2.getString("sid"));
							bean.setLevel(jo2.getString("level"));
							bean.setDiscount(jo2.getString("discount"));
							bean.setM_title("1111");
							mList.add(bean);
						}
						
						// A fresh adapter over the same mList is bound after each successful page,
						// so the list shows every row loaded since the last refresh.
						mAdapter = new Home_Page_Adapter(getActivity(), null, mList);// 创建Adapter实例
						 home_page.setAdapter(mAdapter); // 为ListView绑定Adapter
							
					}else {
						String mess = jo1.getString("mess");// 返回失败提示
						Utils.toast(getActivity(), mess);
						
					}
				} catch (JSONException e) {
				
					e.printStackTrace();
				}
				// Both stop calls sit outside the try, so the drag header and footer are reset
				// after a parse error as well.
				home_page.stopRefresh();
				home_page.stopLoadMore();
			}
			
			@Override
			public void onMyStart() {
				
				
			}
			
			@Override
			public void onMyFailure(Throwable arg0) {
				// Undoes a load-more's increment so the next attempt asks for the same page.
				// Example: page 2 fails and goes back to 1, and the next load-more sends 2 again.
				// A failed refresh leaves page at 1.
				if (!refresh) {
					page--;
				}
				home_page.stopRefresh();
				home_page.stopLoadMore();
			}
		});
	}
	/**
	 * Fills the carousel with five entries that share one URL and are named "0" to "4", then
	 * passes them to mAdView together with the listener.
	 */
	private  void initMyImgScroll(){
			mImageUrl = new ArrayList<String>();
			mImageName = new ArrayList<String>();
				for (int i = 0; i < 5; i++) {
					mImageUrl.add("http://p4.so.qhimg.com/t01aade72dccf26cffe.jpg");
					mImageName.add(i+"");
				}


		mAdView.setImageResources(mImageUrl, mImageName, mAdCycleViewListener);
	}
	/**
	 * ImageCycleView加载图片显示接口，由使用者自己去做加载网络图片的处理，这样更灵活
	 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		@Override
		public void onImageClick(int position, View imageView) {
			 for (int i = 0; i < mImageName.size(); i++) {
				 if (position ==i) {
					 
				 }
			 }
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			// Each carousel image is loaded through Utils.ImageLoper, using the URL the view
			// passes in.
			Utils.ImageLoper(imageURL, imageView);
		}
	};
	private void Listion() {

		home_page.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {


				Toast.makeText(getActivity(), position+"", Toast.LENGTH_SHORT).show();

			}
		});
		
		home_page.setDragListViewListener(new DragListViewListener() {
			
			@Override
			public void onRefresh() {
				// The request is asynchronous, so this notify (once there is an adapter) shows the
				// cleared list. The list updates when the callback sets a new adapter.
				indata(true);
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onLoadMore() {
				indata(false);
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}
		});
		
			home_page.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					
					Intent intent =new Intent(getActivity(),B_B_ProductDescActivity.class);
					// Row values come back from the keyed tags set in Home_Page_Adapter.getView
					// and are cast to String before they go into the extras.
					intent.putExtra("MID", (String) view.getTag(R.id.M_ID));
					intent.putExtra("MP", (String) view.getTag(R.id.M_Prise));
					intent.putExtra("MSP", (String) view.getTag(R.id.M_SPrise));
					intent.putExtra("MT", (String) view.getTag(R.id.M_STel));
					intent.putExtra("MS", (String) view.getTag(R.id.M_STyle));
					intent.putExtra("MTitle", (String) view.getTag(R.id.M_Title));
					intent.putExtra("ML", (String) view.getTag(R.id.M_Logo));
					intent.putExtra("M_LEVEL", (String) view.getTag(R.id.M_LEVEL));
					intent.putExtra("M_DISCOUNT", (String) view.getTag(R.id.M_DISCOUNT));
					startActivity(intent);

				}
			});

	}
	private void init() {

		home_page = (DragListView) view.findViewById(R.id.home_page);
		home_page.setPullLoadEnable(true);
		home_page.setPullRefreshEnable(true);
		// The header is added before any adapter is set, which older ListView versions require for
		// addHeaderView.
		home_page.addHeaderView(head);
		mAdView = (ImageCycleView) head.findViewById(R.id.ad_view);
		mList = new ArrayList<HomeBean>();

	}
	
}
