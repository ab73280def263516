/*
 * Swing panel that shows and edits one AdministratableUser in one of two modes, chosen by the
 * constructor. With a save action it edits an existing user inside the admin tool; without one it
 * serves the wizard that creates a user. updatePanel loads a user into the widgets while
 * m_bUpdatingPanel is raised. Widget listeners write edits back into m_user, enable the save
 * action and relay changes as "AdminToolAcc" property events. The set-password and clear-history
 * actions refuse to run while the save action is enabled, so pending edits must be saved first.
 * validatePanel checks the full name and password in wizard mode and defers to the embedded
 * SecBaseObjectPropertiesPanel otherwise.
 */
package com.nortaro.core.security.apps.admin;

import com.nortaro.core.apv.gui.JButtonAPV;
import com.nortaro.core.apv.gui.JCheckBoxAPV;
import com.nortaro.core.apv.gui.JTextFieldAPV;
import com.nortaro.core.coregui.AppProperties;
import com.nortaro.core.coregui.CommonGuiUtils;
import com.nortaro.core.coregui.IPanelCore;
import com.nortaro.core.coregui.LimitedDocument;
import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.SecBaseObject;
import com.nortaro.core.security.User;
import com.nortaro.core.security.UserSP;
import com.nortaro.core.security.common.SecBaseObjectPropertiesPanel;
import com.nortaro.core.security.impl.AdministratableUser;
import com.nortaro.core.security.impl.FieldProperties;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

class UserPropertiesPanel extends JPanel implements IPanelCore, PropertyChangeListener {
    /**
     * Name and description panel; propertyChange relays its events.
     */
    SecBaseObjectPropertiesPanel m_sboPanel;
    AdminToolAcc m_app = null;
    /**
     * Null in wizard mode; every admin-tool-only branch in this class tests m_actionSave != null.
     */
    AbstractAction m_actionSave = null;

    /**
     * Admin-tool constructor: m_user stays null until updatePanel is called, and the non-null
     * m_actionSave turns on the extra rows, the save-enable side effects and event relaying.
     */
    UserPropertiesPanel(AdminToolAcc app, AbstractAction action) {
        m_app = app;
        m_actionSave = action;
        jbInit();
    }

    /**
     * Wizard constructor: m_actionSave stays null, and m_user is set before jbInit, so the forced
     * Pre-Expire click in jbInit already applies to this user.
     */
    UserPropertiesPanel(AdministratableUser user) {
        m_user = user;
        jbInit();
    }

    JLabel m_labelFullName = new JLabel();
    JTextFieldAPV m_txtFullName = new JTextFieldAPV();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel m_panelNorth = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    JPanel m_panelContainerForAllPanels = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    TitledBorder titledBorder1;
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    JPanel m_panelUserDetails = new JPanel();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    TitledBorder titledBorder2;
    JCheckBoxAPV m_chkPreExpire = new JCheckBoxAPV();
    JLabel m_labelUserCreated = new JLabel();
    JLabel m_txtUserCreated = new JLabel();
    JPanel m_panelPasswords = new JPanel();
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    JPanel m_panelClearPswdHistory = new JPanel();
    TitledBorder titledBorder3;
    JLabel m_labelGracePeriod = new JLabel();
    JLabel m_txtGracePeriod = new JLabel();
    TitledBorder titledBorder4;
    ButtonGroup buttonGroup1 = new ButtonGroup();
    StatusCombo m_comboStatus = new StatusCombo();
    JLabel m_labelStatus = new JLabel();
    AdministratableUser m_user = null;
    JButtonAPV m_btnSetPassword = new JButtonAPV();
    JButtonAPV m_btnClearPswd = new JButtonAPV();
    JPanel m_panelSetPassword = new JPanel();
    /**
     * Returned by getNewUserPassword; btnSetPassword_actionPerformed treats a length under 6 as no
     * password set.
     */
    char[] m_pswd = null;
    /**
     * Cleared in jbInit when the properties lock names; updatePanel ANDs it into the name field's
     * editability.
     */
    boolean m_bAreUserDgWgNamesEditable = true;
    /**
     * Wizard validation fails unless this is true.
     */
    boolean m_passwordWasChanged = false;
    JLabel m_labelSuspDate = new JLabel();
    JLabel m_fldSuspDate = new JLabel();
    /**
     * Used only for the suspension end time: month/day/year, a 24-hour time and the zone name,
     * separated by two spaces.
     */
    DateFormat m_formatter = new SimpleDateFormat("MM/dd/yyyy  HH:mm:ss  z");

