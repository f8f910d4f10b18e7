package com.tormevik.fisherieswbmanagement;

import android.media.ToneGenerator;
import android.view.View;
import android.widget.AdapterView;

class LoginItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final PFWBMgmtLoginActivity activity;

    LoginItemSelectedListener(PFWBMgmtLoginActivity pfwbMgmtLoginActivity) {
        this.activity = pfwbMgmtLoginActivity;
    }

    /**
     * Plays the beep tone through the activity's tone generator on every selection; the position and id
     * are not used.
     */
    @Override
    public void onItemSelected(AdapterView parent, View view, int pos, long id) {
        activity.toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
        // Do nothing.
    }

}
