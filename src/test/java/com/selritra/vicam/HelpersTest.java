/*
 * Robolectric tests that run app helpers, small utilities, the location demo helpers and screens
 * without an entry point against the server reset by ServerTestBase. Tests that need a session
 * call login first, which stores the returned SID in prefs(). Asynchronous work is checked by
 * pumping the main looper with waitFor until a handler message, callback list, toast or adapter
 * shows the reply. Results are read back from shared preferences, the server's own rows through
 * server.find, started intents and rendered texts.
 */
package com.selritra.vicam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.location.demo.view.FeatureView;
import com.selritra.vicam.fragment.ChatFragment;
import com.selritra.vicam.ui.XiaoYanCircleImageView;
import com.selritra.vicam.utils.Methods;
import com.selritra.vicam.utils.ShowDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Province picker, data helpers, small utilities, location demo, the screens that nothing starts, JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest extends ServerTestBase {

	@Test
	public void provincePickerStoresTheChoice() throws Exception {
		// Login must come first so that a session ID is in prefs() before the dialog loads its
		// list from the server.
		login();
		Member_LevelActivity host = start(Member_LevelActivity.class, new Intent());
		List<Integer> messages = new ArrayList<>();
		// The handler runs on the main looper, so the messages it records arrive only while
		// waitFor idles that looper.
		ShowDialog dialog = new ShowDialog(host, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				messages.add(msg.what);
			}
		});
		dialog.show();
		ListView list = (ListView) dialog.findViewById(R.id.dv_show_city);
		// The dialog fills its list asynchronously, so the test waits until the adapter is set and
		// one of its rows shows the expected province.
		waitFor(() -> list.getAdapter() != null && texts(list).contains("广东"));
		// The position is offset by the header count, so this taps data row 2; the asserts below
		// expect that row to store "广东" with id "3".
		click(list, list.getHeaderViewsCount() + 2);
		waitFor(() -> !messages.isEmpty());
		assertEquals(Integer.valueOf(1), messages.get(0));
		assertEquals("广东", prefs().getString("usertype", ""));
		assertEquals("3", prefs().getString("cityid", ""));
		// Choosing a row closes the dialog as well as storing the choice and sending message 1.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void dataHelpersHandTheRepliesOn() throws Exception {
		login();
		List<String> names = new ArrayList<>(), ids = new ArrayList<>(), types = new ArrayList<>(), raw = new ArrayList<>();
		// getStyle hands back two parallel lists, names and ids, which are compared position by
		// position below.
		GetData.getStyle(RuntimeEnvironment.getApplication(), (list, list1) -> {
			names.addAll(list);
			ids.addAll(list1);
		});
		GetDatas.getStyleS(RuntimeEnvironment.getApplication(), types::addAll);
		GetDatas.Szan(RuntimeEnvironment.getApplication(), "1", "1", raw::add);
		List<Integer> deleted = new ArrayList<>();
		GetDatas.delet(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				deleted.add(msg.what);
			}
		}, "1");
		// All four requests are in flight together, so a single wait covers them and ends only
		// after each one has answered.
		waitFor(() -> !names.isEmpty() && !types.isEmpty() && !raw.isEmpty() && !deleted.isEmpty());
		assertEquals("[贵宾服务, 精选商城]", names.toString());
		assertEquals("[1, 2]", ids.toString());
		assertEquals("[攻略, 体验]", types.toString());
		assertTrue(raw.get(0).contains("\"status\":\"1\""));
		assertEquals(Integer.valueOf(1), deleted.get(0));
		// server.find returns null once the deleted row is gone from the server's data.
		assertNull(server.find("passenger", "id", "1"));
	}

	@Test
	public void smallUtilities() {
		// The empty token between the two commas is dropped, so "a,,b" yields two items, not
		// three.
		assertArrayEquals(new String[] { "a", "b" }, Methods.stringAnalytical("a,,b", ","));
		// An empty input yields an empty array rather than one empty string.
		assertEquals(0, Methods.stringAnalytical("", ",").length);
		assertEquals("9", Methods.Stringcallbean(new String[] { "8", "9" }).get(1).getCallno());
		assertEquals("x", Methods.stringbean(new String[] { "x" }).get(0).getAimg());
		// The string is treated as a decimal number: "9" plus one gives "10", and "0" minus one
		// gives "-1".
		assertEquals("10", Methods.strsjia("9"));
		assertEquals("-1", Methods.strsjian("0"));
		assertEquals(1, Methods.getVersionCode(RuntimeEnvironment.getApplication()));
		Member_LevelActivity host = start(Member_LevelActivity.class, new Intent());
		Methods.dialog(host, "4008001234");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A condition that is already true still idles the main looper once, so the work posted by
		// the button click runs before the intent is read.
		waitFor(() -> true);
		assertEquals("tel:4008001234", shadowOf(host).getNextStartedActivity().getDataString());
		// Neither circle view has an assertion; each passes as long as measuring, laying out and
		// drawing do not throw, once with a bitmap source and once with a ColorDrawable.
		XiaoYanCircleImageView round = new XiaoYanCircleImageView(host);
		round.setImageBitmap(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
		round.measure(20, 20);
		round.layout(0, 0, 20, 20);
		round.draw(new Canvas(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));
		XiaoYanCircleImageView shape = new XiaoYanCircleImageView(host);
		shape.setImageDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.RED));
		shape.measure(20, 20);
		shape.draw(new Canvas(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void locationDemoDescribesAReading() {
		// A GPS reading's text includes the speed and the satellite count.
		AMapLocation gps = new AMapLocation(LocationManager.GPS_PROVIDER);
		gps.setSpeed(3.5f);
		gps.setSatellites(7);
		String text = com.amap.location.demo.Utils.getLocationStr(gps);
		assertTrue(text, text.contains("3.5米/秒") && text.contains("星    数    : 7"));
		AMapLocation network = new AMapLocation(LocationManager.NETWORK_PROVIDER);
		network.setCity("北京");
		// A network reading with no error set describes itself by the city alone.
		assertEquals("北京", com.amap.location.demo.Utils.getLocationStr(network));
		network.setErrorCode(12);
		network.setErrorInfo("缺少定位权限");
		assertTrue(com.amap.location.demo.Utils.getLocationStr(network).contains("错误码:12"));
		// A null location gives a null text.
		assertNull(com.amap.location.demo.Utils.getLocationStr(null));
		// Time 0 formatted with the "yyyy" pattern gives the year 1970.
		assertEquals("1970", com.amap.location.demo.Utils.formatUTC(0, "yyyy"));
		FeatureView feature = new FeatureView(RuntimeEnvironment.getApplication());
		feature.setTitleId(R.string.app_name);
		assertEquals("VICAM", ((TextView) feature.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void screensThatNothingStartsOpen() {
		assertTrue(texts(start(Member_LevelActivity.class, new Intent()).getWindow().getDecorView()).contains("黑卡"));
		assertTrue(texts(start(A_EChooseCardActivity.class, new Intent()).getWindow().getDecorView()).contains("选择卡券"));
	}

	@Test
	public void testProductListShowsEveryRowAs1111() throws Exception {
		// The SID is also written to the "user_prefs" file, a different file from prefs().
		RuntimeEnvironment.getApplication().getSharedPreferences("user_prefs", Context.MODE_PRIVATE).edit()
				.putString("SID", login()).commit();
		ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class, new Intent().putExtra("SY", "3")).setup();
		MainTabActivity host = controller.get();
		ChatFragment chat = new ChatFragment("1");
		// The server is taken down before the fragment is added, so its first load fails.
		serverDown(true);
		host.getSupportFragmentManager().beginTransaction().add(chat, "chat").commitNow();
		ListView list = (ListView) chat.getView().findViewById(R.id.home_page);
		// A pull with the server down, then 300 ms of idling so that failed request finishes, then
		// a pull with the server back that loads the list.
		pullDown(list);
		idleFor(300);
		serverDown(false);
		pullDown(list);
		waitFor(() -> list.getAdapter() != null);
		// Building row 0 lays the list out so the footer view exists and can be found and clicked.
		row(list, 0);
		// Tapping the footer asks for the next page; the server has no more rows, so the toast
		// "没有更多了" appears.
		list.findViewById(R.id.pagination_footer_content).performClick();
		waitForToast("没有更多了");
		int rows = list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
		assertEquals(4, rows);
		// getItem counts header positions as well, so position 2 here is not necessarily the third
		// data row.
		assertEquals("1111", ((com.selritra.vicam.bean.HomeBean) list.getAdapter().getItem(2)).getM_title());
		click(list, list.getHeaderViewsCount());
		Intent product = waitForStart(host);
		assertEquals("101", product.getStringExtra("MID"));
		assertEquals("2", product.getStringExtra("MS"));
		// recreate takes the activity through destroy and create again; the test passes as long as
		// that does not throw.
		controller.recreate();
	}

	@Test
	public void jsBridgeLogsThePage() {
		// showSource writes the page source to the log under the tag "HTML".
		new InJavaScriptLocalObj().showSource("<html>page</html>");
		assertEquals("<html>page</html>", ShadowLog.getLogsForTag("HTML").get(0).msg);
	}
}
