package com.selritra.vicam.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.selritra.vicam.utils.Utils;

import com.selritra.vicam.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of a feed post, one cell each.
 */
public class TestGridViewAdapter extends BeanAdapter<String> {

	public TestGridViewAdapter(Context context, ArrayList<String> list) {
		super(context, null, list, R.layout.item_gridview);
	}

	@Override
	protected void bind(View row, String bean) {
		Utils.ImageLoper(bean, (ImageView) row.findViewById(R.id.image));
	}
}
