/*
 * Radio group handler for the manuring screen that plays the application's success tone, then
 * passes the checked button id to onManuringChanged.
 */
package com.tormevik.fisherieswbmanagement;

import android.widget.RadioGroup;

class ManuringRadioListener implements RadioGroup.OnCheckedChangeListener {
    final PFWBMgmtManuringActivity activity;

    ManuringRadioListener(PFWBMgmtManuringActivity pfwbMgmtManuringActivity) {
        this.activity = pfwbMgmtManuringActivity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        activity.getApp().playSuccessTone();
        activity.onManuringChanged(checkedId);
    }

}
