package com.selritra.vicam;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selritra.vicam.bean.TicketBean;

import java.util.ArrayList;

/**
 * Cards for a CIP service; the row is tagged M_ID with the card id.
 */
public class MyCIPAdapter extends BaseAdapter {
	private ArrayList<TicketBean> list;
	private Context context;

	public MyCIPAdapter(ArrayList<TicketBean> list, Context context) {
		this.context = context;
		this.list = list;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listviewitem_cip, null);
		}
		TicketBean bean = list.get(position);
		((TextView) convertView.findViewById(R.id.item_tv)).setText(bean.getCard_name() + "  ¥"
				+ bean.getPrice() + "\n" + bean.getContext() + "  " + bean.getTime());
		convertView.setTag(R.id.M_ID, bean.getId());
		return convertView;
	}
}
