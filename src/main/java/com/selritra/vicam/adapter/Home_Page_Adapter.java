/*
 * Feeds a ListView with product rows built from HomeBean items. getCount decides whether the list
 * is empty and stores that in isEmpty, which getView then reads, so getCount has to run before
 * getView, as ListView does. An empty list still yields one row with its ll_show part hidden. For
 * a filled row, getView binds the title, banner image and keyword chips. It also stores the bean's
 * values as keyed tags on the row view, which ChatFragment's click listener reads back.
 */
package com.selritra.vicam.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.selritra.vicam.R;
import com.selritra.vicam.bean.HomeBean;
import com.selritra.vicam.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class Home_Page_Adapter extends BaseAdapter {
	Context context;
	/**
	 * The constructor replaces this with the caller's list and keeps that reference, so rows the
	 * caller adds appear after notifyDataSetChanged.
	 */
	List<HomeBean> mList =new ArrayList<HomeBean>();  
	private Handler mHandler;
	/**
	 * Only getCount writes this and getView reads it. Example: a list of size 0 gives count 1 and
	 * true; a list of size 3 gives count 3 and false.
	 */
	private Boolean isEmpty = true;
	
	public Home_Page_Adapter(Context context,Handler handler,List<HomeBean> newslist){
		this.mList = newslist;
		this.context = context;
		this.mHandler = handler;
	}
	@Override
	public int getCount() {
		// An empty list still shows one row, with its content hidden
		int total = 1;
		if (0 == mList.size()) {
			isEmpty = true;
			total = 1;
		} else {
			isEmpty = false;
			total = mList.size();
			
		}
		
		return total;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated and looked up only for a new row; a recycled row brings its
		// ViewHolder back in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_home_page,null);
			holder.app_title = (TextView) convertView.findViewById(R.id.app_title);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
			holder.lays = (LinearLayout) convertView.findViewById(R.id.lays);
			holder.ll_show = (LinearLayout) convertView.findViewById(R.id.ll_show);
			convertView.setTag(holder);

		} else {
			
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (isEmpty) {
			
			holder.ll_show.setVisibility(View.GONE);
		} else {
			
			HomeBean temp = mList.get(position);
			holder.ll_show.setVisibility(View.VISIBLE);
			int left = 5;
			int top = 5;
			int right = 5;
			int bottom = 5;
			LayoutParams layout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// All chips of this row share one LayoutParams, with 5-pixel margins on every side.
			layout.setMargins(left, top, right, bottom);
			String datas = temp.getM_keyword();
			String da =",";
			String[] keywords = Utils.stringAnalytical(datas, da);
			 // A recycled row still holds the chips of the item it showed before, so those are
			 // cleared before this item's chips are added.
			 holder.lays.removeAllViews();
			 if (keywords.length != 0){
				for (int i = 0; i < keywords.length; i++) {
					
					TextView tv = new TextView(context);
					tv.setText("  " + keywords[i] + "  ");
					tv.setBackgroundResource(R.drawable.textview_back);
					tv.setTextSize(13);
					tv.setGravity(Gravity.CENTER);
					tv.setLayoutParams(layout);
					tv.setTextColor(context.getResources().getColor(R.color.color_6_9));
					holder.lays.addView(tv);
				}
			 
		  }
		 
		 holder.app_title.setText(temp.getM_title());
		 
		 Utils.ImageLoperone(temp.getM_banner(), holder.img_logo);
		 
		 // Keyed tags carry the item's values on the row view itself; ChatFragment's click
		 // listener reads them back by the same R.id keys.
		 convertView.setTag(R.id.M_ID, temp.getM_id());
		 convertView.setTag(R.id.M_Prise, temp.getM_oriprice());
		 convertView.setTag(R.id.M_SPrise, temp.getM_nowprice());
		 convertView.setTag(R.id.M_STel, temp.getM_tel());
		 convertView.setTag(R.id.M_STyle, temp.getM_sid());
		 convertView.setTag(R.id.M_Title, temp.getM_title());
		 convertView.setTag(R.id.M_Logo, temp.getM_banner());
		 convertView.setTag(R.id.M_LEVEL, temp.getLevel());
		 convertView.setTag(R.id.M_DISCOUNT, temp.getDiscount());
		}

		return convertView;
	}
	
	class ViewHolder {
		TextView app_title,tv_title;
		ImageView img_logo = null;
		LinearLayout ll_show,lays ;
		
	}
}
