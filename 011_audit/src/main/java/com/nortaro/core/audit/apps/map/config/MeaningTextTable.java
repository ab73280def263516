/*
 * Shows each electronic-signature action as a row with its name, its editable meaning text and a
 * hidden column holding the action object itself, and writes edits straight back to the actions
 * held by the owning settings panel. getRowDatas rebuilds the rows from that panel's action list.
 * The meaning cell uses a length-limited text field whose verifier calls saveContents when the
 * field loses focus. saveContents passes the text through setValueAt, which updates the matching
 * action and notifies listeners with an "AMC" property change. Row indices are used directly as
 * positions in the panel's action list.
 */
package com.nortaro.core.audit.apps.map.config;

import com.nortaro.core.apv.gui.JTextFieldAPV;
import com.nortaro.core.audit.AuditFieldLengths;
import com.nortaro.core.audit.apps.map.common.MapConstants;
import com.nortaro.core.audit.apps.map.config.table.AuditGuiException;
import com.nortaro.core.audit.apps.map.config.table.DefaultPagingTable;
import com.nortaro.core.audit.apps.map.config.table.TableColumnAttribute;
import com.nortaro.core.coregui.CommonGuiUtils;
import com.nortaro.core.coregui.LimitedDocument;
import com.nortaro.core.esig.ESigAction;

import java.awt.Window;
import java.util.ArrayList;

import javax.swing.DefaultCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

/**
 * MeaningTextTable is Table with Action->Meaning mappings. This table is used in Electronic Signature panel. 
 */
class MeaningTextTable extends DefaultPagingTable {
	
	/**
	 * Column positions; they must match the order of values added to each row in getRowDatas and
	 * the column indices set in getColumnAttributes.
	 */
	private final static int AUDIT_ACTION_NDX = 0;
	private final static int ACTION_MEANING_NDX = 1;
	private final static int ID_NDX = 2;
	
	//this field is used to share data inputted by user and data maintained by table
	private ActionGroupSettingsPanel m_panel;

	MeaningTextTable(ActionGroupSettingsPanel top) {
		super();
		m_panel = top;
		
		setRowNumberHeaderStar();
		setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		// The document refuses input beyond the configured "ESig Meaning Text" length, and the
		// verifier pushes the typed text into the table whenever the field gives up focus.
		JTextFieldAPV meaningText = new JTextFieldAPV();
		meaningText.setHelp("The meaning text for this action");
		meaningText.setDocument(new LimitedDocument(AuditFieldLengths.getLength("ESig Meaning Text")));
		meaningText.setInputVerifier(new MeaningTextTableInputVerifier(this));

		// Only the meaning column gets this editor; the action column is read-only and the ID
		// column is hidden.
		TableColumn meaningColumn = getTable().getColumnModel().getColumn(
				ACTION_MEANING_NDX);
		meaningColumn.setCellEditor(new DefaultCellEditor(meaningText));

	}

	//MeaningTextTableInputVerifier will call this method when user modifies content of "Meaning text" column in table
	protected void setValueAt(Object cellVal, int rowFromSwing, int col) {
		String meaning = (String) cellVal;
		// Meaning text that is too long is refused with an error dialog and nothing is stored;
		// other columns skip the check.
		if (col == ACTION_MEANING_NDX) {
			int MAX_MEANING_TEXT_LEN = AuditFieldLengths
					.getLength("ESig Meaning Text");
			if (meaning.length() > MAX_MEANING_TEXT_LEN) {
				Window parent = CommonGuiUtils.getParentContainer(this);
				JOptionPane.showMessageDialog(parent,
						"The field 'Meaning Text' is too long.  "
								+ "Please make the length of this field "
								+ MAX_MEANING_TEXT_LEN
								+ " chars or less and try again.",
						"Length error", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}

		// A negative row names no action, so nothing is stored or signalled.
		if (rowFromSwing < 0) {
			return;
		}

		// The row index is used as-is against the panel's action list, so table rows must stay in
		// list order for the right action to change.
		ArrayList list = (ArrayList) m_panel.m_esigInfo.getESigActions();
		ESigAction ea = (ESigAction) list.get(rowFromSwing);
		ea.setMeaning(meaning);
		// The old and new values differ, so the "AMC" change reaches listeners on every stored
		// edit.
		firePropertyChange("AMC", true, false);
		super.setValueAt(cellVal, rowFromSwing, col);
	}

	@Override
	protected ArrayList getRowDatas(int startPos, int endPos, int[] sortColumn, boolean[] ascending) throws AuditGuiException {
		// With no audit info loaded, the table shows no rows.
		if(m_panel.m_auditInfo == null){
			return new ArrayList();
		}
		//retrieve list of actions
		ArrayList list = (ArrayList) m_panel.m_esigInfo.getESigActions();
		
		ArrayList retRows = new ArrayList();
		int size = list.size();

		// Each row holds the name, the meaning and the action object, in the order
		// AUDIT_ACTION_NDX, ACTION_MEANING_NDX, ID_NDX. Every action becomes a row whatever
		// startPos, endPos or sort order is asked for.
		for (int i = 0; i < size; i++) {
			ESigAction ea = (ESigAction) list.get(i);
			ArrayList rowData = new ArrayList();
			rowData.add(ea.getName());
			rowData.add(ea.getMeaning());
			rowData.add(ea);
			retRows.add(rowData);
		}

		return retRows;
	}

	public ArrayList getColumnAttributes() {
		// the columns in this order:
		// action,meaning text,object[esigaction object]
		ArrayList colList = new ArrayList();

		// Read-only action names, shown with the action icon.
		TableColumnAttribute colData = new TableColumnAttribute(0, "Action",100, SwingConstants.LEFT);
		colData.setColumnCellStyle(TableColumnAttribute.DEFAULT_TEXTFIELD_STYLE);
		colData.setDefaultIcon(MapConstants.m_iconAction);
		colData.setReadOnly(true);
		colList.add(colData);

		colData = new TableColumnAttribute(1, "Meaning", 100, SwingConstants.LEFT);
		colData.setReadOnly(false);
		colList.add(colData);

		// Hidden column carrying the ESigAction object, so a row can be tied back to its action.
		colData = new TableColumnAttribute(2, "ID", 100, SwingConstants.LEFT);
		colData.setHidden(true);
		colList.add(colData);

		return colList;
	}

	void saveContents(String text) {
		// Writes the text into the cell currently being edited, so this relies on an edit being in
		// progress.
		int row = getEditingRow();
		int col = getEditingColumn();

		setValueAt(text, row, col);
	}
}
