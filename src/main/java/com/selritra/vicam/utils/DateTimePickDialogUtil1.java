/*
 * The constructor stores a starting text. dateTimePicKDialog presets the pickers from it with
 * init, shows it as the dialog title, and writes the chosen value back through dateTime when the
 * positive button is pressed. init and dateTime are static, so other pickers can reuse the same
 * parsing and formatting.
 */
package com.selritra.vicam.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.selritra.vicam.R;

import java.util.Calendar;

/**
 * A date and time picker dialog that writes its choice into an EditText as "yyyy-M-d  H:m".
 */
public class DateTimePickDialogUtil1 {
	private Context context;
	private String initDateTime;

	public DateTimePickDialogUtil1(Context context, String initDateTime) {
		this.context = context;
		this.initDateTime = initDateTime;
	}

	public AlertDialog dateTimePicKDialog(final EditText inputDate) {
		View dateTimeLayout = LayoutInflater.from(context).inflate(R.layout.common_datetime, null);
		final DatePicker datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
		final TimePicker timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.timepicker);
		// The pickers are preset before the dialog is built, so they open showing the parsed value
		// or the current time.
		init(datePicker, timePicker, initDateTime);
		return new AlertDialog.Builder(context).setTitle(initDateTime).setView(dateTimeLayout)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Only the positive button writes to the field; the negative button has no
						// listener and just dismisses.
						inputDate.setText(dateTime(datePicker, timePicker));
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * Sets the pickers to "yyyy-M-d  H:m" (any spaces); what can't be read leaves the current
	 * time.
	 */
	public static void init(DatePicker datePicker, TimePicker timePicker, String initDateTime) {
		Calendar calendar = Calendar.getInstance();
		// Splitting on runs of '-', ':' and spaces gives year, month, day, hour and minute. The
		// text uses months from 1, so text month 3 becomes Calendar month 2.
		String[] parts = initDateTime == null ? new String[0] : initDateTime.trim().split("[-: ]+");
		// Fewer than five parts keep the current time; parts after the fifth are ignored.
		if (parts.length >= 5) {
			try {
				// All five numbers are parsed before set runs, so one bad part leaves the calendar
				// untouched at now. Calendar is lenient by default, so a month of 13 rolls over
				// into January of the next year.
				calendar.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1,
						Integer.parseInt(parts[2]), Integer.parseInt(parts[3]),
						Integer.parseInt(parts[4]));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		timePicker.setIs24HourView(true);
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
	}

	/**
	 * The pickers' choice as "yyyy-M-d  H:m", the form the rest of the app writes.
	 */
	public static String dateTime(DatePicker datePicker, TimePicker timePicker) {
		// Nothing is zero-padded and two spaces separate the date from the time, so a minute of 5
		// is written as "5", not "05".
		return datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-"
				+ datePicker.getDayOfMonth() + "  " + timePicker.getCurrentHour() + ":"
				+ timePicker.getCurrentMinute();
	}
}
