/*
 * Dialog button handler for the login screen. It cancels the dialog only when its label matches
 * the localized "no" string, ignoring case; other labels do nothing.
 */
package com.tormevik.fisherieswbmanagement;

import android.content.DialogInterface;

class LoginCancelListener implements DialogInterface.OnClickListener {
    final PFWBMgmtLoginActivity activity;
    private final String label;

    LoginCancelListener(PFWBMgmtLoginActivity pfwbMgmtLoginActivity, String buttonName) {
        this.activity = pfwbMgmtLoginActivity;
        this.label = buttonName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (label.equalsIgnoreCase(activity.getString(R.string.no))) {
            dialog.cancel();
        }
    }

}
