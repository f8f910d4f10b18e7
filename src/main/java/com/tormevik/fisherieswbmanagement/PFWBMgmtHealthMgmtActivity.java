/*
 * Runs the health-management step of a water-body survey, which asks three yes/no questions: trial
 * netting, disease and medication. A yes opens the detail fields for that question. onCreate binds
 * the views, initViews attaches listeners and hides the detail sections, loadState takes the
 * survey's HealthRecord and snapshots its opening values, and restoreSelectionState refills the
 * widgets when the survey already holds health data. Radio choices, picked dates and saved photos
 * go into the record at once, while typed numbers and symptoms are copied in only by saveEntries
 * after validateEntries passes. Continue saves and finishes, and cancel goes through a yes/no
 * dialog before saveAndFinish(false) puts the snapshot back.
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
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PFWBMgmtHealthMgmtActivity extends WaterBodyBaseActivity implements View.OnClickListener
{
	private TextView titleView;
	private Button cancelButton;
	private Button continueButton;
	private RadioGroup trialNettingGroup;
	private RadioButton trialNettingYes, trialNettingNo;
	private TableLayout trialNettingInfo, trialNettingInfo2;
	private Button trialNettingDateButton;
	private ImageView trialNettingPhoto;
	private EditText trialNettingWeight, trialNettingSize;
	private RadioGroup diseaseGroup;
	private RadioButton diseaseYes, diseaseNo;
	private LinearLayout diseaseInfo;
	private ImageView diseasePhoto;
	private Button diseasePhotoCountButton;
	private Button diseaseAudioButton;
	private RadioGroup medicationGroup;
	private RadioButton medicationYes, medicationNo;
	private TableRow medicationExpRow;
	private EditText medicationExp;
	private EditText diseaseSymptoms;
	/**
	 * Set when a trial netting date is picked or loaded from a saved record, and when a disease
	 * photo is saved or found on disk. validateEntries requires each one for the matching yes
	 * answer.
	 */
	private boolean trialNettingDateSet, diseasePhotoTaken;	
	/**
	 * Sent to the audio screen as the requested name, then replaced by the survey's audio file
	 * name when that screen returns OK.
	 */
	private String audioFileName;
	private HealthRecord healthRecord;
	// The answers, trial netting date and photo name that the record held when the screen opened.
	private boolean openedTrialNetting, openedDisease, openedMedication;
	private Date openedDate;
	private String openedPhoto;
	/**
	 * Time the screen opened. loadState shows it on the date button before any date is picked.
	 */
	Date date;

	// 1 = trial netting photo, 2 = disease photo
	int photoKind;
	

	
	
	/**
	 * Needs every view already bound by onCreate, since each one is dereferenced here. Detail
	 * sections start hidden and are shown by the yes/no handlers. With Hindi selected, the two
	 * action buttons use the bundled font.
	 */
	private void initViews()
    {
    	if (getApp().getLanguage() == Language.HINDI)
    	{
    		Typeface face = Typeface.createFromAsset(getAssets(), "fonts/mangal.ttf");
    		continueButton.setTypeface(face, Typeface.BOLD);
    		cancelButton.setTypeface(face, Typeface.BOLD);
    	}
    	cancelButton.setOnClickListener(this);
    	continueButton.setOnClickListener(this);
    	trialNettingDateButton.setOnClickListener(this);
    	trialNettingPhoto.setOnClickListener(this);
    	trialNettingGroup.setOnCheckedChangeListener(new HealthMgmtSelectionListener(this));
    	trialNettingInfo.setVisibility(LinearLayout.GONE);
    	trialNettingInfo2.setVisibility(LinearLayout.GONE);
    	diseaseGroup.setOnCheckedChangeListener(new HealthMgmtOptionListener(this));
    	diseasePhoto.setOnClickListener(this);  
    	diseaseAudioButton.setOnClickListener(this);
    	medicationGroup.setOnCheckedChangeListener(new HealthMgmtGroupListener(this));
    	diseaseInfo.setVisibility(LinearLayout.GONE);
    	medicationExpRow.setVisibility(TableRow.GONE);
	}

	
	
	/**
	 * The returned intent is not read. The name is taken from the survey and stored both here and
	 * in the record.
	 */
	private void handleAudioResult(Intent data)
    {
    	audioFileName = survey.getAudioFileName();
    	healthRecord.setAudioFile(survey.getAudioFileName());
    }
	
	
