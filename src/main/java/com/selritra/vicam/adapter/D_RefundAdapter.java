/*
 * Shows a list of refund entries, each row with a title, a logo, a row of keyword chips and up to
 * two action buttons whose text and behaviour depend on the entry's style code. The caller
 * supplies the list, a Context and a Handler. The Handler is passed on to GetCancelData.getCancel
 * once the user confirms a cancellation. Each row view is inflated once and then reused through a
 * ViewHolder kept in its tag. The row also carries the entry's order id under R.id.M_ID so that a
 * list click handler can read it back.
 */
package com.selritra.vicam.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritra.vicam.GetCancelData;
import com.selritra.vicam.R;
import com.selritra.vicam.bean.RefundBean;
import com.selritra.vicam.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class D_RefundAdapter extends BaseAdapter {
	List<RefundBean> mList=new ArrayList<RefundBean>();
	Context context;
	private Handler mHandler;
	private Boolean enabled=true;
	/**
	 * The list is kept by reference, not copied, so changes the caller makes to it show up at the
	 * next notifyDataSetChanged.
	 */
	public D_RefundAdapter(Context cotext,Handler handler,List<RefundBean> list){
			mList=list;
			context=cotext;
			mHandler=handler;
			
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
		// Rows are recycled, so every branch below must reset what it uses. Text, visibility and
		// click listeners left over from the previous item stay on the view unless they are
		// overwritten here.
		ViewHolder holder = null;
		if(convertView == null) {
			holder = new ViewHolder();
			// The row is inflated with a null parent, so the LayoutParams on the layout's root
			// element are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.d_b_order_item, null);
			holder.tv_title=(TextView)convertView.findViewById(R.id.tv_title);
			holder.tv_btn01=(TextView)convertView.findViewById(R.id.tv_btn01);
			holder.tv_btn02=(TextView)convertView.findViewById(R.id.tv_btn02);
			holder.img_logo=(ImageView)convertView.findViewById(R.id.img_logo);
			holder.lays=(LinearLayout)convertView.findViewById(R.id.lays);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final RefundBean bean=mList.get(position);
		holder.tv_title.setText(bean.getTitle());
		Utils.ImageLoper(bean.getLogo(), holder.img_logo);
		// Styles "1" and "2" show both buttons with cancel enabled, and "3" and "4" show only a
		// non-clickable 查看. A style outside "1" to "4" changes neither buttons nor chips. A null
		// style throws here.
		if(bean.getStyle().equals("1")){
				holder.tv_btn01.setVisibility(View.VISIBLE);
				holder.tv_btn02.setVisibility(View.VISIBLE);
				holder.tv_btn01.setText("取消");
				holder.tv_btn02.setText("查看");
				String datas=bean.getKeyword();
				// Chips are rebuilt only when the keyword string is non-empty. An empty string
				// leaves the lays container as it was.
				if(!datas.equals("")){
					String da=",";
					int left=5,top=5,right=5,bottom=5;
					 // One LayoutParams instance with a 5-pixel margin on every side is shared by
					 // all chips in this row.
					 LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					 params.setMargins(left, top, right, bottom);
						// The keyword string is split on ",", and each piece becomes one chip.
						String []keywords=Utils.stringAnalytical(datas, da);
						 TextView tv;
						 // Chips from the item this view showed before are removed before the new
						 // ones are added.
						 holder.lays.removeAllViews();
						 if(keywords.length!=0){
							 for(int i=0;i<keywords.length;i++){
								 tv=new TextView(context);
								 // Each keyword is padded with one space on each side. For
								 // example, "a,b" gives two chips, " a " and " b ".
								 tv.setText(" "+keywords[i]+" ");
								 tv.setBackgroundResource(R.drawable.textview_back);
								 tv.setTextSize(13.0f);
								 tv.setGravity(Gravity.CENTER);
								 tv.setLayoutParams(params);
								 tv.setTextColor(context.getResources().getColor(R.color.color_6_9));
								 holder.lays.addView(tv);
							 }
						 }
				}
				// A new listener is set on every bind, so the cancel action always uses the bean
				// of the current position and never one from an earlier item.
				holder.tv_btn01.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								 new AlertDialog.Builder(context)
							     .setTitle("确认")
							     .setMessage("是否取消退款!")
							     .setPositiveButton("是", new DialogInterface.OnClickListener()
							     {
							         public void onClick(DialogInterface dialog, int which) {
							        			// Style "1" cancels by the entry's id, unlike style
							        			// "2", which sends the order id. The result comes
							        			// back through mHandler.
							        			GetCancelData.getCancel(context, mHandler, bean.getId());
							         }
							     }).setNegativeButton("否", new DialogInterface.OnClickListener()
								 {
								        // 否 only closes the dialog.
								        public void onClick(DialogInterface dialog, int which) {
								        	
								         }
							     }).show();
							}
				});
		}else if(bean.getStyle().equals("2")){
				holder.tv_btn01.setVisibility(View.VISIBLE);
				holder.tv_btn02.setVisibility(View.VISIBLE);
				holder.tv_btn01.setText("取消");
				holder.tv_btn02.setText("查看");
				String datas=bean.getKeyword();
				if(!datas.equals("")){
					String da=",";
					int left=5,top=5,right=5,bottom=5;
					 LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					 params.setMargins(left, top, right, bottom);
						String []keywords=Utils.stringAnalytical(datas, da);
						 TextView tv;
						 holder.lays.removeAllViews();
						 if(keywords.length!=0){
							 for(int i=0;i<keywords.length;i++){
								 tv=new TextView(context);
								 tv.setText(" "+keywords[i]+" ");
								 tv.setBackgroundResource(R.drawable.textview_back);
								 tv.setTextSize(13.0f);
								 tv.setGravity(Gravity.CENTER);
								 tv.setLayoutParams(params);
								 tv.setTextColor(context.getResources().getColor(R.color.color_6_9));
								 holder.lays.addView(tv);
							 }
						 }
				}
				// Same confirmation as style "1", except the cancel request sends the order id.
				holder.tv_btn01.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								 new AlertDialog.Builder(context)
							     .setTitle("确认")
							     .setMessage("是否取消退款!")
							     .setPositiveButton("是", new DialogInterface.OnClickListener()
							     {
							         public void onClick(DialogInterface dialog, int which) {
							        	 // Logs the order id before sending it. Log.e will throw
							        	 // if getOrder_id() returns null.
							        	 Log.e("bean.getOrder_id()", bean.getOrder_id());
							        		GetCancelData.getCancel(context, mHandler, bean.getOrder_id());
							         }
							     }).setNegativeButton("否", new DialogInterface.OnClickListener()
								 {
								        public void onClick(DialogInterface dialog, int which) {
								        	
								         }
							     }).show();
							}
				});
			}else if(bean.getStyle().equals("3")){
				holder.tv_btn01.setVisibility(View.VISIBLE);
				// The second button is GONE, so the blank text set just below is never shown.
				holder.tv_btn02.setVisibility(View.GONE);
				holder.tv_btn01.setText("查看");
				holder.tv_btn02.setText(" ");
				// 查看 has no action of its own: a tap goes to the row, which opens the refund.
				holder.tv_btn01.setOnClickListener(null);
				holder.tv_btn01.setClickable(false);
				String datas=bean.getKeyword();
				if(!datas.equals("")){
					String da=",";
					int left=5,top=5,right=5,bottom=5;
					 LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					 params.setMargins(left, top, right, bottom);
						String []keywords=Utils.stringAnalytical(datas, da);
						 TextView tv;
						 holder.lays.removeAllViews();
						 if(keywords.length!=0){
							 for(int i=0;i<keywords.length;i++){
								 tv=new TextView(context);
								 tv.setText(" "+keywords[i]+" ");
								 tv.setBackgroundResource(R.drawable.textview_back);
								 // Style "3" chips are 16sp black text. The other styles use 13sp
								 // text in color_6_9.
								 tv.setTextSize(16.0f);
								 tv.setGravity(Gravity.CENTER);
								 tv.setLayoutParams(params);
								 tv.setTextColor(Color.BLACK);
								 holder.lays.addView(tv);
							 }
						 }
				}
			}else if(bean.getStyle().equals("4")){
				holder.tv_btn01.setVisibility(View.VISIBLE);
				holder.tv_btn02.setVisibility(View.GONE);
				holder.tv_btn01.setText("查看");
				holder.tv_btn02.setText("  ");
				// As in style "3", the cancel listener a recycled view may still carry is cleared,
				// so 查看 does nothing on its own.
				holder.tv_btn01.setOnClickListener(null);
				holder.tv_btn01.setClickable(false);
				String datas=bean.getKeyword();
				if(!datas.equals("")){
					String da=",";
					int left=5,top=5,right=5,bottom=5;
					 LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					 params.setMargins(left, top, right, bottom);
						String []keywords=Utils.stringAnalytical(datas, da);
						 TextView tv;
						 holder.lays.removeAllViews();
						 if(keywords.length!=0){
							 for(int i=0;i<keywords.length;i++){
								 tv=new TextView(context);
								 tv.setText(" "+keywords[i]+" ");
								 tv.setBackgroundResource(R.drawable.textview_back);
								 tv.setTextSize(13.0f);
								 tv.setGravity(Gravity.CENTER);
								 tv.setLayoutParams(params);
								 tv.setTextColor(context.getResources().getColor(R.color.color_6_9));
								 holder.lays.addView(tv);
							 }
						 }
				}
			}
			// The order id is stored on the row view under R.id.M_ID for every style, so a list
			// item click can read which order was tapped.
			convertView.setTag(R.id.M_ID, bean.getOrder_id());
			return convertView;
	}
	/**
	 * Caches the row's child views after the first findViewById calls so reused rows skip the
	 * lookups.
	 */
	class ViewHolder {
		TextView tv_title=null,tv_btn01=null,tv_btn02=null;
		ImageView img_logo=null;
		LinearLayout lays=null;
	}
}
