/*
 * Shows a modal dialog that lists the TCProtocol records stored for one instrument type, so the
 * user can open one or delete one. initialize fetches the protocol manager bean first, because
 * building the content pane creates the table, and the table's first refresh loads protocols
 * through the command executor into protocolArray and into a sortable model with the same row
 * order. OK maps the selected view row back to that array, adds melt-curve and Fast-mode warnings,
 * and on confirmation stores the protocol and closes. Delete removes a protocol through the
 * manager and reloads the table. Callers read the choice afterwards with getSelectedProtocol,
 * which fits it to a mode and block type.
 */
package com.nortaro.sds.platform.experimentworkflow.tcpeditor;

import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.IInstrumentManager;
import com.nortaro.sds.platform.instrument2.InstrumentType;
import com.nortaro.sds.platform.plate.BlockType;
import com.nortaro.sds.platform.swing.DateRenderer;
import com.nortaro.sds.platform.swing.util.ICommandExecutor;
import com.nortaro.sds.platform.tcprotocol.ITCProtocolConstraints;
import com.nortaro.sds.platform.tcprotocol.ITCProtocolManager;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;
import com.nortaro.sds.spring.SDSApplicationContextFactory;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.grid.TableModelWrapperUtilities;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;

public class OpenProtocolDialog extends JDialog {

	private static final transient I18nHelper I18N_HELPER = new I18nHelper(OpenProtocolDialog.class);

	private static final transient String OK_BUTTON_MSG = I18N_HELPER.getMessage("OK");

	private static final transient String CANCEL_BUTTON_MSG = I18N_HELPER.getMessage("CANCEL");

	private static final transient String DELETE_BUTTON_MSG = I18N_HELPER.getMessage("DELETE");

	private static final transient String CREATED = I18N_HELPER.getMessage("OpenProtocolDialog.CREATED");

	private static final transient String DESCRIPTION = I18N_HELPER.getMessage("OpenProtocolDialog.DESCRIPTION");

	private static final transient String DIALOG = I18N_HELPER.getMessage("OpenProtocolDialog.DIALOG");

	private static final transient String LIST_MSG = I18N_HELPER.getMessage("OpenProtocolDialog.LIST_MSG");

	private static final transient String NAME = I18N_HELPER.getMessage("OpenProtocolDialog.NAME");

	private static final transient String OPEN_MSG = I18N_HELPER.getMessage("OpenProtocolDialog.OPEN_MSG");

	private static final transient String REPLACE_MSG = I18N_HELPER.getMessage("OpenProtocolDialog.REPLACE_MSG");

	private static final transient String REPLACE_WARNING_TM_ON_MSG = I18N_HELPER.getMessage("OpenProtocolDialog.REPLACE_WARNING_TM_ON_MSG");

	private static final transient String REPLACE_WARNING_TM_OFF_MSG = I18N_HELPER.getMessage("OpenProtocolDialog.REPLACE_WARNING_TM_OFF_MSG");

	private static final transient String REPLACE_WARNING_FAST_MSG = I18N_HELPER.getMessage("OpenProtocolDialog.REPLACE_WARNING_FAST_MSG");

	private static final transient String SELECT_THERMAL_MSG = I18N_HELPER.getMessage("OpenProtocolDialog.SELECT_THERMAL_MSG");

	private static final transient String SELECT_TP_MSG = I18N_HELPER.getMessage("OpenProtocolDialog.SELECT_TP_MSG");

	private static final transient String DELETE_TP_MSG = I18N_HELPER.getMessage("OpenProtocolDialog.DELETE_MSG");

	private static final transient String DELETE_MSG_DESC = I18N_HELPER.getMessage("OpenProtocolDialog.DELETE_MSG_DESC");

	private static final transient String ERROR_NO_RUN_METHOD_SELECT_MSG = I18N_HELPER
			.getMessage("OpenProtocolDialog.ERROR_NO_RUN_METHOD_SELECT_MSG");

	private static final transient String ERROR_NO_RUN_METHOD_AVAILABLE_MSG = I18N_HELPER
			.getMessage("OpenProtocolDialog.ERROR_NO_RUN_METHOD_AVAILABLE_MSG");

	private static final transient String ERROR_NO_RUN_METHOD_DELETE_MSG = I18N_HELPER
			.getMessage("OpenProtocolDialog.ERROR_NO_RUN_METHOD_DELETE_MSG");

	private JButton mOKButton = null;

	private JButton mCancelButton = null;

	private JButton deleteButton = null;

	private JLabel jLabel = null;

	private JLabel jLabel1 = null;

	private JLabel jLabel2 = null;

	private JPanel jContentPane = null;

	private JScrollPane jScrollPane = null;

	private JTable jTable = null;

	/**
	 * Looked up in initialize before the content pane is built; refresh and Delete both depend on
	 * it being set.
	 */
	private ITCProtocolManager manager;

