/*
 * Shows the member level layout; it registers no listeners and ignores clicks.
 */
package com.selritra.vicam;

import android.view.View;

public class Member_LevelActivity extends BaseActivity {
	@Override
	public void initWidet() {
		setContentView(R.layout.activity_member__level_layout);
	}

	@Override
	public void Listener() {

	}

	@Override
	public void widgetClick(View v) {

	}
}
