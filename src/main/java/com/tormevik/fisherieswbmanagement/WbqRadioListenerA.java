package com.tormevik.fisherieswbmanagement;

import android.widget.RadioGroup;

class WbqRadioListenerA implements RadioGroup.OnCheckedChangeListener {
	final PFWBMgmtWBQActivity activity;
	
	WbqRadioListenerA(PFWBMgmtWBQActivity a)
	{
		activity = a;
	}

    /**
     * Reports user input to the app first, then passes the checked button id to the weeding
     * handler.
     */
    @Override 
    public void onCheckedChanged(RadioGroup group, int id) {
    	activity.getApp().onUserInput();
    	activity.onWeedingChecked(id);
    }
}
