/*
 * Displays a read-only list of passengers: name, ID type, ID number and phone, each with a Chinese
 * label, and the plate number as plain text. A row's details block (ll_show) is hidden when the
 * passenger's st value is "1" and shown otherwise. Rows are recycled through a ViewHolder stored
 * in the view tag.
 */
package com.selritra.vicam.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritra.vicam.R;
import com.selritra.vicam.bean.Vipbean;

import java.util.ArrayList;
import java.util.List;

public class D_ViPInfoAdapter extends BaseAdapter {
	List<Vipbean> mList = new ArrayList<Vipbean>();
	Context context;
	private Handler mHandler;

	public D_ViPInfoAdapter(Context cotext, Handler handler, List<Vipbean> list) {
		mList = list;
		context = cotext;
		mHandler = handler;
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
		
		ViewHolder holder = null;
		// The bean is read before the view is set up. An empty list reports zero rows, so getView
		// is never called for it.
		final Vipbean bean = mList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.a_d_vip,
					null);
			
			holder.ad1 = (TextView) convertView.findViewById(R.id.ad1);
			holder.ad2 = (TextView) convertView.findViewById(R.id.ad2);
			holder.ad3 = (TextView) convertView.findViewById(R.id.ad3);
			holder.ad4 = (TextView) convertView.findViewById(R.id.ad4);
			holder.ad5 = (TextView) convertView.findViewById(R.id.ad5);
			holder.ll_show=(LinearLayout)convertView.findViewById(R.id.ll_show);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Visibility is set in both branches, so a recycled row never keeps the previous
		// passenger's state. A null st throws here.
		if(bean.getSt().equals("1")){
			holder.ll_show.setVisibility(View.GONE);
		}else{
			holder.ll_show.setVisibility(View.VISIBLE);
		}
		holder.ad1.setText("姓      名："+bean.getPassenger_name());
		holder.ad2.setText("证件类型："+bean.getCard_type());
		holder.ad3.setText("证  件 号："+bean.getCard_no());
		holder.ad4.setText("联系电话："+bean.getMobile());
		// Unlike the other fields, the plate number is shown without a label.
		holder.ad5.setText(bean.getCar());
		return convertView;
	}

	class ViewHolder {
		TextView ad1 = null, ad2 = null, ad3 = null, ad4 = null, ad5 = null;
		LinearLayout ll_show;
	}
}
