/*
 * Runs the form for entering a water body's harvest: a date, one to ten varieties each with a
 * name, quantity and rate, optional markets within and outside the village, and up to five photos.
 * onCreate gathers the variety views into two parallel lists, initViews hides every row but the
 * first, initState binds the survey's harvest record and shows today's date, and loadRecord fills
 * the form when the survey already holds a harvest. A picked date and each captured photo go into
 * the record at once. finishWithSave(true) validates the form and copies it into the record, while
 * finishWithSave(false) restores the opened date and, for a survey not yet marked as harvesting,
 * flushes the photos.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Each click is routed through onClick by view id, and the camera result comes back through
 * onActivityResult with request code 1.
 */
public class PFWBMgmtHarvestingActivity extends WaterBodyBaseActivity implements android.view.View.OnClickListener
{
	private Button cancelButton;
	private Button continueButton;
	private Button dateButton;
	private Button addVarietyButton;
	private Button removeVarietyButton;
	private Button photoCountButton;
	/**
	 * Per-variety input fields for rows 1 to 10; onCreate also wraps each triple in a VarietyRow,
	 * and the rest of the class reaches them through varietyRows.
	 */
	private EditText variety1Name;
	private EditText variety1Quantity;
	private EditText variety1Rate;
	private EditText variety2Name;
	private EditText variety2Quantity;
	private EditText variety2Rate;
	private EditText variety3Name;
	private EditText variety3Quantity;
	private EditText variety3Rate;
	private EditText variety4Name;
	private EditText variety4Quantity;
	private EditText variety4Rate;
	private EditText variety5Name;
	private EditText variety5Quantity;
	private EditText variety5Rate;
	private EditText variety6Name;
	private EditText variety6Quantity;
	private EditText variety6Rate;
	private EditText variety7Name;
	private EditText variety7Quantity;
	private EditText variety7Rate;
	private EditText variety8Name;
	private EditText variety8Quantity;
	private EditText variety8Rate;
	private EditText variety9Name;
	private EditText variety9Quantity;
	private EditText variety9Rate;
	private EditText variety10Name;
	private EditText variety10Quantity;
	private EditText variety10Rate;
	private LinearLayout variety1Info;
	private LinearLayout variety2Info;
	private LinearLayout variety3Info;
	private LinearLayout variety4Info;
	private LinearLayout variety5Info;
	private LinearLayout variety6Info;
	private LinearLayout variety7Info;
	private LinearLayout variety8Info;
	private LinearLayout variety9Info;
	private LinearLayout variety10Info;
	private ImageView harvestingPhoto;
	private CheckBox marketsWithinCheck;
	private CheckBox marketsOutsideCheck;
	private TableRow marketsWithinRow;
	private TableRow marketsOutsideRow;
	private EditText marketsWithinField;
	private EditText marketsOutsideField;
	/**
	 * Both lists are filled in onCreate in order 1 to 10, so variety n sits at index n - 1 in each
	 * list; every lookup subtracts one for that reason.
	 */
	private ArrayList varietyLayouts;
	private ArrayList varietyRows;
	private TextView titleText;
	/**
	 * The survey's own harvest record, not a copy of it, so date picks and photos change it before
	 * any save.
	 */
	private HarvestRecord harvestingRecord;
	// The date that the record held when the screen opened; a cancel puts it back.
	private Date openedDate;
	
	/**
	 * Number of variety rows shown and saved, kept between 1 and 10 by the add and remove buttons.
	 */
	private int varietyCount;
	
	/**
	 * Starts as the time the screen opened; it only fills the date button and does not count as a
	 * chosen date.
	 */
	Date harvestDate;
	/**
	 * True only once a date is picked or restored from an existing harvest; validateInput rejects
	 * the form while it is false.
	 */
	private boolean dateSet;
	
	/**
	 * Listener handed to the date picker built in onCreateDialog.
	 */
	private DateSetHandler dateSetListener = new DateSetHandler(this);

