package com.tormevik.fisherieswbmanagement;

import android.widget.EditText;

/**
 * Groups the three input fields of one variety row. Only the constructor assigns them, and the
 * getters return the same views.
 */
class VarietyRow {

    private EditText firstField;
    private EditText secondField;
    private EditText thirdField;
    final PFWBMgmtHarvestingActivity activity;

    public VarietyRow(PFWBMgmtHarvestingActivity activity, EditText first, EditText second, EditText third) {
        this.activity = activity;
        this.firstField = first;
        this.secondField = second;
        this.thirdField = third;
    }

    public EditText getFirstField() {
        return firstField;
    }

    public EditText getSecondField() {
        return secondField;
    }

    public EditText getThirdField() {
        return thirdField;
    }
}
