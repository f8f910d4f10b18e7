/*
 * Radio group handler for the login screen that beeps through the activity's tone generator, then
 * passes the checked button id to applyLanguage.
 */
package com.tormevik.fisherieswbmanagement;

import android.media.ToneGenerator;
import android.widget.RadioGroup;

class LoginRadioListener implements RadioGroup.OnCheckedChangeListener {
    final PFWBMgmtLoginActivity activity;

    LoginRadioListener(PFWBMgmtLoginActivity pfwbMgmtLoginActivity) {
        this.activity = pfwbMgmtLoginActivity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        activity.toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
        activity.applyLanguage(checkedId);
    }

}
