package com.selritra.vicam.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selritra.vicam.R;
import com.selritra.vicam.bean.RefundReason;

import java.util.List;

/**
 * Refund reasons; the row is tagged M_ID with the reason id.
 */
public class RefundReasonAdapter extends BaseAdapter {
	List<RefundReason> mList;
	Context context;
	private Handler mHandler;

	public RefundReasonAdapter(Context context, Handler handler, List<RefundReason> list) {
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
		RefundReason bean = mList.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_refund_reason, null);
		}
		((TextView) convertView.findViewById(R.id.tv_title)).setText(bean.getReason());
		convertView.setTag(R.id.M_ID, bean.getReasonid());
		return convertView;
	}
}
