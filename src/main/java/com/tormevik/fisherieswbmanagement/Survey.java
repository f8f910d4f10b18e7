/*
 * Collects one survey of a waterbody. For each of eight activities it keeps a record object,
 * created on first request by its getter, and a separate yes/no flag set by callers. save writes
 * the base CSV through saveCsv and then, in a fixed order, one CSV file per record that has been
 * created, named after the waterbody id with an activity suffix; it stops at the first failure.
 * cleanup removes the survey directory and clears all records and flags, after which the getters
 * start fresh records.
 */
package com.tormevik.fisherieswbmanagement;

import java.io.File;

public class Survey extends BaseSurvey {
	
	/**
	 * Stays null until setSurveyId is called, and returns to null on every reset.
	 */
	private String surveyId;
	private ActivityType activityType;
	private ActivityRecord qualityRecord;
	private LimingRecord limingRecord;
	private ManuringRecord manuringRecord;
	private SeedStockingRecord seedStockingRecord;
	private FeedRecord feedRecord;
	private HealthRecord healthRecord;
	private WaterQualityRecord waterQualityRecord;
	private HarvestRecord harvestingRecord;
	private boolean wbQuality;
	private boolean liming;
	private boolean manuring;
	private boolean seedStocking;
	private boolean feedManagement;
	private boolean healthManagement;
    private boolean waterQuality;
    private boolean harvesting;
    /**
     * An empty string means no audio file has been recorded; resetFields restores it.
     */
    private String audioFileName = "";
    
	public Survey(String appVersion, 
			String deviceIdentifier, 
			File filesDir, 
			String userName, 
			String waterBodyId, 
			SurveyMode mode,
			AppLogger logger) {
		
		super(appVersion, deviceIdentifier, filesDir, userName, waterBodyId, 
				mode,  logger);
		// Runs the base setup and then clears every record, flag, id and audio name.
		initialize();
	}
	
	/**
	 * Nulls every record so the getters build new ones, and clears the flags, the id and the audio
	 * name. Called from initialize and cleanup.
	 */
	private void resetFields() {

        this.qualityRecord = null;
        this.limingRecord = null;
		this.manuringRecord = null;
		this.seedStockingRecord = null;
		this.feedRecord = null;
		this.healthRecord = null;
		this.waterQualityRecord = null;
		this.harvestingRecord = null;
		this.wbQuality = false;
		this.liming = false;
		this.manuring = false;
		this.seedStocking = false;
		this.feedManagement = false;
		this.healthManagement = false;
	    this.waterQuality = false;
	    this.harvesting = false;

	    this.surveyId = null;
	    this.audioFileName = "";

	}
    
    /**
     * Returns false without writing anything unless complete is set. Each later step runs only
     * while saveStatus is true: with quality, liming and manuring records, a failed liming write
     * leaves manuring unwritten and returns false. Records never requested through their getters
     * stay null and produce no file, whatever the matching flag says.
     */
    private boolean saveAll() {
    	boolean saveStatus = false;
    	
    	if (!this.complete)
    		return saveStatus;
    	
    	saveStatus = this.saveCsv();
  
    	if (saveStatus) {
    		if (this.qualityRecord != null)
    			saveStatus = saveWaterBodyQuality();
    	}
    	
		if (saveStatus) {
			if (this.limingRecord != null)
				saveStatus = saveLiming();
		}
		
		if (saveStatus) {
			if (this.manuringRecord != null)
				saveStatus = saveManuring();
		}
		
		if (saveStatus) {
			if (this.seedStockingRecord != null)
				saveStatus = saveSeedStocking();
		}
		
		if (saveStatus) {
			if (this.feedRecord != null)
				saveStatus = saveFeedManagement();
		}
		
		if (saveStatus) {
			if (this.healthRecord != null)
				saveStatus = saveHealthManagement();
		}
		
		if (saveStatus) {
			if (this.waterQualityRecord != null)
				saveStatus = saveWaterQuality();
		}
		
		if (saveStatus) {
			if (this.harvestingRecord != null)
				saveStatus = saveHarvesting();
		}
		
    	// Cleared even after a failed write, so a second save returns false until complete is set
    	// again.
    	this.complete = false;
        this.logger.logEntry("PFWBMgmtSurvey", "After Saving the Survey directory: "
                + this.folderName);

    	return saveStatus;	
    }

