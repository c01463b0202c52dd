package com.selritra.vicam.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.selritra.vicam.R;
import com.selritra.vicam.bean.RefundReason;

import java.util.List;

/**
 * Refund reasons; the row is tagged M_ID with the reason id.
 */
public class RefundReasonAdapter extends BeanAdapter<RefundReason> {

	public RefundReasonAdapter(Context context, Handler handler, List<RefundReason> list) {
		super(context, handler, list, R.layout.item_refund_reason);
	}

	@Override
	protected void bind(View row, RefundReason bean) {
		text(row, R.id.tv_title, bean.getReason());
		row.setTag(R.id.M_ID, bean.getReasonid());
	}
}
