package com.tormevik.fisherieswbmanagement;

import android.widget.RadioGroup;

class WbqRadioListenerE implements RadioGroup.OnCheckedChangeListener {
	final PFWBMgmtWBQActivity activity;
	
	WbqRadioListenerE(PFWBMgmtWBQActivity a)
	{
		activity = a;
	}

    /**
     * Reports user input to the app first, then passes the checked button id to the bund repairs
     * handler.
     */
    @Override 
    public void onCheckedChanged(RadioGroup group, int id) {
    	activity.getApp().onUserInput();
    	activity.onBundRepairsChecked(id);
    }
}
