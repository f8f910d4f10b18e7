/*
 * Holds one liming entry for a water body and formats it as a header row and a value row of six
 * columns each. The entry records whether liming was done, its date, a photo file name and a
 * quantity. The constructor sets defaults that the setters replace, and flush removes the photo
 * file through the shared Survey.
 */
package com.tormevik.fisherieswbmanagement;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class LimingRecord {

    private boolean liming;
    private Date limingDate;
    private String limingPhoto;
    private double limingQuantity;
    private ActivityType activityType = ActivityType.LIMING;
    private String waterBodyId;
    private Survey survey;

    public LimingRecord(String id, Survey survey) {
        this.waterBodyId = id;
        this.survey = survey;
        initFields();
    }

    private void initFields() {
        this.liming = false;
        // The date defaults to the moment the record is created.
        this.limingDate = Calendar.getInstance().getTime();
        // An empty string means no photo; flush calls isEmpty on it, so it must not be null.
        this.limingPhoto = "";
        this.limingQuantity = 0;
    }

    void flush() {
        // The file is deleted only when a name is set; the field is not cleared here, so toCsvLine
        // still writes the name afterwards.
        if (!this.limingPhoto.isEmpty()) {
            this.survey.deletePhoto(this.limingPhoto);
        }
    }

    public void setLimingQuantity(double limingQuantity) {
        this.limingQuantity = limingQuantity;
    }

    public void setLimingPhoto(String limingPhoto) {
        this.limingPhoto = limingPhoto;
    }

    public void setLimingDate(Date limingDate) {
        this.limingDate = limingDate;
    }

    public void setLiming(boolean liming) {
        this.liming = liming;
    }

    protected String toCsvLine()
    {
        String columns = "Water Body ID, Activity Type, Liming, Liming Date, Liming Photo, Liming Quantity (Kgs)\n";
        String values = "";
        // Month/day/four-digit year with a fixed English locale; the photo name is written
        // unescaped and the quantity goes through Double.toString, so 25 becomes "25.0".
        SimpleDateFormat fmt = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);

        values += (waterBodyId + ",");
        values += (activityType.name() + ",");
        values += (Boolean.toString(liming) + ",");
        values += (fmt.format(limingDate) + ",");
        values += (limingPhoto + ",");
        values += (Double.toString(limingQuantity) + "\n");

        return columns + values;
    }

    public boolean isLiming() {
        return liming;
    }

    public Date getLimingDate() {
        return limingDate;
    }

    public String getLimingPhoto() {
        return limingPhoto;
    }

    public double getLimingQuantity() {
        return limingQuantity;
    }

}
