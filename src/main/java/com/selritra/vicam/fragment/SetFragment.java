/*
 * Shows the signed-in user's profile summary and order counters, and opens detail screens when
 * their entries are tapped. The SID value written at registration is read from private shared
 * preferences in onCreateView, and each fetch posts it to the profile endpoint. Every fetch goes
 * through handler message 1. That message is sent from onCreateView after the views are found and
 * again from each onResume. The success callback fills in the avatar, phone, level, expiry and
 * counters, and turns clickability on or off for the optional counters.
 */
package com.selritra.vicam.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.selritra.vicam.R;
import com.selritra.vicam.activity.D_B_MsgActivity;
import com.selritra.vicam.activity.D_B_OrderListActivity;
import com.selritra.vicam.activity.D_B_PersonActivity;
import com.selritra.vicam.activity.D_B_RefundActivity;
import com.selritra.vicam.activity.D_B_SettingActivity;
import com.selritra.vicam.activity.D_B_TicketListActivity;
import com.selritra.vicam.activity.D_B_UpgradeActivity;
import com.selritra.vicam.utils.NetCallBack;
import com.selritra.vicam.utils.RequestUtils;
import com.selritra.vicam.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class SetFragment extends Fragment implements View.OnClickListener {
	View view;
	RelativeLayout rl_vip;
	ImageView iv_set, iv_msg, img_logo;
	TextView tv_d_1, tv_d_2, tv_d_3, mobiles, tv_d_5, tv_d_6, tv_d_7, tv_d_8, tv_d_9,tv_d_10,tv_d_11;
	LinearLayout ll_d_1;
	String url = "https://www.shop.example/Api/my_info";
	/**
	 * Defaults to an empty string when no SID is stored. The request is still sent, and the
	 * server's reply decides what is shown.
	 */
	String sid = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_set, null);
		// Read only here, so fetches triggered from onResume reuse this value until the view is
		// created again.
		sid = getActivity().getSharedPreferences("gao", Activity.MODE_PRIVATE).getString("SID", "");
		init();
		// The message is queued rather than handled at once, and init has already found every view
		// the response callback writes to.
		handler.sendMessage(handler.obtainMessage(1));
		Listion();
		return view;
	}

	/**
	 * Ten views get this fragment as their click listener. The level, expiry, phone, avatar and
	 * card counter views are display-only.
	 */
	private void Listion() {
		ll_d_1.setOnClickListener(this);
		rl_vip.setOnClickListener(this);
		iv_msg.setOnClickListener(this);
		iv_set.setOnClickListener(this);
		tv_d_2.setOnClickListener(this);
		tv_d_5.setOnClickListener(this);
		tv_d_6.setOnClickListener(this);
		tv_d_7.setOnClickListener(this);
		tv_d_8.setOnClickListener(this);
		tv_d_9.setOnClickListener(this);

	}

	private void init() {
		ll_d_1 = (LinearLayout) view.findViewById(R.id.ll_d_1);
		rl_vip = (RelativeLayout) view.findViewById(R.id.rl_vip);
		iv_set = (ImageView) view.findViewById(R.id.iv_set);
		iv_msg = (ImageView) view.findViewById(R.id.iv_msg);
		tv_d_2 = (TextView) view.findViewById(R.id.tv_d_2);
		tv_d_5 = (TextView) view.findViewById(R.id.tv_d_5);
		tv_d_6 = (TextView) view.findViewById(R.id.tv_d_6);
		tv_d_7 = (TextView) view.findViewById(R.id.tv_d_7);
		tv_d_8 = (TextView) view.findViewById(R.id.tv_d_8);
		tv_d_9 = (TextView) view.findViewById(R.id.tv_d_9);
		mobiles = (TextView) view.findViewById(R.id.mobiles);
		tv_d_1 = (TextView) view.findViewById(R.id.tv_d_1);
		tv_d_10= (TextView) view.findViewById(R.id.tv_d_10);
		tv_d_11= (TextView) view.findViewById(R.id.tv_d_11);
		tv_d_3 = (TextView) view.findViewById(R.id.tv_d_3);
		img_logo = (ImageView) view.findViewById(R.id.img_logo);

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisible()) {
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onClick(View v) {
		// Each tapped view opens its own screen. Only the order list and refund screens receive an
		// STY string extra, and the other targets get none.
		switch (v.getId()) {
		case R.id.rl_vip: {
			Intent intent1 = new Intent(getActivity(), D_B_PersonActivity.class);
			startActivity(intent1);
		}
			break;
		case R.id.iv_msg: {
			Intent intent8 = new Intent(getActivity(), D_B_MsgActivity.class);
			startActivity(intent8);
		}
			break;
		case R.id.iv_set: {
			Intent intent2 = new Intent(getActivity(), D_B_SettingActivity.class);
			startActivity(intent2);
		}
			break;
		case R.id.tv_d_2: {// 升级
			Intent intent9 = new Intent(getActivity(), D_B_UpgradeActivity.class);
			startActivity(intent9);
		}
			break;
		case R.id.tv_d_5: {// 全部订单
			Intent intent3 = new Intent(getActivity(), D_B_OrderListActivity.class);
			intent3.putExtra("STY", "0");
			startActivity(intent3);
		}
			break;

		case R.id.tv_d_6: {// 未付款
			Intent intent6 = new Intent(getActivity(), D_B_OrderListActivity.class);
			intent6.putExtra("STY", "0");
			startActivity(intent6);
		}
			break;
		case R.id.tv_d_7: {// 已取消
			Intent intent7 = new Intent(getActivity(), D_B_OrderListActivity.class);
			intent7.putExtra("STY", "3");
			startActivity(intent7);
		}
			break;
		case R.id.tv_d_8: {// 退款
			Intent intent4 = new Intent(getActivity(), D_B_RefundActivity.class);
			intent4.putExtra("STY", "0");
			startActivity(intent4);
		}
			break;
		case R.id.tv_d_9: {// 拒绝
			Intent intent5 = new Intent(getActivity(), D_B_RefundActivity.class);
			intent5.putExtra("STY", "3");
			startActivity(intent5);
		}
			break;

		case R.id.ll_d_1: {//卡券
			Intent intent = new Intent(getActivity(), D_B_TicketListActivity.class);
			startActivity(intent);
		}
			break;

		default:
			break;
		}
	}

	/**
	 * Only message 1 does anything: it posts the sid and updates the views from the reply. Any
	 * other value is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				RequestParams params = new RequestParams();

				params.put("sid", sid);
				RequestUtils.ClientPost(url, params, new NetCallBack() {

					@Override
					public void onMyFailure(Throwable arg0) {
					}

					@Override
					public void onMyStart() {
					}

					@Override
					public void onMySuccess(String result) {
						try {
							JSONObject object = new JSONObject(result);
							String status = object.getString("status");
							// Every key is read with getString before any view is touched. A
							// single missing key throws JSONException, so no view is updated and
							// the error is only printed.
							if (status.equals("1")) {
								String avatar = object.getString("avatar");
								String mobile = object.getString("mobile");
								String level = object.getString("level");
								String expiration = object.getString("expiration");
								String total_order = object.getString("total_order");
								String total_refunding = object.getString("total_refunding");
								String total_cancel = object.getString("total_cancel");
								String total_nopay = object.getString("total_nopay");
								String total_refuse = object.getString("total_refuse");
								object.getString("total_apply");
								String card_total = object.getString("card_total");
								String available_num = object.getString("available_num");

								Utils.ImageLoper(avatar, img_logo);

								mobiles.setText(mobile);
								tv_d_1.setText("级别：" + level);
								// For the one level value checked here, tv_d_2 offers renewal and
								// the real expiry is shown. Any other level gets the upgrade text
								// and a dash for the expiry.
								if (level.equals("黑卡")) {
									tv_d_2.setText("续费");
									tv_d_3.setText("期限：" + expiration);
								} else {
									tv_d_2.setText("升级");
									tv_d_3.setText("期限：-");
								}

								// Counts are compared as strings. "0" shows the bare label, "5"
								// shows the label followed by 5, and a value such as "00" counts
								// as non-zero.
								if (total_order.equals("0")) {
									tv_d_5.setText("订单：");
								} else {
									tv_d_5.setText("订单：" + total_order);
								}

								// For optional counters a zero blanks the label and stops it
								// reacting to clicks; a later count makes it clickable again.
								if (total_nopay.equals("0")) {
									tv_d_6.setText("");
									tv_d_6.setClickable(false);
								} else {
									tv_d_6.setText("未付款" + total_nopay);
									tv_d_6.setClickable(true);
								}

								if (total_cancel.equals("0")) {
									tv_d_7.setText("");
									tv_d_7.setClickable(false);

								} else {
									tv_d_7.setText("丨 已取消" + total_cancel);
									tv_d_7.setClickable(true);
								}

								// Unlike the optional counters, a zero here only shortens the
								// label, and tv_d_8 stays clickable.
								if (total_refunding.equals("0")) {
									tv_d_8.setText("退款：");
								} else {
									tv_d_8.setText("退款：" + total_refunding);
								}

								if (total_refuse.equals("0")) {
									tv_d_9.setText("");
									tv_d_9.setClickable(false);
								} else {
									tv_d_9.setText("已拒绝" + total_refuse);
									tv_d_9.setClickable(true);
								}
								
								// tv_d_10 follows the same pattern as the order count: a zero
								// shows just the label, otherwise the count is appended.
								if (card_total.equals("0")) {
									tv_d_10.setText("卡券：");
								} else {
									tv_d_10.setText("卡券：" + card_total);
								}

								// Example: available_num "2" shows "2张可用" and makes the view
								// clickable, while "0" blanks it.
								if (available_num.equals("0")) {
									tv_d_11.setText("");
									tv_d_11.setClickable(false);
								} else {
									tv_d_11.setText(available_num + "张可用");
									tv_d_11.setClickable(true);
								}
							} else {
								String mess = object.getString("mess");
								Utils.toast(getActivity(), mess);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
			}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Each resume queues message 1 again, so coming back from a detail screen reloads the
		// profile and counters.
		handler.sendMessage(handler.obtainMessage(1));
	}
}
