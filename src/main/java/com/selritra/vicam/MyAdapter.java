package com.selritra.vicam;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.selritra.vicam.adapter.BeanAdapter;
import com.selritra.vicam.bean.TicketBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Cards with a check box each. Which positions are ticked is kept in getIsSelected(), reset
 * to none by each new adapter; the row's tag is its ViewHolder.
 */
public class MyAdapter extends BeanAdapter<TicketBean> {
	private static HashMap<Integer, Boolean> isSelected;

	public MyAdapter(ArrayList<TicketBean> list, Context context) {
		super(context, null, list, R.layout.listviewitem);
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, false);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		((ViewHolder) row.getTag()).cb.setChecked(getIsSelected().get(position));
		return row;
	}

	@Override
	protected void bind(View row, TicketBean bean) {
		if (row.getTag() == null) {
			ViewHolder holder = new ViewHolder();
			holder.cb = (CheckBox) row.findViewById(R.id.item_cb);
			row.setTag(holder);
		}
		text(row, R.id.item_tv, bean.getCard_name() + "  ¥" + bean.getPrice() + "\n" + bean.getContext()
				+ "  " + bean.getTime());
	}

	public static Map<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static class ViewHolder {
		public CheckBox cb;
	}
}
