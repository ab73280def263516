package com.nortaro.core.audit.apps.history;

/**
 * <code>Column</code> manages header and width information of a column.
 */
// Note the visibility of this class is package level encapsulation.
class Column
{
	private String  m_strColHdr;
	private int     m_nColWidth;
	
	/**
	 * Header and width are fixed once constructed, since there are no setters.
	 */
	public Column(String strColHdr, int nColWidth)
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