    private void jbInit() {

        AppProperties props = new AppProperties("AccAdminTool.properties", "comment");
        // The name limit is the smaller of the field definition's length and a non-negative
        // UserNameLength property. For example, a field length of 32 with the property "20" gives
        // 20. The value "-1", a missing property, or text such as "abc" (whose
        // NumberFormatException is swallowed) all leave 32.
        int maxNameLen = FieldProperties.getLength("Name");
        String lenstr = props.getProperty("UserNameLength");
        try {
            if ((lenstr != null) && (Integer.parseInt(lenstr) >= 0)) {
                maxNameLen = Math.min(maxNameLen, Integer.parseInt(lenstr));
            }
        } catch (NumberFormatException nfe) {
        }

        m_sboPanel = new SecBaseObjectPropertiesPanel("User", maxNameLen);
        // Only events with this property name reach propertyChange below.
        m_sboPanel.addPropertyChangeListener("SecBaseObjectPropertiesPanel", this);
        m_sboPanel.setName("sbo panel");

        // if property AreUserDgWgNamesEditable = 'no' or 'false' (case
        // insensitive), then disable the ability to edit the user's name
        // (only when an existing user is edited).
        String prop = props.getProperty("AreUserDgWgNamesEditable");
        // The m_actionSave check confines the lock to admin-tool mode, so the wizard can always
        // type a name.
        if (m_actionSave != null && prop != null &&
                (prop.compareToIgnoreCase("no") == 0
                || prop.compareToIgnoreCase("false") == 0)) {
            m_bAreUserDgWgNamesEditable = false;
        }

        int maxfullnamelength = FieldProperties.getLength("Full Name");

        // LimitedDocument caps typed or pasted text at the field's defined length.
        m_txtFullName.setDocument(new LimitedDocument(maxfullnamelength));
        m_txtFullName.setHelp("The full name of the user [maximum " + maxfullnamelength + " characters]");
        m_labelFullName.setDisplayedMnemonic('U');

        // Copies the raw, untrimmed text into m_user on every key release. firePropertyChange
        // sends nothing when the old and new text are equal and non-null, so keys that leave the
        // text unchanged produce no event.
        m_txtFullName.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                JTextField fullname = (JTextField) e.getSource();
                String oldval = m_user.getFullName();
                String newval = fullname.getText();
                m_user.setFullName(newval);

                if (m_actionSave != null) {
                    UserPropertiesPanel.this.firePropertyChange("AdminToolAcc", oldval, newval);
                }
            }
        });

        m_labelUserCreated.setText("User Created");
        m_txtUserCreated.setText("2/10/1998");
        m_labelUserCreated.setLabelFor(m_txtUserCreated);
        m_txtUserCreated.setPreferredSize(new Dimension(83, 24));

        titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),
                "User Properties");
        titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),
                "User Details");
        titledBorder3 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),
                "Password");
        titledBorder4 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),
                "User Status");
        setLayout(borderLayout1);
        m_panelNorth.setDebugGraphicsOptions(0);
        m_panelNorth.setLayout(borderLayout2);
        m_panelContainerForAllPanels.setLayout(gridBagLayout1);
        m_panelUserDetails.setLayout(gridBagLayout3);
        m_labelFullName.setLabelFor(m_txtFullName);
        m_labelFullName.setText("Full Name");
        m_panelUserDetails.setBorder(titledBorder2);
        m_txtFullName.setMinimumSize(new Dimension(96, 24));
        m_txtFullName.setPreferredSize(new Dimension(196, 24));
        m_txtFullName.setText("");
        // The verifier runs when focus leaves the field; validatePanel uses the same class's
        // static check.
        m_txtFullName.setInputVerifier(new FullNameVerifier());
        m_txtFullName.setName("full name");
        m_chkPreExpire.setText("Pre-Expire");
        m_chkPreExpire.setMnemonic('R');
        m_chkPreExpire.setHelp("Force user to change password after next login");
        m_panelPasswords.setLayout(gridBagLayout4);

        m_btnClearPswd.setText("Clear Password History");
        m_btnClearPswd.setHelp("Remove all previous passwords from this user");
        m_btnClearPswd.setName("ClearPasswordHistoryButton");
        m_btnClearPswd.setMnemonic('C');

        m_panelPasswords.setBorder(titledBorder3);
        m_labelGracePeriod.setLabelFor(m_txtGracePeriod);
        m_labelGracePeriod.setText("Grace Logins Used");
        m_txtGracePeriod.setPreferredSize(new Dimension(83, 24));
        m_labelStatus.setLabelFor(m_comboStatus);
        m_labelStatus.setText("Status");
        m_labelStatus.setDisplayedMnemonic('T');
        add(m_panelNorth, BorderLayout.NORTH);
        m_panelNorth.add(m_panelContainerForAllPanels, java.awt.BorderLayout.WEST);

        m_btnSetPassword.setHelp("Change password for this user");
        m_btnSetPassword.setName("SetPasswordButton");
        m_btnSetPassword.setMnemonic('P');
        m_btnSetPassword.setText("Set Password");
        m_panelSetPassword.add(m_btnSetPassword);

        // GridBag rows 0, 1, 4 and 5 only fix the order; the unused rows 2 and 3 take no space.
        m_panelUserDetails.add(m_labelFullName,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                        new Insets(6, 6, 6, 6), 0, 0));
        m_panelUserDetails.add(m_txtFullName,
                new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(6, 6, 6, 6), 0, 0));
        // The creation date row is laid out only in admin-tool mode.
        if (m_actionSave != null) {
            m_panelUserDetails.add(m_labelUserCreated,
                    new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                            new Insets(6, 6, 6, 6), 0, 0));
            m_panelUserDetails.add(m_txtUserCreated,
                    new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(6, 6, 6, 6), 0, 0));
        }
        m_panelUserDetails.add(m_labelStatus,
                new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                        new Insets(6, 6, 6, 6), 0, 0));
        m_panelUserDetails.add(m_comboStatus,
                new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                        new Insets(6, 6, 6, 6), 0, 0));
        m_panelUserDetails.add(m_labelSuspDate,
                new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                        new Insets(6, 6, 6, 6), 0, 0));
        m_panelUserDetails.add(m_fldSuspDate,
                new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                        new Insets(6, 6, 6, 6), 0, 0));
        m_panelPasswords.add(m_panelSetPassword,
                new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                        new Insets(6, 6, 6, 6), 0, 0));
        // The clear-history button and grace count appear only in admin-tool mode; row numbers
        // keep them around the Pre-Expire box at row 3.
        if (m_actionSave != null) {
            m_panelPasswords.add(m_panelClearPswdHistory,
                    new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                            new Insets(6, 6, 6, 6), 0, 0));
            m_panelClearPswdHistory.add(m_btnClearPswd, null);
            m_panelPasswords.add(m_labelGracePeriod,
                    new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                            new Insets(6, 6, 6, 6), 0, 0));
            m_panelPasswords.add(m_txtGracePeriod,
                    new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(6, 6, 6, 6), 0, 0));
        }
        m_panelPasswords.add(m_chkPreExpire,
                new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                        new Insets(6, 6, 6, 6), 0, 0));
        // The sbo panel spans both columns across the top; passwords sit at the lower left and
        // user details at the lower right.
        m_panelContainerForAllPanels.add(m_sboPanel,
                new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                        new Insets(0, 6, 6, 6), 0, 0));
        m_panelContainerForAllPanels.add(m_panelUserDetails,
                new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                        new Insets(6, 6, 6, 6), 0, 0));
        m_panelContainerForAllPanels.add(m_panelPasswords,
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                        new Insets(6, 6, 6, 6), 0, 0));
        setBorder(new TitledBorder("User Properties"));

        m_txtFullName.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                // Temporary losses, such as switching windows, leave the field alone; only a
                // permanent focus move trims and commits the name.
                if (e.isTemporary()) {
                    return;
                }

                txtFullName_focusLost();
            }
        });

        m_btnClearPswd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                btnClearPswd_actionPerformed();
            }
        });

        m_chkPreExpire.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                chkPreExpire_actionPerformed();
            }
        });

        m_comboStatus.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                comboStatus_actionPerformed();
            }
        });

        m_btnSetPassword.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // An enabled save action means unsaved edits, so the password cannot be set until
                // they are persisted.
                if (m_actionSave != null && m_actionSave.isEnabled()) {
                    JOptionPane.showMessageDialog(
                            CommonGuiUtils.getParentContainer(m_app),
                            Commands.m_strMustPersist,
                            "Set Password",
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }

                btnSetPassword_actionPerformed();
            }
        });

        // Make sure that when creating a new user that the
        // Pre-Expire checkbox is checked and disabled.
        if (m_actionSave == null) {
            // doClick, unlike setSelected, fires the action listener, so
            // chkPreExpire_actionPerformed marks m_user's password expired. Disabling the box
            // afterwards stops it from being unticked.
            if (!m_chkPreExpire.isSelected()) {
                m_chkPreExpire.doClick();
            }

            m_chkPreExpire.setEnabled(false);
        }
    }

    /**
     * Reports whether newval differs from oldval and, in admin-tool mode, enables the save action
     * when it does; it is always false while updatePanel runs. A null oldval counts as a change
     * only for a non-empty newval, e.g. null to "" is false. The comparison is case-sensitive, so
     * "ann" to "Ann" is a change.
     */
    private boolean didFieldChange(String oldval, String newval) {
        boolean fieldChanged = false;

        if (!m_bUpdatingPanel) {
            if (oldval == null) {
                if (newval.length() > 0) {
                    fieldChanged = true;

                    if (m_actionSave != null) {
                        m_actionSave.setEnabled(true);
                    }
                }
            } else {
                if (oldval.compareTo(newval) != 0) {
                    fieldChanged = true;

                    if (m_actionSave != null) {
                        m_actionSave.setEnabled(true);
                    }
                }
            }
        }
        return fieldChanged;
    }

    public char[] getNewUserPassword() {
        return m_pswd;
    }

    void btnClearPswd_actionPerformed() {
        // Refused while edits are unsaved, as with Set Password.
        if (m_actionSave != null && m_actionSave.isEnabled()) {
            JOptionPane.showMessageDialog(
                    CommonGuiUtils.getParentContainer(this),
                    Commands.m_strMustPersist,
                    "Clear Passwords",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Only YES proceeds; No, Cancel or closing the dialog leave the history intact.
        int ret = JOptionPane.showConfirmDialog(
                CommonGuiUtils.getParentContainer(m_app),
                "This will clear the password history for '"
                + m_user.getName()
                + "'.  Are you sure you want to continue?",
                "Clear Passwords",
                JOptionPane.YES_NO_CANCEL_OPTION);

        if (ret == JOptionPane.YES_OPTION) {
            // process the clear passwords command
            UserSP userSp = (UserSP) ProxyFactory.instance().getSyncSPProxy("UserSP");
            userSp.clearPasswordHistory(m_user);
        }
    }

    /**
     * Writes the checkbox state straight into m_user and enables saving; it is skipped while
     * updatePanel sets the box.
     */
    void chkPreExpire_actionPerformed() {
        if (!m_bUpdatingPanel) {
            m_user.expirePassword(m_chkPreExpire.isSelected());

            if (m_actionSave != null) {
                m_actionSave.setEnabled(true);
            }
        }
    }

    void txtFullName_focusLost() {
        // The key listener has already copied the untrimmed text into m_user, so the values differ
        // here mainly when trimming changes them. Typing "Ann " stores "Ann "; this then compares
        // "Ann " with "Ann", stores "Ann" and enables save. With no change, the trimmed text is
        // written back into the field.
        String newval = m_txtFullName.getText().trim();

        if (didFieldChange(m_user.getFullName(), newval)) {
            m_user.setFullName(newval);
        } else {
            m_txtFullName.setText(newval);
        }
    }

    /**
     * Passes the old state from m_user and the new state from the combo to
     * UserCommon.changeStatus. It is skipped during updatePanel, so loading a user's state is not
     * taken as a change, and before any user is loaded.
     */
    void comboStatus_actionPerformed() {
        if (!m_bUpdatingPanel && m_user != null) {
            UserCommon.changeStatus(m_user.getAccountState(),
                    m_comboStatus.getState(), m_app, m_user, m_comboStatus, m_actionSave, this);
        }
    }

    /**
     * Returns UserCommon.changePassword's result, or true without asking while updatePanel runs.
     * m_passwordWasChanged also requires m_pswd to hold at least 6 characters: a length of 5
     * leaves it false, and wizard validation then fails.
     */
    private boolean btnSetPassword_actionPerformed() {
        boolean ret = true;

        if (!m_bUpdatingPanel) {
            ret = UserCommon.changePassword(m_user, m_actionSave, this);
            m_passwordWasChanged = ret;

            if (m_pswd.length < 6) {
                m_passwordWasChanged = false;
            }
        }

        return ret;
    }

    @Override
    public void updatePanel(Object obj) {
        // Raised for the whole load so the combo and checkbox listeners ignore the values being
        // set; lowered at the end.
        m_bUpdatingPanel = true;
        m_user = (AdministratableUser) obj;

        m_chkPreExpire.setSelected(m_user.isPasswordExpired());
        m_txtGracePeriod.setText("" + m_user.getGraceCount());
        m_txtFullName.setText(m_user.getFullName());

        // The sbo panel receives every cached user, unretired ones first and then retired ones,
        // alongside the user being shown.
        ArrayList allusers = new ArrayList();
        allusers.addAll(Arrays.asList(AdminToolCacheAcc.getInstance().getUnRetiredUsers()));
        allusers.addAll(Arrays.asList(AdminToolCacheAcc.getInstance().getRetiredUsers()));
        SecBaseObject array[] = new User[allusers.size()];
        allusers.toArray(array);
        m_sboPanel.updatePanel(m_user, array);

        // The creation date uses the locale's default date format, unlike the fixed suspension
        // pattern; a missing date shows a single space.
        if (m_user.getAccountCreationDate() != null) {
            m_txtUserCreated.setText(
                    DateFormat.getDateInstance().format(m_user.getAccountCreationDate()));
        } else {
            m_txtUserCreated.setText(" ");
        }

        m_comboStatus.setState(m_user.getAccountState());

        // if the current account status is suspended (state 1), display the
        // date-time until which the account is suspended
        if (m_user.getAccountState() == User.SUSPENDED) {
            Date suspDate = m_user.getSuspendedTo();
            m_labelSuspDate.setText("Suspended Until");
            m_fldSuspDate.setText(m_formatter.format(suspDate));
        } else {
            m_labelSuspDate.setText("");
            m_fldSuspDate.setText("");
        }

        boolean administratorrecord = false;
        // The match is case-insensitive, so "administrator" or "ADMINISTRATOR" also lock the name,
        // description, full name, status and Pre-Expire.
        if (m_user.getName().compareToIgnoreCase("Administrator") == 0) {
            administratorrecord = true;
        }

        // Wizard mode always has permission; admin-tool mode needs the Users:Modify right from the
        // secure action runner.
        boolean facstate = true;
        if (m_actionSave != null) {
            facstate = facstate && AdminToolAcc.m_secureActionRunner.mayExecute("AdminToolAcc:Users:Modify");
        }

        m_sboPanel.m_txtName.setEditable(facstate && !administratorrecord && m_bAreUserDgWgNamesEditable);
        m_sboPanel.m_txtDescription.setEditable(facstate && !administratorrecord);
        // Pre-Expire stays disabled in the wizard, where jbInit forced it on.
        m_chkPreExpire.setEnabled(m_actionSave != null && facstate && !administratorrecord);
        m_txtFullName.setEditable(facstate && !administratorrecord);
        m_comboStatus.setEnabled(facstate && !administratorrecord);

        // The password buttons depend only on permission, so they stay usable on the Administrator
        // record.
        m_btnClearPswd.setEnabled(facstate);
        m_btnSetPassword.setEnabled(facstate);

        m_bUpdatingPanel = false;
    }

    @Override
    public boolean validatePanel() {
        // Safety net; normally the focusLost listener takes care of this.
        txtFullName_focusLost();

        boolean bRet = true;

        // Wizard mode requires the full name to pass FullNameVerifier and then a password to have
        // been set. An invalid name throws before the password check, so only the name error is
        // shown and focus returns to the field. Admin-tool mode checks only the name and
        // description panel.
        if (m_actionSave == null) {
            // this is the wizard, so validate based on this panel alone
            try {
                FullNameVerifier.isValidFullName(m_txtFullName.getText());

                if (!m_passwordWasChanged) {
                    JOptionPane.showMessageDialog(
                            CommonGuiUtils.getParentContainer(m_app),
                            "Password has not been set.  Set the password and try again.",
                            "Set Password",
                            JOptionPane.ERROR_MESSAGE);

                    bRet = false;
                }

            } catch (InvalidFullNameException ex) {
                CommonGuiUtils.displayException(this, ex);
                bRet = false;
                m_txtFullName.requestFocus();
            }
        } else {
            // use base object panel to validate
            bRet = m_sboPanel.validatePanel();
        }

        return bRet;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Relays the sbo panel's edits under this panel's "AdminToolAcc" name only in admin-tool
        // mode; the wizard drops them.
        if (m_actionSave != null) {
            firePropertyChange("AdminToolAcc", evt.getOldValue(), evt.getNewValue());
        }
    }
    /**
     * Declared last but, like all field initializers, set before any constructor body runs, so
     * jbInit and its listeners see false.
     */
    boolean m_bUpdatingPanel = false;
}
