/*
 * Dialog button listener for the water quality activity: a click cancels the dialog only when its
 * label matches the localized "no" string, ignoring case. With any other label, the click has no
 * effect.
 */
package com.tormevik.fisherieswbmanagement;

import android.content.DialogInterface;

class WaterQualityConfirmNoListener implements DialogInterface.OnClickListener {
	final PFWBMgmtWaterQualityActivity activity;
	private final String label;
	
	WaterQualityConfirmNoListener(PFWBMgmtWaterQualityActivity a, final String l) {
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
