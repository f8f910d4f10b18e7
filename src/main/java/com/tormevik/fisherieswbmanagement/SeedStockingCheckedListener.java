package com.tormevik.fisherieswbmanagement;

import android.widget.RadioGroup;

/* This is a listener for the Seed Stocking Radio Group
 *
 */
class SeedStockingCheckedListener implements RadioGroup.OnCheckedChangeListener {

	final PFWBMgmtSeedStockingActivity activity;

	SeedStockingCheckedListener(PFWBMgmtSeedStockingActivity activity) {
		this.activity = activity;	
	}


	/**
	 * Plays the success tone before handing the checked radio id to the activity.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		activity.getApp().playSuccessTone();
		activity.onStockingChoiceChanged(checkedId);
	}
}
