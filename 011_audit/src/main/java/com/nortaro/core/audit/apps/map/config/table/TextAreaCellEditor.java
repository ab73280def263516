/*
 * Edits a table cell in a JTextArea wrapped in a scroll pane. getTableCellEditorComponent loads
 * the table's font and the cell's text into the area and hands the table the scroll pane.
 * getCellEditorValue returns the area's text as a String, whatever type the cell held.
 */
package com.nortaro.core.audit.apps.map.config.table;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellEditor;

/**
 * Edits a cell's text in a scrolling, word-wrapping text area.
 */
class TextAreaCellEditor extends AbstractCellEditor implements TableCellEditor
{
	private final JTextArea m_textArea = new JTextArea();

	private final JScrollPane m_scroll = new JScrollPane(m_textArea);

	TextAreaCellEditor()
	{
		m_textArea.setLineWrap(true);
		m_textArea.setWrapStyleWord(true);
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		m_textArea.setFont(table.getFont());
		// A null cell opens as an empty area, so the edited value comes back as an empty string,
		// not null.
		m_textArea.setText((value == null) ? "" : value.toString());
		return m_scroll;
	}

	public Object getCellEditorValue()
	{
		return m_textArea.getText();
	}
}
