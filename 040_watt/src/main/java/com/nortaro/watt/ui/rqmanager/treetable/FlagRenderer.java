/*
 * Shows a cell's Set of flags as a centered icon with the number of flags, and leaves the cell
 * blank when the set is null or empty.
 */
package com.nortaro.watt.ui.rqmanager.treetable;

import com.nortaro.sds.platform.swing.util.FlagIcon;

import java.awt.Component;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * 
 * Table cell renderer for displaying flag icons in a table.
 *
 */
public class FlagRenderer extends DefaultTableCellRenderer {
	
	private static FlagIcon mFlagIcon;
	
	static {
		mFlagIcon = new FlagIcon();
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// Passing null instead of the value keeps the superclass from writing the set's text into
		// the label, so only the icon shows the count.
		Component renderer = super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
		if (renderer instanceof JLabel){
			JLabel label = (JLabel) renderer;
			label.setHorizontalAlignment(SwingConstants.CENTER);
			// The renderer component is reused for every cell, so clearing the icon first stops an
			// empty cell from keeping the previous cell's icon.
			label.setIcon(null);
			Set flags = (Set) value;
			if (value != null && flags.size() > 0) {
				mFlagIcon.setText(flags.size());
				label.setIcon(mFlagIcon);
			}
		}
		return renderer;
	}
}
