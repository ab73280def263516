/*
 * Configures a JTableAPV with a row popup menu, a header popup menu, per-column cell renderers and
 * editors, and sortable or multi-line column headers. Mouse releases on the table go to
 * this_mouseClicked, which shows m_popup when the event is a popup trigger. The first
 * setSortHeader call lazily creates one SortedColumnHeaderRenderer and one HeaderListener, and
 * every later call shares them, so sortColumn works only after one of those calls. Row deletion
 * goes through the model, which skips its blank last row when that flag is set.
 */
package com.nortaro.core.audit.apps.map.config.table;

import com.nortaro.core.apv.gui.JTableAPV;
import com.nortaro.core.apv.gui.JTableMultiLineHeaderRenderer;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JPopupMenu;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumnModel;

/**
 * Extended JTableAPV with popup menus, sortable headers and special cell styles.
 */
public class AuditBaseTable extends JTableAPV {
	/**
	 * The first setSortHeader call creates this, and later calls reuse it, so the header renderer
	 * it wraps is fixed by that first call.
	 */
	protected SortedColumnHeaderRenderer m_sortBtnRenderer;
	/**
	 * A multi-line header renderer used directly by setMultiLineHeader and wrapped by the sort
	 * renderer in setSortHeaderToAllColumn.
	 */
	protected JTableMultiLineHeaderRenderer m_mlhr = new JTableMultiLineHeaderRenderer();
	protected JPopupMenu m_popup = new JPopupMenu();
	protected JPopupMenu m_headerPopup = new JPopupMenu();

	public AuditBaseTable() {
		this(null);
	}

	public AuditBaseTable(AuditBaseTableModel model) {
		super(model);
		setListenToMouseClickedEvent();
	}

