/*
 * Modal Swing dialog that collects criteria for a query against the security event logs and turns
 * them into a QueryObject. The criteria are a query name, user, admin user and details text, an
 * event name, a from/to date range and a set of severity levels. Every constructor builds the
 * layout through initDialog and jbInit, and the three-argument ones then preload the fields from
 * an existing QueryObject through initQueryObject. OK validates the input and sets the success
 * flag, and getQueryObject rebuilds a key/value Hashtable from whatever the fields hold at that
 * moment. The same *_KEY strings are used to write that table and to read it back, so both
 * directions must stay in step.
 */
package com.nortaro.core.security.apps.eventviewer;

import com.nortaro.core.apv.ApvSelectionObject;
import com.nortaro.core.apv.gui.JButtonAPV;
import com.nortaro.core.apv.gui.JComboBoxAPV;
import com.nortaro.core.apv.gui.JListAPV;
import com.nortaro.core.apv.gui.JPanelAPV;
import com.nortaro.core.apv.gui.JTextFieldAPV;
import com.nortaro.core.coregui.LimitedDocument;
import com.nortaro.core.coregui.QueryManager.QueryManager;
import com.nortaro.core.coregui.QueryManager.QueryObject;
import com.nortaro.core.security.impl.FieldProperties;
import com.nortaro.core.security.log.EventNames;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

/**
 * This class implements the dialog that is used to create or edit a query against the security event logs
 */
class QueryDialog extends JDialog {
	
	/**
	 * Index 0 is the placeholder that getQueryObject filters out, and each other index is the list
	 * row of that level's name (Level.toString gives the name, such as SEVERE). initQueryObject
	 * selects rows by these indexes, so the array order must match the list's order.
	 */
	String m_levels[] = {
		"<No Selection>",
		Level.SEVERE.toString(),
		Level.WARNING.toString(),
		Level.INFO.toString(),
		Level.CONFIG.toString(),
		Level.FINE.toString(),
		Level.FINER.toString(),
		Level.FINEST.toString(),
		Level.ALL.toString()
	};
	
	JTextFieldAPV m_fieldQueryName = new JTextFieldAPV();
	JTextFieldAPV m_fieldUserName = new JTextFieldAPV();
	JComboBoxAPV m_comboEventName = new JComboBoxAPV();
	JTextFieldAPV m_fieldAdminUser = new JTextFieldAPV();
	JTextFieldAPV m_fieldDetails = new JTextFieldAPV();
	
	private final String m_dateFormat = "MM/dd/yyyy";
	
	/**
	 * The from and to fields both parse and display through this formatter, and ok_actionPerformed
	 * formats its error text with it. SimpleDateFormat is lenient by default, so an out-of-range
	 * month or day rolls over into a later date and is not rejected.
	 */
	private final SimpleDateFormat m_df = new SimpleDateFormat(m_dateFormat);
	
	/**
	 * JFormattedTextField's default focus-lost action commits or reverts through commitEdit.
	 * Without this override, a cleared field would fail to parse and revert to the old date.
	 * Instead, blank or whitespace-only text sets the value to null, and the rest of the dialog
	 * reads null as "no lower bound".
	 */
	private final JFormattedTextField m_fieldFromDate = new JFormattedTextField(m_df) {
	     public void commitEdit() throws ParseException {
	         String text = getText();
	         if (text.trim().length() == 0) {
	             setValue(null);
	         } else {
	             super.commitEdit();
	         }
	     }
	};
	
	/**
	 * Same blank-to-null rule as the from field, so a cleared field means "no upper bound".
	 */
	private final JFormattedTextField m_fieldToDate = new JFormattedTextField(m_df) {
	     public void commitEdit() throws ParseException {
	         String text = getText();
	         if (text.trim().length() == 0) {
	             setValue(null);
	         } else {
	             super.commitEdit();
	         }
	     }
	};
	
