package com.nortaro.sds.platform.swing.util.text;

import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.DocumentFilter;

/**
 * A document implementation for use with JTextFields, JTextArea, etc where we
 * would like the input to be restricted to numbers.
 * 
 * This "styled" implementation should be preferred when dealing with JTextPanes.
 */
public class StyledNumberDocument extends DefaultStyledDocument
{
	public StyledNumberDocument(Class klazz)
	{
		setDocumentFilter(new NumberDocumentFilter(klazz));
	}

	/**
	 * Any filter other than a NumberDocumentFilter fails here with ClassCastException, while null
	 * passes the cast.
	 */
	@Override
	public void setDocumentFilter(DocumentFilter df)
	{
		super.setDocumentFilter((NumberDocumentFilter) df);
	}
}
