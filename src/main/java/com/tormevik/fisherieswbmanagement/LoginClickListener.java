/*
 * Click handler tied to the login activity whose onClick does nothing, so a view using it reacts
 * to no clicks.
 */
package com.tormevik.fisherieswbmanagement;

import android.view.View;

class LoginClickListener implements View.OnClickListener {

    final PFWBMgmtLoginActivity activity;

    LoginClickListener(PFWBMgmtLoginActivity pfwbMgmtLoginActivity) {
        this.activity = pfwbMgmtLoginActivity;
    }

    @Override
    public void onClick(View v) {
    }

}
