/*
 * Robolectric tests of the order list tabs, order detail and payment, refunds and the order's
 * voucher picker, each run against the server reset to its seed data. Screens are opened with
 * start, with the STY extra choosing which tab opens. waitFor pumps the main looper until the
 * server's reply has filled a list, raised a toast or started a screen. Outcomes are checked on
 * screen through texts and toasts, and on the server through server.find or direct post calls. The
 * private helpers find a tab's list, find a row by its title, create an unpaid order and confirm
 * the latest alert.
 */
package com.selritra.vicam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selritra.vicam.activity.B_B_ProductDescActivity;
import com.selritra.vicam.activity.D_B_OrderListActivity;
import com.selritra.vicam.activity.D_B_RefundActivity;
import com.selritra.vicam.fragment.Order01Fragment;
import com.selritra.vicam.fragment.Order02Fragment;
import com.selritra.vicam.fragment.Order03Fragment;
import com.selritra.vicam.fragment.Order04Fragment;
import com.selritra.vicam.fragment.Refund01Fragment;
import com.selritra.vicam.fragment.Refund02Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Orders and refunds, the order's voucher picker. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest extends ServerTestBase {

	/** The list of the tab's fragment, once its first page has arrived. */
	private static ListView list(android.support.v4.app.FragmentActivity host, Class<? extends Fragment> tab) {
		// The one-slot array lets the lambda store its result, since a lambda cannot assign a
		// local variable.
		ListView[] found = new ListView[1];
		waitFor(() -> {
			// Fragments are scanned again on every pass, because the tab's fragment or its view
			// may appear only after the looper has run; when several match, the last one wins.
			for (Fragment f : host.getSupportFragmentManager().getFragments()) {
				if (tab.isInstance(f) && f.getView() != null) {
					found[0] = (ListView) f.getView().findViewById(R.id.dv_order);
				}
			}
			// The wait ends only once the adapter is set, meaning the first page has arrived.
			return found[0] != null && found[0].getAdapter() != null;
		});
		return found[0];
	}

	private static View rowOf(ListView list, String orderTitle) {
		// Only data positions are scanned, skipping headers and footers; row lays out the list so
		// each row's texts can be read. Returns null when no row shows the title, so a caller that
		// chains a call on it fails with a NullPointerException.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			View r = row(list, i);
			if (texts(r).contains(orderTitle)) {
				return r;
			}
		}
		return null;
	}

	/** Opens the tab with the server unreachable, pulls its list down before any reply, then lets go of it. */
	private void pullBeforeAReply(Class<? extends android.support.v4.app.FragmentActivity> screen, String sty,
			Class<? extends Fragment> tab) throws Exception {
		// The server goes down before the screen starts, so the tab's first request fails.
		serverDown(true);
		android.support.v4.app.FragmentActivity host = start(screen, new Intent().putExtra("STY", sty));
		ListView found = null;
		for (Fragment f : host.getSupportFragmentManager().getFragments()) {
			// This assumes the matching fragment already has its view once setup has returned.
			found = tab.isInstance(f) ? (ListView) f.getView().findViewById(R.id.dv_order) : found;
		}
		// The pull goes out while no reply can come, and the server is restored only afterwards;
		// callers then open a fresh screen for the real checks.
		pullDown(found);
		serverDown(false);
	}

	private static void confirm() {
		// This reads whichever alert dialog was shown last, so it must follow the click that
		// opened that alert.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private String newShopOrder() throws Exception {
		// Creates an unpaid order for product 104 through a direct request; the SID is read from
		// prefs(), so login must run first.
		String reply = post("/Api/submit_normal_order", "sid=" + prefs().getString("SID", "") + "&pay_mode=1&pid=104&note=");
		// The regex keeps only the order_id value; if the reply has no order_id, the whole reply
		// is returned unchanged.
		return reply.replaceAll(".*\"order_id\":\"([^\"]*)\".*", "$1");
	}

	@Test
	public void browseOrdersByTab() throws Exception {
		login();
		D_B_OrderListActivity orders = start(D_B_OrderListActivity.class, new Intent().putExtra("STY", "0"));
		assertTrue(texts(list(orders, Order01Fragment.class)).contains("首都机场VIP贵宾服务"));
		// Tapping frame02 switches to the second tab, and list() waits for that fragment's first
		// page.
		orders.findViewById(R.id.frame02).performClick();
		String paid = texts(list(orders, Order02Fragment.class));
		assertTrue(paid, paid.contains("首都机场CIP休息室") && paid.contains("机场贵宾厅体验"));
		// Back leads to MainTabActivity with SY set to "3".
		orders.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent back = waitForStart(orders);
		assertEquals(MainTabActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("3", back.getStringExtra("SY"));
	}

	@Test
	public void viewAndPayAnUnpaidOrder() throws Exception {
		login();
		// Creates a fresh order so the unpaid tab has a "记忆棉颈枕" row to open.
		newShopOrder();
		D_B_OrderListActivity orders = start(D_B_OrderListActivity.class, new Intent().putExtra("STY", "0"));
		ListView unpaid = list(orders, Order01Fragment.class);
		View row = rowOf(unpaid, "记忆棉颈枕");
		unpaid.performItemClick(row, 1, 0);
		Intent view = waitForStart(orders);
		assertEquals(OrderTripInfoActivity.class.getName(), view.getComponent().getClassName());
		// The detail screen is first opened with the server down and tv03 tapped, so that action
		// meets a failing request; the screen is then opened afresh with the server back.
		serverDown(true);
		start(OrderTripInfoActivity.class, view).findViewById(R.id.tv03).performClick();
		serverDown(false);
		OrderTripInfoActivity info = start(OrderTripInfoActivity.class, view);
		waitFor(() -> ((TextView) info.findViewById(R.id.tv_title)).getText().toString().contains("记忆棉颈枕"));
		info.findViewById(R.id.tv_order).performClick();
		waitForToast("支付失败");
		// After the failed payment, the order's status on the server is still "100".
		assertEquals("100", server.find("order", "order_id", view.getStringExtra("order_id")).get("status"));
	}

	@Test
	public void fixAnExpiredBookingThenPay() throws Exception {
		login();
		// Seed order O20261203001 with these AID and IDS extras; the booking row checked below has
		// id "1".
		OrderTripInfoActivity info = start(OrderTripInfoActivity.class, new Intent().putExtra("order_id", "O20261203001")
				.putExtra("AID", "201").putExtra("IDS", "3"));
		waitFor(() -> ((TextView) info.findViewById(R.id.tv_title)).getText().toString().contains("首都机场VIP"));
		info.findViewById(R.id.tv_order).performClick();
		waitForToast("预约时间已过期，请修改预约时间");
		// The expired-booking toast comes with a change dialog, taken here as the latest dialog
		// shown.
		Dialog change = ShadowDialog.getLatestDialog();
		((EditText) change.findViewById(R.id.et_03)).setText("2020-1-2  10:0");
		change.findViewById(R.id.tv_order).performClick();
		waitForToast("预约时间必须晚于当前时间");
		((EditText) change.findViewById(R.id.et_01)).setText("CA9999");
		((EditText) change.findViewById(R.id.et_03)).setText("2031-3-4  8:15");
		// A valid flight number and a future time close the dialog and update the booking on the
		// server, yet paying still fails afterwards.
		change.findViewById(R.id.tv_order).performClick();
		waitFor(() -> !change.isShowing());
		assertEquals("2031-3-4  8:15", server.find("booking", "id", "1").get("time"));
		assertEquals("CA9999", server.find("booking", "id", "1").get("plane_no"));
		info.findViewById(R.id.tv_order).performClick();
		waitForToast("支付失败");
	}

	@Test
	public void fixAnExpiredPrivilegeBooking() throws Exception {
		String sid = login();
		// The booking is made through a direct request with a past time, so it is already expired.
		String reply = post("/Api/book_privilege", "sid=" + sid + "&pid=102&name=张三&mobile=" + MOBILE + "&time=2020-1-1  9:0&note=");
		String bookId = reply.replaceAll(".*\"book_id\":\"([^\"]*)\".*", "$1");
		// Submitting the order returns failure code 8, but the server still holds an order row for
		// this booking, which is found next by book_id.
		assertTrue(post("/Api/submit_book_privilege_order", "sid=" + sid + "&pay_mode=1&book_id=" + bookId + "&card_id=")
				.contains("\"failure_code\":\"8\""));
		java.util.Map<String, String> order = server.find("order", "book_id", bookId);
		OrderTripInfoActivity info = start(OrderTripInfoActivity.class, new Intent().putExtra("order_id", order.get("order_id"))
				.putExtra("AID", "102").putExtra("IDS", order.get("id")));
		waitFor(() -> ((TextView) info.findViewById(R.id.tv_title)).getText().toString().contains("专车接送服务"));
		info.findViewById(R.id.tv_order).performClick();
		waitForToast("预约时间已过期，请修改预约时间");
		Dialog change = ShadowDialog.getLatestDialog();
		((EditText) change.findViewById(R.id.et_03)).setText("2031-3-4  8:15");
		change.findViewById(R.id.tv_order).performClick();
		waitFor(() -> !change.isShowing());
		assertEquals("2031-3-4  8:15", server.find("booking", "id", bookId).get("time"));
	}

	@Test
	public void aRefusedPaymentShowsTheServersMessage() throws Exception {
		String sid = login();
		// The time is in the future, so this booking is not expired.
		String reply = post("/Api/book_privilege", "sid=" + sid + "&pid=102&name=张三&mobile=" + MOBILE + "&time=2031-1-1  9:0&note=");
		String bookId = reply.replaceAll(".*\"book_id\":\"([^\"]*)\".*", "$1");
		post("/Api/submit_book_privilege_order", "sid=" + sid + "&pay_mode=1&book_id=" + bookId + "&card_id=");
		java.util.Map<String, String> order = server.find("order", "book_id", bookId);
		OrderTripInfoActivity info = start(OrderTripInfoActivity.class, new Intent().putExtra("order_id", order.get("order_id"))
				.putExtra("AID", "102").putExtra("IDS", order.get("id")));
		waitFor(() -> ((TextView) info.findViewById(R.id.tv_title)).getText().toString().contains("专车接送服务"));
		// The order is cancelled on the server after the screen has loaded, so the pay tap meets
		// an order the server no longer accepts; the toast carries the server's message, and no
		// dialog is left open.
		post("/Api/order_cancel", "sid=" + sid + "&order_id=" + order.get("order_id"));
		info.findViewById(R.id.tv_order).performClick();
		waitForToast("订单不能支付");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void cancelAnUnpaidOrder() throws Exception {
		login();
		// The pull with no reply runs on its own screen first; a fresh screen then does the
		// checks.
		pullBeforeAReply(D_B_OrderListActivity.class, "0", Order01Fragment.class);
		D_B_OrderListActivity orders = start(D_B_OrderListActivity.class, new Intent().putExtra("STY", "0"));
		ListView unpaid = list(orders, Order01Fragment.class);
		// On an unpaid row, tv_btn02 opens the cancel alert that confirm answers.
		rowOf(unpaid, "首都机场VIP贵宾服务").findViewById(R.id.tv_btn02).performClick();
		confirm();
		waitForToast("已取消退款");
		// The cancelled order with id "3" now has status "103" on the server, and the row leaves
		// the list after it refreshes.
		assertEquals("103", server.find("order", "id", "3").get("status"));
		waitFor(() -> !texts(list(orders, Order01Fragment.class)).contains("首都机场VIP贵宾服务"));
		// A direct cancel request for O20261203001 gets the server's refusal text.
		assertTrue(post("/Api/order_cancel", "sid=" + prefs().getString("SID", "") + "&order_id=O20261203001").contains("该订单不能取消"));
		// Checks that a pull with the server down still closes the list header.
		failedRefreshStops(list(orders, Order01Fragment.class));
	}

	@Test
	public void completeAPaidOrder() throws Exception {
		login();
		D_B_OrderListActivity orders = start(D_B_OrderListActivity.class, new Intent().putExtra("STY", "1"));
		ListView paid = list(orders, Order02Fragment.class);
		// Building the last adapter position lays out the list and its footer, so the footer can
		// be found and tapped to load the next page.
		row(paid, paid.getAdapter().getCount() - 1);
		paid.findViewById(R.id.pagination_footer_content).performClick();
		// The next page arrives without a toast, so the test idles for a fixed time instead of
		// waiting on a message.
		idleFor(300);
		assertTrue(texts(paid).contains("旅行收纳套装"));
		// On a paid row, tv_btn02 completes the order after confirmation; the server sets status
		// "102", and the row moves from this tab to the completed tab, STY "2".
		rowOf(paid, "旅行收纳套装").findViewById(R.id.tv_btn02).performClick();
		confirm();
		waitFor(() -> "102".equals(server.find("order", "id", "1").get("status")));
		waitFor(() -> !texts(list(orders, Order02Fragment.class)).contains("旅行收纳套装"));
		D_B_OrderListActivity completed = start(D_B_OrderListActivity.class, new Intent().putExtra("STY", "2"));
		assertTrue(texts(list(completed, Order03Fragment.class)).contains("旅行收纳套装"));
	}

	@Test
	public void buyAgainFromACompletedOrder() throws Exception {
		login();
		D_B_OrderListActivity orders = start(D_B_OrderListActivity.class, new Intent().putExtra("STY", "2"));
		View row = rowOf(list(orders, Order03Fragment.class), "记忆棉颈枕");
		// On a completed row, tv_btn01 reads "再次购买" and opens the product screen with the order's
		// product id, MS, price and sale price as extras.
		assertEquals("再次购买", ((TextView) row.findViewById(R.id.tv_btn01)).getText().toString());
		row.findViewById(R.id.tv_btn01).performClick();
		Intent product = waitForStart(orders);
		assertEquals(B_B_ProductDescActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("104", product.getStringExtra("MID"));
		assertEquals("3", product.getStringExtra("MS"));
		assertEquals("80", product.getStringExtra("MP"));
		assertEquals("60", product.getStringExtra("MSP"));
		// The cancelled tab, STY "3", has the same button and opens the product screen the same
		// way.
		D_B_OrderListActivity cancelled = start(D_B_OrderListActivity.class, new Intent().putExtra("STY", "3"));
		rowOf(list(cancelled, Order04Fragment.class), "记忆棉颈枕").findViewById(R.id.tv_btn01).performClick();
		assertEquals("80", waitForStart(cancelled).getStringExtra("MP"));
	}

	@Test
	public void requestARefundThenWithdrawIt() throws Exception {
		login();
		D_B_OrderListActivity orders = start(D_B_OrderListActivity.class, new Intent().putExtra("STY", "1"));
		ListView paid = list(orders, Order02Fragment.class);
		// On paid rows, tv_btn01 asks for a refund; for this row it is refused with a toast and
		// nothing opens.
		rowOf(paid, "首都机场CIP休息室").findViewById(R.id.tv_btn01).performClick();
		assertEquals("出行不提供退款服务！", ShadowToast.getTextOfLatestToast());
		rowOf(paid, "旅行收纳套装").findViewById(R.id.tv_btn01).performClick();
		Intent reasons = waitForStart(orders);
		assertEquals("O20261201001", reasons.getStringExtra("ORDERID"));
		OrderRefundReasonActivity reason = start(OrderRefundReasonActivity.class, reasons);
		ListView list = (ListView) reason.findViewById(R.id.dv_refund);
		waitFor(() -> list.getAdapter() != null && texts(list).contains("行程有变"));
		// The header offset plus 1 taps the second reason; that submits the refund, shows a toast,
		// opens the refund list on tab "0" and creates a refund row with status "400".
		click(list, list.getHeaderViewsCount() + 1);
		Intent refunds = waitForStart(reason);
		assertEquals("已提交退款申请!", ShadowToast.getTextOfLatestToast());
		assertEquals("0", refunds.getStringExtra("STY"));
		assertEquals("400", server.find("refund", "order_id", "O20261201001").get("status"));
		pullBeforeAReply(D_B_RefundActivity.class, "0", Refund01Fragment.class);
		D_B_RefundActivity refundList = start(D_B_RefundActivity.class, refunds);
		ListView requested = list(refundList, Refund01Fragment.class);
		// Withdrawing through tv_btn01 and confirming deletes the refund row on the server and
		// drops the row from the list.
		rowOf(requested, "旅行收纳套装").findViewById(R.id.tv_btn01).performClick();
		confirm();
		waitFor(() -> server.find("refund", "order_id", "O20261201001") == null);
		waitFor(() -> !texts(list(refundList, Refund01Fragment.class)).contains("旅行收纳套装"));
		failedRefreshStops(list(refundList, Refund01Fragment.class));
	}

	@Test
	public void browseRefundsViewOneAndWithdrawFromProcessing() throws Exception {
		login();
		D_B_RefundActivity refunds = start(D_B_RefundActivity.class, new Intent().putExtra("STY", "1"));
		ListView processing = list(refunds, Refund02Fragment.class);
		View row = rowOf(processing, "记忆棉颈枕");
		// Tapping a processing row opens the refund detail with the order number as OID, and that
		// screen shows it.
		processing.performItemClick(row, 1, 0);
		Intent detail = waitForStart(refunds);
		assertEquals("O20261206001", detail.getStringExtra("OID"));
		ReundInfoActivity info = start(ReundInfoActivity.class, detail);
		waitFor(() -> texts(info.getWindow().getDecorView()).contains("O20261206001"));
		// The row built before the detail screen opened still carries its button, so the
		// withdrawal can be made from it.
		row.findViewById(R.id.tv_btn01).performClick();
		confirm();
		waitFor(() -> server.find("refund", "id", "1") == null);
		waitFor(() -> !texts(list(refunds, Refund02Fragment.class)).contains("记忆棉颈枕"));
		// After the withdrawal, the order is listed again when the server is asked for status 101.
		assertTrue(post("/Api/get_order_list", "sid=" + prefs().getString("SID", "") + "&page=1&status=101").contains("O20261206001"));
	}

	@Test
	public void orderVoucherPickerReturnsTheTickedCards() throws Exception {
		login();
		// P_NUM "2" lets two cards be ticked for product 201.
		ChooseCardVoucher1Activity picker = start(ChooseCardVoucher1Activity.class, new Intent().putExtra("PID", "201").putExtra("P_NUM", "2"));
		ListView cards = (ListView) picker.findViewById(R.id.lv);
		waitFor(() -> cards.getAdapter() != null);
		// Positions 0 and 1 are tapped directly, which assumes the list has no header rows.
		click(cards, 0);
		click(cards, 1);
		// tv_use sets the result: CheckNum is the number of ticked cards, and RedId joins their
		// ids with commas.
		picker.findViewById(R.id.tv_use).performClick();
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals("2", result.getStringExtra("CheckNum"));
		assertEquals("1,2", result.getStringExtra("RedId"));
		assertFalse(result.getComponent() == null);
	}
}
