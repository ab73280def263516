/*
 * Hosts the editable table of predefined audit reasons and the add and delete operations on them.
 * Cell edits pass through ReasonsModel. Add and delete change the audit system's reasons directly,
 * mark the system modified and then refresh the table by hand. Model changes, selection changes,
 * adds and deletes each signal through an "AMC" property change so an enclosing view can react.
 */
package com.nortaro.core.audit.apps.map.config;

import com.nortaro.core.apv.gui.JTextFieldAPV;
import com.nortaro.core.audit.AuditFieldLengths;
import com.nortaro.core.audit.AuditRuntimeException;
import com.nortaro.core.coregui.CommonGuiUtils;
import com.nortaro.core.coregui.HighlightEditableSelectedCellRenderer;
import com.nortaro.core.coregui.JTableManager.JTablePanelBase;
import com.nortaro.core.coregui.LimitedDocument;

import java.awt.Window;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class ReasonsPanel extends JTablePanelBase
{
	private ReasonsModel m_model;
	
	/**
	 * Read once when the class loads; both the cell editor and the add dialog cap input at this
	 * length.
	 */
	final static int PREDEFINED_REASON_MAX_LEN = AuditFieldLengths.getLength("Predefined Reason");

	public ReasonsPanel(ReasonsModel model)
	{
		super(model);
		m_model = model;
		JTextFieldAPV reasonField = new JTextFieldAPV();
		reasonField.setHelp("A pre-defined reason for change that will appear in the Reason For Change dialog");
		reasonField.setDocument(new LimitedDocument(PREDEFINED_REASON_MAX_LEN));
		getTable().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		getTable().setRowSelectionAllowed(true);
		getTable().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		// String cells use a field whose document stops typing at the maximum length.
		this.getTable().setDefaultEditor(String.class, new ReasonsEditor(reasonField));
		// The distinct "old" and "new" values make each notification reach the listeners.
		m_model.addTableModelListener(new TableModelListener(){

			public void tableChanged(TableModelEvent e)
			{
				ReasonsPanel.this.firePropertyChange("AMC", "old", "new");				
			}});
		this.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener(){

			public void valueChanged(ListSelectionEvent e)
			{
				ReasonsPanel.this.firePropertyChange("AMC", "old", "new");
				
			}});
		
		this.getTable().setDefaultRenderer(String.class, new HighlightEditableSelectedCellRenderer());

	}

	
	/**
	 * True only when a row is selected and it lies inside the model's row range; a negative
	 * selection gives false.
	 */
	boolean canDeleteReason()
	{
		//the user can delete a reason if are there rows in the table and one of them is selected for delete
		int totalrows = m_model.getRowCount();
		boolean ret = this.getTable().getSelectedRow() >= 0;
		ret = ret && this.getTable().getSelectedRow() < totalrows;
		return ret;
	}
	
	void deleteAuditReason()
	{
		int selectedRow = this.getTable().getSelectedRow();
		if(selectedRow >= 0)
		{
			String[] oldval = m_model.m_auditsystem.getAuditReasons().getReasons();
			// The text is read through the model so the sorted-row mapping is applied, and the
			// reason is then removed by its text.
			String reasonToDelete = (String)m_model.getValueAt(selectedRow, ReasonsModel.COLUMN_REASON_TEXT);
			m_model.m_auditsystem.getAuditReasons().removeReason(reasonToDelete);
			String[] newval = m_model.m_auditsystem.getAuditReasons().getReasons();
			m_model.m_auditsystem.setModified(true);
			this.firePropertyChange("AMC", oldval, newval);
			// The reasons changed outside the model, so no table event fired; the sort indicators
			// are cleared and the table is laid out and repainted again to show the new list.
			this.getTable().removeSortIndicators();
			this.getTable().validate();
			this.getTable().invalidate();
			this.getTable().revalidate();
			this.getTable().repaint();
		}
	}

	void addAuditReason()
	{
		// reason dialog...
		LimitedDocument doc = new LimitedDocument(PREDEFINED_REASON_MAX_LEN);
		JTextField tf = new JTextField(doc, "", 5);
		Object[] msg =
		{
			"Enter Audit Reason: (255 characters)", tf };

		int result = -1;
		String newReasonText = "";
		// Repeats the dialog until the user cancels or closes it, or enters non-empty text; an
		// empty entry shows an error and asks again. Only the length is tested, so text of only
		// spaces, such as "  ", is accepted.
		while (true)
		{
			result =
				JOptionPane.showConfirmDialog(
					CommonGuiUtils.getParentContainer(this),
					msg,
					"Enter New Audit Reason...",
					JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.PLAIN_MESSAGE);
			if (result != JOptionPane.OK_OPTION)
				break;
			newReasonText = tf.getText();

			// the length is already limited by the document of tf

			// empty reason not allowed...
			if (newReasonText.length() != 0)
			{
				break;
			}
			JOptionPane.showMessageDialog(
				CommonGuiUtils.getParentContainer(this),
				"The audit reason text can not be empty",
				"Audit Configuration Error",
				JOptionPane.ERROR_MESSAGE);
		}
		// Reached with OK only when the text is non-empty.
		if (result == JOptionPane.OK_OPTION)
		{
			// add the reason...
			try
			{
				m_model.m_auditsystem.getAuditReasons().addReason(newReasonText);
				m_model.m_auditsystem.setModified(true);
				this.firePropertyChange("AMC", newReasonText, newReasonText);
				this.getTable().removeSortIndicators();
				this.getTable().validate();
				this.getTable().invalidate();
				this.getTable().revalidate();
				this.getTable().repaint();
			}
			catch (AuditRuntimeException are)
			{
				Window parent = CommonGuiUtils.getParentContainer(this);
				CommonGuiUtils.displayException(parent, are);
			}
		}

	}

}
