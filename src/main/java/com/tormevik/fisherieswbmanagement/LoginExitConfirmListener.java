/*
 * Dialog button handler that finishes the login activity only when its label matches the localized
 * "yes" string, ignoring case; any other label does nothing here.
 */
package com.tormevik.fisherieswbmanagement;

import android.content.DialogInterface;

//exit from application
class LoginExitConfirmListener implements DialogInterface.OnClickListener {
    final PFWBMgmtLoginActivity activity;
    private final String label;

    LoginExitConfirmListener(PFWBMgmtLoginActivity pfwbMgmtLoginActivity, String buttonName) {
        this.activity = pfwbMgmtLoginActivity;
        this.label = buttonName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (label.equalsIgnoreCase(activity.getString(R.string.yes))) {
            activity.finish();
        }
    }
}
