/*
 * Builds a modal Swing dialog where a user defines or edits a named audit-history query. On OK,
 * the form becomes a QueryObject whose Hashtable maps the string keys declared below to Boolean,
 * Date or String values. Construction runs initDialog, which lays out the controls in jbInit,
 * groups the two mode radio buttons and clicks By Instance; the edit constructors then call
 * initQueryObject to load an existing query's values back into the controls. The radio buttons and
 * the By Transaction checkbox decide which other controls are enabled. ok_actionPerformed
 * validates and sets the success flag before disposing, so a caller reads isSuccess and then
 * getQueryObject once the modal dialog closes.
 */
package com.nortaro.core.audit.apps.history;

import com.nortaro.core.apv.gui.JButtonAPV;
import com.nortaro.core.apv.gui.JCheckBoxAPV;
import com.nortaro.core.apv.gui.JPanelAPV;
import com.nortaro.core.apv.gui.JRadioButtonAPV;
import com.nortaro.core.apv.gui.JTextFieldAPV;
import com.nortaro.core.coregui.QueryManager.QueryManager;
import com.nortaro.core.coregui.QueryManager.QueryObject;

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
import java.util.Date;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

 /**
  * Holds the controls and state of one query form. Both base constructors pass true as the modal
  * flag, so showing the dialog blocks the caller until OK or Cancel disposes it.
  */
 final class QueryDialog extends JDialog {

	 /**
	  * Map keys written by getQueryObject and read back by initQueryObject. The two mode keys and
	  * the two organize keys carry Boolean values, the two date keys carry Date values, and the
	  * rest carry String values; the casts in initQueryObject rely on those types.
	  */
	 static final String BY_INSTANCE_KEY   = "By Instance";
	 static final String DATE_TO_KEY       = "Date To";
	 static final String DATE_FROM_KEY     = "Date From";
	 static final String OLD_VALUE_KEY     = "Old Value";
	 static final String NEW_VALUE_KEY     = "New Value";
	 static final String REASON_TEXT_KEY   = "Reason Text";
	 static final String INSTANCE_KEY      = "Instance";
	 static final String TYPE_KEY          = "Type";
	 static final String ACTION_NAME_KEY   = "Action Name";
	 static final String ACTION_GROUP_KEY  = "Action Group";
	 static final String FULL_NAME_KEY     = "Full Name";
	 static final String LOGIN_NAME_KEY    = "Login Name";
	 static final String BY_TRANSACTION_KEY= "By Transaction";
	 static final String ALL_ELEMENTS_KEY  = "Include All Elements";
     /**
      * Like every key here, the text itself is what matches an entry, so changing it means
      * initQueryObject no longer finds values written under the old text.
      */
     static final String HOST_KEY          = "Host Key";
     static final String DETAILS_KEY       = "Details Key";

    private final JTextFieldAPV    m_fldQueryName     = new JTextFieldAPV();
    private final JRadioButtonAPV  m_radioByInstance  = new JRadioButtonAPV();
    private final JTextFieldAPV    m_fldOldValue      = new JTextFieldAPV();
    private final JTextFieldAPV    m_fldNewValue      = new JTextFieldAPV();
    private final JRadioButtonAPV  m_radioByAction    = new JRadioButtonAPV();
    private final JTextFieldAPV    m_fldActionName    = new JTextFieldAPV();
    private final JTextFieldAPV    m_fldActionGroup   = new JTextFieldAPV();
    private final JTextFieldAPV    m_fldInstance      = new JTextFieldAPV();
    private final JTextFieldAPV    m_fldFullName      = new JTextFieldAPV();
    private final JTextFieldAPV    m_fldReason        = new JTextFieldAPV();
    private final JTextFieldAPV    m_fldType          = new JTextFieldAPV();
    private final JTextFieldAPV    m_fldLoginName     = new JTextFieldAPV();
    private final JTextFieldAPV    m_fieldHost        = new JTextFieldAPV();
    private final JTextFieldAPV    m_fieldDetails     = new JTextFieldAPV();
    /**
     * The pattern is both the parser for the two date fields and the hint shown beside them. m_df,
     * built from it, is shared by both fields and by the error message in ok_actionPerformed.
     * SimpleDateFormat is lenient by default, so a day past month end such as 02/30 rolls into the
     * next month instead of failing.
     */
    private final String            m_dateFormat       = "MM/dd/yyyy";
    private final SimpleDateFormat m_df               = new SimpleDateFormat(m_dateFormat);

    // Blank text clears the date instead of failing to parse.
    private final JFormattedTextField m_fieldFromDate     = new JFormattedTextField(m_df){
        @Override
        public void commitEdit() throws ParseException {
            // Trimming means spaces alone also count as blank, and a null value is what
            // getQueryObject and ok_actionPerformed read as no bound. Any other text goes to the
            // default commit, which parses with m_df and throws ParseException when it can't.
            String text = getText();
            if (text.trim().length() == 0) {
                setValue(null);
            } else super.commitEdit();
        }
    };
    private final JFormattedTextField m_fieldToDate       = new JFormattedTextField(m_df){
        @Override
        public void commitEdit() throws ParseException {
            String text = getText();
            if (text.trim().length() == 0) {
                setValue(null);
            } else super.commitEdit();
        }
    };

    /**
     * Starts unselected; while it is unselected, m_chkAllElements is disabled and kept clear.
     */
    private final JCheckBoxAPV     m_chkByTransaction= new JCheckBoxAPV();

    /**
     * Only usable while By Transaction is checked; chkByTransaction_actionPerformed keeps the two
     * in step.
     */
    private final JCheckBoxAPV     m_chkAllElements  = new JCheckBoxAPV();

    private final JButtonAPV       m_ok              = new JButtonAPV();
    private final JButtonAPV       m_cancel          = new JButtonAPV();
    private final JPanel          m_jPanel1         = new JPanel();
    private final BorderLayout    borderLayout1     = new BorderLayout();
    private final JPanel          m_jPanel2         = new JPanel();
    private final GridBagLayout   gridBagLayout1    = new GridBagLayout();
    private TitledBorder         titledBorder1;
    private final JPanel          m_panelForButtons = new JPanel();
    private final JPanel          m_panelQuery      = new JPanel();
    private final GridBagLayout   gridBagLayout3    = new GridBagLayout();
    private final GridBagLayout   gridBagLayout2    = new GridBagLayout();
    private final JPanel          m_panelDateRange  = new JPanel();
    private TitledBorder         titledBorder2;
    private final JPanel          m_panelOrganize   = new JPanel();
    private final GridBagLayout   gridBagLayout4    = new GridBagLayout();
    private TitledBorder         titledBorder3;
    private final JLabel          jLabel1           = new JLabel();
    /**
     * Stays false until ok_actionPerformed passes every check; Cancel or closing the window leaves
     * it false.
     */
    private       boolean          m_success         = false;
    /**
     * Copied from the manager in initDialog and put into every QueryObject that getQueryObject
     * builds.
     */
    private       String           m_appName;
    private final JLabel          m_labelQueryName       = new JLabel();
    private final JLabel          m_labelOldValue        = new JLabel();
    private final JLabel          m_labelNewValue        = new JLabel();
    private final JLabel          m_labelActionName      = new JLabel();
    private final JLabel          m_labelActionGroup     = new JLabel();
    private final JLabel          m_labelInstance        = new JLabel();
    private final JLabel          m_labelType            = new JLabel();
    private final JLabel          m_labelFullName        = new JLabel();
    private final JLabel          m_labelLoginName       = new JLabel();
    private final JLabel          m_labelHost            = new JLabel();
    private final JLabel          m_labelReason          = new JLabel();
    private final JLabel          m_labelDetails         = new JLabel();
    private final JLabel          m_labelFrom            = new JLabel("From");
    private final JLabel          m_labelTo              = new JLabel();
    private final JLabel          m_labelSpacer1         = new JLabel();
    private final JLabel          m_labelSpacer2         = new JLabel();
    private final JLabel          m_labelDateFormat1     = new JLabel("("+m_dateFormat+")");
    private final JLabel          m_labelDateFormat2     = new JLabel("("+m_dateFormat+")");

 TitledBorder titledBorder4;
TitledBorder titledBorder5;
    /**
     * Background colors applied by setEnabledStates: disabled fields take the look-and-feel's
     * button background, and enabled ones take the background a fresh text field had when this
     * instance was built. Field initializers run in declaration order, so m_fldQueryName already
     * exists when m_enabledbg reads it.
     */
    Color                        m_disabledbg      = (Color)UIManager.getDefaults().get("Button.background");
    Color                        m_enabledbg       = m_fldQueryName.getBackground();

    private QueryManager     m_queryMgr;
    /**
     * Null for a new query; initQueryObject sets it when editing, and ok_actionPerformed hands it
     * to isThisNameADuplicate along with the name.
     */
    private QueryObject      m_qo;
 /**
  * The cast picks the Frame overload, because a bare null would match both the Frame and the
  * Dialog constructors and not compile. The result is a Create Query dialog with no owner.
  */
 QueryDialog(QueryManager mgr)
    {
        this((Frame)null, mgr);
}
/**
 * Create-mode constructor for a dialog owner. The title starts as Create Query, and
 * initQueryObject replaces it when editing.
 */
QueryDialog(Dialog dlg, QueryManager mgr)
    {
        super(dlg, "Create Query", true);
        initDialog(dlg, mgr);
    }

    QueryDialog(Frame parent, QueryManager mgr)
    {
        super(parent, "Create Query", true);
        initDialog(parent, mgr);
    }

    /**
     * Edit constructor: this(dlg, mgr) finishes building the dialog and selects By Instance first,
     * then initQueryObject overwrites the controls, so loaded values win over the defaults.
     */
    QueryDialog(Dialog dlg, QueryManager mgr, QueryObject qo)
    {
        this(dlg, mgr);
        initQueryObject(qo);
    }

    QueryDialog(Frame frame, QueryManager mgr, QueryObject qo)
    {
        this(frame, mgr);
        initQueryObject(qo);
    }

    /**
     * Loads a stored query into the form by clicking controls rather than setting their selection
     * directly, so the same listeners run as for a user click and the enabled states stay
     * consistent. A value of another type than its key expects throws ClassCastException at the
     * cast.
     */
    private void initQueryObject(QueryObject qo)
    {
        m_qo = qo;
        setTitle("Edit Query");
        m_fldQueryName.setText(qo.getQueryName());

        Boolean byInstance = (Boolean)qo.getKeyValuePairs().get(QueryDialog.BY_INSTANCE_KEY);
        // Without this key, the By Instance default set in initDialog stays.
        if (byInstance != null)
        {
            // doClick fires the radio listener, which calls setEnabledStates; a false value, for
            // example, enables the action fields and disables the old and new value fields.
            if (byInstance.booleanValue()) m_radioByInstance.doClick();
            else m_radioByAction.doClick();
        }

        // Dates are set only when present, so an absent bound leaves the field blank and its value
        // null.
        Date date = (Date)qo.getKeyValuePairs().get(QueryDialog.DATE_TO_KEY);
        if (date != null)
            m_fieldToDate.setValue(date);

        date = (Date)qo.getKeyValuePairs().get(QueryDialog.DATE_FROM_KEY);
        if (date != null)
            m_fieldFromDate.setValue(date);

        // The text fields are set unconditionally; a key missing from the map passes null to
        // setText.
        m_fldReason.setText((String)qo.getKeyValuePairs().get(QueryDialog.REASON_TEXT_KEY));
        m_fldInstance.setText((String)qo.getKeyValuePairs().get(QueryDialog.INSTANCE_KEY));
        m_fldType.setText((String)qo.getKeyValuePairs().get(QueryDialog.TYPE_KEY));

        m_fldOldValue.setText((String)qo.getKeyValuePairs().get(QueryDialog.OLD_VALUE_KEY));
        m_fldNewValue.setText((String)qo.getKeyValuePairs().get(QueryDialog.NEW_VALUE_KEY));

        m_fldActionName.setText((String)qo.getKeyValuePairs().get(QueryDialog.ACTION_NAME_KEY));
        m_fldActionGroup.setText((String)qo.getKeyValuePairs().get(QueryDialog.ACTION_GROUP_KEY));
        m_fldFullName.setText((String)qo.getKeyValuePairs().get(QueryDialog.FULL_NAME_KEY));
        m_fldLoginName.setText((String)qo.getKeyValuePairs().get(QueryDialog.LOGIN_NAME_KEY));
        m_fieldHost.setText((String)qo.getKeyValuePairs().get(QueryDialog.HOST_KEY));
        m_fieldDetails.setText((String)qo.getKeyValuePairs().get(QueryDialog.DETAILS_KEY));

        // doClick toggles, and the box starts unselected, so one click selects it and fires
        // chkByTransaction_actionPerformed, which enables All Elements. This must run before the
        // All Elements step below.
        Boolean byTransaction = (Boolean)qo.getKeyValuePairs().get(QueryDialog.BY_TRANSACTION_KEY);
        if (byTransaction != null && byTransaction.booleanValue())
            m_chkByTransaction.doClick();

        // If By Transaction was not set, m_chkAllElements is still disabled here, and Swing's
        // default button model ignores presses on a disabled button, so the click leaves it
        // unselected.
        Boolean isAllElements = (Boolean)qo.getKeyValuePairs().get(QueryDialog.ALL_ELEMENTS_KEY);
        if (isAllElements != null && isAllElements.booleanValue())
            m_chkAllElements.doClick();
    }

    /**
     * Shared tail of the two base constructors. The manager must be non-null, since getAppName is
     * called on it before anything else.
     */
    private void initDialog(Window parent, QueryManager mgr)
    {
        m_appName = mgr.getAppName();
        m_queryMgr = mgr;

        // A failure in jbInit is printed, and construction goes on with whatever layout was built
        // up to that point.
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // The checkbox is always unselected at this point, so All Elements starts disabled, which
        // matches the rule chkByTransaction_actionPerformed keeps later.
        if (!m_chkByTransaction.isSelected())
        {
            m_chkAllElements.setEnabled(false);
        }
        // The group makes the two radio buttons exclusive. Clicking By Instance selects it and
        // runs setEnabledStates(true), so the action fields start disabled.
        ButtonGroup bg = new ButtonGroup();
        bg.add(m_radioByInstance);
        bg.add(m_radioByAction);
        m_radioByInstance.doClick();

        // pack sizes the dialog from preferred sizes after the last layout change; with a null
        // parent, setLocationRelativeTo centers it on screen.
        pack();
        setLocationRelativeTo(parent);
    }

    /**
     * Sets help text, mnemonics and labels, wires the listeners, and places every control with
     * GridBagLayout. setLabelFor lets each label's mnemonic move focus to its field, for example
     * Alt+N for the query name.
     */
    private void jbInit() throws Exception
    {
        m_fldQueryName.setHelp("This is the unique name of this query");
        m_radioByInstance.setHelp("Look for audit records by attribute");
        m_fldOldValue.setHelp("The old value to look for in attribute audit records");
        m_fldNewValue.setHelp("The new value to look for in attribute audit records");
        m_radioByAction.setHelp("Look for audit records by attribute");
        m_fldActionName.setHelp("The action name to look for in action audit records");
        m_fldActionGroup.setHelp("The action group name to look for in action audit records");
        m_fldInstance.setHelp("The instance name to look for in all audit records");
        m_fldFullName.setHelp("The full name to look for in all audit records");
        m_fldReason.setHelp("The reason for change to look for in all audit records");
        m_fldType.setHelp("The type to look for in all audit records");
        m_fldLoginName.setHelp("The login name to look for in all audit records");
        m_fieldHost.setHelp("The host name to look for in all audit records");
        m_fieldDetails.setHelp("The supplemental details to look for in all audit records");
        m_chkByTransaction.setHelp("When checked, all types and instances are organized by transction");
        m_chkAllElements.setHelp("Include all audit records associated with each transaction");
        m_ok.setHelp("Save changes to query and close dialog");
        m_cancel.setHelp("Disregard changes to query and close dialog");
 titledBorder4 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"Actions");
titledBorder5 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"Instance");
        // Only By Transaction is wired this early; the Cancel, OK and radio listeners are added
        // further down.
        m_chkByTransaction.addActionListener(new java.awt.event.ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        chkByTransaction_actionPerformed(e);
                    }
                });

        m_labelQueryName.setDisplayedMnemonic('N');
        m_radioByInstance.setMnemonic('I');
        m_labelOldValue.setDisplayedMnemonic('V');
        m_labelNewValue.setDisplayedMnemonic('W');
        m_radioByAction.setMnemonic('A');
        m_labelActionName.setDisplayedMnemonic('C');
        m_labelActionGroup.setDisplayedMnemonic('T');
        m_labelInstance.setDisplayedMnemonic('S');
        m_labelType.setDisplayedMnemonic('Y');
        m_labelFullName.setDisplayedMnemonic('F');
        m_labelLoginName.setDisplayedMnemonic('L');
        m_labelHost.setDisplayedMnemonic('H');
        m_labelReason.setDisplayedMnemonic('E');
        m_labelDetails.setDisplayedMnemonic('D');
        m_labelFrom.setDisplayedMnemonic('R');
        m_labelTo.setDisplayedMnemonic('O');
        m_chkByTransaction.setMnemonic('B');
        m_chkAllElements.setMnemonic('M');
        m_labelQueryName.setText("Query Name");
        m_labelQueryName.setLabelFor(m_fldQueryName);

        m_labelOldValue.setText("Old Value");
        m_labelOldValue.setLabelFor(m_fldOldValue);
        m_labelNewValue.setText("New Value");
        m_labelNewValue.setLabelFor(m_fldNewValue);

        m_labelActionName.setText("Action");
        m_labelActionName.setLabelFor(m_fldActionName);
        m_labelActionGroup.setText("Action Group");
        m_labelActionGroup.setLabelFor(m_fldActionGroup);

        m_labelInstance.setText("Instance");
        m_labelInstance.setLabelFor(m_fldInstance);
        m_labelType.setText("Type");
        m_labelType.setLabelFor(m_fldType);

        m_labelFullName.setText("Full Name");
        m_labelFullName.setLabelFor(m_fldFullName);
        m_labelLoginName.setText("Login Name");
        m_labelLoginName.setLabelFor(m_fldLoginName);
        m_labelHost.setText("Host");
        m_labelHost.setLabelFor(m_fieldHost);
        m_labelReason.setText("Reason");
        m_labelReason.setLabelFor(m_fldReason);
        m_labelDetails.setLabelFor(m_fieldDetails);
        m_labelDetails.setText("Details");
        m_labelFrom.setText("From");
        m_labelFrom.setLabelFor(m_fieldFromDate);
        m_labelTo.setLabelFor(m_fieldToDate);
        m_labelTo.setText("To");
        // Clicking Cancel then skips any input verifier on the focused field, so the dialog can
        // close even while a field holds invalid input.
        m_cancel.setVerifyInputWhenFocusTarget(false);
        m_fldInstance.setText("");
        m_fldActionGroup.setText("");
        m_fldActionName.setText("");
        titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"Date Range");
        titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"Query");
        titledBorder3 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"Organize Results");
        m_jPanel1.setLayout(borderLayout1);
        m_jPanel2.setLayout(gridBagLayout1);
        m_cancel.setText("Cancel");
        m_cancel.addActionListener(new java.awt.event.ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        cancel_actionPerformed(e);
                    }
                });
        m_ok.setText("  OK  ");
        m_ok.addActionListener(new java.awt.event.ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        ok_actionPerformed(e);
                    }
                });
        m_panelQuery.setLayout(gridBagLayout3);
        m_fldType.setText("");
        m_fldFullName.setText("");
        m_panelDateRange.setLayout(gridBagLayout2);
        m_panelDateRange.setBorder(titledBorder1);
        m_fieldToDate.setText("");
        m_fieldFromDate.setText("");
        // A fixed minimum and preferred size of 104 by 21 pixels keeps these fields from shrinking
        // when their text is empty, notably the date fields, which use fill NONE.
        m_fldOldValue.setMinimumSize(new Dimension(104, 21));
        m_fldOldValue.setPreferredSize(new Dimension(104, 21));
        m_fldOldValue.setText("");
        m_fldNewValue.setMinimumSize(new Dimension(104, 21));
        m_fldNewValue.setPreferredSize(new Dimension(104, 21));
        m_fieldToDate.setMinimumSize(new Dimension(104, 21));
        m_fieldToDate.setPreferredSize(new Dimension(104, 21));
        m_fieldFromDate.setMinimumSize(new Dimension(104, 21));
        m_fieldFromDate.setPreferredSize(new Dimension(104, 21));
        m_fldNewValue.setText("");
        m_fldReason.setText("");
        m_fldQueryName.setText("");
        m_panelQuery.setBorder(titledBorder2);
        m_panelOrganize.setLayout(gridBagLayout4);
        m_panelOrganize.setBorder(titledBorder3);
        m_chkByTransaction.setText("By Transaction");
        m_chkAllElements.setText("Include all elements of transaction");
        jLabel1.setText("        ");
        m_radioByInstance.setText("By Instance");
        m_radioByInstance.addActionListener(new java.awt.event.ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        radioByInstance_actionPerformed(e);
                    }
                });
        m_radioByAction.setText("By Action");
        m_radioByAction.addActionListener(new java.awt.event.ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        radioByAction_actionPerformed(e);
                    }
                });
        m_labelSpacer1.setText("        ");
        m_labelSpacer2.setText(" ");
        m_fieldDetails.setText("");
        m_fieldHost.setText("");
        // m_jPanel2 holds the query name on row 0 and the Query panel on row 1, spanning two
        // columns.
        m_jPanel1.add(m_jPanel2, BorderLayout.CENTER);
        m_jPanel2.add(m_panelQuery, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0
                                                 ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));
        // Query panel rows: 0 By Instance, 1 old and new value, 2 By Action, 3 action name and
        // group, 4 blank spacer, 5 instance and type, 6 full and login name, 7 host, 8 reason and
        // details, 9 date range, 10 organize. Mode-specific labels sit in columns 1 and 3, so they
        // are indented under their radio button, while shared labels span columns 0 and 1.
        m_panelQuery.add(m_panelDateRange, new GridBagConstraints(0, 9, 5, 1, 0.0, 0.0
                                                 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
        // Date range: From on row 0 and To on row 1, each with the format hint in column 2. The To
        // field's weightx of 1.0 gives column 1 the panel's extra width.
        m_panelDateRange.add(m_labelFrom, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                 ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        m_panelDateRange.add(m_fieldFromDate, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                                 ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        m_panelDateRange.add(m_labelTo, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                 ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        m_panelDateRange.add(m_fieldToDate, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                                                 ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        m_panelDateRange.add(m_labelDateFormat1, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                                 ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
        m_panelDateRange.add(m_labelDateFormat2, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                                                 ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        m_panelQuery.add(m_panelOrganize, new GridBagConstraints(0, 10, 5, 1, 0.0, 0.0
                                                 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
        // By Transaction spans columns 0 and 1 on row 1. All Elements sits in column 1 on row 2,
        // with the blank jLabel1 in column 0, so it appears indented beneath it.
        m_panelOrganize.add(m_chkByTransaction, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
                                                 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        m_panelOrganize.add(m_chkAllElements, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                                                 ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        m_panelOrganize.add(jLabel1, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                                 ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        m_jPanel2.add(m_labelQueryName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        m_panelForButtons.add(m_ok, null);
        m_panelForButtons.add(m_cancel, null);
        m_jPanel2.add(m_fldQueryName, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                                 ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
        m_panelQuery.add(m_labelType, new GridBagConstraints(3, 5, 1, 1, 0.0, 0.0
                                                 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        m_panelQuery.add(m_labelActionName, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
                                                 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        // Every text field in the Query panel has weightx 0.5, so columns 2 and 4 share extra
        // width evenly when the dialog grows.
        m_panelQuery.add(m_fldActionName, new GridBagConstraints(2, 3, 1, 1, 0.5, 0.0
                                                 ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
        m_panelQuery.add(m_fldType, new GridBagConstraints(4, 5, 1, 1, 0.5, 0.0
                                                 ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
        m_panelQuery.add(m_labelOldValue, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                                                 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        m_panelQuery.add(m_fldOldValue, new GridBagConstraints(2, 1, 1, 1, 0.5, 0.0
                                                 ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
        m_panelQuery.add(m_fldNewValue, new GridBagConstraints(4, 1, 1, 1, 0.5, 0.0
                                                 ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
        m_panelQuery.add(m_labelNewValue, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
                                                 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        m_panelQuery.add(m_fldInstance, new GridBagConstraints(2, 5, 1, 1, 0.5, 0.0
                                                 ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
        m_panelQuery.add(m_labelInstance, new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0
                                                 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        // A blank label in column 0 gives that column width, which indents the column-1 labels.
        m_panelQuery.add(m_labelSpacer1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                 ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        m_panelQuery.add(m_labelActionGroup, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0
                                                 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        m_panelQuery.add(m_fldActionGroup, new GridBagConstraints(4, 3, 1, 1, 0.5, 0.0
                                                 ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
        m_panelQuery.add(m_radioByInstance, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
                                                 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        m_panelQuery.add(m_radioByAction, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
                                                 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        m_panelQuery.add(m_fldReason, new GridBagConstraints(2, 8, 1, 1, 0.5, 0.0
                                                 ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
        m_panelQuery.add(m_labelReason, new GridBagConstraints(0, 8, 2, 1, 0.0, 0.0
                                                 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        m_panelQuery.add(m_labelLoginName, new GridBagConstraints(3, 6, 1, 1, 0.0, 0.0
                                                 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        // Login Name spans columns 4 and 5, the only field that reaches column 5.
        m_panelQuery.add(m_fldLoginName, new GridBagConstraints(4, 6, 2, 1, 0.5, 0.0
                                                 ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
        m_panelQuery.add(m_fldFullName, new GridBagConstraints(2, 6, 1, 1, 0.5, 0.0
                                                 ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
        m_panelQuery.add(m_labelSpacer2, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0
                                                 ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        m_panelQuery.add(m_labelFullName, new GridBagConstraints(0, 6, 2, 1, 0.0, 0.0
                                                 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        m_panelQuery.add(m_labelDetails, new GridBagConstraints(3, 8, 1, 1, 0.0, 0.0
                                                 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        m_panelQuery.add(m_fieldDetails, new GridBagConstraints(4, 8, 1, 1, 0.5, 0.0
                                                 ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
        m_panelQuery.add(m_labelHost, new GridBagConstraints(3, 7, 1, 1, 0.0, 0.0
                                                 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        m_panelQuery.add(m_fieldHost, new GridBagConstraints(4, 7, 1, 1, 0.5, 0.0
                                                 ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
        // m_jPanel1 goes NORTH, so it keeps its preferred height; the OK and Cancel buttons go
        // SOUTH in a panel with the default FlowLayout.
        JPanelAPV contentPane = new JPanelAPV();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(m_jPanel1, BorderLayout.NORTH);
        contentPane.add(m_panelForButtons, BorderLayout.SOUTH);
        setContentPane(contentPane);
    }
    /**
     * Checks run in order: non-blank name, date order, then name uniqueness. The first failure
     * shows an error and returns with the dialog still open and m_success false.
     */
    private void ok_actionPerformed(ActionEvent e)
    {
        String trimmedQueryName = m_fldQueryName.getText().trim();
        // The name is trimmed for checking, so a name made only of spaces is rejected.
        if (trimmedQueryName.length() < 1)
        {
            JOptionPane.showMessageDialog(this,
                                          "This query must have a name.  Specify a name of this query and try again.",
                                          "Query Name Error",
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }
        Date toDate   = (Date)m_fieldToDate.getValue();
        Date fromDate = (Date)m_fieldFromDate.getValue();

        // Dates are compared only when both bounds are set, and equal dates pass because after is
        // strict: From 03/05 with To 03/04 fails, while From and To both 03/04 passes.
        if (toDate != null && fromDate != null)
        {
            if (fromDate.after(toDate))
            {
                JOptionPane.showMessageDialog(this,
                                              "The From date "+m_df.format(fromDate)+" is later than the TO date "+m_df.format(toDate)+".  Adjuest the date(s) and try again.",
                                              "Query Date Error",
                                              JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

        // m_qo is null when creating and is the edited object when editing; the manager is given
        // the trimmed name.
        if (m_queryMgr.isThisNameADuplicate(trimmedQueryName, m_qo))
        {
            JOptionPane.showMessageDialog(this,
                                          "The query name '"+trimmedQueryName+"' is a duplicate.  Make the name of this query unique and try again.",
                                          "Query Name Error",
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The flag is set before dispose, and the controls keep their state after dispose, so
        // getQueryObject can still read them.
        m_success=true;
        dispose();
    }

    private void cancel_actionPerformed(ActionEvent e)
    {
        dispose();
    }

    /**
     * Runs on every By Transaction click, including the doClick in initQueryObject. Clearing All
     * Elements on uncheck means these controls never yield ALL_ELEMENTS_KEY true with
     * BY_TRANSACTION_KEY false.
     */
    private void chkByTransaction_actionPerformed(ActionEvent e)
    {
        m_chkAllElements.setEnabled(m_chkByTransaction.isSelected());
        if (!m_chkByTransaction.isSelected())
            m_chkAllElements.setSelected(false);
    }

    /**
     * True only after OK passed validation; callers check it before asking for getQueryObject.
     */
    final boolean isSuccess()
    {
        return m_success;
    }

    /**
     * Builds a new QueryObject from the current controls on each call. The mode and organize flags
     * are always stored; text is stored only when non-empty and dates only when set. Text is not
     * trimmed, so spaces alone count as a value. For example, By Action with Action set to Save
     * and Old Value still holding x stores BY_INSTANCE_KEY false and ACTION_NAME_KEY Save, but no
     * old value.
     */
    final QueryObject getQueryObject()
    {
        Hashtable map = new Hashtable();
        map.put(BY_INSTANCE_KEY, new Boolean(m_radioByInstance.isSelected()));

        // Only the active mode's pair is read, so text left in the disabled pair is dropped.
        if (m_radioByInstance.isSelected())
        {
            if (m_fldOldValue.getText().length() > 0)
                map.put(OLD_VALUE_KEY,   m_fldOldValue.getText());
            if (m_fldNewValue.getText().length() > 0)
                map.put(NEW_VALUE_KEY,   m_fldNewValue.getText());
        }
        else
        {
            if (m_fldActionName.getText().length() > 0)
                map.put(ACTION_NAME_KEY,    m_fldActionName.getText());
            if (m_fldActionGroup.getText().length() > 0)
                map.put(ACTION_GROUP_KEY,   m_fldActionGroup.getText());
        }
        if (m_fldInstance.getText().length() > 0)
            map.put(INSTANCE_KEY,    m_fldInstance.getText());
        if (m_fldType.getText().length() > 0)
            map.put(TYPE_KEY,        m_fldType.getText());
        if (m_fldFullName.getText().length() > 0)
            map.put(FULL_NAME_KEY,   m_fldFullName.getText());
        if (m_fldLoginName.getText().length() > 0)
            map.put(LOGIN_NAME_KEY,  m_fldLoginName.getText());

        // A null value means the field was blank or never set, since commitEdit maps blank text to
        // null.
        Date toDate   = (Date)m_fieldToDate.getValue();
        if (toDate != null)
            map.put(DATE_TO_KEY, toDate);
        Date fromDate = (Date)m_fieldFromDate.getValue();
        if (fromDate != null)
            map.put(DATE_FROM_KEY, fromDate);
        if (m_fldReason.getText().length() > 0)
            map.put(REASON_TEXT_KEY, m_fldReason.getText());

        map.put(BY_TRANSACTION_KEY, new Boolean(m_chkByTransaction.isSelected()));
        map.put(ALL_ELEMENTS_KEY,   new Boolean(m_chkAllElements.isSelected()));
        if (m_fieldHost.getText().length() > 0)
            map.put(HOST_KEY, m_fieldHost.getText());
        if (m_fieldDetails.getText().length() > 0)
            map.put(DETAILS_KEY, m_fieldDetails.getText());


        // The name is passed as typed, not in the trimmed form checked in ok_actionPerformed.
        return new QueryObject(m_appName, m_fldQueryName.getText(), map);
    }

    /**
     * Fired by the radio listener, including the doClick calls in initDialog and initQueryObject.
     */
    void radioByInstance_actionPerformed(ActionEvent e)
    {
        setEnabledStates(true);
    }

    void radioByAction_actionPerformed(ActionEvent e)
    {
        setEnabledStates(false);
    }

    /**
     * Enables the old and new value pair for By Instance and the action name and group pair for By
     * Action, disabling the other pair. Each background is set from isEnabled right after
     * setEnabled, so a field's color always matches its state.
     */
    private void setEnabledStates(boolean byInstance)
    {
        m_labelActionName.setEnabled(!byInstance);
        m_fldActionName.setEnabled(!byInstance);
        m_fldActionName.setBackground(m_fldActionName.isEnabled()?m_enabledbg:m_disabledbg);

        m_labelActionGroup.setEnabled(!byInstance);
        m_fldActionGroup.setEnabled(!byInstance);
        m_fldActionGroup.setBackground(m_fldActionGroup.isEnabled()?m_enabledbg:m_disabledbg);

        m_labelOldValue.setEnabled(byInstance);
        m_fldOldValue.setEnabled(byInstance);
        m_fldOldValue.setBackground(m_fldOldValue.isEnabled()?m_enabledbg:m_disabledbg);

        m_labelNewValue.setEnabled(byInstance);
        m_fldNewValue.setEnabled(byInstance);
        m_fldNewValue.setBackground(m_fldNewValue.isEnabled()?m_enabledbg:m_disabledbg);
    }

}
