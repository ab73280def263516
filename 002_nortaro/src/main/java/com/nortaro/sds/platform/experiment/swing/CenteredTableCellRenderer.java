package com.nortaro.sds.platform.experiment.swing;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Center align the contents of a JTable cell
 */
public class CenteredTableCellRenderer extends JLabel implements TableCellRenderer {
	private static final long serialVersionUID = 5586407136494379312L;

	/**
	 * Returns the cell text center aligned
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

		// The value is cast to String, so this renderer suits only String columns. A null value
		// shows an empty label.
		setHorizontalAlignment(SwingConstants.CENTER);

		// set the cell value as the label text
		String cutomName =	(String)value;
		this.setText(cutomName);

		return this;
	}
}
