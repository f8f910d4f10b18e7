/*
 * Runs the liming step of a water-body survey. One yes/no question reveals a date row and a
 * quantity row, and a photo can be attached. onCreate binds views, initViews attaches listeners
 * and hides the rows, loadState takes the survey's LimingRecord and snapshots its answer, date and
 * photo name, and restoreSelectionState refills the widgets when the survey already holds liming
 * data. The answer, a picked date and a saved photo go into the record as they happen, while the
 * quantity is copied only by saveEntries after validateEntries passes. Cancel, after a yes/no
 * dialog, puts the snapshot back.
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

public class PFWBMgmtLimingActivity extends WaterBodyBaseActivity implements View.OnClickListener
{
	private TextView titleView;
	private Button cancelButton;
	private Button continueButton;
	private RadioGroup limingGroup;
	private RadioButton limingYes, limingNo;
	private TableRow limingDateRow;
	private Button limingDateButton;
	private ImageView limingPhoto;
	private TableRow limingQtyRow;
	private EditText limingQty;	
	/**
	 * Set when a date is picked or loaded from a saved record. A yes answer fails validation
	 * without it.
	 */
	private boolean limingDateSet;
	private LimingRecord limingRecord;
	// The answer, date and photo name that the record held when the screen opened.
	private boolean openedLiming;
	private Date openedDate;
	private String openedPhoto;
	/**
	 * Time the screen opened, shown on the date button until a date is picked or loaded.
	 */
	Date date;
	

	

  
  
   
	
	
	/**
	 * Needs every view already bound by onCreate. Both detail rows start hidden until a yes
	 * answer.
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
    	limingDateButton.setOnClickListener(this);
    	limingPhoto.setOnClickListener(this);
    	limingGroup.setOnCheckedChangeListener(new LimingSelectionListener(this));
    	limingDateRow.setVisibility(TableRow.GONE);
    	limingQtyRow.setVisibility(TableRow.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
			// Only request code 1, the one onClick gives the camera, is handled, and only on
			// RESULT_OK. A cancelled capture leaves the record's photo as it was.
			switch(requestCode)
			{
			
			
			case 1:
				if (resultCode == RESULT_OK)
				{
					photoView = limingPhoto;
					photoBaseName = "Liming";
					processPhotoResult(data);
				}
				break;
				
				
			}
		
	}
	
	/**
	 * The header and footer arguments are unused. A saved photo replaces the record's single photo
	 * name and re-enables Continue.
	 */
	private void onPhotoSaved(File photoFile, String headerLine, String footerLine)
	{
		
	    limingRecord.setLimingPhoto(photoFile.getName());
	    displayImage(photoFile);
		continueButton.setEnabled(true);
	}
	
	
	/**
	 * A null intent, or one with no extras, means the camera wrote the file directly. Otherwise the
	 * gallery route is tried first, with the returned bitmap as fallback. Any exception shows an
	 * error and records no photo.
	 */
	private void processPhotoResult(Intent data)
    {
		File photoFile = createPhotoFile();
    	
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
    			// When the gallery route returns false, the bitmap from the extras is written
    			// instead. onPhotoSaved runs in either case.
    			boolean resized = photoCapture.processGalleryPhotoWithConfig(photoFile, 1024, 1024, headerLine, footerLine);
				if (resized == false)
					photoCapture.saveBitmap(photo, photoFile);
				onPhotoSaved(photoFile, headerLine, footerLine);
    		}
    	}
    	catch (Exception exception)
    	{
    		Toast.makeText(this, getResources().getString(R.string.photoerror2), Toast.LENGTH_SHORT).show();
    		logger.logEntry("Liming Activity", "Exception on processing Photo Activity result" + exception.toString());
    		exception.printStackTrace();
    	}

    }
	
	
	/**
	 * Starts the picker on the date shown on the button, which is the opening time until a date is
	 * picked or loaded. If parsing fails, it keeps the current time.
	 */
	private void initDatePickerCalendar(Calendar cal)
    {
    	SimpleDateFormat format= new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
    	String dateString = (String)limingDateButton.getText();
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
	 * When validation fails the screen stays open and shows the joined messages. On cancel, only a
	 * record the survey does not yet hold, or one that had no photo, is flushed, and the answer,
	 * date and photo name that the screen opened with are put back.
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
    		logger.logEntry("Liming Activity", "The data is valid for Liming Update. Saving and Continuing");
    		// Reached only when valid, so parseDouble in saveEntries sees a number.
    		saveEntries();
    		setResult(RESULT_OK);
    		getApp().playAlertTone();
    	}
    	else if (saveChanges == false)
    	{
    		if (!survey.isLiming() || openedPhoto.isEmpty())
    			limingRecord.flush();
    		limingRecord.setLiming(openedLiming);
    		limingRecord.setLimingDate(openedDate);
    		limingRecord.setLimingPhoto(openedPhoto);
    		setResult(RESULT_CANCELED);
    	}
    	finish();
    }
	
	
	private void loadState()
	{
		limingRecord = survey.getLimingRecord();
		openedLiming = limingRecord.isLiming();
		openedDate = limingRecord.getLimingDate();
		openedPhoto = limingRecord.getLimingPhoto();


		// The current date is shown on the button but neither stored nor counted as set until the
		// picker stores one.
		date = Calendar.getInstance().getTime();
    	photoBaseName = "Photo1";
    	validationMessage = "";
    	photoSaved = false;
    	photoCapture = new PhotoManager(this, logger);
    	imageFormat = 1;
    	photoView = null;
    	limingDateSet = false;
    	setLimingDate(date, false);
	}
	
	private void saveAndContinue()
	{
		saveAndFinish(true);
	}
	
	/**
	 * Runs after the group listener is attached. On a survey without liming data, the question
	 * starts unanswered.
	 */
	private void restoreSelectionState()
    {
    	if (survey.isLiming())
    	{
    		if (limingRecord.isLiming())
    		{
    			limingYes.setChecked(true);
    			loadSavedPhoto();
    			// Double.toString means a stored 40 comes back as "40.0".
    			limingQty.setText(Double.toString(limingRecord.getLimingQuantity()));
    		}
    		else
    		{
    			limingNo.setChecked(true);
    		}
    			
    	}
    }
    
    /**
     * A missing or unnamed file leaves the photo view empty, which validation does not check.
     */
    private void loadSavedPhoto()
    {
		// A saved yes record shows its stored date and counts as having one.
		setLimingDate(limingRecord.getLimingDate(), false);
		limingDateSet = true;
		String photoName = limingRecord.getLimingPhoto();
    	if (photoName != null && !photoName.isEmpty())
    	{
    		File photoFile = getFileInPhotoDir(photoName);
    		if (photoFile != null && photoFile.exists())
    			displayImage(photoFile, limingPhoto);
		}
    }
	
	/**
	 * Runs only after validation, so the quantity is a number when "yes" is chosen. Date and
	 * photo are already in the record.
	 */
	private void saveEntries()
    {
		// A no answer leaves any earlier quantity in the record.
		if (limingGroup.getCheckedRadioButtonId() == R.id.rad_limingyes)
		{
			limingRecord.setLimingQuantity(Double.parseDouble(limingQty.getText().toString()));
		}
		// From now on the survey holds liming data, so the next opening restores the screen. A
		// later cancel then flushes the record only when it opened without a photo.
		survey.setLiming(true);
	}
	
	/**
	 * validationMessage collects the messages. The detail checks run only after the question is
	 * answered, and a "yes" needs a picked date and a quantity.
	 */
	private boolean validateEntries()
    {
		boolean valid = true;
    	validationMessage = "";
    	
    	// -1 means nothing is checked. The detail checks are then skipped, so only one message
    	// shows.
    	if (limingGroup.getCheckedRadioButtonId() == -1)
    	{
    		validationMessage += getResources().getString(R.string.entryerror1);
    		valid = false;
    	}
    	
    	if (valid == true)
		 {
			
			if(limingGroup.getCheckedRadioButtonId() == R.id.rad_limingyes)
			{
				if(limingDateSet == false)
				{
						validationMessage += getResources().getString(R.string.entryerror2);
						valid = false;
						
					
				 }
				// Unlike the date and the quantity, a photo is not required for a yes.
				if (!isNumber(limingQty.getText()))
				{
					validationMessage += getResources().getString(R.string.entryerror8);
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
	 * The argument is unused, and the group is read instead. The choice is written into the record
	 * immediately; a cancel puts back the one the screen opened with.
	 */
	protected void onLimingChanged(int ignored)
    {
    	if (limingGroup.getCheckedRadioButtonId() == R.id.rad_limingno)
    	{
    		limingRecord.setLiming(false);
    		limingDateRow.setVisibility(TableRow.GONE);
    		limingQtyRow.setVisibility(TableRow.GONE);
    		
    	}
    	else if (limingGroup.getCheckedRadioButtonId() == R.id.rad_limingyes)
    	{
    		limingRecord.setLiming(true);
    		limingDateRow.setVisibility(TableRow.VISIBLE);
    		limingQtyRow.setVisibility(TableRow.VISIBLE);
    	  
    	}
    	// Any change enables Continue and sets photoSaved.
    	continueButton.setEnabled(true);
    	photoSaved = true;
    }
	
	
	
	
	
@Override
    public void onBackPressed(){
        confirmCancel();
    }

	public void showConfirmDialog(String alertMessage, String yesString, String noString)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(alertMessage);
		// Not cancelable, so one of the two buttons must be chosen.
		builder.setCancelable(false);
		builder.setPositiveButton(yesString, new LimingYesListener(this, yesString));
		builder.setNegativeButton(noString, new LimingCancelListener(this, noString));
		builder.create();
		builder.show();	
	}
	
	/**
	 * With save false, only the button text changes, as at load. With save true, the date is
	 * stored and limingDateSet is set. The dd/MM/yyyy text is what initDatePickerCalendar parses
	 * back.
	 */
	protected void setLimingDate(Date date, boolean save)
    {
    	if (save == true)
    	{
    		limingRecord.setLimingDate(date);
    		limingDateSet = true;
    	}
    	SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
  		limingDateButton.setText(format.format(date));
    }

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.btn_limingdate: showDialog(0); break;
			case R.id.iv_limingphoto: (getApp()).playSuccessTone();
							// Request code 1 is the one onActivityResult handles.
							photoCapture.startCameraIntent(this, 1);
							break;
			case R.id.btn_limingcont: saveAndContinue(); break;
			case R.id.btn_limingcancel: confirmCancel(); break;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_pfwbmgmt_liming);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.mspace_titlebar);
		titleView = (TextView)findViewById(R.id.tv_titlebar);
		titleView.setText(getApp().getWaterbodyId() + " : " + getApp().getActivityType().toString());
		
		cancelButton = (Button)findViewById(R.id.btn_limingcancel);
		continueButton = (Button)findViewById(R.id.btn_limingcont);
		limingGroup = (RadioGroup)findViewById(R.id.rg_liming);
		limingYes = (RadioButton)findViewById(R.id.rad_limingyes);
		limingNo = (RadioButton)findViewById(R.id.rad_limingno);
 		limingDateRow = (TableRow)findViewById(R.id.tr_limingdp);
		limingDateButton = (Button)findViewById(R.id.btn_limingdate);
		limingPhoto = (ImageView)findViewById(R.id.iv_limingphoto);
		limingQtyRow = (TableRow)findViewById(R.id.tr_limingqty);
		limingQty = (EditText)findViewById(R.id.et_limingqty);
		// survey must be set before loadState reads the liming record from it.
		survey = getApp().getSurvey();
		
		// Order matters: listeners and hidden rows first, then the record and snapshot, then the
		// widgets restored from it.
		initViews();
		loadState();
		restoreSelectionState();
	}

	/**
	 * Built during construction, before onCreate, and given this activity.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new LimingDateSetListener(this);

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
