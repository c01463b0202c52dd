package com.selritra.vicam.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.selritra.vicam.utils.Utils;

import com.selritra.vicam.R;
import com.selritra.vicam.bean.TripBean;

import java.util.List;

/**
 * Recommended airports: logo and name; the row is tagged M_ID with the airport id.
 */
public class TripAdapter extends BeanAdapter<TripBean> {

	public TripAdapter(Context context, Handler handler, List<TripBean> list) {
		super(context, handler, list, R.layout.i_a_item_trip);
	}

	@Override
	protected void bind(View row, TripBean bean) {
		text(row, R.id.tv_title, bean.getTitle());
		Utils.ImageLoper(bean.getLogo(), (ImageView) row.findViewById(R.id.img_logo));
		row.setTag(R.id.M_ID, bean.getId());
	}
}
