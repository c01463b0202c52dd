/*
 * Covers the card list, upgrade packages with their purchase and purchase history, and the
 * discovery feed with its ordering, image pager and likes. Several screens are opened once with
 * the server down and then normally, and the purchase history is reloaded by pulling down and
 * paged through its footer. The loaded helper stands between opening a screen and reading its
 * rows, so checks run only after data has arrived.
 */
package com.selritra.vicam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selritra.vicam.activity.C_B_ActivityDesc;
import com.selritra.vicam.activity.D_B_TicketListActivity;
import com.selritra.vicam.activity.D_B_UpgradeActivity;
import com.selritra.vicam.bean.FindBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** Cards, packages and purchases, the feed, likes. */
@RunWith(RobolectricTestRunner.class)
public class CardsAndFeedTest extends ServerTestBase {

	private static ListView loaded(android.app.Activity a, int id) {
		ListView list = (ListView) a.findViewById(id);
		// Waits for at least one data row beyond headers and footers; with one header and one
		// footer the count must reach 3.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		return list;
	}

	@Test
	public void myCardsShowAvailableOfTotal() throws Exception {
		login();
		MainTabActivity main = start(MainTabActivity.class, new Intent().putExtra("SY", "3"));
		waitFor(() -> main.findViewById(R.id.ll_d_1) != null);
		main.findViewById(R.id.ll_d_1).performClick();
		Intent open = waitForStart(main);
		openWithTheServerDown(D_B_TicketListActivity.class, open);
		D_B_TicketListActivity cards = start(D_B_TicketListActivity.class, open);
		ListView list = loaded(cards, R.id.dv_ticket);
		// Shows available of total cards, here 3 of 4.
		assertEquals("3/4", ((TextView) cards.findViewById(R.id.iv_prise)).getText().toString());
		assertTrue(texts(list).contains("VC0004"));
	}

	@Test
	public void packagesViewedAndBoughtUnpaid() throws Exception {
		login();
		openWithTheServerDown(D_B_UpgradeActivity.class, new Intent());
		D_B_UpgradeActivity upgrade = start(D_B_UpgradeActivity.class, new Intent());
		ListView list = loaded(upgrade, R.id.dv_ticket);
		assertTrue(texts(list).contains("黑卡升级包：¥999"));
		click(list, list.getHeaderViewsCount());
		Intent page = waitForStart(upgrade);
		assertEquals("1", page.getStringExtra("MID"));
		D_C_ProduckPageActivity bag = start(D_C_ProduckPageActivity.class, page);
		ListView items = loaded(bag, R.id.dv_ticket);
		assertTrue(texts(items).contains("专车接送券"));
		// tv_submit3 must reveal the ll_gone panel before the purchase can be sent.
		bag.findViewById(R.id.tv_submit3).performClick();
		assertEquals(View.VISIBLE, bag.findViewById(R.id.ll_gone).getVisibility());
		// The order count before buying is the index where the new order must appear.
		int before = server.rows("order").size();
		bag.findViewById(R.id.tv_submit).performClick();
		waitFor(bag::isFinishing);
		Map<String, String> order = server.rows("order").get(before);
		assertEquals("1", order.get("bag"));
		// The new order belongs to package 1 and is left unpaid with status 100.
		assertEquals("100", order.get("status"));
	}

	@Test
	public void purchaseHistoryOpensItsPackage() throws Exception {
		login();
		D_B_UpgradeActivity upgrade = start(D_B_UpgradeActivity.class, new Intent());
		for (int i = 0; i < 10; i++) {
			// Ten copies of order 9 get ids 90 to 99, so with order 9 itself there are 11
			// purchases, more than one page.
			Map<String, String> bought = new HashMap<>(server.find("order", "id", "9"));
			bought.put("id", "9" + i);
			server.rows("order").add(bought);
		}
		upgrade.findViewById(R.id.iv_prise).performClick();
		Intent open = waitForStart(upgrade);
		// The history is first loaded with the server down, so its failure toast must show before
		// pulling down reloads it.
		serverDown(true);
		MeadJiLUActivity history = start(MeadJiLUActivity.class, open);
		waitForToast("网络请求失败");
		serverDown(false);
		ListView list = (ListView) history.findViewById(R.id.dv_ticket);
		pullDown(list);
		// The first page holds 10 purchases plus 2 more adapter rows.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10 + 2);
		list.findViewById(R.id.pagination_footer_content).performClick();
		// The footer loads the next page, adding the 11th purchase.
		waitFor(() -> list.getAdapter().getCount() == 11 + 2);
		assertTrue(texts(list).contains("[2026-12-09 10:00]消费了 ¥999购买了【黑卡升级包】"));
		click(list, list.getHeaderViewsCount());
		// Clicking the first purchase opens package 1.
		assertEquals("1", waitForStart(history).getStringExtra("MID"));
	}

