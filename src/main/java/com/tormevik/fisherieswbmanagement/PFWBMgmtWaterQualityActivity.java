/*
 * Edits the four water quality readings of the current survey's record. onCreate fetches the
 * record, resets the inherited validation state and fills the fields only when the survey already
 * has water quality flagged. Continue validates the fields and, if valid, writes every non-empty
 * one into the record. It then flags the survey, returns RESULT_OK and finishes. Cancel and Back
 * go through a confirmation dialog whose listeners get this activity. The cancel path of
 * saveAndFinish flushes the record when the survey was never flagged, then returns
 * RESULT_CANCELED.
 */
package com.tormevik.fisherieswbmanagement;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class PFWBMgmtWaterQualityActivity extends WaterBodyBaseActivity implements View.OnClickListener {

	private Button continueButton;
	private Button cancelButton;
	private EditText oxygenField;
	private EditText phField;
	private EditText turbidityField;
	private EditText planktonField;
	/**
	 * Taken from survey.getWaterQualityRecord() in onCreate; saveFields writes into it through its
	 * setters and the cancel path may flush it.
	 */
	private WaterQualityRecord qualityData;
	private TextView titleView;

	private void setupButtons() {
		if (getApp().getLanguage() == Language.HINDI) {
			//Change Font and Style to Bold
			Typeface hindiTypeface = Typeface.createFromAsset(getAssets(), "fonts/mangal.ttf");
			continueButton.setTypeface(hindiTypeface, Typeface.BOLD);
			cancelButton.setTypeface(hindiTypeface, Typeface.BOLD);			
		}
		
		cancelButton.setOnClickListener(this);
		continueButton.setOnClickListener(this);

	}

	/**
	 * Passing true saves only valid input, and invalid input keeps the screen open. Passing false
	 * leaves the existing readings untouched if the survey already has water quality flagged.
	 */
	void saveAndFinish(boolean save) {
		if (save) {
			if (validateFields()) {
				logger.logEntry("Water Quality Activity", "The data is valid for Water Quality Update. Saving and Continuing");
				saveFields();
				setResult(RESULT_OK);
				getApp().playAlertTone();
			} else {
				getApp().playErrorTone();
				// validationMessage carries the message text built in validateFields.
				Toast.makeText(this, validationMessage, Toast.LENGTH_SHORT).show();
				// Returning before finish() keeps the screen open with the user's entries so they
				// can be corrected.
				return;
			}
		} else {
			// The record is flushed only if it was never saved, so readings saved on an earlier
			// visit survive a cancel.
			if (!survey.isWaterQuality()) {
				qualityData.flush();
			}
			setResult(RESULT_CANCELED);
		}
		finish();

	}

	/**
	 * Both the message and the photo flag start fresh each time the screen is created.
	 */
	private void loadWaterQualityData() {

		qualityData = survey.getWaterQualityRecord();
		validationMessage="";
		this.photoSaved = false;
	

	}

	private void saveAndContinue() {

		saveAndFinish(true);
	}

	private void confirmCancel() {
		showConfirmDialog(getString(R.string.alert_cancel),getString(R.string.yes),getString(R.string.no));
	}

	public void showConfirmDialog(String message, String yesOption,
					String noOption) {
		AlertDialog.Builder cancelDialog = new AlertDialog.Builder(PFWBMgmtWaterQualityActivity.this);
		cancelDialog.setMessage(message);
		cancelDialog.setCancelable(false);
		cancelDialog.setPositiveButton(yesOption, new WaterQualityConfirmYesListener(this,yesOption));
		cancelDialog.setNegativeButton(noOption, new WaterQualityConfirmNoListener(this,noOption));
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
			case R.id.btn_wqcont:
				saveAndContinue();
				break;
			case R.id.btn_wqcancel:
				confirmCancel();
				break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_pfwbmgmt_water_quality);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.mspace_titlebar);
		
		//Getting the various UI elements from the views
		titleView = (TextView) findViewById(R.id.tv_titlebar);
		// The activity type shown here was set by the hub screen just before it started this one.
		titleView.setText(getApp().getWaterbodyId() + " : " + getApp().getActivityType().toString());
		cancelButton = (Button) findViewById(R.id.btn_wqcancel);
		continueButton = (Button) findViewById(R.id.btn_wqcont);
		oxygenField = (EditText) findViewById(R.id.et_wqoxygenlevels);
		phField = (EditText) findViewById(R.id.et_wqphlevels);
		turbidityField = (EditText) findViewById(R.id.et_wqturbidity);
		planktonField = (EditText) findViewById(R.id.et_wqplankton);

		//Setting up against the current survey record
		survey = getApp().getSurvey();

		//Setting up the buttons and callbacks
		setupButtons();
		//Loading the water quality record from the survey
		loadWaterQualityData();
		//Populate individual fields from the loaded record
		populateFields();

	}

	/**
	 * Readings appear in Double.toString form, so a stored 7 shows as "7.0" and 7.25 as "7.25".
	 */
	private void populateFields() {

		if (survey.isWaterQuality()) {
			oxygenField.setText(Double.toString(qualityData.getOxygenLevel()));
			phField.setText(Double.toString(qualityData.getPhLevel()));
			turbidityField.setText(Double.toString(qualityData.getTurbidity()));
			planktonField.setText(Double.toString(qualityData.getPlankton()));

		}

	}

	private void saveFields() {
		// An empty field is skipped, so the record keeps its previous value for that reading.
		// Non-empty text goes through Double.parseDouble; validateFields has refused text such as
		// "7,5" that it cannot read.
		if (oxygenField.getText().length() > 0) {
			qualityData.setOxygenLevel(Double.parseDouble(oxygenField.getText().toString()));
		}
		
		
		if (phField.getText().length() > 0) {
			qualityData.setPhLevel(Double.parseDouble(phField.getText().toString()));
		}
		if (turbidityField.getText().length() > 0) {
			qualityData.setTurbidity(Double.parseDouble(turbidityField.getText().toString()));
		}
		
		
		if (planktonField.getText().length() > 0) {
			qualityData.setPlankton(Double.parseDouble(planktonField.getText().toString()));
		}
		
		

		//Setting the WB activity as having been recorded
		survey.setWaterQuality(true);

	}

	/**
	 * Fails with entryerror3 when all four fields are empty, or at the first filled field that
	 * isNumber rejects. For example, oxygen "6.2" with the other three empty passes, while all
	 * four empty fails.
	 */
	private boolean validateFields() {
		boolean validFlag = true;
		

		validationMessage="";
		
		if ((oxygenField.getText().length() == 0) &&
				(phField.getText().length() == 0) && 
				(turbidityField.getText().length() == 0) &&
				(planktonField.getText().length() == 0)) {
			validationMessage = validationMessage + getResources().getString(R.string.entryerror3);
			return false;
		}
		// A filled reading must also read as a number, as saveFields parses it.
		for (EditText field : new EditText[] { oxygenField, phField, turbidityField, planktonField }) {
			if (field.getText().length() > 0 && !isNumber(field.getText())) {
				validationMessage = validationMessage + getResources().getString(R.string.entryerror3);
				return false;
			}
		}

		return validFlag;
	}

}
