/*
 * Holds the shared identity of one field survey and builds its folder on storage, where CSV files
 * and media go. The constructor only stores its inputs; initialize must run next, since it stamps
 * the survey time, derives the folder name and creates <appDir>/<folder>/Photo and Audio through
 * initNames and createDirectories. writeCsv then replaces a named CSV in that folder, and saveCsv
 * uses it for a one-row summary of the survey fields. File errors are logged through the shared
 * AppLogger and turned into a false or null result instead of an exception.
 */
package com.tormevik.fisherieswbmanagement;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public abstract class BaseSurvey {
	
	
	protected String waterBodyName;
	protected String waterBodyId;
	/**
	 * Set only by initialize; formatDate and initNames read it, so they need initialize to have
	 * run first.
	 */
	protected Date surveyDate;
	protected String dateString;
	protected File appDir;
	protected File surveyDir;
	protected File photoDir;
	protected File audioDir;
	protected String folderName;
	protected String userName;
	protected AppLogger logger;
	protected String logTag = "PFWBMgmtBaseSurvey";
	protected boolean complete;
	protected String appVersion = "1.0";
	protected String deviceId;
	
	protected SurveyMode surveyType;
	
	public BaseSurvey(String appVersion, String deviceId,
						File appDir, String userName, String waterBodyId, 
							SurveyMode type, AppLogger logger){
		
		this.appVersion = appVersion;
		this.deviceId = deviceId;
		this.appDir = appDir;
		
		this.userName = userName;
		this.waterBodyId = waterBodyId;
		this.surveyType = type;
		this.logger = logger;
	}
	
		
	private void initNames(){
		
		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.ENGLISH);
		// The stamp goes down to the second in 24-hour form, giving
		// <waterBodyId>_<yyyy_MM_dd_HH_mm_ss>_<deviceId>; two surveys of one water body from one
		// device share a folder only when started within the same second.
		folderName = waterBodyId + "_" + dateFormatter.format(surveyDate) + "_" + deviceId;
		// The name field carries the folder name, which saveCsv writes in the Water Body Name
		// column.
		waterBodyName = folderName;
		
		//Check if the directories exist.
		createDirectories();
	}
	
	
	
	private void createDirectories(){
		
		logger.logEntry(logTag, "Before Creating Survey directory structure");
		
		//Check if the Folder already exists
		if(this.surveyDir != null){
			// A folder kept from an earlier run is removed with all its contents; after initialize
			// has cleared surveyDir this branch is skipped.
			if(this.surveyDir.exists()){
					deleteRecursive(this.surveyDir);
					this.surveyDir = null;
			}
		}
		
		// Without the app directory all three directories stay null, so writeCsv returns false and
		// the photo and audio getters return null.
		if(!this.appDir.exists()){
			logger.logEntry(logTag, "The Application Directory Does not exist. Returning without creating Directory Structure");
			this.surveyDir = null;
			this.photoDir = null;
			this.audioDir = null;
			return;
		}
		
		
		//Now Create the Survey Directory. This has the following substructure:
		// <appDir>/<waterBodyId>_<date>_<deviceId>/Audio
		// <appDir>/<waterBodyId>_<date>_<deviceId>/Photo
		this.surveyDir = new File(appDir, folderName);
		// Photo and Audio are made only when the survey folder is new; if it already exists they
		// keep their earlier values, null after initialize.
		if(!this.surveyDir.exists()){
			try{
				surveyDir.mkdirs();
			}
			catch(Exception e){
				logger.logEntry(logTag, "Error in creating the Survey directory, " + surveyDir.getAbsolutePath() + ". " + "Exception: " + e.toString());
			}
			
			//Create the Photo Directory
			photoDir = new File(surveyDir, "Photo");
			if(photoDir.exists()){
				deleteRecursive(photoDir);
			}
			try{
				photoDir.mkdirs();
			}
			catch(Exception e){
				logger.logEntry(logTag, "Error in creating the external directory, " + photoDir.getAbsolutePath() + ". " + "Exception: " + e.toString());
			}

			audioDir = new File(surveyDir, "Audio");
			if(audioDir.exists()){
				deleteRecursive(audioDir);
			}
			try{
				audioDir.mkdirs();
			}
			catch(Exception e){
				logger.logEntry(logTag, "Error in creating the external directory, " + audioDir.getAbsolutePath() + ". " + "Exception: " + e.toString());
			}
			
			logger.logEntry(logTag, "After Creating Survey directory structure");
		}
	}
	protected void initialize(){
		this.complete = false;
		this.surveyDir = null;
		this.photoDir = null;
		this.audioDir = null;

		Calendar date = Calendar.getInstance();
		this.surveyDate = date.getTime();
		// dateString is the readable 12-hour form with AM/PM, unlike the 24-hour folder stamp.
		SimpleDateFormat classicDate = new SimpleDateFormat("MMM dd, yyyy hh:mm aa", Locale.ENGLISH);
		dateString = classicDate.format(surveyDate);

		initNames();
	}
	
	
	protected void deleteRecursive(File directory) {
	    File[] children = directory.listFiles();
	    // Children go first, depth first, because File.delete removes a directory only once it is
	    // empty.
	    for (File child : children) {
	        if (child.isDirectory())
	            deleteRecursive(child);
	        else
	            child.delete();
	    }

	    directory.delete();
	}	
	
	public void setComplete(boolean complete) {
		this.complete = complete;
	}
	
		
	/**
	 * Returns true only after the whole content was written; false when no survey folder was set
	 * up, the folder cannot be made or any write step throws.
	 */
	protected boolean writeCsv(String fileNamePrefix, String csvFileContent){
		boolean success = false;
				
		//No survey directory was made, so there is nowhere to write
		if(this.surveyDir == null)
			return success;
		//Check if this directory exists. if it does not, then create it
		if(!this.surveyDir.exists()){
			try{
				this.surveyDir.mkdirs();
			}
			catch(Exception e){
				logger.logEntry(logTag, "Error in creating the external directory, " + surveyDir.getPath() + ". " + "Exception: " + e.toString());
				return success;
			}
		}
		
		//Now write the csv file with that name
		String file = fileNamePrefix + ".csv";	    
		File fileCsv = new File(this.surveyDir, file);
		
		try{
			
			
			// An existing file of the same name is replaced, so calling again with the same prefix
			// overwrites rather than appends.
			if(fileCsv.exists()){
				fileCsv.delete();
			}				    		    		    	
						    
			fileCsv.createNewFile();		
			FileOutputStream output = new FileOutputStream(fileCsv);			            	      
			OutputStreamWriter writer = new OutputStreamWriter(output);
			try{
				//Now write it to the file
				writer.append(csvFileContent);
				writer.flush();
			}
			finally{
				writer.close();
				output.flush();
				output.close();
			}
					
			success = true;
					
		}
		catch(Exception e){
			logger.logEntry(logTag, "Error in writing to CSV file, " + fileCsv.getPath() + ". " + "Exception: " + e.toString());
		}

		return success;
	}
	
	/**
	 * Quotes a typed value that holds a comma, a quote or a line break, doubling its quotes, so it
	 * stays one CSV column.
	 */
	static String csvText(String value){
		// Example: He said "hi", ok becomes "He said ""hi"", ok"; text without those characters
		// comes back unchanged.
		if(value.contains(",") || value.contains("\"") || value.contains("\n") || value.contains("\r"))
			return "\"" + value.replace("\"", "\"\"") + "\"";
		return value;
	}
	
	public String formatDate(){
		
		SimpleDateFormat dateFormatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.ENGLISH);
		return dateFormatter.format(this.surveyDate);
	}
	
	
	protected boolean saveCsv(){
		String header = 
				 "Water Body ID, Survey Type, Water Body Name, Date Time, User, App Version, Device ID" + 
					"\n";
					
		String csvFileContent = header;		

		// Values are joined raw in header order as one row; the file is named <waterBodyId>.csv
		// inside the survey folder.
		csvFileContent = csvFileContent +  this.waterBodyId + ",";
		csvFileContent = csvFileContent + surveyType.name() + ",";
		csvFileContent = csvFileContent + this.waterBodyName +",";
		csvFileContent = csvFileContent + formatDate() + ",";
		csvFileContent = csvFileContent + this.userName + ",";
		csvFileContent = csvFileContent + this.appVersion + ",";
		csvFileContent = csvFileContent + this.deviceId + "\n"; 				
		
		return writeCsv(this.waterBodyId, csvFileContent);
	}


	/**
	 * @return the waterBodyId
	 */
	public String getWaterBodyId() {
		return waterBodyId;
	}
	
	/**
	 * @return the userName
	 */
	public String getUserName() {
		return userName;
	}
	
	/**
	 * @return the dateString
	 */
	public String getDateString() {
		return dateString;
	}	
	
	/**
	 * @return the photoDir
	 */
	public File getPhotoDir() {
		return photoDir;
	}


	/**
	 * @return the audioDir
	 */
	public File getAudioDir() {
		return audioDir;
	}

}
