package com.selritra.vicam.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selritra.vicam.R;
import com.selritra.vicam.bean.TicketBean;

import java.util.List;

/**
 * The member's cards: name, number, value, range, time and whether used.
 */
public class D_TicketAdapter extends BaseAdapter {
	List<TicketBean> mList;
	Context context;
	private Handler mHandler;

	public D_TicketAdapter(Context context, Handler handler, List<TicketBean> list) {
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
		TicketBean bean = mList.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.d_ticket_item, null);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.getCard_name());
		((TextView) convertView.findViewById(R.id.tv_card)).setText(bean.getCard_id());
		((TextView) convertView.findViewById(R.id.tv_prise)).setText("¥" + bean.getPrice());
		((TextView) convertView.findViewById(R.id.tv_content)).setText(bean.getContext());
		((TextView) convertView.findViewById(R.id.tv_data)).setText(bean.getTime());
		((TextView) convertView.findViewById(R.id.tv_statis)).setText(bean.getStatus().equals("0") ? "未使用" : "已使用");
		return convertView;
	}
}
