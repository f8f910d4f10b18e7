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
import android.widget.ImageView;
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

/**
 * Screen for six water body maintenance works. Each has a Yes/No answer, and a Yes also has a date
 * and a photo. Answers, dates and photo file names go into the survey's quality record.
 */
public class PFWBMgmtWBQActivity extends WaterBodyBaseActivity implements View.OnClickListener {

	private Button cancelButton;
	private Button continueButton;
	private TextView titleView;

	private RadioGroup weedingGroup;
	private RadioButton weedingYes;
	private RadioButton weedingNo;
	private TableRow weedingRow;
	private Button weedingDate;
	private ImageView weedingPhoto;
	private boolean weedingDone;

	private RadioGroup desiltingGroup;
	private RadioButton desiltingYes;
	private RadioButton desiltingNo;
	private TableRow desiltingRow;
	private Button desiltingDate;
	private ImageView desiltingPhoto;
	private boolean desiltingDone;

	private RadioGroup deepeningGroup;
	private RadioButton deepeningYes;
	private RadioButton deepeningNo;
	private TableRow deepeningRow;
	private Button deepeningDate;
	private ImageView deepeningPhoto;
	private boolean deepeningDone;

	private RadioGroup levellingGroup;
	private RadioButton levellingYes;
	private RadioButton levellingNo;
	private TableRow levellingRow;
	private Button levellingDate;
	private ImageView levellingPhoto;
	private boolean levellingDone;

	private RadioGroup bundRepairsGroup;
	private RadioButton bundRepairsYes;
	private RadioButton bundRepairsNo;
	private TableRow bundRepairsRow;
	private Button bundRepairsDate;
	private ImageView bundRepairsPhoto;
	private boolean bundRepairsDone;

	private RadioGroup ioRepairsGroup;
	private RadioButton ioRepairsYes;
	private RadioButton ioRepairsNo;
	private TableRow ioRepairsRow;
	private Button ioRepairsDate;
	private ImageView ioRepairsPhoto;
	private boolean ioRepairsDone;

	/**
	 * Set in initState. The group listeners write into it, so it must exist before any radio
	 * button is checked.
	 */
	private ActivityRecord dataStore;
	// Each work's done flag, date and photo name as the record held them when the screen opened.
	private boolean[] openedDone = new boolean[MaintenanceType.values().length];
	private Date[] openedDates = new Date[MaintenanceType.values().length];
	private String[] openedPhotos = new String[MaintenanceType.values().length];

	MaintenanceType currentWork;
	private boolean dirty;

	private DatePickerDialog.OnDateSetListener dateListener = new DateChangeListener(this);

	Date today;

