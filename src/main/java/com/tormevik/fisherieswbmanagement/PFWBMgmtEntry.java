/*
 * Entry screen where the user keys a water body id as five two-character area codes plus a local
 * id, then starts the update survey, uploads pending zip files, or exits. onCreate binds the views
 * and calls initViews, which shows the welcome text, attaches listeners and calls populateFields
 * to prefill the area codes from the app's stored waterbody id. startUpdate checks the field
 * lengths, stores the joined id, creates a survey and opens the update activity with request code
 * 1. onActivityResult saves or closes that survey depending on the result, then clears only the
 * local id for the next entry. The upload button is enabled only while the app reports pending zip
 * files.
 */
package com.tormevik.fisherieswbmanagement;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class PFWBMgmtEntry extends WaterBodyBaseActivity implements TextWatcher,
		View.OnClickListener {

	private Button uploadButton;
	private Button exitButton;
	private Button continueButton;

	private EditText stateCode;
	private EditText districtCode;
	private EditText blockCode;
	private EditText panchayatCode;
	private EditText villageCode;

	private EditText wbVid;

	private TextView titleView;
	private TextView infoText;

	private ProgressDialog uploadDialog = null;
	/**
	 * Id handed to showDialog for the upload progress dialog; onCreateDialog ignores the id and
	 * builds a ProgressDialog whatever it is.
	 */
	private int dialogId = 1;

	/**
	 * One listener instance is shared by all five area-code fields; it is created at field
	 * initialisation, before onCreate runs.
	 */
	View.OnFocusChangeListener focusListener=new EntryFocusListener(this);   

	private void initViews() {
		showWelcome();

		stateCode.setOnFocusChangeListener(focusListener);
		districtCode.setOnFocusChangeListener(focusListener);
		blockCode.setOnFocusChangeListener(focusListener);
		panchayatCode.setOnFocusChangeListener(focusListener);
		villageCode.setOnFocusChangeListener(focusListener);
		wbVid.addTextChangedListener(this);

		populateFields();
	}

	/**
	 * Plays the success tone, shuts the app down with the given save flag, then closes this
	 * screen.
	 */
	void finishEntry(boolean saveSurvey) {

		getApp().playSuccessTone();

		getApp().shutdown(saveSurvey);
		finish();
	}

	private void populateFields() {

		if (getApp().getLanguage()==Language.HINDI){
			Typeface hindiFont=Typeface.createFromAsset(getAssets(), "fonts/mangal.ttf");
			continueButton.setTypeface(hindiFont, Typeface.BOLD);
			uploadButton.setTypeface(hindiFont, Typeface.BOLD);
			exitButton.setTypeface(hindiFont, Typeface.BOLD);
		}
		// Clear the entries
		stateCode.getEditableText().clear();
		districtCode.getEditableText().clear();
		blockCode.getEditableText().clear();
		villageCode.getEditableText().clear();
		panchayatCode.getEditableText().clear();
		wbVid.getEditableText().clear();

		String waterbodyId = getApp().getWaterbodyId();

		// The stored id is split into two-character pairs at offsets 0, 2, 4, 6 and 8, so a
		// non-empty id needs at least ten characters. For "0102030405" the fields get "01", "02",
		// "03", "04" and "05". Characters after the tenth, the local id, are not copied back, so
		// the user types it again.
		if (!waterbodyId.isEmpty()) {
			String state = waterbodyId.substring(0, 2);
			stateCode.setText(state);
			String district = waterbodyId.substring(2, 4);
			districtCode.setText(district);
			String block = waterbodyId.substring(4, 6);
			blockCode.setText(block);
			String panchayat = waterbodyId.substring(6, 8);
			panchayatCode.setText(panchayat);
			String village = waterbodyId.substring(8, 10);
			villageCode.setText(village);
		}

		stateCode.requestFocus();
		// Continue stays disabled until afterTextChanged sees a local id of three characters.
		continueButton.setEnabled(false);

		updateUploadButton();
	}

	/**
	 * Unlike populateFields, only the local id is cleared, so the next water body in the same
	 * village needs just a new local id.
	 */
	private void resetFields() {
		wbVid.getEditableText().clear();

		stateCode.requestFocus();
		continueButton.setEnabled(false);

		updateUploadButton();
	}

	private void showWelcome() {
		infoText.setText(Html.fromHtml("<b> Welcome " + getApp().getLoggedInUser().fullName + "<br />"
                                       + getApp().getLoggedInUser().address + ", " + getApp().getLoggedInUser().city + "</b>"));

	}

	private void startUpdate() {
		// Every area code must be exactly two characters and the local id at least one. The codes
		// and id are joined with no separator: "01", "02", "03", "04", "05" and "7" give
		// "01020304057".
		if ((stateCode.getText().length() == 2)
				&& (districtCode.getText().length() == 2)
				&& (blockCode.getText().length() == 2)
				&& (panchayatCode.getText().length() == 2)
				&& (villageCode.getText().length() == 2)
				&& (wbVid.getText().length() >= 1)) {

			String scode = stateCode.getText().toString();
			String distcode = districtCode.getText().toString();
			String bcode = blockCode.getText().toString();
			String pcode = panchayatCode.getText().toString();
			String vcode = villageCode.getText().toString();
			String wbVId = wbVid.getText().toString();

			String waterbodyId = scode + distcode + bcode + pcode + vcode + wbVId;

			getApp().setWaterbodyId(waterbodyId);

			logger.logEntry("PFWBMgmgt Entry", "Starting Water Body Update Survey");

			getApp().createSurvey();

			Intent updateIntent = new Intent(this,
					PFWBMgmtUpdateActivity.class);
			// Request code 1 is the value onActivityResult matches to save or close the survey.
			startActivityForResult(updateIntent, 1);

		} else {
			Toast.makeText(this, getResources().getString(R.string.entryerror),
					Toast.LENGTH_LONG).show();

		}
	}

	private void updateUploadButton() {
		// The pending count is read again on each call, so the button follows files added or
		// removed since the last check.
		if (getApp().countZipFiles() > 0) {
			uploadButton.setEnabled(true);
		} else {
			uploadButton.setEnabled(false);
		}
	}

	private void confirmExit() {
		showConfirmDialog(getString(R.string.alert_exit),
				getString(R.string.yes), getString(R.string.no));
	}

	private void uploadData() {
		logger.logEntry("PFWBMgmgt Entry", "Uploading the Data to Server.");

		// Uploading needs both the app ready flag and a positive pending zip file count.
		if (!getApp().isReady() || (getApp().countZipFiles() <= 0)) {
			Toast.makeText(this, getResources().getString(R.string.nofiles),
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (!getApp().isNetworkAvailable()) {
			Toast.makeText(this, getResources().getString(R.string.nointernet),
					Toast.LENGTH_SHORT).show();
			return;
		}

		// uploadDialog stays null until onCreateDialog first runs inside showDialog, which sets
		// the max itself. Android caches a managed dialog per id, so on later uploads the reused
		// dialog only gets a fresh max here.
		if (uploadDialog != null)
			uploadDialog.setMax(getApp().countZipFiles());
		showDialog(dialogId);

		// The progress dialog and this activity are passed on; the upload itself happens in the
		// app object.
		getApp().startUpload(uploadDialog, this);

	}

	private void deleteUser() {

	}

	private void accountSettings() {

	}

	private void registration() {

	}

	public void showConfirmDialog(String confirmMsg, String yesLabel,
			String noLabel) {
		// 1. Instantiate an AlertDialog.Builder with its constructor
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// 2. Chain together various setter methods to set the dialog
		// characteristics
		builder.setMessage(confirmMsg);
		builder.setCancelable(false);

		// Each listener gets this activity and its button label.
		builder.setPositiveButton(yesLabel, new EntryYesListener(this,yesLabel));
		builder.setNegativeButton(noLabel,  new EntryNoListener(this, noLabel));

		// 3. Create the AlertDialog
		builder.create();

		// 4. show it
		builder.show();
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after every edit of the local id and enables continue only at exactly three
		// characters. Nothing here disables it again, so it stays enabled after further edits
		// until resetFields or populateFields switch it off.
		if (s.length() == 3) {
			continueButton.setEnabled(true);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatch activity result based on requestCode and resultCode

		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				getApp().saveSurvey();
				logger.logEntry("PFWBMgmgt Entry", "Finished Water Body Update");

			} else {
				logger.logEntry("PFWBMgmgt Entry",
						"Unknown Activity");
			}
		} else if (resultCode == RESULT_CANCELED) {
			if (requestCode == 1) {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.cancelupdate),
						Toast.LENGTH_SHORT).show();
				getApp().closeSurvey();

				logger.logEntry("PFWBMgmgt Entry", "Waterbody Update is cancelled");

			} else {
				logger.logEntry("PFWBMgmgt Entry",
						"Unknown Activity");
			}

		}

		// Reset the form to continue
		resetFields();
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		confirmExit();
	}

	@Override
	public void onClick(View v) {
		// Handle click view

		switch (v.getId()) {
		case R.id.btn_ucont:
			getApp().playSuccessTone();
			// Start the update process
			startUpdate();

			break;
		case R.id.btn_upload:
			getApp().playSuccessTone();
			uploadData();
			break;
		case R.id.btn_exit:
			confirmExit();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A custom title feature must be requested before setContentView, or Android rejects the
		// request.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_pfwbmgmt_entry);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.mspace_titlebar);
		titleView = (TextView) findViewById(R.id.tv_titlebar);
		titleView.setText(getResources().getString(
				R.string.pfwbtitle));

		infoText = (TextView) findViewById(R.id.tv_info_main);

		continueButton = (Button) findViewById(R.id.btn_ucont);
		continueButton.setOnClickListener(this);
		uploadButton = (Button) findViewById(R.id.btn_upload);
		uploadButton.setOnClickListener(this);
		exitButton = (Button) findViewById(R.id.btn_exit);
		exitButton.setOnClickListener(this);
		stateCode = (EditText) findViewById(R.id.et_statecode);
		districtCode = (EditText) findViewById(R.id.et_distcode);
		blockCode = (EditText) findViewById(R.id.et_blockcode);
		panchayatCode = (EditText) findViewById(R.id.et_panchayatcode);
		villageCode = (EditText) findViewById(R.id.et_villagecode);
		wbVid = (EditText) findViewById(R.id.et_wbvid);

		logger.logEntry("PFWBMgmgt Entry", "Before Initializing the UI.");

		// initViews reads every view field, so it has to come after all the findViewById lookups
		// above.
		initViews();

		logger.logEntry("PFWBMgmgt Entry", "After Initializing the UI.");

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Android calls this once per dialog id and caches the result, so this ProgressDialog is
		// reused across uploads.
		uploadDialog = new ProgressDialog(this);
		uploadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		uploadDialog.setMessage("Upload File Status:");
		uploadDialog.setMax(getApp().countZipFiles());
		return uploadDialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		if (getApp().getLoggedInUser().role == UserRole.MOBILE_ADMIN)
			getMenuInflater().inflate(R.menu.pfwbmgmt_admin_main, menu);
		else
			getMenuInflater().inflate(R.menu.pfwbmgmt_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.mia_upload:
		case R.id.mi_upload:
			uploadData();

		case R.id.mia_registration:
			registration();
			break;
		case R.id.mia_accountSettings:
		case R.id.mi_accountSettings:
			accountSettings();
			break;
		case R.id.mia_exit:
		case R.id.mi_exit:
			confirmExit();
			break;
		case R.id.mia_deleteUser:
			deleteUser();
			break;
		default:
			break;
		}
		return true;
	}
}
