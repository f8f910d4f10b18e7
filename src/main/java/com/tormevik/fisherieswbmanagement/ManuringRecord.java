/*
 * Holds one waterbody's manuring entry: whether manuring took place, its date, a photo file name
 * and six fertilizer amounts in kilograms. The owning Survey creates it on first request and later
 * calls toCsvLine to write it to a file. deletePhoto hands the photo name back to that Survey for
 * removal.
 */
package com.tormevik.fisherieswbmanagement;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ManuringRecord {

    /**
     * Owning survey, used only to delete this record's photo file.
     */
    private Survey survey;
    // Main fields
	private String waterBodyId;
	private ActivityType activityType;
    private boolean manuring;
    private Date date;
    private String photo;
    private double cattleDung;
    private double poultryManure;
    private double organicOthers;
    private double ssp;
    private double urea;
    private double inOrganicOthers;
    // Main fields end

    // Constructor
   public ManuringRecord(String waterBodyId, Survey survey) {
        this.survey = survey;
        this.waterBodyId = waterBodyId;
		this.activityType=ActivityType.MANURING;
        this.reset();
    }
    
    /**
     * Called once from the constructor. The date starts as the current time and the photo as the
     * empty string, which deletePhoto treats as no photo.
     */
    private void reset() {
        this.manuring = false;
        this.date = Calendar.getInstance().getTime();
        this.photo = "";
        this.cattleDung = 0;
        this.poultryManure = 0;
        this.organicOthers = 0;
        this.ssp = 0;
        this.urea = 0;
        this.inOrganicOthers = 0;
    }

    /**
     * Skips the call when no photo name has been set, so Survey.deletePhoto only receives names
     * that were stored.
     */
    void deletePhoto() {
        if (!this.photo.isEmpty()) {
            this.survey.deletePhoto(this.photo);
        }
    }
    
    // Setters
    public void setCattleDung(double cattleDung) {
        this.cattleDung = cattleDung;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setManuring(boolean manuring) {
        this.manuring = manuring;
    }

    /**
     * Returns two lines: a fixed header and one data row with the same eleven columns in the same
     * order. Amounts come from Double.toString, so a cattleDung of 25 is written as 25.0, and
     * manuring is written as true or false.
     */
    protected String toCsvLine() {
    	String headerLine = "Water Body ID, Activity Type, Manuring, Manuring Date, Manuring Photo, Cattle Dung (Kgs), Poultry Manure (Kgs), Organic Others (Kgs), SSP (Kgs), Urea (Kgs), InOrganic Others (Kgs)\n"; 
   	   
    	String csv = headerLine;

        // A new formatter is made on each call, in month/day/year order. Fixing the locale keeps
        // the output the same whatever the device's default locale is.
        SimpleDateFormat output = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);

        csv += this.waterBodyId + ",";
        csv += this.activityType.name() + ",";
        csv += Boolean.toString(this.manuring) + ",";
        csv += output.format(this.date) + ",";
        // Written as stored; when no photo was set, this column is left empty.
        csv += this.photo + ",";
        csv += Double.toString(this.cattleDung) + ",";
        csv += Double.toString(this.poultryManure) + ",";
        csv += Double.toString(this.organicOthers) + ",";
        csv += Double.toString(this.ssp) + ",";
        csv += Double.toString(this.urea) + ",";
        csv += Double.toString(this.inOrganicOthers) + "\n";
        
        return csv;
    }

    public void setPoultryManure(double poultryManure) {
        this.poultryManure = poultryManure;
    }

    public void setOrganicOthers(double organicOthers) {
        this.organicOthers = organicOthers;
    }

    // Getters
    public boolean isManuring() {
        return manuring;
    }

    public Date getDate() {
        return date;
    }

    public void setSsp(double ssp) {
        this.ssp = ssp;
    }

    public String getPhoto() {
        return photo;
    }

    public void setUrea(double urea) {
        this.urea = urea;
    }

    public double getCattleDung() {
        return cattleDung;
    }

    public void setInOrganicOthers(double inOrganicOthers) {
        this.inOrganicOthers = inOrganicOthers;
    }

    public double getPoultryManure() {
        return poultryManure;
    }

    public double getOrganicOthers() {
        return organicOthers;
    }

    public double getSsp() {
        return ssp;
    }

    public double getUrea() {
        return urea;
    }

    public double getInOrganicOthers() {
        return inOrganicOthers;
    }
}
