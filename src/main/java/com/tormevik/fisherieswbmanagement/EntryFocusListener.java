package com.tormevik.fisherieswbmanagement;

import android.view.View;
import android.widget.EditText;

class EntryFocusListener implements View.OnFocusChangeListener {
	EntryFocusListener(PFWBMgmtEntry entry_) {
		this.entry = entry_;
	}

	final PFWBMgmtEntry entry;
	
	@Override
	public void onFocusChange(View arg0, boolean hasFocus) {
		if(!hasFocus) {
			String s = ((EditText)arg0).getText().toString();

			if(s.length() < 2) {
				String error = entry.getString(R.string.mandatory);			
				((EditText)arg0).setError(((EditText)arg0).getHint() + " " + error);	
			}
			else {
				((EditText)arg0).setError(null);
			}
		}		
	}
}
