/*
 * Focus handler for login fields that acts only on focus loss; the view is cast to EditText, so
 * attach it to text fields only.
 */
package com.tormevik.fisherieswbmanagement;

import android.view.View;
import android.widget.EditText;

// Marks an empty field as mandatory when it loses focus
class LoginFocusListener implements View.OnFocusChangeListener {
    final PFWBMgmtLoginActivity activity;

    LoginFocusListener(PFWBMgmtLoginActivity pfwbMgmtLoginActivity) {
        this.activity = pfwbMgmtLoginActivity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            return;
        }
        // The error reads hint, a space, then the localized mandatory word; nothing clears it
        // later.
        if (((EditText) view).getText().toString().length() == 0) {
            String text = activity.getString(R.string.mandatory);
            ((EditText) view).setError(((EditText) view).getHint() + " " + text);
        }
    }

}
