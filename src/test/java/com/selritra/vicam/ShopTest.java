/*
 * Drives the shop screens against the test server, whose data is reset before each test: the home
 * product list, product pages, ordering and paying, search with its history, and the call dialog.
 * Tests build an activity with start(), tap its views, and read the intent a tap starts with
 * waitForStart; when the flow goes on, they build the next screen themselves from that intent.
 * Results are checked on screen, in the latest toast and in the server's rows. Several tests call
 * serverDown to send requests to a dead port and check that the failure shows a toast and closes
 * the loading dialog.
 */
package com.selritra.vicam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.selritra.vicam.activity.B_B_ProductDescActivity;
import com.selritra.vicam.activity.B_C_BookActivity;
import com.selritra.vicam.activity.B_D_ReferOrderActivity;
import com.selritra.vicam.activity.D_B_OrderListActivity;
import com.selritra.vicam.utils.CAllListBtn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Products and search, paying a new order, the call dialog. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest extends ServerTestBase {

	/**
	 * Sets the field's text directly, so no key events or input filters take part.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Finds a row by the product id the adapter tags it with under R.id.M_ID, not by its text, so
	 * the test keeps working if the server's list order changes.
	 */
	private static int position(ListView list, String id) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// row() measures and lays out the list again on each pass, so rows further down exist
			// too.
			View row = row(list, i);
			if (id.equals(row.getTag(R.id.M_ID))) {
				return i;
			}
		}
		// Raised as an assertion so a missing product fails the test with its id.
		throw new AssertionError("no row " + id);
	}

	/**
	 * Builds the extras a product page reads: id, original and current price (ori and now),
	 * product type, title, and a fixed level of 2 and discount of 8 that the shop screen turns
	 * into its member label.
	 */
	private static Intent productExtras(String id, String ptype, String ori, String now, String title) {
		return new Intent().putExtra("MID", id).putExtra("MP", ori).putExtra("MSP", now).putExtra("MT", "4008001234")
				.putExtra("MS", ptype).putExtra("MTitle", title).putExtra("ML", "").putExtra("M_LEVEL", "2")
				.putExtra("M_DISCOUNT", "8");
	}

	/**
	 * PayTask's resultStatus is static, so the value set here lasts for the rest of the JVM run;
	 * payBranches sets it back to the unpaid value in a finally block so later tests see the
	 * unpaid result.
	 */
	private static void setPaid(boolean paid) throws Exception {
		Field status = PayTask.class.getDeclaredField("resultStatus");
		status.setAccessible(true);
		// Only the value passed when paid is true makes the order screen report success;
		// buyAShopProductUnpaidWithAlipay expects the other value.
		status.set(null, paid ? "9000" : "6001");
	}

	@Test
	public void browseProductsAndOpenOne() throws Exception {
		login();
		// The first main screen opens against a dead port and is pulled to refresh there, so that
		// its failed loads come before the live run.
		serverDown(true);
		MainTabActivity offline = start(MainTabActivity.class, new Intent().putExtra("SY", "1"));
		waitFor(() -> offline.findViewById(R.id.home_page) != null);
		pullDown((ListView) offline.findViewById(R.id.home_page));
		serverDown(false);
		MainTabActivity main = start(MainTabActivity.class, new Intent().putExtra("SY", "1"));
		waitFor(() -> main.findViewById(R.id.home_page) != null);
		ListView list = (ListView) main.findViewById(R.id.home_page);
		// The adapter is set only once the first reply arrives, so the wait checks for it before
		// reading rows.
		waitFor(() -> list.getAdapter() != null && texts(list).contains("机场贵宾厅体验"));
		assertTrue(texts(main.findViewById(R.id.ll_activity_tabbar_content)).contains("精选商城"));
		assertTrue(texts(list).contains("专车接送服务"));
		failedRefreshStops(list);
		// Passes only if no dialog exists or the latest one is closed, so the loading dialog from
		// the failed refresh must not stay open; "open" is the text shown on failure.
		assertNull(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() ? "open" : null);
		// Tapping product 101 must copy its prices, type and discount from the list row into the
		// product page's extras, as the following asserts check.
		click(list, position(list, "101"));
		Intent product = waitForStart(main);
		assertEquals(B_B_ProductDescActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("300", product.getStringExtra("MP"));
		assertEquals("240", product.getStringExtra("MSP"));
		assertEquals("2", product.getStringExtra("MS"));
		assertEquals("8", product.getStringExtra("M_DISCOUNT"));
	}

	@Test
	public void productPageOffersTheButtonsOfItsKind() {
		// Type "2" is a bookable service: tv2 reads as online booking and opens the booking form,
		// passing the current price 240 as PCost.
		B_B_ProductDescActivity bookable = start(B_B_ProductDescActivity.class,
				productExtras("101", "2", "300", "240", "机场贵宾厅体验"));
		assertEquals("¥300", ((TextView) bookable.findViewById(R.id.iv_prise)).getText().toString());
		assertTrue(shadowOf((WebView) bookable.findViewById(R.id.wv)).getLastLoadedUrl().endsWith("/Detail/productView/id/101"));
		assertEquals("在线预约", ((TextView) bookable.findViewById(R.id.tv2)).getText().toString());
		bookable.findViewById(R.id.tv2).performClick();
		Intent book = waitForStart(bookable);
		assertEquals(B_C_BookActivity.class.getName(), book.getComponent().getClassName());
		assertEquals("240", book.getStringExtra("PCost"));
		// Type "3" is a shop item: tv1 is hidden and tv2 goes to the shop order screen instead.
		B_B_ProductDescActivity shop = start(B_B_ProductDescActivity.class, productExtras("103", "3", "120", "99", "旅行收纳套装"));
		assertEquals(View.GONE, shop.findViewById(R.id.tv1).getVisibility());
		shop.findViewById(R.id.tv2).performClick();
		assertEquals(B_C_BookShopActivity.class.getName(), waitForStart(shop).getComponent().getClassName());
	}

	@Test
	public void buyAShopProductUnpaidWithAlipay() throws Exception {
		login();
		B_B_ProductDescActivity product = start(B_B_ProductDescActivity.class, productExtras("103", "3", "120", "99", "旅行收纳套装"));
		product.findViewById(R.id.tv2).performClick();
		B_C_BookShopActivity shop = start(B_C_BookShopActivity.class, waitForStart(product));
		// Level 2 with discount 8 from productExtras gives this label, and the price shown is the
		// current price 99, not the original 120.
		assertEquals("黑卡会员8折", ((TextView) shop.findViewById(R.id.tv_leve)).getText().toString());
		assertEquals("¥ 99", ((TextView) shop.findViewById(R.id.iv_prise)).getText().toString());
		// The row count before the tap is the index of the order this tap creates, since the
		// server appends new rows.
		int before = server.rows("order").size();
		shop.findViewById(R.id.tv_order).performClick();
		Intent list = waitForStart(shop);
		assertEquals(D_B_OrderListActivity.class.getName(), list.getComponent().getClassName());
		// With the pay result left unpaid, the order is still created with status "100" and the
		// app opens the order list with STY "0" and a failure toast.
		assertEquals("0", list.getStringExtra("STY"));
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		Map<String, String> order = server.rows("order").get(before);
		assertEquals("103", order.get("pid"));
		assertEquals("100", order.get("status"));
	}

	@Test
	public void payBranches() throws Exception {
		login();
		// The extras the product page would pass on, so the shop screen can be built directly for
		// each payment branch.
		Intent extras = productExtras("103", "3", "120", "99", "旅行收纳套装").putExtra("Pid", "103").putExtra("PPrise", "120")
				.putExtra("PCost", "99").putExtra("Ptitle", "旅行收纳套装").putExtra("PLogo", "");
		// Branch one: with the paid result, the order list opens with STY "1" and a success toast.
		setPaid(true);
		try {
			B_C_BookShopActivity paid = start(B_C_BookShopActivity.class, extras);
			paid.findViewById(R.id.tv_order).performClick();
			assertEquals("1", waitForStart(paid).getStringExtra("STY"));
			assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		} finally {
			setPaid(false);
		}
		B_C_BookShopActivity cmb = start(B_C_BookShopActivity.class, extras);
		// Branch two: the btn3 choice hands the order to YiWangTongPayActivity, whose web view
		// loads the pay page for an order id starting with O.
		cmb.findViewById(R.id.btn3).performClick();
		cmb.findViewById(R.id.tv_order).performClick();
		Intent page = waitForStart(cmb);
		assertEquals(YiWangTongPayActivity.class.getName(), page.getComponent().getClassName());
		// The loading dialog must be closed before the next screen is built, or its dialog would
		// become the latest one.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		YiWangTongPayActivity web = start(YiWangTongPayActivity.class, page);
		assertTrue(shadowOf((WebView) web.findViewById(R.id.wv)).getLastLoadedUrl().contains("/Cmbpay/page?order_id=O"));
		// Branch three: with the server unreachable, the order request fails with a toast and the
		// dialog still closes.
		serverDown(true);
		B_C_BookShopActivity down = start(B_C_BookShopActivity.class, extras);
		down.findViewById(R.id.tv_order).performClick();
		waitForToast("网络请求失败");
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		serverDown(false);
		B_C_BookShopActivity wx = start(B_C_BookShopActivity.class, extras);
		// Branch four: the btn2 choice creates the order on the server but starts no screen.
		wx.findViewById(R.id.btn2).performClick();
		int before = server.rows("order").size();
		wx.findViewById(R.id.tv_order).performClick();
		waitFor(() -> server.rows("order").size() > before);
		// Runs the looper once more so that any start queued by the reply would already be
		// recorded before the assert that none happened.
		waitFor(() -> true);
		assertNull(shadowOf(wx).getNextStartedActivity());
		assertEquals("100", server.rows("order").get(before).get("status"));
	}

	@Test
	public void bookABookableServiceAndPay() throws Exception {
		login();
		B_C_BookActivity book = start(B_C_BookActivity.class, productExtras("101", "2", "300", "240", "机场贵宾厅体验")
				.putExtra("Pid", "101").putExtra("Ptitle", "机场贵宾厅体验").putExtra("PPrise", "300").putExtra("PCost", "240")
				.putExtra("PLogo", ""));
		// Validation runs before any request: the toast is read at once, without waiting.
		book.findViewById(R.id.tv_submit).performClick();
		assertEquals("姓名不能为空！", ShadowToast.getTextOfLatestToast());
		type(book, R.id.order1, "张三");
		type(book, R.id.order2, "13800000000");
		book.findViewById(R.id.order3).performClick();
		// The date field starts the picker for a result; getNextStartedActivity then removes the
		// same intent from the started queue, so that the later waitForStart(book) returns the
		// order screen and not the picker.
		Intent pick = shadowOf(book).getNextStartedActivityForResult().intent;
		shadowOf(book).getNextStartedActivity();
		DatePickActivity picker = start(DatePickActivity.class, pick);
		((android.widget.DatePicker) picker.findViewById(R.id.date_picker)).updateDate(2030, 0, 15);
		picker.findViewById(R.id.repair_date_sel_ok).performClick();
		// Separately built activities are not linked, so the picker's result is handed back to the
		// booking form by hand.
		shadowOf(book).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// DatePicker months count from 0: month 0 is written as 1 in the field, followed by two
		// spaces and the rest.
		assertTrue(((EditText) book.findViewById(R.id.order3)).getText().toString().startsWith("2030-1-15  "));
		book.findViewById(R.id.tv_submit).performClick();
		Intent refer = waitForStart(book);
		assertEquals(B_D_ReferOrderActivity.class.getName(), refer.getComponent().getClassName());
		// The booking id in the extras ties the screen to the server's booking row and, later, to
		// the order made from it.
		String bookId = refer.getStringExtra("BooKID");
		assertEquals("张三", server.find("booking", "id", bookId).get("name"));
		B_D_ReferOrderActivity pay = start(B_D_ReferOrderActivity.class, refer);
		serverDown(true);
		// The first submit fails on the dead port; the second, with the server back, must still
		// create the order, so a failure leaves the screen able to retry.
		pay.findViewById(R.id.tv_submit).performClick();
		waitForToast("网络请求失败");
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		serverDown(false);
		pay.findViewById(R.id.tv_submit).performClick();
		Intent list = waitForStart(pay);
		assertEquals("0", list.getStringExtra("STY"));
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("100", server.find("order", "book_id", bookId).get("status"));
	}

	@Test
	public void searchRemembersTheKeywordAndBuysFromAResult() throws Exception {
		login();
		B_BSeeekActivity search = start(B_BSeeekActivity.class, new Intent());
		type(search, R.id.et_text, "旅行");
		search.findViewById(R.id.img_search_result).performClick();
		ListView results = (ListView) search.findViewById(R.id.dv_search_result);
		waitFor(() -> results.getAdapter() != null && texts(results).contains("记忆棉颈枕"));
		// The adapter counts a pagination header and footer besides the results, so 2 found
		// products give a count of 4.
		assertEquals(2, results.getAdapter().getCount() - 2);
		// Tapping the footer asks for the next page; with nothing more it toasts and the count
		// stays the same.
		results.findViewById(R.id.pagination_footer_content).performClick();
		waitForToast("没有更多了");
		assertEquals(2, results.getAdapter().getCount() - 2);
		search.findViewById(R.id.img_search_result).performClick();
		// The list is laid out again before the second search so that its rows are rebuilt for the
		// new reply.
		results.layout(0, 0, 1080, 20000);
		waitFor(() -> texts(results).contains("记忆棉颈枕"));
		// The keyword must reach the server's search history, read here with the stored SID.
		assertTrue(post("/Api/get_search_history", "sid=" + prefs().getString("SID", "")).contains("旅行"));
		click(results, position(results, "104"));
		Intent product = waitForStart(search);
		// A search result must pass the same level and discount extras as the home list, so the
		// shop screen shows the member label.
		assertEquals("8", product.getStringExtra("M_DISCOUNT"));
		assertEquals("2", product.getStringExtra("M_LEVEL"));
		B_B_ProductDescActivity desc = start(B_B_ProductDescActivity.class, product);
		desc.findViewById(R.id.tv2).performClick();
		B_C_BookShopActivity shop = start(B_C_BookShopActivity.class, waitForStart(desc));
		assertEquals(View.VISIBLE, shop.findViewById(R.id.tv_leve).getVisibility());
		B_BSeeekActivity again = start(B_BSeeekActivity.class, new Intent());
		ListView history = (ListView) again.findViewById(R.id.dv_search_result1);
		waitFor(() -> history.getAdapter() != null && texts(history).contains("旅行"));
		// Position 0 is the header, so 1 is the most recent keyword; tapping it fills the search
		// field.
		click(history, 1);
		assertEquals("旅行", ((EditText) again.findViewById(R.id.et_text)).getText().toString());
		ListView found = (ListView) again.findViewById(R.id.dv_search_result);
		pullDown(found);
		waitFor(() -> found.getAdapter() != null && texts(found).contains("记忆棉颈枕"));
		type(again, R.id.et_text, "没有这种东西");
		again.findViewById(R.id.img_search_result).performClick();
		waitFor(() -> !texts(found).contains("记忆棉颈枕"));
		// A keyword that matches nothing leaves only the header and footer.
		assertEquals(2, found.getAdapter().getCount());
	}

	/** The phone's contacts: knows no number, and keeps what is inserted. */
	public static class Contacts extends DeviceProvider {
		/**
		 * Static, so the test clears it before registering the provider; each insert stores a copy
		 * of the values.
		 */
		static final List<ContentValues> inserted = new ArrayList<>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// An empty cursor with the requested columns: every number lookup finds no contact.
			return new MatrixCursor(projection);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			inserted.add(new ContentValues(values));
			// The new row's id is the number of inserts so far, so ids start at 1.
			return ContentUris.withAppendedId(uri, inserted.size());
		}
	}

	@Test
	public void callDialogListsTheNumbersAndCallsAndSavesTheHotline() throws Exception {
		login();
		Contacts.inserted.clear();
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		Activity host = start(B_B_ProductDescActivity.class, productExtras("101", "2", "300", "240", "机场贵宾厅体验"));
		// Two hotline numbers, comma-separated; showing the dialog saves them as a contact.
		CAllListBtn dialog = new CAllListBtn(host, "4008001234,4008005678");
		dialog.show();
		// Four inserts for two numbers: index 1 holds the display name and index 3 the second
		// number.
		waitFor(() -> Contacts.inserted.size() == 4);
		assertEquals("VICAM", Contacts.inserted.get(1).getAsString(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME));
		assertEquals("4008005678", Contacts.inserted.get(3).getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER));
		ListView list = (ListView) dialog.findViewById(R.id.dv_call);
		assertTrue(texts(list).contains("4008005678"));
		pullDown(list);
		View header = list.getAdapter().getView(0, null, list);
		// A pull on this list ends with the header shut, as the call list has nothing to refresh.
		assertEquals(0, header.findViewById(R.id.pagination_header_content).getLayoutParams().height);
		// Position 0 is the header, so position 2 is the second number, which the call intent must
		// dial.
		click(list, 2);
		Intent call = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4008005678", call.getDataString());
	}
}
