/*
 * Shows and edits the audit and electronic-signature settings of one action group, together with
 * its table of action meaning texts. The constructor builds the widgets in jbInit and then calls
 * display. display copies values from the ActionGroupAuditInfo and ActionGroupESigInfo into the
 * controls, refreshes the table, applies the editable flag, and only then attaches the listeners.
 * Each user edit is written straight into those same info objects, which the caller owns, and is
 * announced as an "AMC" property change. Either info object may be null; its controls then keep
 * their defaults and its edits are ignored.
 */
package com.nortaro.core.audit.apps.map.config;

import com.nortaro.core.apv.ApvSelectionObject;
import com.nortaro.core.apv.gui.JCheckBoxAPV;
import com.nortaro.core.apv.gui.JComboBoxAPV;
import com.nortaro.core.apv.gui.JTextAreaAPV;
import com.nortaro.core.audit.ActionGroupAuditInfo;
import com.nortaro.core.audit.AuditFieldLengths;
import com.nortaro.core.audit.apps.map.common.AttrRenderer;
import com.nortaro.core.audit.apps.map.common.MapConstants;
import com.nortaro.core.audit.apps.map.config.table.AuditGuiException;
import com.nortaro.core.coregui.CommonGuiUtils;
import com.nortaro.core.coregui.LimitedDocument;
import com.nortaro.core.esig.ActionGroupESigInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * panel that has the header and table of all the actiontypes for an action group.
 */
class ActionGroupSettingsPanel extends JPanel implements ItemListener, KeyListener
{
    /**
     * Looked up once by field label when the class loads, then passed to the challenge text area's
     * LimitedDocument in jbInit.
     */
    private static final int MAX_CHALLENGE_LEN = 
        AuditFieldLengths.getLength("ESig Challenge Text");
    
    private JComboBoxAPV m_comboAuditState = new JComboBoxAPV();
    private JComboBoxAPV m_comboReasonForm = new JComboBoxAPV();
    private JCheckBoxAPV m_chkCommentEnabled = new JCheckBoxAPV();
    private JCheckBoxAPV m_chkEsigEnabled = new JCheckBoxAPV();
    private JTextAreaAPV m_txtAreaEsigChallenge = new JTextAreaAPV();

    /**
     * Package-visible and given this panel. display refreshes it and enableComponents sets its
     * enabled state and background.
     */
    MeaningTextTable m_mapTable = new MeaningTextTable(this);
    private TitledBorder m_title;
    private JPanel panelparent    = new JPanel();
    private JPanel audit          = new JPanel();
    private JPanel panelaudit     = new JPanel();
    private JPanel esig           = new JPanel();
    private JPanel panelesig      = new JPanel();
    private JPanel jPanel1      = new JPanel();
    private TitledBorder titledBorder1;
    private Border border1;
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private TitledBorder titledBorder2;
    private Border border2;
    private TitledBorder titledBorder3;
    private Border border3;
    
    // special fields
    
    ActionGroupAuditInfo m_auditInfo = null;
    /**
     * Both info objects are the caller's instances; the listeners mutate them in place rather than
     * copying them.
     */
    ActionGroupESigInfo m_esigInfo = null;
    /**
     * Fixed at construction; enableComponents reapplies it every time display runs.
     */
    private boolean m_editable = false;
    
    ActionGroupSettingsPanel(ActionGroupAuditInfo audit,
                             ActionGroupESigInfo esig,
                             boolean editable)
    {
        // The fields must be set before jbInit and display run, because display reads them.
        m_auditInfo = audit;
        m_esigInfo = esig;
        m_editable = editable;
        
        // Any Exception from building or displaying is reported here, including the
        // RuntimeException getAuditState throws for an unknown state. The panel may then be only
        // partly set up.
        try
        {
            jbInit();
            display();
        }
        catch (Exception e)
        {
            CommonGuiUtils.displayException(getTopLevelAncestor(), "Error loading Action Group Audit Info panel", e);
        }
    }
    
    /** 
     * set the title of the border.
     *  
     * @param value text of title
     */
    void setBorderTitle(String value)
    {
        // m_title is created in jbInit, so this works only after construction; for example, "X"
        // sets the text "Audit Action Type - X".
        m_title.setTitle("Audit Action Type - " + value);
    }
    
