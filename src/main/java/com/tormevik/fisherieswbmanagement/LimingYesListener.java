/*
 * Dialog button handler for the liming screen. It calls saveAndFinish(false) only when its label
 * matches the localized "yes" string, ignoring case; other labels do nothing.
 */
package com.tormevik.fisherieswbmanagement;

import android.content.DialogInterface;

class LimingYesListener implements DialogInterface.OnClickListener {
    final PFWBMgmtLimingActivity activity;
    private final String label;

    LimingYesListener(PFWBMgmtLimingActivity pfwbMgmtLimingActivity, String buttonName) {
        this.activity = pfwbMgmtLimingActivity;
        this.label = buttonName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (label.equalsIgnoreCase(activity.getString(R.string.yes))) {
            activity.saveAndFinish(false);
        }
    }
}
