/*
 * Collects a new user's details and stores them through the application's user database. onCreate
 * gives the user id, password, confirm password and first name fields a shared focus listener and
 * puts each one's view tag into mandatoryFields. submitRegistration goes ahead only when that list
 * is empty and both passwords match. It then builds a UserRegistration from the fields and
 * spinners and inserts it. Only a status of 1 finishes the screen with RESULT_OK; any other status
 * leaves the form open with a message.
 */
package com.tormevik.fisherieswbmanagement;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class PFWBMgmtUserRegActivity extends WaterBodyBaseActivity implements View.OnClickListener {

	private EditText firstNameField, middleNameField, lastNameField, userIdField,
			passwordField, confirmPasswordField, mobileField, emailField;
	private Button registerButton, cancelButton;
	private Spinner locationSpinner, userTypeSpinner;
	/**
	 * Clearing this view's focus before submitting fires its focus-change listener, so the last
	 * edited field is handled before mandatoryFields is read.
	 */
	View focusTarget;
	View.OnFocusChangeListener focusListener = new RegistrationFocusListener(this);
	/**
	 * A raw list holding the view tags, cast to String, of the fields treated as mandatory.
	 */
	List mandatoryFields;
	private TextView titleView;

	/**
	 * compareTo returning 0 means an exact, case-sensitive match, so two empty passwords also
	 * pass. A mismatch shows a short toast and returns false.
	 */
	private boolean passwordsMatch() {
		String pass = passwordField.getText().toString();
		String confirmPass = confirmPasswordField.getText().toString();
		if (pass.compareTo(confirmPass) == 0) {
			return true;
		} else {
			Toast.makeText(getApplicationContext(),
					getString(R.string.toast_regPasswds), Toast.LENGTH_SHORT)
					.show();
			return false;
		}
	}

	private void confirmCancel() {
		showConfirmDialog(getString(R.string.alert_cancelreg),
				getString(R.string.yes),
				getString(R.string.no));
	}

	public void submitRegistration() {

		if (focusTarget != null)
			focusTarget.clearFocus();
		// A non-empty list blocks submission with a long toast, and the password check is skipped.
		if (mandatoryFields.size() > 0) {
			Toast.makeText(getApplicationContext(),
					this.getString(R.string.toast_mandatory), Toast.LENGTH_LONG)
					.show();
		} else if (passwordsMatch()) {
			UserRegistration user = new UserRegistration();
			// The fields map as the code assigns them: first name to fullName, middle name to
			// organization, and last name to address.
			user.fullName = firstNameField.getText().toString();
			user.organization = middleNameField.getText().toString();
			user.address = lastNameField.getText().toString();
			user.username = userIdField.getText().toString();
			user.password = passwordField.getText().toString();
			user.city = locationSpinner.getSelectedItem().toString();
			// The spinner position indexes UserRole.values(), so the usertypes array must list
			// roles in the enum's order. A position at or past the enum's size throws
			// ArrayIndexOutOfBoundsException.
			int selIndex = userTypeSpinner.getSelectedItemPosition();
			user.role = UserRole.values()[selIndex];
			user.phone = mobileField.getText().toString();
			user.email = emailField.getText().toString();
			// Inserting to DB
			UserDatabase db = getApp().getStore();
			// The store is opened for this one insert and closed before the status is checked, so
			// a toast never runs with it open.
			db.open();
			int opStatus = db.insertUser(user);
			db.close();
			// A status of 1 means the user was stored, and 2 means the user already exists. Any
			// other value, such as 0, shows the generic failure toast.
			if (opStatus == 1) {
				Toast.makeText(getApplicationContext(),
						this.getString(R.string.toast_regSuccess),
						Toast.LENGTH_LONG).show();
				setResult(RESULT_OK);
				finish();
			} else if (opStatus == 2) {
				Toast.makeText(getApplicationContext(),
						this.getString(R.string.toast_regUserExists),
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getApplicationContext(),
						this.getString(R.string.toast_regFailed),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	public void showConfirmDialog(String message, String yesOption,
			String noOption) {
		AlertDialog.Builder cancelDialog = new AlertDialog.Builder(
				PFWBMgmtUserRegActivity.this);
		cancelDialog.setMessage(message);
		// Not cancelable, so the registration can only be left through one of the two dialog
		// buttons.
		cancelDialog.setCancelable(false);
		cancelDialog.setPositiveButton(yesOption, new UserRegFinishListener(this,yesOption));
		cancelDialog.setNegativeButton(noOption, new UserRegCancelListener(this,noOption));
		cancelDialog.create();
		cancelDialog.show();
	}

	@Override
	public void onBackPressed() {
		confirmCancel();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The tone plays before any checks, so it sounds even when the submission is then refused.
		case R.id.btn_urregister:
			getApp().playSuccessTone();
			submitRegistration();
			break;
		case R.id.btn_urcancel:
			getApp().playErrorTone();
			confirmCancel();
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The custom title must be requested before setContentView, and its layout can only be set
		// after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_pfwbmgmt_usereg);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.mspace_titlebar);

		titleView = (TextView) findViewById(R.id.tv_titlebar);
		titleView.setText(getString(R.string.usereg));

		// The list is rebuilt here each time the screen is created, then filled one tag per
		// mandatory field below.
		mandatoryFields = new ArrayList();
		firstNameField = (EditText) findViewById(R.id.et_firstname);
		firstNameField.setOnFocusChangeListener(focusListener);
		mandatoryFields.add((String) firstNameField.getTag());

		middleNameField = (EditText) findViewById(R.id.et_middlename);
		lastNameField = (EditText) findViewById(R.id.et_lastname);

		userIdField = (EditText) findViewById(R.id.et_userid);
		userIdField.setOnFocusChangeListener(focusListener);
		mandatoryFields.add((String) userIdField.getTag());

		passwordField = (EditText) findViewById(R.id.et_passwd);
		passwordField.setOnFocusChangeListener(focusListener);
		mandatoryFields.add((String) passwordField.getTag());

		confirmPasswordField = (EditText) findViewById(R.id.et_confirmpasswd);
		confirmPasswordField.setOnFocusChangeListener(focusListener);
		mandatoryFields.add((String) confirmPasswordField.getTag());

		// The location choices come from R.array.locations, and submitRegistration stores the
		// selected item's text as the city.
		locationSpinner = (Spinner) findViewById(R.id.sp_loc);
		ArrayAdapter<CharSequence> locAdapter = ArrayAdapter
				.createFromResource(this, R.array.locations,
						android.R.layout.simple_spinner_item);
		locAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		locationSpinner.setAdapter(locAdapter);

		userTypeSpinner = (Spinner) findViewById(R.id.sp_usertype);

		ArrayAdapter<CharSequence> usertypeAdapter = ArrayAdapter
				.createFromResource(this, R.array.usertypes,
						android.R.layout.simple_spinner_item);
		usertypeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		userTypeSpinner.setAdapter(usertypeAdapter);

		mobileField = (EditText) findViewById(R.id.et_urmobileno);
		emailField = (EditText) findViewById(R.id.et_uremail);
		registerButton = (Button) findViewById(R.id.btn_urregister);
		registerButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.btn_urcancel);
		cancelButton.setOnClickListener(this);
		if (getApp().getLanguage() == Language.HINDI) {
			//Change Font and Style to Bold
			Typeface hindiTypeface = Typeface.createFromAsset(getAssets(), "fonts/mangal.ttf");
			registerButton.setTypeface(hindiTypeface, Typeface.BOLD);
			cancelButton.setTypeface(hindiTypeface, Typeface.BOLD);			
		}
	}

}
