/*
 * Holds the feed-management answers for one water body and turns them into CSV. The constructor
 * fills every answer with a default, and callers then change them through the setters. toCsv reads
 * the current values into a two-line block: a header row followed by one data row. deletePhoto
 * passes the stored photo name back to the survey so it can be removed.
 */
package com.tormevik.fisherieswbmanagement;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * One feed-management record for a single water body; the activity type is always FEED_MANAGEMENT,
 * and the survey is used only to delete the attached photo.
 */
public class FeedRecord
{
    private ActivityType activityType;
    private Survey   survey;
    private boolean  feedMgmt;
    /**
     * Starts as the moment the record was built, so an unedited record reports its creation day.
     */
    private Date     feedMgmtDate;
    /**
     * An empty string means no photo; deletePhoto relies on this.
     */
    private String   feedMgmtPhoto;
    private String   waterBodyId;
    private double   feedQuantityApplied;
    private boolean  withinVillage;
    private double   withinFeedRate;
    private boolean  outsideVillage;
    private double   outsideFeedRate;
    private boolean  feedSelfPrepared;

    public FeedRecord(final String id, final Survey obj)
    {
        activityType = ActivityType.FEED_MANAGEMENT;
        waterBodyId = id;
        survey = obj;
        // Runs after the id and survey are stored; resetFields touches only the answer fields, so
        // the identity and survey link stay as given.
        resetFields();
    }

    private void resetFields()
    {
        feedMgmt = false;
        // Calendar.getInstance().getTime() yields the current date and time in the default time
        // zone.
        feedMgmtDate = Calendar.getInstance().getTime();
        feedMgmtPhoto = "";
        feedQuantityApplied = 0;
        withinVillage = false;
        withinFeedRate = 0;
        outsideVillage = false;
        outsideFeedRate = 0;
        feedSelfPrepared = false;
    }

    void deletePhoto()
    {
        // An empty name means no photo was taken, so the survey is not asked to delete anything.
        if( !feedMgmtPhoto.isEmpty() )
        {
            survey.deletePhoto(feedMgmtPhoto);
        }
    }

    public void setFeedQuantityApplied(double feedQuantityApplied)
    {
        this.feedQuantityApplied = feedQuantityApplied;
    }

    public void setFeedMgmtPhoto(String feedMgmtPhoto)
    {
        this.feedMgmtPhoto = feedMgmtPhoto;
    }

    public void setFeedMgmtDate(Date feedMgmtDate)
    {
        this.feedMgmtDate = feedMgmtDate;
    }

    public void setFeedMgmt(boolean feedMgmt)
    {
        this.feedMgmt = feedMgmt;
    }

    public boolean isFeedMgmt() {
        return feedMgmt;
    }

    public Date getFeedMgmtDate() {
        return feedMgmtDate;
    }

    public void setFeedSelfPrepared(boolean feedSelfPrepared)
    {
        this.feedSelfPrepared = feedSelfPrepared;
    }
    public String getFeedMgmtPhoto() {
        return feedMgmtPhoto;
    }

    public double getFeedQuantityApplied() {
        return feedQuantityApplied;
    }

    public boolean isWithinVillage() {
        return withinVillage;
    }

    public double getWithinFeedRate() {
        return withinFeedRate;
    }

    public boolean isOutsideVillage() {
        return outsideVillage;
    }

    public double getOutsideFeedRate() {
        return outsideFeedRate;
    }

    public boolean isFeedSelfPrepared() {
        return feedSelfPrepared;
    }

    protected String toCsv()
    {
        // The pattern gives a two-digit month, a two-digit day and a four-digit year. The English
        // locale keeps the digits the same on any device language.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy",
            Locale.ENGLISH);
        String csvText = "";
        // The header names the eleven columns in the same order the data row writes them. Each
        // name after the first carries a leading space; the data values do not.
        csvText += "Water Body ID" + "," + " Activity Type"
            + "," + " FeedMgmt" + ","
            + " FeedMgmt Date" + "," + " FeedMgmt Photo"
            + "," + " Feed Quantity Applied" + ","
            + " Feed Source Within Village" + "," + " Within Feed Rate"
            + "," + " Feed Source Outside Village"
            + "," + " Outside Feed Rate" + ","
            + " Feed Self Prepared" + "\n";
        csvText += waterBodyId + ",";
        csvText += activityType.name() + ",";
        csvText += Boolean.toString(this.feedMgmt) + ",";
        csvText += simpleDateFormat.format(this.feedMgmtDate) + ",";
        // The photo name is written as stored, leaving an empty field between two commas when
        // there is no photo.
        csvText += this.feedMgmtPhoto + ",";
        // Double.toString writes the default 0 as "0.0" and a quantity of 12.5 as "12.5".
        csvText += Double.toString(this.feedQuantityApplied) + ",";
        csvText += Boolean.toString(this.withinVillage) + ",";
        csvText += Double.toString(this.withinFeedRate) + ",";
        csvText += Boolean.toString(this.outsideVillage) + ",";
        csvText += Double.toString(this.outsideFeedRate) + ",";
        // The block ends with a line break after the data row.
        csvText += Boolean.toString(this.feedSelfPrepared) + "\n";
        return csvText;
    }

    public void setWithinFeedRate(double withinFeedRate)
    {
        this.withinFeedRate = withinFeedRate;
    }

    public void setWithinVillage(boolean withinVillage)
    {
        this.withinVillage = withinVillage;
    }

    public void setOutsideFeedRate(double outsideFeedRate)
    {
        this.outsideFeedRate = outsideFeedRate;
    }

    public void setOutsideVillage(boolean outsideVillage)
    {
        this.outsideVillage = outsideVillage;
    }

}
