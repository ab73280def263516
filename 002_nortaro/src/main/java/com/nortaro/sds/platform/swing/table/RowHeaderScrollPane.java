/*
 * Shows a main table in a scroll pane with a second table as its row header, placing that table's
 * column header in the upper-left corner; the pane, its viewport and the row header viewport are
 * made non-opaque.
 */
package com.nortaro.sds.platform.swing.table;

import com.nortaro.sds.platform.swing.util.RowHeaderResizer;
import com.nortaro.sds.platform.swing.util.ScrollPaneAdjuster;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

public class RowHeaderScrollPane extends JScrollPane {
	private static final long serialVersionUID = 6383054519595607787L;

	/**
	 * Shows mainTable with headerTable as its row header; headerTable's table
	 * header is placed in the upper left corner.
	 */
	public RowHeaderScrollPane(JTable mainTable, JTable headerTable) {
		super(mainTable);

		setOpaque(false);
		getViewport().setOpaque(false);

		setRowHeaderView(headerTable);
		getRowHeader().setOpaque(false);

		JTableHeader corner = headerTable.getTableHeader();
		// The corner header cannot be reordered or resized by dragging.
		corner.setReorderingAllowed(false);
		corner.setResizingAllowed(false);
		this.setCorner(JScrollPane.UPPER_LEFT_CORNER, corner);

		// Neither helper is kept in a field; each receives this pane when constructed.
		new ScrollPaneAdjuster(this);
		new RowHeaderResizer(this).setEnabled(true);
	}
}
