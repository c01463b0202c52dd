package com.selritra.vicam.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ImageView;

import com.selritra.vicam.utils.Utils;

import com.selritra.vicam.R;
import com.selritra.vicam.bean.TripBean;

import java.util.List;

/**
 * Recommended airports: logo and name; the row is tagged M_ID with the airport id.
 */
public class TripAdapter extends BaseAdapter {
	List<TripBean> mList;
	Context context;
	private Handler mHandler;

	public TripAdapter(Context context, Handler handler, List<TripBean> list) {
		this.context = context;
		mHandler = handler;
		mList = list;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TripBean bean = mList.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.i_a_item_trip, null);
		}
		((TextView) convertView.findViewById(R.id.tv_title)).setText(bean.getTitle());
		Utils.ImageLoper(bean.getLogo(), (ImageView) convertView.findViewById(R.id.img_logo));
		convertView.setTag(R.id.M_ID, bean.getId());
		return convertView;
	}
}
