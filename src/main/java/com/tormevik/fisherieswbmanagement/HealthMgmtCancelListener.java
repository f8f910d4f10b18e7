/*
 * Dialog button handler for the health management screen. It cancels the dialog only when its
 * label matches the localized "no" string, ignoring case; any other label does nothing.
 */
package com.tormevik.fisherieswbmanagement;

import android.content.DialogInterface;

class HealthMgmtCancelListener implements DialogInterface.OnClickListener {
    private final String label;
    final PFWBMgmtHealthMgmtActivity activity;

    HealthMgmtCancelListener(PFWBMgmtHealthMgmtActivity pfwbMgmtHealthMgmtActivity, String buttonName) {
        this.activity = pfwbMgmtHealthMgmtActivity;
        this.label = buttonName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (label.equalsIgnoreCase(activity.getString(R.string.no))) {
            dialog.cancel();
        }
    }

}