	// Initialize views and buttons.
	private void initViews()
	{
		// Under Hindi, the continue and cancel buttons are set in bold with the Mangal font from
		// the app's assets.
		if(getApp().getLanguage()==Language.HINDI)
		{
			Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/mangal.ttf");	
			continueButton.setTypeface(tf,Typeface.BOLD);
			cancelButton.setTypeface(tf,Typeface.BOLD);
		}
		
		cancelButton.setOnClickListener(this);
		continueButton.setOnClickListener(this);
		addVarietyButton.setOnClickListener(this);
		removeVarietyButton.setOnClickListener(this);
		// Starts disabled because only one row is shown; addVariety and loadRecord enable it once
		// more than one row is shown.
		removeVarietyButton.setEnabled(false);
		marketsWithinCheck.setOnClickListener(this);
		marketsOutsideCheck.setOnClickListener(this);
		dateButton.setOnClickListener(this);
		harvestingPhoto.setOnClickListener(this);

		// Rows 2 to 10 start hidden; addVariety and loadRecord reveal them in order.
		variety2Info.setVisibility(View.GONE);
		variety3Info.setVisibility(View.GONE);
		variety4Info.setVisibility(View.GONE);
		variety5Info.setVisibility(View.GONE);
		variety6Info.setVisibility(View.GONE);
		variety7Info.setVisibility(View.GONE);
		variety8Info.setVisibility(View.GONE);
		variety9Info.setVisibility(View.GONE);
		variety10Info.setVisibility(View.GONE);
		
		marketsWithinRow.setVisibility(View.GONE);
		marketsOutsideRow.setVisibility(View.GONE);
		
		variety1Name.requestFocus();
	}
	
	private void showVariety(int varietyNumber)
	{
		// varietyNumber is 1-based, so variety 3 uses list index 2.
		LinearLayout varietyInfo = (LinearLayout)varietyLayouts.get(varietyNumber - 1);
		
		varietyInfo.setVisibility(View.VISIBLE);
	}
	
	// This handles the result of the camera intent.
	// Without intent data the photo is read from the file and the photo transforms are applied to it.
	// With intent data the returned bitmap is used; it is written out to the file if the transforms fail.
	// Then onPhotoSaved() is invoked.
	private void handlePhotoResult(Intent data)
	{	
		// thumbnail is only filled when the camera returns a bitmap in its extras.
		Bitmap thumbnail = null;
		File photoFile;
		String headerLine;
		String footerLine;
		boolean ret=false;
		
		photoFile = createPhotoFile();
		
		// These two lines are passed to the photo manager as the header and footer for the photo.
		headerLine = "WB ID: " + survey.getWaterBodyId() + ", " + getApp().getActivityType().toString();
		footerLine = survey.getDateString() + ", User: " + survey.getUserName();

		try
		{
			if(data==null || data.getExtras()==null)
			{
				// Read photo directly from the file
				// And apply the photo transforms
				ret = photoCapture.savePhotoWithConfig(photoFile,1024,1024,headerLine,footerLine);
				if(ret)
					onPhotoSaved(photoFile,headerLine,footerLine);
				else
				    Toast.makeText(this,this.getResources().getString(R.string.photoerror1),Toast.LENGTH_SHORT).show();
			}
			else
			{
				// Read the photo as a bitmap from the intent extras
				thumbnail = (Bitmap) data.getExtras().get("data");
				
				// Apply photo transforms. If that fails, simply write the read bitmap back out into the file.
				ret = photoCapture.processGalleryPhotoWithConfig(photoFile,1024,1024,headerLine,footerLine);
				if(!ret)
					photoCapture.saveBitmap(thumbnail,photoFile);
				
				onPhotoSaved(photoFile,headerLine,footerLine);
			}			
		}
		catch(Exception e)
		{
			Toast.makeText(this,this.getResources().getString(R.string.photoerror2),Toast.LENGTH_SHORT).show();
			logger.logEntry("Harvesting Activity", "Exception on processing Photo Activity result" + e.toString());
			e.printStackTrace();
		}
		
		// Runs whether or not the photo was saved, so the camera view is disabled as soon as the
		// record holds five photos.
		if(harvestingRecord.getPhotoCount() >= 5)
			harvestingPhoto.setEnabled(false);
	}
	
	// This is called when a photo has been successfully saved.
	// Add the photo file name to the Harvesting record and update the photo count.
	// Then enable the continue button.
	private void onPhotoSaved(File theFile,String headerLine,String footerLine)
	{
		// Only the file name is stored; the record keeps the photo list that a cancel may flush.
		harvestingRecord.addPhoto(theFile.getName());

		updatePhotoCount();

		continueButton.setEnabled(true);	
	}
	