@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)
		{
				// Request codes match what was passed when each screen was started: 2 for audio,
				// and the tapped ImageView's id for each photo, so the id tells which photo to
				// store. Results other than OK are ignored.
				switch(requestCode)
				{
				case 2:
					handleAudioResult(data);
					break;
				case R.id.iv_trialnettingphoto:
					// Reassigned from the request code, so storing the result does not depend on
					// the fields set in onClick.
					photoKind = 1;
					photoView = trialNettingPhoto;
					photoBaseName = "TrialNetting";
					processPhotoResult(data);
					break;
				case R.id.iv_diseasephoto:
					photoKind = 2;
					photoView = diseasePhoto;
					// The name follows the count of disease photos already stored. With 2 stored,
					// the new one is based on "Disease3".
					photoBaseName = "Disease" + Integer.toString(healthRecord.getDiseasePhotoCount() + 1);
					processPhotoResult(data);
					break;
				}
		}
	}
	
	/**
	 * photoKind picks the target. Kind 1 replaces the single trial netting photo name and shows
	 * the image, and kind 2 appends to the disease list and refreshes the counter. The header and
	 * footer arguments are not used here.
	 */
	private void onPhotoSaved(File photoFile, String headerLine, String footerLine)

	{
		if(photoKind == 1)
		{
			healthRecord.setTrialNettingPhoto(photoFile.getName());
			displayImage(photoFile);
		}
		
		else if(photoKind == 2)
		{
			healthRecord.addDiseasePhoto(photoFile.getName());
			updatePhotoCount();
			diseasePhotoTaken = true;

		}
		
		continueButton.setEnabled(true);
	}
	
	
	/**
	 * A null intent, or one with no extras, means the camera wrote the file directly. Otherwise the
	 * gallery route is tried first, and the returned bitmap is saved when that route declines.
	 */
	private void processPhotoResult(Intent data)
    {
		File photoFile = createPhotoFile();
    	
    	// Both lines go to the photo manager together with the 1024 by 1024 limits.
    	String headerLine = "WB ID: " + survey.getWaterBodyId() + ", " + getApp().getActivityType().toString();
    	String footerLine = survey.getDateString() + ", User: " + survey.getUserName();

    	try
    	{
    		if (data == null || data.getExtras() == null)
    		{
    			boolean stored = photoCapture.savePhotoWithConfig(photoFile, 1024, 1024, headerLine, footerLine);
    			if (stored)
    				onPhotoSaved(photoFile, headerLine, footerLine);
    			else
    				Toast.makeText(this, getResources().getString(R.string.photoerror1), Toast.LENGTH_SHORT).show();
    		}
    		else if (data != null)
    		{
    			Bitmap photo = (Bitmap) data.getExtras().get("data");
    			// When the gallery route returns false, the bitmap from the extras is written to
    			// the file instead. onPhotoSaved runs in either case.
    			boolean resized = photoCapture.processGalleryPhotoWithConfig(photoFile, 1024, 1024, headerLine, footerLine);
				if (resized == false)
					photoCapture.saveBitmap(photo, photoFile);
				onPhotoSaved(photoFile, headerLine, footerLine);
    		}
    	}
    	catch (Exception exception)
    	{
    		Toast.makeText(this, getResources().getString(R.string.photoerror2), Toast.LENGTH_SHORT).show();
    		logger.logEntry("Health Management Activity", "Exception on processing Photo Activity result" + exception.toString());
    		exception.printStackTrace();
    	}
		// Runs after every result, for either kind and whether or not it succeeded. Once five or
		// more disease photos are recorded, the disease photo view is disabled, so no further
		// capture can start from it.
		if(healthRecord.getDiseasePhotoCount() >= 5)
		{
			diseasePhoto.setEnabled(false);
		}

    }
	
	
	/**
	 * When photoKind is 1, which onClick sets before showing the picker, the picker starts on the
	 * date shown on the button. Any other kind falls back to the fixed string. If parsing fails,
	 * the calendar keeps the current time.
	 */
	private void initDatePickerCalendar(Calendar cal)
    {
    	SimpleDateFormat format= new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
    	String dateString = "01/01/2000";
    	switch(photoKind)
    	{
    	case 1: dateString = (String)trialNettingDateButton.getText();
    			break;
    	}
    	Date showDate = new Date();
    	try
    	{
    		showDate = format.parse(dateString);
    	}
    	catch(ParseException e)
    	{
    		e.printStackTrace();
    	}    
    	cal.setTime(showDate);
    }

	
	/**
	 * When validation fails the screen stays open and shows the joined messages collected in
	 * validationMessage. On cancel, only a record the survey does not yet hold is flushed, and the
	 * answers, trial netting date and photo name that the screen opened with are put back.
	 */
	void saveAndFinish(boolean saveChanges)
    {
    	if (saveChanges == true)
    	{ 
    		boolean valid = validateEntries();
    		if (valid == false)
    		{
    			getApp().playErrorTone();
        		Toast.makeText(this, validationMessage, Toast.LENGTH_SHORT).show();
        		return;
    		}
    		logger.logEntry("Health Management Activity", "The data is valid for TrialNetting Update. Saving and Continuing");
    		// Reached only when valid, so saveEntries can parse the numeric fields without
    		// checking them.
    		saveEntries();
    		setResult(RESULT_OK);
    		getApp().playAlertTone();
    	}
    	else if (saveChanges == false)
    	{
    		// A record the survey has not marked as saved is flushed entirely. For a saved record,
    		// a trial netting photo taken during this visit is deleted from the survey when none
    		// existed on opening.
    		if (!survey.isHealthManagement())
    			healthRecord.flush();
    		else if (openedPhoto.isEmpty() && !healthRecord.getTrialNettingPhoto().isEmpty())
    			survey.deletePhoto(healthRecord.getTrialNettingPhoto());
    		// Puts the opening answers, date and photo name back. Typed values never reached the
    		// record, because only saveEntries copies them.
    		healthRecord.setTrialNetting(openedTrialNetting);
    		healthRecord.setAnyDisease(openedDisease);
    		healthRecord.setAnyMedication(openedMedication);
    		healthRecord.setTrialNettingDate(openedDate);
    		healthRecord.setTrialNettingPhoto(openedPhoto);
    		setResult(RESULT_CANCELED);
    	}
    	finish();
    }
	
	
	/**
	 * Needs survey, which onCreate assigns before calling this. The opened fields form the
	 * snapshot that a cancel writes back.
	 */
	private void loadState()
	{
		healthRecord = survey.getHealthRecord();
		openedTrialNetting = healthRecord.isTrialNetting();
		openedDisease = healthRecord.isAnyDisease();
		openedMedication = healthRecord.isAnyMedication();
		openedDate = healthRecord.getTrialNettingDate();
		openedPhoto = healthRecord.getTrialNettingPhoto();


		date = Calendar.getInstance().getTime();
    	photoBaseName = "Photo1";
    	validationMessage = "";
    	photoSaved = false;
    	photoCapture = new PhotoManager(this, logger);
    	imageFormat = 1;
    	photoView = null;
    	photoKind = 1;
    	trialNettingDateSet = false;
    	diseasePhotoTaken = false;
    	audioFileName = "DiseaseAudio";
    	// Shows the current date on the button without storing it or setting trialNettingDateSet,
    	// so a yes answer still needs a date picked.
    	updateTrialNettingDate();
	}
	
	private void updateTrialNettingDate()
	{
		setTrialNettingDate(1, date, false);
	}

	/**
	 * The parameter shadows the photoKind field. Kind 1 shows the saved trial netting date and
	 * photo. Kind 2 only checks that the first disease photo's file exists, marking a photo as
	 * taken, and shows the count rather than the image.
	 */
	private void loadSavedPhotos(int photoKind)
    {
    	File photoFile = null;
    	String photoName = null;
    	
    	switch(photoKind)
    	{
    	case 1: 
    		// A saved record counts as having its date already chosen.
    		setTrialNettingDate(1, healthRecord.getTrialNettingDate(), false);
        	trialNettingDateSet = true;
    		photoName = healthRecord.getTrialNettingPhoto();
    		break;
    	case 2:
    		if (healthRecord.getDiseasePhotoCount() > 0)
    		{
    			photoName = healthRecord.getDiseasePhoto(0);
    			updatePhotoCount();
    		}
    		break;
    	}

		
	  
    	if (photoName != null && !photoName.isEmpty())
    	{
    		photoFile = getFileInPhotoDir(photoName);
    		// When the named file is missing, the view stays empty and, for kind 2,
    		// diseasePhotoTaken stays false, so validation asks for a photo again.
    		if (photoFile != null && photoFile.exists())
    		{
    			switch(photoKind)
    	    	{
    	    	case 1: displayImage(photoFile, trialNettingPhoto);
    	    			break;
    	    	case 2: diseasePhotoTaken = true;
    	    			break;
    	    	}
    		}
		}
    }
	
	
    private void startAudioActivity()
    {
    	try
    	{
	    	Intent intent = new Intent(this, PFWBMgmtAudioActivity.class);
	    	intent.putExtra("AUDIOFILENAME", audioFileName);
	    	// Request code 2 is the one onActivityResult routes to handleAudioResult.
	    	startActivityForResult(intent, 2);
    	}
    	catch(Exception e)
    	{
    		Toast.makeText(this, "Could not start Audio Activity. Exception: " + e.toString(), Toast.LENGTH_SHORT).show();
    		logger.logEntry("Health Management Activity", "Could not start Audio Activity. Exception: " + e.toString());
    	}
    }
    
    
    
    private void updatePhotoCount()
    {
    	diseasePhotoCountButton.setText(Integer.toString(healthRecord.getDiseasePhotoCount()));
    }
	
	private void saveAndContinue()
	{
		saveAndFinish(true);
	}
	
	/**
	 * Runs last in onCreate, after the group listeners are attached. It acts only when the survey
	 * already holds health data, so a fresh survey leaves both questions unanswered.
	 */
	private void restoreSelectionState()
    {
    	if (survey.isHealthManagement())
    	{
    		if (healthRecord.isTrialNetting())
    		{
    			trialNettingYes.setChecked(true);
    			loadSavedPhotos(1);
    			// Numbers come back through Double.toString, so a stored 3 shows as "3.0".
    			trialNettingWeight.setText(Double.toString(healthRecord.getTrialNettingWeight()));
    			trialNettingSize.setText(Double.toString(healthRecord.getTrialNettingSize()));
    		}
    		else
    		{
    			trialNettingNo.setChecked(true);
    		}
    		
    		if(healthRecord.isAnyDisease())
    		{
    			diseaseYes.setChecked(true);
    			loadSavedPhotos(2);
    			if(healthRecord.isAnyMedication())
    			{
    				medicationYes.setChecked(true);
    				medicationExp.setText(Double.toString(healthRecord.getMedicationExpenditure()));
    			}
    			else
    			{
    				medicationNo.setChecked(true);
    			}
    			diseaseSymptoms.setText(healthRecord.getSymptoms());
    		}
    		else
    		{
    			diseaseNo.setChecked(true);
    		}
    	}
    }
	
	/**
	 * Called only after validateEntries passes, so the numeric fields of every visible section read
	 * as numbers. Date, photos and yes/no flags are already in the record, and fields of sections
	 * answered "no" are not written.
	 */
	private void saveEntries()
    {
		// Which sections to read is decided by the radio groups' checked ids, not by the record's
		// flags.
		if (trialNettingGroup.getCheckedRadioButtonId() == R.id.rad_trialnettingyes)
    	{
			healthRecord.setTrialNettingWeight(Double.parseDouble(trialNettingWeight.getText().toString()));
			healthRecord.setTrialNettingSize(Double.parseDouble(trialNettingSize.getText().toString()));
    	}
		
		if (diseaseGroup.getCheckedRadioButtonId() == R.id.rad_diseaseyes)
    	{
			if (medicationGroup.getCheckedRadioButtonId() == R.id.rad_medicationyes)
				healthRecord.setMedicationExpenditure(Double.parseDouble(medicationExp.getText().toString()));	
			// Empty symptoms text leaves the record's symptoms unchanged.
			if (diseaseSymptoms.length() > 0)
				healthRecord.setSymptoms(diseaseSymptoms.getText().toString());
    	}
		
		// Marks the survey as holding health data. The next opening then restores the screen, and
		// a later cancel restores the record instead of flushing it.
		survey.setHealthManagement(true);
	}
	
	/**
	 * validationMessage serves as the message buffer here, and each failing check appends its string.
	 * Both top-level questions must be answered before the detail checks run.
	 */
	private boolean validateEntries()
    {
		boolean valid = true;
    	validationMessage = "";
    	
    	// A group with nothing checked returns -1. Each unanswered group appends the same message,
    	// so two unanswered questions show it twice.
    	if (trialNettingGroup.getCheckedRadioButtonId() == -1)
    	{
    		validationMessage += getResources().getString(R.string.entryerror1);
    		valid = false;
    	}
    	
    	
    	if (diseaseGroup.getCheckedRadioButtonId() == -1)
    	{
    		validationMessage += getResources().getString(R.string.entryerror1);
    		valid = false;
    	}
    	
		// Returns before the detail checks, so detail messages never mix with the unanswered ones.
		if (valid == false)
    	{
    		return false;
    	}
		
		
		else
		{
			if (trialNettingGroup.getCheckedRadioButtonId() == R.id.rad_trialnettingyes)
	    	{
				if (trialNettingDateSet == false)
				{
					validationMessage += getResources().getString(R.string.entryerror2);
					valid = false;
				}
				if (!isNumber(trialNettingWeight.getText()))
				{
					validationMessage += getResources().getString(R.string.entryerror5);
					valid = false;
				}
				if (!isNumber(trialNettingSize.getText()))
				{
					validationMessage += getResources().getString(R.string.entryerror5);
					valid = false;
				}
			}
			
			if (diseaseGroup.getCheckedRadioButtonId() == R.id.rad_diseaseyes)
	    	{
				if (medicationGroup.getCheckedRadioButtonId() == -1)
		    	{
		    		validationMessage += getResources().getString(R.string.entryerror1);
		    		valid = false;
		    	}
				// A no answer to medication needs nothing more. An unanswered one was already
				// reported just above.
				if (medicationGroup.getCheckedRadioButtonId() == R.id.rad_medicationyes)
		    	{
					if (!isNumber(medicationExp.getText()))
					{
						validationMessage += getResources().getString(R.string.entryerror6);
						valid = false;
					}
		    	}
				
				// A yes to disease needs at least one disease photo, taken now or found on
				// opening. The audio note is not checked.
				if (diseasePhotoTaken == false)
				{
					validationMessage += getResources().getString(R.string.entryerror2);
					valid = false;
				}
			
	    	}
		}
    	
    	return valid;
    }
	
	
	
	private void confirmCancel()
    {
		showConfirmDialog(getString(R.string.alert_cancel), getString(R.string.yes), getString(R.string.no));
		
    }
	
	/**
	 * The argument is unused, and the group is read instead. The choice goes straight into the
	 * record, and a cancel puts back the one the screen opened with.
	 */
	protected void onTrialNettingChanged(int ignored)
    {
    	if (trialNettingGroup.getCheckedRadioButtonId() == R.id.rad_trialnettingno)
    	{
    		healthRecord.setTrialNetting(false);
    		trialNettingInfo.setVisibility(LinearLayout.GONE);
    		trialNettingInfo2.setVisibility(LinearLayout.GONE);
    	  
    	}
    	else if (trialNettingGroup.getCheckedRadioButtonId() == R.id.rad_trialnettingyes)
    	{
    		healthRecord.setTrialNetting(true);
    		trialNettingInfo.setVisibility(LinearLayout.VISIBLE);
    		trialNettingInfo2.setVisibility(LinearLayout.VISIBLE);
    	  
    	}
    	// Any change, including a change back, enables Continue and sets photoSaved.
    	continueButton.setEnabled(true);
    	photoSaved = true;
    }
	
	/**
	 * Only kind 1 is handled. With save false, only the button text changes. With save true, the
	 * date is also stored and marked as set. The text uses dd/MM/yyyy, the same pattern
	 * initDatePickerCalendar parses back.
	 */
	protected void setTrialNettingDate(int kind, Date date, boolean save)
    {
    	SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
    	switch(kind)
    	{
    	 case 1: 
    		 if (save == true)
    		 {
    			healthRecord.setTrialNettingDate(date);
    			trialNettingDateSet = true;
    		 }
    		  	trialNettingDateButton.setText(format.format(date));
    		 
    	}
    }
	
	
	public void showConfirmDialog(String alertMessage, String yesString, String noString)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(alertMessage);
		// Not cancelable, so Back or a tap outside cannot dismiss it, and one of the two buttons
		// must be chosen.
		builder.setCancelable(false);
		builder.setPositiveButton(yesString, new HealthMgmtYesListener(this, yesString));
		builder.setNegativeButton(noString, new HealthMgmtCancelListener(this, noString));
		builder.create();
		builder.show();	
	}

	
	/**
	 * Follows onTrialNettingChanged. Hiding the disease section leaves the medication answer and
	 * the record's medication flag as they were.
	 */
	protected void onDiseaseChanged(int ignored)
    {
    	if (diseaseGroup.getCheckedRadioButtonId() == R.id.rad_diseaseno)
    	{
    		healthRecord.setAnyDisease(false);
    		diseaseInfo.setVisibility(LinearLayout.GONE);    	}
    	else if (diseaseGroup.getCheckedRadioButtonId() == R.id.rad_diseaseyes)
    	{
    		healthRecord.setAnyDisease(true);
    		diseaseInfo.setVisibility(LinearLayout.VISIBLE);
    	}
    	continueButton.setEnabled(true);
    	photoSaved = true;
    }
	
	protected void onMedicationChanged(int ignored)
	{
		if (medicationGroup.getCheckedRadioButtonId() == R.id.rad_medicationno)
    	{
    		healthRecord.setAnyMedication(false);
    		medicationExpRow.setVisibility(TableRow.GONE);
    	  
    	}
    	else if (medicationGroup.getCheckedRadioButtonId() == R.id.rad_medicationyes)
    	{
    		healthRecord.setAnyMedication(true);
    		medicationExpRow.setVisibility(TableRow.VISIBLE);
    	  
    	}
    	continueButton.setEnabled(true);
    	photoSaved = true;
	}

	
	@Override
	public void onBackPressed()
	{
		confirmCancel();
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			// photoKind is set to 1 so that initDatePickerCalendar reads the trial netting button.
			case R.id.btn_trialnettingdate: photoKind = 1; showDialog(0); break;
			case R.id.iv_trialnettingphoto: photoKind = 1;
							photoView = trialNettingPhoto; 
							photoBaseName = "TrialNetting";
							(getApp()).playSuccessTone();
							// The view id doubles as the request code that onActivityResult
							// switches on.
							photoCapture.startCameraIntent(this, v.getId());
							break;
			case R.id.btn_diseaseaudio: (getApp()).playSuccessTone(); startAudioActivity(); break;
			case R.id.iv_diseasephoto: photoKind = 2; 
										photoView = diseasePhoto; 
										photoBaseName = "Disease" + Integer.toString(healthRecord.getDiseasePhotoCount() + 1);
										(getApp()).playSuccessTone();
										photoCapture.startCameraIntent(this, v.getId());
										break;
			
			case R.id.btn_healthmgmtcont: saveAndContinue(); break;
			case R.id.btn_healthmgmtcancel: confirmCancel(); break;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_pfwbmgmt_health_mgmt);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.mspace_titlebar);
		titleView = (TextView)findViewById(R.id.tv_titlebar);
		titleView.setText(getApp().getWaterbodyId() + " : " + getApp().getActivityType().toString());
		
		cancelButton = (Button)findViewById(R.id.btn_healthmgmtcancel);
		continueButton = (Button)findViewById(R.id.btn_healthmgmtcont);
		trialNettingGroup = (RadioGroup)findViewById(R.id.rg_trialnetting);
		trialNettingYes = (RadioButton)findViewById(R.id.rad_trialnettingyes);
		trialNettingNo = (RadioButton)findViewById(R.id.rad_trialnettingno);
		trialNettingInfo = (TableLayout)findViewById(R.id.tl_trialnettinginfo);
		trialNettingInfo2 = (TableLayout)findViewById(R.id.tl_trialnettinginfo2);
 		trialNettingDateButton = (Button)findViewById(R.id.btn_trialnettingdate);
		trialNettingPhoto = (ImageView)findViewById(R.id.iv_trialnettingphoto);
		trialNettingWeight = (EditText)findViewById(R.id.et_trialnettingwt);
		trialNettingSize = (EditText)findViewById(R.id.et_trialnettingsize);
		diseaseGroup = (RadioGroup)findViewById(R.id.rg_disease);
		diseaseYes = (RadioButton)findViewById(R.id.rad_diseaseyes);
		diseaseNo = (RadioButton)findViewById(R.id.rad_diseaseno);
		diseaseInfo = (LinearLayout)findViewById(R.id.ll_diseaseinfo);
		diseasePhoto = (ImageView)findViewById(R.id.iv_diseasephoto);
		diseasePhotoCountButton = (Button)findViewById(R.id.btn_diseasephotocount);
		diseaseAudioButton = (Button)findViewById(R.id.btn_diseaseaudio);
		medicationGroup = (RadioGroup)findViewById(R.id.rg_medication);
		medicationYes = (RadioButton)findViewById(R.id.rad_medicationyes);
		medicationNo = (RadioButton)findViewById(R.id.rad_medicationno);
		medicationExpRow = (TableRow)findViewById(R.id.tr_medicationexp);
		medicationExp = (EditText)findViewById(R.id.et_medicationexp);
		diseaseSymptoms = (EditText)findViewById(R.id.et_diseasesymptoms);
		// survey must be assigned before loadState. initViews does not use it.
		survey = getApp().getSurvey();
		
		// Order matters: views are bound, listeners attached and sections hidden, then the record
		// is loaded, then the widgets are restored from it.
		initViews();
		loadState();
		restoreSelectionState();
	}

	/**
	 * Built during construction, before onCreate, and given this activity.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new HealthMgmtDateSetListener(this);

	@SuppressWarnings("deprecation")
	@Override
    protected Dialog onCreateDialog(int id)
    {
    	Calendar cal = null;
    	Dialog dialog = null;
    	switch (id)
        {
        case 0:
        {
        	cal = Calendar.getInstance();
    		initDatePickerCalendar(cal);
        	dialog = new DatePickerDialog(this, dateSetListener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        	DatePickerDialog pickerDialog = (DatePickerDialog)dialog;
        	// Dates after the moment the picker is built cannot be chosen.
        	pickerDialog.getDatePicker().setMaxDate((new Date()).getTime());
        	break;
        }
        }
    	return dialog;
	}
}
