/*
 * Records one manuring activity for the current survey: a yes/no answer, a date, six organic and
 * inorganic quantities and a photo, all held in the survey's ManuringRecord. onCreate binds the
 * views, setupViews wires the listeners, initState snapshots the record's answer, date and photo
 * name, and restoreForm refills the form when the survey already has manuring data. The answer,
 * date and photo are written to the record as soon as they change. Continue validates the form and
 * writes the quantities, while cancel restores the snapshot. The photo comes back through
 * onActivityResult with request code 1 and is stamped with header and footer text.
 */
package com.tormevik.fisherieswbmanagement;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PFWBMgmtManuringActivity extends WaterBodyBaseActivity implements
		android.view.View.OnClickListener {
	private TextView titleText;
	private RadioGroup manuringGroup;
	private RadioButton yesRadio;
	private RadioButton noRadio;
	private LinearLayout infoLayout;
	private EditText cattleDungField;
	private EditText poultryManureField;
	private EditText othersOrganicField;
	private EditText sspField;
	private EditText ureaField;
	private EditText othersInorganicField;
	private Button dateButton;
	private Button cancelButton;
	private Button continueButton;
	private ImageView manuringPhoto;
	/**
	 * True once a date is picked or loaded from an existing record; validation for "yes" requires
	 * it, because initState only displays today's date without storing it.
	 */
	private boolean dateSet;
	private ManuringRecord manuringRecord;
	// The answer, date and photo name that the record held when the screen opened.
	private boolean openedManuring;
	private Date openedDate;
	private String openedPhoto;
	private android.app.DatePickerDialog.OnDateSetListener dateSetListener;
	/**
	 * The date when the screen opens, shown on the date button as the default.
	 */
	Date date;

	public PFWBMgmtManuringActivity() {
		dateSetListener = new ManuringDateSetListener(this);
	}

	private void setupViews() {
		if (getApp().getLanguage() == Language.HINDI) {
			Typeface font = Typeface.createFromAsset(getAssets(),
					"fonts/mangal.ttf");
			continueButton.setTypeface(font, Typeface.BOLD);
			cancelButton.setTypeface(font, Typeface.BOLD);
		}
		cancelButton.setOnClickListener(this);
		continueButton.setOnClickListener(this);
		dateButton.setOnClickListener(this);
		manuringPhoto.setOnClickListener(this);
		manuringGroup
				.setOnCheckedChangeListener(new ManuringRadioListener(this));
		// The quantity fields stay hidden until "yes" is chosen.
		infoLayout.setVisibility(View.GONE);
	}

	/**
	 * A null intent, or one with no extras, is handled as a capture written directly to photoFile,
	 * and it is saved only if processing succeeds. Otherwise the "data" bitmap is the fallback when
	 * gallery processing fails, and the photo is saved either way. Both paths target 1024x1024.
	 */
	private void handlePhotoResult(Intent data) {
		// The file and both stamped lines are built before either branch; the header carries the
		// water body id and activity type, and the footer carries the survey date and user name.
		File photoFile = createPhotoFile();
		String headerLine = "WB ID: " + survey.getWaterBodyId() + ", "
				+ getApp().getActivityType().toString();
		String footerLine = survey.getDateString() + ", " + "User: " + survey.getUserName();
		try {
			if (data == null || data.getExtras() == null) {
				if (photoCapture.savePhotoWithConfig(photoFile, 1024, 1024,
						headerLine, footerLine))
					onPhotoSaved(photoFile, headerLine, footerLine);
				else
					Toast.makeText(this,
							(getResources()).getString(R.string.photoerror1),
							Toast.LENGTH_SHORT).show();
			} else {
				Bundle extras = data.getExtras();
				Bitmap thumbnailBitmap = (Bitmap) extras.get("data");
				if (!photoCapture.processGalleryPhotoWithConfig(photoFile,
						1024, 1024, headerLine, footerLine))
					photoCapture.saveBitmap(thumbnailBitmap, photoFile);
				onPhotoSaved(photoFile, headerLine, footerLine);
			}
		} catch (Exception e) {
			Toast.makeText(this,
					(getResources()).getString(R.string.photoerror2), Toast.LENGTH_SHORT).show();
			logger.logEntry("Manuring Activity",
					"Exception on processing Photo Activity result" + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Stores only the file name in the record, not the path; loadPhoto rebuilds the file with
	 * getFileInPhotoDir.
	 */
	private void onPhotoSaved(File photoFile, String headerLine, String footerLine) {
		manuringRecord.setPhoto(photoFile.getName());
		displayImage(photoFile);
		continueButton.setEnabled(true);
	}

	/**
	 * Reads the date currently on the button in the same dd/MM/yyyy format that showDate writes;
	 * if parsing fails, the calendar gets the current time instead.
	 */
	private void parseDateInto(Calendar c) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
		String currentDateStr = (String) dateButton.getText();
		Date currentdate = new Date();
		try {
			currentdate = sdf.parse(currentDateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		c.setTime(currentdate);
	}

	/**
	 * Both branches finish the activity, except an invalid continue, which plays an error tone,
	 * shows the collected messages and stays on screen.
	 */
	void saveManuring(boolean proceed) {
		if (proceed) {
			if (!validateForm()) {
				getApp().playErrorTone();
				Toast.makeText(this, validationMessage, Toast.LENGTH_SHORT).show();
				return;
			}
			logger.logEntry("Manuring Activity",
					"The data is valid for Manuring Update. Saving and Continuing");
			saveValues();
			// RESULT_OK tells the caller the record was saved, while the cancel branch reports
			// RESULT_CANCELED.
			setResult(RESULT_OK);
			getApp().playAlertTone();
		} else {
			// In edit mode, cancelling keeps the stored record. Only a new entry's photo, or one
			// taken for a stored record that had none, is deleted. The answer, date and photo name
			// were written as they changed, so the opened ones are put back.
			if (!survey.isManuring() || openedPhoto.isEmpty())
				manuringRecord.deletePhoto();
			manuringRecord.setManuring(openedManuring);
			manuringRecord.setDate(openedDate);
			manuringRecord.setPhoto(openedPhoto);
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	/**
	 * Must run after survey is set in onCreate; the opened fields captured here are what a cancel
	 * puts back.
	 */
	private void initState() {
		manuringRecord = survey.getManuringRecord();
		openedManuring = manuringRecord.isManuring();
		openedDate = manuringRecord.getDate();
		openedPhoto = manuringRecord.getPhoto();
		date = Calendar.getInstance().getTime();
		// Placeholder base name; onActivityResult switches it to "Manuring" before handling a
		// photo.
		photoBaseName = "Photo1";
		validationMessage = "";
		photoSaved = false;
		photoCapture = new PhotoManager(this, logger);
		imageFormat = 1;
		photoView = null;
		dateSet = false;
		// Displays today's date without saving it to the record or setting dateSet.
		showDate(date, false);
	}

	private void onContinue() {
		saveManuring(true);
	}

	/**
	 * Refills only when the survey already holds manuring data; otherwise the form keeps its blank
	 * defaults. The group's listener is already attached, so checking a button here notifies it.
	 */
	private void restoreForm() {
		if (survey.isManuring()) {
			if (manuringRecord.isManuring()) {
				yesRadio.setChecked(true);
				loadPhoto();
				// Double.toString always shows a decimal part, so a stored 3 appears as "3.0".
				cattleDungField.setText(Double.toString(manuringRecord.getCattleDung()));
				poultryManureField
						.setText(Double.toString(manuringRecord.getPoultryManure()));
				othersOrganicField.setText(Double.toString(manuringRecord.getOrganicOthers()));
				sspField.setText(Double.toString(manuringRecord.getSsp()));
				ureaField.setText(Double.toString(manuringRecord.getUrea()));
				othersInorganicField
						.setText(Double.toString(manuringRecord.getInOrganicOthers()));
			} else {
				noRadio.setChecked(true);
			}
		}
	}

	/**
	 * Besides the photo, it restores the stored date and sets dateSet, so a saved "yes" entry
	 * passes validation without picking the date again.
	 */
	private void loadPhoto() {
		showDate(manuringRecord.getDate(), false);
		dateSet = true;
		String photoName = manuringRecord.getPhoto();
		// A missing name, or a file no longer on disk, leaves the image view unchanged.
		if (photoName != null && !photoName.isEmpty()) {
			File photoFile = getFileInPhotoDir(photoName);
			if (photoFile != null && photoFile.exists())
				displayImage(photoFile, manuringPhoto);
		}
	}

	private void saveValues() {
		// Quantities are written only for "yes". For "no", values already in the record are left
		// as they are. validateForm has checked that each quantity parses as a double.
		if (manuringGroup.getCheckedRadioButtonId() == R.id.rad_manuringyes) {
			manuringRecord.setCattleDung(Double.parseDouble(cattleDungField
					.getText().toString()));
			manuringRecord.setPoultryManure(Double
					.parseDouble(poultryManureField.getText().toString()));
			manuringRecord.setOrganicOthers(Double
					.parseDouble(othersOrganicField.getText().toString()));
			manuringRecord.setSsp(Double.parseDouble(sspField.getText()
					.toString()));
			manuringRecord.setUrea(Double.parseDouble(ureaField.getText().toString()));
			manuringRecord.setInOrganicOthers(Double
					.parseDouble(othersInorganicField.getText().toString()));
		}
		// Set for both answers; this survey flag is what restoreForm and the cancel branch test
		// later.
		survey.setManuring(true);
	}

	/**
	 * With no answer selected, the "yes" checks are skipped and only the selection message is
	 * returned. For "yes", each failed check appends its own message, so two non-numeric
	 * quantities add the same entryerror10 text twice.
	 */
	private boolean validateForm() {
		boolean valid = true;
		validationMessage = "";
		if (manuringGroup.getCheckedRadioButtonId() == -1) {
			valid = false;
			validationMessage += "Select the option for the Manuring Activity.\n";
			validationMessage += getResources().getString(R.string.entryerror1);
		}
		if (valid
				&& manuringGroup.getCheckedRadioButtonId() == R.id.rad_manuringyes) {
			if (!dateSet) {
				valid = false;
				validationMessage += "Date is not set for Manuring Activity.\n";
				validationMessage += getResources().getString(R.string.entryerror2);
			}
			if (!isNumber(cattleDungField.getText())) {
				valid = false;
				validationMessage += getResources().getString(R.string.entryerror10);
			}
			if (!isNumber(poultryManureField.getText())) {
				valid = false;
				validationMessage += getResources().getString(R.string.entryerror10);
			}
			if (!isNumber(othersOrganicField.getText())) {
				valid = false;
				validationMessage += getResources().getString(R.string.entryerror10);
			}
			if (!isNumber(sspField.getText())) {
				valid = false;
				validationMessage += getResources().getString(R.string.entryerror10);
			}
			if (!isNumber(ureaField.getText())) {
				valid = false;
				validationMessage += getResources().getString(R.string.entryerror10);
			}
			if (!isNumber(othersInorganicField.getText())) {
				valid = false;
				validationMessage += getResources().getString(R.string.entryerror10);
			}
		}
		return valid;
	}

	private void confirmCancel() {
		showConfirmDialog(getString(R.string.alert_cancel),
				getString(R.string.yes), getString(R.string.no));
	}

	/**
	 * The parameter is not read; the group's checked id decides. Either answer enables continue,
	 * so "no" needs no photo.
	 */
	protected void onManuringChanged(int checkedId) {
		if (manuringGroup.getCheckedRadioButtonId() == R.id.rad_manuringno) {
			manuringRecord.setManuring(false);
			infoLayout.setVisibility(View.GONE);
		} else if (manuringGroup.getCheckedRadioButtonId() == R.id.rad_manuringyes) {
			manuringRecord.setManuring(true);
			infoLayout.setVisibility(View.VISIBLE);
		}
		continueButton.setEnabled(true);
		photoSaved = true;
	}

	public void showConfirmDialog(String msg, String yes, String no) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setCancelable(false);
		builder.setPositiveButton(yes, new ManuringYesListener(this, yes));
		builder.setNegativeButton(no, new ManuringNoListener(this, no));
		builder.create();
		builder.show();
	}

	/**
	 * With saveDate false only the button text changes; true also writes the date to the record
	 * and sets dateSet.
	 */
	protected void showDate(Date day, boolean saveDate) {
		if (saveDate) {
			manuringRecord.setDate(day);
			dateSet = true;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
		dateButton.setText(sdf.format(day));
	}

	/**
	 * Results for any other request code, or any non-OK result, are ignored, so a cancelled camera
	 * leaves the current photo in place.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		default:
			break;

		// Request code 1 matches startCameraIntent(this, 1). Only RESULT_OK is processed.
		case 1:
			if (resultCode == RESULT_OK) {
				// Points the shared photo fields at this screen's image view and the "Manuring"
				// base name before the result is handled.
				photoView = manuringPhoto;
				photoBaseName = "Manuring";
				handlePhotoResult(data);
			}
			break;
		}
	}

	public void onBackPressed() {
		confirmCancel();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;

		case R.id.btn_manuringdate:
			// Id 0 is the case that onCreateDialog builds as the date picker.
			showDialog(0);
			break;

		case R.id.iv_manuringphoto:
			getApp().playSuccessTone();
			// Request code 1 is the one that onActivityResult handles.
			photoCapture.startCameraIntent(this, 1);
			break;

		case R.id.btn_manuringcont:
			onContinue();
			break;

		case R.id.btn_manuringcancel:
			confirmCancel();
			break;
		}
	}

	/**
	 * Views must be bound before setupViews, and survey must be fetched before initState reads its
	 * record; setupViews hides the quantities, so they show only once "yes" is checked.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_pfwbmgmt_manuring);
		getWindow()
				.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.mspace_titlebar);
		titleText = (TextView) findViewById(R.id.tv_titlebar);
		titleText.setText(getApp().getWaterbodyId() + " : "
				+ getApp().getActivityType().toString());
		cancelButton = (Button) findViewById(R.id.btn_manuringcancel);
		continueButton = (Button) findViewById(R.id.btn_manuringcont);
		manuringGroup = (RadioGroup) findViewById(R.id.rg_manuring);
		yesRadio = (RadioButton) findViewById(R.id.rad_manuringyes);
		noRadio = (RadioButton) findViewById(R.id.rad_manuringno);
		infoLayout = (LinearLayout) findViewById(R.id.ll_manuringinfo);
		cattleDungField = (EditText) findViewById(R.id.et_manocattledung);
		poultryManureField = (EditText) findViewById(R.id.et_manopoultrymanure);
		othersOrganicField = (EditText) findViewById(R.id.et_manoothers);
		sspField = (EditText) findViewById(R.id.et_maniossp);
		ureaField = (EditText) findViewById(R.id.et_maniourea);
		othersInorganicField = (EditText) findViewById(R.id.et_manioothers);
		dateButton = (Button) findViewById(R.id.btn_manuringdate);
		manuringPhoto = (ImageView) findViewById(R.id.iv_manuringphoto);
		survey = getApp().getSurvey();
		setupViews();
		initState();
		restoreForm();
	}

	/**
	 * Managed dialogs are created once per id and then reused by showDialog, so the starting date
	 * comes from the button text only at the first open.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		default:
			break;

		case 0:
			DatePickerDialog datePickerDialog = null;
			Calendar c = Calendar.getInstance();
			parseDateInto(c);
			// MONTH is zero-based, as DatePickerDialog expects.
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			datePickerDialog = new DatePickerDialog(this, dateSetListener,
					year, month, day);
			dialog = datePickerDialog;
			long now = (new Date()).getTime();
			// Caps the picker at the current moment so that future dates cannot be chosen.
			datePickerDialog.getDatePicker().setMaxDate(now);
			break;
		}
		return dialog;
	}

}