	/**
	 * Fills cal from the date button's text, read as dd/MM/yyyy, so the picker opens on the shown
	 * date.
	 */
	private void readDateInto(Calendar cal)
	{
		SimpleDateFormat sdf;
		String dateStr;
		Date theDate;
		
		sdf = new SimpleDateFormat("dd/MM/yyyy",Locale.ENGLISH);
		dateStr = (String) dateButton.getText();
		// Fallback: when the text does not parse, the stack trace is printed and the calendar gets
		// the current time.
		theDate = new Date();
		try
		{
			theDate = sdf.parse(dateStr);
		}
		catch(ParseException e)
		{
			e.printStackTrace();
		}
		cal.setTime(theDate);
	}
	
	/**
	 * changed true saves and finishes with RESULT_OK, but stays on the screen when validation
	 * fails; changed false discards the edits and finishes with RESULT_CANCELED.
	 */
	void finishWithSave(boolean changed)
	{		
		if(changed)
		{
			if(!validateInput())
			{
				getApp().playErrorTone();
				Toast.makeText(this,validationMessage,Toast.LENGTH_SHORT).show();
				// Returning before finish() keeps the screen open so the user can correct the
				// fields named in the toast.
				return;
			}
			logger.logEntry("Harvesting Activity", "The data is valid for Harvesting Update. Saving and Continuing");

			saveRecord();
			
			setResult(RESULT_OK);
			// The alert tone is played only after a valid save.
			getApp().playAlertTone();
		}
		else
		{
			// Photos and a picked date were written into the record while the screen was open, so
			// a discard must take them back out.
			if(!survey.isHarvesting())
			    harvestingRecord.flushPhotos();
			// Puts back the date from openedDate, because setHarvestDate with a pick writes
			// straight into the record.
			harvestingRecord.setHarvestingDate(openedDate);
			setResult(RESULT_CANCELED);
		}
		
		finish();
	}
	
	/**
	 * Must run after survey is assigned in onCreate and before loadRecord, which may overwrite the
	 * date and variety count set here.
	 */
	private void initState()
	{
		harvestingRecord = survey.getHarvestingRecord();
		openedDate = harvestingRecord.getHarvestingDate();
		
		harvestDate = Calendar.getInstance().getTime();
		// Several of the fields set here are inherited from the base activity and are reset each
		// time the screen opens.
		photoBaseName = "Photo1";
		varietyCount = 1;
		validationMessage = "";
		photoSaved = false;
		photoCapture = new PhotoManager(this, logger);
		
		imageFormat = 1;
		
		photoView = null;
		
		dateSet = false;
		
		// Passing false only shows today's date on the button; dateSet stays false, so a new
		// harvest needs an explicit pick.
		setHarvestDate(harvestDate,false);
	}
	
	/**
	 * num is 1-based; blanks all three fields so a row hidden and then shown again starts empty.
	 */
	private void clearVariety(int num)
	{
		LinearLayout varietyInfo;
		VarietyRow holder;
		
		holder = (VarietyRow)varietyRows.get(num - 1);
		
		holder.getNameField().setText("");
		holder.getQuantityField().setText("");
		holder.getRateField().setText("");
		
		varietyInfo = (LinearLayout)varietyLayouts.get(num - 1);
		
		varietyInfo.setVisibility(View.GONE);
	}
	
	/**
	 * Example: with 9 rows shown, the count goes to 10, row 10 appears and the add button is
	 * disabled, so the count never goes past the 10 rows in the lists.
	 */
	private void addVariety()
	{
		varietyCount++;
		showVariety(varietyCount);
		
		if(varietyCount >= 10)
			addVarietyButton.setEnabled(false);
		if(varietyCount > 1)
			removeVarietyButton.setEnabled(true);
	}

	/**
	 * Always removes the last shown row. Example: with 2 rows, row 2 is cleared and hidden, the
	 * count drops to 1 and the remove button is disabled, so at least one row stays.
	 */
	private void removeVariety()
	{
		clearVariety(varietyCount);
		varietyCount--;
		
		if(varietyCount < 10)
		    addVarietyButton.setEnabled(true);
		if(varietyCount <= 1)
			removeVarietyButton.setEnabled(false);
	}
	
	private void toggleMarketsWithin()
	{
		if(marketsWithinCheck.isChecked())
			marketsWithinRow.setVisibility(View.VISIBLE);
		else
			marketsWithinRow.setVisibility(View.GONE);
	}
	
