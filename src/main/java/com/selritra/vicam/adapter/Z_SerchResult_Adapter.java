/*
 * Feeds a ListView with search result rows from SearchResultBean items, one row per item. There is
 * no placeholder row, so an empty list shows nothing. getView binds the title, subtype text, logo
 * and keyword chips. It stores the item's values as keyed tags on the row view, under the same
 * R.id keys that Home_Page_Adapter uses.
 */
package com.selritra.vicam.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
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
import com.selritra.vicam.bean.SearchResultBean;
import com.selritra.vicam.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class Z_SerchResult_Adapter extends BaseAdapter {
	Context context;
	List<SearchResultBean> mList =new ArrayList<SearchResultBean>();  
	private Handler mHandler;
	public Z_SerchResult_Adapter(Context context,Handler handler,List<SearchResultBean> newslist){
		this.mList = newslist;
		this.context = context;
		this.mHandler = handler;
	}
	@Override
	public int getCount() {
		
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its child views are cached in a ViewHolder; a recycled row
		// reuses the holder from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.i_serch_item_trip,null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.tp_tyly = (TextView) convertView.findViewById(R.id.tp_tyly);
			holder.lay = (LinearLayout) convertView.findViewById(R.id.lay);
			convertView.setTag(holder);

		} else {
			
			holder = (ViewHolder) convertView.getTag();
		}
		SearchResultBean temp = mList.get(position);
		 holder.tv_title.setText(temp.getTitle());
		 holder.tp_tyly.setText(temp.getSub_type()) ;
		 Utils.ImageLoper(temp.getLogo(), holder.img);
		 int left = 5;
		 int top = 5;
		 int right = 5;
		 int bottom = 5;
		 LayoutParams layout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		 // Margins are in pixels, 5 on each side, and every chip in this row shares them.
		 layout.setMargins(left, top, right, bottom);
		 String datas = temp.getKeyword();
		 String da = ",";
		 String[] keywords = Utils.stringAnalytical(datas, da);
		 // Clearing first stops a recycled row from keeping the chips of the item it showed
		 // before.
		 holder.lay.removeAllViews();
		 if (keywords.length != 0){
			for (int i = 0; i < keywords.length; i++) {
				
				TextView tv = new TextView(context);
				// Chips here use one space of padding and 16sp black text; Home_Page_Adapter uses
				// two spaces and 13sp.
				tv.setText(" " +keywords[i]+ " ");
				tv.setBackgroundResource(R.drawable.textview_back);
				tv.setTextSize(16);
				tv.setGravity(Gravity.CENTER);
				tv.setLayoutParams(layout);
				tv.setTextColor(Color.BLACK);
				holder.lay.addView(tv);
			}
		 
	  }
		 // Every tag is set on each call, so a recycled row never reports the previous item's
		 // values.
		 convertView.setTag(R.id.M_ID, temp.getId());
		 convertView.setTag(R.id.M_Prise, temp.getPrice());
		 convertView.setTag(R.id.M_SPrise, temp.getNowprice());
		 convertView.setTag(R.id.M_STel, temp.getTel());
		 convertView.setTag(R.id.M_STyle, temp.getSids());
		 convertView.setTag(R.id.M_Title, temp.getTitle());
		 convertView.setTag(R.id.M_Logo, temp.getLogo());
		 convertView.setTag(R.id.M_LEVEL, temp.getLevel());
		 convertView.setTag(R.id.M_DISCOUNT, temp.getDiscount());
		 
		return convertView;
	}
	
	class ViewHolder {
		TextView tv_title;
          TextView tp_tyly = null;
          TextView keyword = null;
          ImageView img;
          LinearLayout lay = null;
	}
}
