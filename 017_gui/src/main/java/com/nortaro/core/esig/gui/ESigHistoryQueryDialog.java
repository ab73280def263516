/*
 * Runs a modal dialog for creating or editing an e-signature history query made of text criteria,
 * an action group and action pair, and a from/to event date range. Every constructor ends in
 * initDialog, which stores the manager and the existing query, builds the layout through jbInit,
 * and then, for an edit, fills the widgets from the query's key-value table. The action combo is
 * refilled each time the action group combo changes, so its contents always follow the current
 * group. OK checks the name, the date order and name uniqueness before setting the success flag.
 * getQueryObject rebuilds a query from the widgets, using the same keys that initFields reads.
 */
package com.nortaro.core.esig.gui;

import com.nortaro.core.apv.ApvSelectionObject;
import com.nortaro.core.apv.gui.JButtonAPV;
import com.nortaro.core.apv.gui.JComboBoxAPV;
import com.nortaro.core.apv.gui.JPanelAPV;
import com.nortaro.core.apv.gui.JTextFieldAPV;
import com.nortaro.core.coregui.QueryManager.QueryManager;
import com.nortaro.core.coregui.QueryManager.QueryObject;
import com.nortaro.core.security.fac.ActionGroup;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.border.TitledBorder;

class ESigHistoryQueryDialog extends JDialog
{
    /**
     * Display text of the entry at index 0 in both combos. getQueryObject and actionGroupSelected
     * compare display strings against it, so a selection whose text equals this value is treated
     * as no selection.
     */
    static final String NO_SELECTION_STRING = "<No Selection>";

    /**
     * Keys of the query's key-value table. getQueryObject writes them and initFields reads them,
     * so both must use the same keys. Values are Strings, except the two date keys, which hold
     * Date objects.
     */
    static final String OBJECT_NAME_KEY = "ObjectName";
    static final String OBJECT_TYPE_KEY = "ObjectType";
    static final String ACTION_GROUP_KEY = "ActionGroup";
    static final String ACTION_KEY = "Action";
    static final String USER_ID_KEY = "UserID";
    static final String FULL_NAME_KEY = "FullName";
    static final String DATE_FROM_KEY = "DateFrom";
    static final String DATE_TO_KEY = "DateTo";

    private static final String CREATE_QUERY_TITLE = "Create Query";
    private static final String EDIT_QUERY_TITLE = "Edit Query";

    /**
     * Only feeds the hint label. Parsing uses m_dateFormat, so the two patterns must be changed
     * together.
     */
    private static final String DATE_FORMAT = "MM/dd/yyyy";

    private JPanelAPV mParentPanel = new JPanelAPV();
    private JTextFieldAPV mQueryNameText = new JTextFieldAPV();
    private JTextFieldAPV mUserIDText = new JTextFieldAPV();
    private JTextFieldAPV mFullNameText = new JTextFieldAPV();
    private JTextFieldAPV mObjectNameText = new JTextFieldAPV();
    private JTextFieldAPV mObjectTypeText = new JTextFieldAPV();
    private JComboBoxAPV mActionGroupCombo = new JComboBoxAPV();
    private JComboBoxAPV mActionCombo = new JComboBoxAPV();

    private final String m_dateFormat = "MM/dd/yyyy";

    /**
     * One formatter serves both date fields, for parsing typed text and showing values, and also
     * formats the dates in the date-order error message.
     */
    final SimpleDateFormat m_df = new SimpleDateFormat(m_dateFormat);

    /**
     * Blank or whitespace-only text commits null instead of reaching the formatter, which would
     * throw ParseException on an empty string. A cleared field therefore means no lower bound, and
     * getQueryObject leaves out the DateFrom key. Any other text is parsed by m_df, and text that
     * does not parse still throws.
     */
    private final JFormattedTextField m_fieldFromDate =
            new JFormattedTextField(m_df)
            {
                public void commitEdit() throws ParseException
                {
                    final String text = getText();

                    if (text.trim().length() == 0)
                    {
                        setValue(null);
                    }
                    else
                    {
                        super.commitEdit();
                    }
                }
            };
    /**
     * Same blank-to-null commit rule as the From field, so a cleared To field means no upper
     * bound.
     */
    private final JFormattedTextField m_fieldToDate =
            new JFormattedTextField(m_df)
            {
                public void commitEdit() throws ParseException
                {
                    final String text = getText();

                    if (text.trim().length() == 0)
                    {
                        setValue(null);
                    }
                    else
                    {
                        super.commitEdit();
                    }
                }
            };

