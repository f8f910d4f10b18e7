/*
 * Dialog button handler that first dismisses the dialog and then finishes the login activity, for
 * any button it is attached to.
 */
package com.tormevik.fisherieswbmanagement;

import android.content.DialogInterface;

//exit to Android
class LoginExitListener implements DialogInterface.OnClickListener {
    final PFWBMgmtLoginActivity activity;

    LoginExitListener(PFWBMgmtLoginActivity pfwbMgmtLoginActivity) {
        this.activity = pfwbMgmtLoginActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
