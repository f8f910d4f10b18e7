/*
 * Builds a Date from the picker's values, stores it in the screen's date field, and then passes it
 * to setLimingDate, in that order.
 */
package com.tormevik.fisherieswbmanagement;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Date picker callback for the liming screen: stores the picked liming date.
 */
class LimingDateSetListener implements DatePickerDialog.OnDateSetListener {
	final PFWBMgmtLimingActivity activity;

	LimingDateSetListener(PFWBMgmtLimingActivity a) {
		activity = a;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// Starting from getInstance keeps the current time of day, and the month goes in
		// zero-based, unchanged.
		Calendar cal = Calendar.getInstance();
		cal.set(year, month, day);
		Date dt = cal.getTime();
		activity.date = dt;
		activity.setLimingDate(dt, true);
	}
}
