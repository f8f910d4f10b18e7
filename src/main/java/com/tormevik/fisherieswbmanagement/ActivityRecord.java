/*
 * Holds one water body's record of six maintenance activities and turns it into a two-line CSV;
 * each activity has a done flag, a date and a photo path. The constructor calls reset, so every
 * flag starts false, every date starts at the construction instant and every photo path starts
 * empty. The getters and setters keyed by MaintenanceType use a switch to reach the fields of the
 * matching activity. deletePhotos passes each non-empty path to the Survey store for removal.
 */
package com.tormevik.fisherieswbmanagement;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ActivityRecord {
	
	/**
	 * Within this class, only deletePhotos uses the store, to remove stored photos.
	 */
	private Survey store = null;
	private String waterBodyId;
	// Weeding
	private boolean weedingDone;
	private String weedingPhoto;
	private Date weedingDate;
	// Desilting
	private boolean desiltingDone;
	private String desiltingPhoto;
	private Date desiltingDate;
	// Deepening
	private boolean deepeningDone;
	private String deepeningPhoto;
	private Date deepeningDate;
	// Levelling
	private boolean levellingDone;
	private String levellingPhoto;
	private Date levellingDate;
	// Bund Repairs
	private boolean bundRepairsDone;
	private String bundRepairsPhoto;
	private Date bundRepairsDate;
	// IO Repairs
	private boolean ioRepairsDone;
	private String ioRepairsPhoto;
	private Date ioRepairsDate;
	// Activity type
	private ActivityType activityType = ActivityType.WATERBODY_QUALITY;
	
	public ActivityRecord(String id, Survey s) {
		waterBodyId = id;
		store = s;
		reset();
	}

	/**
	 * Returns false for any tag outside the six handled cases.
	 */
	public boolean isDone(MaintenanceType tag) {
		boolean returnVal = false;
		switch(tag) {
		case WEEDING:
			returnVal = weedingDone;
			break;
		case DESILTING:
			returnVal = desiltingDone;
			break;
		case DEEPENING:
			returnVal = deepeningDone;
			break;
		case LEVELLING:
			returnVal = levellingDone;
			break;
		case BUND_REPAIRS:
			returnVal = bundRepairsDone;
			break;
		case IO_REPAIRS:
			returnVal = ioRepairsDone;
			break;
		default:
			break;
		}
		return returnVal;
	}
	
	/**
	 * Starts from the weeding date, so a tag outside the six cases returns the weeding date rather
	 * than null.
	 */
	public Date getDate(MaintenanceType tag) {
		Date returnVal = weedingDate;
		switch(tag) {
		case WEEDING:
			returnVal = weedingDate;
			break;
		case DESILTING:
			returnVal = desiltingDate;
			break;
		case DEEPENING:
			returnVal = deepeningDate;
			break;
		case LEVELLING:
			returnVal = levellingDate;
			break;
		case BUND_REPAIRS:
			returnVal = bundRepairsDate;
			break;
		case IO_REPAIRS:
			returnVal = ioRepairsDate;
			break;
		default:
			break;
		}
		return returnVal;
	}
	
	/**
	 * Starts from the weeding photo, so a tag outside the six cases returns the weeding path; with
	 * reset's defaults an activity with no photo returns an empty string.
	 */
	public String getPhoto(MaintenanceType tag) {
		String returnVal = weedingPhoto;
		switch(tag) {
		case WEEDING:
			returnVal = weedingPhoto;
			break;
		case DESILTING:
			returnVal = desiltingPhoto;
			break;
		case DEEPENING:
			returnVal = deepeningPhoto;
			break;
		case LEVELLING:
			returnVal = levellingPhoto;
			break;
		case BUND_REPAIRS:
			returnVal = bundRepairsPhoto; 
			break;
		case IO_REPAIRS:
			returnVal = ioRepairsPhoto;
			break;
		default:
			break;
		}
		
		return returnVal;
		
	}
	
	/**
	 * Builds a header row and one data row, each ending in a newline. The data row holds the ID
	 * and the activity type's enum name, then done, date and photo for each activity, in the
	 * header's order. Dates are written as two-digit month, two-digit day and four-digit year,
	 * separated by slashes. Every date must be non-null here, because SimpleDateFormat.format
	 * throws on null.
	 */
	protected String toCsv() {
		String csv = "";
		String format = "MM/dd/yyyy";
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat(format, Locale.ENGLISH);

		csv += "Water Body ID"+ ", " + "Activity Type" + ", Weeding, Weeding Date, Weeding Photo, Desilting, Desilting Date, Desilting Photo, Deepening, Deepening Date, Deepening Photo, Levelling, Levelling Date, Levelling Photo, Bund Repairs, Bund Repairs Date, Bund Repairs Photo, Inlet Outlet Repairs, Inlet Outlet Repairs Date, Inlet Outlet Repairs Photo" + "\n";
	
		// Photo paths are written as they are, with no quoting.
		csv += waterBodyId + ",";
		csv += activityType.name() + ",";
		// Weeding
		csv += Boolean.toString(weedingDone) + ",";
		csv += sdf.format(weedingDate) + ",";
		csv += weedingPhoto + ",";
		// Desilting
		csv += Boolean.toString(desiltingDone) + ",";
		csv += sdf.format(desiltingDate) + ",";
		csv += desiltingPhoto + ",";
		// Deepening
		csv += Boolean.toString(deepeningDone) + ",";
		csv += sdf.format(deepeningDate) + ",";
		csv += deepeningPhoto + ",";
		// Levelling
		csv += Boolean.toString(levellingDone) + ",";
		csv += sdf.format(levellingDate) + ",";
		csv += levellingPhoto + ",";
		// Bund Repairs
		csv += Boolean.toString(bundRepairsDone) + ",";
		csv += sdf.format(bundRepairsDate) + ",";
		csv += bundRepairsPhoto + ",";
		// IO Repairs
		csv += Boolean.toString(ioRepairsDone) + ",";
		csv += sdf.format(ioRepairsDate) + ",";
		// The last field ends the row with a newline instead of a comma.
		csv += ioRepairsPhoto + "\n";

		return csv;
	}
	
	/**
	 * Tags outside the six cases are ignored without error.
	 */
	public void setDone(MaintenanceType type, boolean b) {
		switch(type)
		{
		case WEEDING:
			weedingDone = b;
			break;
		case DESILTING:
			desiltingDone = b;
			break;
		case DEEPENING:
			deepeningDone = b;
			break;
		case LEVELLING:
			levellingDone = b;
			break;
		case BUND_REPAIRS:
			bundRepairsDone = b;
			break;
		case IO_REPAIRS:
			ioRepairsDone = b;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Storing null here makes a later toCsv call throw when it formats that date.
	 */
	public void setDate(MaintenanceType type, Date d) {
		switch(type) {
		case WEEDING:
			weedingDate = d;
			break;
		case DESILTING:
			desiltingDate = d;
			break;
		case DEEPENING:
			deepeningDate = d;
			break;
		case LEVELLING:
			levellingDate = d;
			break;
		case BUND_REPAIRS:
			bundRepairsDate = d;
			break;
		case IO_REPAIRS:
			ioRepairsDate = d;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Paths must not be null, because deletePhotos calls isEmpty on every path; pass an empty
	 * string to mark that an activity has no photo.
	 */
	public void setPhoto(MaintenanceType type, String photo) {
		switch(type) {
		case WEEDING:
			weedingPhoto = photo;
			break;
		case DESILTING:
			desiltingPhoto = photo;
			break;
		case DEEPENING:
			deepeningPhoto = photo;
			break;
		case LEVELLING:
			levellingPhoto = photo;
			break;
		case BUND_REPAIRS:
			bundRepairsPhoto = photo;
			break;
		case IO_REPAIRS:
			ioRepairsPhoto = photo;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Empty paths are skipped. The fields are not cleared afterward, so the record still holds the
	 * paths of the removed photos.
	 */
	void deletePhotos() {
		if(!weedingPhoto.isEmpty())
			store.deletePhoto(weedingPhoto);
		if(!desiltingPhoto.isEmpty())
			store.deletePhoto(desiltingPhoto);
		if(!deepeningPhoto.isEmpty())
			store.deletePhoto(deepeningPhoto);
		if(!levellingPhoto.isEmpty())
			store.deletePhoto(levellingPhoto);
		if(!bundRepairsPhoto.isEmpty())
			store.deletePhoto(bundRepairsPhoto);
		if(!ioRepairsPhoto.isEmpty())
			store.deletePhoto(ioRepairsPhoto);
	}
	
	private void reset() {
		weedingDone = false;
		desiltingDone = false;
		deepeningDone = false;
		levellingDone = false;
		bundRepairsDone = false;
		ioRepairsDone = false;
		// A single Calendar reading is reused, so all six dates hold the same instant.
		Calendar now = Calendar.getInstance();
		weedingDate = now.getTime();
		desiltingDate = now.getTime();
		deepeningDate = now.getTime();
		levellingDate = now.getTime();
		bundRepairsDate = now.getTime();
		ioRepairsDate = now.getTime();
		// Empty strings mark a missing photo. deletePhotos and toCsv rely on these paths never being
		// null.
		weedingPhoto = "";
		desiltingPhoto = "";
		deepeningPhoto = "";
		levellingPhoto = "";
		bundRepairsPhoto = "";
		ioRepairsPhoto = "";
	}
}
