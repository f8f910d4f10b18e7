/*
 * Holds one stocked variety's name, quantity, rate and rate unit as plain mutable fields with
 * matching getters and setters. No setter checks its argument, so negative numbers or a null name
 * or unit are stored as given and returned unchanged by the getters.
 */
package com.tormevik.fisherieswbmanagement;

/**
 * A plain holder for one stocked variety. Until set, the name is empty, the numbers are zero and
 * the unit is "Rate/Kg".
 */
public class StockedVariety {

    private String name = "";
    private double quantity = 0;
    private double rate = 0;
    /**
     * This default unit is what the CSV writes if setRateUnit is never called.
     */
    private String rateUnit = "Rate/Kg";

    // Constructor
    public StockedVariety() {
    }

    public String getName() {
        return name;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public void setRateUnit(String rateUnit) {
        this.rateUnit = rateUnit;
    }

    public double getRate() {
        return rate;
    }

    public String getRateUnit() {
        return rateUnit;
    }

}
