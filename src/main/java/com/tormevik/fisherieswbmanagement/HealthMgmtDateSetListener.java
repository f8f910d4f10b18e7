/*
 * Stores the picked Date in the screen's date field, then passes it to setTrialNettingDate with
 * the fixed first argument 1.
 */
package com.tormevik.fisherieswbmanagement;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Date picker callback for the health management screen: stores the picked trial netting date.
 */
class HealthMgmtDateSetListener implements DatePickerDialog.OnDateSetListener {
	final PFWBMgmtHealthMgmtActivity activity;

	HealthMgmtDateSetListener(PFWBMgmtHealthMgmtActivity a) {
		activity = a;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// Starting from getInstance keeps the current time of day in the Date.
		Calendar cal = Calendar.getInstance();
		cal.set(year, month, day);
		Date dt = cal.getTime();
		activity.date = dt;
		activity.setTrialNettingDate(1, dt, true);
	}
}
