/*
 * Holds four water quality readings for one water body, with plain getters and setters, and turns
 * them into CSV through toCsv. The constructor calls reset, so every reading starts at zero until
 * a setter changes it. The activity type is fixed at WATER_QUALITY and is written by enum name in
 * the second CSV column.
 */
package com.tormevik.fisherieswbmanagement;

import java.util.Locale;

public class WaterQualityRecord {
	
	private Survey store = null;
	private String waterBodyId;
	// Activity type
	private ActivityType kind = ActivityType.WATER_QUALITY;
	// Record info
	private double oxygenLevel;
	private double phLevel;
	private double turbidity;
	private double plankton;
	
	public WaterQualityRecord(String id, Survey s) {
		waterBodyId = id;
		store = s;
		reset();
	}

	void flush() {
		
	}
	
	private void reset() {
		oxygenLevel = 0;
		phLevel = 0;
		turbidity = 0;
		plankton = 0;
	}
	
	/**
	 * Returns a header row and one data row, each ending in a newline. Readings are printed with
	 * Double.toString, so 7 becomes 7.0, and values below 0.001 switch to exponent form, for
	 * example 0.0001 becomes 1.0E-4.
	 */
	protected String toCsv() {
		String csv = "";
		String format = "MM/dd/yyyy";
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat(format, Locale.ENGLISH);

		csv += "Water Body ID"+ ", " + "Activity Type" + ", Oxygen Levels, pH Levels, Turbidity, Plangton" + "\n";
	
		csv += waterBodyId + ",";
		csv += kind.name() + ",";
		csv += Double.toString(oxygenLevel) + ",";
		csv += Double.toString(phLevel) + ",";
		csv += Double.toString(turbidity) + ",";
		csv += Double.toString(plankton) + "\n";
		
		return csv;
	}
	
	/**
	 * Accepts any double, including negative values and NaN; no setter here checks ranges.
	 */
	public void setOxygenLevel(double level) {
		oxygenLevel = level;
	}
	
	public void setPhLevel(double level) {
		phLevel = level;
	}
	
	public void setTurbidity(double level) {
		turbidity = level;
	}
	
	public void setPlankton(double level) {
		plankton = level;
	}
	
	public double getOxygenLevel() {
		return oxygenLevel;
	}
	
	public double getPhLevel() {
		return phLevel;
	}
	
	public double getTurbidity() {
		return turbidity;
	}
	
	public double getPlankton() {
		return plankton;
	}
	
}
