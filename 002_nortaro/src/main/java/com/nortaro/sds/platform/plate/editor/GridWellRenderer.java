/*
 * Supplies what the plate grid needs to draw and describe wells: a component stamped for each well
 * with its selection state, per-well tooltip text, painting of row and column headers and sizing
 * lines, and an editable display name.
 */
package com.nortaro.sds.platform.plate.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

public interface GridWellRenderer
{
	public String getDisplayName();
	public void setDisplayName(String displayName);
	
	public String getToolTipText(PlateGrid plateGrid, int row, int col);
	
	public void paintColHeader(PlateGrid plateGrid, Graphics g, Rectangle rect, int column);
	public void paintRowHeader(PlateGrid plateGrid, Graphics g, Rectangle rect, int row);
	public void paintColSizingLine(Graphics g, Rectangle bounds, Color backgroundColor);
	public void paintRowSizingLine(Graphics g, Rectangle bounds, Color backgroundColor);
	
	public Component getWellRendererComponent(PlateGrid plateGrid, int row, int col, boolean selected);
}
