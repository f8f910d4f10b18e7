/*
 * Turns a captured or gallery photo into a downscaled, watermarked JPEG at a path the caller
 * chooses. The camera path starts with startCameraIntent, which points the camera app at a temp
 * file in photoDir; later, savePhotoWithConfig sets the size and caption fields and runs
 * processCapturedPhoto on that file. The gallery path, processGalleryPhotoWithConfig, uses the
 * newest MediaStore image instead. Both paths meet in watermarkAndSave, which decodes with
 * sampling, draws the title and location through Watermarker, and writes through saveBitmap. Size
 * and caption are instance fields, so they carry over to every later save on the same instance.
 */
package com.tormevik.fisherieswbmanagement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoManager {
	Context context;
	File photoDir;
	/**
	 * Set by startCameraIntent and read by processCapturedPhoto, so one instance has to serve both
	 * calls for a capture; when it is null it is rebuilt with the same name.
	 */
	File tempPhotoFile;
	AppLogger logger;
	
	Watermarker watermarker;
	int imageFormat;
	int maxHeight;
	int maxWidth;
	int jpegQuality;
	String photoTitle;
	String locationText;
	
	
	/**
	 * Retry counters are static and shared by all instances; after an exception, a value below 2
	 * allows exactly one more attempt, and each entry point resets its counter to 0 first.
	 */
	private static int photoSaveAttempts;
	private static int fileSaveAttempts;
	
	public PhotoManager(Context context, AppLogger logger)
	{
		this.context = context;
		this.photoDir = Environment.getExternalStoragePublicDirectory("PhotoUtil");
		this.logger = logger;
		
		initialize();
	}
	
	/**
	 * Decodes in two passes, first bounds only, then pixels with inSampleSize. Returns null when
	 * the file cannot be opened or decoded.
	 */
	private Bitmap decodeScaledBitmap(File bitmapFile, int height, int width) {
		// Decode image size
	    BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
	    int scale = 1;
	    boundsOptions.inJustDecodeBounds = true;
	    int heightTmp = 0;
	    int widthTmp = 0;
	    double scaleValue = 2.0;
	    Bitmap bitmap = null;
	    try {
	    	try (FileInputStream fis = new FileInputStream(bitmapFile)) {
	    		BitmapFactory.decodeStream(fis, null, boundsOptions);
	    	}
	        heightTmp = boundsOptions.outHeight;
	        widthTmp = boundsOptions.outWidth;
	        if(heightTmp > height || widthTmp > width)
	        {
	        	// scale is 2 raised to the rounded base-0.5 logarithm of longest limit side over
	        	// longest image side. With 512x512 limits, a 2048x1536 photo gives 0.25, exponent
	        	// 2 and scale 4, decoding to 512x384; a 1200-pixel side gives 0.427, exponent 1.23
	        	// rounded to 1 and scale 2, so 600 pixels. Images within both limits keep scale 1.
	        	scale = (int)Math.pow(scaleValue, (int)(Math.round(Math.log((double)Math.max(height, width)/(double)Math.max(boundsOptions.outHeight, boundsOptions.outWidth)) / Math.log(0.5))));
	        }
	        logger.logEntry("Photo Utility", "The scaling factor is:" + Integer.toString(scale));
	        // Decode with inSampleSize
	        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
	        decodeOptions.inSampleSize = scale;
	        try (FileInputStream fis = new FileInputStream(bitmapFile)) {
	        	bitmap = BitmapFactory.decodeStream(fis, null, decodeOptions);
	        }
	    }
	    catch(FileNotFoundException ex)
	    {
	    	ex.printStackTrace();
	    }
	    catch(IOException ex)
	    {
	    	logger.logEntry("Photo Utility", "Error reading the Photo File. Exception: " + ex.toString());
	    }
	    return bitmap;
	}
	
	/**
	 * Decodes with scaling, watermarks with photoTitle and locationText, saves, then recycles the
	 * watermarked bitmap and returns the save result. Any decode, watermark or save exception (a
	 * null bitmap fails at the watermark step) shows the error toast, logs it and returns false;
	 * if only recycling throws, the toast and log still appear but the save result is returned.
	 */
	private boolean watermarkAndSave(File bitmapFile, File outputFile)
	{
		boolean saveSuccess = true;
		Exception error;
		try
		{
			Bitmap bitmap = decodeScaledBitmap(bitmapFile, maxHeight, maxWidth);
			bitmap = watermarker.addWatermark(bitmap, photoTitle, locationText);
			boolean saved = saveBitmap(bitmap, outputFile);
			try
			{
				bitmap.recycle();
				return saved;
			}
			catch(Exception ex)
			{
				// Recycling failed: report the result of the save itself
				saveSuccess = saved;
				error = ex;
			}
		}
		catch(Exception ex)
		{
			saveSuccess = false;
			error = ex;
		}
		Toast.makeText(context, context.getResources().getString(R.string.photoerror4), Toast.LENGTH_SHORT).show();
		logger.logEntry("Photo Utility", "Error getting Bitmap from the Photo Location. Exception: " + error.toString() + " : " + error.getMessage());
		return saveSuccess;
	}
	
	
	/**
	 * Always writes JPEG at jpegQuality whatever getFileExtension reports, and deletes an existing
	 * file first. Example of the retry: saveBitmap resets fileSaveAttempts to 0, the first try
	 * makes it 1, an exception retries and makes it 2, and a second exception returns false.
	 */
	private boolean compressAndWrite(Bitmap fileBitmap, File photoFile)
	{
		boolean saved = false;
		try
		{
			fileSaveAttempts++;
			if(photoFile == null)
			{
				logger.logEntry("Photo Utility", "The Photo file path is null. Not saving the file.");
			}
			else
			{
				if(photoFile.exists())
				{
					photoFile.delete();
				}
				try(FileOutputStream fos = new FileOutputStream(photoFile))
				{
					saved = fileBitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, fos);
					fos.flush();
				}
			}
		}
		catch(Exception ex)
		{
			logger.logEntry("Photo Utility", "Exception Saving Photo File. Exception: " + ex.toString() + " : " + ex.getMessage());
			if(fileSaveAttempts < 2)
			{
				logger.logEntry("Photo Utility", "Attempting to Save the Photo to File again");
				saved = compressAndWrite(fileBitmap, photoFile);
			}
		}
		return saved;
	}
	
	/**
	 * Resets the shared counter so processCapturedPhoto gets its single retry for this save.
	 */
	private boolean savePhoto(File outputFile)
	{
		photoSaveAttempts = 0;
		return processCapturedPhoto(outputFile);
	}
	
	private void initialize()
	{
		if (!photoDir.exists())
		{
			try
			{
				photoDir.mkdirs();
			}
			catch(Exception ex)
			{
				logger.logEntry("Photo Utility", "Error in creating the external directory: " + photoDir.getAbsolutePath() + ". Exception: " + ex.toString() + " : " + ex.getMessage());
			}
		}
		watermarker = new Watermarker();
		// 1 selects .jpg in getFileExtension; 512x512 and quality 75 apply until a config method
		// changes the size.
		imageFormat = 1;
		maxWidth = 512;
		maxHeight = 512;
		jpegQuality = 75;
		photoTitle = "Unknown Photo";
		locationText = "Unknown Location";
		photoSaveAttempts = 0;
		fileSaveAttempts = 0;
	}
	

	/**
	 * Works on the temp file the camera app wrote; returns false when that file does not exist,
	 * and deletes it only after a successful save.
	 */
	private boolean processCapturedPhoto(File outputFile)
	{
		boolean success = false;
		try
		{
			photoSaveAttempts++;
			if(tempPhotoFile == null)
			{
				logger.logEntry("Photo Utility", "photoFile is NULL");
				if(photoDir == null)
				{
					logger.logEntry("Photo Utility", "BIGGER Problem. photoDir is NULL");
					photoDir = Environment.getExternalStoragePublicDirectory("PhotoUtil");
				}
				tempPhotoFile = new File(photoDir, "PhotoTemp" + getFileExtension());
			}
			if(tempPhotoFile.exists())
			{
				success = watermarkAndSave(tempPhotoFile, outputFile);
				if(success)
				{
					logger.logEntry("Photo Utility", "The photo is Watermarked and Saved. Try to delete the Photofile: " + tempPhotoFile.getAbsolutePath());
					if(!tempPhotoFile.delete())
					{
						logger.logEntry("Photo Utility", "Unable to delete the temporary image file");
					}
				}
				// On API level 10 and below this also deletes the newest gallery image, whether or
				// not the save succeeded.
				if(Build.VERSION.SDK_INT  <= Build.VERSION_CODES.GINGERBREAD_MR1)
				{
					if(!deleteLastGalleryPhoto())
					{
						logger.logEntry("Photo Utility", "Unable to delete the Image from Gallery");
					}
				}
			}
			else
			{
				success = false;
			}
		}
		catch(NullPointerException ne)
		{
			// A NullPointerException gets one retry through photoSaveAttempts; other exceptions
			// are shown and logged without a retry.
			Toast.makeText(context, context.getResources().getString(R.string.photoerror5) + ne.toString() + " : " + ne.getMessage(), Toast.LENGTH_SHORT).show();
			logger.logEntry("Photo Utility", "Could not save the Photo. Exception: " + ne.toString() + " : " + ne.getMessage());
			if(photoSaveAttempts < 2)
			{
				logger.logEntry("Photo Utility", "Attempting to save the Photo " + outputFile.getAbsolutePath() + " again.");
				success = processCapturedPhoto(outputFile);
			}
		}
		catch(Exception e)
		{
			Toast.makeText(context, context.getResources().getString(R.string.photoerror5) + e.toString() + " : " + e.getMessage(), Toast.LENGTH_SHORT).show();
			logger.logEntry("Photo Utility", "Could not save the Photo. Exception: " + e.toString() + " : " + e.getMessage());
		}
		return success;
	}
	
	
	/**
	 * Takes the newest image and the newest thumbnail by descending _ID and deletes their files on
	 * disk, leaving the MediaStore rows in place. Returns true if either file was deleted, and
	 * false on empty results or any exception.
	 */
	public boolean deleteLastGalleryPhoto()
	{
		boolean deleted = false;
        try
        {	
        	String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
    		Cursor imagecursor = context.getContentResolver().query(
    	    		MediaStore.Images.Media.EXTERNAL_CONTENT_URI,projection, null, null, 
    	    		MediaStore.Images.Media._ID +" DESC");
    		Cursor thumbcursor =  context.getContentResolver().query(
    	    		MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,projection, null, null, 
    	    		MediaStore.Images.Media._ID +" DESC");
    		
    		if (imagecursor.moveToFirst()) {
    			int id = imagecursor.getInt(imagecursor.getColumnIndex(MediaStore.Images.Media._ID));
    			String fullPath = imagecursor.getString(imagecursor.getColumnIndex(MediaStore.Images.Media.DATA));
    			File fullFile = new File(fullPath);
    			if(fullFile.exists())
    			{
    				fullFile.delete();
    				deleted = true;
    			}
    			else
    			{
    				deleted = false;
    			}
    		}
    		else
    		{
    			Toast.makeText(context, context.getResources().getString(R.string.photoerror3), Toast.LENGTH_SHORT).show();
    			logger.logEntry("Photo Utility", "The Photo is either empty or not accessible");
    			deleted = false;
    		}
    		imagecursor.close();
    		
    		if (thumbcursor.moveToFirst()) {
    			int id = thumbcursor.getInt(thumbcursor.getColumnIndex(MediaStore.Images.Thumbnails._ID));
    			String fullPath = thumbcursor.getString(thumbcursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
    			File fullFile = new File(fullPath);
    			if(fullFile.exists())
    			{
    				fullFile.delete();
    				deleted = true;
    			}
    		}
    		else
    		{
    			Toast.makeText(context, context.getResources().getString(R.string.photoerror3), Toast.LENGTH_SHORT).show();
    			logger.logEntry("Photo Utility", "The Photo is either empty or not accessible");
    		}
    		thumbcursor.close();
        }
        catch(Exception e)
        {
        	logger.logEntry("Photo Utility", "Exception Deleting the Gallery Photo. Exception: " + e.toString() + " : " + e.getMessage());
        }
        return deleted;
	}
	
	/**
	 * Deletes any stale temp file, then asks the camera app to write its full-size image there;
	 * the result comes back through the activity's onActivityResult under requestCode. True means
	 * the intent was launched, not that a photo exists.
	 */
	public boolean startCameraIntent(Activity currentActivity, int requestCode)
	{
		boolean success = false;
		try
		{
			tempPhotoFile = new File(photoDir, "PhotoTemp" + getFileExtension());
			if(tempPhotoFile.exists())
			{
				tempPhotoFile.delete();
			}
			Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempPhotoFile));
			captureIntent.putExtra("OUTPUTFILE", tempPhotoFile);
			currentActivity.startActivityForResult(captureIntent, requestCode);
			success = true;
		}
		catch(Exception e)
		{
			Toast.makeText(currentActivity, context.getResources().getString(R.string.photoexception1) + e.toString() + " : " + e.getMessage(), Toast.LENGTH_SHORT).show();
			logger.logEntry("Photo Utility", "Could not start Photo Activity. Exception: " + e.toString() + " : " + e.getMessage());
		}
		return success;
	}
	
	/**
	 * Resets fileSaveAttempts so compressAndWrite gets one retry; a null path returns false
	 * without writing.
	 */
	public boolean saveBitmap(Bitmap fileBitmap, File photoFile)
	{
		boolean saved = false;
		
		if(photoFile == null)
		{
			logger.logEntry("Photo Utility", "The Photo file path is null. Not saving the file.");
		}
		else
		{
			fileSaveAttempts = 0;
			saved = compressAndWrite(fileBitmap, photoFile);
		}
		return saved;
	}
	
	/**
	 * Watermarks the newest MediaStore image into outputFile and, on success, deletes that image's
	 * MediaStore entry by its id. An empty gallery gives a toast and false.
	 */
	public boolean processLastGalleryPhoto(File outputFile)
	{
		boolean success = false;
		
		String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media._ID + " DESC");
		if (cursor.moveToFirst())
		{
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
			String filepath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			File galleryFile = new File(filepath);
			if(galleryFile.exists())
			{
				success = watermarkAndSave(galleryFile, outputFile);
			}
			if(success)
			{
				Uri deleteUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
				context.getContentResolver().delete(deleteUri, null, null);
			}
		}
		else
		{
			Toast.makeText(context, context.getResources().getString(R.string.photoerror3), Toast.LENGTH_SHORT).show();
			logger.logEntry("Photo Utility", "The Photo is either empty or not accessible");
		}
		cursor.close();
		return success;
	}

	/**
	 * Arguments come as height then width, the reverse of processGalleryPhotoWithConfig; the
	 * settings stay for later calls.
	 */
	public boolean savePhotoWithConfig(File outputFile, int height, int width, String title, String locationText)
	{
		this.maxWidth = width;
		this.maxHeight = height;
		this.photoTitle = title;
		this.locationText = locationText;
		
		return savePhoto(outputFile);
	}
	
	/**
	 * Values other than 1 to 4 also fall back to .jpg.
	 */
	public String getFileExtension()
	{
		String fileExt = ".jpg";
		switch(imageFormat)
		{
			case 1: // JPEG
				fileExt = ".jpg";
				break;
			case 2: // PNG
				fileExt = ".png";
				break;
			case 3: // GIF
				fileExt = ".gif";
				break;
			case 4: // BMP
				fileExt = ".bmp";
				break;
		}
		return fileExt;
	}


	/**
	 * Arguments come as width then height here, unlike savePhotoWithConfig.
	 */
	public boolean processGalleryPhotoWithConfig(File outputFile, int width, int height, String title, String locationText)
	{
		this.maxWidth = width;
		this.maxHeight = height;
		this.photoTitle = title;
		this.locationText = locationText;
		
		return processLastGalleryPhoto(outputFile);
	}
}