    /**
     * enable the components if we are in edit mode.
     */
    private void enableComponents()
    {
        // Every input control follows the single m_editable flag.
        m_comboAuditState.setEnabled(m_editable);
        m_comboReasonForm.setEnabled(m_editable);
        m_chkCommentEnabled.setEnabled(m_editable);
        m_chkEsigEnabled.setEnabled(m_editable);
        m_txtAreaEsigChallenge.setEnabled(m_editable);
        m_mapTable.setEnabled(m_editable);

        // if not editable, show the components with a different
        // background so people know.

        if (m_editable)
        {
            m_mapTable.getTable().setBackground(Color.white);
            m_txtAreaEsigChallenge.setBackground(Color.white);
        }
        else
        {
            // Uses the same disabled background as AttrRenderer, so the read-only table and text
            // area look alike.
            m_mapTable.getTable().setBackground(AttrRenderer.m_disabledBG);
            m_txtAreaEsigChallenge.setBackground(AttrRenderer.m_disabledBG);
        }
    }
    
    /** 
     * display the settings in the gui components, then turn the listeners on.
     */
    void display()
    {
        try
        {
            // With no audit info, the audit combos and checkbox stay at their jbInit defaults.
            if ( m_auditInfo != null )
            {
                // getAuditState throws a RuntimeException for an unknown value; the catch below
                // handles only AuditGuiException, so it reaches the constructor's handler instead.
                ApvSelectionObject aso = new ApvSelectionObject(
                    MapConstants.getAuditState(m_auditInfo.getAuditing()));
                
                // The combo is not editable, so Swing changes the selection only if a list item
                // equals this new object; otherwise the previous selection stays.
                m_comboAuditState.setSelectedItem(aso);

                // Predefined is the default, and only an enabled free-text flag switches the label
                // to FREE_FORM.
                String reasonForm = MapConstants.PREDEFINED;
                if (m_auditInfo.isFreeTextEntryEnabled())
                    reasonForm = MapConstants.FREE_FORM;
                m_comboReasonForm.setSelectedItem(new ApvSelectionObject(reasonForm));

                if ( m_auditInfo.isCommentEnabled() )
                    m_chkCommentEnabled.setSelected(true);
                else
                    m_chkCommentEnabled.setSelected(false);
            }
            
            if ( m_esigInfo != null )
            {
                m_chkEsigEnabled.setSelected(m_esigInfo.isESigEnabled());
                m_txtAreaEsigChallenge.setText(m_esigInfo.getChallengeText());
            }
            
            // If this throws AuditGuiException, enableComponents and setListeners below are
            // skipped for this call.
            m_mapTable.displayRows();
            enableComponents();
            // Listeners are attached last, so the programmatic selections above do not call
            // itemStateChanged, write back or fire "AMC".
            setListeners();
        }
        catch (AuditGuiException ex)
        {
            CommonGuiUtils.displayException(getTopLevelAncestor(), ex.getMessage(), ex);
        }
    }
    
    /** 
     * turn the listeners on.
     */
    private void setListeners()
    {
        // remove ourself as listener (so we don't get multiple
        // listeners for the same event)
        
        m_comboAuditState.removeItemListener(this);
        m_comboReasonForm.removeItemListener(this);
        m_chkCommentEnabled.removeItemListener(this);
        m_chkEsigEnabled.removeItemListener(this);
        // The challenge text is tracked through key releases only, so text set in code never
        // reaches m_esigInfo through this listener.
        m_txtAreaEsigChallenge.removeKeyListener(this);
        
        m_comboAuditState.addItemListener(this);
        m_comboReasonForm.addItemListener(this);
        m_chkCommentEnabled.addItemListener(this);
        m_chkEsigEnabled.addItemListener(this);
        m_txtAreaEsigChallenge.addKeyListener(this);
    }
    
