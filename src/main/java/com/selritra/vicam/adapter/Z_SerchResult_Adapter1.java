package com.selritra.vicam.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selritra.vicam.R;
import com.selritra.vicam.bean.SearchResultBean1;

import java.util.List;

/**
 * Search history: one keyword a row, also kept in the row's H_IDS tag.
 */
public class Z_SerchResult_Adapter1 extends BaseAdapter {
	List<SearchResultBean1> mList;
	Context context;
	private Handler mHandler;

	public Z_SerchResult_Adapter1(Context context, Handler handler, List<SearchResultBean1> list) {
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
		SearchResultBean1 bean = mList.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_check_goods, null);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.getTitle());
		convertView.setTag(R.id.H_IDS, bean.getTitle());
		return convertView;
	}
}
