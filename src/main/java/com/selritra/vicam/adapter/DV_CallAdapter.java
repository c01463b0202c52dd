package com.selritra.vicam.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selritra.vicam.R;
import com.selritra.vicam.bean.CAllBean;

import java.util.List;

/**
 * Phone numbers to call; the row is tagged M_Call with its number.
 */
public class DV_CallAdapter extends BaseAdapter {
	List<CAllBean> mList;
	Context context;
	private Handler mHandler;

	public DV_CallAdapter(Context context, Handler handler, List<CAllBean> list) {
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
		CAllBean bean = mList.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.dv_item, null);
		}
		((TextView) convertView.findViewById(R.id.tv_call)).setText(bean.getCallno());
		convertView.setTag(R.id.M_Call, bean.getCallno());
		return convertView;
	}
}