	private void toggleMarketsOutside()
	{
		if(marketsOutsideCheck.isChecked())
			marketsOutsideRow.setVisibility(View.VISIBLE);
		else
			marketsOutsideRow.setVisibility(View.GONE);
	}
	
	/**
	 * Continue always takes the save path; discarding goes through the cancel confirmation
	 * instead.
	 */
	private void continueHarvest()
	{
		finishWithSave(true);
	}
	
	/**
	 * Does nothing for a survey that is not yet harvesting, which leaves the blank form from
	 * initViews and initState.
	 */
	private void loadRecord()
	{
		VarietyEntry variety;
		LinearLayout varietyLayout;
		VarietyRow varietyRow;
		
		if(survey.isHarvesting())
		{
			restoreDateAndPhotos();
			
			// Rows past this count stay hidden from initViews; the record's varieties are read
			// 1-based to match the rows.
			varietyCount = harvestingRecord.getVarietyCount();
		
			for(int i=1;i<=varietyCount;i++)
			{
				variety = harvestingRecord.getVariety(i);
				
				varietyRow = (VarietyRow)varietyRows.get(i - 1);
				varietyRow.getNameField().setText(variety.getName());
				// Numbers are shown through Double.toString, so a stored 3 comes back as 3.0 and
				// 12.5 as 12.5.
				varietyRow.getQuantityField().setText(Double.toString(variety.getQuantity()));
				varietyRow.getRateField().setText(Double.toString(variety.getRate()));
				
				varietyLayout = (LinearLayout)varietyLayouts.get(i - 1);
				varietyLayout.setVisibility(View.VISIBLE);
			}
			
			if(varietyCount >= 10)
				addVarietyButton.setEnabled(false);
			if(varietyCount > 1)
				removeVarietyButton.setEnabled(true);
			
			// Each market row's visibility is set here directly, because setChecked does not go
			// through the click handlers.
			marketsWithinCheck.setChecked(harvestingRecord.isWithinVillage());
			marketsOutsideCheck.setChecked(harvestingRecord.isOutsideVillage());
			
			if(harvestingRecord.isWithinVillage())
			{
				marketsWithinRow.setVisibility(View.VISIBLE);
				marketsWithinField.setText(harvestingRecord.getWithinMarketName());
			} 
			else
			{
				marketsWithinRow.setVisibility(View.GONE);
			}
			
			if(harvestingRecord.isOutsideVillage())
			{				
				marketsOutsideRow.setVisibility(View.VISIBLE);
				marketsOutsideField.setText(harvestingRecord.getOutsideMarketName());
			}
			else
			{
				marketsOutsideRow.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Passing false shows the stored date without writing it back to the record, while dateSet is
	 * set by hand so the stored date passes validation.
	 */
	private void restoreDateAndPhotos()
	{
		setHarvestDate(harvestingRecord.getHarvestingDate(),false);

		dateSet = true;
		
		if(harvestingRecord.getPhotoCount() > 0)
		{
			harvestingRecord.getPhoto(0);
			updatePhotoCount();
			// As after a capture, the camera view stops accepting clicks at five photos.
			if(harvestingRecord.getPhotoCount() >= 5)
				harvestingPhoto.setEnabled(false);
		}
	}
	
	/**
	 * Shows the record's photo count as the button's label.
	 */
	private void updatePhotoCount()
	{
		photoCountButton.setText(Integer.toString(harvestingRecord.getPhotoCount()));
	}
	
	/**
	 * Call only after validateInput returns true, since both numeric fields are parsed without a
	 * catch.
	 */
	private void saveRecord()
	{
		VarietyRow varietyRow;
		VarietyEntry variety;
		
		// Clearing first means the record ends up with exactly varietyCount entries, numbered from
		// 1, whatever it held before.
		harvestingRecord.getVarieties().clear();
		
		for(int varietyNum=1;varietyNum<=varietyCount;varietyNum++)
		{
			variety = new VarietyEntry();
			
			varietyRow = (VarietyRow)varietyRows.get(varietyNum - 1);
			
			variety.setName(varietyRow.getNameField().getText().toString());
			// Quantity and rate parse as doubles here; validateInput has checked both.
			variety.setQuantity(Double.parseDouble(varietyRow.getQuantityField().getText().toString()));
			variety.setRate(Double.parseDouble(varietyRow.getRateField().getText().toString()));
			
			harvestingRecord.insertVariety(varietyNum, variety);
		}
		
		// Only the flags are written for an unchecked market; its earlier name in the record is
		// left untouched.
		harvestingRecord.setWithinVillage(marketsWithinCheck.isChecked());
		harvestingRecord.setOutsideVillage(marketsOutsideCheck.isChecked());
		
		if(marketsWithinCheck.isChecked())
			harvestingRecord.setWithinMarketName(marketsWithinField.getText().toString());
		if(marketsOutsideCheck.isChecked())
			harvestingRecord.setOutsideMarketName(marketsOutsideField.getText().toString());
		
		// Sets the survey's harvesting flag once the record holds the new values.
		survey.setHarvesting(true);
	}
	
	// Validate the entered input. All checks are run, so every error message is collected.
	// Update the validationMessage field with the error message to be displayed.
	private boolean validateInput()
	{
		boolean ret;
		VarietyRow variety;
		
		// Messages are joined in check order with no separator; a row with a bad name and a bad
		// rate adds entryerror7 twice.
		validationMessage = "";
		
		ret = true;
		// Example: a new harvest with no date picked fails here even though the button already
		// shows today's date.
		if(!dateSet)
		{
			validationMessage = validationMessage + this.getResources().getString(R.string.entryerror2);
			ret = false;
		}
		
		for(int i=1;i<=varietyCount;i++)
		{
			variety = (VarietyRow)varietyRows.get(i - 1);
			
			if(variety.getNameField().getText().length()==0)
			{
				validationMessage = validationMessage + this.getResources().getString(R.string.entryerror7);
				ret = false;
			}
			// isNumber is checked on the raw field text, and saveRecord relies on this check
			// before its Double.parseDouble calls.
			if(!isNumber(variety.getQuantityField().getText()))
			{
				validationMessage = validationMessage + this.getResources().getString(R.string.entryerror7);
				ret = false;
			}
			if(!isNumber(variety.getRateField().getText()))
			{
				validationMessage = validationMessage + this.getResources().getString(R.string.entryerror7);
				ret = false;
			}
		}
		
		// A market name is only required when its checkbox is ticked.
		if(marketsWithinCheck.isChecked())
		{
			if(marketsWithinField.getText().length()==0)
			{
				validationMessage = validationMessage + this.getResources().getString(R.string.entryerror8);
				ret = false;
			}
		}
		
		if(marketsOutsideCheck.isChecked())
		{
			if(marketsOutsideField.getText().length()==0)
			{	
				validationMessage = validationMessage + this.getResources().getString(R.string.entryerror8);
				ret = false;
			}
		}
		
		return ret;
	}
	
	/**
	 * Asks before discarding; the dialog buttons carry the yes and no labels.
	 */
	private void confirmCancel()
	{
		showAlertDialog(getString(R.string.alert_cancel), getString(R.string.yes), getString(R.string.no));
	}
	
	public void showAlertDialog(String message,String yesText,String noText)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		// Not cancelable, so back or a touch outside cannot dismiss it; the user has to pick yes
		// or no.
		builder.setCancelable(false);
		builder.setPositiveButton(yesText, new PositiveClickListener(this, yesText));
		builder.setNegativeButton(noText, new NegativeClickListener(this, noText));
		builder.create();
		builder.show();
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.btn_harvestingdate:
				// Id 0 is the only case onCreateDialog builds, the date picker.
				showDialog(0);
				break;
				
			case R.id.iv_harvestingphoto:
				getApp().playSuccessTone();
			    // Request code 1 must match the case in onActivityResult, or the captured photo is
			    // never handled.
			    photoCapture.startCameraIntent(this,1);
				break;
				
			case R.id.btn_haddvariety:
				getApp().playSuccessTone();
				addVariety();
				break;
				
			case R.id.btn_hdelvariety:
				getApp().playSuccessTone();
				removeVariety();
				break;
				
			// The checkboxes only change row visibility here; their state is read again in
			// validateInput and saveRecord.
			case R.id.cb_harvestmarketswithin:
				toggleMarketsWithin();
				break;
				
			case R.id.cb_harvestmarketsoutside:
				toggleMarketsOutside();
				break;
				
			case R.id.btn_harvestingcont:
				continueHarvest();
				break;
				
			case R.id.btn_harvestingcancel:
				confirmCancel();
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode)
		{
			case 1:
				// A cancelled or failed camera result is ignored, leaving the record and photo
				// count unchanged.
				if(resultCode==RESULT_OK)
				{
					photoView = harvestingPhoto;
					// Example: with two photos already in the record, the new one is named
					// Harvesting3; both values are set before handlePhotoResult creates the file.
					photoBaseName = "Harvesting" + Integer.toString(harvestingRecord.getPhotoCount() + 1);
					handlePhotoResult(data);			
				}
				break;
		}
	}

	// Configures the title bar for the activity.
	// Looks up the views and sets up the variety lists used with the Survey data.
	// Then initializes the views and state and loads any existing record.
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The custom title feature has to be requested before setContentView, and its layout is
		// set after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	
		setContentView(R.layout.activity_pfwbmgmt_harvesting);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.mspace_titlebar);
	