	private void setListenToMouseClickedEvent() {
		// Only the release event is checked for a popup trigger, so platforms that report the
		// trigger on press open no menu here.
		this.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				this_mouseClicked(e);
			}
		});

	}

	public void setupPopupMenu(Action[] actions) {
		m_popup.removeAll();
		if (actions == null) {
			return;
		}

		// A null entry becomes a separator, so {copyAction, null, pasteAction} gives Copy, a
		// separator line, then Paste.
		for (int i = 0; i < actions.length; i++) {
			if (actions[i] != null) {
				m_popup.add(actions[i]);
			} else {
				m_popup.addSeparator();
			}
		}
		this.add(m_popup);
	}

	public void setupPopupMenu(JPopupMenu popupMenu) {
		m_popup = popupMenu;
		this.add(m_popup);
	}

	private HeaderPopupListener m_headerPopupListener;

	public void setupHeaderPopupMenu(Action[] actions) {
		m_headerPopup.removeAll();
		for (int i = 0; i < actions.length; i++) {
			if (actions[i] != null) {
				m_headerPopup.add(actions[i]);
			} else {
				m_headerPopup.addSeparator();
			}
		}
		this.getTableHeader().add(m_headerPopup);
		// Removing the listener before adding it back keeps exactly one registration of it,
		// however often this method is called.
		if (m_headerPopupListener != null)
			this.getTableHeader().removeMouseListener(m_headerPopupListener);
		else
			m_headerPopupListener = new HeaderPopupListener(this);
		this.getTableHeader().addMouseListener(m_headerPopupListener);
	}

	public void setComboBoxStyle(int col, Vector dataList, Vector valueList, boolean editable) {
		this.getColumnModel().getColumn(col).
				setCellRenderer(new ComboBoxCellRender(dataList, valueList));
		this.getColumnModel().getColumn(col).setCellEditor(new ComboBoxCellEditor(dataList,
				valueList, editable));
	}

	/**
	 * Unlike setComboBoxStyle, the cell is shown as plain text aligned by displayAlignment, which
	 * is passed to setHorizontalAlignment, and a combo box appears only while the cell is being
	 * edited.
	 */
	public void setComboBoxEditorStyle(int col, Vector dataList, Vector valueList,
			boolean editable, int displayAlignment) {
		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
		renderer.setHorizontalAlignment(displayAlignment);
		this.getColumnModel().getColumn(col).setCellRenderer(renderer);
		this.getColumnModel().getColumn(col).setCellEditor(new ComboBoxCellEditor(dataList,
				valueList, editable));
	}

	public void setRadioButtonStyle(int col) {
		this.getColumnModel().getColumn(col).setCellRenderer(new RadioButtonRenderer());
		this.getColumnModel().getColumn(col).setCellEditor(new RadioButtonEditor(new JCheckBox()));
	}

	private HeaderListener m_headerListener;

	/**
	 * Set sort header to all column
	 */
	public void setSortHeaderToAllColumn() {
		// Dropping the listener here and adding it again below keeps a single registration across
		// repeated calls.
		if (m_headerListener != null)
			this.getTableHeader().removeMouseListener(m_headerListener);
		if (m_sortBtnRenderer == null) {
			// The sort renderer wraps m_mlhr, the same instance that setMultiLineHeader installs.
			m_sortBtnRenderer = new SortedColumnHeaderRenderer(getModel(), m_mlhr);
			m_headerListener = new HeaderListener(m_sortBtnRenderer);
		}

		if (m_headerListener == null)
			m_headerListener = new HeaderListener(m_sortBtnRenderer);

		this.getTableHeader().addMouseListener(m_headerListener);

		TableColumnModel columnModel = this.getColumnModel();
		// Only columns present now get the sort renderer; a column added later needs another call.
		for (int i = 0; i < this.getColumnCount(); i++) {
			columnModel.getColumn(i).setHeaderRenderer(m_sortBtnRenderer);
		}
	}

	/**
	 * Set sort header to a column
	 */
	public void setSortHeaderToColumn(int nCol) {
		if (m_headerListener != null)
			this.getTableHeader().removeMouseListener(m_headerListener);
		if (m_sortBtnRenderer == null) {
			// On first use, the sort renderer wraps this column's current header renderer, which
			// is null if none was set; later calls for other columns reuse that renderer
			// unchanged.
			m_sortBtnRenderer = new SortedColumnHeaderRenderer(getModel(), getColumnModel()
					.getColumn(nCol).getHeaderRenderer());
			m_headerListener = new HeaderListener(m_sortBtnRenderer);
		}

		if (m_headerListener == null)
			m_headerListener = new HeaderListener(m_sortBtnRenderer);

		this.getTableHeader().addMouseListener(m_headerListener);
		this.getColumnModel().getColumn(nCol).setHeaderRenderer(m_sortBtnRenderer);
	}

	/**
	 * set single or multiple line header
	 */
	public void setMultiLineHeader(int nCol) {
		this.getColumnModel().getColumn(nCol).setHeaderRenderer(m_mlhr);
	}

	/**
	 * delete selected rows from model
	 */
	public void removeSelectedRows() {
		// With nothing selected, nothing is removed and no event is sent.
		if (getSelectedRows().length <= 0)
			return;

		((AuditBaseTableModel)getModel()).removeRows(getSelectedRows());
		// Hands the table a selection event covering index 1 only, not adjusting, after the rows
		// are gone.
		valueChanged(new ListSelectionEvent(this, 1, 1, false));
	}

	public JPopupMenu getPopupMenu() {
		return m_popup;
	}

	public void this_mouseClicked(MouseEvent e) {
		if (e.isPopupTrigger()) {
			// The popup opens at the pointer, in the coordinates of the component that received
			// the event; for events forwarded from AuditBaseTableView, that component is the
			// scroll pane.
			m_popup.show((Component)e.getSource(), e.getX(), e.getY());
		}
	}

	/**
	 * Call this to set up edit as text area.
	 * 
	 * @param nCol column you wish to edit as a text area
	 */
	public void setTextAreaStyle(int nCol) {
		TextAreaCellRenderer renderer = new TextAreaCellRenderer();
		TableCellEditor editor = new TextAreaCellEditor();
		this.getColumnModel().getColumn(nCol).setCellRenderer(renderer);
		this.getColumnModel().getColumn(nCol).setCellEditor(editor);
	}

	public void sortColumn(int columnModelIndex, boolean ascending) {
		// Needs m_sortBtnRenderer to have been created by setSortHeaderToAllColumn or
		// setSortHeaderToColumn; until then the field is null.
		m_sortBtnRenderer.columnSelected(columnModelIndex, ascending);
	}

}
