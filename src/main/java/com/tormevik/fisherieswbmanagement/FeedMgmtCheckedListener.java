/*
 * Radio group listener that, on every change, plays the application's success tone first and then
 * passes the newly checked button id to the feed management activity's onFeedChoiceChanged.
 */
package com.tormevik.fisherieswbmanagement;

import android.widget.RadioGroup;

class FeedMgmtCheckedListener implements RadioGroup.OnCheckedChangeListener {
	FeedMgmtCheckedListener(PFWBMgmtFeedMgmtActivity activity_) {
		this.activity = activity_;
	}
	@Override
	public void onCheckedChanged(RadioGroup g, int checkedId) {
		activity.getApp().playSuccessTone();
		activity.onFeedChoiceChanged(checkedId);
	}
	
	final PFWBMgmtFeedMgmtActivity activity;
}
