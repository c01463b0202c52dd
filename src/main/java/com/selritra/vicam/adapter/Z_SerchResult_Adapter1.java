package com.selritra.vicam.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.selritra.vicam.R;
import com.selritra.vicam.bean.SearchResultBean1;

import java.util.List;

/**
 * Search history: one keyword a row, also kept in the row's H_IDS tag.
 */
public class Z_SerchResult_Adapter1 extends BeanAdapter<SearchResultBean1> {

	public Z_SerchResult_Adapter1(Context context, Handler handler, List<SearchResultBean1> list) {
		super(context, handler, list, R.layout.item_check_goods);
	}

	@Override
	protected void bind(View row, SearchResultBean1 bean) {
		text(row, R.id.tv_name, bean.getTitle());
		row.setTag(R.id.H_IDS, bean.getTitle());
	}
}
