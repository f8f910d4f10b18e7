/*
 * Focus listener for text fields: when a field loses focus holding fewer than two characters, so
 * even a single "a", it shows an error of the field's hint plus the mandatory string resource,
 * otherwise it clears the error.
 */
package com.tormevik.fisherieswbmanagement;

import android.view.View;
import android.widget.EditText;

class EntryFocusListener implements View.OnFocusChangeListener {
	EntryFocusListener(PFWBMgmtEntry entry_) {
		this.entry = entry_;
	}

	final PFWBMgmtEntry entry;
	
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if(!hasFocus) {
			String s = ((EditText)view).getText().toString();

			if(s.length() < 2) {
				String error = entry.getString(R.string.mandatory);			
				((EditText)view).setError(((EditText)view).getHint() + " " + error);	
			}
			else {
				((EditText)view).setError(null);
			}
		}		
	}
}
