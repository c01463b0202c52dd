package com.selritra.vicam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selritra.vicam.R;
import com.selritra.vicam.bean.ShowDialogBean;

import java.util.List;

/**
 * Provinces; the row is tagged city with the name and city_id with the id.
 */
public class ShowDialogAdapter extends BaseAdapter {
	List<ShowDialogBean> mList;
	Context context;

	public ShowDialogAdapter(Context context, List<ShowDialogBean> list) {
		this.context = context;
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
		ShowDialogBean bean = mList.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_show_dialog, null);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(bean.getName());
		convertView.setTag(R.id.city, bean.getName());
		convertView.setTag(R.id.city_id, bean.getId());
		return convertView;
	}
}
