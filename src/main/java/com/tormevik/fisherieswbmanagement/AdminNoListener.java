/*
 * Admin dialog button listener that cancels the dialog on click, but only when its fixed label
 * equals the no string resource, ignoring case; other labels do nothing.
 */
package com.tormevik.fisherieswbmanagement;

import android.content.DialogInterface;

class AdminNoListener implements DialogInterface.OnClickListener {
	AdminNoListener(PFWBMgmtAdminActivity activity_, String label_) {
		super();
		this.activity = activity_;
		this.label = label_;
	}
	final PFWBMgmtAdminActivity activity;
	private final String label;
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		String no = activity.getString(R.string.no);
		if(this.label.equalsIgnoreCase(no)) {
			dialog.cancel();
		}		
	}

}
