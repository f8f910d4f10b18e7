package com.tormevik.fisherieswbmanagement;

import android.view.View;
import android.widget.AdapterView;

class LoginItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final PFWBMgmtLoginActivity activity;

    LoginItemSelectedListener(PFWBMgmtLoginActivity pfwbMgmtLoginActivity) {
        this.activity = pfwbMgmtLoginActivity;
    }

    /**
     * Plays tone 24 through the activity's tone generator on every selection; the position and id
     * are not used.
     */
    @Override
    public void onItemSelected(AdapterView parent, View view, int pos, long id) {
        activity.toneGenerator.startTone(24);
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
        // Do nothing.
    }

}
