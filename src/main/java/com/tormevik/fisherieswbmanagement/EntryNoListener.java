/*
 * Entry dialog button listener that cancels the dialog on click when its fixed label equals the no
 * string resource, ignoring case; other labels do nothing.
 */
package com.tormevik.fisherieswbmanagement;

import android.content.DialogInterface;

class EntryNoListener implements DialogInterface.OnClickListener {

	EntryNoListener(PFWBMgmtEntry entry_, String label_) {
		super();
		this.entry = entry_;
		this.label = label_;
	}

	final PFWBMgmtEntry entry;
	private final String label;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		String no = entry.getString(R.string.no);
		if(this.label.equalsIgnoreCase(no)) {
			dialog.cancel();
		}		
	}

}
