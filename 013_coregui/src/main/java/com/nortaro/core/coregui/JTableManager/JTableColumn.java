/*
 * Holds one column's header title, tooltip, value class, editability and preferred width.
 * JTableModelBase reads the package-private fields directly to answer Swing's column queries.
 */
package com.nortaro.core.coregui.JTableManager;

/**
 * A struct used in defining JTable columns
 */
public class JTableColumn {
	String m_title;
	String m_tooltip;
	Class m_colclass;
	boolean m_editable;
	/**
	 * Applied as the column's preferred width only when the panel is built; changing it later does
	 * not resize an existing table.
	 */
	int m_prefwidth;

	public JTableColumn(String title, String tooltip, Class colclass, boolean editable, int prefwidth)
	{
		m_title = title;
		m_tooltip = tooltip;
		m_colclass = colclass;
		m_editable = editable;
		m_prefwidth = prefwidth;
	}

	public String getTitle() { return m_title; }
	public void setTitle(String title) { m_title = title; }

	public String getTooltip() { return m_tooltip; }
	public void setTooltip(String tooltip) { m_tooltip = tooltip; }

	public Class getColClass() { return m_colclass; }
	public void setColClass(Class colclass) { m_colclass = colclass; }

	public boolean isRditable() { return m_editable; }
	public void setEditable(boolean editable) { m_editable = editable; }

	public int getPrefwidth() { return m_prefwidth; }
	public void setPrefwidth(int prefwidth) { m_prefwidth = prefwidth; }
}
