/*
 * Drives the account screens under Robolectric against the test server held by ServerTestBase,
 * mostly starting from a logged-in session. Each test opens an activity, types into its fields,
 * clicks views, then checks the toast, the next started intent, the stored SID preference or the
 * rows the server now holds. A flow is followed across screens by passing the intent captured from
 * one activity to start for the next, so each screen sees the extras the app set. The small
 * helpers read and write views by id, and profile() returns the profile screen only after its
 * phone line has been filled from the server.
 */
package com.selritra.vicam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.method.HideReturnsTransformationMethod;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.selritra.vicam.activity.D_B_MsgActivity;
import com.selritra.vicam.activity.D_B_OrderListActivity;
import com.selritra.vicam.activity.D_B_PersonActivity;
import com.selritra.vicam.activity.D_B_RefundActivity;
import com.selritra.vicam.activity.D_B_SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;

/** Account: password, phone, profile, name and email, ID document, log out; account summary, notices, info pages, clear cache. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ServerTestBase {

	/**
	 * Casts to EditText, so the id must name an EditText or the cast throws ClassCastException.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		// Any TextView subclass works here; a view that is not yet inflated gives a
		// NullPointerException, which is why some callers first wait for the view to exist.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void assertStarted(Class<?> type, Intent intent) {
		// Only the explicit component's class name is compared; an intent without a component
		// fails with a NullPointerException rather than an assertion error.
		assertEquals(type.getName(), intent.getComponent().getClassName());
	}

	private D_B_PersonActivity profile() {
		D_B_PersonActivity person = start(D_B_PersonActivity.class, new Intent());
		// The label holds only its 3-character prefix until the server reply is bound, so any
		// longer text means the member data has arrived, e.g. 3 prefix characters plus the
		// number's digits.
		waitFor(() -> text(person, R.id.tv_phone).length() > "电话：".length());
		return person;
	}

	@Test
	public void changePasswordThenLogInAgain() throws Exception {
		login();
		D_B_PersonActivity person = profile();
		person.findViewById(R.id.ll_changepwd).performClick();
		M_ChangePwdActivity change = start(M_ChangePwdActivity.class, waitForStart(person));
		// The mobile number must be typed before the code is requested, and the toast confirms the
		// server issued one.
		type(change, R.id.cp_name, MOBILE);
		change.findViewById(R.id.cp_get_code).performClick();
		waitForToast("验证码已发送，请注意查收！");
		// The x prefix makes the code wrong on purpose, so the first submit must be rejected
		// before the real code is typed.
		type(change, R.id.cp_code, "x" + server.smsCode(MOBILE));
		type(change, R.id.cp_pwd, "changed");
		CheckBox hide = (CheckBox) change.findViewById(R.id.cb1);
		hide.performClick();
		// After one click the box must be unchecked with the password shown in plain text, so the
		// box starts out checked.
		assertTrue(!hide.isChecked() && ((EditText) change.findViewById(R.id.cp_pwd)).getTransformationMethod() instanceof HideReturnsTransformationMethod);
		change.findViewById(R.id.cp_submit).performClick();
		waitForToast("验证码错误");
		type(change, R.id.cp_code, server.smsCode(MOBILE));
		change.findViewById(R.id.cp_submit).performClick();
		// A successful change sends the user to the login screen instead of back to the profile.
		assertStarted(LoginActivity.class, waitForStart(change));
		assertEquals("修改成功，请重新登录！", ShadowToast.getTextOfLatestToast());
		// The default "x" tells a missing key apart from the empty value that logging out must
		// store.
		assertEquals("", prefs().getString("SID", "x"));
		// Both the change screen and the profile screen that opened it must be finishing, so no
		// screen of the old session is left behind.
		assertTrue(change.isFinishing() && person.isFinishing());
		assertEquals("changed", server.find("user", "mobile", MOBILE).get("password"));
	}

	@Test
	public void changePhoneAfterTheAccountPassword() throws Exception {
		login();
		D_B_PersonActivity person = profile();
		person.findViewById(R.id.ll_change_phone).performClick();
		D_C_VPhoneActivity verify = start(D_C_VPhoneActivity.class, waitForStart(person));
		type(verify, R.id.et_phone, MOBILE);
		// A wrong account password must be refused before the screen for the new number opens.
		type(verify, R.id.pn_code, "wrong");
		verify.findViewById(R.id.pn_submit).performClick();
		waitForToast("手机号或密码错误");
		// The test's account password must be 123456 for this second submit to pass.
		type(verify, R.id.pn_code, "123456");
		verify.findViewById(R.id.pn_submit).performClick();
		D_C_ChangePhone change = start(D_C_ChangePhone.class, waitForStart(verify));
		type(change, R.id.pn_name, "13700000000");
		change.findViewById(R.id.pn_get_code).performClick();
		waitForToast("验证码已发送，请注意查收！");
		type(change, R.id.pn_code, server.smsCode("13700000000"));
		change.findViewById(R.id.pn_submit).performClick();
		assertStarted(LoginActivity.class, waitForStart(change));
		assertEquals("", prefs().getString("SID", "x"));
		// The row found by the new number still has id 1, so the existing user was changed rather
		// than a new one added.
		assertEquals("1", server.find("user", "mobile", "13700000000").get("id"));
	}

	@Test
	public void profileShowsTheMemberAndUploadsAnAvatar() throws Exception {
		login();
		D_B_PersonActivity person = profile();
		assertEquals("电话：" + MOBILE, text(person, R.id.tv_phone));
		assertEquals("姓名：张三", text(person, R.id.tv_name));
		// With no document set yet, the card line shows the placeholder.
		assertEquals("证件： ----", text(person, R.id.tv_card));
		assertEquals("邮件：demo@example.com", text(person, R.id.tv_email));
		// The stored avatar is read first so the upload can be shown to change it.
		String before = server.find("user", "id", "1").get("avatar");
		person.findViewById(R.id.vip_img).performClick();
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of the chooser must start a gallery pick (ACTION_PICK); item 0 below must start
		// the camera.
		shadowOf(choose).clickOnItem(1);
		Intent pick = shadowOf(person).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(person).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(person).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The picked content Uri must be passed to the crop step unchanged.
		assertEquals(Uri.parse("content://media/1"), crop.getData());
		person.findViewById(R.id.vip_img).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent capture = shadowOf(person).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		shadowOf(person).receiveResult(capture, Activity.RESULT_CANCELED, null);
		// A cancelled capture must not start the crop step.
		assertNull(shadowOf(person).getNextStartedActivityForResult());
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		// A real 8 by 8 PNG is written to the EXTRA_OUTPUT Uri the app handed to the camera, so
		// the crop step gets a file with content.
		try (OutputStream photo = person.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, photo);
		}
		shadowOf(person).receiveResult(capture, Activity.RESULT_OK, null);
		crop = shadowOf(person).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertTrue(new File(crop.getData().getPath()).length() > 0);
		// The cropped image comes back as the "data" extra, which the app must upload.
		shadowOf(person).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
		waitForToast("上传成功");
		String after = server.find("user", "id", "1").get("avatar");
		assertNotEquals(before, after);
		// The member reply from /Api/me must contain the new avatar value, so it was stored and is
		// served.
		assertTrue(post("/Api/me", "sid=" + prefs().getString("SID", "")).contains(after));
	}

	@Test
	public void editNameAndEmail() throws Exception {
		login();
		D_B_PersonActivity person = profile();
		person.findViewById(R.id.ll_change_name).performClick();
		D_C_ChangeNameActivity name = start(D_C_ChangeNameActivity.class, waitForStart(person));
		name.findViewById(R.id.pn_submit).performClick();
		// The empty name is checked right after the click without waiting, so this check needs no
		// server reply.
		assertEquals("姓名不能为空！", ShadowToast.getTextOfLatestToast());
		type(name, R.id.pn_name, "王五");
		name.findViewById(R.id.pn_submit).performClick();
		waitForToast("修改成功！");
		assertTrue(name.isFinishing());
		person.findViewById(R.id.ll_change_email).performClick();
		D_C_ChangeEmailActivity email = start(D_C_ChangeEmailActivity.class, waitForStart(person));
		type(email, R.id.pn_name, "new@example.com");
		email.findViewById(R.id.pn_submit).performClick();
		waitFor(() -> email.isFinishing());
		// A new profile instance reloads from the server; the email is waited for because that
		// load finishes later.
		D_B_PersonActivity again = profile();
		waitFor(() -> text(again, R.id.tv_email).equals("邮件：new@example.com"));
		assertEquals("姓名：王五", text(again, R.id.tv_name));
	}

	@Test
	public void setTheIdDocumentOnlyOnce() throws Exception {
		login();
		D_B_PersonActivity person = profile();
		person.findViewById(R.id.ll_change_card).performClick();
		D_C_ChangeCardActivity card = start(D_C_ChangeCardActivity.class, waitForStart(person));
		// cardname is private, so it is read by reflection; a non-null value means the document
		// types have loaded and the chooser can be opened.
		java.lang.reflect.Field types = D_C_ChangeCardActivity.class.getDeclaredField("cardname");
		types.setAccessible(true);
		waitFor(() -> {
			try {
				return types.get(card) != null;
			} catch (IllegalAccessException e) {
				// Rethrown unchecked so the lambda passed to waitFor throws no checked exception.
				throw new AssertionError(e);
			}
		});
		card.findViewById(R.id.et_choose).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// Item 1 of the type chooser must be the passport entry.
		assertEquals("护照", text(card, R.id.et_choose));
		type(card, R.id.pn_name, "E12345678");
		card.findViewById(R.id.pn_submit).performClick();
		waitForToast("修改成功！");
		D_B_PersonActivity again = profile();
		// After saving, the card line shows the type followed by the number in brackets.
		waitFor(() -> text(again, R.id.tv_card).equals("证件：护照(E12345678)"));
		again.findViewById(R.id.ll_change_card).performClick();
		// A second edit is refused at once by the client, before any screen opens.
		assertEquals("证件号只能修改一次！", ShadowToast.getTextOfLatestToast());
		// The server must refuse a second change on its own too, so both sides keep the once-only
		// rule.
		assertTrue(post("/Api/modify_card", "sid=" + prefs().getString("SID", "") + "&card_type=1&card_no=1")
				.contains("证件号只能修改一次"));
	}

	@Test
	public void logOutClearsTheSid() throws Exception {
		login();
		D_B_SettingActivity settings = start(D_B_SettingActivity.class, new Intent());
		settings.findViewById(R.id.tv_submit).performClick();
		// The positive button confirms logging out.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertStarted(LoginActivity.class, waitForStart(settings));
		assertEquals("退出成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("", prefs().getString("SID", "x"));
	}

	@Test
	public void accountSummaryShowsTheCountersAndOpensTheLists() throws Exception {
		login();
		// The SY extra of 3 opens the tab holding the account summary; its views exist only after
		// that tab is built, hence the null check in the wait.
		MainTabActivity main = start(MainTabActivity.class, new Intent().putExtra("SY", "3"));
		waitFor(() -> main.findViewById(R.id.mobiles) != null && text(main, R.id.mobiles).equals(MOBILE));
		assertEquals("级别：黑卡", text(main, R.id.tv_d_1));
		assertEquals("期限：2027-12-31", text(main, R.id.tv_d_3));
		assertEquals("订单：9", text(main, R.id.tv_d_5));
		assertEquals("未付款1", text(main, R.id.tv_d_6));
		assertEquals("退款：1", text(main, R.id.tv_d_8));
		assertEquals("已拒绝1", text(main, R.id.tv_d_9));
		assertEquals("卡券：4", text(main, R.id.tv_d_10));
		assertEquals("3张可用", text(main, R.id.tv_d_11));
		main.findViewById(R.id.tv_d_6).performClick();
		Intent orders = waitForStart(main);
		assertStarted(D_B_OrderListActivity.class, orders);
		// The unpaid counter opens the order list with STY 0.
		assertEquals("0", orders.getStringExtra("STY"));
		main.findViewById(R.id.tv_d_9).performClick();
		Intent refunds = waitForStart(main);
		assertStarted(D_B_RefundActivity.class, refunds);
		// The refused counter opens the refund list with STY 3.
		assertEquals("3", refunds.getStringExtra("STY"));
		main.findViewById(R.id.rl_vip).performClick();
		assertStarted(D_B_PersonActivity.class, waitForStart(main));
	}

	@Test
	public void readNotices() throws Exception {
		login();
		MainTabActivity main = start(MainTabActivity.class, new Intent().putExtra("SY", "3"));
		waitFor(() -> main.findViewById(R.id.iv_msg) != null);
		main.findViewById(R.id.iv_msg).performClick();
		Intent open = waitForStart(main);
		// The notices screen is first opened with the server down, then again normally with the
		// same intent.
		openWithTheServerDown(D_B_MsgActivity.class, open);
		D_B_MsgActivity msg = start(D_B_MsgActivity.class, open);
		waitFor(() -> texts(msg.findViewById(R.id.dv_ticket)).contains("订单提醒"));
		String shown = texts(msg.findViewById(R.id.dv_ticket));
		// The order reminder must be listed before the welcome notice.
		assertTrue(shown, shown.indexOf("订单提醒") < shown.indexOf("欢迎加入"));
	}

	@Test
	public void infoPagesOpenWithTheirTitles() throws Exception {
		login();
		D_B_SettingActivity settings = start(D_B_SettingActivity.class, new Intent());
		settings.findViewById(R.id.tv_about).performClick();
		Intent about = waitForStart(settings);
		// SET 1 selects the about page, whose title and loaded page path are checked next.
		assertEquals("1", about.getStringExtra("SET"));
		AboutUsActivity page = start(AboutUsActivity.class, about);
		assertEquals("关于我们", text(page, R.id.iv_name));
		assertTrue(shadowOf((WebView) page.findViewById(R.id.wbs)).getLastLoadedUrl().endsWith("/about/about.html"));
		// SET 6 selects the user agreement, given directly without going through settings.
		AboutUsActivity agreement = start(AboutUsActivity.class, new Intent().putExtra("SET", "6"));
		assertEquals("用户服务协议", text(agreement, R.id.iv_name));
	}

	@Test
	public void clearTheCache() throws Exception {
		// No login is needed, as clearing the cache does not involve the session.
		D_B_SettingActivity settings = start(D_B_SettingActivity.class, new Intent());
		File db = settings.getDatabasePath("cache.db");
		db.getParentFile().mkdirs();
		// createNewFile returns true only when the file did not exist yet, so the test starts from
		// a known state.
		assertTrue(db.createNewFile());
		settings.findViewById(R.id.dv_clean).performClick();
		// On this dialog the negative button is the one that clears the cache.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitForToast("清除成功");
		assertFalse(db.exists());
	}
}
