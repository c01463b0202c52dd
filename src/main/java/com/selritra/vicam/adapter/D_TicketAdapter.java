package com.selritra.vicam.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.selritra.vicam.R;
import com.selritra.vicam.bean.TicketBean;

import java.util.List;

/**
 * The member's cards: name, number, value, range, time and whether used.
 */
public class D_TicketAdapter extends BeanAdapter<TicketBean> {

	public D_TicketAdapter(Context context, Handler handler, List<TicketBean> list) {
		super(context, handler, list, R.layout.d_ticket_item);
	}

	@Override
	protected void bind(View row, TicketBean bean) {
		text(row, R.id.tv_name, bean.getCard_name());
		text(row, R.id.tv_card, bean.getCard_id());
		text(row, R.id.tv_prise, "¥" + bean.getPrice());
		text(row, R.id.tv_content, bean.getContext());
		text(row, R.id.tv_data, bean.getTime());
		text(row, R.id.tv_statis, bean.getStatus().equals("0") ? "未使用" : "已使用");
	}
}
