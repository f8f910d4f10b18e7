/*
 * Dialog button listener that calls finishEditing(false) on the PFWBMgmtWBQActivity screen when
 * its label matches the localized "yes" string, ignoring case. With any other label, a click does
 * nothing.
 */
package com.tormevik.fisherieswbmanagement;

import android.content.DialogInterface;

class WbqConfirmYesListener implements DialogInterface.OnClickListener {
	final PFWBMgmtWBQActivity activity;
	private final String label;
	
	WbqConfirmYesListener(PFWBMgmtWBQActivity a, final String l)
	{
		activity = a;
		label = l;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(label.equalsIgnoreCase(activity.getString(R.string.yes)))
		{
			activity.finishEditing(false);
		}
	}
	
}
