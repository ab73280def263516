/*
 * Edits one audit group: its name, the audit, esig and approval flags and the audit window text,
 * with a read-only version and the group's data group table beneath it in a vertical split. Edits
 * are written straight into the held AdministratableAuditGroup as the user types, toggles or
 * leaves the name field, and each change fires an "AMC" property change with old and new values;
 * the table's own "AMC" events are relayed under the same name. The constructor builds the table,
 * then the widgets in jbInit, then loads the group with display, which also sets editability and
 * attaches the check box listeners.
 */
package com.nortaro.core.audit.apps.map.config;

import com.nortaro.core.apv.gui.JCheckBoxAPV;
import com.nortaro.core.apv.gui.JTextAreaAPV;
import com.nortaro.core.apv.gui.JTextFieldAPV;
import com.nortaro.core.audit.AuditFieldLengths;
import com.nortaro.core.audit.apps.map.common.AttrRenderer;
import com.nortaro.core.audit.apps.map.config.table.AuditGuiException;
import com.nortaro.core.audit.impl.AdministratableAuditGroup;
import com.nortaro.core.audit.impl.AdministratableAuditSystem;
import com.nortaro.core.coregui.CommonGuiUtils;
import com.nortaro.core.coregui.LimitedDocument;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

/**
 * The AuditGroup details panel. The user can update the groups details and corresponding Data
 * Groups.
 *
 */

class AuditGroupPanel extends JPanel implements ItemListener, PropertyChangeListener
{
    // Instance variables
    static final int MAX_AWT_LEN = AuditFieldLengths.getLength("Audit Window Text");

    // the name of this group
    JTextFieldAPV m_fldName = new JTextFieldAPV();
    /**
     * Each of these three boxes mirrors one flag of the group ("audit", "esig", "approval");
     * itemStateChanged writes the toggled state back.
     */
    JCheckBoxAPV m_chkAuditingEnabled = new JCheckBoxAPV();
    JCheckBoxAPV m_chkEsigEnabled = new JCheckBoxAPV();
    JCheckBoxAPV m_chkApprovalRequired = new JCheckBoxAPV();
    JTextAreaAPV m_txtAuditWindowText = new JTextAreaAPV();
    /**
     * Built in the constructor from the same group and system; this panel listens to it for "AMC"
     * and refires.
     */
    DataGroupTable m_dataGroupTable;
    /**
     * Shows "major.minor", or nothing when both parts are zero or below.
     */
    JTextField m_fldVersion = new JTextField();

    /**
     * Set by display; the window text key handler and itemStateChanged do nothing while it is
     * null.
     */
    AdministratableAuditGroup m_auditGroup = null;
    /**
     * Used only by isExistName to look for duplicate names; cleared when no group is displayed.
     */
    AdministratableAuditSystem m_auditSystem = null;
    /**
     * Trimmed name captured when the field gains focus; the verifier only checks a name that
     * differs from it.
     */
    String m_oldAuditGroupName;

    /**
     * Field label passed to the length validator.
     */
    final String m_auditWindowText = "Audit Window Text:";

    /**
     * Constructor
     *
     * @param auditGroup
     * @param auditSystem
     * @param cmds
     */
    AuditGroupPanel(AdministratableAuditGroup auditGroup,
                    AdministratableAuditSystem auditSystem, Commands cmds)
    {
        // Must exist before jbInit, which sets its help text and puts it in the header panel.
        m_dataGroupTable = new DataGroupTable(auditGroup, auditSystem, cmds);
        m_dataGroupTable.addPropertyChangeListener("AMC", this);

        try
        {
            // Widgets are built first because display and enableComponents work on them and on the
            // table.
            jbInit();
            display(auditGroup, auditSystem);
        }
        catch (Exception e)
        {
	    // Failures are shown in a dialog rather than thrown, so the panel may be only partly set
	    // up.
	    CommonGuiUtils.displayException(getTopLevelAncestor(), "Error launching audit group panel", e);
        }
    }


