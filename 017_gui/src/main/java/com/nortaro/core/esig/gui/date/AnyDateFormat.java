package com.nortaro.core.esig.gui.date;

import java.text.ParseException;
import java.util.Calendar;

/**
 * This class handles the format of any date. It parses and formats the date
 * given in any format into a String.
 *
 */
public class AnyDateFormat implements ABDateFormat,
                                         DateConstants
{
    ShortDateFormat msfFormat;
    NormalDateFormat mnfFormat;

    public AnyDateFormat()
    {
        msfFormat = new ShortDateFormat();
        mnfFormat = new NormalDateFormat();
    }

    /**
     * Parses the given date in string format into a calendar object.
     *
     * @param szDate The date in string format to be parsed.
     * @return A calendar with the date set.
     * @exception ParseException If there was a parsing error.
     */
    public Calendar parseDate(String szDate) throws ParseException
    {
        try {
            // The short form is tried first. The normal form is tried only when that fails, and
            // its ParseException goes to the caller.
            return msfFormat.parseDate(szDate);
        }
        catch(ParseException peException) {
            return mnfFormat.parseDate(szDate);
        }
    }

    /**
     * Formats the given date in Calendar format into a String.
     *
     * @param cDate The date in the calendar object.
     * @return A string with the date formatted.
     */
    public String formatDate(Calendar cDate)
    {
        // Output is always the normal form, so a date parsed from the short form comes back in
        // normal form.
        return mnfFormat.formatDate(cDate);
    }

}