    private JPanelAPV mQueryNamePanel = new JPanelAPV();
    private JLabel mQueryNameLabel = new JLabel();
    private JPanelAPV mCriteriaPanel = new JPanelAPV();
    private JPanelAPV mQueryPanel = new JPanelAPV();
    private JLabel mObjectNameLabel = new JLabel();
    private JLabel mObjectTypeLabel = new JLabel();
    private JLabel mActionGroupLabel = new JLabel();
    private JLabel mActionLabel = new JLabel();
    private JLabel mUserIDLabel = new JLabel();
    private JLabel mFullNameLabel = new JLabel();
    private JPanelAPV mDateRangePanel = new JPanelAPV();
    private JLabel mDateFromLabel = new JLabel();
    private JLabel mDateToLabel = new JLabel();
    private JLabel mDateFormatFromLabel = new JLabel("Date Format: " + DATE_FORMAT);
    private JLabel mDateFormatToLabel = new JLabel();
    private JPanelAPV mButtonsPanel = new JPanelAPV();
    private JButtonAPV mOKButton = new JButtonAPV();
    private JButtonAPV mCancelButton = new JButtonAPV();

    private String mAppName;
    private Collection mActionGroups;
    /**
     * Stays false unless okActionPerformed gets through all of its checks. Cancel and closing the
     * window leave it false.
     */
    private boolean mSuccess = false;
    /**
     * The query being edited, or null when creating one. Besides choosing the edit path, it is
     * passed unchanged to the manager's duplicate-name check.
     */
    private QueryObject m_qo;
    private QueryManager m_queryMgr;

    /**
     * Casting null to Dialog picks the Dialog overload, so this dialog has no owner window.
     */
    ESigHistoryQueryDialog(QueryManager mgr,
                           Collection actionGroups)
    {
        this((Dialog) null, mgr, actionGroups, null);
    }

    ESigHistoryQueryDialog(Dialog dlg,
                           QueryManager mgr,
                           Collection actionGroups)
    {
        this(dlg, mgr, actionGroups, null);
    }

    /**
     * The title starts as the create title and is replaced in initDialog only when qo is non-null.
     */
    ESigHistoryQueryDialog(Dialog dlg,
                           QueryManager mgr,
                           Collection actionGroups,
                           QueryObject qo)
    {
        super(dlg, CREATE_QUERY_TITLE, true);
        initDialog(dlg, mgr, actionGroups, qo);
    }

    ESigHistoryQueryDialog(Frame frame,
                           QueryManager mgr,
                           Collection actionGroups)
    {
        this(frame, mgr, actionGroups, null);
    }

    /**
     * Frame-owned version of the four-argument constructor, with the same initDialog path.
     */
    ESigHistoryQueryDialog(Frame frame,
                           QueryManager mgr,
                           Collection actionGroups,
                           QueryObject qo)
    {
        super(frame, CREATE_QUERY_TITLE, true);

        initDialog(frame, mgr, actionGroups, qo);
    }

    /**
     * The steps must run in this order. The action groups must be stored before jbInit, because
     * its postInit iterates them, and a null collection would fail there. initFields must come
     * after jbInit, because selectComboItem can only match items postInit has already added. pack
     * runs last so the layout is sized with the filled-in values. A null parent centres the dialog
     * on the screen.
     */
    private void initDialog(Window parent,
                            QueryManager mgr,
                            Collection actionGroups,
                            QueryObject qo)
    {
        this.setContentPane(mParentPanel);
        mAppName = mgr.getAppName();
        m_queryMgr = mgr;
        m_qo = qo;
        mActionGroups = actionGroups;
        jbInit();

        if (qo != null)
        {
            setTitle(EDIT_QUERY_TITLE);
            initFields(qo);
        }

        pack();
        setLocationRelativeTo(parent);
    }

    /**
     * Reports whether OK passed name, date-order and duplicate validation. It reads false after
     * Cancel or a window close.
     */
    boolean isSuccess()
    {
        return mSuccess;
    }