	/**
	 * The quality, feed and water quality records use toCsv, the others toCsvLine. Each result
	 * goes to writeCsv under the waterbody id plus an activity suffix such as _WBQuality.
	 */
	private boolean saveWaterBodyQuality() {

        String csvRecord = this.qualityRecord.toCsv();
        return this.writeCsv(this.waterBodyId + "_WBQuality", csvRecord);
    }
	
	private boolean saveLiming() {

        String csvRecord = this.limingRecord.toCsvLine();
        return this.writeCsv(this.waterBodyId + "_Liming", csvRecord);
    }
	
	private boolean saveManuring() {

        String csvRecord = this.manuringRecord.toCsvLine();
        return this.writeCsv(this.waterBodyId + "_Manuring", csvRecord);
    }
	
	private boolean saveSeedStocking() {

        String csvRecord = this.seedStockingRecord.toCsvLine();
        return this.writeCsv(this.waterBodyId + "_SeedStocking", csvRecord);
    }
	
	private boolean saveFeedManagement() {

        String csvRecord = this.feedRecord.toCsv();
        return this.writeCsv(this.waterBodyId + "_FeedManagement", csvRecord);
    }
	
	private boolean saveHealthManagement() {

		String csvRecord = this.healthRecord.toCsvLine();
		return this.writeCsv(this.waterBodyId + "_HealthManagement", csvRecord);
	}

	private boolean saveWaterQuality() {
		String csvRecord = this.waterQualityRecord.toCsv();
		return this.writeCsv(this.waterBodyId + "_WaterQuality", csvRecord);
	}


	private boolean saveHarvesting() {

		String csvRecord = this.harvestingRecord.toCsvLine();
		return this.writeCsv(this.waterBodyId + "_Harvesting", csvRecord);
	}

	public String getSurveyId() {

		return surveyId;
	}

	@Override
	protected void initialize() {
		super.initialize();
		resetFields();
    }

    public void setActivityType(ActivityType type) {this.activityType = type; }

    /**
     * Keeps the name of the last audio file saved by the audio screen.
     */
    public void addAudioFile(String fileName) {this.audioFileName = fileName; }

    public String getAudioFileName() {return audioFileName; }

    /**
     * Looks the name up in the photo directory, and a missing file is ignored. Any exception is
     * logged rather than thrown, so callers learn nothing about the outcome.
     */
    public void deletePhoto(String uniquePhotoName) {

        File file = new File(this.photoDir, uniquePhotoName);
        try {
            if (file.exists())
                file.delete();
            ;
        } catch (Exception e) {
            this.logger.logEntry("PFWBMgmtSurvey", "Exception deleteing Photo. Photo File: "
                    + uniquePhotoName + ". Exception is: " + e.toString());
        }
    }

	/**
	 * Works like deletePhoto, but in the audio directory.
	 */
	public void deleteAudioFile(String fileName) {

		File file = new File(this.audioDir, fileName);
		try {
			if (file.exists())
				file.delete();
			;
		} catch (Exception e) {
			this.logger.logEntry("PFWBMgmtSurvey", "Exception deleteing Photo. Photo File: "
					+ fileName + ". Exception is: " + e.toString());
		}
	}

    public void setWbQuality (boolean quality) {this.wbQuality = quality; }

    public void setSurveyId(String surveyId) {
		this.surveyId = surveyId;
	}

	public void setLiming (boolean liming) {this.liming = liming; }

