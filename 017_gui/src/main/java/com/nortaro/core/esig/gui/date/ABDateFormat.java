package com.nortaro.core.esig.gui.date;

import java.text.ParseException;
import java.util.Calendar;

/**
 * This interface defines a basic Date Format. The format will be specified
 * concretely by implementors.
 *
 */
public interface ABDateFormat
{

    /**
     * Parses the given string into a Calendar object.
     *
     * @param szText The string to parse.
     * @return A calendar with the parsed date.
     * @exception ParseException If the string could not be parsed.
     */
    Calendar parseDate(String szText) throws ParseException;


    /**
     * Formats the given Calendar into a string.
     *
     * @param cDate The Calendar object.
     * @return A string representing the given calendar.
     */
    String formatDate(Calendar cDate);

}
