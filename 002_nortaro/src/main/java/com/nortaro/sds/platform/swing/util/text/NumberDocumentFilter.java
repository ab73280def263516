package com.nortaro.sds.platform.swing.util.text;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Ensures that a class that implements Document only contains numbers or decimals.
 */
public class NumberDocumentFilter
extends DocumentFilter
{
	/**
	 * Letters become ';', which no valueOf accepts. That rejects words and exponent forms such as
	 * 1e5.
	 */
	private static final String REPLACE_PATTERN = "[a-zA-Z]";
	private Method mMethod;
	private Class mKlazz;
	private Object[] mArgs = new Object[1];

	/**
	 * Initializes this filter with a Number class type
	 * @param klazz Class
	 */
	public NumberDocumentFilter(Class klazz)
	{
		mKlazz = klazz;

		// The class must be a Number with a static valueOf(String). If that method is missing,
		// mMethod stays null, and validate then rejects all non-blank text.
		if(!Number.class.isAssignableFrom(klazz))
		{
			throw new IllegalArgumentException(I18nHelper.getMessage(NumberDocumentFilter.class,
			                                                         "NumberDocumentFilter.ILLEGAL_ARGUMENT"));
		}
		try
		{
			mMethod = klazz.getMethod("valueOf", new Class[]{String.class});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public void insertString(FilterBypass fb, int offset, String str, AttributeSet attrs)
		throws BadLocationException
	{
		// Replace alpha with ;

		str = str.replaceAll(REPLACE_PATTERN, ";");
		// The edit is applied first and the whole document is checked afterwards. For example,
		// "12" plus "a" becomes "12;", fails the check and is removed again.
		super.insertString(fb, offset, str, attrs);

		// See what the document now says
		if(!validate(fb))
		{
			fb.remove(offset, str.length());
		}
	}

	/**
	 * Returns true if the new value is a valid entry
	 * @param fb FilterBypass
	 * @return boolean
	 */
	private boolean validate(FilterBypass fb)
		throws BadLocationException
	{
		// The full trimmed text is checked, not just the change. Blank text is valid so the field
		// can be cleared.
		String str = fb.getDocument().getText(0, fb.getDocument().getLength()).trim();

		// An empty entry is valid on its face
		boolean valid = "".equals(str);
		if(!valid)
		{
			try
			{
				mArgs[0] = str;
				// Parse failures from valueOf arrive wrapped in an InvocationTargetException.
				mMethod.invoke(null, mArgs);
				valid = true;
			}
			catch(InvocationTargetException ite)
			{
				// Not a parsable number
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		return valid;
	}

	public Class getNumberType()
	{
		return mKlazz;
	}

	public void remove(FilterBypass fb, int offset, int len)
		throws BadLocationException
	{
		// Remember the current value
		String currentString = fb.getDocument().getText(offset, len);
		super.remove(fb, offset, len);

		// See what the document now says
		if(!validate(fb))
		{
			// Going through the bypass means the filter does not run again, so undoing the edit
			// cannot recurse.
			fb.insertString(offset, currentString, null);
		}
	}

	public void replace(FilterBypass fb, int offset, int len, String str, AttributeSet attrs)
		throws BadLocationException
	{
		// Replace alpha with ;
		str = str.replaceAll(REPLACE_PATTERN, ";");

		// Remember the current value
		String currentString = fb.getDocument().getText(offset, len);
		super.replace(fb, offset, len, str, attrs);

		// See what the document now says
		if(!validate(fb))
		{
			// This swaps the inserted str.length() characters back for the text they replaced.
			fb.replace(offset, str.length(), currentString, attrs);
		}
	}
}
