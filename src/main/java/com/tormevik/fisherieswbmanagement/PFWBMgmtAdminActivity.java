/*
 * Admin home screen: greets the logged-in user, opens user registration, uploads stored zip files
 * with a progress dialog, and exits through a yes/no confirmation. Upload is enabled only when the
 * app reports at least one zip file. The back key, the exit button and the exit menu item all lead
 * to the same confirmation dialog. The dialog's listeners receive this activity and the button
 * text.
 */
package com.tormevik.fisherieswbmanagement;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

public class PFWBMgmtAdminActivity extends WaterBodyBaseActivity implements View.OnClickListener {

	private TextView welcomeText;
	private ImageButton newUserButton;
	private ImageButton uploadButton;
	private Button exitButton;
	private TextView titleText;
	private ProgressDialog uploadDialog = null;
	private Survey session;
	/**
	 * The id passed to showDialog; onCreateDialog ignores the id and always builds the upload
	 * progress dialog.
	 */
	private int dialogId = 1;


	/**
	 * The Hindi font is applied only to the exit button; the other labels keep the default
	 * typeface.
	 */
	private void setupViews() {
		if (getApp().getLanguage() == Language.HINDI) {
			Typeface hindiFont = Typeface.createFromAsset(getAssets(),
					"fonts/mangal.ttf");

			exitButton.setTypeface(hindiFont, Typeface.BOLD);
		}
		updateUploadButton();
		updateWelcomeText();
	}

	/**
	 * Shuts the app down (shutdown ignores the flag) before finishing with RESULT_OK.
	 */
	void closeAdmin(boolean saveSurvey) {
		getApp().playSuccessTone();
		getApp().shutdown(saveSurvey);
		setResult(RESULT_OK);
		finish();
	}

	private void updateWelcomeText() {
		String enumId = getApp().getLoggedInUser().username + ", "
				+ getApp().getLoggedInUser().city;
		// Builds two bold lines: "Welcome" followed by the full name, then "username, city",
		// rendered through Html.fromHtml.
		String welcomeFullText = "<b> Welcome "
				+ getApp().getLoggedInUser().fullName + "<br />" + enumId + "</b>";
		welcomeText.setText(Html.fromHtml(welcomeFullText));
	}

	/**
	 * Evaluated when the views are set up in onCreate, based on the count of zip files waiting to
	 * be uploaded.
	 */
	private void updateUploadButton() {
		if (getApp().countZipFiles() > 0) {
			uploadButton.setEnabled(true);
		} else {
			uploadButton.setEnabled(false);
		}
	}

	private void uploadData() {

		logger.logEntry("PACSFish Admin Activity",
				"Uploading the Data to Server.");
		// Both the ready state and a non-zero file count are required; either one failing shows
		// the no-files message.
		if (getApp().isReady() && getApp().countZipFiles() > 0) {
			if (getApp().isNetworkAvailable()) {
				// On the first upload the dialog does not exist yet, and onCreateDialog sets its
				// maximum. On later uploads the reused dialog gets the current count here.
				if (uploadDialog != null) {
					uploadDialog.setMax(getApp().countZipFiles());
				}
				// showDialog builds the dialog synchronously on first use, so uploadDialog is
				// non-null by the time it is handed to startUpload.
				showDialog(dialogId);

				getApp().startUpload(uploadDialog,
						PFWBMgmtAdminActivity.this);
			} else {
				Toast.makeText(PFWBMgmtAdminActivity.this,
						getResources().getString(R.string.nointernet),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(PFWBMgmtAdminActivity.this,
					getResources().getString(R.string.nofiles),
					Toast.LENGTH_SHORT).show();
		}

	}

	private void deleteUser() {

	}

	private void openAccountSettings() {

	}

	private void openRegistration() {
		Intent intent = new Intent(this, PFWBMgmtUserRegActivity.class);
		// Request code 1 is the one onActivityResult checks to log a finished registration.
		startActivityForResult(intent, 1);
	}

	private void confirmExit() {
		showConfirmDialog(getString(R.string.alert_exit_admin),
				getString(R.string.yes), getString(R.string.no));
	}

	public void showConfirmDialog(String displayMessage,
			String positiveButtonText, String negativeButtonText) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(displayMessage);
		// Not cancelable, so back or an outside tap cannot dismiss it; the user must answer yes or
		// no.
		builder.setCancelable(false);
		builder.setPositiveButton(positiveButtonText, new AdminYesListener(
				this, positiveButtonText));
		builder.setNegativeButton(negativeButtonText, new AdminNoListener(this,
				negativeButtonText));

		builder.create();
		builder.show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful registration is logged; other results just pass to the superclass.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				logger.logEntry("PACSFish Admin Activity",
						"Finished User Registration");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		confirmExit();
	}

	@Override
	public void onClick(View clickedView) {
		switch (clickedView.getId()) {
		case R.id.ib_newuser:
			getApp().playSuccessTone();
			openRegistration();
			break;
		case R.id.ib_upload:
			getApp().playSuccessTone();
			uploadData();
			break;
		case R.id.btn_admin_exit:
			confirmExit();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A custom title must be requested before setContentView, and the title layout set after
		// it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_pfwbmgmt_admin);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.mspace_titlebar);
		titleText = (TextView) findViewById(R.id.tv_titlebar);
		titleText.setText(getResources().getString(R.string.wbmgmt));
		welcomeText = (TextView) findViewById(R.id.tv_info_admin_main);
		newUserButton = (ImageButton) findViewById(R.id.ib_newuser);
		newUserButton.setOnClickListener(this);
		uploadButton = (ImageButton) findViewById(R.id.ib_upload);
		uploadButton.setOnClickListener(this);
		exitButton = (Button) findViewById(R.id.btn_admin_exit);
		exitButton.setOnClickListener(this);
		logger.logEntry("PACSFish Admin Activity",
				"Before Initializing the UI.");
		setupViews();
		logger.logEntry("PACSFish Admin Activity",
				"After Initializing the UI.");

		session = getApp().getSurvey();

	}

	/**
	 * Builds a horizontal progress bar whose maximum is the number of zip files when it is first
	 * shown.
	 */
	protected Dialog onCreateDialog(int id) {
		uploadDialog = new ProgressDialog(this);
		uploadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		uploadDialog.setMessage("Upload File Status:");
		uploadDialog.setMax(getApp().countZipFiles());
		return uploadDialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.pfwbmgmt_admin_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item is reported as handled, including ones whose handlers are empty.
		switch (item.getItemId()) {
		case R.id.mia_upload:
			uploadData();
			break;
		case R.id.mia_registration:
			openRegistration();
			break;
		case R.id.mia_accountSettings:
			openAccountSettings();
			break;
		case R.id.mia_deleteUser:
			deleteUser();
			break;
		case R.id.mia_exit:
			confirmExit();
		}
		return true;
	}
}
