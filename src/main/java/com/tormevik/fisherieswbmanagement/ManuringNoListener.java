package com.tormevik.fisherieswbmanagement;

import android.content.DialogInterface;

/* This is a listener for the No Button for Manuring Popup
 *
 */
class ManuringNoListener implements DialogInterface.OnClickListener {

	final PFWBMgmtManuringActivity activity;
	private final String answer;			// Yes or No

	ManuringNoListener(PFWBMgmtManuringActivity activity, String answer) {
		this.activity = activity;
		this.answer = answer;

	}

	/**
	 * Cancels only when this listener was built with the localized no string, compared ignoring
	 * case. Any other answer does nothing.
	 */
	@Override
	public void onClick(DialogInterface dialog, int i) {
		// Cancel the dialog
		if (answer.equalsIgnoreCase(activity.getString(R.string.no))) {
			dialog.cancel();			
		}
	}
}
