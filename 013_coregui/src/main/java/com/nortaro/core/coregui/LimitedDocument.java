package com.nortaro.core.coregui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text document that holds at most a given number of characters; text inserted beyond that is
 * cut off.
 */
public class LimitedDocument extends PlainDocument
{
	private final int m_maxLength;

	public LimitedDocument(int maxLength)
	{
		m_maxLength = maxLength;
	}

	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
	{
		if (str == null)
			return;
		int room = m_maxLength - getLength();
		if (room <= 0)
			return;
		super.insertString(offs, str.length() > room ? str.substring(0, room) : str, a);
	}
}
