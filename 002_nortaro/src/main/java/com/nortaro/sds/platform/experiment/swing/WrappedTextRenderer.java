/*
 * Table cell renderer that shows a cell's string as word-wrapped HTML in a transparent padded
 * label and grows the row to fit. Each call wraps the text to the column width minus a border
 * allowance and wraps it in an HTML body of that width. It then measures the label's preferred
 * height to size the row.
 */
package com.nortaro.sds.platform.experiment.swing;

import com.nortaro.sds.platform.swing.util.SwingUtil;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class WrappedTextRenderer extends JLabel implements TableCellRenderer {
	private static final long serialVersionUID = -7320413009232474772L;

	public WrappedTextRenderer() {
		setOpaque(false);
		setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
	}

	/*
	 * Will walk though each word in the label in order to wrap lines
	 *
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
	 *      java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

		int columnWidth = table.getColumnModel().getColumn(column).getWidth();

		// Subtract 8 pixels for the border insets
		columnWidth -= 8;

		// A null cell shows as empty text; any non-null value must be a String or the cast fails.
		String valueText = (value == null) ? "" : (String) value;

		// Wrapping is done on the escaped plain text first, then the HTML body width keeps the
		// renderer from widening past the column.
		String text = SwingUtil.wrapLabelText(this, valueText, columnWidth);
		text = "<HTML><BODY WIDTH=" + columnWidth + ">" + SwingUtil.escapeHTML(text) + "</BODY></HTML>";
		setText(text);
		int heightWanted = (int) getPreferredSize().getHeight();
		// Rows never shrink here: height is floored at 22 and only applied when larger, so a
		// 40-pixel cell raises a 22-pixel row to 40, and a later 30-pixel cell leaves it at 40.
		heightWanted = Math.max(22, heightWanted);

		if (heightWanted > table.getRowHeight(row)) {
			table.setRowHeight(row, heightWanted);
		}

		return this;
	}

}
