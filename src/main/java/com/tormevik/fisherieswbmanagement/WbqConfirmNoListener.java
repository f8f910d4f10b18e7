/*
 * Dialog button listener for the PFWBMgmtWBQActivity screen: a click cancels the dialog only when
 * its label matches the localized "no" string, ignoring case. Any other label leaves the dialog as
 * it is.
 */
package com.tormevik.fisherieswbmanagement;

import android.content.DialogInterface;

class WbqConfirmNoListener implements DialogInterface.OnClickListener {
	final PFWBMgmtWBQActivity activity;
	private final String label;
	
	WbqConfirmNoListener(PFWBMgmtWBQActivity a, final String l) {
		activity = a;
		label = l;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(label.equalsIgnoreCase(activity.getString(R.string.no)))
		{
			dialog.cancel();
		}
	}
	
}
