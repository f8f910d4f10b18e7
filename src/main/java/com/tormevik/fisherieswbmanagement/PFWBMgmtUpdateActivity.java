/*
 * Drives the update of one waterbody survey as a hub of section screens. Each section button opens
 * its screen for a result through openSection, which records the chosen ActivityType in the
 * application first. Save stays disabled until some section returns RESULT_OK. Save then marks the
 * inherited survey complete and returns RESULT_OK to the caller. Cancel and Back both go through a
 * confirmation dialog whose listeners receive this activity.
 */
package com.tormevik.fisherieswbmanagement;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class PFWBMgmtUpdateActivity extends WaterBodyBaseActivity implements View.OnClickListener {

	private Button updateSaveButton;
	private Button updateCancelButton;
	private Button wbQualityButton;
	private Button limingButton;
	private Button manuringButton;
	private Button seedStockingButton;
	private Button feedMgmtButton;
	private Button healthMgmtButton;
	private Button waterQualityButton;
	private Button harvestingButton;
	private TextView titleView;
	/**
	 * When true, onStart opens the waterbody quality section once and clears the flag; onCreate
	 * sets it to false after the buttons are wired.
	 */
	private boolean pendingWbQualityStart;

	
	/**
	 * Every button shares this activity as its listener, and onClick tells them apart by view id,
	 * so a new button also needs a case there.
	 */
	private void setupButtons() {
		//Registering callback events
		wbQualityButton.setOnClickListener(this);
		limingButton.setOnClickListener(this);
		manuringButton.setOnClickListener(this);
		seedStockingButton.setOnClickListener(this);
		feedMgmtButton.setOnClickListener(this);
		healthMgmtButton.setOnClickListener(this);
		waterQualityButton.setOnClickListener(this);
		harvestingButton.setOnClickListener(this);
		updateCancelButton.setOnClickListener(this);
		updateSaveButton.setOnClickListener(this);
		
		// Only onActivityResult enables Save, so the survey cannot be marked complete from this
		// screen until at least one section has come back with RESULT_OK.
		updateSaveButton.setEnabled(false);
		
		// The Hindi font is loaded from assets and applied in bold to all ten buttons, and only
		// when the application language is Hindi.
		if (getApp().getLanguage() == Language.HINDI) {
			//Change Font and Style to Bold
			Typeface hindiTypeface = Typeface.createFromAsset(getAssets(), "fonts/mangal.ttf");
			wbQualityButton.setTypeface(hindiTypeface, Typeface.BOLD);
			limingButton.setTypeface(hindiTypeface, Typeface.BOLD);
			manuringButton.setTypeface(hindiTypeface, Typeface.BOLD);
			seedStockingButton.setTypeface(hindiTypeface, Typeface.BOLD);
			feedMgmtButton.setTypeface(hindiTypeface, Typeface.BOLD);
			healthMgmtButton.setTypeface(hindiTypeface, Typeface.BOLD);
			waterQualityButton.setTypeface(hindiTypeface, Typeface.BOLD);
			harvestingButton.setTypeface(hindiTypeface, Typeface.BOLD);
			updateCancelButton.setTypeface(hindiTypeface, Typeface.BOLD);
			updateSaveButton.setTypeface(hindiTypeface, Typeface.BOLD);
			
		}
		onButtonsReady();

	}

	private void onButtonsReady() {
		
	}

	private void confirmCancel() {
		showConfirmDialog(getString(R.string.alert_cancelwb),getString(R.string.yes),getString(R.string.no));
	}

	/**
	 * Maps the section type to its screen class, and any unlisted type falls back to the waterbody
	 * quality screen.
	 */
	protected void openSection(ActivityType type) {
		Intent intent;

		switch (type) {
			case WATERBODY_QUALITY:
				intent = new Intent(this, PFWBMgmtWBQActivity.class);
				break;
			case LIMING:
				intent = new Intent(this, PFWBMgmtLimingActivity.class);
				break;
			case MANURING:
				intent = new Intent(this, PFWBMgmtManuringActivity.class);
				break;
			case SEED_STOCKING:
				intent = new Intent(this, PFWBMgmtSeedStockingActivity.class);
				break;
			case FEED_MANAGEMENT:
				intent = new Intent(this, PFWBMgmtFeedMgmtActivity.class);
				break;
			case HEALTH_MANAGEMENT:
				intent = new Intent(this, PFWBMgmtHealthMgmtActivity.class);
				break;
			case WATER_QUALITY:
				intent = new Intent(this, PFWBMgmtWaterQualityActivity.class);
				break;
			case HARVESTING:
				intent = new Intent(this, PFWBMgmtHarvestingActivity.class);
				break;
			default:
				intent = new Intent(this, PFWBMgmtWBQActivity.class);				
				break;
		}

		// Set before the section starts because the section screen reads it back through
		// getActivityType (the water quality title shows it).
		getApp().setActivityType(type);
		// The request code is the enum ordinal, but onActivityResult ignores it, so an OK result
		// from any section has the same effect.
		startActivityForResult(intent, type.ordinal());
	}

	/**
	 * Not cancelable, so Back or an outside tap cannot dismiss the dialog and the user must choose
	 * one of the two buttons.
	 */
	public void showConfirmDialog(String message, String yesOption,
			String noOption) {
		AlertDialog.Builder cancelDialog = new AlertDialog.Builder(
				PFWBMgmtUpdateActivity.this);
		cancelDialog.setMessage(message);
		cancelDialog.setCancelable(false);
		cancelDialog.setPositiveButton(yesOption,
				new UpdateYesListener(this,yesOption));
		cancelDialog.setNegativeButton(noOption,
				new UpdateNoListener(this,noOption));
		cancelDialog.create();
		cancelDialog.show();

	}	

	/**
	 * A RESULT_CANCELED or other non-OK result leaves Save as it was, so one earlier OK keeps it
	 * enabled.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//Returning flow when an update section has returned
		if (resultCode == RESULT_OK) {
			updateSaveButton.setEnabled(true);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Back never finishes directly; it asks for confirmation like the Cancel button.
	 */
	@Override
	public void onBackPressed() {
		confirmCancel();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_wbquality:
				openSection(ActivityType.WATERBODY_QUALITY);   
				break;				
			case R.id.btn_liming:
				openSection(ActivityType.LIMING);   
				break;
			case R.id.btn_manuring:
				openSection(ActivityType.MANURING);   
				break;
			case R.id.btn_seedstocking:
				openSection(ActivityType.SEED_STOCKING);   
				break;
			case R.id.btn_feedmgmt:
				openSection(ActivityType.FEED_MANAGEMENT);   
				break;
			case R.id.btn_healthmgmt:
				openSection(ActivityType.HEALTH_MANAGEMENT);   
				break;
			case R.id.btn_waterquality:
				openSection(ActivityType.WATER_QUALITY);   
				break;
			case R.id.btn_harvesting:
				openSection(ActivityType.HARVESTING);   
				break;
			// Save goes straight to finishing with success, with no confirmation step.
			case R.id.btn_updatesave:
				finishUpdate(true);
				break;
			case R.id.btn_updatecancel:
				confirmCancel();
				break;
			default:
				
		}

	}
	
	/**
	 * Passing true marks the survey complete and reports RESULT_OK. Passing false reports
	 * RESULT_CANCELED and leaves the survey untouched. Both paths finish this screen.
	 */
	void finishUpdate(boolean success) {
		if (success) {
			survey.setComplete(true);
			setResult(RESULT_OK);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title must be requested before setContentView, and its layout can only be set
		// after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_pfwbmgmt_update);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.mspace_titlebar);
		
		//Getting the various UI elements from the views
		titleView = (TextView) findViewById(R.id.tv_titlebar);
		// The title bar shows the app name followed by the current waterbody id.
		titleView.setText(getResources().getString(R.string.app_name) + " : " + getApp().getWaterbodyId());		
		wbQualityButton = (Button)findViewById(R.id.btn_wbquality);
		limingButton = (Button)findViewById(R.id.btn_liming);
		manuringButton = (Button)findViewById(R.id.btn_manuring);
		seedStockingButton = (Button)findViewById(R.id.btn_seedstocking);
		feedMgmtButton = (Button)findViewById(R.id.btn_feedmgmt);
		healthMgmtButton = (Button)findViewById(R.id.btn_healthmgmt);
		waterQualityButton = (Button)findViewById(R.id.btn_waterquality);
		harvestingButton = (Button)findViewById(R.id.btn_harvesting);
		updateCancelButton = (Button)findViewById(R.id.btn_updatecancel);
		updateSaveButton = (Button)findViewById(R.id.btn_updatesave);
		
		//Setting up against the current survey record
		survey = getApp().getSurvey();
		
		//Setting up the buttons and callbacks
		setupButtons();	
		//No section is opened automatically on start
		pendingWbQualityStart = false;
		
	}

	/**
	 * Runs on each start, including returns from section screens, but opens a section only while
	 * the pending flag is set.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		
		if (pendingWbQualityStart) {
			openSection(ActivityType.WATERBODY_QUALITY);
			pendingWbQualityStart = false;
		}

	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}	
	
}
