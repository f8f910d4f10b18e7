/*
 * Each constructor sets exactly one of the two screen fields and leaves the other null. onDateSet
 * branches on which one is set, so that screen's date field and its setter receive the same Date.
 */
package com.tormevik.fisherieswbmanagement;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Date picker callback shared by the harvesting and seed stocking screens: stores the picked date
 * on whichever screen built it.
 */
class DateSetHandler implements DatePickerDialog.OnDateSetListener {
	final PFWBMgmtHarvestingActivity harvesting;
	final PFWBMgmtSeedStockingActivity seedStocking;

	DateSetHandler(PFWBMgmtHarvestingActivity a) {
		harvesting = a;
		seedStocking = null;
	}

	DateSetHandler(PFWBMgmtSeedStockingActivity a) {
		harvesting = null;
		seedStocking = a;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		Calendar cal = Calendar.getInstance();
		cal.set(year, month, day);
		Date dt = cal.getTime();
		// harvesting is tested first; when it is null, seedStocking is taken to be set, which the
		// constructors ensure.
		if (harvesting != null) {
			harvesting.harvestDate = dt;
			harvesting.setHarvestDate(dt, true);
		} else {
			seedStocking.date = dt;
			seedStocking.setDate(dt, true);
		}
	}
}
