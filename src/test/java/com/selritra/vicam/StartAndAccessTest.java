/*
 * Tests the main screen and account access against the test server, reset before each test: tab
 * switching, logging in, registering with an SMS code, and resetting a password. Each flow types
 * into the fields, taps a button and checks the toast, the intent started next, the server's user
 * rows and the SID kept in preferences. Refusals checked straight after a tap come from checks
 * made before any request; server refusals are awaited with waitForToast. The two refusal tests
 * end by destroying the screen while a request is in flight and running the looper for 300 ms, so
 * its reply arrives after teardown.
 */
package com.selritra.vicam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;

import com.selritra.vicam.ui.NoScrollViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Main screen, log in, register, reset a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class StartAndAccessTest extends ServerTestBase {

	/**
	 * Sets the field's text directly, with no key events.
	 */
	private static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void mainScreenOpensOnTheGivenTabAndSwitches() throws Exception {
		login();
		// SY picks the starting tab; each frame tap below selects its page: trip 0, main 1, find
		// 2.
		MainTabActivity main = start(MainTabActivity.class, new Intent().putExtra("SY", "3"));
		NoScrollViewPager vp = (NoScrollViewPager) main.findViewById(R.id.vp);
		assertEquals(3, vp.getCurrentItem());
		main.findViewById(R.id.frame_trip).performClick();
		assertEquals(0, vp.getCurrentItem());
		main.findViewById(R.id.frame_main).performClick();
		assertEquals(1, vp.getCurrentItem());
		main.findViewById(R.id.frame_find).performClick();
		assertEquals(2, vp.getCurrentItem());
		// The find page's list exists only once its page has been created, so the test waits for
		// it.
		waitFor(() -> main.findViewById(R.id.dv_find) != null);
	}

	@Test
	public void logInOpensTheFirstTab() {
		LoginActivity login = start(LoginActivity.class, new Intent());
		type(login, R.id.et_name, MOBILE);
		type(login, R.id.et_pwd, "123456");
		login.findViewById(R.id.btn_submit).performClick();
		Intent next = waitForStart(login);
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
		// After a login the main screen opens on tab "0".
		assertEquals("0", next.getStringExtra("SY"));
		assertEquals("登陆成功！", ShadowToast.getTextOfLatestToast());
		assertNotNull(server.find("user", "mobile", MOBILE));
		assertTrue(prefs().getString("SID", "").length() > 0);
	}

	@Test
	public void logInRefusals() {
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = controller.get();
		// Seven digits are refused before any request, so the toast is read at once.
		type(login, R.id.et_name, "1380000");
		login.findViewById(R.id.btn_submit).performClick();
		assertEquals("手机格式不正确！", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_name, MOBILE);
		login.findViewById(R.id.btn_submit).performClick();
		assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_pwd, "wrong");
		login.findViewById(R.id.btn_submit).performClick();
		waitForToast("手机号或密码错误");
		// A refused login must not store a SID, so the stored value stays at the default.
		assertEquals("", prefs().getString("SID", ""));
		login.findViewById(R.id.btn_submit).performClick();
		// The last request is still in flight here; the screen is destroyed before its reply
		// arrives.
		controller.pause().stop().destroy();
		idleFor(300);
	}

	@Test
	public void registerWithTheCodeFromTheServerLog() {
		LoginActivity login = start(LoginActivity.class, new Intent());
		login.findViewById(R.id.frame_regiter).performClick();
		waitFor(() -> login.findViewById(R.id.rg_name) != null);
		type(login, R.id.rg_name, "13912345678");
		login.findViewById(R.id.rg_get_code).performClick();
		waitForToast("验证码已发送，请注意查收！");
		// Types whichever of the two codes differs from the one the server sent, so the first
		// submit is sure to fail.
		type(login, R.id.rg_code, "000000".equals(server.smsCode("13912345678")) ? "111111" : "000000");
		type(login, R.id.rg_pwd, "secret");
		CheckBox hide = (CheckBox) login.findViewById(R.id.cb);
		hide.performClick();
		// Unchecking cb shows the password as plain text.
		assertTrue(!hide.isChecked() && ((EditText) login.findViewById(R.id.rg_pwd)).getTransformationMethod() instanceof HideReturnsTransformationMethod);
		login.findViewById(R.id.rg_submit).performClick();
		waitForToast("验证码错误");
		// The server keeps each sent code per number, so the right one can be typed.
		type(login, R.id.rg_code, server.smsCode("13912345678"));
		login.findViewById(R.id.rg_submit).performClick();
		Intent next = waitForStart(login);
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("secret", server.find("user", "mobile", "13912345678").get("password"));
		assertTrue(prefs().getString("SID", "").length() > 0);
	}

	@Test
	public void registerRefusals() {
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = controller.get();
		login.findViewById(R.id.frame_regiter).performClick();
		waitFor(() -> login.findViewById(R.id.rg_name) != null);
		// Ten digits: the code request is refused on the screen, and the server records no code
		// for it.
		type(login, R.id.rg_name, "1391234567");
		login.findViewById(R.id.rg_get_code).performClick();
		assertEquals("请输入正确手机格式", ShadowToast.getTextOfLatestToast());
		assertNull(server.smsCode("1391234567"));
		type(login, R.id.rg_name, MOBILE);
		login.findViewById(R.id.rg_submit).performClick();
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		login.findViewById(R.id.rg_get_code).performClick();
		waitForToast("验证码已发送，请注意查收！");
		type(login, R.id.rg_code, server.smsCode(MOBILE));
		type(login, R.id.rg_pwd, "secret");
		login.findViewById(R.id.rg_submit).performClick();
		// The seeded member's number may not register again, and its password stays the seeded
		// one.
		waitForToast("该手机号已注册");
		assertEquals("123456", server.find("user", "mobile", MOBILE).get("password"));
		login.findViewById(R.id.rg_submit).performClick();
		controller.pause().stop().destroy();
		idleFor(300);
	}

	@Test
	public void resetAForgottenPasswordThenLogInWithIt() throws Exception {
		LoginActivity login = start(LoginActivity.class, new Intent());
		login.findViewById(R.id.btn_forget).performClick();
		Intent next = waitForStart(login);
		ForgetActivity forget = start(ForgetActivity.class, next);
		type(forget, R.id.fg_name, MOBILE);
		forget.findViewById(R.id.fg_get_code).performClick();
		waitForToast("验证码已发送，请注意查收！");
		type(forget, R.id.fg_code, server.smsCode(MOBILE));
		type(forget, R.id.fg_pwd, "newpass");
		type(forget, R.id.fg_ask, "other");
		forget.findViewById(R.id.fg_submit).performClick();
		// The repeat field must match; the mismatch is refused before any request.
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
		type(forget, R.id.fg_ask, "newpass");
		forget.findViewById(R.id.fg_submit).performClick();
		waitForToast("修改成功！");
		assertTrue(forget.isFinishing());
		// The new password must work for a real login, checked through the server directly.
		assertTrue(post("/Api/login", "mobile=" + MOBILE + "&password=newpass").contains("\"status\":\"1\""));
	}
}
