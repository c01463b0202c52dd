package com.selritra.vicam.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.selritra.vicam.R;
import com.selritra.vicam.bean.MsgBean;

import java.util.List;

/**
 * Upgrade packages, one "name：¥price" a row; the row is tagged M_ID with the package id.
 */
public class D_PackageAdapter extends BeanAdapter<MsgBean> {

	public D_PackageAdapter(Context context, Handler handler, List<MsgBean> list) {
		super(context, handler, list, R.layout.d_b_upgrade1);
	}

	@Override
	protected void bind(View row, MsgBean bean) {
		text(row, R.id.tv_title, bean.getM_title());
		row.setTag(R.id.M_ID, bean.getM_id());
	}
}
