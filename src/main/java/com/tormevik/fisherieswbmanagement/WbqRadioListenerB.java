package com.tormevik.fisherieswbmanagement;

import android.widget.RadioGroup;

class WbqRadioListenerB implements RadioGroup.OnCheckedChangeListener {
	final PFWBMgmtWBQActivity activity;
	
	WbqRadioListenerB(PFWBMgmtWBQActivity a)
	{
		activity = a;
	}

    /**
     * Reports user input to the app first, then passes the checked button id to the desilting
     * handler.
     */
    @Override 
    public void onCheckedChanged(RadioGroup group, int id) {
    	activity.getApp().onUserInput();
    	activity.onDesiltingChecked(id);
    }
}
