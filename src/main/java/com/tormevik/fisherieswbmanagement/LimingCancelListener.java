/*
 * Dialog button handler for the liming screen. It cancels the dialog only when its label matches
 * the localized "no" string, ignoring case; other labels do nothing.
 */
package com.tormevik.fisherieswbmanagement;

import android.content.DialogInterface;

class LimingCancelListener implements DialogInterface.OnClickListener {
    final PFWBMgmtLimingActivity activity;
    private final String label;

    LimingCancelListener(PFWBMgmtLimingActivity pfwbMgmtLimingActivity, String buttonName) {
        this.activity = pfwbMgmtLimingActivity;
        this.label = buttonName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (label.equalsIgnoreCase(activity.getString(R.string.no))) {
            dialog.cancel();
        }
    }
}
