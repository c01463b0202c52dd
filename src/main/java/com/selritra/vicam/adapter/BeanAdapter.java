package com.selritra.vicam.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * A list of beans shown with one row layout; the subclass fills each row from its bean.
 */
public abstract class BeanAdapter<T> extends BaseAdapter {
	protected List<T> mList;
	Context context;
	Handler mHandler;
	private int layout;

	public BeanAdapter(Context context, Handler handler, List<T> list, int layout) {
		this.context = context;
		mHandler = handler;
		mList = list;
		this.layout = layout;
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
			convertView = LayoutInflater.from(context).inflate(layout, null);
		}
		bind(convertView, mList.get(position));
		return convertView;
	}

	protected abstract void bind(View row, T bean);

	protected static void text(View row, int id, String text) {
		((TextView) row.findViewById(id)).setText(text);
	}
}
