/*
 * Admin dialog button listener that calls closeAdmin(false) on its activity, but only when the
 * label fixed at construction equals the yes string resource, ignoring case; other labels do
 * nothing.
 */
package com.tormevik.fisherieswbmanagement;

import android.content.DialogInterface;

class AdminYesListener implements DialogInterface.OnClickListener {
	AdminYesListener(PFWBMgmtAdminActivity activity_, String label_) {
			this.activity = activity_;
			this.label = label_;		
	}
	
	final PFWBMgmtAdminActivity activity;	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		String yes = activity.getString(R.string.yes);
		if(this.label.equalsIgnoreCase(yes)) {
			activity.closeAdmin(false);			
		}
	}

	private final String label;
}
