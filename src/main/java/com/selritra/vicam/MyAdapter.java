package com.selritra.vicam;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selritra.vicam.bean.TicketBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Cards with a check box each. Which positions are ticked is kept in getIsSelected(), reset
 * to none by each new adapter; the row's tag is its ViewHolder.
 */
public class MyAdapter extends BaseAdapter {
	private static HashMap<Integer, Boolean> isSelected;
	private ArrayList<TicketBean> list;
	private Context context;

	public MyAdapter(ArrayList<TicketBean> list, Context context) {
		this.context = context;
		this.list = list;
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, false);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listviewitem, null);
			holder.tv = (TextView) convertView.findViewById(R.id.item_tv);
			holder.cb = (CheckBox) convertView.findViewById(R.id.item_cb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TicketBean bean = list.get(position);
		holder.tv.setText(bean.getCard_name() + "  ¥" + bean.getPrice() + "\n" + bean.getContext()
				+ "  " + bean.getTime());
		holder.cb.setChecked(getIsSelected().get(position));
		return convertView;
	}

	public static Map<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static class ViewHolder {
		public TextView tv;
		public CheckBox cb;
	}
}
