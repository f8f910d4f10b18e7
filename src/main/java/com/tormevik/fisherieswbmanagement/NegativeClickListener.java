/*
 * Dialog button handler for the harvesting screen. It cancels the dialog only when its label
 * matches the localized "no" string, ignoring case; other labels do nothing.
 */
package com.tormevik.fisherieswbmanagement;

import android.content.DialogInterface;

class NegativeClickListener implements DialogInterface.OnClickListener {
    private final String label;
    final PFWBMgmtHarvestingActivity activity;

    NegativeClickListener(PFWBMgmtHarvestingActivity pfwbMgmtHarvestingActivity, String buttonName) {
        this.activity = pfwbMgmtHarvestingActivity;
        this.label = buttonName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (label.equalsIgnoreCase(activity.getString(R.string.no))) {
            dialog.cancel();
        }
    }
}