	/**
	 * getQueryObject casts each selected value to ApvSelectionObject, so the list must expose its
	 * items in that form.
	 */
	JListAPV m_listLevels = new JListAPV(m_levels);
	JButtonAPV m_ok = new JButtonAPV();
	JButtonAPV m_cancel = new JButtonAPV();
	JPanel jPanel1 = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel m_panelForAttributes = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel m_labelEventName = new JLabel();
	JLabel m_labelUserName = new JLabel();
	JLabel m_labelAdminUser = new JLabel();
	JPanel m_panelForButtons = new JPanel();
	TitledBorder titledBorder1;
	JPanel m_panelParent = new JPanel();
	JPanel m_panelForQueryName = new JPanel();
	TitledBorder titledBorder2;
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	JLabel m_labelQueryName = new JLabel();
	
	/**
	 * Set true only when every check in ok_actionPerformed passes. Cancel, or closing the window
	 * any other way, leaves it false.
	 */
	boolean m_success = false;
	/**
	 * Copied from the query manager in initDialog and passed into every QueryObject built by
	 * getQueryObject.
	 */
	String m_appName;
	
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	JPanel m_panelRanges = new JPanel();
	TitledBorder titledBorder3;
	GridBagLayout gridBagLayout4 = new GridBagLayout();
	JPanel m_panelRangesDate = new JPanel();
	GridBagLayout gridBagLayout5 = new GridBagLayout();
	TitledBorder titledBorder4;
	TitledBorder titledBorder5;
	JPanel m_panelRangesLevel = new JPanel();
	TitledBorder titledBorder6;
	JLabel m_labelFromDate = new JLabel();
	JLabel m_labelToDate = new JLabel();
	
	/**
	 * Keys of the QueryObject's table. Text keys map to String values, the two date keys map to
	 * Date values, and LEVEL_LIST_KEY maps to an ArrayList of level names. initQueryObject casts
	 * to exactly these types.
	 */
	static final String USER_NAME_KEY = "User Name";
	static final String EVENT_NAME_KEY = "Event Name";
	static final String ADMIN_USER_KEY = "Admin User";
	static final String DETAILS_KEY = "Details Key";
	static final String TO_DATE_KEY = "To Date";
	static final String FROM_DATE_KEY = "From Date";
	static final String LEVEL_LIST_KEY = "Level List";
	
	JPanel m_panelWarning = new JPanel();
	BorderLayout borderLayout2 = new BorderLayout();
	JTextArea jTextArea1 = new JTextArea();
	/**
	 * Must equal both m_levels[0] and the text of the combo's first item, because getQueryObject
	 * compares against it to leave the placeholder out of the query.
	 */
	static final String NO_SELECTION_STRING = "<No Selection>";
	JLabel m_labelDetails = new JLabel();
	BorderLayout borderLayout3 = new BorderLayout();
	JScrollPane m_scrollLevels = new JScrollPane(m_listLevels);
	JLabel m_labelFromFormatHelp = new JLabel();
	JLabel m_labelToFormatHelp = new JLabel();

	private QueryManager m_queryMgr;
	/**
	 * Null when creating a query. When editing, it holds the query being edited and is handed to
	 * the duplicate-name check together with the typed name.
	 */
	private QueryObject m_qo;
	
	/**
	 * Creates an empty dialog without a parent
	 * @param qm - the query manager
	 */
	QueryDialog(QueryManager qm) {
		// The cast chooses the Dialog overload. A bare null would match both the Dialog and the
		// Frame constructors and would not compile.
		this((Dialog)null, qm);
    }
	
	/**
	 * This is the empty dialog constructor
	 * 
	 * @param dlg - This is the parent
	 * @param qm - the query manager
	 */
	QueryDialog(Dialog dlg, QueryManager qm) {
		super(dlg);
		initDialog(dlg, qm);
	}
	
	QueryDialog(Dialog dlg, QueryManager qm, QueryObject qo) {
		this(dlg, qm);
		// Must run after the delegated constructor, because the combo items and the level list are
		// only filled in by initDialog.
		initQueryObject(qo);
	}
    
