/*
 * Shows a feed of posts, each with author name, avatar, text, a grid of pictures and a like
 * button. When there are no posts, a single placeholder row is shown. A like or unlike click calls
 * GetDatas.Szan. On success it reports the row position to the caller's Handler with what=3 and
 * flips the icon, and on failure it shows a toast. updateItemData replaces one post and refreshes
 * its like-count text in place. The refresh goes through an internal Handler to updateItem, which
 * finds the on-screen child row through the ListView given by setListView.
 */
package com.selritra.vicam.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritra.vicam.GetDatas;
import com.selritra.vicam.GetDatas.Callback2;
import com.selritra.vicam.ImagePagerActivity;
import com.selritra.vicam.R;
import com.selritra.vicam.bean.FindBean;
import com.selritra.vicam.ui.MyGridView;
import com.selritra.vicam.ui.XiaoYanCircleImageView;
import com.selritra.vicam.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FindAdapter extends BaseAdapter {
	List<FindBean> mList=new ArrayList<FindBean>();
	private ListView mListView;
	Context context;
	private Handler mHandler;
	/**
	 * Replaced on every initInfoImages call, so it refers only to the grid adapter of the row
	 * bound most recently.
	 */
	private TestGridViewAdapter nearByInfoImgsAdapter;
	/**
	 * Shared by all rows and recomputed from the tapped bean at the start of each click, so its
	 * value after a callback has no effect on later clicks.
	 */
	Boolean save;
	public FindAdapter(Context cotext,Handler handler,List<FindBean> list){
			mList=list;
			context=cotext;
			mHandler=handler;			
	}
	/**
	 * Must be called before updateItemData for the in-place refresh to reach a visible row.
	 * Without it, updateItem only creates an unattached ListView.
	 */
	public void setListView(ListView lisv) {
		mListView = lisv;
	}

	/**
	 * Matches the post by its sposition value. With duplicate values, the last matching index
	 * wins.
	 */
	public void updateItemData(FindBean item) {
		Message msg = Message.obtain();
		int ids = -1;
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getSposition() == item.getSposition()) {
				ids = i;
			}
		}
		msg.arg1 = ids;
		mList.set(ids, item);
		// The refresh is posted to han rather than run directly, so it runs on the thread that
		// created this adapter.
		han.sendMessage(msg);
	}
	
	private Boolean hasItems=true;
	@SuppressLint("HandlerLeak")
	private Handler han = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			int i = msg.arg1;
			updateItem(i);
		}
	};

	/**
	 * Converts an adapter position into a child index of the ListView. For example, with the first
	 * visible position at 10, position 12 maps to child 2.
	 */
	private void updateItem(int i) {
		if (mListView == null) {
			mListView = new ListView(context);
		} else {
			int visiblePosition = mListView.getFirstVisiblePosition();
			View view = mListView.getChildAt(i - visiblePosition);
			// the row is not on screen; getView refreshes it when it scrolls back
			if (view == null) {
				return;
			}
			TextView txt = (TextView) view.findViewById(R.id.tv_zan);
			FindBean data = (FindBean) getItem(i);
			txt.setText(data.getSzan());
		}
	}
	@Override
	public int getCount() {
	// hasItems is set here and read by getView, so an empty list renders one blank row instead of
	// none.
	if(mList.size()<1){
			hasItems=false;
			return 1;
	  	}else{		
			hasItems=true;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_second_find, null);
			holder.tv_title=(TextView)convertView.findViewById(R.id.tv_title);
			holder.img_logo=(XiaoYanCircleImageView)convertView.findViewById(R.id.img_logo);
			holder.tv_content=(TextView)convertView.findViewById(R.id.tv_content);
			holder.ll_talk=(LinearLayout)convertView.findViewById(R.id.ll_talk);
			holder.img_zan=(ImageView)convertView.findViewById(R.id.img_zan);
			holder.tv_zan=(TextView)convertView.findViewById(R.id.tv_zan);
			holder.rl4=(RelativeLayout)convertView.findViewById(R.id.rl4);
			holder.gv_images=(MyGridView)convertView.findViewById(R.id.gv_images);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The placeholder row is returned without binding any data.
		if(hasItems){
			final FindBean bean=mList.get(position);
			holder.tv_title.setText(bean.getName());
			holder.tv_zan.setText(bean.getSzan());
			holder.tv_content.setText(bean.getScontent());
			Utils.ImageLoper(bean.getSlogo(), holder.img_logo);
			String datas=bean.getSpics();
			initInfoImages(holder.gv_images,datas);
			final ViewHolder itemHolder=holder;
			// An opszan of "0" means the post is not yet liked, so the empty heart is shown and a
			// tap sends "1".
			if(bean.getOpszan().equals("0")){
				holder.img_zan.setImageResource(R.drawable.icon_like);
			}else{
				holder.img_zan.setImageResource(R.drawable.icon_like2);
			}
			holder.img_zan.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {
						if(bean.getOpszan().equals("0")){
							save=true;
						}else{
							save=false;
						}
					if(save){
						GetDatas.Szan(context,bean.getId(), "1", new Callback2() {	
							@Override
							public void callback(String result) {
								// A reply missing "status" or "mess" throws a JSONException, which
								// is only printed, so nothing is shown to the user.
								try {
									JSONObject object=new JSONObject(result);
										if(object.getString("status").equals("1")){
											Message message=new Message();
											// The position is captured from this bind, so the
											// message names the row as it was when the row was
											// drawn.
											message.arg1=position;
											message.what=3;
											mHandler.sendMessage(message);
											// The icon is changed through the captured holder. If
											// the view has since been recycled for another post,
											// that post's icon changes instead.
											itemHolder.img_zan.setImageResource(R.drawable.icon_like2);
											save=false;
										}else{
											String mess=object.getString("mess");
											Utils.toast(context, mess);
										}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					}else{
						GetDatas.Szan(context,bean.getId(), "0", new Callback2() {	
							@Override
							public void callback(String result) {
								try {
									JSONObject object=new JSONObject(result);
										if(object.getString("status").equals("1")){
											Message message=new Message();
											message.arg1=position;
											message.what=3;
											mHandler.sendMessage(message);
											itemHolder.img_zan.setImageResource(R.drawable.icon_like);
											save=true;
										}else{
											String mess=object.getString("mess");
											Utils.toast(context, mess);
										}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					}
				
				}
			});
			// The post id and title are stored on the row view under R.id.M_ID and R.id.M_Title
			// for a list item click to read.
			convertView.setTag(R.id.M_ID,bean.getId());
			convertView.setTag(R.id.M_Title,bean.getStitle());
		}
		return convertView;
	}
	
	
	
	class ViewHolder {
		TextView tv_title=null,tv_content=null,tv_zan=null;	
		MyGridView gv_images=null;
		LinearLayout ll_talk;
		RelativeLayout rl4;
		XiaoYanCircleImageView img_logo;
		ImageView img_zan;
	}
	public void initInfoImages(MyGridView gv_images,
			String imgspath) {
		// A null or empty path string empties the grid (a recycled row may hold another post's
		// images). Otherwise each comma-separated entry becomes one image.
		if ((imgspath != null) && (!imgspath.equals(""))) {
			final String[] imgs = imgspath.split(",");
			ArrayList<String> list = new ArrayList<String>();
			for (int i = 0; i < imgs.length; i++) {
				list.add(imgs[i]);
			}
			// A new grid adapter is built on every bind, even when a recycled row shows the same
			// pictures.
			nearByInfoImgsAdapter = new TestGridViewAdapter(
					context, list);
			gv_images.setAdapter(nearByInfoImgsAdapter);
			gv_images.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Opens the viewer with the full URL array and the index of the tapped
							// picture.
							imageBrower(position, imgs);
						}
					});
		} else {
			gv_images.setAdapter(null);
		}
	}
	/**
	 * Starts ImagePagerActivity with the URLs under "image_urls" and the starting index under
	 * "image_index".
	 */
	private void imageBrower(int position, String[] urls) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		context.startActivity(intent);
	}
}
