/*
 * Lets the user choose which audit-history columns appear in a report and how wide each is, then
 * prints or previews the records of the instance selected in the viewer's tree. print and preview
 * each open a new modal dialog; the constructor loads the saved column settings into m_cols and
 * then into the checkboxes and width fields. Checkbox handlers keep m_cols visibility in step with
 * the screen while the dialog is open. OK validates the choices, copies the fields back into
 * m_cols, saves them to the properties file and sets m_letsPlay. After the dialog closes, the
 * caller reads that flag and passes m_cols to PrintManagerImpl for the chosen print engine.
 */
package com.nortaro.core.audit.apps.history;

import com.nortaro.core.audit.impl.AuditObjectImpl;
import com.nortaro.core.audit.impl.AuditRecord;
import com.nortaro.core.coregui.AppProperties;
import com.nortaro.core.coregui.CommonGuiUtils;
import com.nortaro.core.error.display.ErrorDialog;
import com.nortaro.core.print.PreviewPrintEnginePrt;
import com.nortaro.core.print.PrinterPrintEnginePrt;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;

class PrintManager extends JDialog {
    /**
     * Direction flags for setFields: MEM_TO_VIEW copies a ColumnPersistence into its checkbox and
     * field, and VIEW_TO_MEM copies them back.
     */
    static final int MEM_TO_VIEW = 1;
    static final int VIEW_TO_MEM = 2;

	static final String APP_NAME = "AuditHistoryViewer";

	static final String COL_AUDIT_RECORD_TITLE 	= "Audit Record";
	static final String COL_DATE_TITLE 			= "Date";
	static final String COL_TIME_ZONE_TITLE 	= "Time Zone";
	static final String COL_USER_TITLE 			= "User";
	static final String COL_OLD_VALUE_TITLE 	= "Old Value";
	static final String COL_NEW_VALUE_TITLE 	= "New Value";
	static final String COL_REASON_TITLE 		= "Reason";

	/**
	 * These indexes must match the order of the entries in m_cols, because the handlers and
	 * setFields calls pick a column by index.
	 */
	static final int COL_AUDIT_RECORD_INDEX 	= 0;
	static final int COL_DATE_INDEX 			= 1;
	static final int COL_TIME_ZONE_INDEX 		= 2;
	static final int COL_USER_INDEX 			= 3;
	static final int COL_OLD_VALUE_INDEX 		= 4;
	static final int COL_NEW_VALUE_INDEX 		= 5;
	static final int COL_REASON_INDEX 			= 6;

	JLabel jLabel1 = new JLabel();
	JLabel jLabel2 = new JLabel();
	/**
	 * Set to true only by ok_actionPerformed, after validation and saving succeed; print and
	 * preview read it once the modal dialog returns, so Cancel or closing the window leaves it
	 * false and nothing is printed.
	 */
	boolean m_letsPlay = false;
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel panelNorth = new JPanel();
	BorderLayout borderLayout2 = new BorderLayout();
	JPanel panelCenter = new JPanel();
	BorderLayout borderLayout3 = new BorderLayout();
	JPanel m_panelForFields = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JCheckBox m_chkReason = new JCheckBox();
	JCheckBox m_chkNewValue = new JCheckBox();
	JCheckBox m_chkOldValue = new JCheckBox();
	JCheckBox m_chkUser = new JCheckBox();
	JCheckBox m_chkTimeZone = new JCheckBox();
	JCheckBox m_chkDate = new JCheckBox();
	JCheckBox m_chkAuditRecord = new JCheckBox();
	JTextField m_fldAuditRecord = new JTextField();
	JTextField m_fldDate = new JTextField();
	JTextField m_fldTimeZone = new JTextField();
	JTextField m_fldUser = new JTextField();
	JTextField m_fldOldValue = new JTextField();
	JTextField m_fldNewValue = new JTextField();
	JTextField m_fldReason = new JTextField();
	BorderLayout borderLayout4 = new BorderLayout();
	JTextArea m_taInstructions = new JTextArea();
	JPanel m_panelForTitle = new JPanel();
	JPanel m_panelForButtons = new JPanel();
	JButton m_cancel = new JButton();
	JButton m_ok = new JButton();

	/**
	 * Taken from a text field's default background during field initialisation; m_fldReason is
	 * declared above, so it already exists when this initialiser runs.
	 */
	private Color m_enabledColor = m_fldReason.getBackground();
	private Color m_disabledColor = UIManager.getColor("Button.background");

