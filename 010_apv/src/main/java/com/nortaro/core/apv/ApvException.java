/*
 * Checked exception that carries an optional message-box title next to its message; the shorter
 * constructors leave the title null.
 */
package com.nortaro.core.apv;

public class ApvException extends Exception 
{
	protected String m_strMessageBoxTitle;

	public ApvException ()
	{
		this (null, null);
	}//end-constructor

	public ApvException (String strMessage)
	{
		this (strMessage, null);
	}//end-constructor

	public ApvException (String strMessage, String strMessageBoxTitle)
	{
		super(strMessage);
		m_strMessageBoxTitle = strMessageBoxTitle;
	}//end-method

	public String getMessageBoxTitle ()
	{
		return m_strMessageBoxTitle;
	}//end-method

	public void setMessageBoxTitle (String str)
	{
		m_strMessageBoxTitle = str;
	}//end-method
}//end-class-ApvException
