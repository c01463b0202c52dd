package com.selritra.vicam.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.selritra.vicam.R;
import com.selritra.vicam.bean.CAllBean;

import java.util.List;

/**
 * Phone numbers to call; the row is tagged M_Call with its number.
 */
public class DV_CallAdapter extends BeanAdapter<CAllBean> {

	public DV_CallAdapter(Context context, Handler handler, List<CAllBean> list) {
		super(context, handler, list, R.layout.dv_item);
	}

	@Override
	protected void bind(View row, CAllBean bean) {
		text(row, R.id.tv_call, bean.getCallno());
		row.setTag(R.id.M_Call, bean.getCallno());
	}
}
