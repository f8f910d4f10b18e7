/*
 * Runs the seed stocking screen of a water body survey. It records whether seed was stocked and,
 * if it was, the stocking date, one photo, one to seven varieties with seed count, rate and rate
 * unit, and where the seed was bought. onCreate finds the views, then setupViews wires listeners
 * and spinners, initData takes the survey's seed stocking record and remembers its stocked flag,
 * date and photo name, and restoreSavedState refills the form when the survey already has this
 * section. Some values go into the record before Continue: the stocked flag when the radio choice
 * changes, the date when the user picks one, and the photo name after a camera result. Continue
 * validates and then copies every field into the record, while Cancel or Back asks for
 * confirmation and then puts the remembered values back.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A single onClick handles every button, each check box and the photo view, choosing its action by
 * the view id.
 */
public class PFWBMgmtSeedStockingActivity extends WaterBodyBaseActivity implements View.OnClickListener {
    private TextView titleView;
    private Button cancelButton;
    private Button continueButton;
    private RadioGroup stockingGroup;
    private RadioButton stockingYesButton;
    private RadioButton stockingNoButton;
    private LinearLayout stockingInfoLayout;
    /**
     * varietyRows and varietyInfoLayouts run in parallel, filled in onCreate in order 1 to 7, so
     * index i holds the fields and the layout of variety i+1.
     */
    private ArrayList<VarietyViews> varietyRows;
    private ArrayList<LinearLayout> varietyInfoLayouts;
    /**
     * Number of visible variety rows, kept between 1 and 7 by the add and delete buttons; only
     * rows 1 to varietyCount are validated and saved.
     */
    private int varietyCount;
    private EditText variety1Name;
    private EditText variety1SeedCount;
    private EditText variety1Rate;
    private Spinner variety1RateUnits;
    private LinearLayout variety1Info;
    private EditText variety2Name;
    private EditText variety2SeedCount;
    private EditText variety2Rate;
    private Spinner variety2RateUnits;
    private LinearLayout variety2Info;
    private EditText variety3Name;
    private EditText variety3SeedCount;
    private EditText variety3Rate;
    private Spinner variety3RateUnits;
    private LinearLayout variety3Info;
    private EditText variety4Name;
    private EditText variety4SeedCount;
    private EditText variety4Rate;
    private Spinner variety4RateUnits;
    private LinearLayout variety4Info;
    private EditText variety5Name;
    private EditText variety5SeedCount;
    private EditText variety5Rate;
    private Spinner variety5RateUnits;
    private LinearLayout variety5Info;
    private EditText variety6Name;
    private EditText variety6SeedCount;
    private EditText variety6Rate;
    private Spinner variety6RateUnits;
    private LinearLayout variety6Info;
    private EditText variety7Name;
    private EditText variety7SeedCount;
    private EditText variety7Rate;
    private Spinner variety7RateUnits;
    private LinearLayout variety7Info;
    private Button addVarietyButton;
    private Button deleteVarietyButton;
    private CheckBox withinVillageCheck;
    private TableRow withinVillageRow;
    private EditText withinVillageName;
    private CheckBox outsideVillageCheck;
    private TableRow outsideVillageRow;
    private EditText outsideVillageName;
    private CheckBox noPurchaseCheck;
    private Button dateButton;
    private ImageView seedStockingPhoto;
    /**
     * False until a date is picked in the dialog or a stored record is loaded; validateForm
     * rejects a Yes answer while it is false.
     */
    private boolean dateChosen;
    private SeedStockingRecord stockingData;
    // The stocked flag, date and photo name that the record held when the screen opened.
    private boolean openedStocked;
    private Date openedDate;
    private String openedPhoto;
    /**
     * Holds the rate unit names; spinner position p shows rateUnitNames.get(p-1), so list index 0
     * sits at position 1.
     */
    private ArrayList<String> rateUnitNames;
    /**
     * Set to the current time in initData; it is only used to put an initial date on the date
     * button.
     */
    Date date;

