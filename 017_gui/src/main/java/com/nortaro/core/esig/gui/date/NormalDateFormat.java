package com.nortaro.core.esig.gui.date;

import java.text.ParseException;
import java.util.Calendar;
import java.util.StringTokenizer;

/**
 * Used for parsing and formatting dates in 'dd-MMM-yyyy' format.
 * <pre>
 * dd: date number with leading zero (between 1 and 31)
 * MMM: three letters of the month (Jan, Feb, etc)
 * yyyy: four digit year.
 * </pre>
 */
public class NormalDateFormat implements ABDateFormat, DateConstants {

    /**
     * Parses a date string.
     * @param szText The date string to parse.
     * @return Calendar instance that contains the parsed date.
     */
    public Calendar parseDate(String szText) throws ParseException {
        // Hyphens become spaces so "05-Jan-2024" and "05 Jan 2024" split into the same three
        // fields.
        szText = szText.replace('-', ' ');
        StringTokenizer stFields = new StringTokenizer(szText, " ");
        // Exactly three fields are required. Fewer or more fall through to the final exception.
        if (stFields.countTokens()>=3 && stFields.countTokens()<=3) {
            String szMonth = stFields.nextToken();
            String szDate = stFields.nextToken();
            String szYear = stFields.nextToken();
            int iMonth = -1;
            int iDate = -1;
            int iYear = -1;

            // Swap the month-day if needed
            if (Character.isDigit(szMonth.charAt(0))) {
                // If the first field starts with a digit, it is taken as the day. This lets both
                // "Jan 05 2024" and "05-Jan-2024" parse.
                String szSwap = szMonth;
                szMonth = szDate;
                szDate = szSwap;
            }

            // Parse the year
            try {
                iYear = Integer.parseInt(szYear);
            } catch (NumberFormatException e) {
                throw new ParseException("Year field should be a number.", 0);
            }
            if (iYear < 0) {
                throw new ParseException("Year field can't be negative.", 0);
            }
            if (iYear < 100) {
                // A year below 100 joins the current century. In 2024, 2024/100*100 = 2000, so
                // "24" becomes 2024.
                iYear += (Calendar.getInstance().get(Calendar.YEAR)/100)*100;
            }

            // Parse the month
            if (szMonth.length()<3) {
                // At least three letters are required, so a short ambiguous prefix like "Ju" is
                // rejected.
                throw new ParseException("Month field should be of atleast 3 characters.", 0);
            }
            szMonth = szMonth.toUpperCase();
            for (iMonth=0; iMonth<MONTHS.length; iMonth++) {
                // This is a case-insensitive prefix match. The first matching MONTHS index is the
                // zero-based month.
                if (MONTHS[iMonth].toUpperCase().startsWith(szMonth)) {
                    break;
                }
            }
            if (iMonth>=MONTHS.length) {
                throw new ParseException("Month field doesn't start with 'Jan' - 'Dec'.", 0);
            }

            // Parse the date
            try {
                iDate = Integer.parseInt(szDate);
            } catch (NumberFormatException e) {
                throw new ParseException("Date field should be a number.", 0);
            }
            // Year and month are parsed first because the day limit depends on both.
            if (iDate<1 || iDate>DateUtils.getDaysInMonth(iYear, iMonth)) {
                throw new ParseException("Date field should be between 1 and "+DateUtils.getDaysInMonth(iYear, iMonth)+".", 0);
            }

            // Return the calendar
            Calendar cDate = Calendar.getInstance();
            // Clearing drops the current time-of-day fields so only the parsed date is set.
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
        String szDate = ""+cDate.get(Calendar.DAY_OF_MONTH);
        if (szDate.length()==1) {
            // Single-digit days are padded, so 5 becomes "05". The year is not padded.
            szDate = "0"+szDate;
        }
        szDate += "-"+MONTHS[cDate.get(Calendar.MONTH)];
        szDate += "-"+cDate.get(Calendar.YEAR);
        return szDate;
    }

}
