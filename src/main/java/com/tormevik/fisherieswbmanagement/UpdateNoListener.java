package com.tormevik.fisherieswbmanagement;

import android.content.DialogInterface;

/* This is a listener for the No Button for Update Activity 
*
*/
class UpdateNoListener implements DialogInterface.OnClickListener {

	final PFWBMgmtUpdateActivity activity;
	private final String answer;			// Yes or No

	UpdateNoListener(PFWBMgmtUpdateActivity activity, String answer) {
		this.activity = activity;
		this.answer = answer;			                                                                                           		

	}

	/**
	 * Cancels only when this listener was built with the localized no string, compared ignoring
	 * case. Any other answer leaves the dialog showing and does nothing further.
	 */
	@Override
	public void onClick(DialogInterface dialog, int i) {
		// Cancel the dialog
		if (answer.equalsIgnoreCase(activity.getString(R.string.no))) {
			dialog.cancel();                                                                                     			
		} 	
	}
}