    /**
     * Passed to the date picker built in onCreateDialog.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DateSetHandler(this);

    /**
     * Sets the starting look of the form: only variety row 1 visible, hatchery rows hidden, delete
     * disabled and the stocking details hidden until a choice is made.
     */
    private void setupViews() {
        if (getApp().getLanguage() == Language.HINDI) {
            Typeface t1 = Typeface.createFromAsset(getAssets(), "fonts/mangal.ttf");
            continueButton.setTypeface(t1, Typeface.BOLD);
            cancelButton.setTypeface(t1, Typeface.BOLD);
        }

        // Click listeners for buttons
        cancelButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        addVarietyButton.setOnClickListener(this);
        deleteVarietyButton.setOnClickListener(this);
        // The form starts with one variety, and at least one row must always stay, so delete
        // starts off.
        deleteVarietyButton.setEnabled(false);
        withinVillageCheck.setOnClickListener(this);
        outsideVillageCheck.setOnClickListener(this);
        noPurchaseCheck.setOnClickListener(this);
        dateButton.setOnClickListener(this);
        seedStockingPhoto.setOnClickListener(this);

        // Listener for stocking choice
        stockingGroup.setOnCheckedChangeListener(new SeedStockingCheckedListener(this));
        // Shown again by onStockingChoiceChanged when Yes is checked.
        stockingInfoLayout.setVisibility(View.GONE);

        // Setup the rate units spinners, all sharing one adapter
        rateUnitNames = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.seedrateunits)));
        ArrayAdapter<String> rateUnitsAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, rateUnitNames);
        rateUnitsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        variety1RateUnits.setPrompt("Select the Units for the Seed Rate");
        variety1RateUnits.setAdapter(new PromptSpinnerAdapter(rateUnitsAdapter, R.layout.mspace_select_one_view, this));
        // Position 1 is the first unit in rateUnitNames, because of the one-place shift; the same
        // default is used in clearVarietyRow and restoreSavedState.
        variety1RateUnits.setSelection(1);
        variety2RateUnits.setPrompt("Select the Units for the Seed Rate");
        variety2RateUnits.setAdapter(new PromptSpinnerAdapter(rateUnitsAdapter, R.layout.mspace_select_one_view, this));
        variety2RateUnits.setSelection(1);
        variety3RateUnits.setPrompt("Select the Units for the Seed Rate");
        variety3RateUnits.setAdapter(new PromptSpinnerAdapter(rateUnitsAdapter, R.layout.mspace_select_one_view, this));
        variety3RateUnits.setSelection(1);
        variety4RateUnits.setPrompt("Select the Units for the Seed Rate");
        variety4RateUnits.setAdapter(new PromptSpinnerAdapter(rateUnitsAdapter, R.layout.mspace_select_one_view, this));
        variety4RateUnits.setSelection(1);
        variety5RateUnits.setPrompt("Select the Units for the Seed Rate");
        variety5RateUnits.setAdapter(new PromptSpinnerAdapter(rateUnitsAdapter, R.layout.mspace_select_one_view, this));
        variety5RateUnits.setSelection(1);
        variety6RateUnits.setPrompt("Select the Units for the Seed Rate");
        variety6RateUnits.setAdapter(new PromptSpinnerAdapter(rateUnitsAdapter, R.layout.mspace_select_one_view, this));
        variety6RateUnits.setSelection(1);
        variety7RateUnits.setPrompt("Select the Units for the Seed Rate");
        variety7RateUnits.setAdapter(new PromptSpinnerAdapter(rateUnitsAdapter, R.layout.mspace_select_one_view, this));
        variety7RateUnits.setSelection(1);

        // Hide the second through seventh layouts
        variety2Info.setVisibility(View.GONE);
        variety3Info.setVisibility(View.GONE);
        variety4Info.setVisibility(View.GONE);
        variety5Info.setVisibility(View.GONE);
        variety6Info.setVisibility(View.GONE);
        variety7Info.setVisibility(View.GONE);

        // Hide the hatchery rows
        withinVillageRow.setVisibility(View.GONE);
        outsideVillageRow.setVisibility(View.GONE);

        // Set Variety 1 name field in focus
        variety1Name.requestFocus();
    }

    /**
     * Saves the camera result to a new photo file with a header and footer line stamped on it,
     * then stores the file name in the record and displays the image. It is called only from
     * onActivityResult, after photoView and photoBaseName have been set.
     */
    private void handlePhotoResult(Intent data) {
        File file = createPhotoFile();
        // The header gives the water body id and activity type, and the footer gives the survey
        // date and user name; both go to PhotoManager along with the 1024 by 1024 size.
        String headerLine = "WB ID: " + survey.getWaterBodyId() + ", " + getApp().getActivityType().toString();
        String footerLine = survey.getDateString() + ", User: " + survey.getUserName();

        try {
            // With no result Intent or no extras, the camera is expected to have written the image
            // into the target file itself. Otherwise the returned Intent carries a bitmap under the
            // "data" extra.
            if (data == null || data.getExtras() == null) {
                if (photoCapture.savePhotoWithConfig(file, 1024, 1024, headerLine, footerLine))
                    attachPhoto(file, headerLine, footerLine);
                else {
                    Toast.makeText(PFWBMgmtSeedStockingActivity.this, getResources().getString(R.string.photoerror1),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Bundle extras = data.getExtras();
                // The thumbnail bitmap is only used if processGalleryPhotoWithConfig returns
                // false.
                Bitmap photoBitmap = (Bitmap) extras.get("data");

                // fall back to saving the returned bitmap directly
                if (! photoCapture.processGalleryPhotoWithConfig(file, 1024, 1024, headerLine, footerLine)) {
                    photoCapture.saveBitmap(photoBitmap, file);
                }
                attachPhoto(file, headerLine, footerLine);
            }

        } catch (Exception e) {
            Toast.makeText(PFWBMgmtSeedStockingActivity.this, getResources().getString(R.string.photoerror2),
                    Toast.LENGTH_SHORT).show();
            logger.logEntry("Seed Stocking Activity", "Exception on processing Photo Activity result" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Only the file name is kept in the record, not the path; loadSavedPhoto turns it back into a
     * file through getFileInPhotoDir.
     */
    private void attachPhoto(File file, String headerLine, String footerLine) {
        // save the photo filename in the record
        stockingData.setPhoto(file.getName());

        // Display the photo
        displayImage(file);

        // let the user continue
        continueButton.setEnabled(true);
    }

    /**
     * Seeds the date picker with the date shown on the button. setDate always writes that text in
     * the same dd/MM/yyyy pattern, so it parses back; if parsing fails, the calendar gets the
     * current time.
     */
    private void setCalendarFromDate(Calendar mDateTime) {
        final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        String dateText = (String)dateButton.getText();
        Date date = new Date();

        try {
            date = sdf.parse(dateText);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        mDateTime.setTime(date);
    }

    /**
     * Ends the screen. With isContinue true it saves only after validation passes and returns
     * RESULT_OK; a failed validation plays the error tone, shows the collected messages and keeps
     * the screen open. With false it undoes the early writes to the record and returns
     * RESULT_CANCELED.
     */
    void completeEntry(boolean isContinue) {
        if (isContinue) {
            // perform validation. If validation fails, display error messages and
            // return
            if (!validateForm()) {
                getApp().playErrorTone();
                Toast.makeText(PFWBMgmtSeedStockingActivity.this, validationMessage, Toast.LENGTH_SHORT).show();
                return;
            }

            // Form data is valid. Save it
            logger.logEntry("Seed Stocking Activity", "The data is valid for SeedStocking Update. Saving and Continuing");
            // Runs only after validateForm passed, which keeps the number parsing in
            // saveFormToData from throwing.
            saveFormToData();

            // Set result to indicate that data is validated and saved
            setResult(RESULT_OK);
            getApp().playAlertTone();
        }
        else {
            // on canceling the form. A photo taken for a stored record that had none goes too,
            // and the stocked flag, date and photo name that the screen opened with are put back.
            if (! survey.isSeedStocking() || openedPhoto.isEmpty()) {
                stockingData.deletePhoto();
            }
            // These three values are the ones written before Continue (the radio listener, setDate
            // and attachPhoto), so putting them back undoes the unsaved changes.
            stockingData.setStocked(openedStocked);
            stockingData.setDate(openedDate);
            stockingData.setPhoto(openedPhoto);

            // All done. Close the activity
            setResult(RESULT_CANCELED);
        }

        finish();
    }

    /**
     * Must run after setupViews and before restoreSavedState, which reads stockingData and the
     * opened values.
     */
    private void initData() {
        stockingData = survey.getSeedStockingRecord();
        openedStocked = stockingData.isStocked();
        openedDate = stockingData.getDate();
        openedPhoto = stockingData.getPhoto();
        date = Calendar.getInstance().getTime();
        // Replaced by "SeedStocking" in onActivityResult before the photo file is created.
        photoBaseName = "Photo1";
        varietyCount = 1;
        validationMessage = "";
        photoSaved = false;
        // The same PhotoManager starts the camera in onClick and saves the result in
        // handlePhotoResult.
        photoCapture = new PhotoManager(this, logger);
        imageFormat = 1;
        photoView = null;
        dateChosen = false;

        // With false, only the button text changes; the record's date and dateChosen stay as they
        // are, so a new Yes entry still needs the user to pick a date.
        setDate(date, false);
    }

    /**
     * varietyIndex is 1-based, so row 1 is list index 0.
     */
    private void showVarietyRow(int varietyIndex) {
        varietyInfoLayouts.get(varietyIndex-1).setVisibility(View.VISIBLE);
    }

    /**
     * Example: with varietyCount at 6, the count goes to 7, row 7 appears and add is disabled;
     * delete becomes enabled as soon as the count passes 1.
     */
    private void addVariety() {
        // Show the next variety row
        varietyCount++;
        showVarietyRow(varietyCount);
        if (varietyCount >= 7) addVarietyButton.setEnabled(false);
        if (varietyCount > 1) deleteVarietyButton.setEnabled(true);
    }

    /**
     * Blanks the row and hides it, so a later addVariety shows it empty with the default unit.
     */
    private void clearVarietyRow(int varietyIndex) {
        VarietyViews vr = varietyRows.get(varietyIndex-1);
        vr.getNameField().setText("");
        vr.getSeedCountField().setText("");
        vr.getRateField().setText("");
        vr.getRateUnitsSpinner().setSelection(1);
        varietyInfoLayouts.get(varietyIndex-1).setVisibility(View.GONE);
    }

    /**
     * Always removes the last visible row. Example: with count 2, row 2 is cleared and hidden, the
     * count drops to 1 and delete is disabled again.
     */
    private void removeVariety() {
        // Clear the present variety row and hide it
        clearVarietyRow(varietyCount);

        // Decrement the variety count
        varietyCount--;

        if (varietyCount < 7) addVarietyButton.setEnabled(true);
        if (varietyCount <= 1) deleteVarietyButton.setEnabled(false);
    }

    /**
     * Ticking a hatchery box unticks no purchase. setChecked does not fire the onClick listener,
     * so toggleNoPurchase does not run from this.
     */
    private void toggleWithinVillage() {
        if (withinVillageCheck.isChecked()) {
            noPurchaseCheck.setChecked(false);
            withinVillageRow.setVisibility(View.VISIBLE);
        }
        else withinVillageRow.setVisibility(View.GONE);
    }

    private void toggleOutsideVillage() {
        if (outsideVillageCheck.isChecked()) {
            noPurchaseCheck.setChecked(false);
            outsideVillageRow.setVisibility(View.VISIBLE);
        }
        else outsideVillageRow.setVisibility(View.GONE);
    }

    /**
     * No purchase excludes both hatchery options: it unticks and disables them and hides their
     * name rows. Unticking it only enables them again and leaves them unticked.
     */
    private void toggleNoPurchase() {
        if (noPurchaseCheck.isChecked()) {
            withinVillageCheck.setChecked(false);
            outsideVillageCheck.setChecked(false);
            withinVillageCheck.setEnabled(false);
            outsideVillageCheck.setEnabled(false);
            withinVillageRow.setVisibility(View.GONE);
            outsideVillageRow.setVisibility(View.GONE);
        }
        else {
            withinVillageCheck.setEnabled(true);
            outsideVillageCheck.setEnabled(true);
        }
    }

    /**
     * Continue goes through the validating path of completeEntry.
     */
    private void onContinueClicked() {
        completeEntry(true);
    }

    /**
     * Fills the form from the record only when the survey already has this section. Checking a
     * radio button fires the RadioGroup listener, so onStockingChoiceChanged runs and sets the
     * stocked flag, layout visibility and continue button to match.
     */
    private void restoreSavedState() {
        if (survey.isSeedStocking()) {
            if (stockingData.isStocked()) {
                // Set radio button to yes
                stockingYesButton.setChecked(true);

                // Restore the date and display the photo if present
                loadSavedPhoto();

                // Populate the saved varieties
                varietyCount = stockingData.getVarietyCount();
                for (int vi = 1; vi <= varietyCount; vi++) {
                    StockedVariety var = stockingData.getVariety(vi);
                    VarietyViews vr = varietyRows.get(vi-1);
                    vr.getNameField().setText(var.getName());
                    // Double.toString turns a stored 12 into "12.0", which isNumber must accept
                    // when the form is validated again.
                    vr.getSeedCountField().setText(Double.toString(var.getQuantity()));
                    vr.getRateField().setText(Double.toString(var.getRate()));
                    // Example: a unit at list index 2 selects position 3. A name that is not in
                    // the list gives -1 and falls back to position 1, the first unit.
                    int rateIndex = rateUnitNames.indexOf(var.getRateUnit());
                    if (rateIndex < 0) vr.getRateUnitsSpinner().setSelection(1);
                    else vr.getRateUnitsSpinner().setSelection(rateIndex+1);  // offset to ignore hint
                    varietyInfoLayouts.get(vi-1).setVisibility(View.VISIBLE);
                }
                if (varietyCount >= 7) addVarietyButton.setEnabled(false);
                if (varietyCount > 1) deleteVarietyButton.setEnabled(true);

                // Setting the boxes in code does not run their onClick handlers, so the enabling
                // and row visibility below are set here by hand.
                withinVillageCheck.setChecked(stockingData.isWithinVillagePurchase());
                outsideVillageCheck.setChecked(stockingData.isOutsideVillagePurchase());
                noPurchaseCheck.setChecked(stockingData.isNoSeedPurchase());

                if (stockingData.isNoSeedPurchase()) {
                    withinVillageCheck.setEnabled(false);
                    outsideVillageCheck.setEnabled(false);
                }
                else {
                    if (stockingData.isWithinVillagePurchase()) {
                        withinVillageRow.setVisibility(View.VISIBLE);
                        withinVillageName.setText(stockingData.getWithinHatcheryName());
                    } else {
                        withinVillageRow.setVisibility(View.GONE);
                    }
                    if (stockingData.isOutsideVillagePurchase()) {
                        outsideVillageRow.setVisibility(View.VISIBLE);
                        outsideVillageName.setText(stockingData.getOutsideHatcheryName());
                    } else {
                        outsideVillageRow.setVisibility(View.GONE);
                    }
                }
            }
            else {
                stockingNoButton.setChecked(true);
            }
        }
    }

    /**
     * Shows the stored date and marks it as chosen, so validation accepts it without a new pick.
     * The photo is shown only when a name is stored and the file still exists.
     */
    private void loadSavedPhoto() {
        setDate(stockingData.getDate(), false);
        dateChosen = true;

        String fileName = stockingData.getPhoto();
        if (fileName != null && !fileName.isEmpty()) {
            File photoFile = getFileInPhotoDir(fileName);
            if (photoFile != null && photoFile.exists())
                displayImage(photoFile, seedStockingPhoto);
        }
    }

    /**
     * Copies the form into the record. Variety and purchase fields are written only for a Yes
     * answer, and a No answer leaves any earlier variety data in the record.
     */
    private void saveFormToData() {
        if (stockingGroup.getCheckedRadioButtonId() == R.id.rad_seedstockingyes) {
            // Varieties are cleared and rebuilt from the visible rows, so rows deleted since the
            // last save do not stay in the record.
            stockingData.getVarieties().clear();
            for (int vi = 1; vi <= varietyCount; vi++) {
                StockedVariety var = new StockedVariety();
                VarietyViews vr = varietyRows.get(vi-1);
                var.setName(vr.getNameField().getText().toString());
                // parseDouble throws on text that is not a number. completeEntry only reaches this
                // after validateForm has rejected such seed count and rate fields, so that order
                // must stay.
                var.setQuantity(Double.parseDouble(vr.getSeedCountField().getText().toString()));
                var.setRate(Double.parseDouble(vr.getRateField().getText().toString()));
                // Undoes the one-place spinner shift: position 3 saves rateUnitNames.get(2).
                var.setRateUnit(rateUnitNames.get(vr.getRateUnitsSpinner().getSelectedItemPosition()-1).toString());
                stockingData.addVariety(vi, var);
            }

            stockingData.setWithinVillagePurchase(withinVillageCheck.isChecked());
            stockingData.setOutsideVillagePurchase(outsideVillageCheck.isChecked());
            stockingData.setNoSeedPurchase(noPurchaseCheck.isChecked());

            // A hatchery name is written only for a ticked box; the name of an unticked one keeps
            // whatever the record held.
            if (!noPurchaseCheck.isChecked()) {
                if (withinVillageCheck.isChecked()) {
                    stockingData.setWithinHatcheryName(withinVillageName.getText().toString());
                }
                if (outsideVillageCheck.isChecked()) {
                    stockingData.setOutsideHatcheryName(outsideVillageName.getText().toString());
                }
            }
        }
        // The survey's section flag is set even when No was chosen. The stocked flag itself was
        // already set when the choice changed.
        survey.setSeedStocking(true);
    }

    /**
     * Returns true only if the form can be saved. With no choice made it stops after the first
     * message; with No nothing else is checked.
     */
    private boolean validateForm() {
        boolean returnValue = true;
        // validateForm builds the user-facing error text in validationMessage, and completeEntry shows
        // it in a Toast when validation fails. It is reset first so messages from an earlier
        // attempt do not pile up.
        validationMessage = "";

        // check if the stocking choice is made
        if (stockingGroup.getCheckedRadioButtonId() == -1) {
            validationMessage += getResources().getString(R.string.entryerror1);
            returnValue = false;
        }

        if (returnValue && stockingGroup.getCheckedRadioButtonId() == R.id.rad_seedstockingyes) {
            // if the stocking was yes, all the fields are mandatory
            if (! dateChosen) {
                validationMessage += getResources().getString(R.string.entryerror2);
                returnValue = false;
            }

            // Only the visible rows are checked; hidden rows were cleared by clearVarietyRow.
            for (int vi = 1; vi <= varietyCount; vi++) {
                VarietyViews vr = varietyRows.get(vi-1);
                // Each failing field adds the same entryerror11 text again. Two blank names and
                // one bad rate add it three times.
                if (vr.getNameField().getText().length() == 0) {
                    validationMessage += getResources().getString(R.string.entryerror11);
                    returnValue = false;
                }
                if (! isNumber(vr.getSeedCountField().getText())) {
                    validationMessage += getResources().getString(R.string.entryerror11);
                    returnValue = false;
                }
                if (! isNumber(vr.getRateField().getText())) {
                    validationMessage += getResources().getString(R.string.entryerror11);
                    returnValue = false;
                }
            }

            // Hatchery names are needed only for boxes that are ticked while no purchase is not
            // ticked.
            if (! noPurchaseCheck.isChecked()) {
                if (withinVillageCheck.isChecked() && withinVillageName.getText().length() == 0) {
                    validationMessage += "Enter the value for Hatchery Name within the Village. ";
                    returnValue = false;
                }
                if (outsideVillageCheck.isChecked() && outsideVillageName.getText().length() == 0) {
                    validationMessage += "Enter the value for Hatchery Name outside the Village. ";
                    returnValue = false;
                }
            }
        }

        return returnValue;
    }

    /**
     * Used by both the cancel button and Back, so leaving the screen always asks the user first.
     */
    private void confirmCancel() {
        showConfirmDialog(getString(R.string.alert_cancel),
                getString(R.string.yes),
                getString(R.string.no));
    }

    /**
     * Runs on every change to the radio group, including the one restoreSavedState triggers.
     */
    protected void onStockingChoiceChanged(int checkedId) {
        // The stocked flag is written to the record as soon as the choice changes, before the form
        // is validated or saved. A cancel puts back the flag the screen opened with.
        if (stockingGroup.getCheckedRadioButtonId() == R.id.rad_seedstockingno) {
            stockingData.setStocked(false);
            stockingInfoLayout.setVisibility(View.GONE);
        }
        else if (stockingGroup.getCheckedRadioButtonId() == R.id.rad_seedstockingyes) {
            stockingData.setStocked(true);
            stockingInfoLayout.setVisibility(View.VISIBLE);
        }
        // handle continue button
        continueButton.setEnabled(true);
        photoSaved = true;
    }

    /**
     * The dialog cannot be dismissed with Back or an outside tap, so the user has to press one of
     * the two buttons. Each listener gets its button label.
     */
    public void showConfirmDialog(String message, String option1, String option2) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(option1, new SeedStockingYesListener(this, option1));
        builder.setNegativeButton(option2, new SeedStockingNoListener(this, option2));
        builder.create();
        builder.show();
    }
    /**
     * With isUserAction true, the date goes into the record at once and marks the date as chosen;
     * cancel puts back the date the screen opened with. The button text is always updated, in the
     * dd/MM/yyyy form that setCalendarFromDate parses.
     */
    protected void setDate(Date date, boolean isUserAction) {
        if (isUserAction) {
            stockingData.setDate(date);
            dateChosen = true;
        }
        final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        dateButton.setText(sdf.format(date));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 matches photoCapture.startCameraIntent(this, 1) in onClick. A result
        // other than RESULT_OK, such as a cancelled camera, leaves the record and the view
        // unchanged.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // These base-class fields are set before handlePhotoResult runs, because that
                    // method works through createPhotoFile() and displayImage(file).
                    photoView = seedStockingPhoto;
                    photoBaseName = "SeedStocking";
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ssaddvariety:
                getApp().playSuccessTone();
                addVariety();
                break;

            case R.id.btn_ssdelvariety:
                getApp().playSuccessTone();
                removeVariety();
                break;

            case R.id.cb_sswithin:
                toggleWithinVillage();
                break;

            case R.id.cb_ssoutside:
                toggleOutsideVillage();
                break;

            case R.id.cb_ssnopurchase:
                toggleNoPurchase();
                break;

            case R.id.btn_seedstockingdate:
                // Id 0 is the date picker built in onCreateDialog.
                showDialog(0);
                break;

            case R.id.btn_seedstockingcont:
                onContinueClicked();
                break;

            case R.id.btn_seedstockingcancel:
                confirmCancel();
                break;

            case R.id.iv_seedstockingphoto:
                getApp().playSuccessTone();
                // The result comes back through onActivityResult with request code 1.
                photoCapture.startCameraIntent(this, 1);
                break;
        }

    }

    /**
     * The order matters: views are found first, then the survey, then setupViews, initData and
     * restoreSavedState, each using what the step before it set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires requestWindowFeature before setContentView; setFeatureInt then puts in
        // the custom title layout.
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_pfwbmgmt_seed_stocking);

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.mspace_titlebar);
        titleView = (TextView) findViewById(R.id.tv_titlebar);
        titleView.setText(getApp().getWaterbodyId() + " : " + getApp().getActivityType().toString());

        cancelButton = (Button)findViewById(R.id.btn_seedstockingcancel);
        continueButton = (Button)findViewById(R.id.btn_seedstockingcont);
        stockingGroup = (RadioGroup)findViewById(R.id.rg_seedstocking);
        stockingYesButton = (RadioButton)findViewById(R.id.rad_seedstockingyes);
        stockingNoButton = (RadioButton)findViewById(R.id.rad_seedstockingno);
        stockingInfoLayout = (LinearLayout)findViewById(R.id.ll_seedstockinginfo);

        // Both lists are filled in variety order, so the 1-based indexes used elsewhere line up
        // with rows 1 to 7.
        varietyRows = new ArrayList<VarietyViews>();
        varietyInfoLayouts = new ArrayList<LinearLayout>();
        variety1Info = (LinearLayout)findViewById(R.id.ll_variety1info);
        variety2Info = (LinearLayout)findViewById(R.id.ll_variety2info);
        variety3Info = (LinearLayout)findViewById(R.id.ll_variety3info);
        variety4Info = (LinearLayout)findViewById(R.id.ll_variety4info);
        variety5Info = (LinearLayout)findViewById(R.id.ll_variety5info);
        variety6Info = (LinearLayout)findViewById(R.id.ll_variety6info);
        variety7Info = (LinearLayout)findViewById(R.id.ll_variety7info);
        varietyInfoLayouts.add(variety1Info);
        varietyInfoLayouts.add(variety2Info);
        varietyInfoLayouts.add(variety3Info);
        varietyInfoLayouts.add(variety4Info);
        varietyInfoLayouts.add(variety5Info);
        varietyInfoLayouts.add(variety6Info);
        varietyInfoLayouts.add(variety7Info);

        variety1Name = (EditText)findViewById(R.id.et_variety1name);
        variety1SeedCount = (EditText)findViewById(R.id.et_variety1noofseed);
        variety1Rate = (EditText)findViewById(R.id.et_variety1rate);
        variety1RateUnits = (Spinner)findViewById(R.id.sp_ssvar1rateunits);
        varietyRows.add(new VarietyViews(this, variety1Name, variety1SeedCount, variety1Rate, variety1RateUnits));

        variety2Name = (EditText)findViewById(R.id.et_variety2name);
        variety2SeedCount = (EditText)findViewById(R.id.et_variety2noofseed);
        variety2Rate = (EditText)findViewById(R.id.et_variety2rate);
        variety2RateUnits = (Spinner)findViewById(R.id.sp_ssvar2rateunits);
        varietyRows.add(new VarietyViews(this, variety2Name, variety2SeedCount, variety2Rate, variety2RateUnits));

        variety3Name = (EditText)findViewById(R.id.et_variety3name);
        variety3SeedCount = (EditText)findViewById(R.id.et_variety3noofseed);
        variety3Rate = (EditText)findViewById(R.id.et_variety3rate);
        variety3RateUnits = (Spinner)findViewById(R.id.sp_ssvar3rateunits);
        varietyRows.add(new VarietyViews(this, variety3Name, variety3SeedCount, variety3Rate, variety3RateUnits));

        variety4Name = (EditText)findViewById(R.id.et_variety4name);
        variety4SeedCount = (EditText)findViewById(R.id.et_variety4noofseed);
        variety4Rate = (EditText)findViewById(R.id.et_variety4rate);
        variety4RateUnits = (Spinner)findViewById(R.id.sp_ssvar4rateunits);
        varietyRows.add(new VarietyViews(this, variety4Name, variety4SeedCount, variety4Rate, variety4RateUnits));

        variety5Name = (EditText)findViewById(R.id.et_variety5name);
        variety5SeedCount = (EditText)findViewById(R.id.et_variety5noofseed);
        variety5Rate = (EditText)findViewById(R.id.et_variety5rate);
        variety5RateUnits = (Spinner)findViewById(R.id.sp_ssvar5rateunits);
        varietyRows.add(new VarietyViews(this, variety5Name, variety5SeedCount, variety5Rate, variety5RateUnits));

        variety6Name = (EditText)findViewById(R.id.et_variety6name);
        variety6SeedCount = (EditText)findViewById(R.id.et_variety6noofseed);
        variety6Rate = (EditText)findViewById(R.id.et_variety6rate);
        variety6RateUnits = (Spinner)findViewById(R.id.sp_ssvar6rateunits);
        varietyRows.add(new VarietyViews(this, variety6Name, variety6SeedCount, variety6Rate, variety6RateUnits));

        variety7Name = (EditText)findViewById(R.id.et_variety7name);
        variety7SeedCount = (EditText)findViewById(R.id.et_variety7noofseed);
        variety7Rate = (EditText)findViewById(R.id.et_variety7rate);
        variety7RateUnits = (Spinner)findViewById(R.id.sp_ssvar7rateunits);
        varietyRows.add(new VarietyViews(this, variety7Name, variety7SeedCount, variety7Rate, variety7RateUnits));

        addVarietyButton = (Button)findViewById(R.id.btn_ssaddvariety);
        deleteVarietyButton = (Button)findViewById(R.id.btn_ssdelvariety);
        withinVillageCheck = (CheckBox)findViewById(R.id.cb_sswithin);
        withinVillageRow = (TableRow)findViewById(R.id.tr_sswithin);
        withinVillageName = (EditText)findViewById(R.id.et_sswithin);
        outsideVillageCheck = (CheckBox)findViewById(R.id.cb_ssoutside);
        outsideVillageRow = (TableRow)findViewById(R.id.tr_ssoutside);
        outsideVillageName = (EditText)findViewById(R.id.et_ssoutside);
        noPurchaseCheck = (CheckBox)findViewById(R.id.cb_ssnopurchase);
        dateButton = (Button)findViewById(R.id.btn_seedstockingdate);
        seedStockingPhoto = (ImageView)findViewById(R.id.iv_seedstockingphoto);

        // initData and restoreSavedState read survey, so it has to be set before they run.
        survey = getApp().getSurvey();

        setupViews();
        initData();
        // This runs last because it needs rateUnitNames from setupViews and stockingData from
        // initData, and it overrides their default view states.
        restoreSavedState();
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        Dialog dialog = null;
        switch (id) {

            case 0:
                Calendar mDateTime = Calendar.getInstance();
                setCalendarFromDate(mDateTime);
                int mYear = mDateTime.get(Calendar.YEAR);
                int mMonth = mDateTime.get(Calendar.MONTH);
                int mDay = mDateTime.get(Calendar.DAY_OF_MONTH);
                dialog = new DatePickerDialog(this, dateSetListener, mYear, mMonth, mDay);
                ((DatePickerDialog)dialog).getDatePicker().setMaxDate(new Date().getTime());
                break;
        }
        return dialog;
    }

}
