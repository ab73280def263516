/*
 * Icon of a fixed square size, 11 pixels by default, that draws only a one-pixel square outline in
 * its color and paints nothing when the color is null.
 */
package com.nortaro.core.apv.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

class JTableBlankIconAPV
	implements Icon
{
	JTableBlankIconAPV()
	{
		this( null, 11 );
	}

	JTableBlankIconAPV( Color color, int size )
	{
		m_fillColor = color;
		m_size = size;
	}

	public void paintIcon( Component c, Graphics g, int x, int y )
	{
		if( m_fillColor != null )
		{
			g.setColor( m_fillColor );
			g.drawRect( x, y, m_size - 1, m_size - 1 );
		}
	}

	public int getIconWidth() { return m_size; }
	public int getIconHeight() { return m_size; }

	private Color m_fillColor;
	private int m_size;
}
