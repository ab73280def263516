/*
 * Table cell renderer that shows a WellState as a centered icon with no text. Built with false, it
 * leaves cells for passing wells blank.
 */
package com.nortaro.sds.platform.swing.util;

import com.nortaro.sds.platform.util.WellState;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Can be used by any component that uses well states to display status of wells
 * visually.
 *
 */
public class WellStateRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 5290117704620262347L;

	private boolean mRenderPassStateValue;


	public WellStateRenderer() {
		this(true);
	}

	public WellStateRenderer(boolean renderPassStateValue) {
		mRenderPassStateValue = renderPassStateValue;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		// Passes null instead of value so the superclass sets empty text and the cell shows only
		// the icon. Selection and focus colors still apply.
		Component renderer = super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);

		if (renderer instanceof JLabel) {
			JLabel label = (JLabel) renderer;

			// The value must be a WellState or null; null leaves the cell with no icon.
			WellState theState = (WellState) value;
			label.setHorizontalAlignment(SwingConstants.CENTER);
			Icon icon = theState == null ? null : theState.getIcon();
			if (icon == WellState.FLAGS_ICON) {
				// FLAGS_ICON is one shared instance, so its text is reset to this well's flag
				// count on every call, before the label uses it.
				WellState.FLAGS_ICON.setText(theState.getFlagCount());
			}
			if (icon == WellState.PASS_ICON && !mRenderPassStateValue) {
				icon = null;
			}
			label.setIcon(icon);
		}
		return renderer;
	}
}
