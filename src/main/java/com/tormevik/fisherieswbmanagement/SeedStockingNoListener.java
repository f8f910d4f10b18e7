package com.tormevik.fisherieswbmanagement;

import android.content.DialogInterface;

/* This is a listener for the No Button for Seed Stocking Popup
 *
 */
class SeedStockingNoListener implements DialogInterface.OnClickListener {

	final PFWBMgmtSeedStockingActivity activity;
	private final String answer;			// Yes or No

	SeedStockingNoListener(PFWBMgmtSeedStockingActivity activity, String answer) {
		this.activity = activity;
		this.answer = answer;

	}

	/**
	 * Cancels only when this listener was built with the localized no string, compared ignoring
	 * case. Any other answer leaves the dialog open.
	 */
	@Override
	public void onClick(DialogInterface dialog, int i) {
		// Cancel the dialog
		if (answer.equalsIgnoreCase(activity.getString(R.string.no))) {
			dialog.cancel();			
		}
	}
}