	/**
	 * Row i of the unsorted table model holds the name, description and creation date of
	 * protocolArray[i], so a model row index selects the protocol directly.
	 */
	private TCProtocol[] protocolArray;

	/**
	 * Set only when the user confirms OK and cleared by Delete; it stays null after Cancel or a
	 * plain close.
	 */
	private TCProtocol mSelectedProtocol;

	private final String mInstrumentTypeId;

	/**
	 * Compared with whether the chosen protocol contains a DISSOCIATION stage; a mismatch adds a
	 * melt-curve warning to the replace prompt.
	 */
	private final boolean mHasMeltCurve;

	/**
	 * @param frame
	 *            mainFrame
	 * @param instrumentTypeId
	 * @param hasMeltCurve
	 */
	public OpenProtocolDialog(Frame frame, String instrumentTypeId, boolean hasMeltCurve) {
		super(frame);
		// Both fields must be assigned before initialize, because the table's first refresh
		// queries protocols by mInstrumentTypeId.
		mInstrumentTypeId = instrumentTypeId;
		mHasMeltCurve = hasMeltCurve;
		initialize();
	}

	/**
	 * Returns the chosen protocol, configured with the zones and constraints of
	 * the given mode and block type, or null if none was chosen.
	 */
	public TCProtocol getSelectedProtocol(TCProtocolMode mode, BlockType blockType) {
		// The stored protocol object is changed in place, so a later call with another mode or
		// block type reconfigures the same instance.
		if (mSelectedProtocol != null) {
			int zoneCount = blockType.getNumOfZones();
			mSelectedProtocol.setZones(zoneCount);
			// Constraints depend on the instrument type given at construction and on both
			// arguments.
			ITCProtocolConstraints constraints = Application.getInstance().getTCConstraints(mInstrumentTypeId, mode,
					blockType);
			mSelectedProtocol.setConstraints(constraints);
		}
		return mSelectedProtocol;
	}

	private static InstrumentType getRegisteredInstrumentType(String instrumentTypeID) {
		// A fresh context is built for each lookup, and the types are scanned in order; the first
		// one whose ID matches wins.
		IInstrumentManager im = (IInstrumentManager) SDSApplicationContextFactory.buildContext().getBean(
				"instrumentManager");
		InstrumentType[] types = im.getRegisteredInstrumentTypes();
		for (InstrumentType type : types) {
			if (type.getID().equals(instrumentTypeID)) {
				return type;
			}
		}
		// An unregistered ID gives null, and getSupportedProtocolModes then returns null as well.
		return null;
	}

	private static TCProtocolMode[] getSupportedProtocolModes(String instrumentTypeId) {
		TCProtocolMode[] supportedModes = null;
		InstrumentType instType = getRegisteredInstrumentType(instrumentTypeId);
		if (instType != null) {
			BlockType blockType = instType.getCurrentBlockType();
			// Only the instrument's current block type is consulted, not every block it might use.
			supportedModes = blockType.getSupportedTCProtocolModes();
		}
		return supportedModes;
	}

