package com.tormevik.fisherieswbmanagement;

import android.widget.RadioGroup;

class WbqRadioListenerD implements RadioGroup.OnCheckedChangeListener {
	final PFWBMgmtWBQActivity activity;
	
	WbqRadioListenerD(PFWBMgmtWBQActivity a)
	{
		activity = a;
	}

    /**
     * Reports user input to the app first, then passes the checked button id to the levelling
     * handler.
     */
    @Override 
    public void onCheckedChanged(RadioGroup group, int id) {
    	activity.getApp().onUserInput();
    	activity.onLevellingChecked(id);
    }
}
