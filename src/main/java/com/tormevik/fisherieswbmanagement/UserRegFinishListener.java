/*
 * Dialog button listener that finishes the user registration activity when its label matches the
 * localized "yes" string, ignoring case. With any other label, a click does nothing.
 */
package com.tormevik.fisherieswbmanagement;

import android.content.DialogInterface;

class UserRegFinishListener implements DialogInterface.OnClickListener {
	final PFWBMgmtUserRegActivity activity;
	private final String label;
	
	UserRegFinishListener(PFWBMgmtUserRegActivity a, final String l)
	{
		activity = a;
		label = l;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(label.equalsIgnoreCase(activity.getString(R.string.yes)))
		{
			activity.finish();
		}
	}
	
}
