/*
 * Bundles the four input views for one stocked variety, the name, seed count and rate text fields
 * and a rate unit spinner, together with the seed stocking screen they belong to. Each instance is
 * built once with all four views and is afterwards only read through its getters.
 */
package com.tormevik.fisherieswbmanagement;

import android.widget.EditText;
import android.widget.Spinner;

class VarietyViews {
	final PFWBMgmtSeedStockingActivity activity;
	private EditText nameField;
	private EditText seedCountField;
    private EditText rateField;
    private Spinner rateUnitsSpinner;


    public VarietyViews(PFWBMgmtSeedStockingActivity activity, EditText nameField,
						EditText seedCountField, EditText rateField, Spinner rateUnitsSpinner) {
		this.activity = activity;
        this.nameField = nameField;
        this.seedCountField = seedCountField;
        this.rateField = rateField;
        this.rateUnitsSpinner = rateUnitsSpinner;
	}

    public EditText getNameField() {
        return nameField;
    }

    public EditText getSeedCountField() {
        return seedCountField;
    }

    public EditText getRateField() {
        return rateField;
    }
    public Spinner getRateUnitsSpinner() {
        return rateUnitsSpinner;
    }

}
