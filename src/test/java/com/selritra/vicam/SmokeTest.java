package com.selritra.vicam;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void starts() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertNotNull(a.findViewById(R.id.vp1));
		MainTabActivity m = Robolectric.buildActivity(MainTabActivity.class, new Intent().putExtra("SY", "0")).setup().get();
		assertNotNull(m);
	}
}
