package com.tormevik.fisherieswbmanagement;

import android.view.View;
import android.widget.EditText;

/**
 * A focus listener to check whether all the required fields are filled in.
 * Password fields are also checked for minimum length.
 */

class RegistrationFocusListener implements View.OnFocusChangeListener {

    final PFWBMgmtUserRegActivity activity;

    RegistrationFocusListener(PFWBMgmtUserRegActivity activity) {
        this.activity = activity;
    }

    /**
     * Validation runs only when focus leaves a field. Gaining focus only records the view in
     * focusTarget.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if (!hasFocus) {

            String text;
            // The view must be an EditText with a String tag, otherwise these casts throw.
            String editTag = (String) ((EditText) v).getTag();
            int len = ((EditText) v).getText().toString().length();

            // An empty field is flagged whatever its tag, including the password fields.
            if (len == 0) {
                // Text field is empty. Hence it is mandatory.
                text = activity.getString(R.string.mandatory);

                ((EditText) v).setError(((EditText) v).getHint() + " " + text);

                // The contains check keeps each tag in mandatoryFields at most once.
                if (!activity.mandatoryFields.contains(editTag)) {
                    activity.mandatoryFields.add(editTag);
                }
            } else if (!editTag.equalsIgnoreCase(activity
                    .getString(R.string.password))
                    && !editTag.equalsIgnoreCase(activity
                    .getString(R.string.confirmpasswd))) {
                // If the field is not Password field set error to null and
                // remove it from mandatory list
                ((EditText) v).setError(null);
                if (activity.mandatoryFields.contains(editTag)) {
                    activity.mandatoryFields.remove(editTag);
                }

            } else  if (len < 4) {

                // If Password field is less than minimum length then set an
                // error
                text = activity.getString(R.string.errorMsgReg) + " " + 4;
                ((EditText) v).setError(text);

                if (!activity.mandatoryFields.contains(editTag)) {
                    activity.mandatoryFields.add(editTag);
                }

            } else {
                // If the password field has correct length then set error to null
                // and remove it from mandatory list
                ((EditText) v).setError(null);
                if (activity.mandatoryFields.contains(editTag)) {
                    activity.mandatoryFields.remove(editTag);
                }
            }
        } else {
            activity.focusTarget = v;
        }
    }
}
