package com.tormevik.fisherieswbmanagement;

import android.widget.RadioGroup;

class WbqRadioListenerF implements RadioGroup.OnCheckedChangeListener {
	final PFWBMgmtWBQActivity activity;
	
	WbqRadioListenerF(PFWBMgmtWBQActivity a)
	{
		activity = a;
	}

    /**
     * Reports user input to the app first, then passes the checked button id to the IO repairs
     * handler.
     */
    @Override 
    public void onCheckedChanged(RadioGroup group, int id) {
    	activity.getApp().onUserInput();
    	activity.onIoRepairsChecked(id);
    }
}
