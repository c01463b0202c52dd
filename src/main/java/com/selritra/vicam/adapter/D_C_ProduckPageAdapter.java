package com.selritra.vicam.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selritra.vicam.R;
import com.selritra.vicam.bean.PruduckBean;

import java.util.List;

/**
 * The items of a package with their prices.
 */
public class D_C_ProduckPageAdapter extends BaseAdapter {
	List<PruduckBean> mList;
	Context context;
	private Handler mHandler;

	public D_C_ProduckPageAdapter(Context context, Handler handler, List<PruduckBean> list) {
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
		PruduckBean bean = mList.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.d_c_produck, null);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.getName());
		((TextView) convertView.findViewById(R.id.tv_prise)).setText("¥" + bean.getPrice());
		return convertView;
	}
}