	/**
	 * Shared by every dialog: each print or preview call overwrites it, and it is also the parent
	 * for the message and error dialogs that the instance methods open.
	 */
	static JFrame m_frame;

	AppProperties m_props;
	/**
	 * Defaults used when no saved settings exist: every column visible, with widths of 230, 130
	 * (five columns) and 280. restorePreviousSettings overwrites them from the properties file.
	 */
	ColumnPersistence[] m_cols = {
					new ColumnPersistence(COL_AUDIT_RECORD_TITLE,	true, 230),
					new ColumnPersistence(COL_DATE_TITLE, 			true, 130),
					new ColumnPersistence(COL_TIME_ZONE_TITLE, 		true, 130),
					new ColumnPersistence(COL_USER_TITLE,	 		true, 130),
					new ColumnPersistence(COL_OLD_VALUE_TITLE, 		true, 130),
					new ColumnPersistence(COL_NEW_VALUE_TITLE, 		true, 130),
					new ColumnPersistence(COL_REASON_TITLE, 		true, 280)
	};


	static void print(AuditHistoryViewerPanel panel) {
		// The viewer panel's top-level container is cast to JFrame, so a panel hosted in any other
		// kind of window would throw ClassCastException here, which the catch below reports.
		m_frame = (JFrame) CommonGuiUtils.getParentContainer(panel);
		try {
			PrintManager pm = new PrintManager(m_frame);
			// Blocks until ok_actionPerformed or cancel_actionPerformed disposes the dialog, so
			// m_letsPlay is final by the next line.
			pm.show(); // modal
			if (pm.m_letsPlay) {
				TypesInstancesPanel tip = panel.m_panelTypesInstances;
                DefaultMutableTreeNode node = (DefaultMutableTreeNode)tip.m_treeTypesInstances.getLastSelectedPathComponent();
				// With no tree node selected, the method returns quietly, even though OK has
				// already saved the column settings.
				if (node == null) return;
				AuditObjectImpl aoi = (AuditObjectImpl) node.getUserObject();
				// The records for the node come from the tree's m_nodes map, keyed by the same
				// node object whose user object supplies the instance name.
				AuditRecord[] ars = (AuditRecord[])panel.m_panelTypesInstances.m_treeTypesInstances.m_nodes.get(node);

				PrintManagerImpl pmi = new PrintManagerImpl(aoi.getInstanceName(), ars, pm.m_cols);
				PrinterPrintEnginePrt prt = new PrinterPrintEnginePrt(m_frame, pmi);
				prt.print();
			}
		}
		catch (Exception ex) {
			// Failures from building the dialog, including a wrapped properties error or a bad
			// stored width, end up here, as do failures from the print engine.
			new ErrorDialog(m_frame, ex.getMessage(), ex).show();
		}
	}

	/**
	 * Takes the same path as print but hands the report to PreviewPrintEnginePrt and shows it
	 * instead of sending it to a printer.
	 */
	static void preview(AuditHistoryViewerPanel panel) {
		m_frame = (JFrame) CommonGuiUtils.getParentContainer(panel);
		try {
			PrintManager pm = new PrintManager(m_frame);
			pm.show(); // modal
			if (pm.m_letsPlay) {
				TypesInstancesPanel tip = panel.m_panelTypesInstances;
                DefaultMutableTreeNode node = (DefaultMutableTreeNode)tip.m_treeTypesInstances.getLastSelectedPathComponent();
				if (node == null) return;
				AuditObjectImpl aoi = (AuditObjectImpl) node.getUserObject();
				AuditRecord[] ars = (AuditRecord[])panel.m_panelTypesInstances.m_treeTypesInstances.m_nodes.get(node);

				PrintManagerImpl pmi = new PrintManagerImpl(aoi.getInstanceName(), ars, pm.m_cols);
				PreviewPrintEnginePrt prev = new PreviewPrintEnginePrt(m_frame, pmi);
				prev.show();
			}
		}
		catch (Exception ex) {
			new ErrorDialog(m_frame, ex.getMessage(), ex).show();
		}
	}

