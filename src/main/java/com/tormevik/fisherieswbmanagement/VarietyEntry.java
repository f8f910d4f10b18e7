/*
 * Name, quantity and rate of one harvested variety, defaulting to empty and zero; HarvestRecord
 * writes the name through csvText and both numbers through Double.toString.
 */
package com.tormevik.fisherieswbmanagement;

public class VarietyEntry {

    private String name = "";
    private double quantity = 0.0;
    private double rate = 0.0;

    public VarietyEntry() {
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

    public double getRate() {
        return rate;
    }

}
