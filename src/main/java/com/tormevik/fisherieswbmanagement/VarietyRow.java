/*
 * Groups the three text fields (name, quantity and rate) that make up one variety row on the
 * harvesting screen, together with that screen's activity, and hands the fields back to callers
 * unchanged.
 */
package com.tormevik.fisherieswbmanagement;

import android.widget.EditText;

class VarietyRow {

    private EditText nameField;
    private EditText quantityField;
    private EditText rateField;
    final PFWBMgmtHarvestingActivity activity;

    public VarietyRow(PFWBMgmtHarvestingActivity activity, EditText nameField, EditText quantityField, EditText rateField) {
        this.activity = activity;
        this.nameField = nameField;
        this.quantityField = quantityField;
        this.rateField = rateField;
    }

    public EditText getNameField() {
        return nameField;
    }

    public EditText getQuantityField() {
        return quantityField;
    }

    public EditText getRateField() {
        return rateField;
    }
}
