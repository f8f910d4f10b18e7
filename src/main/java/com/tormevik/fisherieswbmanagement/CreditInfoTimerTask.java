/*
 * Timer task that asks the credit-info activity to finish through finishCreditInfo(true); run
 * executes on the Timer's own thread, not the UI thread.
 */
package com.tormevik.fisherieswbmanagement;

import java.util.TimerTask;

class CreditInfoTimerTask extends TimerTask {
	CreditInfoTimerTask(PFWBMgmtDisplayCreditInfoActivity activity_) {
		this.activity = activity_;
	}
	@Override
	public void run(){
		activity.finishCreditInfo(true);
	}
	
	final PFWBMgmtDisplayCreditInfoActivity activity;

}
