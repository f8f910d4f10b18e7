/*
 * Turns the picker's year, month and day into a Date and hands it to the screen's setWorkDate.
 */
package com.tormevik.fisherieswbmanagement;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Date picker callback for the water body quality screen: stores the picked date for the work
 * whose date button opened the picker.
 */
class DateChangeListener implements DatePickerDialog.OnDateSetListener {
	final PFWBMgmtWBQActivity activity;

	DateChangeListener(PFWBMgmtWBQActivity a) {
		activity = a;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// Calendar.getInstance starts from the current moment, so the Date keeps the present time
		// of day.
		Calendar cal = Calendar.getInstance();
		cal.set(year, month, day);
		Date dt = cal.getTime();
		// currentWork is read when the picker returns, so the date goes to whatever work that
		// field names at that moment.
		activity.setWorkDate(activity.currentWork, dt, true);
	}
}
