package com.nortaro.core.coregui.JTableManager;

import com.nortaro.core.apv.gui.JTableSortableAPV;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;

/**
 * This class and its subclasses form the basic JTable GUI panels. The panel uses its own table models,
 * which are derived from JTableModelBase.
 *
 */
public class JTablePanelBase extends JPanel implements IJTablePanelBase
{
	private JTableSortableAPV m_table;
	JScrollPane					m_scroll;


	// Not meant to be created stand-alone
	protected JTablePanelBase(final JTableModelBase model)
	{
		super();

		m_table	= new JTableSortableAPV(model);
		// Fixed column order keeps view and model column indexes equal. The width loop and
		// processStateChange rely on this.
		m_table.getTableHeader().setReorderingAllowed(false);
		setLayout(new BorderLayout());

		m_scroll = new JScrollPane(m_table);
		add(m_scroll, BorderLayout.CENTER);

		// A 1x1 viewport preference leaves the panel's size to the enclosing layout rather than to
		// the row count.
		m_table.setPreferredScrollableViewportSize(new Dimension(1, 1));
		m_table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Keeps each column at its own preferred width; a horizontal scrollbar appears when they
		// don't fit.
		m_table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		m_table.setRowSelectionAllowed(true);
		m_table.setColumnSelectionAllowed(false);

		for(int ii = 0; ii < model.getColumnCount(); ii++)
		{
			TableColumn col =m_table.getColumnModel().getColumn(ii);
			col.setPreferredWidth(model.getPreferredWidth(ii));
		}

		for(int ii = 0; ii < model.getColumnCount(); ii++)	{
			String tip = model.getTooltip(ii);
			getTable().setHelp(ii, tip);
		}

		// clicking a checkbox icon cell toggles its state
		m_table.addMouseListener(new MouseAdapter(){

			@Override
			public void mouseClicked(MouseEvent e){

				int col = m_table.columnAtPoint(e.getPoint());
				int row = m_table.rowAtPoint(e.getPoint());
				// row is the view row and is passed to the model unmapped (getValueAt names it
				// rowFromSwing).
				processStateChange(model, row, col);
			}
		});

		m_table.addKeyListener(new KeyAdapter(){
			@Override
			public void keyTyped(KeyEvent e){
				if(e.getKeyChar() == ' '){
					int col = m_table.getSelectedColumn();
					int row = m_table.getSelectedRow();
					processStateChange(model, row, col);
				}
			}
		});

		// when the table changes and we lose the indexes, this cancels the sort arrow
		getTable().getModel().addTableModelListener(new TableModelListener()
		{
			@Override
			public void tableChanged(TableModelEvent e)
			{
				// Only setValueAt events carry the flag; other model changes keep the sort arrows.
				if(e.getFirstRow() == JTableModelBase.FLAG_INDICATING_MODEL_CHANGED){
					getTable().removeSortIndicators();
				}
			}
		});

		// Assumes the default String editor is a DefaultCellEditor; otherwise the cast throws.
		DefaultCellEditor m_editor = (DefaultCellEditor) m_table.getDefaultEditor(String.class);
		Component comp = m_editor.getComponent();
		comp.addFocusListener(new FocusAdapter(){
			@Override
			public void focusLost(FocusEvent fe){
				// intentionally does nothing
			}
		});
		// attaches the column show/hide popup actions to the header and scroll pane
		new JTableManager(this);
	}
	/**
	 * Clicks outside cells (-1) are ignored. Grey-checked and unchecked become true, checked
	 * becomes false. Disabled icons stay unchanged but are still repainted.
	 */
	private void processStateChange(JTableModelBase model, int row, int col){
		if(row < 0 || col < 0) return;
		Object obj = model.getValueAt(row, col);
		if(obj instanceof ImageIcon)
		{
			if(obj == JTableModelBase.m_boxCheckedGreyEnabled)		model.setValueAt(new Boolean(true), row, col);
			else if(obj == JTableModelBase.m_boxCheckedEnabled)		model.setValueAt(new Boolean(false), row, col);
			else if(obj == JTableModelBase.m_boxUncheckedEnabled)		model.setValueAt(new Boolean(true), row, col);
			else if(obj == JTableModelBase.m_boxUncheckedDisabled)	{}
			else if(obj == JTableModelBase.m_boxCheckedGreyDisabled)	{}

			model.fireTableCellUpdated(row, col);
		}
	}
	public JTableSortableAPV getTable(){
		return m_table;
	}
	public Object [] getSelectedObjects()
	{
		int nRows = m_table.getSelectedRowCount();
		// Array length is the selection count; slots for selected rows beyond the model's row
		// count stay null.
		Object [] objs = new Object[nRows];
		JTableModelBase model = (JTableModelBase)m_table.getModel();
		for(int ii = 0; ii < nRows; ii++)
		{
			int nSelectedTableRow= m_table.getSelectedRows()[ii];
			if(nSelectedTableRow < model.getRowCount())	// skip selected rows no longer in the model
			{
				objs[ii] = model.getRow(model.getSortedRow(nSelectedTableRow));
			}
		}
		return objs;
	}

	// Whenever the list changes, this method is called to update the list pane
	public void updateListPanel(Object [] objects)
	{
		JTableModelBase model = (JTableModelBase)m_table.getModel();
		model.setRows(objects);
		// Re-sorting after the rows are replaced keeps the view in the current sort order.
		getTable().resortTable();
		m_table.validate();
		m_table.revalidate();
		m_table.invalidate();
		m_table.repaint();
	}
}
