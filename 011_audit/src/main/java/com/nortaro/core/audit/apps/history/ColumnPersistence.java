package com.nortaro.core.audit.apps.history;

//===========================================================================
/**
 * <code>ColumnPersistence</code> manages the persistence of column parameters.
 */
// Note the visibility of this class is package level encapsulation.
class ColumnPersistence
{
	/**
	 * The name is fixed, while visibility and width can change after construction so later user
	 * adjustments can be recorded.
	 */
	private String  m_name;
	private boolean m_bShow;
	private int     m_width;

	ColumnPersistence(String name, boolean show, int width)
	{
		m_name = name;
		m_bShow = show;
		m_width = width;
	}
		
	String getName()
	{
		return m_name;
	}
		
	boolean isVisible()
	{
		return m_bShow;
	}
		
	void setVisible(boolean b)
	{
		m_bShow = b;
	}
		
	int getWidth()
	{
		return m_width;
	}
		
	void setWidth(int width)
	{
		m_width = width;
	}
	
}
