package com.nortaro.sds.platform.swing.util.text;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Lets a document grow to at most a given number of characters; an edit that would make it
 * longer is refused with a beep.
 */
public class DocumentSizeFilter extends DocumentFilter
{
	private final int mMaxSize;

	public DocumentSizeFilter(int maxSize)
	{
		mMaxSize = maxSize;
	}

	@Override
	public void insertString(FilterBypass fb, int offset, String str, AttributeSet attr) throws BadLocationException
	{
		replace(fb, offset, 0, str, attr);
	}

	@Override
	public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException
	{
		int added = text == null ? 0 : text.length();
		if (fb.getDocument().getLength() - length + added <= mMaxSize)
			super.replace(fb, offset, length, text, attrs);
		else
			Toolkit.getDefaultToolkit().beep();
	}
}
