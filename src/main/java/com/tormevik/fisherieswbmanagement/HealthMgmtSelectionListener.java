/*
 * Radio group handler for the health management screen that plays the application's success tone,
 * then passes the newly checked button id to onTrialNettingChanged.
 */
package com.tormevik.fisherieswbmanagement;

import android.widget.RadioGroup;

class HealthMgmtSelectionListener implements RadioGroup.OnCheckedChangeListener {
    final PFWBMgmtHealthMgmtActivity activity;

    HealthMgmtSelectionListener(PFWBMgmtHealthMgmtActivity pfwbMgmtHealthMgmtActivity) {
        this.activity = pfwbMgmtHealthMgmtActivity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        activity.getApp().playSuccessTone();
        activity.onTrialNettingChanged(checkedId);
    }

}
