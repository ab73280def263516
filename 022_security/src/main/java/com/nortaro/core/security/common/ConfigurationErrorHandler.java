/*
 * Collects SAX parser diagnostics instead of throwing. Each message is formatted, echoed to
 * standard output and kept in one of three public lists by severity. toString prints and returns a
 * summary with the counts and the messages.
 */
package com.nortaro.core.security.common;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class ConfigurationErrorHandler
	implements ErrorHandler
{

	public void error(SAXParseException sAXParseException)
		throws SAXException
	{
		saveMessage(m_error, sAXParseException);
	}

	public void warning(SAXParseException sAXParseException)
		throws SAXException
	{
		saveMessage(m_warning, sAXParseException);
	}

	public void fatalError(SAXParseException sAXParseException)
		throws SAXException
	{
		saveMessage(m_fatalError, sAXParseException);
	}

	private void saveMessage(List list, SAXParseException sAXParseException)
	{
		StringBuffer buffer = new StringBuffer(sAXParseException.getSystemId() + ": ");
		buffer.append("Line "
			+ sAXParseException.getLineNumber()
			+ " ");

		if (sAXParseException.getColumnNumber() > 0)
			buffer.append("Col "
				+ sAXParseException.getColumnNumber()
				+ " ");
		buffer.append(sAXParseException.getMessage());
		System.out.println(buffer.toString());
		list.add(buffer.toString());
	}

	public String toString()
	{
		StringBuffer buffer = new StringBuffer("The XML parser has generated the following messages: \n");

		buffer.append("- " + m_fatalError.size()
			+ " fatal errors\n");
		for (int i = 0; i < m_fatalError.size(); i++)
		{
			// Only fatal entries get the "-- " prefix; errors and warnings are appended without
			// one.
			buffer.append("-- " + (String) m_fatalError.get(i)
				+ "\n");
		}

		buffer.append("- " + m_error.size()
			+ " errors\n");
		for (int i = 0; i < m_error.size(); i++)
			buffer.append((String) m_error.get(i)
				+ "\n");

		buffer.append("- " + m_warning.size()
			+ " warnings\n");
		for (int i = 0; i < m_warning.size(); i++)
			buffer.append((String) m_warning.get(i)
				+ "\n");
		System.out.print(buffer);
		return buffer.toString();
	}

	public List m_error = new ArrayList();
	public List m_warning = new ArrayList();
	public List m_fatalError = new ArrayList();
}