    /**
     * Builds the GUI components and their listeners.
     *
     * @throws Exception
     */
    private void jbInit() throws Exception
    {
        // Caps the name at the configured audit group name length.
        m_fldName.setDocument(new LimitedDocument(AuditFieldLengths.getLength("Audit Group Name")));
        m_txtAuditWindowText.setInputVerifier(new AmcFieldLengthValidator(m_auditWindowText, MAX_AWT_LEN));
        m_txtAuditWindowText.setLineWrap(true);
        m_txtAuditWindowText.setDocument(new LimitedDocument(MAX_AWT_LEN));

        // Configure tool tips
        m_fldName.setHelp("Name of this audit group");
        m_chkAuditingEnabled.setHelp(
                "When unchecked, auditing is disabled " + "for all audit maps and action groups in this audit group");
        m_chkEsigEnabled.setHelp(
                "When unchecked, electronic signature is disabled " + "for all action groups in this audit group");
        m_chkApprovalRequired.setHelp(" ");
        m_txtAuditWindowText.setHelp("This text appears at the top of the Reason For Change dialog");
        m_dataGroupTable.getTable().setHelp("The list of Data Groups assigned to this audit group");


        // Every key release copies the whole text into the group and fires "AMC", so the group
        // always holds what is on screen, not just a final value.
        m_txtAuditWindowText.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent e)
            {
                if (m_auditGroup == null)
                {
                    return;
                }

                JTextArea desc = (JTextArea) e.getSource();
                String oldval = m_auditGroup.getAuditWindowText();
                String newval = desc.getText();
                m_auditGroup.setAuditWindowText(newval);
                firePropertyChange("AMC", oldval, newval);
            }
        });

        // Remembers the name as it stood before this edit so verify can tell whether it really
        // changed.
        m_fldName.addFocusListener(new FocusAdapter()
        {
            public void focusGained(FocusEvent fe)
            {
                m_oldAuditGroupName = m_fldName.getText().trim();
            }

        });

        m_fldName.setInputVerifier(new InputVerifier()
        {
            public boolean verify(JComponent comp)
            {
                boolean retval = true;
                String nameText = m_fldName.getText().trim();

                // Only a modified group whose trimmed name differs from the focus-time name is
                // checked; for example, "Lab" edited to "Lab " trims back to "Lab" and passes with
                // no change. The if-else chain below belongs to this if.
                if ((m_auditGroup.isModified()) && (nameText.compareTo(m_oldAuditGroupName) != 0))
                    if (nameText.length() == 0)
                    {
                        retval = false;
                    }
                    else if (isExistName(nameText))
                    {
                        retval = false;
                    }
                    else if (! nameText.equals(m_auditGroup.getName()))
                    {
                        m_auditGroup.setName(nameText);
                    }

                return retval;
            }


            // On failure the verifier is detached while a message dialog is shown, so that focus
            // moving to the dialog does not run this check again, then reattached; returning false
            // keeps focus in the name field.
            public boolean shouldYieldFocus(JComponent input)
            {
                if (verify(input))
                {
                    return true;
                }
                else
                {
                    input.setInputVerifier(null);
                    Component parent = CommonGuiUtils.getParentContainer(m_fldName);
                    String nameText = m_fldName.getText().trim();

                    // The two messages match the two failing branches of verify.
                    if (nameText.length() == 0)
                    {
                        JOptionPane.showMessageDialog(parent, "The audit group name can not be empty.",
                                                      "Audit Configuration Error", JOptionPane.ERROR_MESSAGE);
                    }
                    else if (isExistName(nameText))
                    {
                        JOptionPane.showMessageDialog(parent,
                                                      "The audit group name " + nameText + " is being used by another group, and cannot be changed.",
                                                      "Audit Configuration Error", JOptionPane.ERROR_MESSAGE);
                    }

                    input.setInputVerifier(this);
                    return false;
                }
            }
        });

        // Keystrokes only mark the group modified, which is what lets the verifier above check the
        // name; the event carries the stored name as old value and the raw text as new.
        m_fldName.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent e)
            {
                JTextField name = (JTextField) e.getSource();
                String oldval = m_auditGroup.getName();
                String newval = name.getText();
                m_auditGroup.setModified(true);
                firePropertyChange("AMC", oldval, newval);
            }
        });

        JPanel jPanel1 = new JPanel();
        jPanel1.setLayout(new GridBagLayout());
        JLabel jLabel1 = new JLabel();
        JLabel jLabel3 = new JLabel();
        JLabel jLabel4 = new JLabel();

        JScrollPane scrollPane1 = new JScrollPane(m_txtAuditWindowText);

        JSplitPane jSplitPane1 = new JSplitPane();
        BorderLayout borderLayout1 = new BorderLayout();
        // Wraps the data group table under a heading with mnemonic 'D'; its fixed 150 by 100 size
        // keeps the lower pane from collapsing.
        ObjectHeaderPanel headerPanel = new ObjectHeaderPanel("Associated Data Groups:", 'D',
                                                              m_dataGroupTable);
        headerPanel.setMinimumSize(new Dimension(150, 100));
        headerPanel.setPreferredSize(new Dimension(150, 100));
        jLabel1.setText("Name:");

        jLabel1.setDisplayedMnemonic('N');
        jLabel1.setLabelFor(m_fldName);
        jLabel3.setText("Audit Window Text:");
        jLabel3.setDisplayedMnemonic('W');
        jLabel3.setLabelFor(m_txtAuditWindowText);
        jLabel4.setText("Version:");

        scrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane1.setBorder(BorderFactory.createLoweredBevelBorder());
        m_chkAuditingEnabled.setText("Enable Auditing");
        m_chkAuditingEnabled.setMnemonic('A');
        m_chkEsigEnabled.setText("Enable ESig");
        m_chkEsigEnabled.setMnemonic('E');
        m_chkApprovalRequired.setText("Approval Required");
        m_chkApprovalRequired.setMnemonic('R');
        // Version is shown read-only with the renderer's disabled background.
        m_fldVersion.setBackground(AttrRenderer.m_disabledBG);
        m_fldVersion.setEditable(false);
        // Grid layout: row 0 holds the name spanning columns 1 to 4, row 1 the three check boxes
        // in columns 2 to 4, row 2 the window text spanning columns 1 to 4 with both weights at
        // 1.0 so it takes all spare space.
        jPanel1.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
                                                    GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        jPanel1.add(m_fldName, new GridBagConstraints(1, 0, 4, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                                                      GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
        jPanel1.add(scrollPane1, new GridBagConstraints(1, 2, 4, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                                                        GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));
        jPanel1.add(jLabel3, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
                                                    GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        jPanel1.add(m_chkAuditingEnabled, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                                                 GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        jPanel1.add(m_chkEsigEnabled, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                                             GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        jPanel1.add(m_chkApprovalRequired, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                                                  GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));

        this.setLayout(borderLayout1);
        // Fixing the size here gives getHeight() a value before layout; 365 * 1 / 2 puts the
        // divider at 182.
        this.setSize(new Dimension(400, 365));
        jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
        add(jSplitPane1, BorderLayout.CENTER);
        // Table goes below, the field panel above.
        jSplitPane1.add(headerPanel, "bottom");
        jSplitPane1.add(jPanel1, "top");

        jSplitPane1.setDividerLocation(getHeight() * 1 / 2);
    }


    /**
     * Displays the audit group
     *
     * @param auditGroup
     * @param auditSystem
     */
    void display(AdministratableAuditGroup auditGroup, AdministratableAuditSystem auditSystem)
    {
        try
        {
            // Stored before the widgets are filled so listeners that fire during loading see the
            // new group.
            m_auditGroup = auditGroup;
            m_auditSystem = auditSystem;

            if (m_auditGroup != null)
            {
                m_fldName.setText(m_auditGroup.getName());
                m_chkAuditingEnabled.setSelected(m_auditGroup.isEnabled("audit"));
                m_chkEsigEnabled.setSelected(m_auditGroup.isEnabled("esig"));
                m_chkApprovalRequired.setSelected(m_auditGroup.isEnabled("approval"));

                // Both parts at zero or below means no version, so the field is blank; 1 and 0
                // show "1.0", 0 and 3 show "0.3".
                if (m_auditGroup.getMajorVersion().intValue() <= 0 &&
                    m_auditGroup.getMinorVersion().intValue() <= 0)
                {
                    m_fldVersion.setText("");
                }
                else
                {
                    m_fldVersion.setText(m_auditGroup.getMajorVersion() + "." + m_auditGroup.getMinorVersion());
                }

                m_txtAuditWindowText.setText(m_auditGroup.getAuditWindowText());
            }
            else
            {
                // With no group every field is cleared, the version reads "0.0" and the system
                // reference is dropped, so isExistName falls back to the default name check.
                m_fldName.setText("");
                m_chkAuditingEnabled.setSelected(false);
                m_chkEsigEnabled.setSelected(false);
                m_chkApprovalRequired.setSelected(false);
                m_fldVersion.setText("0.0");
                m_txtAuditWindowText.setText("");
                m_auditSystem = null;
            }

            // The table is refreshed in both cases, then editability is set and the check box
            // listeners attached.
            m_dataGroupTable.displayRows();
            enableComponents();
            setListeners();
        }
        catch (AuditGuiException ex)
        {
	     // AuditGuiException from the steps above is reported in a dialog with its own message.
	     CommonGuiUtils.displayException(getTopLevelAncestor(), ex.getMessage(), ex); 
        }
    }


    /**
     * Registers this panel as item listener on the check boxes after the display is loaded,
     * so that loading does not fire changes; removing first keeps a single registration.
     */
    private void setListeners()
    {
        m_chkAuditingEnabled.removeItemListener(this);
        m_chkEsigEnabled.removeItemListener(this);
        m_chkApprovalRequired.removeItemListener(this);
        m_chkAuditingEnabled.addItemListener(this);
        m_chkEsigEnabled.addItemListener(this);
        m_chkApprovalRequired.addItemListener(this);
    }


    /**
     * The controls are enabled only if the audit group is not a default audit group
     */
    private void enableComponents()
    {
        // With no group the controls stay enabled; a default audit group makes the name, text,
        // check boxes and table read-only and greys the table background.
        boolean enable = m_auditGroup != null ? (! m_auditGroup.isDefaultAuditGroup()) : true;
        m_fldName.setEditable(enable);

        m_txtAuditWindowText.setEditable(enable);

        m_chkAuditingEnabled.setEnabled(enable);
        m_chkEsigEnabled.setEnabled(enable);
        m_chkApprovalRequired.setEnabled(enable);
        m_dataGroupTable.setEnabled(enable);
        m_dataGroupTable.getTable().setEnabled(enable);

        if (enable)
        {
            m_dataGroupTable.getTable().setBackground(Color.white);
        }
        else
        {
            m_dataGroupTable.getTable().setBackground(AttrRenderer.m_disabledBG);
        }
    }


    /**
     * Item state has changed
     *
     * @param e
     */
    public void itemStateChanged(ItemEvent e)
    {
        // Toggles made while no group is held are not stored or reported.
        if (m_auditGroup == null)
        {
            return;
        }

        // Each branch reads the old flag, applies the new state to the group, then fires "AMC";
        // property change support sends nothing when old and new are equal, so a toggle that
        // matches the stored flag raises no event.
        if (e.getSource().equals(m_chkAuditingEnabled))
        {
            boolean oldval = m_auditGroup.isEnabled("audit");
            boolean newval = e.getStateChange() == ItemEvent.SELECTED;

            if (e.getStateChange() == ItemEvent.SELECTED)
            {
                m_auditGroup.enable("audit");
            }
            else
            {
                m_auditGroup.disable("audit");
            }

            firePropertyChange("AMC", oldval, newval);
        }
        else if (e.getSource().equals(m_chkEsigEnabled))
        {
            boolean oldval = m_auditGroup.isEnabled("esig");
            boolean newval = e.getStateChange() == ItemEvent.SELECTED;

            if (e.getStateChange() == ItemEvent.SELECTED)
            {
                m_auditGroup.enable("esig");
            }
            else
            {
                m_auditGroup.disable("esig");
            }

            firePropertyChange("AMC", oldval, newval);
        }
        else if (e.getSource().equals(m_chkApprovalRequired))
        {
            boolean oldval = m_auditGroup.isEnabled("approval");
            boolean newval = e.getStateChange() == ItemEvent.SELECTED;

            if (e.getStateChange() == ItemEvent.SELECTED)
            {
                m_auditGroup.enable("approval");
            }
            else
            {
                m_auditGroup.disable("approval");
            }

            firePropertyChange("AMC", oldval, newval);
        }

    }


    /**
     * Handles property change event.
     *
     * @param evt
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
        // Relays the table's change under this panel's own "AMC" name so listeners need to watch
        // only this panel.
        firePropertyChange("AMC", evt.getOldValue(), evt.getNewValue());
    }


    /**
     * Exact, case-sensitive match; without a system only "Default Audit Group" counts as taken,
     * otherwise every group in the system is compared, the one being edited included.
     */
    private boolean isExistName(String name)
    {
        if (m_auditSystem == null)
        {
            // no audit system: only the default group name is taken
            return name.equals("Default Audit Group");
        }


        // search for existing name in the audit group collection
        Collection ags = m_auditSystem.getAuditGroups();
        AdministratableAuditGroup ag;

        // Linear scan that stops at the first group whose name matches.
        for (Iterator itr = ags.iterator(); itr.hasNext(); )
        {
            ag = (AdministratableAuditGroup) itr.next();

            if (ag.getName().equals(name))
            {
                return true;
            }
        }

        return false;
    }
}
