/*
 * Puts a row of buttons in a table cell: the same panel serves as renderer and as editor. Each
 * button also ends the edit, so the table gets back the value stored when editing began.
 */
package com.nortaro.sds.platform.swing.util;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a row of buttons in a table cell, as renderer and as editor; a click on a button ends the
 * edit after the button's own listeners have run.
 */
public class ButtonPanelEditor extends AbstractCellEditor implements TableCellRenderer, TableCellEditor
{
	private static final long serialVersionUID = 1L;

	/**
	 * A single panel shared by rendering and editing; FlowLayout with zero gaps packs the buttons
	 * side by side in the centre.
	 */
	private final JPanel mPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
	private Object mValue;

	public ButtonPanelEditor(JButton[] buttons)
	{
		mPanel.setOpaque(true);
		for (int i = 0; i < buttons.length; i++)
		{
			// Each click calls stopCellEditing, which makes the table read getCellEditorValue, so
			// the cell keeps the value it had when editing began.
			buttons[i].addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					stopCellEditing();
				}
			});
			mPanel.add(buttons[i]);
		}
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		mPanel.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		return mPanel;
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		// Stored so that stopping the edit hands back this same value; the buttons act on the row
		// and do not change the cell.
		mValue = value;
		mPanel.setBackground(table.getSelectionBackground());
		return mPanel;
	}

	public Object getCellEditorValue()
	{
		return mValue;
	}
}
