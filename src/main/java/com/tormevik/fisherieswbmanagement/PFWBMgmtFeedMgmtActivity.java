/*
 * Screen for the feed-management part of a water body survey: a yes/no answer and, for yes, a feed
 * quantity, the feed sources with their rates, a date and a photo. onCreate binds the views and
 * takes the survey; setupViews wires the listeners and hides the detail rows; initFromRecord takes
 * the survey's FeedRecord and keeps a copy of its answer, date and photo name; loadExistingData
 * refills the form when the survey already holds feed management. Continue validates, copies the
 * fields into the record and returns RESULT_OK. Cancel, once confirmed, restores the kept answer,
 * date and photo name and returns RESULT_CANCELED. Photos come back through onActivityResult with
 * request code 1.
 */
package com.tormevik.fisherieswbmanagement;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PFWBMgmtFeedMgmtActivity extends WaterBodyBaseActivity implements
		View.OnClickListener {

	/**
	 * Time the screen opened. It is shown on the date button at start but is not written to the
	 * record.
	 */
	Date currentDate;
	/**
	 * True once a date has been picked or loaded from a saved record; validateInput requires it
	 * for a yes answer.
	 */
	private boolean dateSelected;
	private FeedRecord feedRecord;
	// The answer, date and photo name that the record held when the screen opened.
	private boolean openedFeedMgmt;
	private Date openedDate;
	private String openedPhoto;

	private Button cancelButton;
	private Button continueButton;
	private RadioGroup feedRadioGroup;
	private RadioButton yesRadio;
	private RadioButton noRadio;
	private LinearLayout infoLayout;
	private EditText feedingQty;
	private CheckBox withinCheck;
	private TableRow withinRow;
	private EditText withinRate;
	private CheckBox outsideCheck;
	private TableRow outsideRow;
	private EditText outsideRate;
	private CheckBox selfCheck;

	private Button dateButton;
	private ImageView feedMgmtPhoto;

	private TextView titleView;

	private void setupViews() {
		// Use the Hindi font for the buttons
		if (getApp().getLanguage() == Language.HINDI) {
			Typeface hindiFont = Typeface.createFromAsset(getAssets(),
					"fonts/mangal.ttf");
			continueButton.setTypeface(hindiFont, Typeface.BOLD);
			cancelButton.setTypeface(hindiFont, Typeface.BOLD);
		}

		cancelButton.setOnClickListener(this);
		continueButton.setOnClickListener(this);

		withinCheck.setOnClickListener(this);
		outsideCheck.setOnClickListener(this);
		selfCheck.setOnClickListener(this);

		dateButton.setOnClickListener(this);
		feedMgmtPhoto.setOnClickListener(this);
		feedRadioGroup
				.setOnCheckedChangeListener(new FeedMgmtCheckedListener(this));

		// Set the layout infos
		infoLayout.setVisibility(View.GONE);
		withinRow.setVisibility(View.GONE);
		outsideRow.setVisibility(View.GONE);

		feedingQty.requestFocus();

	}

	private void handlePhotoResult(Intent data) {

		File photoFile = createPhotoFile();

		// Header and footer text that PhotoManager draws onto the saved image, built from the
		// survey id, activity type, survey date and user name.
		String headerLine = "WB ID: " + survey.getWaterBodyId() + ", "
				+ getApp().getActivityType().toString();
		String footerLine = survey.getDateString() + ", " + "User: " + survey.getUserName();

		try {
			if (data == null || data.getExtras() == null) {
				// With no Intent data or no extras, the camera result is saved through
				// savePhotoWithConfig.
				// Otherwise the gallery path is tried first, with the extras bitmap as the
				// fallback.
				if (photoCapture.savePhotoWithConfig(photoFile, 1024, 1024,
						headerLine, footerLine)) {
					onPhotoSaved(photoFile, headerLine, footerLine);
				} else {
					Toast.makeText(this,
							getResources().getString(R.string.photoerror1),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Bitmap photo = (Bitmap) data.getExtras().get("data"); // may be
																		// null
																		// in
																		// some
																		// devices
				if (!photoCapture.processGalleryPhotoWithConfig(photoFile, 1024,
						1024, headerLine, footerLine)) {
					// Fallback when gallery processing reports failure. Its outcome is not
					// checked, so onPhotoSaved below runs as long as nothing throws.
					photoCapture.saveBitmap(photo, photoFile);
				}
				onPhotoSaved(photoFile, headerLine, footerLine);
			}
		} catch (Exception e) {
			// Any exception, including missing extras, ends in a toast and a log entry. onPhotoSaved
			// is then not reached, so the record's photo name is left unchanged.
			Toast.makeText(this,
					getResources().getString(R.string.photoerror2),
					Toast.LENGTH_SHORT).show();
			logger.logEntry("Feed Management Activity",
					"Exception on processing Photo Activity result"
							+ e.toString());
			e.printStackTrace();
		}

	}

	/**
	 * Only the file name, not the full path, is stored in the record. Continue is enabled so the
	 * user can move on once a photo exists.
	 */
	private void onPhotoSaved(File photoFile, String headerLine, String footerLine) {
		feedRecord.setFeedMgmtPhoto(photoFile.getName());
		displayImage(photoFile);
		continueButton.setEnabled(true);
	}

	/**
	 * Reads the date button's dd/MM/yyyy text back into the calendar, so the picker opens on the
	 * date shown. If the text does not parse, the current time is used instead.
	 */
	private void setCalendarFromDate(Calendar calendar) {

		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy",
				Locale.ENGLISH);
		String dateText = (String) dateButton.getText();
		Date collectionDate = new Date();

		try {
			collectionDate = formatter.parse(dateText);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		calendar.setTime(collectionDate);

	}

	/**
	 * success=true validates and saves, and stays on screen if validation fails. success=false
	 * rolls back the live changes to the record. Both paths that get past validation set a result
	 * and finish.
	 */
	void finishWithResult(boolean success) {

		if (success) {
			// validateInput leaves its accumulated messages in validationMessage, and they are shown
			// here as the toast.
			if (!validateInput()) {
				getApp().playErrorTone();
				Toast.makeText(this, validationMessage, Toast.LENGTH_SHORT).show();

				return;
			}

			logger.logEntry("Feed Management Activity",
					"The data is valid for FeedMgmt Update. Saving and Continuing");

			saveFields();

			// Return parent activity with the result code
			setResult(Activity.RESULT_OK);
			getApp().playAlertTone();

		} else {

			// deletePhoto runs only when cancelling a new record, or a record being edited that
			// had no photo. The answer, date and photo name that the screen opened with are put
			// back.
			if (!survey.isFeedManagement() || openedPhoto.isEmpty()) {
				feedRecord.deletePhoto();
			}
			// These three values are the only ones written to the record before saving: the answer
			// by onFeedChoiceChanged, the date by setDate and the photo name by onPhotoSaved. The
			// other fields are written only in saveFields, so they need no rollback.
			feedRecord.setFeedMgmt(openedFeedMgmt);
			feedRecord.setFeedMgmtDate(openedDate);
			feedRecord.setFeedMgmtPhoto(openedPhoto);

			setResult(Activity.RESULT_CANCELED);
		}

		// Finish activity
		finish();

	}

	/**
	 * Must run after survey is set. It also fills base-class fields (photo base name,
	 * PhotoManager, view) that the photo flow uses later.
	 */
	private void initFromRecord() {

		feedRecord = survey.getFeedRecord();
		openedFeedMgmt = feedRecord.isFeedMgmt();
		openedDate = feedRecord.getFeedMgmtDate();
		openedPhoto = feedRecord.getFeedMgmtPhoto();
		currentDate = Calendar.getInstance().getTime();
		photoBaseName = "Photo1";
		validationMessage = "";
		photoSaved = false;
		photoCapture = new PhotoManager(this, logger);
		imageFormat = 1;
		photoView = null;
		dateSelected = false;

		// buttonClick=false only shows today's date. It leaves the record and dateSelected alone,
		// so a yes answer still needs an explicit pick.
		setDate(currentDate, false);
	}

	private void toggleWithinRow() {
		if (withinCheck.isChecked())
			withinRow.setVisibility(View.VISIBLE);
		else
			withinRow.setVisibility(View.GONE);
	}

	private void toggleOutsideRow() {
		if (outsideCheck.isChecked())
			outsideRow.setVisibility(View.VISIBLE);
		else
			outsideRow.setVisibility(View.GONE);
	}

	private void onSelfToggled() {
		selfCheck.isChecked();
	}

	private void onContinue() {
		finishWithResult(true);
	}

	private void loadExistingData() {
		// When the survey has no saved feed management, the form stays as setupViews left it: no
		// radio checked and details hidden.
		if (survey.isFeedManagement() == false) { // Not editing
			// Nothing extra to do here.
		} else {

			if (feedRecord.isFeedMgmt()) {

				yesRadio.setChecked(true);

				// Loads the saved date and photo. It runs only for yes records, since no records
				// have no details.
				loadExistingPhoto();

				// Populate the other fields as read from record
				feedingQty.setText(Double.toString(feedRecord
						.getFeedQuantityApplied()));
				withinCheck.setChecked(feedRecord.isWithinVillage());
				outsideCheck.setChecked(feedRecord.isOutsideVillage());
				selfCheck.setChecked(feedRecord.isFeedSelfPrepared());

				// Set the visibility
				if (feedRecord.isWithinVillage()) {
					withinRow.setVisibility(View.VISIBLE);
					withinRate
							.setText(Double.toString(feedRecord
									.getWithinFeedRate()));
				} else {
					withinRow.setVisibility(View.GONE);
				}

				if (feedRecord.isOutsideVillage()) {
					outsideRow.setVisibility(View.VISIBLE);
					outsideRate.setText(Double.toString(feedRecord
							.getOutsideFeedRate()));
				} else {
					outsideRow.setVisibility(View.GONE);
				}

			} else {
				noRadio.setChecked(true);

			}
		}
	}

	private void loadExistingPhoto() {
		// Populate the existing ones
		setDate(feedRecord.getFeedMgmtDate(), false);
		// A previously saved record is being loaded, so its date counts as
		// selected.
		dateSelected = true;

		String photoID = feedRecord.getFeedMgmtPhoto();
		// A null or empty photo name, or a file missing from the photo directory, leaves the image
		// view unchanged without an error.
		if (photoID != null && !photoID.isEmpty()) {
			File photoRecord = getFileInPhotoDir(photoID);

			if (photoRecord != null && photoRecord.exists()) {
				displayImage(photoRecord, feedMgmtPhoto);
			}
		}
	}

	private void saveFields() {

		// Copy the entered feed data
		if (feedRadioGroup.getCheckedRadioButtonId() == R.id.rad_feedmgmtyes) {
			// validateInput has already ensured this field reads as a number.
			feedRecord.setFeedQuantityApplied(Double.parseDouble(feedingQty
					.getText().toString()));
			feedRecord.setWithinVillage(withinCheck.isChecked());
			feedRecord.setOutsideVillage(outsideCheck.isChecked());
			feedRecord.setFeedSelfPrepared(selfCheck.isChecked());

			if (!selfCheck.isChecked()) {
				if (withinCheck.isChecked())
					feedRecord.setWithinFeedRate(Double.parseDouble(withinRate
							.getText().toString()));
				if (outsideCheck.isChecked())
					feedRecord.setOutsideFeedRate(Double
							.parseDouble(outsideRate.getText().toString()));
			}
		}
		// Mark that survey record is saved
		survey.setFeedManagement(true);
	}

	/**
	 * Collects every failing rule into validationMessage rather than stopping at the first. For
	 * example, a yes answer with no date and a blank quantity yields entryerror2 followed by
	 * entryerror4. The rate checks are skipped for self-prepared feed, matching what saveFields
	 * writes.
	 */
	private boolean validateInput() {
		boolean valid = true;

		validationMessage = "";

		// -1 is RadioGroup's value for no selection.
		if (feedRadioGroup.getCheckedRadioButtonId() == -1) {
			validationMessage += getResources().getString(R.string.entryerror1);
			valid = false;
		}

		if (valid
				&& (feedRadioGroup.getCheckedRadioButtonId() == R.id.rad_feedmgmtyes)) {
			if (!dateSelected) {
				validationMessage += getResources().getString(R.string.entryerror2);
				valid = false;
			}
			if (!isNumber(feedingQty.getText())) {
				validationMessage += getResources().getString(R.string.entryerror4);
				valid = false;
			}
			if (!selfCheck.isChecked()) {
				if (withinCheck.isChecked() && !isNumber(withinRate.getText())) {
					validationMessage += getResources()
							.getString(R.string.entryerror4);
					valid = false;
				}
				if (outsideCheck.isChecked()
						&& !isNumber(outsideRate.getText())) {
					validationMessage += getResources()
							.getString(R.string.entryerror4);
					valid = false;
				}
			}
		}

		return valid;
	}

	private void confirmCancel() {
		showConfirmDialog(getString(R.string.alert_cancel),
				getString(R.string.yes), getString(R.string.no));
	}

	/**
	 * Reads the group's current selection rather than the passed id. The answer is written to the
	 * record at once, which is why cancel restores it. Continue is enabled for either choice.
	 */
	protected void onFeedChoiceChanged(int radButtonId) {
		if (feedRadioGroup.getCheckedRadioButtonId() == R.id.rad_feedmgmtno) {
			feedRecord.setFeedMgmt(false);
			infoLayout.setVisibility(View.GONE);
		} else if (feedRadioGroup.getCheckedRadioButtonId() == R.id.rad_feedmgmtyes) {
			feedRecord.setFeedMgmt(true);
			infoLayout.setVisibility(View.VISIBLE);
		}
		continueButton.setEnabled(true);
		photoSaved = true;
	}

	public void showConfirmDialog(String confirmMsg, String yesLabel,
			String noLabel) {
		// 1. Instantiate an AlertDialog.Builder with its constructor
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// 2. Chain together various setter methods to set the dialog
		// characteristics
		builder.setMessage(confirmMsg);
		builder.setCancelable(false);

		builder.setPositiveButton(yesLabel, new FeedMgmtYesListener(this,
				yesLabel));
		builder.setNegativeButton(noLabel,
				new FeedMgmtNoListener(this, noLabel));

		// 3. Create the AlertDialog
		builder.create();

		// 4. show it
		builder.show();
	}

	/**
	 * buttonClick=true, from the picker, stores the date in the record and marks it selected.
	 * buttonClick=false only updates the button text.
	 */
	protected void setDate(Date selectedDate, boolean buttonClick) {
		if (buttonClick) {
			feedRecord.setFeedMgmtDate(selectedDate);
			dateSelected = true;
		}

		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy",
				Locale.ENGLISH);
		dateButton.setText(dateFormat.format(selectedDate));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 1:

			if (resultCode == Activity.RESULT_OK) {
				// photoView and photoBaseName are set before handlePhotoResult so the base-class
				// photo helpers target the feed image. Non-OK camera results are ignored and the
				// record keeps its photo.
				photoView = feedMgmtPhoto;
				photoBaseName = "FeedMgmt";
				handlePhotoResult(data);
			}

			break;

		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		confirmCancel();
	}

	/**
	 * Given to the DatePickerDialog built in onCreateDialog for id 0.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DateSetListener(this);

	@Override
	public void onClick(View v) {
		// Do handle the click events
		switch (v.getId()) {
		case R.id.btn_feedmgmtdate:
			// Android builds the dialog for id 0 only on first use and then reuses it, so the
			// start date read from the button is taken that first time only.
			showDialog(0);
			break;
		case R.id.iv_feedmgmtphoto:
			getApp().playSuccessTone();
			// Start the Photo capture
			photoCapture.startCameraIntent(this, 1);

			break;
		case R.id.cb_fswithin:
			toggleWithinRow();
			break;
		case R.id.cb_fsoutside:
			toggleOutsideRow();
			break;
		case R.id.cb_fsself:
			onSelfToggled();
			break;

		case R.id.btn_feedmgmtcont:
			onContinue();
			break;
		case R.id.btn_feedmgmtcancel:
			confirmCancel();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_pfwbmgmt_feed_mgmt);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.mspace_titlebar);
		titleView = (TextView) findViewById(R.id.tv_titlebar);
		titleView.setText(getApp().getWaterbodyId() + " : "
				+ getApp().getActivityType().toString());

		cancelButton = (Button) findViewById(R.id.btn_feedmgmtcancel);
		continueButton = (Button) findViewById(R.id.btn_feedmgmtcont);
		feedRadioGroup = (RadioGroup) findViewById(R.id.rg_feedmgmt);
		yesRadio = (RadioButton) findViewById(R.id.rad_feedmgmtyes);
		noRadio = (RadioButton) findViewById(R.id.rad_feedmgmtno);
		infoLayout = (LinearLayout) findViewById(R.id.ll_feedmgmtinfo);
		feedingQty = (EditText) findViewById(R.id.et_feedingqty);
		withinCheck = (CheckBox) findViewById(R.id.cb_fswithin);
		withinRow = (TableRow) findViewById(R.id.tr_fswithin);
		withinRate = (EditText) findViewById(R.id.et_fswithin);
		outsideCheck = (CheckBox) findViewById(R.id.cb_fsoutside);
		outsideRow = (TableRow) findViewById(R.id.tr_fsoutside);
		outsideRate = (EditText) findViewById(R.id.et_fsoutside);
		selfCheck = (CheckBox) findViewById(R.id.cb_fsself);

		dateButton = (Button) findViewById(R.id.btn_feedmgmtdate);
		feedMgmtPhoto = (ImageView) findViewById(R.id.iv_feedmgmtphoto);

		// survey must be set before initFromRecord, which reads the feed record from it, and
		// before any photo result uses it.
		survey = getApp().getSurvey(); // Require for WaterBodyBaseActivity

		setupViews();

		// setupViews runs first so the hidden rows and listeners are in place. initFromRecord must
		// then come before loadExistingData, which uses feedRecord.
		initFromRecord();
		loadExistingData();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Ids other than 0 return null.
		Dialog dialogBox = null;
		switch (id) {
		case 0:
			Calendar calendar = Calendar.getInstance();
			setCalendarFromDate(calendar);
			// Calendar months are zero-based, as DatePickerDialog expects, so the month is passed
			// through unchanged.
			dialogBox = new DatePickerDialog(this, dateSetListener,
					calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			((DatePickerDialog) dialogBox).getDatePicker().setMaxDate(
					new Date().getTime());// Only past or current dates can be
											// picked
			break;

		default:
			break;
		}
		return dialogBox;
	}

}
