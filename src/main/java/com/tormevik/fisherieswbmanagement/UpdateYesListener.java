package com.tormevik.fisherieswbmanagement;

import android.content.DialogInterface;

/* This is a listener for the Yes Button when we have to update
*    a water body.
*/
class UpdateYesListener implements DialogInterface.OnClickListener {
	
	final PFWBMgmtUpdateActivity activity;
	private final String answer;			// Yes or No

	UpdateYesListener(PFWBMgmtUpdateActivity activity, String answer) {
		this.activity = activity;
		this.answer = answer;
		
	}
	
	/**
	 * Acts only when this listener was built with the localized yes string, compared ignoring
	 * case. Any other answer leaves the dialog open.
	 */
	@Override
	public void onClick(DialogInterface dialog, int i) {
		// Save the record
		if (answer.equalsIgnoreCase(activity.getString(R.string.yes))) {
			activity.finishUpdate(false);           			
		} 	
	}
}
