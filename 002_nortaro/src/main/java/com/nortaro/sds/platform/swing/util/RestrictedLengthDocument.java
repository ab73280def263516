package com.nortaro.sds.platform.swing.util;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A plain document that holds at most a given number of characters; text that would make it
 * longer is refused with a beep.
 */
public class RestrictedLengthDocument extends PlainDocument
{
	private static final long serialVersionUID = 1L;

	private final int mMaxLength;

	public RestrictedLengthDocument(int maxLength)
	{
		mMaxLength = maxLength;
	}

	public int getMaxLength()
	{
		return mMaxLength;
	}

	@Override
	public void insertString(int offset, String str, AttributeSet a) throws BadLocationException
	{
		if (str == null)
			return;
		if (getLength() + str.length() > mMaxLength)
		{
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		super.insertString(offset, str, a);
	}
}
