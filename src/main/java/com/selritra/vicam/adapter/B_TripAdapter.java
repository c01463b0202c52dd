/*
 * Shows a list of TripBean items as rows, one per list entry in order, reusing recycled row views
 * through a ViewHolder cached in the view's tag. For a bean whose guid is "1", getView fills the
 * title, sub type and logo image, and splits the keyword string on commas into small styled
 * TextView chips. It also stores the trip's id, sub type, tel, price and booking hours as keyed
 * tags on the row view. Rows for any other guid have their ll_gone block hidden.
 */
package com.selritra.vicam.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritra.vicam.R;
import com.selritra.vicam.bean.TripBean;
import com.selritra.vicam.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class B_TripAdapter extends BaseAdapter{
	List<TripBean> mList = new ArrayList<TripBean>();
	Context context;
	private Handler mHandler;
	/**
	 * The list is kept by reference rather than copied, so getCount and getView always read its
	 * current contents.
	 */
	public B_TripAdapter(Context context, Handler handler, List<TripBean> list) {
		this.mList = list;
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
		// The row id is simply the position, so ids are not stable across changes to the list.
		return position;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The layout is inflated and its children looked up only for a new row; a recycled row
		// brings its holder back through getTag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.b_item_trip, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.tp_tyly = (TextView) convertView.findViewById(R.id.tp_tyly);
			holder.lay = (LinearLayout) convertView.findViewById(R.id.lay);
			holder.ll_gone = (RelativeLayout) convertView.findViewById(R.id.ll_gone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TripBean bean = mList.get(position);
		// Other guids only hide ll_gone and leave the recycled row's texts, chips and keyed tags
		// as they were.
		if(bean.getGuid().equals("1")){
			holder.ll_gone.setVisibility(View.VISIBLE);
			// All four margins are 5 pixels, and this single LayoutParams object is shared by
			// every chip in the row.
			int b = 5,r = b,t = b,l = b;
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			llp.setMargins(l, t, r, b);
			String datas = bean.getKeyword();
			String da = ",";
			String [] keywords = Utils.stringAnalytical(datas,da);
			// A recycled row still holds the chips from its earlier binding, so they are cleared
			// before the new ones are added.
			holder.lay.removeAllViews();
			if(keywords.length !=0){
				for(int i=0; i<keywords.length; i++){
					TextView tv = new TextView(context);
					// Each keyword is padded with a space on both sides, so "beach" shows as "
					// beach " inside its background.
					tv.setText(" "+keywords[i]+" ");
					tv.setBackgroundResource(R.drawable.textview_back);
					tv.setTextSize(13);
					tv.setGravity(Gravity.CENTER);
					tv.setLayoutParams(llp);
					tv.setTextColor(context.getResources().getColor(R.color.color_6_9));
					holder.lay.addView(tv);
				}
			}
			holder.tv_title.setText(bean.getTitle());
			holder.tp_tyly.setText(bean.getSub_type());
			//加载图片
			Utils.ImageLoper(bean.getLogo(), holder.img);
			// Keyed tags live beside the ViewHolder stored by setTag(Object) and do not replace
			// it.
			convertView.setTag(R.id.trip_id, bean.getId());
			convertView.setTag(R.id.trip_style, bean.getSub_type());
			convertView.setTag(R.id.trip_no, bean.getTel());
			convertView.setTag(R.id.trip_prise, bean.getOriprice());
			convertView.setTag(R.id.book_hours, bean.getBook_hours());
		}else{
			holder.ll_gone.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	class ViewHolder {
		TextView tv_title;
		ImageView img;
		TextView keyword;
		TextView tp_tyly;
		LinearLayout lay;
		RelativeLayout ll_gone;
	}
}