    public void setManuring (boolean manuring) {this.manuring = manuring; }

    public void setSeedStocking (boolean seedstocking) {
    	this.seedStocking = seedstocking; }

    public void setFeedManagement (boolean feedManagement) {this.feedManagement = feedManagement; }

    public void setHealthManagement (boolean healthManagement) {this.healthManagement = healthManagement; }

    public void setWaterQuality (boolean waterQuality) {this.waterQuality = waterQuality; }


    /**
     * Each of these getters creates its record on the first call, passing the waterbody id and
     * this survey, then returns the same object until reset or cleanup. Calling one is enough for
     * saveAll to write that activity's file.
     */
    public ActivityRecord getQualityRecord() {
        if (this.qualityRecord == null)
        	this.qualityRecord = new ActivityRecord(this.waterBodyId, this);
        return this.qualityRecord;
    }

	public void setHarvesting(boolean harvesting) {

		this.harvesting = harvesting;
	}


	public LimingRecord getLimingRecord() {
		if (this.limingRecord == null)
			this.limingRecord = new LimingRecord(waterBodyId, this);
		return this.limingRecord;
	}

    public ManuringRecord getManuringRecord() {
        if (this.manuringRecord == null)
        	this.manuringRecord = new ManuringRecord(this.waterBodyId, this);
        return this.manuringRecord;
    }

    public SeedStockingRecord getSeedStockingRecord() {
        if (this.seedStockingRecord == null)
        	this.seedStockingRecord = new SeedStockingRecord(this.waterBodyId, this);
        return this.seedStockingRecord;
    }

    public FeedRecord getFeedRecord() {
        if (this.feedRecord == null)
        	this.feedRecord = new FeedRecord(this.waterBodyId, this);
        return this.feedRecord;
    }

    public HealthRecord getHealthRecord() {

		if (this.healthRecord == null)
			this.healthRecord = new HealthRecord(this.waterBodyId, this);
		return this.healthRecord;
	}

	public WaterQualityRecord getWaterQualityRecord() {

		if (this.waterQualityRecord == null)
			this.waterQualityRecord = new WaterQualityRecord(this.waterBodyId, this);
		return this.waterQualityRecord;

	}

    public HarvestRecord getHarvestingRecord() {

		if (this.harvestingRecord == null)
			this.harvestingRecord = new HarvestRecord(this.waterBodyId, this);
		return this.harvestingRecord;
	}

	/**
	 * Deletes the survey directory tree only if it is set and exists, then drops the reference so
	 * a later cleanup skips it.
	 */
	public void cleanup() {
		this.logger.logEntry("PFWBMgmtSurvey", "Before Cleaning up Survey directory structure");
		if (this.surveyDir != null && this.surveyDir.exists()) {
            deleteRecursive(this.surveyDir);
            this.surveyDir = null;
            
		}
		
		resetFields();
        this.logger.logEntry("PFWBMgmtSurvey", "After Cleaning up Survey directory structure");
	}

	/**
	 * Returns false when the survey directory could not be made or a write fails.
	 */
	public boolean save() {
        this.logger.logEntry("PFWBMgmtSurvey", "Before Saving the Survey directory to file: "
                + this.folderName);
        // Also returns false, with nothing written, when the survey is not marked complete.
        return saveAll();
    }



	/**
	 * These flags are independent of the records; saveAll never reads them.
	 */
	public boolean isWbQuality() {

        return wbQuality;

	}


	public boolean isLiming() {

           return liming;


	}


	public boolean isManuring() {

		return manuring;
	}


	public boolean isSeedStocking() {

        return seedStocking;

	}


	public boolean isFeedManagement() {

		return feedManagement;
	}


	public boolean isHealthManagement() {

        return healthManagement;

	}

    public boolean isWaterQuality() {

         return waterQuality;

	    }
		
		public boolean isHarvesting() {

            return harvesting;

		}


}
