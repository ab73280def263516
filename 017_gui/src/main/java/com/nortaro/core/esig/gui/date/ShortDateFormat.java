package com.nortaro.core.esig.gui.date;

import java.text.ParseException;
import java.util.Calendar;
import java.util.StringTokenizer;

/**
 * Used for parsing and formatting dates in 'M/d/yyyy' format.
 * <pre>
 * M: numeric month number (between 1 and 12)
 * d: numeric date number (between 1 and 31)
 * yyyy: year
 * </pre>
 * If the year is less than 100 then it is taken to be a year of
 * the current century.
 */
public class ShortDateFormat implements ABDateFormat, DateConstants {

    /**
     * Parses a date string.
     * @param szText The date string to parse.
     * @return Calendar instance that contains the parsed date.
     */
    public Calendar parseDate(String szText) throws ParseException {
        StringTokenizer stFields = new StringTokenizer(szText, "/");
        // Three or more fields are accepted, and anything after the year is ignored. The tokenizer
        // skips empty fields, so "1//5/2024" still yields three fields.
        if (stFields.countTokens()>=3) {
            String szMonth = stFields.nextToken();
            String szDate = stFields.nextToken();
            String szYear = stFields.nextToken();
            int iMonth = -1;
            int iDate = -1;
            int iYear = -1;

            // Parse the year
            iYear = parseField(szYear);
            if (iYear < 0) {
                throw new ParseException("Year field can't be negative.", 0);
            }
            if (iYear < 100) {
                // Two-digit years are taken in the current century, e.g. "24" becomes 2024.
                iYear += (Calendar.getInstance().get(Calendar.YEAR)/100)*100;
            }

            // Parse the month
            iMonth = parseField(szMonth);
            // The user's month 1–12 becomes Calendar's zero-based 0–11.
            --iMonth;
            if (iMonth<0 || iMonth>11) {
                throw new ParseException("Month field should be between 1 and 12.", 0);
            }

            // Parse the date
            iDate = parseField(szDate);
            // Year and month come first because the days in a month depend on both.
            if (iDate<1 || iDate>DateUtils.getDaysInMonth(iYear, iMonth)) {
                throw new ParseException("Date field should be between 1 and "+DateUtils.getDaysInMonth(iYear, iMonth)+".", 0);
            }

            // Return the calendar
            Calendar cDate = Calendar.getInstance();
            // Clearing keeps the current time of day out of the result.
            cDate.clear();
            cDate.set(iYear, iMonth, iDate);
            return cDate;

        } else {
            throw new ParseException("Invalid date format, or infsufficient information.", 0);
        }
    }

    /**
     * Formats a date string.
     * @param cDate The calendar instance for date to format.
     */
    public String formatDate(Calendar cDate) {
        // Adding 1 restores the one-based month. No zero padding is applied, so the output looks
        // like "1/5/2024".
        String szDate = ""+(cDate.get(Calendar.MONTH)+1);
        szDate+="/";
        szDate+=cDate.get(Calendar.DAY_OF_MONTH);
        szDate+="/";
        szDate+=cDate.get(Calendar.YEAR);
        return szDate;
    }

    /**
     * Parses one numeric date field.
     */
    private static int parseField(String szField) throws ParseException {
        try {
            return Integer.parseInt(szField);
        } catch (NumberFormatException e) {
            throw new ParseException("Date fields should be numeric.", 0);
        }
    }

}
