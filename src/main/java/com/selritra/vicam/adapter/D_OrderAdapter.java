/*
 * Binds a list of OrderBean orders to rows and gives each row action buttons chosen by the order's
 * style: "1" is pay and cancel, "2" is refund and complete, and "3" and "4" give a single
 * buy-again or removed-from-sale button. Cancel and complete first ask for confirmation in an
 * AlertDialog, then hand the order id and the shared Handler to GetCancelData. Refund and
 * buy-again start other activities with the order's fields as Intent extras. Row views are
 * recycled, so each branch sets again the visibility, text and listener of both buttons.
 */
package com.selritra.vicam.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selritra.vicam.GetCancelData;
import com.selritra.vicam.OrderRefundReasonActivity;
import com.selritra.vicam.R;
import com.selritra.vicam.activity.A_B_TripDescActivity;
import com.selritra.vicam.activity.B_B_ProductDescActivity;
import com.selritra.vicam.bean.OrderBean;
import com.selritra.vicam.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class D_OrderAdapter extends BaseAdapter{
	List<OrderBean> mList = new ArrayList<OrderBean>();
	private Boolean enabled = true;
	Context context;
	private Handler mHandler;
	/**
	 * The list is held by reference; the Handler is not used here and is only passed on to the
	 * GetCancelData calls.
	 */
	public D_OrderAdapter(Context context, Handler handler, List<OrderBean> list) {
		this.mList = list;
		this.context = context;
		this.mHandler = handler;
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
		// The position is used as the id, so it follows the row rather than the order.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a new row inflates the layout; a recycled row gets its cached ViewHolder back from
		// the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.d_b_order_item, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_btn01 = (TextView) convertView.findViewById(R.id.tv_btn01);
			holder.tv_btn02 = (TextView) convertView.findViewById(R.id.tv_btn02);
			holder.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
			holder.lays = (LinearLayout) convertView.findViewById(R.id.lays);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Declared final so that the click listeners created below can capture this row's bean.
		final OrderBean bean = mList.get(position);
			holder.tv_title.setText(bean.getTitle());
			//加载图片
			Utils.ImageLoper(bean.getLogo(), holder.img_logo);
			// Styles other than "1" to "4" change nothing on the buttons or chips, so a recycled
			// row keeps its previous state.
			if(bean.getStyle().equals("1")){
				holder.tv_btn01.setVisibility(View.VISIBLE);
				holder.tv_btn02.setVisibility(View.VISIBLE);
				holder.tv_btn01.setText("付款");
				holder.tv_btn02.setText("取消");
				// 付款 has no action of its own: a tap goes to the row, which opens the order.
				holder.tv_btn01.setOnClickListener(null);
				// Passing null to setOnClickListener does not reset clickability, so the flag is
				// cleared here to drop the listener left by a recycled row.
				holder.tv_btn01.setClickable(false);
				String datas = bean.getKeyword();
				// An empty keyword string skips the whole chip block, including removeAllViews.
				if(!datas.equals("")){
					String da = ",";
					// The margins are 5 pixels on each side, and one LayoutParams object is shared
					// by all chips in the row.
					int b = 5,r = b,t = b,l = b;
					LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					llp.setMargins(l, t, r, b);
					String [] keywords = Utils.stringAnalytical(datas,da);
					// The chips from the earlier binding of a recycled row are removed before the
					// new ones are added.
					holder.lays.removeAllViews();
					if(keywords.length !=0){
						for(int i=0; i<keywords.length; i++){
							TextView tv = new TextView(context);
							// Each keyword is padded with a space on both sides inside the
							// textview_back background.
							tv.setText(" "+keywords[i]+" ");
							tv.setBackgroundResource(R.drawable.textview_back);
							tv.setTextSize(13);
							tv.setGravity(Gravity.CENTER);
							tv.setLayoutParams(llp);
							tv.setTextColor(context.getResources().getColor(R.color.color_6_9));
							holder.lays.addView(tv);
						}
					}
				}
				//取消订单
				holder.tv_btn02.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The order is cancelled only after the user confirms; the negative button
						// does nothing beyond the dialog's own dismissal.
						new AlertDialog.Builder(context)
						.setTitle("确认")
						.setMessage("是否取消订单!")
						.setPositiveButton("是", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,	int which) {
								// The id comes from the captured bean, so it is the order this row
								// showed when the listener was set.
								GetCancelData.getStyleS(context, mHandler, bean.getOrder_id());
							}
						})
						.setNegativeButton("否", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
							}
						}).show();
					}
				});
			}
			else if(bean.getStyle().equals("2")){
				holder.tv_btn01.setVisibility(View.VISIBLE);
				holder.tv_btn02.setVisibility(View.VISIBLE);
				holder.tv_btn01.setText("退款");
				holder.tv_btn02.setText("完成");
				String datas = bean.getKeyword();
				if(!datas.equals("")){
					String da = ",";
					int b = 5,r = b,t = b,l = b;
					LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					llp.setMargins(l, t, r, b);
					String [] keywords = Utils.stringAnalytical(datas,da);
					holder.lays.removeAllViews();
					if(keywords.length !=0){
						for(int i=0; i<keywords.length; i++){
							TextView tv = new TextView(context);
							tv.setText(" "+keywords[i]+" ");
							tv.setBackgroundResource(R.drawable.textview_back);
							tv.setTextSize(13);
							tv.setGravity(Gravity.CENTER);
							tv.setLayoutParams(llp);
							tv.setTextColor(context.getResources().getColor(R.color.color_6_9));
							holder.lays.addView(tv);
						}
					}
				}
				//退款
				holder.tv_btn01.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A psort_id of "1" marks a trip order, which only gets a toast saying
						// refunds are not offered; any other value opens OrderRefundReasonActivity
						// with the order id under "ORDERID".
						if(bean.getPsort_id().equals("1")){
							Utils.toast(context, "出行不提供退款服务！");
						}else{
							Intent intent = new Intent(context, OrderRefundReasonActivity.class);
							intent.putExtra("ORDERID", bean.getOrder_id());
							context.startActivity(intent);
						}
					}
				});
				//完成
				holder.tv_btn02.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new AlertDialog.Builder(context)
						.setTitle("确认")
						.setMessage("确定完成此订单！")
						.setPositiveButton("是", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,	int which) {
								// Completing the order also waits for confirmation, then passes
								// the order id and Handler to GetCancelData.MySure.
								GetCancelData.MySure(context, mHandler, bean.getOrder_id());
							}
						})
						.setNegativeButton("否", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
							}
						}).show();
					}
				});
			}
			else if(bean.getStyle().equals("3")){
				holder.tv_btn01.setVisibility(View.VISIBLE);
				// Only the first button is shown; the hidden second button's text is blanked too.
				holder.tv_btn02.setVisibility(View.GONE);
				holder.tv_btn02.setText(" ");
				String datas = bean.getKeyword();
				if(!datas.equals("")){
					String da = ",";
					int b = 5,r = b,t = b,l = b;
					LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					llp.setMargins(l, t, r, b);
					String [] keywords = Utils.stringAnalytical(datas,da);
					holder.lays.removeAllViews();
					if(keywords.length !=0){
						for(int i=0; i<keywords.length; i++){
							TextView tv = new TextView(context);
							tv.setText(" "+keywords[i]+" ");
							tv.setBackgroundResource(R.drawable.textview_back);
							tv.setTextSize(13);
							tv.setGravity(Gravity.CENTER);
							tv.setLayoutParams(llp);
							tv.setTextColor(context.getResources().getColor(R.color.color_6_9));
							holder.lays.addView(tv);
						}
					}
				}
				//产品是否下架
				if(bean.getPstatus().equals("0")){
					holder.tv_btn01.setText("再次购买");
					holder.tv_btn01.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Trip orders (psort_id "1") open A_B_TripDescActivity with the short
							// keys TI, TN, TS, TP and BOOK. Other orders open
							// B_B_ProductDescActivity with MID, the original price MP, the current
							// price MSP, and the tel, type, title and logo.
							if(bean.getPsort_id().equals("1")){
								Intent intent = new Intent(context, A_B_TripDescActivity.class);
								intent.putExtra("TI", bean.getPid());
								intent.putExtra("TN", bean.getTel());
								intent.putExtra("TS", bean.getApType());
								intent.putExtra("TP", bean.getNowprice());
								intent.putExtra("BOOK", bean.getBook());
								context.startActivity(intent);
							}else{
								Intent intent = new Intent(context, B_B_ProductDescActivity.class);
								intent.putExtra("MID", bean.getPid());
								intent.putExtra("MP", bean.getOriprice());
								intent.putExtra("MSP", bean.getNowprice());
								intent.putExtra("MT", bean.getTel());
								intent.putExtra("MS", bean.getPtype());
								intent.putExtra("MTitle", bean.getTitle());
								intent.putExtra("ML", bean.getLogo());
								//商品的会员级别与折扣
								intent.putExtra("M_LEVEL", bean.getLevel());
								intent.putExtra("M_DISCOUNT", bean.getDiscount());
								context.startActivity(intent);
							}
						}
					});
				}else{
					holder.tv_btn01.setText("已下架");
					holder.tv_btn01.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Toast.makeText(context, "该商品已下架！", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
			else if(bean.getStyle().equals("4")){
				// Style "4" behaves the same as "3": one visible button whose action depends on
				// pstatus and psort_id.
				holder.tv_btn01.setVisibility(View.VISIBLE);
				holder.tv_btn02.setVisibility(View.GONE);
				holder.tv_btn02.setText("  ");
				String datas = bean.getKeyword();
				if(!datas.equals("")){
					String da = ",";
					int b = 5,r = b,t = b,l = b;
					LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					llp.setMargins(l, t, r, b);
					String [] keywords = Utils.stringAnalytical(datas,da);
					holder.lays.removeAllViews();
					if(keywords.length !=0){
						for(int i=0; i<keywords.length; i++){
							TextView tv = new TextView(context);
							tv.setText(" "+keywords[i]+" ");
							tv.setBackgroundResource(R.drawable.textview_back);
							tv.setTextSize(13);
							tv.setGravity(Gravity.CENTER);
							tv.setLayoutParams(llp);
							tv.setTextColor(context.getResources().getColor(R.color.color_6_9));
							holder.lays.addView(tv);
						}
					}
				}
				//产品是否下架
				if(bean.getPstatus().equals("0")){
					holder.tv_btn01.setText("再次购买");
					holder.tv_btn01.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// This follows the same routing as style "3": psort_id "1" goes to the
							// trip page and any other value goes to the product page, with the
							// same extras.
							if(bean.getPsort_id().equals("1")){
								Intent intent = new Intent(context, A_B_TripDescActivity.class);
								intent.putExtra("TI", bean.getPid());
								intent.putExtra("TN", bean.getTel());
								intent.putExtra("TS", bean.getApType());
								intent.putExtra("TP", bean.getNowprice());
								intent.putExtra("BOOK", bean.getBook());
								context.startActivity(intent);
							}else{
								Intent intent = new Intent(context, B_B_ProductDescActivity.class);
								intent.putExtra("MID", bean.getPid());
								intent.putExtra("MP", bean.getOriprice());
								intent.putExtra("MSP", bean.getNowprice());
								intent.putExtra("MT", bean.getTel());
								intent.putExtra("MS", bean.getPtype());
								intent.putExtra("MTitle", bean.getTitle());
								intent.putExtra("ML", bean.getLogo());
								//商品的会员级别与折扣
								intent.putExtra("M_LEVEL", bean.getLevel());
								intent.putExtra("M_DISCOUNT", bean.getDiscount());
								context.startActivity(intent);
							}
							
						}
					});
				}else{
					holder.tv_btn01.setText("已下架");
					holder.tv_btn01.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Toast.makeText(context, "该商品已下架！", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		// These keyed tags expose the order id, the bean id and the pid on the row view, whatever
		// the style, and sit beside the ViewHolder tag.
		convertView.setTag(R.id.M_ID,bean.getOrder_id());
		convertView.setTag(R.id.ID,bean.getId());
		convertView.setTag(R.id.M_STel, bean.getPid());
		return convertView;
	}
	class ViewHolder {
		TextView tv_title = null;
		TextView tv_btn01 = null;
		TextView tv_btn02 = null;
		ImageView img_logo = null;
		LinearLayout lays = null;
	}
}
