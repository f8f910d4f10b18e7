/*
 * Dialog button listener that calls saveAndFinish(false) on the water quality activity when its
 * label matches the localized "yes" string, ignoring case. With any other label, a click does
 * nothing.
 */
package com.tormevik.fisherieswbmanagement;

import android.content.DialogInterface;

class WaterQualityConfirmYesListener implements DialogInterface.OnClickListener {
	final PFWBMgmtWaterQualityActivity activity;
	private final String label;
	
	WaterQualityConfirmYesListener(PFWBMgmtWaterQualityActivity a, final String l)
	{
		activity = a;
		label = l;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(label.equalsIgnoreCase(activity.getString(R.string.yes)))
		{
			activity.saveAndFinish(false);
		}
	}
	
}