	/**
	 * @param frame - This is the parent
	 * @param qm - the query manager
	 */
	QueryDialog(Frame frame, QueryManager qm) {
		super(frame);
		initDialog(frame, qm);
	}
	
	QueryDialog(Frame frame, QueryManager qm, QueryObject qo) {
		this(frame, qm);
		initQueryObject(qo);
	}
	
	private void initQueryObject(QueryObject qo) {
		m_qo = qo;
		this.setTitle("Edit Query");
		
		m_fieldQueryName.setText(qo.getQueryName());
		// A missing key yields null here, and the field is then set from that null.
		m_fieldUserName.setText((String)qo.getKeyValuePairs().get(USER_NAME_KEY));
		String selection = (String)qo.getKeyValuePairs().get(EVENT_NAME_KEY);
		if (selection == null) {
			// Selects by a fresh wrapper object, not by one of the added items, so this relies on
			// the combo matching an equal item by its text.
			m_comboEventName.setSelectedItem(new ApvSelectionObject(NO_SELECTION_STRING));
		} else {
			m_comboEventName.setSelectedItem(new ApvSelectionObject(selection));
		}
		
		m_fieldAdminUser.setText((String)qo.getKeyValuePairs().get(ADMIN_USER_KEY));
		m_fieldDetails.setText((String)qo.getKeyValuePairs().get(DETAILS_KEY));
		
		Date toDate = (Date)qo.getKeyValuePairs().get(TO_DATE_KEY);
		// Dates are only set when present; otherwise the field keeps the empty text set in jbInit.
		if (toDate != null) {
			m_fieldToDate.setValue(toDate);
		}
		
		Date fromDate = (Date)qo.getKeyValuePairs().get(FROM_DATE_KEY);
		if (fromDate != null) {
		    m_fieldFromDate.setValue(fromDate);
		}
		
		ArrayList levels = (ArrayList)qo.getKeyValuePairs().get(LEVEL_LIST_KEY);
		if (levels != null) {
			ListSelectionModel model = m_listLevels.getSelectionModel();
			
			// Walks m_levels so that array index ii is list row ii. Stored names that are not in
			// m_levels are ignored. addSelectionInterval adds to the selection, so the rows
			// accumulate: for example, ["WARNING", "FINE"] selects rows 2 and 5.
			for (int ii = 0; ii < m_levels.length; ii++) {
				if (levels.contains(m_levels[ii])) {
					model.addSelectionInterval(ii, ii);
				}
			}
		}
	}
	
