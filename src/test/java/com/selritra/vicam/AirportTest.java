/*
 * Exercises the airport flows: the A-to-Z airport list with its letter side bar, an airport's
 * service list, the service page that routes to VIP or CIP booking, booking with passengers,
 * paying with or without vouchers, and the main screen's more menu. State is checked in the test
 * server's tables (passenger, order, booking, card), whose stored status codes show the outcome.
 * The tests expect an order whose payment failed to stay at 100, and one paid with vouchers to
 * move to 101. Booking screens that must be paused and resumed are built with an
 * ActivityController instead of start.
 */
package com.selritra.vicam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selritra.vicam.activity.A_B_TripDescActivity;
import com.selritra.vicam.activity.A_C_OrderActivity;
import com.selritra.vicam.activity.D_B_MsgActivity;
import com.selritra.vicam.activity.D_B_OrderListActivity;
import com.selritra.vicam.utils.SideBar;
import com.selritra.vicam.utils.SortModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Map;

/** Airports and their VIP/CIP bookings, vouchers, the "more" menu. */
@RunWith(RobolectricTestRunner.class)
public class AirportTest extends ServerTestBase {

	/**
	 * Casts to EditText, so the id must name an EditText or the cast throws ClassCastException.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		// A view that is not yet inflated gives a NullPointerException here.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Intent vipBooking() {
		// Pid 203 is the VIP service and tprise 700 its unit price, which later shows as ¥700x2
		// for two passengers; vipBookingChecks replaces Book with 48 and expects a default time 48
		// hours ahead.
		return new Intent().putExtra("Pid", "203").putExtra("tprise", "700").putExtra("Book", "4");
	}

	@Test
	public void browseAirportsAToZAndJumpByLetter() throws Exception {
		login();
		// SY 0 opens the airport tab; its list gets an adapter only after the data loads.
		MainTabActivity main = start(MainTabActivity.class, new Intent().putExtra("SY", "0"));
		waitFor(() -> main.findViewById(R.id.country_lvcountry) != null
				&& ((ListView) main.findViewById(R.id.country_lvcountry)).getAdapter() != null);
		ListView all = (ListView) main.findViewById(R.id.country_lvcountry);
		// The text is cut at the all-airports header so the recommended entries above it cannot
		// satisfy the order checks.
		String shown = texts(all).substring(texts(all).indexOf("全部机场"));
		String[] order = { "北京首都", "成都双流", "广州白云", "杭州萧山", "上海浦东", "深圳宝安" };
		for (int i = 1; i < order.length; i++) {
			// Each airport must appear before the next one in the array, B before C before G and
			// so on.
			assertTrue(shown, shown.indexOf(order[i - 1]) < shown.indexOf(order[i]));
		}
		ListView rec = (ListView) main.findViewById(R.id.dv_trip_hede);
		// The recommended list must hold exactly 2 entries.
		assertEquals(2, rec.getAdapter().getCount());
		SideBar bar = (SideBar) main.findViewById(R.id.sidrbar);
		// The side bar gets a fixed 40 by 2700 size so that a touch at y 650 lands on G; changing
		// either number moves the touch to another letter.
		bar.layout(0, 0, 40, 2700);
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 650, 0));
		assertEquals("G", ((TextView) main.findViewById(R.id.dialog)).getText().toString());
		// The list must be measured and laid out before its selected position settles on the
		// jumped-to letter.
		all.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		all.layout(0, 0, 1080, 400);
		assertEquals("广州白云国际机场", ((SortModel) all.getItemAtPosition(all.getSelectedItemPosition())).getName());
		// Position 1 + 3 skips one leading row; the airport there must open its overview with MID
		// 6.
		click(all, 1 + 3);
		Intent overview = waitForStart(main);
		assertEquals(A_B_TripDescSActivity.class.getName(), overview.getComponent().getClassName());
		assertEquals("6", overview.getStringExtra("MID"));
	}

	@Test
	public void airportOverviewListsItsServices() throws Exception {
		login();
		A_B_TripDescSActivity airport = start(A_B_TripDescSActivity.class, new Intent().putExtra("MID", "1"));
		ListView services = (ListView) airport.findViewById(R.id.dv_b_trip);
		waitFor(() -> services.getAdapter() != null && texts(services).contains("首都机场CIP休息室"));
		assertTrue(texts(services).contains("北京首都国际机场"));
		// Clicking the first row after the headers opens the service with id 201, type VIP, price
		// 800 and BOOK 0.
		click(services, services.getHeaderViewsCount());
		Intent service = waitForStart(airport);
		assertEquals(A_B_TripDescActivity.class.getName(), service.getComponent().getClassName());
		assertEquals("201", service.getStringExtra("TI"));
		assertEquals("VIP", service.getStringExtra("TS"));
		assertEquals("800", service.getStringExtra("TP"));
		assertEquals("0", service.getStringExtra("BOOK"));
		A_B_TripDescSActivity unknown = start(A_B_TripDescSActivity.class, new Intent().putExtra("MID", "99"));
		waitForToast("机场不存在");
		// An unknown MID 99 shows a toast yet still leaves an adapter on the list.
		assertNotNull(((ListView) unknown.findViewById(R.id.dv_b_trip)).getAdapter());
	}

	@Test
	public void servicePageLeadsToTheBookingOfItsKind() {
		Intent extras = new Intent().putExtra("TI", "202").putExtra("TN", "4008001234").putExtra("TS", "CIP")
				.putExtra("TP", "300").putExtra("BOOK", "2");
		A_B_TripDescActivity cip = start(A_B_TripDescActivity.class, extras);
		// The price extra is shown with a ¥ sign.
		assertEquals("¥300", text(cip, R.id.iv_prise));
		cip.findViewById(R.id.tv2).performClick();
		Intent order = waitForStart(cip);
		assertEquals(A_C_OrderActivity.class.getName(), order.getComponent().getClassName());
		// A CIP service opens the general order screen and passes CIPS along.
		assertEquals("CIP", order.getStringExtra("CIPS"));
		// The same extras with TS changed to VIP must open the VIP order screen instead.
		A_B_TripDescActivity vip = start(A_B_TripDescActivity.class, extras.putExtra("TS", "VIP"));
		vip.findViewById(R.id.tv2).performClick();
		assertEquals(A_C_VIPOrderActivity.class.getName(), waitForStart(vip).getComponent().getClassName());
	}

	@Test
	public void bookAVipServiceForTwoPassengersAndPay() throws Exception {
		login();
		// A controller is used so the test can pause and resume the screen, which makes it show
		// passengers added elsewhere.
		ActivityController<A_C_VIPOrderActivity> controller = Robolectric.buildActivity(A_C_VIPOrderActivity.class, vipBooking()).setup();
		A_C_VIPOrderActivity book = controller.get();
		// A dialog is already showing when the booking screen opens.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ListView passengers = (ListView) book.findViewById(R.id.dv_vip);
		// The list first shows a passenger the server already holds.
		waitFor(() -> texts(passengers).contains("李四"));
		type(book, R.id.et1, "MU5101");
		for (String name : new String[] { "王五", "赵六" }) {
			book.findViewById(R.id.tv_people).performClick();
			// Tapping add passenger must save the flight number under BK before leaving, so the
			// typed value survives.
			assertEquals("MU5101", prefs().getString("BK", ""));
			A_D_VIPAddActivity add = start(A_D_VIPAddActivity.class, waitForStart(book));
			type(add, R.id.et_1, name);
			type(add, R.id.et_2, "身份证");
			type(add, R.id.et_3, "110101199202021234");
			type(add, R.id.et_4, "13600000000");
			add.findViewById(R.id.tv_submit).performClick();
			waitFor(add::isFinishing);
			// Pause and resume bring the newly added passenger into the list.
			controller.pause().resume();
			waitFor(() -> texts(passengers).contains(name));
		}
		View zhao = null;
		// Scans every row and keeps the last one naming the second added passenger, so that one is
		// deleted.
		for (int i = 0; i < passengers.getAdapter().getCount(); i++) {
			View r = row(passengers, i);
			zhao = texts(r).contains("赵六") ? r : zhao;
		}
		zhao.findViewById(R.id.tv_delect).performClick();
		// The positive button confirms the deletion.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !texts(passengers).contains("赵六"));
		// Two passengers remain (the existing one and the first added), so the price shows ¥700x2.
		assertEquals("¥700x2", text(book, R.id.iv_prise));
		book.findViewById(R.id.tv_submit).performClick();
		Intent info = waitForStart(book);
		assertEquals(A_D_VIPInfoActivty.class.getName(), info.getComponent().getClassName());
		// The server must link exactly 2 passenger rows to the new booking.
		assertEquals(2, server.rows("passenger").stream().filter(p -> info.getStringExtra("book_id").equals(p.get("booking"))).count());
		A_D_VIPInfoActivty pay = start(A_D_VIPInfoActivty.class, info);
		waitFor(() -> text(pay, R.id.tv_title).contains("浦东机场VIP贵宾服务"));
		pay.findViewById(R.id.tv_order).performClick();
		Intent list = waitForStart(pay);
		assertEquals("0", list.getStringExtra("STY"));
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		// After the payment fails, the order list opens on STY 0 and the order keeps status 100.
		assertEquals("100", server.find("order", "book_id", info.getStringExtra("book_id")).get("status"));
	}

	@Test
	public void vipBookingChecks() throws Exception {
		login();
		// Emptying the passenger table makes the empty-passenger check reachable below.
		server.rows("passenger").clear();
		Calendar due = Calendar.getInstance();
		due.add(Calendar.HOUR_OF_DAY, 48);
		ActivityController<A_C_VIPOrderActivity> controller = Robolectric
				.buildActivity(A_C_VIPOrderActivity.class, vipBooking().putExtra("Book", "48")).setup();
		A_C_VIPOrderActivity book = controller.get();
		// Months are written as Calendar.MONTH plus 1 because Calendar counts them from 0; no
		// field is zero-padded and two spaces separate date and time.
		assertTrue(text(book, R.id.et2).startsWith(due.get(Calendar.YEAR) + "-" + (due.get(Calendar.MONTH) + 1) + "-"
				+ due.get(Calendar.DAY_OF_MONTH) + "  " + due.get(Calendar.HOUR_OF_DAY) + ":"));
		waitFor(() -> ((ListView) book.findViewById(R.id.dv_vip)).getAdapter() != null);
		book.findViewById(R.id.tv_submit).performClick();
		// The flight number is checked first, before the passengers.
		assertEquals("航班号不能为空", ShadowToast.getTextOfLatestToast());
		type(book, R.id.et1, "MU5101");
		// Opening the time picker and pausing must not lose the typed flight number.
		book.findViewById(R.id.et2).performClick();
		controller.pause().resume();
		assertEquals("MU5101", text(book, R.id.et1));
		book.findViewById(R.id.tv_submit).performClick();
		assertEquals("乘客不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void vouchersPayAWholeVipBooking() throws Exception {
		String sid = login();
		String reply = post("/Api/book_vip", "sid=" + sid + "&pid=203&plane_no=MU1&time=2030-1-1  10:0&passenger_ids=1&note=");
		// The whole reply is replaced by the captured book_id; a reply without that key is left
		// unchanged.
		String bookId = reply.replaceAll(".*\"book_id\":\"([^\"]*)\".*", "$1");
		A_D_VIPInfoActivty pay = start(A_D_VIPInfoActivty.class, new Intent().putExtra("book_id", bookId).putExtra("PID", "203").putExtra("tprise", "700"));
		CheckBox vouchers = (CheckBox) pay.findViewById(R.id.btn4);
		waitFor(() -> vouchers.getVisibility() == View.VISIBLE && text(pay, R.id.tv_title).length() > 0);
		vouchers.performClick();
		Intent choose = shadowOf(pay).getNextStartedActivityForResult().intent;
		shadowOf(pay).getNextStartedActivity();
		// P_NUM is 1 because the booking has one passenger id, so one voucher covers it.
		assertEquals("1", choose.getStringExtra("P_NUM"));
		ChooseCardVoucherActivity picker = start(ChooseCardVoucherActivity.class, choose);
		ListView cards = (ListView) picker.findViewById(R.id.lv);
		waitFor(() -> cards.getAdapter() != null);
		assertEquals(2, cards.getAdapter().getCount());
		click(cards, 0);
		click(cards, 1);
		// With 2 vouchers listed and 1 needed, selecting the second must be refused with a toast.
		assertEquals("卡券数量已足够", ShadowToast.getTextOfLatestToast());
		picker.findViewById(R.id.tv_use).performClick();
		// The picker's result is handed back to the payment screen by hand, passing its result
		// code and intent.
		shadowOf(pay).receiveResult(choose, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// Once the vouchers are applied, the payment screen checks btn5.
		waitFor(() -> ((RadioButton) pay.findViewById(R.id.btn5)).isChecked());
		pay.findViewById(R.id.tv_order).performClick();
		Intent list = waitForStart(pay);
		assertEquals("1", list.getStringExtra("STY"));
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals("101", server.find("order", "book_id", bookId).get("status"));
		// A voucher payment opens the list on STY 1, moves the order to 101 and marks card 1 with
		// status 1.
		assertEquals("1", server.find("card", "id", "1").get("status"));
	}

	@Test
	public void bookACipServiceAndPay() throws Exception {
		login();
		A_C_OrderActivity book = start(A_C_OrderActivity.class, new Intent().putExtra("Pid", "202").putExtra("tprise", "200")
				.putExtra("Book", "2").putExtra("CIPS", "CIP"));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		book.findViewById(R.id.tv_submit).performClick();
		// An empty flight number is refused before anything is sent.
		assertEquals("航班号不能为空！", ShadowToast.getTextOfLatestToast());
		type(book, R.id.et_01, "MU5678");
		// The time uses the same two-space form the VIP screen writes.
		type(book, R.id.et_03, "2030-2-1  9:30");
		type(book, R.id.et_04, "张三");
		type(book, R.id.et_05, MOBILE);
		book.findViewById(R.id.tv_submit).performClick();
		Intent payIntent = waitForStart(book);
		assertEquals(AppOrderPayActivity.class.getName(), payIntent.getComponent().getClassName());
		String bookId = payIntent.getStringExtra("book_id");
		Map<String, String> booking = server.find("booking", "id", bookId);
		// The booking row stores the passenger typed into et_04.
		assertEquals("张三", booking.get("passenger"));
		AppOrderPayActivity pay = start(AppOrderPayActivity.class, payIntent);
		waitFor(() -> text(pay, R.id.tv_title).contains("首都机场CIP休息室"));
		pay.findViewById(R.id.tv_order).performClick();
		assertEquals("0", waitForStart(pay).getStringExtra("STY"));
		// A plain order left unpaid opens the list on STY 0 with status 100.
		assertEquals("100", server.find("order", "book_id", bookId).get("status"));
		// A second payment screen for the same booking is opened to try the voucher path.
		AppOrderPayActivity voucher = start(AppOrderPayActivity.class, payIntent);
		CheckBox btn4 = (CheckBox) voucher.findViewById(R.id.btn4);
		waitFor(() -> btn4.getVisibility() == View.VISIBLE);
		btn4.performClick();
		Intent choose = shadowOf(voucher).getNextStartedActivityForResult().intent;
		ChooseCIPCardVoucherActivity picker = start(ChooseCIPCardVoucherActivity.class, choose);
		ListView cards = (ListView) picker.findViewById(R.id.lv);
		waitFor(() -> cards.getAdapter() != null);
		click(cards, 0);
		// Clicking the first voucher sets the result at once, with RedId 3.
		assertEquals("3", shadowOf(picker).getResultIntent().getStringExtra("RedId"));
	}

	@Test
	public void moreMenuOpensOrdersAndNotices() throws Exception {
		login();
		MainTabActivity main = start(MainTabActivity.class, new Intent().putExtra("SY", "0"));
		waitFor(() -> main.findViewById(R.id.img_more) != null);
		main.findViewById(R.id.img_more).performClick();
		// The more menu is a Dialog, so its items are found on the latest dialog, not on the
		// activity.
		android.app.Dialog menu = ShadowDialog.getLatestDialog();
		menu.findViewById(R.id.tv_order).performClick();
		Intent orders = waitForStart(main);
		assertEquals(D_B_OrderListActivity.class.getName(), orders.getComponent().getClassName());
		// The menu's order item opens the order list on STY 0.
		assertEquals("0", orders.getStringExtra("STY"));
		// The menu is opened again to reach the notices item.
		main.findViewById(R.id.img_more).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg).performClick();
		assertEquals(D_B_MsgActivity.class.getName(), waitForStart(main).getComponent().getClassName());
	}
}