    /**
     * Builds a new QueryObject from the widgets' current state and never from m_qo. A text
     * criterion is left out only when its text is completely empty; whitespace-only text is kept.
     * For example, Object Name "Batch" and User ID "jdoe" with everything else blank give a
     * two-entry table with ObjectName and UserID. The query name is passed untrimmed, although
     * validation used the trimmed form.
     */
    QueryObject getQueryObject()
    {
        Hashtable table = new Hashtable();

        if (mObjectNameText.getText().length() > 0)
        {
            table.put(OBJECT_NAME_KEY, mObjectNameText.getText());
        }

        if (mObjectTypeText.getText().length() > 0)
        {
            table.put(OBJECT_TYPE_KEY, mObjectTypeText.getText());
        }

        // postInit always adds the sentinel, so a null selection only happens if the combo is
        // emptied.
        if (mActionGroupCombo.getSelectedItem() != null)
        {
            // The stored value is the display string, meaning the group name from
            // ComboBoxObject.toString, not the ActionGroup object. This is why initFields can
            // match it by name later.
            ApvSelectionObject aso = (ApvSelectionObject) mActionGroupCombo.getSelectedItem();
            ComboBoxObject obj = (ComboBoxObject) aso.getData();
            String selection = obj.toString();

            if (!selection.equals(NO_SELECTION_STRING))
            {
                table.put(ACTION_GROUP_KEY, selection);
            }
        }
        if (mActionCombo.getSelectedItem() != null)
        {
            ApvSelectionObject aso = (ApvSelectionObject) mActionCombo.getSelectedItem();
            String selection = ((ComboBoxObject) aso.getData()).toString();

            if (!selection.equals(NO_SELECTION_STRING))
            {
                table.put(ACTION_KEY, selection);
            }
        }

        if (mUserIDText.getText().length() > 0)
        {
            table.put(USER_ID_KEY, mUserIDText.getText());
        }

        if (mFullNameText.getText().length() > 0)
        {
            table.put(FULL_NAME_KEY, mFullNameText.getText());
        }

        // getValue returns the last committed value, which is null when the field was blanked, as
        // set by the commitEdit override.
        Date toDate = (Date)m_fieldToDate.getValue();
        if (toDate != null) table.put(DATE_TO_KEY, toDate);

        Date fromDate = (Date)m_fieldFromDate.getValue();
        if (fromDate != null) table.put(DATE_FROM_KEY, fromDate);

        return new QueryObject(mAppName, mQueryNameText.getText(), table);
    }

