/*
 * Feed management dialog button listener that calls finishWithResult(false) on its activity when
 * its fixed label equals the yes string resource, ignoring case; other labels do nothing.
 */
package com.tormevik.fisherieswbmanagement;

import android.content.DialogInterface;

class FeedMgmtYesListener implements DialogInterface.OnClickListener {
	FeedMgmtYesListener(PFWBMgmtFeedMgmtActivity activity_, String label_) {
			this.activity = activity_;
			this.label = label_;		
	}
	
	final PFWBMgmtFeedMgmtActivity activity;	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		String yes = activity.getString(R.string.yes);
		if(this.label.equalsIgnoreCase(yes)) {
			activity.finishWithResult(false);			
		}
	}

	private final String label;
}
