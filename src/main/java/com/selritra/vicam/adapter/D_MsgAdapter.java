package com.selritra.vicam.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selritra.vicam.R;
import com.selritra.vicam.bean.MsgBean;

import java.util.List;

/**
 * Notices: title, date and text.
 */
public class D_MsgAdapter extends BaseAdapter {
	List<MsgBean> mList;
	Context context;
	private Handler mHandler;

	public D_MsgAdapter(Context context, Handler handler, List<MsgBean> list) {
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
		MsgBean bean = mList.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.d_msg_item, null);
		}
		((TextView) convertView.findViewById(R.id.tv_title)).setText(bean.getM_title());
		((TextView) convertView.findViewById(R.id.tv_data)).setText(bean.getM_dateline());
		((TextView) convertView.findViewById(R.id.tv_content)).setText(bean.getM_content());
		return convertView;
	}
}
