/*
 * Renders table cells whose value may be a TableCellWrapObject with its own colors, icon, font and
 * strike-through flag, using the renderer's defaults where the cell gives none. Plain values go
 * through the standard DefaultTableCellRenderer handling and then receive the defaults. For struck
 * text, setValue leaves the label text empty and keeps the string in m_text, and paintComponent
 * draws it with a strike-through after the normal painting. One renderer paints many cells, so
 * every path through setValue resets m_text and no struck text carries over to the next cell.
 */
package com.nortaro.core.audit.apps.map.config.table;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.TextAttribute;
import java.text.AttributedString;

import javax.swing.Icon;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell render that supports strike through.
 */
class ColoredCellRender extends DefaultTableCellRenderer {
	ColoredCellRender() {

	}

	ColoredCellRender(Color defaultFGColor, Color defaultBGColor, Icon defaultIcon) {
		m_defaultForeGroundColor = defaultFGColor;
		m_defaultBackGroundColor = defaultBGColor;
		m_defaultIcon = defaultIcon;

	}

	Color m_defaultForeGroundColor = null;

	Color getDefaultForeGroundColor() {
		return m_defaultForeGroundColor;
	}

	void setDefaultForeGroundColor(Color color) {
		m_defaultForeGroundColor = color;
	}

	Color m_defaultBackGroundColor = null;

	Color getDefaultBackGroundColor() {
		return m_defaultBackGroundColor;
	}

	void setDefaultBackGroundColor(Color color) {
		m_defaultBackGroundColor = color;
	}

	Icon m_defaultIcon = null;

	Icon getDefaultIcon() {
		return m_defaultIcon;
	}

	void setDefaultIcon(Icon icon) {
		m_defaultIcon = icon;
	}

	// when value is set, if setStrikeTextStyle, strike should be true,
	// then do no set text, but set m_text which is used in paintComponent
	boolean m_strikeTextStyle = false;

	boolean getStrikeTextStyle() {
		return m_strikeTextStyle;
	}

	void setStrikeTextStyle(boolean strikeTxt) {
		m_strikeTextStyle = strikeTxt;
	}

	String m_text = null;

	public void setValue(Object value) {
		if (value instanceof TableCellWrapObject) {
			TableCellWrapObject cvalue = (TableCellWrapObject)value;
			// A cell color wins over the default; when both are null, the color set before
			// setValue is left as it was.
			if (cvalue.getForeGroundColor() != null || m_defaultForeGroundColor != null) {
				this.setForeground((cvalue.getForeGroundColor() != null) ? cvalue.getForeGroundColor()
						: m_defaultForeGroundColor);
			}
			if (cvalue.getBackGroundColor() != null || m_defaultBackGroundColor != null) {
				this.setBackground((cvalue.getBackGroundColor() != null) ? cvalue.getBackGroundColor()
						: m_defaultBackGroundColor);
			}
			if (cvalue.getIcon() != null || m_defaultIcon != null) {
				this.setIcon((cvalue.getIcon() != null) ? cvalue.getIcon() : m_defaultIcon);
			}
			if (cvalue.getFont() != null) {
				this.setFont(cvalue.getFont());
			}
			// Text is struck when either the wrapped cell or this renderer asks for it.
			if (cvalue.getStrikeTextStyle() || this.getStrikeTextStyle()) { // this render need to handle strike style
				this.setText("");
				m_text = (cvalue.getObject() != null) ? cvalue.getObject().toString() : null;
			} else {
				if (cvalue.getObject() != null) {
					this.setText(cvalue.getObject().toString());
				} else {
					this.setText("");
				}
				m_text = null;
			}
		} else {
			super.setValue(value);
			// Clearing m_text stops paintComponent from drawing struck text left over from an
			// earlier cell.
			m_text = null;
			if (m_defaultForeGroundColor != null) {
				this.setForeground(m_defaultForeGroundColor);
			}
			if (m_defaultBackGroundColor != null) {
				this.setBackground(m_defaultBackGroundColor);
			}
			if (m_defaultIcon != null) {
				this.setIcon(m_defaultIcon);
			}
		}
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Cells without struck text stop here and are painted only by the label.
		if (m_text == null || m_text.length() == 0) {
			return;
		}

		Graphics2D g2 = (Graphics2D)g;

		String text = m_text;

		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// Struck text always uses this fixed font, not a font set from the wrapper in setValue.
		Font font = new Font("Dialog", Font.PLAIN, 12);

		AttributedString as = new AttributedString(text);
		as.addAttribute(TextAttribute.FONT, font);

		as.addAttribute(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON, 0, text.length());

		// Drawn at x=20 with the text vertically centred in the cell, ignoring alignment and
		// icon.
		int y = (getHeight() - g2.getFontMetrics(font).getHeight()) / 2 + g2.getFontMetrics(font).getAscent();
		// For a 20-pixel cell and a font 15 pixels high with ascent 12, y = (20 - 15) / 2 + 12 =
		// 14, the baseline that centres the text vertically.
		g2.drawString(as.getIterator(), 20, y);
	}
}
