package com.nortaro.core.audit.apps.map.config.table;

import java.awt.Dimension;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;

/**
 * One instance per table; it shares the main table's model events, row height and selection so
 * both scroll and select as one.
 */
@SuppressWarnings("serial")
class RowHeader extends JTable
{
	protected JTable mainTable;
	
	RowHeader(JTable table, BaseRowHeaderModel rowheaderModel) 
	{
		mainTable = table;
		mainTable.getModel().addTableModelListener(this);
		// Must come before setModel and setProperViewportSize, which read labels that depend on
		// the main model.
		rowheaderModel.setMainTableModel(mainTable.getModel());
		setModel(rowheaderModel);
		setProperViewportSize();
		setRowSelectionAllowed(true);
		setRowHeight(mainTable.getRowHeight());
		// Shared selection model: clicking a header cell selects that row in the main table.
		setSelectionModel(table.getSelectionModel());
		RowHeaderRenderer renderer = new RowHeaderRenderer();
		setDefaultRenderer(Object.class, renderer);
	}
	private void setProperViewportSize()
	{
		BaseRowHeaderModel rowheaderModel = (BaseRowHeaderModel)getModel();
		if(rowheaderModel.getValueAt(0, 0) != null && !rowheaderModel.getValueAt(0, 0).equals(""))
		{	// widen the header with the length of the last row's label
			int digit_len = String.valueOf(rowheaderModel.getValueAt(getRowCount()-1, 0)).length();
			// Width grows 5 pixels per character beyond three, e.g. last label "1000" gives
			// (4-3)*5+33 = 38; "12" gives 28.
			setPreferredScrollableViewportSize(new Dimension((digit_len-3)*5+33, 0));
		}
		else // the default.
			setPreferredScrollableViewportSize(new Dimension(25, 0));		
	}
	public void tableChanged(TableModelEvent e)
	{
		// The main table moves the shared selection for inserted and deleted rows, so the header
		// only resizes and repaints for them.
		if(e.getType() == TableModelEvent.DELETE || e.getType() == TableModelEvent.INSERT)
		{	setProperViewportSize();
			revalidate();
			repaint();
			return;
		}
        super.tableChanged(e);
    }
	/**
	 * Every row takes the main table's uniform height so header rows stay aligned.
	 */
	public int getRowHeight(int row)
	{
        return mainTable.getRowHeight();
	}
}