		titleText = (TextView) findViewById(R.id.tv_titlebar);
		titleText.setText(getApp().getWaterbodyId()+ " : " + getApp().getActivityType().toString());
	
		cancelButton = (Button) findViewById(R.id.btn_harvestingcancel);
		continueButton = (Button) findViewById(R.id.btn_harvestingcont);
	
		// Layouts and rows are added in variety order so list index n - 1 always matches variety
		// n.
		varietyRows = new ArrayList();
		varietyLayouts = new ArrayList();
	
		variety1Info = (LinearLayout) findViewById(R.id.ll_hvariety1info);
		variety2Info = (LinearLayout) findViewById(R.id.ll_hvariety2info);
		variety3Info = (LinearLayout) findViewById(R.id.ll_hvariety3info);
		variety4Info = (LinearLayout) findViewById(R.id.ll_hvariety4info);
		variety5Info = (LinearLayout) findViewById(R.id.ll_hvariety5info);
		variety6Info = (LinearLayout) findViewById(R.id.ll_hvariety6info);
		variety7Info = (LinearLayout) findViewById(R.id.ll_hvariety7info);
		variety8Info = (LinearLayout) findViewById(R.id.ll_hvariety8info);
		variety9Info = (LinearLayout) findViewById(R.id.ll_hvariety9info);
		variety10Info = (LinearLayout) findViewById(R.id.ll_hvariety10info);
	
