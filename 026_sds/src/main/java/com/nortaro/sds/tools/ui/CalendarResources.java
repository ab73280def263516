package com.nortaro.sds.tools.ui;

import java.util.ListResourceBundle;

/**
 * The CalendarWidget's texts (keys in CalendarResourceKeys). Weekdays begin with Sunday and the
 * AM/PM choices with AM, as the widget expects.
 */
public class CalendarResources extends ListResourceBundle implements CalendarResourceKeys {
	protected Object[][] getContents() {
		return new Object[][] {
			{TITLE, "Select Date"},
			{MONTHS, new String[] {"January", "February", "March", "April", "May", "June", "July",
					"August", "September", "October", "November", "December"}},
			{DAYS, new String[] {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"}},
			{AM_PM_ARRAY, new String[] {"AM", "PM"}},
			{OK, "OK"},
			{CANCEL, "Cancel"},
			{HOUR, "Hour"},
			{MINUTE, "Minute"},
			{AM_PM_LABEL, "AM/PM"},
		};
	}
}