	/**
	 * Column selection dialog shown before print/preview.
	 * This dialog is modal.
	 */
	PrintManager(Frame frame) {
		super(frame, "Select Columns", true);
		try {
			// Properties are loaded before the components are built; a failure here skips jbInit
			// and is rethrown below.
			m_props = new AppProperties(AHProperties.m_strPropFileName, AHProperties.m_strPropFileComment);
			jbInit();
		}
		catch (Exception e) {
			e.printStackTrace();
			// Wrapping lets the checked exception leave the constructor, so the catch in print or
			// preview reports it in an ErrorDialog.
			throw new RuntimeException(e);
		}
		// Runs after the try block, and is reached only if property loading and layout setup succeeded.
		// Pack and centring happen after the fields have their restored text, so the sizes reflect
		// it.
		restorePreviousSettings();
		pack();
        setLocationRelativeTo(frame);
	}
	private void jbInit() throws Exception {
		// Giving the read-only instructions the button background makes the text area look like
		// part of the dialog rather than an input.
		m_taInstructions.setBackground(UIManager.getColor("Button.background"));
		m_taInstructions.setMinimumSize(new Dimension(324, 17));
		m_taInstructions.setPreferredSize(new Dimension(324, 51));

		getContentPane().setLayout(borderLayout1);
		panelNorth.setLayout(borderLayout2);
		panelCenter.setLayout(borderLayout3);
		m_panelForFields.setLayout(gridBagLayout1);
		m_chkReason.setText("Reason");
		m_chkReason.setName("chkReason");
		// Each checkbox listener forwards to its own handler, which updates the matching field and
		// m_cols entry straight away.
		m_chkReason.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				chkReason_actionPerformed(e);
			}
		});
		m_chkNewValue.setText("New Value");
		m_chkNewValue.setName("chkNew Value");
		m_chkNewValue.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				chkNewValue_actionPerformed(e);
			}
		});
		m_chkOldValue.setText("Old Value");
		m_chkOldValue.setName("chkOld Value");
		m_chkOldValue.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				chkOldValue_actionPerformed(e);
			}
		});
		m_chkUser.setText("User");
		m_chkUser.setName("chkUser");
		m_chkUser.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				chkUser_actionPerformed(e);
			}
		});
		m_chkTimeZone.setText("Time Zone");
		m_chkTimeZone.setName("chkTime Zone");
		m_chkTimeZone.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				chkTimeZone_actionPerformed(e);
			}
		});
		m_chkDate.setText("Date");
		m_chkDate.setName("chkDate");
		m_chkDate.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				chkDate_actionPerformed(e);
			}
		});
		m_chkAuditRecord.setText("Audit Record");
		m_chkAuditRecord.setName("chkAudit Record");
		m_chkAuditRecord.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				chkAuditRecord_actionPerformed(e);
			}
		});
		// Each width field is fixed at 46 by 24 and left empty here; restorePreviousSettings fills
		// in the stored or default width later.
		m_fldAuditRecord.setMinimumSize(new Dimension(46, 24));
		m_fldAuditRecord.setPreferredSize(new Dimension(46, 24));
		m_fldAuditRecord.setRequestFocusEnabled(true);
		m_fldAuditRecord.setText("");
		m_fldAuditRecord.setName("fldAudit Record");
		m_fldDate.setMinimumSize(new Dimension(46, 24));
		m_fldDate.setOpaque(true);
		m_fldDate.setPreferredSize(new Dimension(46, 24));
		m_fldDate.setText("");
		m_fldDate.setName("fldDate");
		m_fldTimeZone.setMinimumSize(new Dimension(46, 24));
		m_fldTimeZone.setPreferredSize(new Dimension(46, 24));
		m_fldTimeZone.setText("");
		m_fldTimeZone.setName("fldTime Zone");
		m_fldUser.setMinimumSize(new Dimension(46, 24));
		m_fldUser.setPreferredSize(new Dimension(46, 24));
		m_fldUser.setText("");
		m_fldUser.setName("fldUser");
		m_fldOldValue.setMinimumSize(new Dimension(46, 24));
		m_fldOldValue.setPreferredSize(new Dimension(46, 24));
		m_fldOldValue.setText("");
		m_fldOldValue.setName("fldOld Value");
		m_fldNewValue.setMinimumSize(new Dimension(46, 24));
		m_fldNewValue.setPreferredSize(new Dimension(46, 24));
		m_fldNewValue.setText("");
		m_fldNewValue.setName("fldNew Value");
		m_fldReason.setMinimumSize(new Dimension(46, 24));
		m_fldReason.setPreferredSize(new Dimension(46, 24));
		m_fldReason.setText("");
		m_fldReason.setName("fldReason");
		m_taInstructions.setEditable(false);
		m_taInstructions.setText("Select the columns to display in the report");
		m_taInstructions.setLineWrap(true);
		m_taInstructions.setRows(3);
		m_panelForTitle.setLayout(borderLayout4);
		m_cancel.setText("Cancel");
		m_cancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel_actionPerformed(e);
			}
		});
		// The padding spaces widen the OK button to roughly the size of Cancel.
		m_ok.setText("  OK  ");
		m_ok.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ok_actionPerformed(e);
			}
		});
		jLabel1.setText("Display");
		jLabel2.setText("Width");
		// Nesting: content pane CENTER holds panelNorth, whose NORTH is the instructions and whose
		// CENTER holds the grid of checkboxes and fields; the buttons sit in SOUTH.
		getContentPane().add(panelNorth, BorderLayout.CENTER);
		panelNorth.add(panelCenter,  BorderLayout.CENTER);
		panelCenter.add(m_panelForFields, BorderLayout.CENTER);
		// Column 0 holds the checkboxes, anchored WEST. Row = column index + 1, because row 0 holds
		// the headings.
		m_panelForFields.add(m_chkReason, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 24, 6, 6), 0, 0));
		m_panelForFields.add(m_chkNewValue, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 24, 6, 6), 0, 0));
		m_panelForFields.add(m_chkOldValue, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 24, 6, 6), 0, 0));
		m_panelForFields.add(m_chkUser, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 24, 6, 6), 0, 0));
		m_panelForFields.add(m_chkTimeZone, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 24, 6, 6), 0, 0));
		m_panelForFields.add(m_chkDate, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 24, 6, 6), 0, 0));
		m_panelForFields.add(m_chkAuditRecord, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 24, 6, 6), 0, 0));
		// Column 1 holds the width fields, anchored EAST. Only the first field has a weight, which
		// absorbs extra horizontal space.
		m_panelForFields.add(m_fldAuditRecord, new GridBagConstraints(1, 1, 1, 1, 0.5, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 6, 6, 24), 0, 0));
		m_panelForFields.add(m_fldDate, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 6, 6, 24), 0, 0));
		m_panelForFields.add(m_fldTimeZone, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 6, 6, 24), 0, 0));
		m_panelForFields.add(m_fldUser, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 6, 6, 24), 0, 0));
		m_panelForFields.add(m_fldOldValue, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 6, 6, 24), 0, 0));
		m_panelForFields.add(m_fldNewValue, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 6, 6, 24), 0, 0));
		m_panelForFields.add(m_fldReason, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 6, 6, 24), 0, 0));
		// The 24-pixel bottom inset separates the headings from the rows below.
		m_panelForFields.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 6, 24, 6), 0, 0));
		m_panelForFields.add(jLabel2, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 6, 24, 6), 0, 0));
		panelNorth.add(m_panelForTitle, BorderLayout.NORTH);
		m_panelForTitle.add(m_taInstructions, BorderLayout.CENTER);
		getContentPane().add(m_panelForButtons, BorderLayout.SOUTH);
		m_panelForButtons.add(m_ok, null);
		m_panelForButtons.add(m_cancel, null);
	}
	/**
	 * Closes without saving and leaves m_letsPlay false, so the caller prints nothing; any
	 * checkbox changes in m_cols are discarded with the dialog.
	 */
	void cancel_actionPerformed(ActionEvent e) {
		dispose();
	}

	void ok_actionPerformed(ActionEvent e) {
		// Checks run before saving, so invalid choices are neither stored nor printed, and the
		// dialog stays open for correction.
		if (! areAnyColumnsSelected()) {
			JOptionPane.showMessageDialog(
							m_frame, "No columns have been selected.  Select a column and try again.",
							"Selection Error", JOptionPane.ERROR_MESSAGE);
			return;
		}

		if (! areWidthsValid()) {
			JOptionPane.showMessageDialog(
							m_frame, "A column width is not a valid whole number.  Correct it and try again.",
							"Selection Error", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// save what's been selected via persistence
		saveCurrentSettings();

		m_letsPlay = true;
		dispose();
	}

	/**
	 * Parses every width field, including those of unchecked columns, and stops at the first
	 * failure: "" or "12a" fails, while "-5" and "0" pass because parseInt accepts them.
	 */
	private boolean areWidthsValid() {
		JTextField[] flds = {m_fldAuditRecord, m_fldDate, m_fldTimeZone, m_fldUser,
							m_fldOldValue, m_fldNewValue, m_fldReason};
		try {
			for (int ii = 0; ii < flds.length; ii++) {
				Integer.parseInt(flds[ii].getText());
			}
		}
		catch (NumberFormatException e) {
			return false;
		}
		return true;
	}

	/**
	 * Reads m_cols rather than the checkboxes; that works because restorePreviousSettings and the
	 * checkbox handlers keep each entry's visibility equal to its checkbox.
	 */
	private boolean areAnyColumnsSelected() {
		boolean areAnyColumnsSelected = false;
		for (int ii = 0; ii < m_cols.length; ii++) {
			if (m_cols[ii].isVisible()) {
				areAnyColumnsSelected = true;
				break;
			}
		}
		return areAnyColumnsSelected;
	}

	/**
	 * Disables the width field when its column is unchecked and records the choice in m_cols at
	 * once, so areAnyColumnsSelected sees it before OK.
	 */
	void chkAuditRecord_actionPerformed(ActionEvent e) {
		m_fldAuditRecord.setBackground((m_chkAuditRecord.isSelected())? m_enabledColor: SystemColor.control);
		m_fldAuditRecord.setEnabled(m_chkAuditRecord.isSelected());
		m_cols[COL_AUDIT_RECORD_INDEX].setVisible(m_chkAuditRecord.isSelected());
	}

	void chkDate_actionPerformed(ActionEvent e) {
		m_fldDate.setBackground((m_chkDate.isSelected())? m_enabledColor: SystemColor.control);
		m_fldDate.setEnabled(m_chkDate.isSelected());
		m_cols[COL_DATE_INDEX].setVisible(m_chkDate.isSelected());
	}

	void chkTimeZone_actionPerformed(ActionEvent e) {
		m_fldTimeZone.setBackground((m_chkTimeZone.isSelected())? m_enabledColor: SystemColor.control);
		m_fldTimeZone.setEnabled(m_chkTimeZone.isSelected());
		m_cols[COL_TIME_ZONE_INDEX].setVisible(m_chkTimeZone.isSelected());
	}

	void chkUser_actionPerformed(ActionEvent e) {
		m_fldUser.setBackground((m_chkUser.isSelected())? m_enabledColor: SystemColor.control);
		m_fldUser.setEnabled(m_chkUser.isSelected());
		m_cols[COL_USER_INDEX].setVisible(m_chkUser.isSelected());
	}

	void chkOldValue_actionPerformed(ActionEvent e) {
		m_fldOldValue.setBackground((m_chkOldValue.isSelected())? m_enabledColor: SystemColor.control);
		m_fldOldValue.setEnabled(m_chkOldValue.isSelected());
		m_cols[COL_OLD_VALUE_INDEX].setVisible(m_chkOldValue.isSelected());
	}

	void chkNewValue_actionPerformed(ActionEvent e) {
		m_fldNewValue.setBackground((m_chkNewValue.isSelected())? m_enabledColor: SystemColor.control);
		m_fldNewValue.setEnabled(m_chkNewValue.isSelected());
		m_cols[COL_NEW_VALUE_INDEX].setVisible(m_chkNewValue.isSelected());
	}

	void chkReason_actionPerformed(ActionEvent e) {
		m_fldReason.setBackground((m_chkReason.isSelected())? m_enabledColor: SystemColor.control);
		m_fldReason.setEnabled(m_chkReason.isSelected());
		m_cols[COL_REASON_INDEX].setVisible(m_chkReason.isSelected());
	}

	/**
	 * Each column's saved visibility and width are read in m_cols order and then pushed to the
	 * components. On a first run no key exists, so the loop breaks at the first column and all
	 * seven keep their defaults; the fields then show 230, 130 and so on.
	 */
	private void restorePreviousSettings() {
		// get values from persistence, and set the corresponding components
		for (int ii = 0; ii < m_cols.length; ii++) {
			Object obj = m_props.get("AHV.report.col." + m_cols[ii].getName() + ".show");
			// Stops at the first column without a stored key, leaving that column and every later
			// one at its default values.
			if (obj == null) break;
			String str = m_props.getProperty(AHProperties.getShowColName(m_cols[ii].getName()));
			// Any stored text other than "true" (case ignored) makes the column hidden.
			boolean show = (new Boolean(str)).booleanValue();
			m_cols[ii].setVisible(show);

			str = m_props.getProperty(AHProperties.getWidthColName(m_cols[ii].getName()));
			// Stored text that is not a whole number throws NumberFormatException; nothing catches
			// it in the constructor, so it reaches the catch in print or preview.
			int width = (new Integer(str)).intValue();
			m_cols[ii].setWidth(width);
		}

		// Runs for all seven columns whether or not the loop above broke early, so the screen
		// always matches m_cols.
		setFields(MEM_TO_VIEW, m_chkAuditRecord, m_fldAuditRecord, m_cols[COL_AUDIT_RECORD_INDEX]);
		setFields(MEM_TO_VIEW, m_chkDate, m_fldDate, m_cols[COL_DATE_INDEX]);
		setFields(MEM_TO_VIEW, m_chkTimeZone, m_fldTimeZone, m_cols[COL_TIME_ZONE_INDEX]);
		setFields(MEM_TO_VIEW, m_chkUser, m_fldUser, m_cols[COL_USER_INDEX]);
		setFields(MEM_TO_VIEW, m_chkOldValue, m_fldOldValue, m_cols[COL_OLD_VALUE_INDEX]);
		setFields(MEM_TO_VIEW, m_chkNewValue, m_fldNewValue, m_cols[COL_NEW_VALUE_INDEX]);
		setFields(MEM_TO_VIEW, m_chkReason, m_fldReason, m_cols[COL_REASON_INDEX]);
	}

	/**
	 * Copies one column's state between memory and screen; any direction other than MEM_TO_VIEW is
	 * treated as VIEW_TO_MEM.
	 */
	private void setFields(int direction, JCheckBox box, JTextField field, ColumnPersistence col) {
		if (direction == MEM_TO_VIEW) {
			box.setSelected(col.isVisible());
			// The width is written as plain decimal text, for example 130 becomes "130".
			field.setText(col.getWidth()+"");
			field.setBackground((col.isVisible()) ? m_enabledColor : m_disabledColor);
			field.setEnabled(col.isVisible());
		}
		else {
			col.setVisible(box.isSelected());
			// The width text must parse as an integer; ok_actionPerformed checks that before saving.
			Integer newwidth = new Integer(field.getText());
			col.setWidth(newwidth.intValue());
		}
	}

	/**
	 * The screen values go into m_cols first, then every column's visibility and width are written
	 * as properties, and the file is saved last.
	 */
	private void saveCurrentSettings() {
		setFields(VIEW_TO_MEM, m_chkAuditRecord, m_fldAuditRecord, m_cols[COL_AUDIT_RECORD_INDEX]);
		setFields(VIEW_TO_MEM, m_chkDate, m_fldDate, m_cols[COL_DATE_INDEX]);
		setFields(VIEW_TO_MEM, m_chkTimeZone, m_fldTimeZone, m_cols[COL_TIME_ZONE_INDEX]);
		setFields(VIEW_TO_MEM, m_chkUser, m_fldUser, m_cols[COL_USER_INDEX]);
		setFields(VIEW_TO_MEM, m_chkOldValue, m_fldOldValue, m_cols[COL_OLD_VALUE_INDEX]);
		setFields(VIEW_TO_MEM, m_chkNewValue, m_fldNewValue, m_cols[COL_NEW_VALUE_INDEX]);
		setFields(VIEW_TO_MEM, m_chkReason, m_fldReason, m_cols[COL_REASON_INDEX]);

		for (int ii = 0; ii < m_cols.length; ii++) {
			// Visibility is stored as "true" or "false" and width as decimal text, the forms that
			// restorePreviousSettings parses back.
			m_props.setProperty(AHProperties.getShowColName(m_cols[ii].getName()), ""+m_cols[ii].isVisible());
			m_props.setProperty(AHProperties.getWidthColName(m_cols[ii].getName()), ""+m_cols[ii].getWidth());
		}

		try {
			// A save failure is shown but not rethrown, so ok_actionPerformed still sets
			// m_letsPlay and the report runs with the unsaved settings.
			m_props.saveProperties();
		}
		catch (IOException e) {
			new ErrorDialog(m_frame, e.getMessage(), e).show();
		}
	}
}
