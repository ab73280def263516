/*
 * Holds one print column's header text and width, both fixed when the column is constructed.
 */
package com.nortaro.core.security.apps.admin;

class PrintColumn
{
	private String m_strColHdr;
	private int m_nColWidth;
	
	
	public PrintColumn( String strColHdr, int nColWidth )
	{
		m_strColHdr = strColHdr;
		m_nColWidth = nColWidth;
	}
	
	
	public String getColHdr()
	{
		return m_strColHdr;
	}
	
	
	public int getColWidth()
	{
		return m_nColWidth;
	}
}
