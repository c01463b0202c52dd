package com.selritra.vicam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selritra.vicam.R;
import com.selritra.vicam.utils.Utils;

import java.util.ArrayList;

/**
 * The pictures of a feed post, one cell each.
 */
public class TestGridViewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> mList;

	public TestGridViewAdapter(Context context, ArrayList<String> list) {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview, null);
		}
		Utils.ImageLoper(mList.get(position), (ImageView) convertView.findViewById(R.id.image));
		return convertView;
	}
}
