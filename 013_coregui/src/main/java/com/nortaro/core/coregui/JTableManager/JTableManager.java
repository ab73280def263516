/*
 * Adds a right-click popup to a panel's table header and scroll pane that either hides the clicked
 * column or opens a dialog for choosing which columns are visible. A column is hidden by setting
 * its minimum, maximum and preferred widths to zero. Its earlier widths are kept in a map keyed by
 * TableColumn, filled at construction and again on every margin change, and used to restore it.
 * The panel creates the manager at the end of its own constructor, after the table and scroll pane
 * exist.
 */
package com.nortaro.core.coregui.JTableManager;

import com.nortaro.core.apv.gui.AbstractActionAPV;
import com.nortaro.core.apv.gui.JTableSortableAPV;
import com.nortaro.core.apv.gui.icons.IconsAPV;
import com.nortaro.core.apv.presentation.ApvStatusBar;
import com.nortaro.core.coregui.CommonGuiUtils;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumn;

/**
 * This is the table management class for a JTablePanelBase.
 * It provides the functionality found in right clicking on the JTable column headers (hiding and showing columns).
 *
 */
class JTableManager implements TableColumnModelListener
{
	JTablePanelBase m_panel;
	AbstractActionAPV m_actionHideColumn;
	AbstractActionAPV m_actionInsertColumn;
	/**
	 * Maps each TableColumn to the widths captured while it was visible; setVisibleColumns needs
	 * an entry for every column it restores.
	 */
	Hashtable m_widths = new Hashtable();

	JTableManager(JTablePanelBase panel){
		m_panel = panel;
		// Registered before the first capture so that later width changes, including user drags,
		// refresh the stored widths through columnMarginChanged.
		getTable().getColumnModel().addColumnModelListener(this);
		rememberColumnWidths();
		initActions();
		addActions();
	}

	JTablePanelBase getPanel(){
		return m_panel;
	}
	JTableSortableAPV getTable(){
		return getPanel().getTable();
	}
	JTableModelBase getModel(){
		return (JTableModelBase)getTable().getModel();
	}
	private void rememberColumnWidths(){
		int count = getTable().getColumnCount();
		for(int ii = 0; ii < count; ii++){
			TableColumn column = getTable().getColumnModel().getColumn(ii);
			// Columns whose minimum and maximum are both zero count as hidden and are skipped, so
			// their saved widths are not overwritten with zeros.
			if(column.getMinWidth() == 0 && column.getMaxWidth() == 0) continue;
			RememberWidths widths = new RememberWidths(column.getMinWidth(), column.getMaxWidth(), column.getPreferredWidth());
			m_widths.put(column, widths);
		}
	}
	private void initActions(){
		Component comp = CommonGuiUtils.getParentContainer(getTable());
		ApvStatusBar bar = null;
		if(comp instanceof ApvStatusBar){
			bar = (ApvStatusBar) comp;
		}
		m_actionHideColumn = new AbstractActionAPV("Removes the select column currently selected", bar, "Remove Column", IconsAPV.getInstance().getIcon("SHOW_COLUMN_NO")){
			public void actionPerformed(ActionEvent evt){

				// The column is the value the popup listener stored just before showing the menu;
				// one action object serves every column.
				TableColumn column = (TableColumn)getValue("ColumnToHide");
				column.setMinWidth(0);
				column.setMaxWidth(0);
				column.setPreferredWidth(0);

			}
		};
		m_actionInsertColumn = new AbstractActionAPV("Display dialog where user can specify which columns to see in table", bar, "Insert Column...", IconsAPV.getInstance().getIcon("SHOW_COLUMN_DLG")){
			public void actionPerformed(ActionEvent evt){
				Component comp = CommonGuiUtils.getParentContainer(m_panel);
				// The dialog is built only when the panel's parent container is a Frame or a
				// Dialog; with any other parent this action does nothing.
				if(comp instanceof Frame) {
					ShowHideColumnsDlg dlg = new ShowHideColumnsDlg((Frame) comp, JTableManager.this);
					dlg.show();
				}else if(comp instanceof Dialog){
					ShowHideColumnsDlg dlg = new ShowHideColumnsDlg((Dialog) comp, JTableManager.this);
					dlg.show();
				}
			}
		};
	}
	private void addActions(){
		addAction(getTable().getTableHeader());
		// The point is in comp's coordinates and is converted to table coordinates before
		// columnAtPoint.
		addAction(m_panel.m_scroll);
	}
	private void addAction(Component comp){
		comp.addMouseListener(new MouseAdapter(){
			@Override
			public void mouseReleased(MouseEvent e) {
				if(e.isPopupTrigger()){
					Point origin = e.getPoint();
					Point tablePoint = SwingUtilities.convertPoint(comp, origin, getTable());
					int column = getTable().columnAtPoint(tablePoint);
					JPopupMenu popup = new JPopupMenu();
					popup.add(m_actionInsertColumn);
					// columnAtPoint returns -1 outside every column, for example to the right of
					// the last column in the scroll pane, and then only the insert item is
					// offered.
					if(column != -1) {
						TableColumn tc = getTable().getColumnModel().getColumn(column);
						m_actionHideColumn.putValue("ColumnToHide", tc);
						popup.add(m_actionHideColumn);
					}
					popup.show(comp, origin.x, origin.y);
				}
			}
		});
	}
	ArrayList getVisibleColumnNames(){
		ArrayList list = new ArrayList();
		int count = getTable().getColumnCount();
		for(int ii = 0; ii < count; ii++){
			TableColumn column = getTable().getColumnModel().getColumn(ii);
			// A column counts as hidden only when all three widths are zero, which is the state
			// setHiddenColumns and the hide action leave behind.
			if(column.getMinWidth() == 0 && column.getMaxWidth() == 0 && column.getPreferredWidth() == 0) continue;
			list.add(getTable().getColumnName(ii));
		}
		return list;
	}
	void setVisibleColumns(String[] cols){
		for(int ii = 0; ii < cols.length; ii++){
			// JTable.getColumn looks the name up by column identifier and throws
			// IllegalArgumentException when none matches.
			TableColumn column = getTable().getColumn(cols[ii]);
			RememberWidths rw = (RememberWidths) m_widths.get(column);
			// A column that was already hidden when the manager was built has no saved widths, so
			// showing it throws here.
			if(rw == null) throw new RuntimeException("cannot find column");
			column.setMinWidth(rw.m_min);
			column.setMaxWidth(rw.m_max);
			column.setPreferredWidth(rw.m_pref);
		}
	}
	void setHiddenColumns(String [] colsinlist){
		for(int ii = 0; ii < colsinlist.length; ii++){
			TableColumn column = getTable().getColumn(colsinlist[ii]);
			column.setMinWidth(0);
			column.setMaxWidth(0);
			column.setPreferredWidth(0);
		}
	}
	public void columnAdded(TableColumnModelEvent e){

	}

	public void columnRemoved(TableColumnModelEvent e){

	}

	public void columnMoved(TableColumnModelEvent e){

	}

	public void columnMarginChanged(ChangeEvent e){
		// Width changes refresh the saved widths; zeroed columns are skipped, so hiding a column
		// keeps the widths needed to restore it.
		rememberColumnWidths();
	}

	public void columnSelectionChanged(ListSelectionEvent e){

	}
}
