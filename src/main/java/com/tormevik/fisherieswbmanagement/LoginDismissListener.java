/*
 * Dialog button handler that dismisses the dialog whatever button was pressed; it keeps the login
 * activity but does not use it.
 */
package com.tormevik.fisherieswbmanagement;

import android.content.DialogInterface;

class LoginDismissListener implements DialogInterface.OnClickListener {
    final PFWBMgmtLoginActivity activity;

    LoginDismissListener(PFWBMgmtLoginActivity pfwbMgmtLoginActivity) {
        this.activity = pfwbMgmtLoginActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
