package com.selritra.vicam.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.selritra.vicam.R;
import com.selritra.vicam.bean.PruduckBean;

import java.util.List;

/**
 * The items of a package with their prices.
 */
public class D_C_ProduckPageAdapter extends BeanAdapter<PruduckBean> {

	public D_C_ProduckPageAdapter(Context context, Handler handler, List<PruduckBean> list) {
		super(context, handler, list, R.layout.d_c_produck);
	}

	@Override
	protected void bind(View row, PruduckBean bean) {
		text(row, R.id.tv_name, bean.getName());
		text(row, R.id.tv_prise, "¥" + bean.getPrice());
	}
}
