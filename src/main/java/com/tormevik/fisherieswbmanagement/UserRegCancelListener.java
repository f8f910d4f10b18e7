/*
 * Dialog button listener for the user registration activity: a click cancels the dialog, but only
 * if its label matches the localized "no" string, ignoring case. With any other label, a click
 * does nothing.
 */
package com.tormevik.fisherieswbmanagement;

import android.content.DialogInterface;

class UserRegCancelListener implements DialogInterface.OnClickListener {

	final PFWBMgmtUserRegActivity activity;
	private final String label;
	
	UserRegCancelListener(PFWBMgmtUserRegActivity a, final String l)
	{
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
