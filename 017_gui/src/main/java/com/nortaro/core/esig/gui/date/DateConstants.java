package com.nortaro.core.esig.gui.date;

import java.text.DateFormatSymbols;

/**
 * This interface defines the constants used by various classes in this
 * package. It defines the month strings, ampm strings, weekdays string
 * and separators.
 *
 */
public interface DateConstants
{
    /**
     * Built once from the default locale when the interface is initialized. The month, AM/PM and
     * weekday arrays are fixed after that.
     */
    public static DateFormatSymbols dfSymb = new DateFormatSymbols();

    String[] MONTHS = dfSymb.getShortMonths();
    String[] AMPM = dfSymb.getAmPmStrings();
    String[] WEEKS = dfSymb.getWeekdays();
    /**
     * Separator of the short form; the normal form uses NORMAL_DATE_SEP.
     */
    char SHORT_DATE_SEP = '/';
    char NORMAL_DATE_SEP = '-';
}
