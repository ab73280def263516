package com.nortaro.sds.platform.io.tab;

import java.awt.Color;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TabFileHelper
{
	/**
	 * Utility class; private constructor.
	 */
	private TabFileHelper()
	{
	}

	/**
	 * The date format used internally for handling dates in tab files.
	 */
	private static final SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("dd-MMM-yy", Locale.ENGLISH);

	/**
	 * matches() needs the whole string, and the leading ".*" accepts any prefix such as
	 * "java.awt.Color". Each channel allows up to three digits, so 256 to 999 pass the pattern,
	 * but the Color constructor then throws IllegalArgumentException.
	 */
	private static final Pattern COLOUR_PATTERN = Pattern.compile(".*\\[r=(\\p{Digit}{1,3}),g=(\\p{Digit}{1,3}),b=(\\p{Digit}{1,3})\\]");

	/**
	 * Converts a string into a date using the "dd-MMM-yy" format.
	 *
	 * @param dateString The date String.
	 * @return The Date object.
	 * @throws ParseException If the string could not be parsed into a date as specified above.
	 */
	public static Date stringToDate(String dateString) throws ParseException
	{
		return mSimpleDateFormat.parse(dateString);

	}

	/**
	 * Formats the provided date as an upper case String which will be acceptable for parsing by
	 * {@link #stringToDate(String)}.
	 *
	 * @param date The date.
	 * @return The date, formatted as a String.
	 */
	public static String dateToString(Date date)
	{
		// Month names are upper-cased on output, and parsing matches them regardless of case. On
		// parse, two-digit years are resolved relative to when the format was created.
		return mSimpleDateFormat.format(date).toUpperCase();

	}

	/**
	 * Converts a string into a colour object by parsing the RGB values and constructing the colour directly from these.
	 * Ensure the string is in the format "... [r=0,g=0,b=0]" or a failure will occur.
	 *
	 * @param colourString The string.
	 * @return The Color.
	 */
	public static Color stringToColour(String colourString)
	{
		Matcher matcher = COLOUR_PATTERN.matcher(colourString);

		// If this (according to the pattern) is not a colour, then fail:
		if (!matcher.matches())
		{
			throw new IllegalArgumentException("String " + colourString + " does not match the colour pattern.");
		}

        // The groups hold only digits, so these conversions cannot fail.
        int red = Integer.valueOf(matcher.group(1));
        int green = Integer.valueOf(matcher.group(2));
        int blue = Integer.valueOf(matcher.group(3));

		return new Color(red, green, blue);

	}

	/**
     * Converts a colour into a string using {@link java.awt.Color#toString()}.
     *
	 * @param colour The colour.
	 * @return The colour, formatted as a String.
	 */
	public static String colourToString(Color colour)
	{
		// Color.toString omits alpha, so alpha is lost on a round trip through stringToColour.
		return colour.toString();
	}
}
