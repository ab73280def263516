/*
 * Keys looked up in the calendar resource bundle; the key for AM_PM_LABEL is the text AM/PM.
 */
package com.nortaro.sds.tools.ui;

interface CalendarResourceKeys {
	String TITLE = "TITLE";
	String MONTHS = "MONTHS";
	String DAYS = "DAYS";
	String AM_PM_ARRAY = "AM_PM_ARRAY";
	String OK = "OK";
	String CANCEL = "CANCEL";
	String HOUR = "HOUR";
	String MINUTE = "MINUTE";
	String AM_PM_LABEL = "AM/PM";
}
