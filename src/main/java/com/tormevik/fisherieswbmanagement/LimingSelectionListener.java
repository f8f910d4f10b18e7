/*
 * Radio group handler for the liming screen that plays the application's success tone, then passes
 * the checked button id to onLimingChanged.
 */
package com.tormevik.fisherieswbmanagement;

import android.widget.RadioGroup;

class LimingSelectionListener implements RadioGroup.OnCheckedChangeListener {
    final PFWBMgmtLimingActivity activity;

    LimingSelectionListener(PFWBMgmtLimingActivity pfwbMgmtLimingActivity) {
        this.activity = pfwbMgmtLimingActivity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        activity.getApp().playSuccessTone();
        activity.onLimingChanged(checkedId);
    }

}
