package com.selritra.vicam;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selritra.vicam.server.StubServer;
import com.selritra.vicam.utils.RequestUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts a fresh stand-in server for each test and points the app at it.
 */
public abstract class ServerTestBase {
	public static final String MOBILE = "13800000000";
	private static StubServer shared;
	protected StubServer server;

	/** One server for the run, its state reset to the seed before each test. */
	@Before
	public void startServer() throws Exception {
		if (shared == null) {
			shared = new StubServer(0, new File(StubServer.SEED));
		}
		server = shared;
		server.reset();
		System.setProperty(RequestUtils.SERVER_SETTING, server.url());
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
	}

	/** A device's content provider, as a stand-in fills it in: it holds nothing until then. */
	public abstract static class DeviceProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * The device's media store (a stand-in): a scanned file gets a content URI of its own, which
	 * opens that file. Android turns a camera's file:// output into such a URI through it.
	 */
	public static class Media extends DeviceProvider {
		private final List<String> files = new ArrayList<>();

		@Override
		public Bundle call(String method, String path, Bundle extras) {
			if (!files.contains(path)) {
				files.add(path);
			}
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, MediaStore.Files.getContentUri("external", files.indexOf(path)));
			return out;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
			return ParcelFileDescriptor.open(new File(files.get((int) ContentUris.parseId(uri))), ParcelFileDescriptor.parseMode(mode));
		}
	}

	/** Points the app at a port where nothing answers (each request fails), or back at the server. */
	protected void serverDown(boolean down) throws java.io.IOException {
		String url = server.url();
		if (down) {
			try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
				url = "http://127.0.0.1:" + closed.getLocalPort();
			}
		}
		System.setProperty(RequestUtils.SERVER_SETTING, url);
	}

	/** Opens the screen with the server unreachable: its first load says so. */
	protected void openWithTheServerDown(Class<? extends Activity> type, Intent intent) throws java.io.IOException {
		serverDown(true);
		start(type, intent);
		waitForToast("网络请求失败");
		serverDown(false);
	}

	/** From the top of the loaded list, with the server unreachable, a pull ends with the header shut. */
	protected void failedRefreshStops(ListView list) throws java.io.IOException {
		serverDown(true);
		list.setSelection(0);
		View header = row(list, 0);
		pullDown(list);
		waitFor(() -> header.findViewById(R.id.pagination_header_content).getLayoutParams().height == 0);
		serverDown(false);
	}

	/** Pulls the list down past its refresh mark and lets go, as a user does. */
	public static void pullDown(ListView list) {
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			list.onTouchEvent(MotionEvent.obtain(0, 0, action, 0, action == MotionEvent.ACTION_DOWN ? 0 : 1000, 0));
		}
	}

	/** Runs the main looper until the condition holds (the server's replies arrive on it). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Runs the main looper for a while, for replies that show nothing. */
	public static void idleFor(long millis) {
		long until = System.currentTimeMillis() + millis;
		waitFor(() -> System.currentTimeMillis() > until);
	}

	public static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	public static Intent waitForStart(Activity from) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Logs the member in through the server, as LoginFragment does, and stores the SID. */
	protected String login(String mobile, String password) throws Exception {
		String reply = post("/Api/login", "mobile=" + mobile + "&password=" + password);
		String sid = reply.replaceAll(".*\"sid\":\"([^\"]*)\".*", "$1");
		prefs().edit().putString("SID", sid).commit();
		return sid;
	}

	protected String login() throws Exception {
		return login(MOBILE, "123456");
	}

	protected String post(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	protected static android.content.SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("gao", Context.MODE_PRIVATE);
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		return controller.setup().get();
	}

	/** Lays out a list so that its rows exist, and returns the row at the adapter position. */
	public static View row(ListView list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 20000);
		return list.getAdapter().getView(position, null, list);
	}

	/** Taps the row at the list position (headers included), as a user would. */
	public static void click(ListView list, int position) {
		View view = row(list, position);
		list.performItemClick(view, position, list.getItemIdAtPosition(position));
	}

	/** All the texts a view tree shows, one line each. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof android.widget.TextView) {
			CharSequence t = ((android.widget.TextView) v).getText();
			CharSequence hint = ((android.widget.TextView) v).getHint();
			if (t.length() > 0) {
				sb.append(t).append('\n');
			} else if (hint != null) {
				sb.append('[').append(hint).append("]\n");
			}
		}
		if (v instanceof ViewGroup && !(v instanceof android.widget.AdapterView)) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		} else if (v instanceof android.widget.AdapterView && ((android.widget.AdapterView<?>) v).getAdapter() != null) {
			android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				sb.append(texts(list.getAdapter().getView(i, null, (ViewGroup) v)));
			}
		}
		return sb.toString();
	}
}