    /** 
     * create the GUI components.
     *  
     * @throws Exception if a problem occurs creating components
     */
    private void jbInit() throws Exception
    {
        // put a document on the esig challenge text
        
        m_txtAreaEsigChallenge.setDocument(new LimitedDocument(MAX_CHALLENGE_LEN));
        
        // set help text for the swing fields
        
        m_comboAuditState.setHelp("The audit state for this action group");
        m_comboReasonForm.setHelp("This specifies how the user enters the reason for change");
        m_chkCommentEnabled.setHelp("Determines whether or not user can augment reason for change with free-text comment");
        m_chkEsigEnabled.setHelp("When unchecked, ESig is disabled for this action group");
        m_txtAreaEsigChallenge.setHelp("The text in this field appears in the ESig Challenge dialog");
        m_mapTable.getTable().setHelp("Associates each action with its meaning text");
        
        // create the label components
        
        JLabel labelAuditState = new JLabel();
        // With setLabelFor, the Alt+A mnemonic moves focus to the audit-state combo.
        labelAuditState.setText("Audit State:");
        labelAuditState.setDisplayedMnemonic('A');
        labelAuditState.setLabelFor(m_comboAuditState);
        
        JLabel labelReasonForm = new JLabel("Reason Form");
        labelReasonForm.setDisplayedMnemonic('R');
        labelReasonForm.setLabelFor(m_comboReasonForm);
        
        // create various components
        
        GridBagLayout gridBagLayout1 = new GridBagLayout();

        JScrollPane scrPnl = new JScrollPane();
        // Starts with the bare title; setBorderTitle later appends the action group name.
        m_title = new TitledBorder(BorderFactory.createEtchedBorder(new Color(255, 255, 255), new Color(148, 145, 140)),"Audit Action Type");
        titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(new Color(255, 255, 255), new Color(148, 145, 140)),"Audit");
        border1 = BorderFactory.createCompoundBorder(titledBorder1,BorderFactory.createEmptyBorder(6, 6, 6, 6));
        titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(new Color(255, 255, 255), new Color(148, 145, 140)),"Auditing");
        border2 = BorderFactory.createCompoundBorder(titledBorder2,BorderFactory.createEmptyBorder(6, 6, 6, 6));
        titledBorder3 = new TitledBorder(BorderFactory.createEtchedBorder(new Color(255, 255, 255), new Color(148, 145, 140)),"Electronic Signature");
        border3 = BorderFactory.createCompoundBorder(titledBorder3,BorderFactory.createEmptyBorder(6, 6, 6, 6));
        
        setLayout(new BorderLayout());
        
        // Wraps the meaning-text table with the "Action List:" heading and the 'L' mnemonic.
        ObjectHeaderPanel hdlPnlActions =
            new ObjectHeaderPanel("Action List:", 'L', m_mapTable);
        
        m_chkCommentEnabled.setToolTipText("");
        m_chkCommentEnabled.setText("Enable Comment");
        m_chkCommentEnabled.setMnemonic('C');
        
        hdlPnlActions.setBorder(BorderFactory.createEmptyBorder());
        // Equal minimum and preferred sizes stop GridBagLayout from collapsing the table when
        // space is short.
        hdlPnlActions.setMinimumSize(new Dimension(150, 100));
        hdlPnlActions.setPreferredSize(new Dimension(150, 100));
        
        jPanel1.setBorder(border1);
        jPanel1.setLayout(gridBagLayout1);

        panelaudit.setBorder(border2);
        panelesig.setBorder(border3);

        scrPnl.getViewport().add(m_txtAreaEsigChallenge);
        scrPnl.setBorder(BorderFactory.createLoweredBevelBorder());
        // The vertical scrollbar always shows, so the layout does not shift as the challenge text
        // grows past the visible rows.
        scrPnl.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        
        ObjectHeaderPanel hadPnlEsigText =
            new ObjectHeaderPanel("ESig Challenge Text:", 'C', scrPnl);
        
        hadPnlEsigText.setBorder(BorderFactory.createEmptyBorder());
        hadPnlEsigText.setMinimumSize(new Dimension(150, 50));
        hadPnlEsigText.setPreferredSize(new Dimension(150, 50));
        
        m_chkEsigEnabled.setText("Enable ESig");
        m_chkEsigEnabled.setMnemonic('E');

        panelparent.setLayout(new BorderLayout());
        audit.setLayout(new GridBagLayout());

        // audit settings panel
        
        audit.add(labelAuditState,   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        // The internal padding of 20 widens the combo beyond its preferred width; the reason-form
        // combo gets the same.
        audit.add(m_comboAuditState,   new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 20, 0));
        audit.add(labelReasonForm,   new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        audit.add(m_comboReasonForm,   new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 20, 0));
        // A gridwidth of 2 lets the checkbox span both the label and the combo columns.
        audit.add(m_chkCommentEnabled,     new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 20, 0));
        panelaudit.setLayout(new BorderLayout());
        // WEST keeps the audit grid at its preferred width instead of stretching it across the
        // panel.
        panelaudit.add(audit, BorderLayout.WEST);
        // Audit settings sit at NORTH at their natural height; the ESig section at CENTER takes
        // all remaining space.
        panelparent.add(panelaudit, BorderLayout.NORTH);
        
        // esig settings panel

        esig.setLayout(new GridBagLayout());
        esig.add(m_chkEsigEnabled,      new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        // The text area and the action table (next line) each have weighty 0.5 and fill BOTH, so
        // extra height is split evenly between them.
        esig.add(hadPnlEsigText,    new GridBagConstraints(0, 1, 2, 1, 1.0, 0.5, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));
        esig.add(hdlPnlActions, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.5, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));
        panelesig.setLayout(new BorderLayout());
        panelesig.add(esig, BorderLayout.CENTER);
        panelparent.add(panelesig, BorderLayout.CENTER);

        // add panels to ourself
        
        add(panelparent, BorderLayout.CENTER);

        // audit state choices: off, on, silent
        m_comboAuditState.setEditable(false);
        // The combo offers only these three states, while getAuditState knows five. If display
        // meets a state not in this list, the selection stays unchanged.
        m_comboAuditState.removeAllItems();
        // Each literal must match an AuditInfo constant, or getAuditState throws during jbInit and
        // the constructor reports it.
        m_comboAuditState.addItem(new ApvSelectionObject(MapConstants.getAuditState(6)));
        m_comboAuditState.addItem(new ApvSelectionObject(MapConstants.getAuditState(4)));
        m_comboAuditState.addItem(new ApvSelectionObject(MapConstants.getAuditState(5)));

        // Being non-editable makes setSelectedItem in display match against the existing items
        // instead of accepting any object.
        m_comboReasonForm.setEditable(false);
        m_comboReasonForm.removeAllItems();
        m_comboReasonForm.addItem(new ApvSelectionObject(MapConstants.FREE_FORM));
        m_comboReasonForm.addItem(new ApvSelectionObject(MapConstants.PREDEFINED));
    }
    
    /**
     * listen to changes in the fields.
     *
     * @param e the event info
     */
    public void itemStateChanged(ItemEvent e) {
        // The audit-state, reason-form and comment branches run only when m_auditInfo is non-null.
        // The ESig branch checks m_esigInfo for null.
        if (m_auditInfo != null && e.getSource().equals(m_comboAuditState)) {
            // The selected label is mapped back to an AuditInfo constant; for example, "Off"
            // becomes AuditInfo.OFF.
            ApvSelectionObject aso = (ApvSelectionObject) m_comboAuditState.getSelectedItem();
            m_auditInfo.setAuditing(MapConstants.getAuditInfoForAuditState(aso.getText()));
        }
        else if (m_auditInfo != null && e.getSource().equals(m_comboReasonForm)) {
            ApvSelectionObject aso = (ApvSelectionObject) m_comboReasonForm.getSelectedItem();
            // For example, "Free Form Field" calls enableFreeTextEntry, and "Predefined Reason"
            // calls disableFreeTextEntry.
            boolean freetext = MapConstants.isFreeTextEntry(aso.getText());
            if(freetext)
                m_auditInfo.enableFreeTextEntry();
            else
                m_auditInfo.disableFreeTextEntry();
        }
        else if (m_auditInfo != null && e.getSource().equals(m_chkCommentEnabled)) {
            if (m_chkCommentEnabled.isSelected())
                m_auditInfo.enableComment();
            else
                m_auditInfo.disableComment();
        }
        else if (e.getSource().equals(m_chkEsigEnabled)) {
            if(m_esigInfo != null)
                m_esigInfo.setESigEnabled(m_chkEsigEnabled.isSelected());
        }
        // Changing a combo delivers a DESELECTED and then a SELECTED event, so this runs twice.
        // Each run rewrites the current selection and fires again. The values true and false
        // always differ, so the event is never suppressed.
        firePropertyChange("AMC", true, false);
    }

    /**
     * empty handler for key typed.
     */
    public void keyTyped(KeyEvent e)
    {
    }
    
    /**
     * empty handler for key pressed.
     */
    public void keyPressed(KeyEvent e)
    {
    }
    
    /**
     * fire property change event when the challenge text changes.
     */
    public void keyReleased(KeyEvent e)
    {
        // This listener is attached whatever the constructor received, so a null m_esigInfo is
        // skipped here.
        if (m_esigInfo == null)
            return;
        // This key listener is registered only on m_txtAreaEsigChallenge, so the cast holds.
        JTextArea desc = (JTextArea) e.getSource();
        // The old value is read before the write, so the event carries what the text was before
        // this keystroke.
        String oldval = m_esigInfo.getChallengeText();
        String newval = desc.getText();
        m_esigInfo.setChallengeText(newval);
        // A release that leaves the text unchanged, such as an arrow key, gives equal non-null
        // values, and PropertyChangeSupport then sends no event.
        firePropertyChange("AMC", oldval, newval);
    }
    
}
