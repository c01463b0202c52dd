package com.selritra.vicam;

import android.content.Context;
import android.view.View;

import com.selritra.vicam.adapter.BeanAdapter;
import com.selritra.vicam.bean.TicketBean;

import java.util.ArrayList;

/**
 * Cards for a CIP service; the row is tagged M_ID with the card id.
 */
public class MyCIPAdapter extends BeanAdapter<TicketBean> {

	public MyCIPAdapter(ArrayList<TicketBean> list, Context context) {
		super(context, null, list, R.layout.listviewitem_cip);
	}

	@Override
	protected void bind(View row, TicketBean bean) {
		text(row, R.id.item_tv, bean.getCard_name() + "  ¥" + bean.getPrice() + "\n" + bean.getContext() + "  "
				+ bean.getTime());
		row.setTag(R.id.M_ID, bean.getId());
	}
}
