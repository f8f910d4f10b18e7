package com.tormevik.fisherieswbmanagement;

import android.content.DialogInterface;

/* This is a listener for the Yes Button for Manuring Popup
 *
 */
class ManuringYesListener implements DialogInterface.OnClickListener {

	final PFWBMgmtManuringActivity activity;
	private final String answer;			// Yes or No

	ManuringYesListener(PFWBMgmtManuringActivity activity, String answer) {
		this.activity = activity;
		this.answer = answer;

	}

	/**
	 * Acts only when this listener was built with the localized yes string, compared ignoring
	 * case. Any other answer does nothing.
	 */
	@Override
	public void onClick(DialogInterface dialog, int i) {
		// Save the record
		if (answer.equalsIgnoreCase(activity.getString(R.string.yes))) {
			activity.saveManuring(false);
		}
	}
}
