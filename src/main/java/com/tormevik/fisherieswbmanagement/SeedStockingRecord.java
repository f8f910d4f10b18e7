/*
 * Holds one waterbody's seed stocking entry: whether stocking took place, its date, a photo name,
 * an ordered list of stocked varieties and where the seed was bought. Callers address varieties by
 * 1-based position through addVariety and getVariety. The owning Survey creates it on first
 * request, writes it through toCsvLine and deletes its photo through deletePhoto. The CSV header
 * grows by four columns per variety, so records with different variety counts produce files of
 * different widths.
 */
package com.tormevik.fisherieswbmanagement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SeedStockingRecord {

    private Survey survey;
    // Main fields
	private String waterBodyId;
	private ActivityType activityType;
    private boolean stocked;
    private Date date;
    private String photo;
    /**
     * Raw list that addVariety fills only with StockedVariety. Positions are 1-based to callers.
     */
    private ArrayList varieties;
    private boolean withinVillagePurchase;
    private String withinHatcheryName;
    private boolean outsideVillagePurchase;
    private String outsideHatcheryName;
    private boolean noSeedPurchase;
    // Main fields end

    // Constructor
   public SeedStockingRecord(String waterBodyId, Survey survey) {
        this.survey = survey;
        this.waterBodyId = waterBodyId;
		this.activityType=ActivityType.SEED_STOCKING;
        this.reset();
    }
    
    /**
     * Called once from the constructor. The variety list is replaced by a new empty one, and the
     * hatchery names start empty rather than null, so toCsvLine always passes strings to csvText.
     */
    private void reset() {
        this.stocked = false;
        this.date = Calendar.getInstance().getTime();
        this.photo = "";
        
        varieties = new ArrayList();
        this.withinVillagePurchase = false;
        this.withinHatcheryName = "";
        this.outsideVillagePurchase = false;
        this.outsideHatcheryName = "";
        this.noSeedPurchase = false;
    }

    /**
     * Maps a 1-based position to a list index. Zero, negatives or numbers above the count give
     * null rather than an exception: with two varieties, 2 reads index 1 and 3 returns null.
     */
    public StockedVariety getVariety(int varietyNumber) {
        if (varietyNumber > 0 && varietyNumber <= this.varieties.size()) {
            return (StockedVariety) varieties.get(varietyNumber -1);
        } else {
            return null;
        }
    }

    void deletePhoto() {
        if (!this.photo.isEmpty()) {
            this.survey.deletePhoto(this.photo);
        }
    }
    
    // Setters
    public void addVariety(int varietyNumber, StockedVariety variety) {
        // ArrayList.add at an index shifts later entries right, so adding at an existing position
        // inserts rather than replaces. varietyNumber must be from 1 to the current count plus
        // one, otherwise ArrayList throws IndexOutOfBoundsException.
        varieties.add(varietyNumber -1, variety);
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setStocked(boolean stocked) {
        this.stocked = stocked;
    }

    public void setWithinHatcheryName(String name) {
        this.withinHatcheryName = name;
    }

    public void setWithinVillagePurchase(boolean withinVillagePurchase) {
        this.withinVillagePurchase = withinVillagePurchase;
    }

    public void setOutsideHatcheryName(String name) {

        this.outsideHatcheryName = name;
    }

    public void setOutsideVillagePurchase(boolean outsideVillagePurchase) {
        this.outsideVillagePurchase = outsideVillagePurchase;

    }

    public boolean isStocked() {
        return stocked;
    }

    public Date getDate() {
        return date;
    }

    public void setNoSeedPurchase(boolean noSeedPurchase) {
        this.noSeedPurchase = noSeedPurchase;
    }

    public String getPhoto() {
        return photo;
    }

    /**
     * Returns the record's own list rather than a copy, so changes made by the caller show up in
     * getVarietyCount and toCsvLine.
     */
    public ArrayList getVarieties() {
        return varieties;
    }

    public int getVarietyCount() {
        return varieties.size();
    }

    public boolean isWithinVillagePurchase() {
        return withinVillagePurchase;
    }

    public String getWithinHatcheryName() {
        return withinHatcheryName;
    }

    public boolean isOutsideVillagePurchase() {
        return outsideVillagePurchase;
    }

    public String getOutsideHatcheryName() {
        return outsideHatcheryName;
    }

    public boolean isNoSeedPurchase() {
        return noSeedPurchase;
    }

    /**
     * Returns a header line and one data row. The header has six fixed columns, then four per
     * variety, then five purchase columns, so two varieties give 6 + 8 + 5 = 19 columns.
     */
    protected String toCsvLine() {
    	
    	String headerLine = "Water Body ID, Activity Type, SeedStocking, SeedStocking Date, SeedStocking Photo, No Of Varieties, ";
    	
    	int numVarieties = this.varieties.size();
    	// Header numbering is 1-based to match addVariety and getVariety.
    	for (int i = 1; i <= numVarieties; i++) {
    		
    		String varietyNo = Integer.toString(i);
    		
    		headerLine += "Variety " + varietyNo + " Name, ";
    		headerLine += "Variety " + varietyNo + " No, ";
    		headerLine += "Variety " + varietyNo + " Rate, ";
    		headerLine += "Variety " + varietyNo + " Rate Units, ";
    		
    	}
    	headerLine += "Seed Purchase Within Village, Within Hatchery Name, Seed Purchase Outside Village, Outside Hatchery Name, No Seed Purchase\n";
   	   
    	String csv = headerLine;

        SimpleDateFormat output = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);

        csv += this.waterBodyId + ",";
        csv += this.activityType.name() + ",";
        csv += Boolean.toString(this.stocked) + ",";
        csv += output.format(this.date) + ",";
        csv += this.photo + ",";
        csv += Integer.toString(numVarieties) + ",";
        
        // The raw list is cast for this loop, so every element must be a StockedVariety, as
        // addVariety ensures.
        for (StockedVariety var: (ArrayList<StockedVariety>) this.varieties) {
           // Names go through BaseSurvey.csvText, as do the hatchery names below. Quantity and
           // rate use Double.toString, and the rate unit is written as returned.
           csv += BaseSurvey.csvText(var.getName()) + ",";
              csv += Double.toString(var.getQuantity()) + ",";
              csv += Double.toString(var.getRate()) + ",";
              csv += var.getRateUnit() + ",";
        }
       
        csv += Boolean.toString(this.withinVillagePurchase) + ",";
        csv += BaseSurvey.csvText(this.withinHatcheryName) + ",";
        csv += Boolean.toString(this.outsideVillagePurchase) + ",";
        csv += BaseSurvey.csvText(this.outsideHatcheryName) + ",";
        
        csv += Boolean.toString(this.noSeedPurchase) + "\n";        
        
        return csv;
    }
}
