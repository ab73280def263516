package com.nortaro.sds.platform.swing.table;

import com.nortaro.sds.platform.swing.treetable.TreeTableRowHeaderModel;
import com.nortaro.sds.platform.swing.util.RowHeaderRenderer;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.JTable;
import javax.swing.LookAndFeel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * A non-opaque table used as the row header of a JScrollPane, shown with the
 * table header's colors and font.
 */
public class RowHeaderTable extends JTable {
	private static final long serialVersionUID = 5770404026304202311L;
	/**
	 * This is in characters. With a '9' 7 pixels wide, 3 gives (3 + 1) * 7 = 28 pixels.
	 */
	private static final int DEFAULT_WIDTH = 3;

	private AbstractTableModel mModel;

	/**
	 * @param parentTable
	 *            The table whose rows this header follows.
	 * @param model
	 *            The row header model.
	 */
	public RowHeaderTable(JTable parentTable, AbstractTableModel model) {
		super(model);
		this.mModel = model;
		setOpaque(false);
		LookAndFeel.installColorsAndFont(this, "TableHeader.background",
				"TableHeader.foreground", "TableHeader.font");

		setIntercellSpacing(new Dimension(0, 0));
		setWidth(DEFAULT_WIDTH);
		// The row height is copied once so the header rows line up with the parent's rows. Later
		// changes to the parent's row height are not followed.
		setRowHeight(parentTable.getRowHeight());
		setDefaultRenderer(Object.class, new RowHeaderRenderer());

		/*
		 * The header takes neither row selection nor focus.
		 */
		setRowSelectionAllowed(false);
		setFocusable(false);

		// When the parent model changes, the header is revalidated so its row count and size
		// follow the parent. A tree-table header model rebuilds its indices first so the repaint
		// uses current numbering.
		parentTable.getModel().addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				if (mModel instanceof TreeTableRowHeaderModel) {
					((TreeTableRowHeaderModel) mModel).updateIndices();
				}
				RowHeaderTable.this.revalidate();
				RowHeaderTable.this.repaint();
			}
		});
	}

	/**
	 * 
	 * @param numChars
	 *            The number of chars * (the width of a "9") to allow for.
	 */
	public void setWidth(int numChars) {
		Font font = getFont();
		FontMetrics metrics = getFontMetrics(font);
		// One extra character of width is added as margin, e.g. 3 chars at 7 pixels per '9' gives
		// 28.
		int width = (numChars + 1) * metrics.charWidth('9');
		// Only the width is replaced; the current preferred height is kept.
		Dimension d = getPreferredScrollableViewportSize();
		d.width = width;
		setPreferredScrollableViewportSize(d);
	}
}
