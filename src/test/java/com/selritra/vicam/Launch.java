package com.selritra.vicam;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: starts the stand-in server, points the app at it, launches the
 * manifest's LAUNCHER activity and prints what the screen shows. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch extends ServerTestBase {

	@Test
	public void launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		waitFor(() -> true);
		System.out.println("stand-in server: " + server.url());
		System.out.println("screen: " + type.getSimpleName());
		System.out.print(texts(activity.getWindow().getDecorView()));
	}
}
