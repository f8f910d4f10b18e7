/*
 * Dialog button handler for the health management screen. It calls saveAndFinish(false) on the
 * activity only when its label matches the localized "yes" string, ignoring case; other labels do
 * nothing.
 */
package com.tormevik.fisherieswbmanagement;

import android.content.DialogInterface;

class HealthMgmtYesListener implements DialogInterface.OnClickListener {
    private final String label;
    final PFWBMgmtHealthMgmtActivity activity;

    HealthMgmtYesListener(PFWBMgmtHealthMgmtActivity pfwbMgmtHealthMgmtActivity, String buttonName) {
        this.activity = pfwbMgmtHealthMgmtActivity;
        this.label = buttonName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (label.equalsIgnoreCase(activity.getString(R.string.yes))) {
            activity.saveAndFinish(false);
        }
    }

}
