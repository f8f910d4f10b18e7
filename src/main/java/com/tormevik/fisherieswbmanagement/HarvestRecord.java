/*
 * Holds one harvesting entry for a water body and turns it into a two-line CSV block. The entry
 * has a date, photo file names, an ordered list of variety entries and the within and outside
 * village market answers. The constructor fills defaults (current time, empty lists, false flags,
 * empty names), which the setters then replace. flushPhotos removes the photo files through the
 * shared Survey. toCsvLine builds a header row whose width grows with the photo and variety
 * counts, then one matching value row, so both rows must come from the same list sizes.
 */
package com.tormevik.fisherieswbmanagement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class HarvestRecord {

    private Date harvestingDate;
    /**
     * Photo file names stored untyped; each element is cast to String when read, so only strings
     * may be added.
     */
    private ArrayList photos;
    /**
     * VarietyEntry objects in order; list position 0 is variety number 1 for insertVariety and
     * getVariety.
     */
    private ArrayList varieties;
    private boolean withinVillage;
    private String withinMarketName;
    private boolean outsideVillage;
    private String outsideMarketName;
    /**
     * Fixed to HARVESTING and written to the CSV by its enum name.
     */
    private ActivityType activityType = ActivityType.HARVESTING;
    private String waterBodyId;
    /**
     * Shared survey that is used here only to delete photo files.
     */
    private Survey survey;

    public HarvestRecord(String id, Survey survey) {
        this.waterBodyId = id;
        this.survey = survey;
        initFields();
    }

    private void initFields() {
        // The harvesting date defaults to the moment the record is created.
        this.harvestingDate = Calendar.getInstance().getTime();
        this.photos = new ArrayList();
        this.varieties = new ArrayList();
        this.withinVillage = false;
        this.withinMarketName = "";
        this.outsideVillage = false;
        this.outsideMarketName = "";
    }

    /**
     * Index is 0-based, unlike getVariety; an index outside 0..count-1 throws from the list.
     */
    public String getPhoto(int index) {
        return (String) photos.get(index);

    }

    /**
     * Deletes each photo file through the survey, then clears the list, so a second call deletes
     * nothing.
     */
    void flushPhotos() {
        if (!this.photos.isEmpty()) {
            for (Object photo : photos) {
                this.survey.deletePhoto((String) photo);
            }
            this.photos.clear();
        }
    }

    /**
     * varietyNumber is 1-based and inserts, shifting later varieties up. It must lie between 1 and
     * size+1, or the list throws.
     */
    public void insertVariety(int varietyNumber, VarietyEntry variety) {
        this.varieties.add(varietyNumber - 1, variety);
    }

    public void addPhoto(String photoName) {
        this.photos.add(photoName);
    }

    public void setHarvestingDate(Date date) {
        this.harvestingDate = date;
    }

    public void setWithinVillage(boolean withinVillage) {
        this.withinVillage = withinVillage;
    }

    public VarietyEntry getVariety(int i) {
        // 1-based lookup that returns null instead of throwing: with two varieties, 0 and 3 give
        // null and 2 gives the second entry.
        return (i <= 0 || i > this.varieties.size()) ? null : (VarietyEntry) this.varieties.get(i - 1);
    }

    protected String toCsvLine() {
        // Four fixed columns come first; with two photos the header goes on with ", Photo 1, Photo
        // 2".
        String columns = "Water Body ID, Activity Type, Harvesting Date, Harvesting No Photos";
        int i;
        for (i = 1; i <= photos.size(); i++)
            columns += (", Photo " + Integer.toString(i));
        // The trailing separator lets each variety block and then the market columns follow
        // directly; with one variety the header reads "..., No Of Varieties, Variety 1 Name,
        // Variety 1 Quantity, Variety 1 Rate, Market Within Village, ...".
        columns += ", No Of Varieties, ";
        // The size is read once and reused for the value row, so the header and the values agree.
        int noOfVarieties = this.varieties.size();
        for (i = 1; i <= noOfVarieties; i++) {
            columns += ("Variety " + Integer.toString(i) + " Name, ");
            columns += ("Variety " + Integer.toString(i) + " Quantity, ");
            columns += ("Variety " + Integer.toString(i) + " Rate, ");
        }
        columns += "Market Within Village, Within Market Name, Market Outside Village, Outside Market Name\n";
        String values = "";
        // Dates are written as month/day/four-digit year with a fixed English locale rather than
        // the device default.
        SimpleDateFormat fmt = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
        values += (waterBodyId + ",");
        values += (activityType.name() + ",");
        values += (fmt.format(this.harvestingDate) + ",");
        values += (Integer.toString(photos.size()) + ",");
        // Photo names are written unescaped, while variety and market names pass through
        // BaseSurvey.csvText.
        for (Object photo : photos)
            values += ((String) photo + ",");

        values += (Integer.toString(noOfVarieties) + ",");

        // Each variety adds three values to match its three header columns; quantity and rate use
        // Double.toString, so 2 becomes "2.0".
        for (Object variety1 : varieties) {
            VarietyEntry variety = (VarietyEntry) variety1;
            values += (BaseSurvey.csvText(variety.getName()) + ",");
            values += (Double.toString(variety.getQuantity()) + ",");
            values += (Double.toString(variety.getRate()) + ",");
        }

        values += (Boolean.toString(withinVillage) + ",");
        values += (BaseSurvey.csvText(withinMarketName) + ",");
        values += (Boolean.toString(this.outsideVillage) + ",");
        // The row ends with a newline; with no photos and no varieties it holds 9 values: 4 fixed,
        // the variety count and 4 market values.
        values += (BaseSurvey.csvText(outsideMarketName) + "\n");

        return columns + values;
    }

    public void setWithinMarketName(String withinMarketName) {
        this.withinMarketName = withinMarketName;
    }

    public void setOutsideVillage(boolean outsideVillage) {
        this.outsideVillage = outsideVillage;
    }

    public Date getHarvestingDate() {
        return harvestingDate;
    }

    public void setOutsideMarketName(String outsideMarketName) {
        this.outsideMarketName = outsideMarketName;
    }

    public int getPhotoCount() {
        return this.photos.size();
    }

    /**
     * Returns the record's own list, so changes a caller makes show up in getVarietyCount and
     * toCsvLine.
     */
    public ArrayList getVarieties() {
        return this.varieties;
    }

    public int getVarietyCount() {
        return this.varieties.size();
    }

    public boolean isWithinVillage() {
        return withinVillage;
    }

    public String getWithinMarketName() {
        return withinMarketName;
    }

    public boolean isOutsideVillage() {
        return outsideVillage;
    }

    public String getOutsideMarketName() {
        return outsideMarketName;
    }
}
