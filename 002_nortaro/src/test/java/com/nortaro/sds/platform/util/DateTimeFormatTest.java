/*
 * Checks that choosing a country by its display name makes getCurrentDateTime return a two-element
 * array of date then time, both in that locale's medium formats.
 */
package com.nortaro.sds.platform.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;

/**
 * The date and time shown in the format of a chosen country.
 */
public class DateTimeFormatTest {

    @Test
    public void aChosenCountryGivesItsDateAndItsTime() {
        Locale locale = new Locale("pl", "PL");
        assertTrue(DateTimeFormat.setDateTimeFormat(locale.getDisplayCountry()));
        Date before = new Date();
        String[] dateTime = DateTimeFormat.getCurrentDateTime();
        DateFormat time = DateFormat.getTimeInstance(DateFormat.MEDIUM, locale);
        assertEquals(DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(before), dateTime[0]);
        // The time is compared against clocks read before and after the call. A second can pass
        // between those two reads, so either formatted value is accepted.
        assertTrue(dateTime[1].equals(time.format(before)) || dateTime[1].equals(time.format(new Date())));
    }
}
