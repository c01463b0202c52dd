/*
 * Screen that only shows the card-choice layout; its listener and click hooks do nothing.
 */
package com.selritra.vicam;

import android.view.View;

public class A_EChooseCardActivity extends BaseActivity {

	@Override
	public void initWidet() {
		setContentView(R.layout.a_e_choose_card_alyout);
	}

	@Override
	public void Listener() {
		
	}

	@Override
	public void widgetClick(View v) {
		
	}
}