	@Test
	public void feedListsPostsInEachOrderAndOpensThem() throws Exception {
		login();
		MainTabActivity main = start(MainTabActivity.class, new Intent().putExtra("SY", "2"));
		waitFor(() -> main.findViewById(R.id.dv_find) != null && ((ListView) main.findViewById(R.id.dv_find)).getAdapter() != null
				&& texts(main.findViewById(R.id.dv_find)).contains("提前两小时到达机场"));
		ListView feed = (ListView) main.findViewById(R.id.dv_find);
		String newest = texts(feed);
		// By default the newer post is listed first.
		assertTrue(newest, newest.indexOf("提前两小时") < newest.indexOf("浦东机场T2"));
		RadioGroup tabs = (RadioGroup) ((android.view.ViewGroup) main.findViewById(R.id.ll_activity_tabbar_content)).getChildAt(0);
		((RadioButton) tabs.getChildAt(3)).setChecked(true);
		waitFor(() -> texts(feed).indexOf("长途飞行必备") < texts(feed).indexOf("第一次使用贵宾厅"));
		assertTrue(texts(feed).indexOf("浦东机场T2") < texts(feed).indexOf("长途飞行必备"));
		click(feed, 0);
		Intent post = waitForStart(main);
		assertEquals(C_B_ActivityDesc.class.getName(), post.getComponent().getClassName());
		// The first row opens the post with FID 2.
		assertEquals("2", post.getStringExtra("FID"));
		C_B_ActivityDesc page = start(C_B_ActivityDesc.class, post);
		assertEquals("浦东机场攻略", ((TextView) page.findViewById(R.id.iv_name)).getText().toString());
		((RadioButton) tabs.getChildAt(0)).setChecked(true);
		waitFor(() -> texts(feed).indexOf("第一次使用贵宾厅") < texts(feed).indexOf("长途飞行必备"));
		View first = row(feed, 2);
		android.widget.GridView grid = (android.widget.GridView) first.findViewById(R.id.gv_images);
		// Clicking image 1 of the row's grid opens the pager with both image URLs.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		Intent pager = waitForStart(main);
		assertArrayEquals(new String[] { "http://www.shop.example/img/f1.png", "http://www.shop.example/img/f2.png" },
				pager.getStringArrayExtra("image_urls"));
		ImagePagerActivity images = start(ImagePagerActivity.class, pager);
		// The indicator 2/2 shows the pager opens on the clicked image, the second of two.
		assertEquals("2/2", ((TextView) images.findViewById(R.id.indicator)).getText().toString());
		for (int i = 0; i < feed.getAdapter().getCount(); i++) {
			if (texts(feed.getAdapter().getView(i, null, feed)).contains("提前两小时")) {
				// The row with images is reused for the post without images; its grid adapter must
				// then be cleared so old images do not remain.
				feed.getAdapter().getView(i, first, feed);
			}
		}
		assertNull(grid.getAdapter());
	}

	@Test
	public void likeCountsOnceAndUnlikes() throws Exception {
		String sid = login();
		MainTabActivity main = start(MainTabActivity.class, new Intent().putExtra("SY", "2"));
		waitFor(() -> main.findViewById(R.id.dv_find) != null && ((ListView) main.findViewById(R.id.dv_find)).getAdapter() != null
				&& texts(main.findViewById(R.id.dv_find)).contains("提前两小时到达机场"));
		ListView feed = (ListView) main.findViewById(R.id.dv_find);
		View row = row(feed, 0);
		row.findViewById(R.id.img_zan).performClick();
		waitFor(() -> "2".equals(((FindBean) feed.getAdapter().getItem(0)).getSzan()));
		// After the first click the count becomes 2 and the icon switches to icon_like2.
		assertEquals(R.drawable.icon_like2, shadowOf(((ImageView) row.findViewById(R.id.img_zan)).getDrawable()).getCreatedFromResId());
		// A direct like request answers status 1, while the list below still reports zan 2 with
		// has_zan 1, so a repeated like is not counted again.
		assertTrue(post("/Api/zan", "sid=" + sid + "&id=3&click=1").contains("\"status\":\"1\""));
		assertTrue(post("/Api/get_information_list", "sid=" + sid + "&page=1&order=dateline").contains("\"zan\":\"2\",\"has_zan\":\"1\""));
		View again = row(feed, 0);
		again.findViewById(R.id.img_zan).performClick();
		// A second click unlikes the post, taking the count back to 1 and the icon back to
		// icon_like.
		waitFor(() -> "1".equals(((FindBean) feed.getAdapter().getItem(0)).getSzan()));
		assertEquals(R.drawable.icon_like, shadowOf(((ImageView) again.findViewById(R.id.img_zan)).getDrawable()).getCreatedFromResId());
	}
}
