package com.selritra.vicam;

import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.selritra.vicam.utils.DateTimePickDialogUtil1;

import java.util.Calendar;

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
		time_picker.setIs24HourView(true);
		Calendar calendar = DateTimePickDialogUtil1.getCalendarByInitDate(getIntent()
				.getStringExtra("date"));
		date_picker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		time_picker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		time_picker.setCurrentMinute(calendar.get(Calendar.MINUTE));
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
			intent.putExtra("date", date_picker.getYear() + "-" + (date_picker.getMonth() + 1) + "-"
					+ date_picker.getDayOfMonth() + "  " + time_picker.getCurrentHour() + ":"
					+ time_picker.getCurrentMinute());
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.repair_date_sel_cancel:
			finish();
			break;
		}
	}
}
