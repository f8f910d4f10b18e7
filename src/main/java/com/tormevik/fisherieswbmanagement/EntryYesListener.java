/*
 * Entry dialog button listener that calls finishEntry(false) on the entry screen when its fixed
 * label equals the yes string resource, ignoring case; other labels do nothing.
 */
package com.tormevik.fisherieswbmanagement;

import android.content.DialogInterface;

class EntryYesListener implements DialogInterface.OnClickListener {
	EntryYesListener(PFWBMgmtEntry entry_, String label_) {
			this.entry = entry_;
			this.label = label_;		
	}
	
	final PFWBMgmtEntry entry;	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		String yes = entry.getString(R.string.yes);
		if(this.label.equalsIgnoreCase(yes)) {
			entry.finishEntry(false);
		}
	}

	private final String label;
}