		varietyLayouts.add(variety1Info);
		varietyLayouts.add(variety2Info);
		varietyLayouts.add(variety3Info);
		varietyLayouts.add(variety4Info);
		varietyLayouts.add(variety5Info);
		varietyLayouts.add(variety6Info);
		varietyLayouts.add(variety7Info);
		varietyLayouts.add(variety8Info);
		varietyLayouts.add(variety9Info);
		varietyLayouts.add(variety10Info);
	
		variety1Name = (EditText) findViewById(R.id.et_hvariety1name);
		variety1Quantity = (EditText) findViewById(R.id.et_hvariety1quantity);
		variety1Rate = (EditText) findViewById(R.id.et_hvariety1rate);
	
		varietyRows.add(new VarietyRow(this, variety1Name, variety1Quantity, variety1Rate));

		variety2Name = (EditText) findViewById(R.id.et_hvariety2name);
		variety2Quantity = (EditText) findViewById(R.id.et_hvariety2quantity);
		variety2Rate = (EditText) findViewById(R.id.et_hvariety2rate);
	
		varietyRows.add(new VarietyRow(this, variety2Name, variety2Quantity, variety2Rate));
	
		variety3Name = (EditText) findViewById(R.id.et_hvariety3name);
		variety3Quantity = (EditText) findViewById(R.id.et_hvariety3quantity);
		variety3Rate = (EditText) findViewById(R.id.et_hvariety3rate);
	
		varietyRows.add(new VarietyRow(this, variety3Name, variety3Quantity, variety3Rate));
	
		variety4Name = (EditText) findViewById(R.id.et_hvariety4name);
		variety4Quantity = (EditText) findViewById(R.id.et_hvariety4quantity);
		variety4Rate = (EditText) findViewById(R.id.et_hvariety4rate);
	
		varietyRows.add(new VarietyRow(this, variety4Name, variety4Quantity, variety4Rate));
	
		variety5Name = (EditText) findViewById(R.id.et_hvariety5name);
		variety5Quantity = (EditText) findViewById(R.id.et_hvariety5quantity);
		variety5Rate = (EditText) findViewById(R.id.et_hvariety5rate);
	
		varietyRows.add(new VarietyRow(this, variety5Name, variety5Quantity, variety5Rate));
	
