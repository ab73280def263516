package com.nortaro.sds.platform.swing.util.text;

import java.awt.Color;
import java.awt.Component;
import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document for use with {@link javax.swing.JTextField}
 * which only accepts input which matches the supplied
 * regular expression.
 */
public class RegexTextDocument extends PlainDocument
{
	/**
	 * Default minimum length of a barcode.
	 */
	public static final int MIN_BARCODE_LENGTH = 1;

	/**
	 * Default maximum length of a barcode.
	 */
	public static final int MAX_BARCODE_LENGTH = 32;

	/**
	 * Allow anything.
	 */
	public static final String REGEX_ALL = "^.*$";

	/**
	 * Allow only integers.
	 */
	public static final String REGEX_INTEGER = "^[\\+\\-]?\\d*";

	/**
	 * Allow only real numbers (fairly restrictive - allows incomplete
	 * numbers in order to accommodate typing as user enters valid number).
	 */
	public static final String REGEX_FLOAT = "^[\\+\\-]?\\d*\\.?[Ee]?[\\+\\-]?\\d*$";

	/**
	 * Allow "incomplete" positive numbers.
	 */
	public static final String REGEX_POSITIVE_FLOAT = "^\\+?\\d*\\.?\\d*([Ee][\\+\\-]?\\d*)?";

	/**
	 * Only allow positive real numbers.
	 */
	public static final String REGEX_POSITIVE_REALNUMBER =  "^+?\\d*\\.?\\d*[Ee]?\\d*$";

	/**
	 * Regular expression for matching any alphanumeric characters or symbols.
	 */
	public static final String REGEX_BARCODE = "[0-9A-Za-z" + escapeCharacters("`~!@#$%^&*()_+-=[]{}\\|;:'\",.<>/?") + "]{" + MIN_BARCODE_LENGTH + "," + MAX_BARCODE_LENGTH + "}";

	/**
	 * Prefixes every character with a backslash so each one is taken literally inside the
	 * character class of REGEX_BARCODE. For example, "-" becomes "\-" and so is not read as a
	 * range.
	 */
	private static String escapeCharacters(String escape)
	{
		StringBuffer sb = new StringBuffer();
		int size = escape.length();
		for (int i = 0; i < size; i++)
		{
			sb.append("\\" + escape.charAt(i));
		}
		return sb.toString();
	}

	/**
	 * The pattern to match every attempted insert.
	 */
	private Pattern mPattern;

	/**
	 * Optional component whose background briefly flashes red
	 * when an insert does not match the supplied pattern.
	 */
	private Component mComponent;
	
	/**
	 * Constructor.
	 * 
	 * @param comp	the component to flash red in background when
	 * 				an input string does not match the supplied regular expression.
	 * 
	 * @param regex the regular expression pattern to be used when
	 * 				inserting text.
	 */
	public RegexTextDocument(Component comp, String regex)
	{
		// Compiled once here, so an invalid regex makes the constructor throw
		// PatternSyntaxException.
		mPattern = Pattern.compile(regex);
		mComponent = comp;
	}

	@Override
	public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException
	{
		// Builds the text as it would read after the insert, because matches() tests the whole
		// string and not just the inserted part. For example, inserting "a" at offset 1 into "12"
		// tests "1a2". Only inserts are checked; removals are never filtered.
		String fullstr = (getText(0, offset) + text + getText(offset, (getLength() - (offset))));
	   
		if (mPattern.matcher(fullstr).matches())
		{
			super.insertString(offset, text, attributes);
		}
		else
		{
			// Rejected text is dropped as a whole and the document stays unchanged.
			warnUser();
		}
	}

	private void warnUser()
	{
		if (mComponent != null)
		{
			// The flash runs on its own thread so its sleeps never block the caller.
			new Thread()
			{
				@Override
				public void run()
				{
					// Locking on the component serialises overlapping flashes. Without it, a
					// second flash could capture RED as the current colour and leave the
					// background red.
					synchronized (mComponent)
					{					
						Color current = mComponent.getBackground();
						mComponent.setBackground(Color.RED);
						doSleep(10);
						mComponent.setBackground(current);
						// Holds the lock a little longer so the next queued flash starts visibly
						// apart from this one.
						doSleep(10);
					}
				}
			}.start();
		}
	}

	/**
	 * An interrupt only ends the sleep early; it is otherwise ignored.
	 */
	private static void doSleep(int millis)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch (InterruptedException e)
		{
		}
	}
}