	/**
	 * 
	 * @param parent - the window the dialog is positioned relative to
	 * @param qm - the query manager
	 */
	private void initDialog(Window parent, QueryManager qm) {
		setTitle("Create Query");
		// Because the dialog is modal, showing it blocks the caller until dispose runs, so
		// isSuccess and getQueryObject are meaningful once show returns.
		setModal(true);
		m_appName = qm.getAppName();
		m_queryMgr = qm;
		
		SimpleDateFormat sdf = new SimpleDateFormat("M/d/yyyy");
		
		// get the event names
		String names[] = EventNames.getEventNames();
		
		// The placeholder goes in first, so it is item 0 and the default selection; the event
		// names follow in the order EventNames returns them.
		m_comboEventName.addItem(new ApvSelectionObject(NO_SELECTION_STRING));
		for (int ii = 0; ii < names.length; ii++) {
			m_comboEventName.addItem(new ApvSelectionObject(names[ii]));
		}
		// make one selected
		m_comboEventName.setSelectedItem(new ApvSelectionObject(NO_SELECTION_STRING));

		// An exception during layout is only printed. The dialog is still packed and positioned,
		// possibly with some components missing.
		try {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		// With this false, an input verifier on the focused field is not consulted when focus
		// moves to Cancel, so an invalid entry cannot block cancelling.
		m_cancel.setVerifyInputWhenFocusTarget(false);
		
		// Packing must follow jbInit so the size reflects the built components. Positioning must
		// follow packing so the centring uses that final size.
		pack();
		
		setLocationRelativeTo(parent);
	}
	
	private void jbInit() throws Exception {
		
		m_fieldQueryName.setHelp( "This is the unique name of this query" );
		m_fieldUserName.setHelp( "The user name to look for in all security event records" );
		m_comboEventName.setHelp( "The event name to look for in all security event records" );
		m_fieldAdminUser.setHelp( "The administrator user to look for in all security event records" );
		m_fieldDetails.setHelp( "Additional detailed information to look for in all security event records" );
		m_listLevels.setHelp( "The level to look for in all security event records" );
		m_ok.setHelp( "Save this query" );
		m_cancel.setHelp( "Disregard changes and close dialog" );
		
		// Replacing the document discards any earlier text. The user, admin user and details
		// fields are capped at the lengths FieldProperties gives for "Name" and "Details"; the
		// query name field has no cap.
		m_fieldUserName.setDocument(new LimitedDocument(FieldProperties.getLength("Name")));
		m_fieldAdminUser.setDocument(new LimitedDocument(FieldProperties.getLength("Name")));
		m_fieldDetails.setDocument(new LimitedDocument(FieldProperties.getLength("Details")));
		
		titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"Security Event Properties");
		titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"Query");
		titledBorder3 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"Ranges");
		titledBorder4 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"Date");
		titledBorder5 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"Ranges");
		titledBorder6 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"Severity Level");
		jPanel1.setLayout(borderLayout1);
		m_panelForAttributes.setLayout(gridBagLayout1);
		m_panelParent.setLayout(gridBagLayout3);
		m_labelEventName.setDisplayedMnemonic('E');
		m_labelEventName.setLabelFor(m_comboEventName);
		m_labelEventName.setText("Event Name");
		m_labelUserName.setDisplayedMnemonic('U');
		m_labelUserName.setLabelFor(m_fieldUserName);
		m_labelUserName.setText("User Name");
		m_labelAdminUser.setDisplayedMnemonic('A');
		m_labelAdminUser.setLabelFor(m_fieldAdminUser);
		m_labelAdminUser.setText("Admin User");
		m_cancel.setText("Cancel");
		m_cancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel_actionPerformed(e);
			}
		});
		m_ok.setText("  OK  ");
		m_ok.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ok_actionPerformed(e);
			}
		});
		m_fieldUserName.setMinimumSize(new Dimension(96, 24));
		m_fieldUserName.setPreferredSize(new Dimension(96, 24));
		m_fieldUserName.setText("");
		m_fieldAdminUser.setText("");
		m_panelForAttributes.setBorder(titledBorder1);
		m_panelForQueryName.setBorder(titledBorder2);
		m_panelForQueryName.setLayout(gridBagLayout2);
		m_labelQueryName.setText("Name");
		m_fieldQueryName.setText("");
		m_labelQueryName.setDisplayedMnemonic('N');
		m_panelRanges.setLayout(gridBagLayout4);
		m_panelRangesDate.setLayout(gridBagLayout5);
		m_panelRanges.setBorder(titledBorder5);
		m_panelRangesDate.setBorder(titledBorder4);
		m_panelRangesLevel.setLayout(borderLayout3);
		m_panelRangesLevel.setBorder(titledBorder6);
		m_fieldFromDate.setText("");
		m_labelFromDate.setDisplayedMnemonic('F');
		m_labelFromDate.setLabelFor(m_fieldFromDate);
		m_labelFromDate.setText("From");
		m_labelToDate.setDisplayedMnemonic('T');
		m_labelToDate.setLabelFor(m_fieldToDate);
		m_labelToDate.setText("To");
		m_fieldToDate.setMinimumSize(new Dimension(96, 24));
		m_fieldToDate.setPreferredSize(new Dimension(96, 24));
		m_fieldToDate.setText("");
		m_panelWarning.setLayout(borderLayout2);
		jTextArea1.setEnabled(true);
		jTextArea1.setEditable(false);
		jTextArea1.setText("** NOTE: The data specified inside the text fields are considered to be 'partial word' and 'case insensitive'");
		jTextArea1.setColumns(20);
		jTextArea1.setLineWrap(true);
		jTextArea1.setRows(3);
		jTextArea1.setWrapStyleWord(true);
		m_labelDetails.setDisplayedMnemonic('D');
		m_labelDetails.setLabelFor(m_fieldDetails);
		m_labelDetails.setText("Details");
		m_fieldDetails.setText("");
		// These hints repeat m_dateFormat as separate literals, so a change to the pattern must be
		// made in all three places.
		m_labelFromFormatHelp.setText("(MM/dd/yyyy)");
		m_labelToFormatHelp.setText("(MM/dd/yyyy)");
		// m_panelParent grid: row 0 holds the query name panel across two columns. Row 1, column 0
		// holds the event properties. Column 1, rows 1 and 2, holds the ranges panel. Row 2,
		// column 0 holds the note text.
		jPanel1.add(m_panelParent, BorderLayout.WEST);
		m_panelParent.add(m_panelForAttributes,     new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
        m_panelParent.add(m_panelForQueryName,    new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 135, 0));
        m_panelForQueryName.add(m_labelQueryName,    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        m_panelForQueryName.add(m_fieldQueryName,    new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
		m_panelParent.add(m_panelRanges,    new GridBagConstraints(1, 1, 1, 2, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        m_panelRanges.add(m_panelRangesDate,    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // Attribute grid: labels sit in column 0 anchored east, and inputs sit in column 1 filling
        // horizontally. The rows are user 0, event name 1, admin user 3 and details 4.
        m_panelForAttributes.add(m_labelEventName,    new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        m_panelForAttributes.add(m_fieldUserName,    new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
        m_panelForAttributes.add(m_comboEventName,    new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
        m_panelForAttributes.add(m_labelUserName,    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        m_panelForAttributes.add(m_labelAdminUser,    new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        m_panelForAttributes.add(m_fieldAdminUser,    new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
        m_panelForAttributes.add(m_labelDetails,    new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        m_panelForAttributes.add(m_fieldDetails,    new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
		m_panelForButtons.add(m_ok, null);
		m_panelForButtons.add(m_cancel, null);
		// The ranges panel stacks the date panel in row 0 above the scrollable level list in row
		// 1.
		m_panelRanges.add(m_panelRangesLevel,  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));
        m_panelRangesLevel.add(m_scrollLevels, BorderLayout.CENTER);
        // Date grid: the label is in column 0, the formatted field in column 1 and the format hint
        // in column 2, with one row for from and one for to.
        m_panelRangesDate.add(m_fieldFromDate,   new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
        m_panelRangesDate.add(m_labelFromDate,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        m_panelRangesDate.add(m_labelToDate,   new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        m_panelRangesDate.add(m_fieldToDate,   new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
        m_panelRangesDate.add(m_labelFromFormatHelp,  new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
        m_panelRangesDate.add(m_labelToFormatHelp,  new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
		m_panelParent.add(m_panelWarning,  new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
		m_panelWarning.add(jTextArea1, BorderLayout.CENTER);
		
		// Create our own layout because dialog is not derived from JPanel
		JPanelAPV contentPane = new JPanelAPV();
		// The fields sit at the top and the OK/Cancel buttons at the bottom.
		contentPane.setLayout(new BorderLayout());
		contentPane.add(jPanel1, BorderLayout.NORTH);
		contentPane.add( m_panelForButtons, BorderLayout.SOUTH );
		
		this.setContentPane(contentPane);
		
	}

	/**
	 * The checks run in a fixed order: name present, date order, then name uniqueness. Each
	 * failure shows an error and returns, leaving the dialog open and m_success false. The name is
	 * trimmed first, so a name of only spaces counts as missing.
	 */
	void ok_actionPerformed(ActionEvent e) {
		// has this q been given a title?
		String trimmedQueryName = m_fieldQueryName.getText().trim();
		if (trimmedQueryName.length() < 1) {
			JOptionPane.showMessageDialog(this, 
					"This query must have a name.  Specify a name of this query and try again.",
					"Query Name Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		// does the to date come after the from date?
		Date toDate = (Date)m_fieldToDate.getValue();
        Date fromDate = (Date)m_fieldFromDate.getValue();
		
		// The order is checked only when both bounds are set. after() is strict, so equal from and
		// to dates pass.
		if (toDate != null && fromDate != null) {
			if (fromDate.after(toDate)) {
				JOptionPane.showMessageDialog(this,
						"The From date " + m_df.format(fromDate) + " is later than the TO date " +
						m_df.format(toDate) + ".  Adjuest the date(s) and try again.",
						"Query Date Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		
		// Check for duplicate name
		if(m_queryMgr.isThisNameADuplicate(trimmedQueryName, m_qo)) {
			JOptionPane.showMessageDialog(this, 
					"The query name '" + trimmedQueryName + 
					"' is a duplicate.  Make the name of this query unique and try again.",
					"Query Name Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		m_success = true;
		
		// Ends the modal wait, so the success flag must be set before this call.
		dispose();
	}

	/**
	 * Determine if this dialog successfully completed
	 * 
	 * @return true if successful; otherwise false
	 */
	boolean isSuccess() {
		return m_success;
	}
	
	void cancel_actionPerformed(ActionEvent e) {
		// Closes without touching m_success, so the dialog reports failure.
		dispose();
	}

	/**
	 * Return the query object that represents this query selection
	 * 
	 * @return the <code>QueryObject</code>
	 */
    QueryObject getQueryObject() {
    	// Hashtable rejects null values, so each entry is added only when present. Empty text
    	// fields and unset dates become absent keys, which initQueryObject later reads back as
    	// null. Text is not trimmed, so a field holding only spaces is still included.
    	Hashtable ht = new Hashtable();
    	
    	if (m_fieldUserName.getText().length() > 0) {
    		ht.put(USER_NAME_KEY, m_fieldUserName.getText());
    	}
    	
    	// may be the <No Selection> value
    	ApvSelectionObject aso = (ApvSelectionObject)m_comboEventName.getSelectedItem();
    	if (aso.getText() != null) {
    		String selection = aso.getText();
    		if (selection.compareTo(NO_SELECTION_STRING) != 0) {
    			ht.put(EVENT_NAME_KEY, selection);
    		}
    	}
    	
    	if (m_fieldAdminUser.getText().length() > 0) {
    		ht.put(ADMIN_USER_KEY, m_fieldAdminUser.getText());
    	}
    	
    	if (m_fieldDetails.getText().length() > 0) {
    		ht.put(DETAILS_KEY, m_fieldDetails.getText());
    	}
    	
    	Date toDate = (Date)m_fieldToDate.getValue();
        if (toDate != null) {
            ht.put(TO_DATE_KEY, toDate);
        }
        
        Date fromDate = (Date)m_fieldFromDate.getValue();
        if (fromDate != null) {
            ht.put(FROM_DATE_KEY, fromDate);
        }
    	
    	// The placeholder row is dropped even when selected alongside real levels. For example,
    	// selecting "<No Selection>" and INFO yields ["INFO"]. With no real level selected, the
    	// key is omitted entirely.
    	ArrayList levels = new ArrayList();
    	Object objs[] = m_listLevels.getSelectedValues();
    	for (int ii = 0; ii < objs.length; ii++) {
    		aso = (ApvSelectionObject)objs[ii];
    		String str = aso.getText();
    		if (str.compareTo(NO_SELECTION_STRING) != 0) {
    			levels.add(str);
    		}
    	}
    	
    	if (levels.size() > 0) {
    		ht.put(LEVEL_LIST_KEY, levels);
    	}
    	
    	// Built from the current field contents each time it is called, not cached. The name is
    	// passed as typed, untrimmed.
    	return new QueryObject(m_appName, m_fieldQueryName.getText(), ht);
    }
}
