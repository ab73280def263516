/*
 * Header renderer that paints a check box and toggles it when the user clicks its column in the
 * header. The same component is returned for any header cell, and a mouse listener on the header
 * filters clicks by the column index given at construction.
 */
package com.nortaro.core.apv.gui;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

class JTableCheckBoxHeaderRenderer
	extends JCheckBox
	implements TableCellRenderer
{
	JTableCheckBoxHeaderRenderer(
		String caption, final int col, final JTableHeader header, String toolTipText )
	{
		this( caption, col, header );
		setToolTipText( toolTipText );
	}

	JTableCheckBoxHeaderRenderer(
		String caption, final int col, final JTableHeader header )
	{
		super( caption );
		header.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				if (col == header.columnAtPoint(e.getPoint()))
				{
					// doClick toggles the selected state; the header is repainted too because the
					// renderer is only painted through the header, so repainting the check box
					// alone does not show the change.
					doClick();
					revalidate();
					validate();
					invalidate();
					repaint();
					header.repaint();
				}
			}
		});
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
		boolean isSelected, boolean hasFocus,int row, int column) { return this; }

}
