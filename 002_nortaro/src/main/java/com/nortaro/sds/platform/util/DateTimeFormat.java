package com.nortaro.sds.platform.util;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Contains some functions for getting Date Time formats
 * 
 */
public class DateTimeFormat {

	private static final int DEFAULT_DATEFORMAT_STYLE = DateFormat.MEDIUM;
	private static final int DEFAULT_TIMEFORMAT_STYLE = DateFormat.MEDIUM;
	
	/**
	 * The locale list is read once, when the class loads.
	 */
	private static Locale[] locales = DateFormat.getAvailableLocales();
	/**
	 * These formats are shared by all callers. DateFormat is not synchronized, so format from one
	 * thread at a time.
	 */
	private static DateFormat currentDateFormat = DateFormat.getDateInstance(DEFAULT_DATEFORMAT_STYLE, Locale.getDefault());
	private static DateFormat currentTimeFormat = DateFormat.getTimeInstance(DEFAULT_TIMEFORMAT_STYLE, Locale.getDefault());
	
	// get a list of Date(0)  Time(1) Format of installed locales on this system
	public static String[][] getAvailableDateTimeFormatList()
	{
		Date currentDateTime = new Date(); // has the current date AND time	
		// The array has three columns per locale: display country, date, and time. Locales without
		// a country give an empty name.
		String [][] sDateTime = new String[DateTimeFormat.locales.length][3];
		
		for (int i = 0; i < DateTimeFormat.locales.length; i++) {
			sDateTime[i][0] = DateTimeFormat.locales[i].getDisplayCountry();
			DateFormat dateFormat = DateFormat.getDateInstance(DEFAULT_DATEFORMAT_STYLE, DateTimeFormat.locales[i]);
			sDateTime[i][1] = dateFormat.format(currentDateTime);
			dateFormat = DateFormat.getTimeInstance(DEFAULT_TIMEFORMAT_STYLE, DateTimeFormat.locales[i]);
			sDateTime[i][2] = dateFormat.format(currentDateTime);
		}
		return sDateTime;
	}
	
	// return the date(0) and time(1) format that were set using setDateTimeFormat function
	public static String[] getCurrentDateTime()
	{
		String [] sDateTime = new String[2];		
		Date currentDate = new Date();
		
		sDateTime[0] = DateTimeFormat.currentDateFormat.format(currentDate);
		sDateTime[1] = DateTimeFormat.currentTimeFormat.format(currentDate);
		
		return sDateTime;
	}
	
	// set date time format by taking a country name raw input
	public static boolean setDateTimeFormat(String sCountryName)
	{
		boolean ret = false;
		
		// the new format shows up in getCurrentDateTime function
		for (int i = 0; i < DateTimeFormat.locales.length; i++) {
			// Names are compared in the default locale's language. Several locales can share a
			// country name, and the first one wins.
			if (DateTimeFormat.locales[i].getDisplayCountry().equals(sCountryName))
			{
				DateTimeFormat.currentDateFormat = DateFormat.getDateInstance(DEFAULT_DATEFORMAT_STYLE, DateTimeFormat.locales[i]);
				DateTimeFormat.currentTimeFormat = DateFormat.getTimeInstance(DEFAULT_TIMEFORMAT_STYLE, DateTimeFormat.locales[i]);
				ret = true;
				break;
			}
		}		
		
		// This is false when nothing matched, and both formats stay unchanged.
		return ret;
	}
}
