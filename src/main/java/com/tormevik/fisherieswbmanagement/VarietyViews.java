package com.tormevik.fisherieswbmanagement;

import android.widget.EditText;
import android.widget.Spinner;

/**
 * Groups the three edit texts and the unit spinner that belong together, so they can be passed and
 * fetched as one unit. Each getter returns the same view that was given to the constructor.
 */
class VarietyViews {
	final PFWBMgmtSeedStockingActivity activity;
	private EditText firstEditText;
	private EditText secondEditText;
    private EditText thirdEditText;
    private Spinner unitSpinner;


    public VarietyViews(PFWBMgmtSeedStockingActivity activity, EditText firstEditText,
						EditText secondEditText, EditText thirdEditText, Spinner unitSpinner) {
		this.activity = activity;
        this.firstEditText = firstEditText;
        this.secondEditText = secondEditText;
        this.thirdEditText = thirdEditText;
        this.unitSpinner = unitSpinner;
	}

    public EditText getFirstEditText() {
        return firstEditText;
    }

    public EditText getSecondEditText() {
        return secondEditText;
    }

    public EditText getThirdEditText() {
        return thirdEditText;
    }
    public Spinner getUnitSpinner() {
        return unitSpinner;
    }

}
