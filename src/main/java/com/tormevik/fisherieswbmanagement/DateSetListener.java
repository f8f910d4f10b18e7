/*
 * Builds a Date from the picker's values, stores it in the screen's currentDate field, and then
 * passes it to setDate, in that order.
 */
package com.tormevik.fisherieswbmanagement;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Date picker callback for the feed management screen: stores the picked date.
 */
class DateSetListener implements DatePickerDialog.OnDateSetListener {
	final PFWBMgmtFeedMgmtActivity activity;

	DateSetListener(PFWBMgmtFeedMgmtActivity a) {
		activity = a;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// Starting from getInstance keeps the current time of day, and the month goes in
		// zero-based, unchanged.
		Calendar cal = Calendar.getInstance();
		cal.set(year, month, day);
		Date dt = cal.getTime();
		activity.currentDate = dt;
		activity.setDate(dt, true);
	}
}
