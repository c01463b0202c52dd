package com.selritra.vicam;

import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.selritra.vicam.utils.DateTimePickDialogUtil1;

/**
 * Picks a date and time. Starts at the "date" extra ("yyyy-M-d  H:m") and gives the choice back
 * as "date" in the same form, with RESULT_OK; cancelling gives nothing back.
 */
public class DatePickActivity extends BaseActivity {
	DatePicker date_picker;
	TimePicker time_picker;

	@Override
	public void initWidet() {
		setContentView(R.layout.activity_date_pick);
		date_picker = (DatePicker) findViewById(R.id.date_picker);
		time_picker = (TimePicker) findViewById(R.id.time_picker);
		DateTimePickDialogUtil1.init(date_picker, time_picker, getIntent().getStringExtra("date"));
	}

	@Override
	public void Listener() {
		findViewById(R.id.repair_date_sel_ok).setOnClickListener(this);
		findViewById(R.id.repair_date_sel_cancel).setOnClickListener(this);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.repair_date_sel_ok:
			Intent intent = new Intent();
			intent.putExtra("date", DateTimePickDialogUtil1.dateTime(date_picker, time_picker));
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.repair_date_sel_cancel:
			finish();
			break;
		}
	}
}
