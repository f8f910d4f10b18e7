/*
 * Radio group handler for the health management screen that plays the application's success tone,
 * then passes the newly checked button id to onDiseaseChanged.
 */
package com.tormevik.fisherieswbmanagement;

import android.widget.RadioGroup;

class HealthMgmtOptionListener implements RadioGroup.OnCheckedChangeListener {
    final PFWBMgmtHealthMgmtActivity activity;

    HealthMgmtOptionListener(PFWBMgmtHealthMgmtActivity pfwbMgmtHealthMgmtActivity) {
        this.activity = pfwbMgmtHealthMgmtActivity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        activity.getApp().playSuccessTone();
        activity.onDiseaseChanged(checkedId);
    }

}
