package com.selritra.vicam.adapter;

import android.content.Context;
import android.view.View;

import com.selritra.vicam.R;
import com.selritra.vicam.bean.ShowDialogBean;

import java.util.List;

/**
 * Provinces; the row is tagged city with the name and city_id with the id.
 */
public class ShowDialogAdapter extends BeanAdapter<ShowDialogBean> {

	public ShowDialogAdapter(Context context, List<ShowDialogBean> list) {
		super(context, null, list, R.layout.item_show_dialog);
	}

	@Override
	protected void bind(View row, ShowDialogBean bean) {
		text(row, R.id.name, bean.getName());
		row.setTag(R.id.city, bean.getName());
		row.setTag(R.id.city_id, bean.getId());
	}
}
