/*
 * Dialog button listener whose click handler does nothing, for buttons that need no action of
 * their own; it stores the application object.
 */
package com.tormevik.fisherieswbmanagement;

import android.content.DialogInterface;

class AppDialogNoOpListener implements DialogInterface.OnClickListener {
	final FisheriesMgmtApplication application;
	
	AppDialogNoOpListener(FisheriesMgmtApplication app) {
		application = app;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
	
}
