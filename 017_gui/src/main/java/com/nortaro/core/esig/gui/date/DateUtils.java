package com.nortaro.core.esig.gui.date;

import java.util.Calendar;

/**
 * Date utilities.
 *
 */
public class DateUtils
{

    /**
     * Gets the number of days in the specified month.
     *
     * @param year the year
     * @param month the zero-based month
     *
     * @return the number of days
     */
    public static int getDaysInMonth(int year, int month)
    {
        // Based on the month, the date differs
        switch(month) {

            // Add one for leap year and return 28 or 29.
            case Calendar.FEBRUARY:
                // Gregorian leap rule, for example 1900 gives 28, 2000 gives 29 and 2024 gives 29.
                return ((year%4 == 0 && year%100 != 0) || year%400 == 0) ? 29 : 28;

            // Months with 30 days.
            case Calendar.APRIL:
            case Calendar.JUNE:
            case Calendar.SEPTEMBER:
            case Calendar.NOVEMBER:
                return 30;

            // Any other month has 31 days.
            default:
                // Also reached for any value outside 0 to 11, so 12 or -1 return 31.
                return 31;
        }
    }
}
