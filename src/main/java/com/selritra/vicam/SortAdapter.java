package com.selritra.vicam;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.selritra.vicam.utils.SortModel;
import com.selritra.vicam.utils.Utils;

import java.util.List;

/**
 * Airports sorted by letter; the first of each letter shows the letter above it. The row is
 * tagged M_ID with the airport id.
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {
	private List<SortModel> list;
	private Context mContext;

	public SortAdapter(Context mContext, List<SortModel> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		SortModel model = list.get(position);
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item, null);
		}
		TextView catalog = (TextView) view.findViewById(R.id.catalog);
		if (position == getPositionForSection(getSectionForPosition(position))) {
			catalog.setVisibility(View.VISIBLE);
			catalog.setText(model.getSortLetters());
		} else {
			catalog.setVisibility(View.GONE);
		}
		((TextView) view.findViewById(R.id.title)).setText(model.getName());
		Utils.ImageLoper(model.getLogo(), (ImageView) view.findViewById(R.id.img_logo));
		view.setTag(R.id.M_ID, model.getId());
		return view;
	}

	/**
	 * The letter's character value of the row at this position.
	 */
	@Override
	public int getSectionForPosition(int position) {
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * The first position whose letter is this character, or -1 when none has it.
	 */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			if (list.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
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