    /**
     * Sets help texts, mnemonics and label associations, then lays out three regions: name at the
     * top, criteria in the middle, buttons at the bottom. The criteria panel holds six label/input
     * rows (grid rows 0 to 5) above a two-row date panel. Each date row has a third column; the
     * From row shows the format hint, and the To row's label has no text. It ends by calling
     * postInit, so the combos are filled only after the layout exists.
     */
    private void jbInit()
    {
        // Set help texts.
        mQueryNameText.setHelp("This is the unique name of this query");
        mUserIDText.setHelp("The user's login name to look for in all ESig records");
        mFullNameText.setHelp("The user's full name to look for in all ESig records");
        mObjectNameText.setHelp("The object name to look for in all ESig records");
        mObjectTypeText.setHelp("The object type to look for in all ESig records");
        mActionGroupCombo.setHelp("The action group name to look for in all ESig records");
        mActionCombo.setHelp("The action name to look for in all ESig records");
        mOKButton.setHelp("Save changes to query and close dialog");
        mCancelButton.setHelp("Disregard changes to query and close dialog");

        mParentPanel.setLayout(new BorderLayout());
        mParentPanel.add(mQueryNamePanel, BorderLayout.NORTH);
        mParentPanel.add(mCriteriaPanel, BorderLayout.CENTER);
        mParentPanel.add(mButtonsPanel, BorderLayout.SOUTH);
        mQueryNameLabel.setText("Query Name");
        mQueryNameLabel.setDisplayedMnemonic('Q');
        mQueryNameLabel.setLabelFor(mQueryNameText);
        mObjectNameLabel.setText("Object Name");
        mObjectNameLabel.setDisplayedMnemonic('N');
        mObjectNameLabel.setLabelFor(mObjectNameText);
        mObjectTypeLabel.setText("Object Type");
        mObjectTypeLabel.setDisplayedMnemonic('T');
        mObjectTypeLabel.setLabelFor(mObjectTypeText);
        mUserIDLabel.setText("User ID");
        mUserIDLabel.setDisplayedMnemonic('U');
        mUserIDLabel.setLabelFor(mUserIDText);
        mFullNameLabel.setText("Full Name");
        mFullNameLabel.setDisplayedMnemonic('F');
        mFullNameLabel.setLabelFor(mFullNameText);
        mActionGroupLabel.setText("Action Group");
        mActionGroupLabel.setDisplayedMnemonic('G');
        mActionGroupLabel.setLabelFor(mActionGroupCombo);
        mActionLabel.setText("Action");
        mActionLabel.setDisplayedMnemonic('A');
        mActionLabel.setLabelFor(mActionCombo);
        mDateFromLabel.setText("From");
        mDateFromLabel.setDisplayedMnemonic('R');
        mDateFromLabel.setLabelFor(m_fieldFromDate);
        mDateToLabel.setText("To");
        mDateToLabel.setDisplayedMnemonic('o');
        mDateToLabel.setLabelFor(m_fieldToDate);
        mQueryNamePanel.setBorder(new TitledBorder(BorderFactory.createEmptyBorder()));
        mQueryNamePanel.setLayout(new GridBagLayout());
        mQueryNamePanel.add(mQueryNameLabel,
                            new GridBagConstraints(0, 0, 1, 1, 0.0d, 0.0d
                                    , GridBagConstraints.WEST
                                    , GridBagConstraints.NONE
                                    , new Insets(6, 6, 6, 6), 0, 0));
        // Internal padding of 241 pixels widens the name field beyond its preferred size. A
        // weightx of 1.0 lets it take any extra width.
        mQueryNamePanel.add(mQueryNameText,
                            new GridBagConstraints(1, 0, 1, 1, 1.0d, 0.0d
                                    , GridBagConstraints.WEST
                                    , GridBagConstraints.HORIZONTAL
                                    , new Insets(6, 6, 6, 6), 241, 0));
        mCriteriaPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
                                                                                    new Color(148, 145, 140)),
                                               "Criteria"));
        mCriteriaPanel.setLayout(new BorderLayout());
        mCriteriaPanel.add(mQueryPanel, BorderLayout.NORTH);
        mCriteriaPanel.add(mDateRangePanel, BorderLayout.SOUTH);
        mQueryPanel.setBorder(new TitledBorder(BorderFactory.createEmptyBorder()));
        mQueryPanel.setLayout(new GridBagLayout());
        // Labels go in column 0 with no stretch, and inputs go in column 1 with weightx 1.0, so
        // only the inputs grow when the dialog widens.
        mQueryPanel.add(mObjectNameLabel,
                        new GridBagConstraints(0, 0, 1, 1, 0.0d, 0.0d
                                ,GridBagConstraints.WEST
                                ,GridBagConstraints.NONE
                                ,new Insets(6, 6, 6, 6), 0, 0));
        mQueryPanel.add(mObjectNameText,
                        new GridBagConstraints(1, 0, 1, 1, 1.0d, 0.0d
                                ,GridBagConstraints.WEST
                                ,GridBagConstraints.HORIZONTAL
                                ,new Insets(6, 6, 6, 6), 120, 0));
        mQueryPanel.add(mObjectTypeLabel,
                        new GridBagConstraints(0, 1, 1, 1, 0.0d, 0.0d
                                ,GridBagConstraints.WEST
                                ,GridBagConstraints.NONE
                                ,new Insets(6, 6, 6, 6), 0, 0));
        mQueryPanel.add(mObjectTypeText,
                        new GridBagConstraints(1, 1, 1, 1, 1.0d, 0.0d
                                ,GridBagConstraints.WEST
                                ,GridBagConstraints.HORIZONTAL
                                ,new Insets(6, 6, 6, 6), 120, 0));
        mQueryPanel.add(mUserIDLabel,
                        new GridBagConstraints(0, 2, 1, 1, 0.0d, 0.0d
                                ,GridBagConstraints.WEST
                                ,GridBagConstraints.NONE
                                ,new Insets(6, 6, 6, 6), 0, 0));
        mQueryPanel.add(mUserIDText,
                        new GridBagConstraints(1, 2, 1, 1, 1.0d, 0.0d
                                ,GridBagConstraints.WEST
                                ,GridBagConstraints.HORIZONTAL
                                ,new Insets(6, 6, 6, 6), 120, 0));
        mQueryPanel.add(mFullNameLabel,
                        new GridBagConstraints(0, 3, 1, 1, 0.0d, 0.0d
                                ,GridBagConstraints.WEST
                                ,GridBagConstraints.NONE
                                ,new Insets(6, 6, 6, 6), 0, 0));
        mQueryPanel.add(mFullNameText,
                        new GridBagConstraints(1, 3, 1, 1, 1.0d, 0.0d
                                ,GridBagConstraints.WEST
                                ,GridBagConstraints.HORIZONTAL
                                ,new Insets(6, 6, 6, 6), 120, 0));
        mQueryPanel.add(mActionGroupLabel,
                        new GridBagConstraints(0, 4, 1, 1, 0.0d, 0.0d
                                ,GridBagConstraints.WEST
                                ,GridBagConstraints.NONE
                                ,new Insets(6, 6, 6, 6), 0, 0));
        mQueryPanel.add(mActionGroupCombo,
                        new GridBagConstraints(1, 4, 1, 1, 1.0d, 0.0d
                                , GridBagConstraints.CENTER
                                , GridBagConstraints.HORIZONTAL
                                , new Insets(6, 6, 6, 6), 120, 0));
        mQueryPanel.add(mActionLabel,
                        new GridBagConstraints(0, 5, 1, 1, 0.0d, 0.0d
                                ,GridBagConstraints.WEST
                                ,GridBagConstraints.NONE
                                ,new Insets(6, 6, 6, 6), 0, 0));
        mQueryPanel.add(mActionCombo,
                        new GridBagConstraints(1, 5, 1, 1, 1.0d, 0.0d
                                , GridBagConstraints.CENTER
                                , GridBagConstraints.HORIZONTAL
                                , new Insets(6, 6, 6, 6), 120, 0));
        final SimpleDateFormat analogClockPresentation = new SimpleDateFormat(m_dateFormat);

        mDateRangePanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
                                                                                     new Color(148, 145, 140)),
                                                "Event Date"));
        mDateRangePanel.setLayout(new GridBagLayout());
        mDateRangePanel.add(mDateFromLabel,
                            new GridBagConstraints(0, 0, 1, 1, 0.0d, 0.0d
                                    ,GridBagConstraints.WEST
                                    ,GridBagConstraints.NONE
                                    ,new Insets(6, 6, 6, 6), 0, 0));
        mDateRangePanel.add(m_fieldFromDate,
                            new GridBagConstraints(1, 0, 1, 1, 1.0d, 0.0d
                                    ,GridBagConstraints.WEST
                                    ,GridBagConstraints.HORIZONTAL
                                    ,new Insets(6, 6, 6, 6), 120, 0));
        mDateRangePanel.add(mDateFormatFromLabel,
                            new GridBagConstraints(2, 0, 1, 1, 0.0d, 0.0d
                                    ,GridBagConstraints.WEST
                                    ,GridBagConstraints.NONE
                                    ,new Insets(6, 6, 6, 6), 0, 0));
        mDateRangePanel.add(mDateToLabel,
                            new GridBagConstraints(0, 1, 1, 1, 0.0d, 0.0d
                                    ,GridBagConstraints.WEST
                                    ,GridBagConstraints.NONE
                                    ,new Insets(6, 6, 6, 6), 0, 0));
        mDateRangePanel.add(m_fieldToDate,
                            new GridBagConstraints(1, 1, 1, 1, 1.0d, 0.0d
                                    ,GridBagConstraints.WEST
                                    ,GridBagConstraints.HORIZONTAL
                                    ,new Insets(6, 6, 6, 6), 120, 0));
        mDateRangePanel.add(mDateFormatToLabel,
                            new GridBagConstraints(2, 1, 1, 1, 1.0d, 0.0d
                                    ,GridBagConstraints.WEST
                                    ,GridBagConstraints.HORIZONTAL
                                    ,new Insets(6, 6, 6, 6), 120, 0));

        // Both buttons only forward to private handlers, which decide whether to close the dialog.
        mOKButton.setText("  OK  ");
        mOKButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                okActionPerformed(e);
            }
        });
        mCancelButton.setText("Cancel");
        mCancelButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                cancelActionPerformed(e);
            }
        });
        // Turned off so that clicking Cancel does not first ask the focused field's input
        // verifier, which lets the dialog close even when a field holds invalid input.
        mCancelButton.setVerifyInputWhenFocusTarget(false);
        mButtonsPanel.setBorder(new TitledBorder(BorderFactory.createEmptyBorder()));
        mButtonsPanel.setLayout(new GridBagLayout());
        mButtonsPanel.add(mOKButton,
                new GridBagConstraints(0, 0, 1, 1, 0.0d, 0.0d
                        , GridBagConstraints.WEST
                        , GridBagConstraints.HORIZONTAL
                        , new Insets(6, 6, 6, 6), 0, 0));
        mButtonsPanel.add(mCancelButton,
                new GridBagConstraints(1, 0, 1, 1, 0.0d, 0.0d
                        , GridBagConstraints.WEST
                        , GridBagConstraints.HORIZONTAL
                        , new Insets(6, 6, 6, 6), 0, 0));

        postInit();
    }

    /**
     * Puts the sentinel at index 0 of both combos, because selectComboItem uses index 0 as its
     * fallback. Then each action group is added in the collection's iteration order.
     */
    private void postInit()
    {
        // Two levels of combo box - first action group, then actions.
        mActionGroupCombo.addItem(new ApvSelectionObject(new ComboBoxObject(NO_SELECTION_STRING)));
        mActionCombo.addItem(new ApvSelectionObject(new ComboBoxObject(NO_SELECTION_STRING)));

        Iterator ite = mActionGroups.iterator();
        while (ite.hasNext())
        {
            ActionGroup ag = (ActionGroup)ite.next();
            mActionGroupCombo.addItem(new ApvSelectionObject(new ComboBoxObject(ag)));
        }

        // The listener is registered only after the items are added. Adding the first item to an
        // empty combo selects it and fires an action event, and if the listener were already
        // attached, that event would run actionGroupSelected while the combo was still being
        // filled.
        mActionGroupCombo.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                actionGroupSelected(e);
            }
        });
    }

    /**
     * Copies each stored criterion back into its widget. The group must be selected before the
     * action: selecting a group fires actionGroupSelected, which rebuilds the action combo with
     * that group's actions, so the action name can only be found afterwards. If the stored group
     * is absent, the action combo holds only the sentinel and the action falls back to no
     * selection.
     */
    private void initFields(QueryObject qo)
    {
        mQueryNameText.setText(qo.getQueryName());
        mObjectNameText.setText((String)qo.getKeyValuePairs().get(OBJECT_NAME_KEY));
        mObjectTypeText.setText((String)qo.getKeyValuePairs().get(OBJECT_TYPE_KEY));
        selectComboItem(mActionGroupCombo, (String)qo.getKeyValuePairs().get(ACTION_GROUP_KEY));
        selectComboItem(mActionCombo, (String)qo.getKeyValuePairs().get(ACTION_KEY));
        mUserIDText.setText((String)qo.getKeyValuePairs().get(USER_ID_KEY));
        mFullNameText.setText((String)qo.getKeyValuePairs().get(FULL_NAME_KEY));

        // Dates are set only when present, so a missing bound leaves the field at its null
        // starting value.
        Date toDate = (Date)qo.getKeyValuePairs().get(DATE_TO_KEY);
        if (toDate != null) m_fieldToDate.setValue(toDate);
        Date fromDate = (Date)qo.getKeyValuePairs().get(DATE_FROM_KEY);
        if (fromDate != null) m_fieldFromDate.setValue(fromDate);
    }

    /**
     * Exit without creating a query.
     */
    private void cancelActionPerformed(ActionEvent e)
    {
        dispose();
    }

    /**
     * Checks that the criteria is solid.
     */
    private void okActionPerformed(ActionEvent e)
    {
        String trimmedQueryName = mQueryNameText.getText().trim();

        if (trimmedQueryName.length() < 1)
        {
            JOptionPane.showMessageDialog(this,
                    "This query must have a name.  Specify a name of this query and try again.",
                    "Query Name Error",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        final Date toDate = (Date)m_fieldToDate.getValue();
        final Date fromDate = (Date)m_fieldFromDate.getValue();

        // The order is checked only when both bounds are set, so a one-sided range is accepted.
        // Equal dates pass, because after() is strict; a From one day later than To is rejected.
        if (toDate != null && fromDate != null)
        {
            if (fromDate.after(toDate))
            {
                JOptionPane.showMessageDialog(this,
                        "The From date " + m_df.format(fromDate) +
                        " is later than the TO date " + m_df.format(toDate) + ".  Adjuest the date(s) and try again.",
                        "Query Date Error",
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

        // The trimmed name and the query being edited, or null for a new one, go to the manager,
        // which decides what counts as a duplicate.
        if (m_queryMgr.isThisNameADuplicate(trimmedQueryName, m_qo))
        {
            JOptionPane.showMessageDialog(this,
                    "The query name '" + trimmedQueryName +
                    "' is a duplicate.  Make the name of this query unique and try again.",
                    "Query Name Error",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        // The success flag is set before dispose, so it is already true by the time the modal
        // dialog returns control to the code that opened it.
        mSuccess = true;
        dispose();
    }

    /**
     * Rebuilds the action list whenever the group selection changes, which discards any earlier
     * action choice. The sentinel is always re-added first, so index 0 keeps its meaning for
     * selectComboItem.
     */
    private void actionGroupSelected(ActionEvent e)
    {
        mActionCombo.removeAllItems();
        mActionCombo.addItem(new ApvSelectionObject(new ComboBoxObject(NO_SELECTION_STRING)));

        // The event source is cast to JComboBoxAPV, which holds because this handler is registered
        // only on mActionGroupCombo.
        JComboBoxAPV cb = (JComboBoxAPV)e.getSource();
        ApvSelectionObject aso = (ApvSelectionObject) cb.getSelectedItem();
        ComboBoxObject obj = (ComboBoxObject) aso.getData();

        // The sentinel wraps a String, so the cast to ActionGroup is safe only once the sentinel
        // text has been ruled out. Each string from getActions becomes one item, in array order.
        if (!obj.toString().equals(NO_SELECTION_STRING))
        {
            ActionGroup ag = (ActionGroup)obj.getObject();
            String[] actions = ag.getActions();
            for (int i = 0; i < actions.length; i++)
            {
                mActionCombo.addItem(new ApvSelectionObject(new ComboBoxObject(actions[i])));
            }
        }
    }

    /**
     * A null name leaves the current selection as it is. Otherwise the items are searched in order
     * by display string; the first match is selected, and no match selects index 0, the sentinel.
     */
    private void selectComboItem(JComboBoxAPV combo, String name)
    {
        if (name != null)
        {
            int selectedIndex = 0; // Default to No Selection.
            for (int i = 0; i < combo.getItemCount(); i++)
            {
                ApvSelectionObject aso = (ApvSelectionObject) combo.getItemAt(i);
                ComboBoxObject cbo = (ComboBoxObject)aso.getData();
                if (cbo.toString().equals(name))
                {
                    selectedIndex = i;
                    break;
                }
            }
            combo.setSelectedIndex(selectedIndex);
        }
    }

    // This class combines an object and a string together to use as cell values for the
    // drop-down menues.
    private class ComboBoxObject
    {
        private Object mObject;

        public ComboBoxObject(Object o)
        {
            mObject = o;
        }

        /**
         * An ActionGroup yields its name and a String yields itself; any other wrapped object
         * gives an empty string.
         */
        public String toString()
        {
            if (mObject instanceof ActionGroup)
            {
                return ((ActionGroup)mObject).getName();
            }
            else if (mObject instanceof String)
            {
                return (String)mObject;
            }
            else
            {
                return "";
            }
        }

        /**
         * Returns the wrapped object, which actionGroupSelected casts to ActionGroup once the
         * entry is known not to be the sentinel.
         */
        private Object getObject()
        {
            return mObject;
        }
    }
}
