/*
 * Holds one health management entry for a water body. It covers trial netting answers (date,
 * photo, weight and size), disease and medication answers, disease photo names, symptoms text and
 * an audio file name. The constructor sets every field to a default, which the setters then
 * replace. The photo and audio names refer to files that flush removes through the shared Survey.
 * toCsvLine turns the record into a header row and a value row whose width grows with the number
 * of disease photos.
 */
package com.tormevik.fisherieswbmanagement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class HealthRecord {

    private boolean trialNetting;
    private Date trialNettingDate;
    private String trialNettingPhoto;
    private double trialNettingWeight;
    private double trialNettingSize;
    private boolean anyDisease;
    private Date timestamp;
    /**
     * Disease photo file names stored untyped and cast to String when read.
     */
    private ArrayList diseasePhotos;
    private boolean anyMedication;
    private double medicationExpenditure;
    private String symptoms;
    private String audioFile;
    /**
     * Fixed to HEALTH_MANAGEMENT and written to the CSV by its enum name.
     */
    private ActivityType activityType = ActivityType.HEALTH_MANAGEMENT;
    private String waterBodyId;
    /**
     * Shared survey that is used here only to delete this record's photo and audio files.
     */
    private Survey survey;

    public HealthRecord(String id, Survey survey) {
        this.waterBodyId = id;
        this.survey = survey;
        initFields();
    }

    private void initFields() {

        this.trialNetting = false;

        // A single Calendar reading feeds both dates, so trialNettingDate and timestamp start out
        // equal.
        Calendar today = Calendar.getInstance();
        this.trialNettingDate = today.getTime();
        // An empty string marks "no photo"; flush calls isEmpty on it, so it must never be set to
        // null.
        this.trialNettingPhoto = "";
        this.trialNettingWeight = 0;
        this.trialNettingSize = 0;
        this.anyDisease = false;
        this.timestamp = today.getTime();
        this.diseasePhotos = new ArrayList();
        this.anyMedication = false;
        this.medicationExpenditure = 0;
        this.symptoms = "";
        // An empty string marks "no recording"; flush calls isEmpty on this as well, so null is
        // not allowed.
        this.audioFile = "";
    }

    /**
     * The index is 0-based into the disease photos; an index out of range throws from the list.
     */
    public String getDiseasePhoto(int index) {
        return (String) diseasePhotos.get(index);

    }

    /**
     * Removes every file the record points to and resets those fields, so a second call deletes
     * nothing more. Photos go through deletePhoto and the audio file through deleteAudioFile.
     */
    void flush() {
        if (!this.trialNettingPhoto.isEmpty()) {
            this.survey.deletePhoto(this.trialNettingPhoto);
            this.trialNettingPhoto = "";
        }
        if (!this.diseasePhotos.isEmpty()) {
            for (Object diseasePhoto : diseasePhotos) {
                this.survey.deletePhoto((String) diseasePhoto);
            }

            this.diseasePhotos.clear();
        }
        if (!this.audioFile.isEmpty()) {
            this.survey.deleteAudioFile(audioFile);
            this.audioFile = "";
        }

    }

    public void setTrialNettingWeight(double trialNettingWeight) {
        this.trialNettingWeight = trialNettingWeight;
    }

    public void setTrialNettingPhoto(String trialNettingPhoto) {
        this.trialNettingPhoto = trialNettingPhoto;
    }

    public void setTrialNettingDate(Date trialNettingDate) {
        this.trialNettingDate = trialNettingDate;
    }

    public void setTrialNetting(boolean trialNetting) {
        this.trialNetting = trialNetting;
    }

    protected String toCsvLine() {

        // Eleven fixed columns come first, then one "Photo n" column per disease photo; with two
        // photos the header goes on with ", Photo 1, Photo 2, Symptoms, Audio File".
        String columns = "Water Body ID, Activity Type, TrialNetting, TrialNetting Date, TrialNetting Photo, TrialNetting Weight (Kgs/Gms), "
                + "TrialNetting Size (Cms), Any Disease, Any Medication, Expenditure on Medication, Disease No Photos";
        int i;
        for (i = 1; i <= diseasePhotos.size(); i++)
            columns += (", Photo " + Integer.toString(i));
        columns += ", Symptoms, Audio File\n";

        String values = "";
        // Month/day/four-digit year with a fixed English locale, the same as the other record
        // types.
        SimpleDateFormat fmt = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
        values += (waterBodyId + ",");
        values += (activityType.name() + ",");
        values += (Boolean.toString(this.trialNetting) + ",");
        values += (fmt.format(this.trialNettingDate) + ",");
        // Photo and audio names are written unescaped; only the symptoms pass through
        // BaseSurvey.csvText.
        values += (this.trialNettingPhoto + ",");
        // Numbers use Double.toString, so a weight of 1.5 is written "1.5" and 0 is written "0.0".
        values += (Double.toString(this.trialNettingWeight) + ",");
        values += (Double.toString(this.trialNettingSize) + ",");
        values += (Boolean.toString(this.anyDisease) + ",");
        values += (Boolean.toString(this.anyMedication) + ",");
        values += (Double.toString(this.medicationExpenditure) + ",");
        // The photo count comes before the names, matching the "Disease No Photos" header column;
        // with no photos the row holds 13 values.
        values += (Integer.toString(diseasePhotos.size()) + ",");
        for (Object diseasePhoto : diseasePhotos)
            values += ((String) diseasePhoto + ",");

        values += (BaseSurvey.csvText(this.symptoms) + ",");
        // The row ends with a newline, so the returned string is a complete two-line block.
        values += (this.audioFile + "\n");

        return columns + values;
    }

    public void addDiseasePhoto(String photoName) {
        this.diseasePhotos.add(photoName);
    }

    public void setAnyDisease(boolean anyDisease) {
        this.anyDisease = anyDisease;
    }

    public void setTrialNettingSize(double trialNettingSize) {
        this.trialNettingSize = trialNettingSize;
    }

    public boolean isTrialNetting() {
        return trialNetting;
    }

    public void setSymptoms(String symptoms) {
        this.symptoms = symptoms;
    }

    public void setAnyMedication(boolean anyMedication) {
        this.anyMedication = anyMedication;
    }

    public void setMedicationExpenditure(double medicationExpenditure) {
        this.medicationExpenditure = medicationExpenditure;
    }

    public Date getTrialNettingDate() {
        return trialNettingDate;
    }

    public void setAudioFile(String audioFile) {
        this.audioFile = audioFile;
    }

    public String getTrialNettingPhoto() {
        return trialNettingPhoto;
    }

    public double getTrialNettingWeight() {
        return trialNettingWeight;
    }

    public double getTrialNettingSize() {
        return trialNettingSize;
    }

    public boolean isAnyDisease() {
        return anyDisease;
    }

    public int getDiseasePhotoCount() {
        return this.diseasePhotos.size();
    }

    public boolean isAnyMedication() {
        return anyMedication;
    }

    public double getMedicationExpenditure() {
        return medicationExpenditure;
    }

    public String getSymptoms() {
        return symptoms;
    }
}
