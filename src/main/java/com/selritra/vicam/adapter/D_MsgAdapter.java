package com.selritra.vicam.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.selritra.vicam.R;
import com.selritra.vicam.bean.MsgBean;

import java.util.List;

/**
 * Notices: title, date and text.
 */
public class D_MsgAdapter extends BeanAdapter<MsgBean> {

	public D_MsgAdapter(Context context, Handler handler, List<MsgBean> list) {
		super(context, handler, list, R.layout.d_msg_item);
	}

	@Override
	protected void bind(View row, MsgBean bean) {
		text(row, R.id.tv_title, bean.getM_title());
		text(row, R.id.tv_data, bean.getM_dateline());
		text(row, R.id.tv_content, bean.getM_content());
	}
}
