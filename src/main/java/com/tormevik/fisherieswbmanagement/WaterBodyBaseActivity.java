/*
 * Base activity for the survey screens: onCreate resets the photo and validation state, takes the
 * shared logger and applies the app's saved language to the resources. Once survey is set,
 * getFileInPhotoDir and createPhotoFile resolve files in its photo directory, making the directory
 * when missing and returning null when that fails. displayImage shows a captured file as a small
 * thumbnail.
 */
package com.tormevik.fisherieswbmanagement;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class WaterBodyBaseActivity extends Activity{
	
	protected PhotoManager photoCapture = null;
	/**
	 * 1 selects .jpg and 2 .png in createPhotoFile; any other value falls back to .jpg.
	 */
	protected int imageFormat = 1; //Image Format Jpeg by default.
	protected AppLogger logger;
	protected ImageView photoView;
	protected Survey survey;
	protected String validationMessage;
	protected boolean photoSaved;
	protected String photoBaseName;
	
	public FisheriesMgmtApplication getApp() {
		return (FisheriesMgmtApplication)getApplication();
	}
	
	/**
	 * Returns null when survey is unset or the photo directory cannot be made; the file itself is
	 * not created here.
	 */
	protected File getFileInPhotoDir(String fileName) {
		File file = null;
		try {
			if(survey != null) {
				File dir = survey.getPhotoDir();
				if(!dir.exists()){
					logger.logEntry("Water Body Update Base Activity", "The Photo Directory does not exist. Creating a new one.");
					try{
						if(!dir.mkdirs()) throw new IOException("mkdirs failed");
					}
					catch(Exception e){
						logger.logEntry("Water Body Update Base Activity", "Error in creating the external directory, " +
								dir.getAbsolutePath() + ". " + "Exception: " + e.toString());
						return file;
					}
				}
				//Prepare the file name
				file = new File(dir, fileName);
			}	
		}
		catch(Exception ex) {
			Log.e("ERROR", ex.toString());
			ex.printStackTrace();
		}
		return file;
	}
	
	
	protected void setLanguage(Language language) {
		Locale currentLocale;
		switch(language) {
			case HINDI:
				currentLocale = new Locale("hi");
				break;
			case ENGLISH:
				currentLocale = new Locale("en");
				break;
			default:
				currentLocale = new Locale("en");
				break;
		} 

		Resources resources = getResources();
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		Configuration config = resources.getConfiguration();
		// Only resources loaded after this call use the new locale; HINDI maps to hi and every
		// other value to en.
		config.locale = currentLocale;
		resources.updateConfiguration(config, displayMetrics);
	}
	
	public void displayImage(File file){
		
		photoView.setAdjustViewBounds(true);
		photoView.setBackgroundDrawable(null);
		Drawable thumbnail = Drawable.createFromPath(file.getAbsolutePath());
		photoView.setImageDrawable(thumbnail);
		// The 50-pixel limits take effect because adjustViewBounds is turned on above.
		photoView.setMaxHeight(50);
		photoView.setMaxWidth(50);
		photoView.refreshDrawableState();
	}
	
	
	public void displayImage(File file, ImageView img){
		img.setAdjustViewBounds(true);
		img.setBackgroundDrawable(null);
		Drawable thumbnail = Drawable.createFromPath(file.getAbsolutePath());
		img.setImageDrawable(thumbnail);
		img.setMaxHeight(50);
		img.setMaxWidth(50);
		img.refreshDrawableState();
	}
	
	protected File createPhotoFile(){
		
		File photograph = null;
		//Get a handle to the survey directory. The directory is created if it does not exist.
		try{
			
			File dir = survey.getPhotoDir();
			if(!dir.exists()){
				logger.logEntry("Water Body Update Base Activity", "The Photo Directory does not exist. Creating a new one.");
				try{
					if(!dir.mkdirs()) throw new IOException("mkdirs failed");
				}
				catch(Exception e){
					logger.logEntry("Water Body Update Base Activity", "Error in creating the external directory, " +
							dir.getAbsolutePath() + ". " + "Exception: " + e.toString());
					return null;
				}
			}
			
			//Prepare the file name
			String file = this.photoBaseName;
			
			// With photoBaseName Photo1 and imageFormat 2 the result is Photo1.png in the photo
			// directory.
			switch(this.imageFormat){
			case 1: // JPEG
				file = file + ".jpg";
				break;
			case 2: // PNG
				file = file + ".png";
				break;
			default:
				file = file + ".jpg";
				break;
			
			}
			    
			photograph = new File(dir, file);
			// A photo left from an earlier capture is deleted so the returned path starts empty;
			// the new file is not created here.
			if(photograph.exists()){
				photograph.delete();
			}
							
		}
		catch(Exception ex){
			// A null survey or photo directory ends here as an exception, and null is returned.
			Log.e("ERROR", ex.toString());
			ex.printStackTrace();
		}
		
		return photograph;
	}

	/** True when the text reads as a number with Double.parseDouble, as the screens save it. */
	protected boolean isNumber(CharSequence text) {
		try {
			// parseDouble trims surrounding whitespace and accepts forms such as 1e3 or NaN, so
			// "12.5" and " 7 " pass while "12,5" and an empty field fail.
			Double.parseDouble(text.toString());
			return true;
		}
		catch(NumberFormatException e) {
			return false;
		}
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logger = FisheriesMgmtApplication.getLogger();
		survey = null;
		validationMessage = "";
		photoSaved = false;
		// Each new screen starts with Photo1 as its photo name, so unless it changes a new capture
		// replaces the previous Photo1 file.
		photoBaseName = "Photo1";
		setLanguage(getApp().getLanguage());
	}
}
