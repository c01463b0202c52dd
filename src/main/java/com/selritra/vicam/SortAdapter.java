package com.selritra.vicam;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.selritra.vicam.adapter.BeanAdapter;
import com.selritra.vicam.utils.SortModel;
import com.selritra.vicam.utils.Utils;

import java.util.List;

/**
 * Airports sorted by letter; the first of each letter shows the letter above it. The row is
 * tagged M_ID with the airport id.
 */
public class SortAdapter extends BeanAdapter<SortModel> implements SectionIndexer {

	public SortAdapter(Context context, List<SortModel> list) {
		super(context, null, list, R.layout.item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		TextView catalog = (TextView) view.findViewById(R.id.catalog);
		if (position == getPositionForSection(getSectionForPosition(position))) {
			catalog.setVisibility(View.VISIBLE);
			catalog.setText(mList.get(position).getSortLetters());
		} else {
			catalog.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	protected void bind(View row, SortModel model) {
		text(row, R.id.title, model.getName());
		Utils.ImageLoper(model.getLogo(), (ImageView) row.findViewById(R.id.img_logo));
		row.setTag(R.id.M_ID, model.getId());
	}

	/**
	 * The letter's character value of the row at this position.
	 */
	@Override
	public int getSectionForPosition(int position) {
		return mList.get(position).getSortLetters().charAt(0);
	}

	/**
	 * The first position whose letter is this character, or -1 when none has it.
	 */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			if (mList.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