	/**
	 * During the onActivityResult, save the photo returned from the camera activity
	 * 
	 * @param data
	 *            the data returned by the camera activity
	 */
	private void savePhotoResult(Intent data) {
		// Initialize local vars.
		File imagefile = createPhotoFile();
		// Watermark lines.
		String headerLine = "WB ID: " + survey.getWaterBodyId() + ", " + getApp().getActivityType().toString() + ": " + currentWork.toString();
		String footerLine = survey.getDateString() + ", User: " + survey.getUserName();
		try {
			// With no intent or no extras, the photo is read back from the photo file. If that save
			// fails, photoerror1 is shown and the record keeps its old photo name.
			if (data == null || data.getExtras() == null) {
				if (photoCapture.savePhotoWithConfig(imagefile, 1024, 1024, headerLine, footerLine)) {
					onPhotoSaved(imagefile, headerLine, footerLine);
				} else {
					Toast.makeText(this, getResources().getString(R.string.photoerror1), Toast.LENGTH_SHORT).show();
				}
			} else {
				// With an intent, the "data" bitmap is written to the file only when gallery
				// processing fails, and either way the file is recorded. Missing extras throw and
				// are caught below.
				Bitmap cameraBMP = (Bitmap) data.getExtras().get("data");
				if (!photoCapture.processGalleryPhotoWithConfig(imagefile, 1024, 1024, headerLine, footerLine)) {
					photoCapture.saveBitmap(cameraBMP, imagefile);
				}
				onPhotoSaved(imagefile, headerLine, footerLine);
			}
		} catch (Exception e) {
			// Any failure while handling the result leaves the record and continue button
			// unchanged.
			Toast.makeText(this, getResources().getString(R.string.photoerror2), Toast.LENGTH_SHORT).show();
			logger.logEntry("Water Body Quality Activity", "Exception on processing Photo Activity result" + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Called only for kinds already marked done in a saved survey. The stored date is shown
	 * without being written back. A blank name or a missing file leaves the image view as laid
	 * out.
	 */
	private void loadPhotoFor(MaintenanceType kind) {
		/*
		 * Display a saved photo for the specified activity
		 */

		// Show the stored date on the respective Date Button
		setWorkDate(kind, dataStore.getDate(kind), false);

		switch (kind) {
			case WEEDING:
				weedingDone = true;
				break;
			case DESILTING:
				desiltingDone = true;
				break;
			case DEEPENING:
				deepeningDone = true;
				break;
			case LEVELLING:
				levellingDone = true;
				break;
			case BUND_REPAIRS:
				bundRepairsDone = true;
				break;
			case IO_REPAIRS:
				ioRepairsDone = true;
				break;
		}

		// Figure out and load the picture
		String imageLoc = dataStore.getPhoto(kind);

		if (imageLoc != null && !imageLoc.isEmpty()) {
			File imageFile = getFileInPhotoDir(imageLoc);
			if (imageFile != null && imageFile.exists()) {
				switch (kind) {
					case WEEDING:
						displayImage(imageFile, weedingPhoto);
						break;
					case DESILTING:
						displayImage(imageFile, desiltingPhoto);
						break;
					case DEEPENING:
						displayImage(imageFile, deepeningPhoto);
						break;
					case LEVELLING:
						displayImage(imageFile, levellingPhoto);
						break;
					case BUND_REPAIRS:
						displayImage(imageFile, bundRepairsPhoto);
						break;
					case IO_REPAIRS:
						displayImage(imageFile, ioRepairsPhoto);
						break;
				}
			}
		}
	}

	/**
	 * Only the bare file name is stored. loadPhotoFor resolves it again through getFileInPhotoDir.
	 * A saved photo alone does not set the done flag that validation needs.
	 */
	private void onPhotoSaved(File photoFile, String headerLine, String footerLine) {
		// Since the photo is saved, we know the name of the file. So, save it into the report as per current activity
		dataStore.setPhoto(currentWork, photoFile.getName());

		// Display this image in the respective image view
		displayImage(photoFile);
		continueButton.setEnabled(true);
	}

	/**
	 * Seeds the date picker from currentWork's date button, whose text is dd/MM/yyyy as written by
	 * showTodayDates and setWorkDate. Text that fails to parse falls back to the current time.
	 */
	private void readDateInto(Calendar calendarToSet) {
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
		// Kept only if currentWork matches none of the cases below.
		String currentDate = "01/01/2000";
		switch (currentWork) {
			case WEEDING:
				currentDate = (String) weedingDate.getText();
				break;
			case DESILTING:
				currentDate = (String) desiltingDate.getText();
				break;
			case DEEPENING:
				currentDate = (String) deepeningDate.getText();
				break;
			case LEVELLING:
				currentDate = (String) levellingDate.getText();
				break;
			case BUND_REPAIRS:
				currentDate = (String) bundRepairsDate.getText();
				break;
			case IO_REPAIRS:
				currentDate = (String) ioRepairsDate.getText();
				break;
		}
		Date hasDate = new Date();
		try {
			hasDate = formatter.parse(currentDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		calendarToSet.setTime(hasDate);
	}

	/**
	 * On continue, invalid entries keep the activity open and play the error tone. On
	 * cancel, deletePhotos runs only while the survey has never been saved, and the result is
	 * RESULT_CANCELED.
	 */
	void finishEditing(boolean shouldProceed) {
		// The result may either be success or failure
		if (shouldProceed) {
			// Validate the UI data
			if (!validateEntries()) {
				// Entries are invalid: play the error tone
				getApp().playErrorTone();
				// Show what is wrong
				Toast.makeText(this, validationMessage, Toast.LENGTH_SHORT).show();
				return;
			}

			logger.logEntry("Water Body Quality Activity", "The data is valid for Water Body Quality Update. Saving and Continuing");
			// Once the data is validated, mark the survey as saved
			markSaved();
			// Finish up
			setResult(RESULT_OK);
			// Played only after markSaved and RESULT_OK, so the alert tone always means a saved
			// survey.
			getApp().playAlertTone();
		} else {
			if (!survey.isWbQuality()) {
				dataStore.deletePhotos();
			}
			// The flags, dates and photos were written as they changed, so the opened ones are put
			// back, and in a saved record a photo taken for a work that had none is deleted (deletePhotos
			// above has already deleted those of a new record).
			for (MaintenanceType kind : MaintenanceType.values()) {
				if (survey.isWbQuality() && openedPhotos[kind.ordinal()].isEmpty()
						&& !dataStore.getPhoto(kind).isEmpty())
					survey.deletePhoto(dataStore.getPhoto(kind));
				dataStore.setDone(kind, openedDone[kind.ordinal()]);
				dataStore.setDate(kind, openedDates[kind.ordinal()]);
				dataStore.setPhoto(kind, openedPhotos[kind.ordinal()]);
			}
			setResult(RESULT_CANCELED);
		}
		// Close the activity
		finish();
	}

	/**
	 * Every date row starts hidden and appears only when its Yes is checked. The Mangal face is
	 * applied to the two action buttons only for Hindi.
	 */
	private void setupListeners() {
		// If the app language is Hindi, set the Typefaces
		if (getApp().getLanguage() == Language.HINDI) {
			Typeface mangal = Typeface.createFromAsset(getAssets(), "fonts/mangal.ttf");
			continueButton.setTypeface(mangal, Typeface.BOLD);
			cancelButton.setTypeface(mangal, Typeface.BOLD);
		}

		cancelButton.setOnClickListener(this);
		continueButton.setOnClickListener(this);

		// Weeding
		weedingDate.setOnClickListener(this);
		weedingPhoto.setOnClickListener(this);
		weedingGroup.setOnCheckedChangeListener(new WeedingGroupListener(this));
		weedingRow.setVisibility(View.GONE);

		// Desilting
		desiltingDate.setOnClickListener(this);
		desiltingPhoto.setOnClickListener(this);
		desiltingGroup.setOnCheckedChangeListener(new DesiltingGroupListener(this));
		desiltingRow.setVisibility(View.GONE);

		// Deepening
		deepeningDate.setOnClickListener(this);
		deepeningPhoto.setOnClickListener(this);
		deepeningGroup.setOnCheckedChangeListener(new DeepeningGroupListener(this));
		deepeningRow.setVisibility(View.GONE);

		// Levelling
		levellingDate.setOnClickListener(this);
		levellingPhoto.setOnClickListener(this);
		levellingGroup.setOnCheckedChangeListener(new LevellingGroupListener(this));
		levellingRow.setVisibility(View.GONE);

		// Bund Repairs
		bundRepairsDate.setOnClickListener(this);
		bundRepairsPhoto.setOnClickListener(this);
		bundRepairsGroup.setOnCheckedChangeListener(new BundRepairsGroupListener(this));
		bundRepairsRow.setVisibility(View.GONE);

		// Inlet Outlet Repairs
		ioRepairsDate.setOnClickListener(this);
		ioRepairsPhoto.setOnClickListener(this);
		ioRepairsGroup.setOnCheckedChangeListener(new IoRepairsGroupListener(this));
		ioRepairsRow.setVisibility(View.GONE);
	}

	/**
	 * Must run after survey is set and before restoreSelections. All done flags start false, so on
	 * an unsaved survey each Yes needs a date pick. today is captured once here and reused for
	 * every date button.
	 */
	private void initState() {
		dataStore = survey.getQualityRecord();
		for (MaintenanceType kind : MaintenanceType.values()) {
			openedDone[kind.ordinal()] = dataStore.isDone(kind);
			openedDates[kind.ordinal()] = dataStore.getDate(kind);
			openedPhotos[kind.ordinal()] = dataStore.getPhoto(kind);
		}

		currentWork = MaintenanceType.WEEDING;
		dirty = false;
		today = Calendar.getInstance().getTime();
		photoBaseName = "Photo1";
		validationMessage = "";
		photoSaved = false;
		photoCapture = new PhotoManager(this, logger);
		imageFormat = 1;
		photoView = null;

		weedingDone = false;
		desiltingDone = false;
		deepeningDone = false;
		levellingDone = false;
		bundRepairsDone = false;
		ioRepairsDone = false;

		// Set Today's date in the text of the dates of each displayed element
		showTodayDates();
	}

	/**
	 * Uses the same pattern and locale that readDateInto parses. Changing one without the other
	 * makes the picker fall back to the current time.
	 */
	private void showTodayDates() {
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
		weedingDate.setText(formatter.format(today));
		desiltingDate.setText(formatter.format(today));
		deepeningDate.setText(formatter.format(today));
		levellingDate.setText(formatter.format(today));
		bundRepairsDate.setText(formatter.format(today));
		ioRepairsDate.setText(formatter.format(today));
	}

	private void onContinue() {
		// Close out the activity
		finishEditing(true);
	}

	/**
	 * Only a saved survey is restored; otherwise every group starts unanswered. Yes is checked
	 * before loadPhotoFor, so the listener shows the row before the stored date and photo fill it.
	 */
	private void restoreSelections() {
		if (survey.isWbQuality()) {
			if (dataStore.isDone(MaintenanceType.WEEDING)) {
				weedingYes.setChecked(true);
				// This one is already saved. So, load the correct image using the photo filename
				loadPhotoFor(MaintenanceType.WEEDING);
			} else
				weedingNo.setChecked(true);
			if (dataStore.isDone(MaintenanceType.DESILTING)) {
				desiltingYes.setChecked(true);
				// This one is already saved. So, load the correct image using the photo filename
				loadPhotoFor(MaintenanceType.DESILTING);
			} else
				desiltingNo.setChecked(true);
			if (dataStore.isDone(MaintenanceType.DEEPENING)) {
				deepeningYes.setChecked(true);
				// This one is already saved. So, load the correct image using the photo filename
				loadPhotoFor(MaintenanceType.DEEPENING);
			} else
				deepeningNo.setChecked(true);
			if (dataStore.isDone(MaintenanceType.LEVELLING)) {
				levellingYes.setChecked(true);
				// This one is already saved. So, load the correct image using the photo filename
				loadPhotoFor(MaintenanceType.LEVELLING);
			} else
				levellingNo.setChecked(true);
			if (dataStore.isDone(MaintenanceType.BUND_REPAIRS)) {
				bundRepairsYes.setChecked(true);
				// This one is already saved. So, load the correct image using the photo filename
				loadPhotoFor(MaintenanceType.BUND_REPAIRS);
			} else
				bundRepairsNo.setChecked(true);
			if (dataStore.isDone(MaintenanceType.IO_REPAIRS)) {
				ioRepairsYes.setChecked(true);
				// This one is already saved. So, load the correct image using the photo filename
				loadPhotoFor(MaintenanceType.IO_REPAIRS);
			} else
				ioRepairsNo.setChecked(true);
		}
	}

	private void markSaved() {
		// Mark the current survey as saved
		survey.setWbQuality(true);
	}

	/**
	 * Error texts are appended to validationMessage, which finishEditing shows as the message. It is
	 * reset first, so text from an earlier failed attempt is not shown again.
	 */
	private boolean validateEntries() {
		// Check for illegal conditions, to show error messages
		boolean okToGo = true;
		validationMessage = "";

		// -----------------------------------------------------------
		// NON-BLANK CHECKS
		// -----------------------------------------------------------
		if (weedingGroup.getCheckedRadioButtonId() == -1) {
			validationMessage = validationMessage + getResources().getString(R.string.entryerror1);
			okToGo = false;
		}
		if (desiltingGroup.getCheckedRadioButtonId() == -1) {
			validationMessage = validationMessage + getResources().getString(R.string.entryerror1);
			okToGo = false;
		}
		if (deepeningGroup.getCheckedRadioButtonId() == -1) {
			validationMessage = validationMessage + getResources().getString(R.string.entryerror1);
			okToGo = false;
		}
		if (levellingGroup.getCheckedRadioButtonId() == -1) {
			validationMessage = validationMessage + getResources().getString(R.string.entryerror1);
			okToGo = false;
		}
		if (bundRepairsGroup.getCheckedRadioButtonId() == -1) {
			validationMessage = validationMessage + getResources().getString(R.string.entryerror1);
			okToGo = false;
		}
		if (ioRepairsGroup.getCheckedRadioButtonId() == -1) {
			validationMessage = validationMessage + getResources().getString(R.string.entryerror1);
			okToGo = false;
		}

		// ------------------------------------------------------------------
		// Conditional Mandatory Checks
		// ------------------------------------------------------------------
		if (okToGo) {
			if (weedingGroup.getCheckedRadioButtonId() == R.id.rad_wbqweedingyes) {
				if (!weedingDone) {
					// Activity was not done. So, reject
					validationMessage = validationMessage + getResources().getString(R.string.entryerror2);
					okToGo = false;
				}
			}
			if (desiltingGroup.getCheckedRadioButtonId() == R.id.rad_wbqdesiltingyes) {
				if (!desiltingDone) {
					// Activity was not done. So, reject
					validationMessage = validationMessage + getResources().getString(R.string.entryerror2);
					okToGo = false;
				}
			}
			if (deepeningGroup.getCheckedRadioButtonId() == R.id.rad_wbqdeepeningyes) {
				if (!deepeningDone) {
					// Activity was not done. So, reject
					validationMessage = validationMessage + getResources().getString(R.string.entryerror2);
					okToGo = false;
				}
			}
			if (levellingGroup.getCheckedRadioButtonId() == R.id.rad_wbqlevellingyes) {
				if (!levellingDone) {
					// Activity was not done. So, reject
					validationMessage = validationMessage + getResources().getString(R.string.entryerror2);
					okToGo = false;
				}
			}
			if (bundRepairsGroup.getCheckedRadioButtonId() == R.id.rad_wbqbundrepairsyes) {
				if (!bundRepairsDone) {
					// Activity was not done. So, reject
					validationMessage = validationMessage + getResources().getString(R.string.entryerror2);
					okToGo = false;
				}
			}
			if (ioRepairsGroup.getCheckedRadioButtonId() == R.id.rad_wbqiorepairsyes) {
				if (!ioRepairsDone) {
					// Activity was not done. So, reject
					validationMessage = validationMessage + getResources().getString(R.string.entryerror2);
					okToGo = false;
				}
			}
		}
		return okToGo;
	}

	private void confirmCancel() {
		showConfirmDialog(getString(R.string.alert_cancel), getString(R.string.yes), getString(R.string.no));
	}

	/**
	 * Fires on every change, including restoreSelections' setChecked calls. The int argument is
	 * not read; the group's current selection decides. No hides the date row and clears done in
	 * dataStore, Yes shows it and sets done. dirty reflects only the last group changed, and
	 * continue is enabled either way.
	 */
	protected void onWeedingChanged(int ignored) {
		if (weedingGroup.getCheckedRadioButtonId() == R.id.rad_wbqweedingno) {
			weedingRow.setVisibility(View.GONE);
			dataStore.setDone(MaintenanceType.WEEDING, false);
			dirty = false;
		} else if (weedingGroup.getCheckedRadioButtonId() == R.id.rad_wbqweedingyes) {
			weedingRow.setVisibility(View.VISIBLE);
			dataStore.setDone(MaintenanceType.WEEDING, true);
			dirty = true;
		}
		continueButton.setEnabled(true);
		photoSaved = true;
	}

	/**
	 * shouldProcess false only refreshes the button text, as when a stored date is restored. True
	 * also writes the date into dataStore. Either way the kind's done flag becomes true, which
	 * validateEntries needs for a Yes.
	 */
	protected void setWorkDate(MaintenanceType kind, Date targetDate, boolean shouldProcess) {
		// If the condition is true, then, update the Model
		if (shouldProcess) {
			dataStore.setDate(kind, targetDate);
		}

		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
		switch (kind) {
			case WEEDING:
				weedingDate.setText(formatter.format(targetDate));
				weedingDone = true;
				break;
			case DESILTING:
				desiltingDate.setText(formatter.format(targetDate));
				desiltingDone = true;
				break;
			case DEEPENING:
				deepeningDate.setText(formatter.format(targetDate));
				deepeningDone = true;
				break;
			case LEVELLING:
				levellingDate.setText(formatter.format(targetDate));
				levellingDone = true;
				break;
			case BUND_REPAIRS:
				bundRepairsDate.setText(formatter.format(targetDate));
				bundRepairsDone = true;
				break;
			case IO_REPAIRS:
				ioRepairsDate.setText(formatter.format(targetDate));
				ioRepairsDone = true;
				break;
		}
	}

	/**
	 * setCancelable(false) stops back presses and outside taps from dismissing the dialog, so one
	 * of the two buttons must be pressed.
	 */
	public void showConfirmDialog(String message, String posLabel, String negLabel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(posLabel, new WbqConfirmYesListener(this, posLabel));
		builder.setNegativeButton(negLabel, new WbqConfirmNoListener(this, negLabel));
		builder.create();
		builder.show();
	}

	/**
	 * Same rule as onWeedingChanged, for desilting.
	 */
	protected void onDesiltingChanged(int ignored) {
		if (desiltingGroup.getCheckedRadioButtonId() == R.id.rad_wbqdesiltingno) {
			desiltingRow.setVisibility(View.GONE);
			dataStore.setDone(MaintenanceType.DESILTING, false);
			dirty = false;
		} else if (desiltingGroup.getCheckedRadioButtonId() == R.id.rad_wbqdesiltingyes) {
			desiltingRow.setVisibility(View.VISIBLE);
			dataStore.setDone(MaintenanceType.DESILTING, true);
			dirty = true;
		}
		continueButton.setEnabled(true);
		photoSaved = true;
	}

	/**
	 * Same rule as onWeedingChanged, for deepening.
	 */
	protected void onDeepeningChanged(int ignored) {
		if (deepeningGroup.getCheckedRadioButtonId() == R.id.rad_wbqdeepeningno) {
			deepeningRow.setVisibility(View.GONE);
			dataStore.setDone(MaintenanceType.DEEPENING, false);
			dirty = false;
		} else if (deepeningGroup.getCheckedRadioButtonId() == R.id.rad_wbqdeepeningyes) {
			deepeningRow.setVisibility(View.VISIBLE);
			dataStore.setDone(MaintenanceType.DEEPENING, true);
			dirty = true;
		}
		continueButton.setEnabled(true);
		photoSaved = true;
	}

	/**
	 * Same rule as onWeedingChanged, for levelling.
	 */
	protected void onLevellingChanged(int ignored) {
		if (levellingGroup.getCheckedRadioButtonId() == R.id.rad_wbqlevellingno) {
			levellingRow.setVisibility(View.GONE);
			dataStore.setDone(MaintenanceType.LEVELLING, false);
			dirty = false;
		} else if (levellingGroup.getCheckedRadioButtonId() == R.id.rad_wbqlevellingyes) {
			levellingRow.setVisibility(View.VISIBLE);
			dataStore.setDone(MaintenanceType.LEVELLING, true);
			dirty = true;
		}
		continueButton.setEnabled(true);
		photoSaved = true;
	}

	/**
	 * Same rule as onWeedingChanged, for bund repairs.
	 */
	protected void onBundRepairsChanged(int ignored) {
		if (bundRepairsGroup.getCheckedRadioButtonId() == R.id.rad_wbqbundrepairsno) {
			bundRepairsRow.setVisibility(View.GONE);
			dataStore.setDone(MaintenanceType.BUND_REPAIRS, false);
			dirty = false;
		} else if (bundRepairsGroup.getCheckedRadioButtonId() == R.id.rad_wbqbundrepairsyes) {
			bundRepairsRow.setVisibility(View.VISIBLE);
			dataStore.setDone(MaintenanceType.BUND_REPAIRS, true);
			dirty = true;
		}
		continueButton.setEnabled(true);
		photoSaved = true;
	}

	/**
	 * Same rule as onWeedingChanged, for inlet and outlet repairs.
	 */
	protected void onIoRepairsChanged(int ignored) {
		if (ioRepairsGroup.getCheckedRadioButtonId() == R.id.rad_wbqiorepairsno) {
			ioRepairsRow.setVisibility(View.GONE);
			dataStore.setDone(MaintenanceType.IO_REPAIRS, false);
			dirty = false;
		} else if (ioRepairsGroup.getCheckedRadioButtonId() == R.id.rad_wbqiorepairsyes) {
			ioRepairsRow.setVisibility(View.VISIBLE);
			dataStore.setDone(MaintenanceType.IO_REPAIRS, true);
			dirty = true;
		}
		continueButton.setEnabled(true);
		photoSaved = true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean saveResult = false;
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// The request code is the id of the tapped photo view, which onClick passes to
			// startCameraIntent. It selects the work kind, target view and base file name. Unknown
			// codes and results other than RESULT_OK save nothing.
			switch (requestCode) {
				case R.id.iv_wbqweedingphoto:
					currentWork = MaintenanceType.WEEDING;
					photoView = weedingPhoto;
					photoBaseName = "Weeding";
					saveResult = true;
					break;
				case R.id.iv_wbqdesiltingphoto:
					currentWork = MaintenanceType.DESILTING;
					photoView = desiltingPhoto;
					photoBaseName = "Desilting";
					saveResult = true;
					break;
				case R.id.iv_wbqdeepeningphoto:
					currentWork = MaintenanceType.DEEPENING;
					photoView = deepeningPhoto;
					photoBaseName = "Deepening";
					saveResult = true;
					break;
				case R.id.iv_wbqlevellingphoto:
					currentWork = MaintenanceType.LEVELLING;
					photoView = levellingPhoto;
					photoBaseName = "Levelling";
					saveResult = true;
					break;
				case R.id.iv_wbqbundrepairsphoto:
					currentWork = MaintenanceType.BUND_REPAIRS;
					photoView = bundRepairsPhoto;
					photoBaseName = "BundRepairs";
					saveResult = true;
					break;
				case R.id.iv_wbqiorepairsphoto:
					currentWork = MaintenanceType.IO_REPAIRS;
					photoView = ioRepairsPhoto;
					photoBaseName = "IORepairs";
					saveResult = true;
					break;
			}
			// currentWork must be set before savePhotoResult, which uses it in the page title and
			// as the record slot for the file name.
			if (saveResult)
				savePhotoResult(data);
		}
	}

	/**
	 * Back uses the same confirmation as the cancel button instead of finishing directly.
	 */
	@Override
	public void onBackPressed() {
		confirmCancel();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_wbqweedingdate:
				currentWork = MaintenanceType.WEEDING;
				// readDateInto uses currentWork to choose the button whose date seeds the picker.
				showDialog(0);
				break;
			case R.id.btn_wbqdesiltingdate:
				currentWork = MaintenanceType.DESILTING;
				showDialog(0);
				break;
			case R.id.btn_wbqdeepeningdate:
				currentWork = MaintenanceType.DEEPENING;
				showDialog(0);
				break;
			case R.id.btn_wbqlevellingdate:
				currentWork = MaintenanceType.LEVELLING;
				showDialog(0);
				break;
			case R.id.btn_wbqbundrepairsdate:
				currentWork = MaintenanceType.BUND_REPAIRS;
				showDialog(0);
				break;
			case R.id.btn_wbqiorepairsdate:
				currentWork = MaintenanceType.IO_REPAIRS;
				showDialog(0);
				break;
			case R.id.iv_wbqweedingphoto:
			case R.id.iv_wbqdesiltingphoto:
			case R.id.iv_wbqdeepeningphoto:
			case R.id.iv_wbqlevellingphoto:
			case R.id.iv_wbqbundrepairsphoto:
			case R.id.iv_wbqiorepairsphoto:
				// Play the success tone as the camera activity is being started
				getApp().playSuccessTone();
				// The view id is the request code that onActivityResult maps back to the work
				// kind.
				photoCapture.startCameraIntent(this, v.getId());
				break;
			case R.id.btn_wbqcancel:
				confirmCancel();
				break;
			case R.id.btn_wbqcont:
				onContinue();
				break;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here. survey must be set before initState, which reads its quality record.
		// The listeners must be attached before restoreSelections, because its setChecked calls
		// fire them to show date rows and write done flags into dataStore. restoreSelections must
		// follow initState, so stored dates replace the today dates and dataStore already exists.
		super.onCreate(savedInstanceState);
		// For the title bar - this has to be done before the view is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_pfwbmgmt_wbq);
		// set title
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.mspace_titlebar);
		// set the title.
		titleView = (TextView) findViewById(R.id.tv_titlebar);
		titleView.setText(getApp().getWaterbodyId() + " : " + getResources().getString(R.string.wbquality));

		cancelButton = (Button) findViewById(R.id.btn_wbqcancel);
		continueButton = (Button) findViewById(R.id.btn_wbqcont);

		weedingGroup = (RadioGroup) findViewById(R.id.rg_wbqweeding);
		weedingYes = (RadioButton) findViewById(R.id.rad_wbqweedingyes);
		weedingNo = (RadioButton) findViewById(R.id.rad_wbqweedingno);
		weedingRow = (TableRow) findViewById(R.id.tr_wbqweedingdp);
		weedingDate = (Button) findViewById(R.id.btn_wbqweedingdate);
		weedingPhoto = (ImageView) findViewById(R.id.iv_wbqweedingphoto);

		desiltingGroup = (RadioGroup) findViewById(R.id.rg_wbqdesilting);
		desiltingYes = (RadioButton) findViewById(R.id.rad_wbqdesiltingyes);
		desiltingNo = (RadioButton) findViewById(R.id.rad_wbqdesiltingno);
		desiltingRow = (TableRow) findViewById(R.id.tr_wbqdesiltingdp);
		desiltingDate = (Button) findViewById(R.id.btn_wbqdesiltingdate);
		desiltingPhoto = (ImageView) findViewById(R.id.iv_wbqdesiltingphoto);

		deepeningGroup = (RadioGroup) findViewById(R.id.rg_wbqdeepening);
		deepeningYes = (RadioButton) findViewById(R.id.rad_wbqdeepeningyes);
		deepeningNo = (RadioButton) findViewById(R.id.rad_wbqdeepeningno);
		deepeningRow = (TableRow) findViewById(R.id.tr_wbqdeepeningdp);
		deepeningDate = (Button) findViewById(R.id.btn_wbqdeepeningdate);
		deepeningPhoto = (ImageView) findViewById(R.id.iv_wbqdeepeningphoto);

		levellingGroup = (RadioGroup) findViewById(R.id.rg_wbqlevelling);
		levellingYes = (RadioButton) findViewById(R.id.rad_wbqlevellingyes);
		levellingNo = (RadioButton) findViewById(R.id.rad_wbqlevellingno);
		levellingRow = (TableRow) findViewById(R.id.tr_wbqlevellingdp);
		levellingDate = (Button) findViewById(R.id.btn_wbqlevellingdate);
		levellingPhoto = (ImageView) findViewById(R.id.iv_wbqlevellingphoto);

		bundRepairsGroup = (RadioGroup) findViewById(R.id.rg_wbqbundrepairs);
		bundRepairsYes = (RadioButton) findViewById(R.id.rad_wbqbundrepairsyes);
		bundRepairsNo = (RadioButton) findViewById(R.id.rad_wbqbundrepairsno);
		bundRepairsRow = (TableRow) findViewById(R.id.tr_wbqbundrepairsdp);
		bundRepairsDate = (Button) findViewById(R.id.btn_wbqbundrepairsdate);
		bundRepairsPhoto = (ImageView) findViewById(R.id.iv_wbqbundrepairsphoto);

		ioRepairsGroup = (RadioGroup) findViewById(R.id.rg_wbqiorepairs);
		ioRepairsYes = (RadioButton) findViewById(R.id.rad_wbqiorepairsyes);
		ioRepairsNo = (RadioButton) findViewById(R.id.rad_wbqiorepairsno);
		ioRepairsRow = (TableRow) findViewById(R.id.tr_wbqiorepairsdp);
		ioRepairsDate = (Button) findViewById(R.id.btn_wbqiorepairsdate);
		ioRepairsPhoto = (ImageView) findViewById(R.id.iv_wbqiorepairsphoto);

		// Get the current Survey
		survey = getApp().getSurvey();

		// Set up the listeners
		setupListeners();

		// Initialize the state of the view
		initState();

		// If the survey was already saved, restore its selections, dates and photos
		restoreSelections();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// The Activity keeps dialogs by id, so this runs only on the first showDialog(0). Later
		// opens reuse the same picker, and onPrepareDialog sets it to the tapped row's date.
		DatePickerDialog dialog = null;

		switch (id) {
			case 0:
				Calendar cal = Calendar.getInstance();
				readDateInto(cal);
				dialog = new DatePickerDialog(this, dateListener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
				// The upper limit is the moment the dialog is built, so a future date cannot be
				// picked.
				dialog.getDatePicker().setMaxDate((new Date()).getTime());
				break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == 0) {
			Calendar cal = Calendar.getInstance();
			readDateInto(cal);
			((DatePickerDialog) dialog).updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
					cal.get(Calendar.DAY_OF_MONTH));
		}
	}
}
