package com.nortaro.sds.platform.swing.util.text;

import javax.swing.text.DocumentFilter;
import javax.swing.text.PlainDocument;

public class PlainNumberDocument extends PlainDocument
{
	public PlainNumberDocument(Class klazz)
	{
		// The filter is installed before the "0" is inserted, so that text is validated. The
		// document never starts empty.
		setDocumentFilter(new NumberDocumentFilter(klazz));
		try
		{
			insertString(0, "0", null);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public Class getNumberType()
	{
		// The cast holds because setDocumentFilter only accepts NumberDocumentFilter instances.
		return ((NumberDocumentFilter)getDocumentFilter()).getNumberType();
	}

	/**
	 * Forces a NumberDocumentFilter to be added in to the callstack
	 * @param df DocumentFilter
	 */
	public void setDocumentFilter(DocumentFilter df)
	{
		// Just force it to use the right sort of class
		super.setDocumentFilter((NumberDocumentFilter)df);
	}
}
