/*
 * Lists saved passengers, with one row per passenger showing name, ID type, ID number, phone and
 * plate number, plus a delete action. An empty list still yields one row whose details block
 * (ll_show) is hidden. getCount records this case in the empty field, and getView reads that field
 * afterwards, so the row content depends on getCount having run first. Delete asks for
 * confirmation and then hands the passenger id and the caller's Handler to GetDatas.delet.
 */
package com.selritra.vicam.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritra.vicam.GetDatas;
import com.selritra.vicam.R;
import com.selritra.vicam.bean.Vipbean;

import java.util.ArrayList;
import java.util.List;

public class D_ViPAdapter extends BaseAdapter {
	List<Vipbean> mList = new ArrayList<Vipbean>();
	Context context;
	/**
	 * Set by getCount and read by getView. It is true while the list has no entries and a single
	 * placeholder row is shown.
	 */
	Boolean empty=true;
	private Handler mHandler;

	public D_ViPAdapter(Context cotext, Handler handler, List<Vipbean> list) {
		mList = list;
		context = cotext;
		mHandler = handler;
	}

	@Override
	public int getCount() {
		// When there are no entries, one row is reported so the list still draws a single (hidden)
		// row instead of nothing.
		if(mList.size()==0){
			empty=true;
			return 1;
		}else{
			empty=false;
			return mList.size();
		}
				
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.a_d_vip1,
					null);
			
			holder.ad1 = (TextView) convertView.findViewById(R.id.ad1);
			holder.ad2 = (TextView) convertView.findViewById(R.id.ad2);
			holder.ad3 = (TextView) convertView.findViewById(R.id.ad3);
			holder.ad4 = (TextView) convertView.findViewById(R.id.ad4);
			holder.ad5 = (TextView) convertView.findViewById(R.id.ad5);
			holder.tv_delect = (TextView) convertView.findViewById(R.id.tv_delect);
			holder.ll_show=(LinearLayout)convertView.findViewById(R.id.ll_show);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// For the placeholder row only the details block is hidden. mList is not read, since
		// position 0 does not exist.
		if(empty){
			holder.ll_show.setVisibility(View.GONE);
		}else{
			holder.ll_show.setVisibility(View.VISIBLE);
			final Vipbean bean = mList.get(position);
			holder.ad1.setText("姓      名："+bean.getPassenger_name());
			holder.ad2.setText("证件类型："+bean.getCard_type());
			holder.ad3.setText("证  件 号："+bean.getCard_no());
			holder.ad4.setText("联系电话："+bean.getMobile());
			holder.ad5.setText("车 牌  号："+bean.getCar());
			// The listener is replaced on every bind so a recycled row always deletes the
			// passenger it currently shows.
			holder.tv_delect.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(context)
				     .setTitle("确认")
				     .setMessage("是否取消此乘客!")
				     .setPositiveButton("是", new DialogInterface.OnClickListener()
				     {
				         public void onClick(DialogInterface dialog, int which) {
				        		// Only the passenger id is sent. Any list refresh depends on what
				        		// mHandler does with the result.
				        		GetDatas.delet(context, mHandler,bean.getId());
				         }
				     }).setNegativeButton("否", new DialogInterface.OnClickListener()
					 {
					        public void onClick(DialogInterface dialog, int which) {
					        	
					         }
				     }).show();
				}
			});
		}
		
		return convertView;
	}

	class ViewHolder {
		TextView ad1 = null, ad2 = null, ad3 = null, ad4 = null, ad5 = null,tv_delect=null;
		LinearLayout ll_show;
	}
}
