/*
 * Carries one table cell's value together with its display attributes: colours, icon, optional
 * font, a strike-through flag and a declared data type. Each attribute has a plain getter and
 * setter that store the given reference as it is. toString yields the wrapped value's text, and
 * the declared type lets callers know what kind of value is held.
 */
package com.nortaro.core.audit.apps.map.config.table;

import java.awt.Color;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.ImageIcon;

class TableCellWrapObject implements ITableCellValueWrapper
{
	TableCellWrapObject(Color textColor, Color bgColor, ImageIcon icon, Object data)
	{
		m_fgColor = textColor;
		m_bgColor = bgColor;
		m_icon = icon;
		// Without an explicit type, the value's type is reported as Object.
		m_data_type = Object.class;
		m_data = data;
	}
	TableCellWrapObject(Font font, Color textColor, Color bgColor, ImageIcon icon, Object data)
	{
		m_fgColor = textColor;
		m_bgColor = bgColor;
		m_icon = icon;
		m_font = font;
		m_data_type = Object.class;
		m_data = data;
	}
	TableCellWrapObject(Color textColor, Color bgColor, ImageIcon icon, Object data, Class data_type)
	{
		m_fgColor = textColor;
		m_bgColor = bgColor;
		m_icon = icon;
		// A null type also falls back to Object, and no setter changes the type, so getObjectType
		// never returns null.
		if(data_type == null)
			m_data_type = Object.class;
		else
			m_data_type = data_type;
		m_data = data;
	}
	@Override
	public String toString()
	{
		if(m_data != null)
			return m_data.toString();
		
		// A null value gives a null string rather than the text "null".
		return null;
	}
	Color m_fgColor;
	Color getForeGroundColor()	{return m_fgColor;}
	void setForeGroundColor(Color c) {m_fgColor = c;}

	Font m_font;
	Font getFont()	{return m_font;}
	void setFont(Font c) {m_font = c;}
	
	Color m_bgColor;
	Color getBackGroundColor(){return m_bgColor;}
	void setBackGroundColor(Color c) {m_bgColor = c;}
	
	ImageIcon m_icon;
	Icon getIcon(){return m_icon;}
	void setIcon(ImageIcon icon) {m_icon = icon;}
	
	/**
	 * Strike-through starts off, and none of the constructors sets it.
	 */
	boolean m_strikeTextStyle = false;
	boolean getStrikeTextStyle()	{return m_strikeTextStyle;}
	void setStrikeTextStyle(boolean strikeTxt) {m_strikeTextStyle = strikeTxt;}
	
	Object m_data;
	Class m_data_type;
	public Object getObject() {return m_data;}
	public Class getObjectType() {return m_data_type;}
}
