/*
 * Feed management dialog button listener that cancels the dialog on click when its fixed label
 * equals the no string resource, ignoring case; other labels do nothing.
 */
package com.tormevik.fisherieswbmanagement;

import android.content.DialogInterface;

class FeedMgmtNoListener implements DialogInterface.OnClickListener {
	FeedMgmtNoListener(PFWBMgmtFeedMgmtActivity activity_, String label_) {
		super();
		this.activity = activity_;
		this.label = label_;
	}
	final PFWBMgmtFeedMgmtActivity activity;
	private final String label;
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		String no = activity.getString(R.string.no);
		if(this.label.equalsIgnoreCase(no)) {
			dialog.cancel();
		}		
	}

}
