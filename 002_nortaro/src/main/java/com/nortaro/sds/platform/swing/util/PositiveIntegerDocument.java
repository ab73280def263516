/*
 * Keeps a plain text document parseable as a number from 0 through Integer.MAX_VALUE, beeping
 * instead of applying any insertion that would break this.
 */
package com.nortaro.sds.platform.swing.util;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class PositiveIntegerDocument extends PlainDocument
{
	private static final long serialVersionUID = 1198527386192184475L;


	@Override
	public void replace(int offset, int length, String text, AttributeSet attrs)
			throws BadLocationException
	{
		// Deletions and empty replacements skip the check, so the field can always be emptied.
		if ((text == null) || (text.length() == 0))
		{
			super.replace(offset, length, text, attrs);
		}
		else
		{
			// Builds the would-be text, e.g. "12" with "5" at offset 1 gives "152".
			String current = getText(0, getLength());
			String result = current.substring(0, offset);
			if (text != null)
			{
				result += text;
			}
			result += current.substring(offset + length);

			try
			{
				long aLong = Long.parseLong(result);
				if ((aLong >= 0) && (aLong <= Integer.MAX_VALUE))
				{
					super.replace(offset, length, text, attrs);
				}
				else
				{
					Toolkit.getDefaultToolkit().beep();
				}
			}
			catch (Exception ex)
			{
				Toolkit.getDefaultToolkit().beep();
			}
		}
	}
}