	private static boolean supportsFast(TCProtocolMode[] modes) {
		// Both a null array and null entries are tolerated; either way the result is false unless
		// some entry equals Fast.
		if (modes != null) {
			for (TCProtocolMode mode : modes) {
				if (mode != null) {
					if (TCProtocolMode.Fast.equals(mode)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private boolean instrumentSupportsFast() {
		TCProtocolMode[] supportedModes = getSupportedProtocolModes(mInstrumentTypeId);
		return supportsFast(supportedModes);
	}

	/**
	 * This method initializes the OK button
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getOKButton() {
		if (mOKButton == null) {
			mOKButton = new JButton();
			mOKButton.setName("jButton1");
			mOKButton.setLocation(new Point(170, 507));
			mOKButton.setSize(new Dimension(90, 22));
			mOKButton.setText(OK_BUTTON_MSG);
			mOKButton.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {

					// getSelectedRow returns -1 when nothing is selected; the error text then
					// depends on whether the table has any rows at all.
					int index = jTable.getSelectedRow();
					if (index < 0) {
						JOptionPane.showMessageDialog(OpenProtocolDialog.this,
								(jTable.getRowCount() > 0) ? ERROR_NO_RUN_METHOD_SELECT_MSG
										: ERROR_NO_RUN_METHOD_AVAILABLE_MSG, SELECT_TP_MSG, JOptionPane.ERROR_MESSAGE);

					} else {
						// the table may be sorted, so map the view row back to the model row
						index = TableModelWrapperUtilities.getActualRowAt(jTable.getModel(), index);

						StringBuffer replaceMsg = new StringBuffer(REPLACE_MSG);

						TCProtocol selectedProtocol = protocolArray[index];
						// For example, a chosen protocol with a dissociation stage, opened while
						// mHasMeltCurve is false, appends REPLACE_WARNING_TM_ON_MSG; when both
						// sides agree, nothing is added.
						boolean selectedProtocolHasMeltingCurve = selectedProtocol.containsStage(TCStageFlag.DISSOCIATION);

						if (selectedProtocolHasMeltingCurve != mHasMeltCurve) {
							replaceMsg.append("\n");
							replaceMsg.append((selectedProtocolHasMeltingCurve) ? REPLACE_WARNING_TM_ON_MSG
									: REPLACE_WARNING_TM_OFF_MSG);
						}
						// This warning depends only on the instrument's block type, not on the
						// chosen protocol, so it appears for every protocol on a Fast-capable
						// instrument.
						if (instrumentSupportsFast()) {
							replaceMsg.append("\n");
							replaceMsg.append(REPLACE_WARNING_FAST_MSG);
						}

						int n = JOptionPane.showConfirmDialog(OpenProtocolDialog.this, replaceMsg.toString(), OPEN_MSG,
								JOptionPane.YES_NO_OPTION);
						// Answering No leaves the dialog open with the selection unchanged, so the
						// user can choose again.
						if (n == JOptionPane.YES_OPTION) {
							mSelectedProtocol = protocolArray[index];
							OpenProtocolDialog.this.setVisible(false);
							OpenProtocolDialog.this.dispose();
						}
					}

				}
			});
		}
		return mOKButton;
	}

	/**
	 * This method initializes the Cancel button
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getCancelButton() {
		if (mCancelButton == null) {
			mCancelButton = new JButton();
			mCancelButton.setName("jButton2");
			mCancelButton.setBounds(new Rectangle(275, 507, 90, 22));
			mCancelButton.setText(CANCEL_BUTTON_MSG);
			mCancelButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Closes without touching mSelectedProtocol; because OK closes the dialog as
					// soon as it sets a protocol, a caller that cancels gets null.
					OpenProtocolDialog.this.setVisible(false);
					OpenProtocolDialog.this.dispose();
				}
			});
		}
		return mCancelButton;
	}

	/**
	 * This method initializes the Delete button
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getDeleteButton() {
		if (deleteButton == null) {
			deleteButton = new JButton();
			deleteButton.setName("deleteButton2");
			deleteButton.setBounds(new Rectangle(375, 507, 90, 22));
			deleteButton.setText(DELETE_BUTTON_MSG);
			deleteButton.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					int index = jTable.getSelectedRow();
					if (index < 0) {
						JOptionPane.showMessageDialog(OpenProtocolDialog.this,
								(jTable.getRowCount() > 0) ? ERROR_NO_RUN_METHOD_DELETE_MSG
										: ERROR_NO_RUN_METHOD_AVAILABLE_MSG, DELETE_TP_MSG, JOptionPane.ERROR_MESSAGE);

					} else {
						// the table may be sorted, so map the view row back to the model row
						index = TableModelWrapperUtilities.getActualRowAt(jTable.getModel(), index);
						int n = JOptionPane.showConfirmDialog(OpenProtocolDialog.this, DELETE_MSG_DESC, DELETE_TP_MSG,
								JOptionPane.YES_NO_OPTION);
						if (n == JOptionPane.YES_OPTION) {
							// The index has already been mapped to a model row, which matches
							// protocolArray even when the view is sorted.
							manager.delete(protocolArray[index]);
							mSelectedProtocol = null;
							// Reloading installs a new model, which clears the table selection and
							// any sort order, and rebuilds protocolArray from the manager.
							refresh();
						}
					}
				}
			});
		}
		return deleteButton;
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jLabel2 = new JLabel();
			jLabel2.setName("jLabel2");
			jLabel1 = new JLabel();
			jLabel1.setName("jLabel1");
			jLabel = new JLabel();
			jLabel.setName("jLabel");
			jContentPane = new JPanel();
			jContentPane.setName("jContentPane");
			// With a null layout, each child is positioned by the absolute bounds set here and in
			// the button and scroll pane getters. The preferred size of 540 by 570 fits inside the
			// 546 by 576 dialog set in initialize.
			jContentPane.setLayout(null);
			jContentPane.setFont(new Font(DIALOG, Font.PLAIN, 14));
			jContentPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
			jContentPane.setPreferredSize(new Dimension(540, 570));
			jLabel.setBounds(new Rectangle(22, 19, 342, 17));
			jLabel.setText(SELECT_THERMAL_MSG);
			jLabel1.setBounds(new Rectangle(20, 49, 34, 45));
			jLabel1.setText("");
			// The icon is resolved relative to this class's package on the classpath.
			jLabel1.setIcon(new ImageIcon(getClass().getResource("information.gif")));
			jLabel2.setBounds(new Rectangle(64, 62, 463, 20));
			jLabel2.setText(LIST_MSG);
			jContentPane.add(jLabel, null);
			jContentPane.add(jLabel1, null);
			jContentPane.add(jLabel2, null);
			jContentPane.add(getOKButton(), null);
			jContentPane.add(getCancelButton(), null);
			jContentPane.add(getDeleteButton(), null);
			// Calling getJScrollPane creates the table and so triggers the first refresh, which is
			// why manager must already be set.
			jContentPane.add(getJScrollPane(), null);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jScrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setName("jScrollPane");
			jScrollPane.setBounds(new Rectangle(24, 107, 491, 347));
			jScrollPane.setPreferredSize(new Dimension(495, 347));
			// Without a horizontal scroll bar, the columns are squeezed to the viewport width of
			// 491 pixels.
			jScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			jScrollPane.setViewportView(getJTable());
		}
		return jScrollPane;
	}

	/**
	 * This method initializes jTable
	 * 
	 * @return javax.swing.JTable
	 */
	private JTable getJTable() {
		if (jTable == null) {
			// A SortableTable lets the user reorder rows, so code reading a selection must convert
			// view rows to model rows.
			jTable = new SortableTable();
			jTable.setName("jTable");
			jTable.setBounds(new Rectangle(24, 108, 491, 347));
			jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// The Created column declares Date as its class, so this renderer formats its cells.
			jTable.setDefaultRenderer(Date.class, DateRenderer.MEDIUM);
			refresh();
		}
		return jTable;
	}

	/**
	 * Reloads the protocols into the table
	 */
	private void refresh() {

		Collection collection = findAllProtocols();

		// protocolArray and data are sized from the same collection and filled with the same
		// index, so they stay parallel; an empty collection gives an empty table.
		protocolArray = new TCProtocol[collection.size()];
		Object[][] data = new Object[collection.size()][3];

		Iterator<?> it = collection.iterator();
		for (int i = 0; it.hasNext();) {
			protocolArray[i] = (TCProtocol) it.next();
			data[i][0] = protocolArray[i].getName();
			data[i][1] = protocolArray[i].getDescription();
			data[i][2] = protocolArray[i].getCreationDate();
			i++;
		}

		MyTableModel dm = new MyTableModel(data);
		// The sortable wrapper sits over the plain model, and every column is declared sortable.
		SortableTableModel stm = new SortableTableModel(dm) {
			@Override
			public boolean isColumnSortable(int col) {
				return true;
			}
		};

		jTable.setModel(stm);
	}

	/**
	 * Loads all protocols of the instrument type through the command executor.
	 */
	private Collection findAllProtocols() {

		// An anonymous Runnable cannot assign a local variable, so it appends into this captured
		// list, which is returned after syncExecute.
		Collection rtn = new ArrayList();

		Runnable run = new Runnable() {
			@Override
			public void run() {
				Collection collection = manager.findAllByInstrumentType(mInstrumentTypeId);
				rtn.addAll(collection);
			}
		};

		ICommandExecutor exec = (ICommandExecutor) SDSApplicationContextFactory.buildContext().getBean(
				"eclipseCommandExecutor");
		exec.syncExecute(run);

		return rtn;
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		// This must come before setContentPane(getJContentPane()), since building the pane runs
		// refresh, which calls the manager.
		manager = (ITCProtocolManager) SDSApplicationContextFactory.buildContext().getBean("tcProtocolManager");

		this.setContentPane(getJContentPane());
		this.setFont(new Font(DIALOG, Font.PLAIN, 14));
		this.setTitle(SELECT_TP_MSG);
		this.setSize(546, 576);
		// A fixed size suits the absolute layout, whose bounds would not adapt to resizing.
		this.setResizable(false);
		// Being modal, a caller's setVisible(true) blocks until OK, Cancel or Delete-then-close,
		// so getSelectedProtocol can be read right after.
		this.setModal(true);

	}

	class MyTableModel extends AbstractTableModel {

		/**
		 * Column order must match the order refresh fills each row: name, description, creation
		 * date.
		 */
		private final String[] columnNames = { NAME, DESCRIPTION, CREATED };

		private final Class[] columnClasses = { String.class, String.class, Date.class };

		private Object[][] data;

		public MyTableModel(Object[][] data) {
			// The array is kept as given, not copied, and every cell is read-only.
			this.data = data;
		}

		@Override
		public boolean isCellEditable(int row, int col) {
			return false;
		}

		@Override
		public Class getColumnClass(int c) {
			return columnClasses[c];
		}

		@Override
		public int getColumnCount() {
			return columnNames.length;
		}

		@Override
		public String getColumnName(int col) {
			return columnNames[col];
		}

		@Override
		public int getRowCount() {
			return data.length;
		}

		@Override
		public Object getValueAt(int row, int col) {
			return data[row][col];
		}

	}
}