		variety6Name = (EditText) findViewById(R.id.et_hvariety6name);
		variety6Quantity = (EditText) findViewById(R.id.et_hvariety6quantity);
		variety6Rate = (EditText) findViewById(R.id.et_hvariety6rate);
	
		varietyRows.add(new VarietyRow(this, variety6Name, variety6Quantity, variety6Rate));
	
		variety7Name = (EditText) findViewById(R.id.et_hvariety7name);
		variety7Quantity = (EditText) findViewById(R.id.et_hvariety7quantity);
		variety7Rate = (EditText) findViewById(R.id.et_hvariety7rate);
	
		varietyRows.add(new VarietyRow(this, variety7Name, variety7Quantity, variety7Rate));
	
		variety8Name = (EditText) findViewById(R.id.et_hvariety8name);
		variety8Quantity = (EditText) findViewById(R.id.et_hvariety8quantity);
		variety8Rate = (EditText) findViewById(R.id.et_hvariety8rate);
	
		varietyRows.add(new VarietyRow(this, variety8Name, variety8Quantity, variety8Rate));
	
		variety9Name = (EditText) findViewById(R.id.et_hvariety9name);
		variety9Quantity = (EditText) findViewById(R.id.et_hvariety9quantity);
		variety9Rate = (EditText) findViewById(R.id.et_hvariety9rate);
	
		varietyRows.add(new VarietyRow(this, variety9Name, variety9Quantity, variety9Rate));
	
		variety10Name = (EditText) findViewById(R.id.et_hvariety10name);
		variety10Quantity = (EditText) findViewById(R.id.et_hvariety10quantity);
		variety10Rate = (EditText) findViewById(R.id.et_hvariety10rate);
	
		varietyRows.add(new VarietyRow(this, variety10Name, variety10Quantity, variety10Rate));
	
		addVarietyButton = (Button) findViewById(R.id.btn_haddvariety);
		removeVarietyButton = (Button) findViewById(R.id.btn_hdelvariety);
	
		marketsWithinCheck = (CheckBox) findViewById(R.id.cb_harvestmarketswithin);
		marketsWithinRow = (TableRow) findViewById(R.id.tr_harvestmarketswithin);
		marketsWithinField = (EditText) findViewById(R.id.et_harvestmarketswithin);
	
		marketsOutsideCheck = (CheckBox) findViewById(R.id.cb_harvestmarketsoutside);
		marketsOutsideRow = (TableRow) findViewById(R.id.tr_harvestmarketsoutside);
		marketsOutsideField = (EditText) findViewById(R.id.et_harvestmarketsoutside);
	
		dateButton = (Button) findViewById(R.id.btn_harvestingdate);
	
		harvestingPhoto = (ImageView) findViewById(R.id.iv_harvestingphoto);
	
		photoCountButton = (Button) findViewById(R.id.btn_harvestingphotocount);
	
		// survey has to be set before initState and loadRecord, which both read it.
		survey = getApp().getSurvey();
	
		// The order matters: initViews hides rows and disables remove, then loadRecord may show
		// rows and enable buttons again for an existing harvest.
		initViews();
	
		initState();
	
		loadRecord();		
	}

	/**
	 * datePick true marks a real choice: it writes the date into the record and sets dateSet;
	 * false only updates the button text.
	 */
	protected void setHarvestDate(Date date,boolean datePick)
	{
		SimpleDateFormat sdf;
		
		if(datePick)
		{
			harvestingRecord.setHarvestingDate(date);
			dateSet = true;
	    }
		
		// The same dd/MM/yyyy pattern that readDateInto parses, so the button text reads back as
		// the same day.
		sdf = new SimpleDateFormat("dd/MM/yyyy",Locale.ENGLISH);
		dateButton.setText(sdf.format(date));
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		DatePickerDialog dpd;
		Calendar calendar;
		
		switch(id)
		{
		    case 0:
			    calendar = Calendar.getInstance();
			    readDateInto(calendar);
			    dpd = new DatePickerDialog(this, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			    // Caps the picker at the present moment, so no future harvest date can be chosen.
			    dpd.getDatePicker().setMaxDate(new Date().getTime());
			    return dpd;
	    }
		return null;
	}
	
	@Override
	public void onBackPressed()
	{
		// Back goes through the same confirmation as the cancel button, not straight out of the
		// screen.
		confirmCancel();
	}
}
