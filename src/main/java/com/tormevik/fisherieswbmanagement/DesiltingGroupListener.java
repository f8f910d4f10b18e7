/*
 * Relays each change of the desilting radio group to the water body quality screen given at
 * construction; the group argument is ignored and only the checked id passes on.
 */
package com.tormevik.fisherieswbmanagement;

import android.widget.RadioGroup;

class DesiltingGroupListener implements RadioGroup.OnCheckedChangeListener {
	final PFWBMgmtWBQActivity activity;
	
	DesiltingGroupListener(PFWBMgmtWBQActivity a)
	{
		activity = a;
	}

    /**
     * Plays the success tone first, then passes the checked button id to the desilting
     * handler.
     */
    @Override 
    public void onCheckedChanged(RadioGroup group, int id) {
    	activity.getApp().playSuccessTone();
    	activity.onDesiltingChanged(id);
    }
}
