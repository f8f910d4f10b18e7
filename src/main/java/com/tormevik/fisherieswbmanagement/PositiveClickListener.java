/*
 * Handles a dialog button press by comparing the label it was built with against the localized
 * "yes" string, ignoring case; only a match finishes the harvesting activity through
 * finishWithSave(false).
 */
package com.tormevik.fisherieswbmanagement;

import android.content.DialogInterface;

class PositiveClickListener implements DialogInterface.OnClickListener
{
    final PFWBMgmtHarvestingActivity activity;
    private final String label;

    PositiveClickListener(PFWBMgmtHarvestingActivity activity, String label)
    {
        this.activity = activity;
        this.label = label;

    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if (label.equalsIgnoreCase(activity.getString(R.string.yes))) {
            activity.finishWithSave(false);
        }
    }
}
