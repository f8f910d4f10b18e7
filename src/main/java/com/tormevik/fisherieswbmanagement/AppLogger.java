/*
 * Appends plain-text lines to one log file, opening a FileWriter in append mode and closing it on
 * every write, so no writer stays open between calls. The constructor first deletes an oversized
 * file and recreates it when missing, then writes a start banner with the log name and the current
 * time. logEntry sends each timestamped entry to Android's debug log and to the file. I/O failures
 * are only printed, never thrown, so a failed write leaves the file short without stopping the
 * caller.
 */
package com.tormevik.fisherieswbmanagement;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AppLogger {
	private File logFile;
	private String logName;
	
	public AppLogger(String name, File logFile){
		
		this.logFile = logFile;
		this.logName = name;
		
		//Check the size of the file and purge it if it is greater than 1000 KB
		if(logFile.exists()) {
			// length() counts bytes, so dividing by 1024 gives KB: a 1,048,576-byte file reads
			// 1024.0, passes 1000.0, is deleted and then recreated empty below.
			double size = logFile.length();
			size /= 1024.0;
			if(size > 1000.0) {
				//Delete the old file to create a new one
				logFile.delete();
			}
		}
		
		//If the file does not exist, create a new file
		if(!logFile.exists()){
			
			try {
				logFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
		
		Calendar calendar = Calendar.getInstance(); 
		SimpleDateFormat dateFormatter = new SimpleDateFormat("MMM dd, yyyy hh:mm aa", Locale.ENGLISH);
		String dt = dateFormatter.format(calendar.getTime());
		String line = this.logName +  " Log: " + dt;
		
		String msg = "Start Log";
		this.writeLine(msg);
		msg = "====================================================================";
		this.write(msg, true);
		this.write(line, true);
		this.write(msg, true);
	}
	
	public void writeLine(String msg){
		try 
		{
			BufferedWriter buf = new BufferedWriter(new FileWriter(this.logFile, true));
			buf.append(msg);
			buf.newLine();
			buf.flush();
			buf.close();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
	}
	
	public void logEntry(String tag, String msg){
		Calendar calendar = Calendar.getInstance(); 
		// No Locale is given here, so month names follow the device default, while the start
		// banner pins English.
		SimpleDateFormat dateFormatter = new SimpleDateFormat("MMM dd, yyyy hh:mm aa"); 
		Log.d(tag, dateFormatter.format(calendar.getTime()) + ": " + msg);	
		this.writeLine(dateFormatter.format(calendar.getTime()) + ": " + tag + " : "  + msg);
	}

	public void write(String msg, boolean newLine){
		
		try 
		{
			BufferedWriter buf = new BufferedWriter(new FileWriter(this.logFile, true));
			buf.append(msg);
			if(newLine)
				buf.newLine();
			buf.flush();
			buf.close();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
	}
}
