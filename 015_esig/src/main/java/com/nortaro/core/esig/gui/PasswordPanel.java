package com.nortaro.core.esig.gui;

import com.nortaro.core.apv.gui.JPasswordFieldAPV;
import com.nortaro.core.apv.gui.JTextFieldAPV;
import com.nortaro.core.esig.ESigDialogInterceptor;
import com.nortaro.core.esig.ESigRuntimeException;
import com.nortaro.core.esig.auth.ESigUserInfo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * This class manages the ESIG UserID-Password panel.
 */

class PasswordPanel extends JPanel {

    /**
     * Loaded once per class. getUrl returns null, after printing a message, when the image is not
     * on the classpath.
     */
    private static URL m_urlInfo = getUrl("com/nortaro/core/esig/gui/Info32.gif");
    private static ImageIcon m_iconInfo =
            new ImageIcon(m_urlInfo);

    private JTextFieldAPV m_txtUserID = new JTextFieldAPV();
    private JPasswordFieldAPV m_txtPassword = new JPasswordFieldAPV();
    private JPanel m_topPanel = new JPanel();
    private JPanel m_midPanel = new JPanel();
    private JPanel m_botPanel = new JPanel();
    private JButton m_buttonOK = new JButton();
    private JButton m_buttonCancel = new JButton();
    private JLabel m_labelUserID = new JLabel();
    private JLabel m_labelPassword = new JLabel();
    private GridBagLayout m_gridBagLayout1 = new GridBagLayout();
    private GridBagLayout m_gridBagLayout2 = new GridBagLayout();
    private GridBagLayout m_gridBagLayout3 = new GridBagLayout();
    private GridBagLayout m_gridBagLayout4 = new GridBagLayout();

    /**
     * Set only by initialize(); the OK and Cancel handlers write into it, so initialize() must run
     * before either button can be pressed.
     */
    private ESigUserInfo m_ESigUserInfo;
    private JLabel m_labelIntro = new JLabel();
    private JLabel m_labelReview = new JLabel();
    private JLabel m_labelYouPerformed = new JLabel();
    private JLabel m_labelAcknowledge = new JLabel();
    private JScrollPane m_spChallengeText = new JScrollPane();
    private JTextArea m_textareaChallengeText = new JTextArea();
    private JTextField m_textareaAlertText = new JTextField();

    /**
     * Constructor for this class.
     */

    PasswordPanel() {
        // Wraps any setup failure in ESigRuntimeException so the constructor declares no checked
        // exception.
        try {
            jbInit();
        } catch (final Exception e) {
            throw new ESigRuntimeException("Error initializing the GUI for the password panel.", e);
        }
    }

    private void jbInit() throws Exception {
        m_txtUserID.setHelp("Your user login name");
        final Dimension d116x24 = new Dimension(116,24);
        m_txtUserID.setMinimumSize(d116x24);
        m_txtUserID.setPreferredSize(d116x24);

        m_txtPassword.setHelp("The password for this user");
        m_txtPassword.setMinimumSize(d116x24);
        m_txtPassword.setPreferredSize(d116x24);

        // Support keyboard navigation
        m_labelUserID.setDisplayedMnemonic('U');
        m_labelUserID.setLabelFor(m_txtUserID);
        m_labelPassword.setDisplayedMnemonic('P');
        m_labelPassword.setLabelFor(m_txtPassword);

        this.setLayout(m_gridBagLayout4);
        m_topPanel.setLayout(m_gridBagLayout3);
        m_midPanel.setLayout(m_gridBagLayout2);
        m_botPanel.setLayout(m_gridBagLayout1);
        // Support keyboard navigation
        m_buttonOK.setMnemonic('O');
        m_buttonOK.setText("  OK  ");
        // OK starts disabled and is switched only by txt_keyReleased, once both fields hold text.
        m_buttonOK.setEnabled(false);
        // Support keyboard navigation
        m_buttonCancel.setMnemonic('C');
        m_buttonCancel.setText("Cancel");
        m_labelUserID.setHorizontalAlignment(SwingConstants.RIGHT);
        m_labelUserID.setText("User ID:");
        m_labelPassword.setText("Password:");
        m_labelIntro.setText("An electronic signature is required based on the current system configuration.");
        m_labelIntro.setIcon(m_iconInfo);
        m_labelReview.setText("Review the following text and enter your password as appropriate.");
        m_labelYouPerformed.setText("You performed the following action:");
        m_labelAcknowledge.setText("By providing your electronic signature, you acknowledge the following:");
        m_textareaChallengeText.setBackground(SystemColor.inactiveCaptionText);
        final Dimension d0x51 = new Dimension(0,51);
        m_textareaChallengeText.setMinimumSize(d0x51);
        m_textareaChallengeText.setPreferredSize(d0x51);
        m_textareaChallengeText.setRequestFocusEnabled(true);
        m_textareaChallengeText.setEditable(false);
        m_textareaChallengeText.setMargin(new Insets(0,0,0,0));
        m_textareaChallengeText.setText("");
        m_textareaChallengeText.setLineWrap(true);
        m_textareaChallengeText.setRows(3);
        m_spChallengeText.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        final Dimension d28x51 = new Dimension(28,51);
        m_spChallengeText.setMinimumSize(d28x51);
        final Dimension d24x51 = new Dimension(24,51);
        m_spChallengeText.setPreferredSize(d24x51);
        m_textareaAlertText.setEditable(false);

        // Only the top panel has weighty 1.0, so it takes all extra height; the field and button
        // rows keep their height and only stretch sideways.
        this.add(m_topPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));
        this.add(m_midPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
        m_midPanel.add(m_txtPassword, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        m_midPanel.add(m_labelUserID, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        m_midPanel.add(m_labelPassword, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        m_midPanel.add(m_txtUserID, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        this.add(m_botPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));

        // The Cancel button is added only when the interceptor allows it, matching the dialog's
        // close handling. OK is always in column 0, with Cancel beside it in column 1.
        if(ESigDialogInterceptor.displayCancelButton()) {
            m_botPanel.add(m_buttonCancel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        }
        m_botPanel.add(m_buttonOK, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
        // Rows are placed by gridy, not by add order: 0 intro, 1 review, 2 "You performed", 3
        // alert text, 4 acknowledge, 5 challenge text. The 18-pixel top insets separate these
        // sections.
        m_topPanel.add(m_labelIntro, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
        m_topPanel.add(m_labelReview, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
        m_topPanel.add(m_labelYouPerformed, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(18, 6, 0, 6), 0, 0));
        m_topPanel.add(m_labelAcknowledge, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(18, 6, 0, 6), 0, 0));
        // Weight 1.0 in both directions, so the challenge text grows with the dialog while the
        // labels keep their size.
        m_topPanel.add(m_spChallengeText, new GridBagConstraints(0, 5, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 6, 6, 6), 0, 0));
        m_topPanel.add(m_textareaAlertText, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
        m_spChallengeText.getViewport().add(m_textareaChallengeText, null);

        // Add listeners.
        final KeyListener keyListener =
                new KeyListener() {
                    // Checked on key release, after the field's text already includes the typed
                    // change.
                    public void keyTyped(final KeyEvent e) { }
                    public void keyPressed(final KeyEvent e) { }
                    public void keyReleased(final KeyEvent e) { txt_keyReleased(e); }
                };
        m_txtUserID.addKeyListener(keyListener);
        m_txtPassword.addKeyListener(keyListener);
        m_buttonOK.addActionListener(
                new ActionListener() {
                    public void actionPerformed(final ActionEvent e) { m_buttonOK_actionPerformed(e); }
                });
        m_buttonCancel.addActionListener(
                new ActionListener() {
                public void actionPerformed(final ActionEvent e) { m_buttonCancel_actionPerformed(e); }
                });
    }


    void initialize(final ESigUserInfo info) {
        m_ESigUserInfo = info;
        // Reset first so that any close other than OK reports no signature, even if the same info
        // object was accepted before.
        m_ESigUserInfo.setAction(false);
        m_textareaAlertText.setText(info.getMeaningText());
        m_textareaChallengeText.setText(info.getChallengeText());
        // Null user name or password is shown as an empty field.
        m_txtUserID.setText ((info.getUserName() != null) ? info.getUserName() : "");
        m_txtPassword.setText (
        new String(((info.getPassword() != null) ? info.getPassword() : new char[0]))); 

        // Deferred so it runs after the new challenge text has been laid out. This keeps the view
        // at the start of the text rather than where the caret left it.
        SwingUtilities.invokeLater(
                new Runnable() {
                    public void run() {
                        m_spChallengeText.getVerticalScrollBar().setValue
                                (m_spChallengeText.getVerticalScrollBar().getMinimum());
                    }
                });
        // Setting the text here does not trigger txt_keyReleased, so the OK state is not
        // recomputed from these values.
        setFocusAndDefaultButton ();                
    }


    /**
     * Set default button and focus. If UserID already exists, focus on password field, otherwise on UserID
     */
    void setFocusAndDefaultButton() {
        // Needs the panel to be inside a window already: getTopLevelAncestor() and getRootPane()
        // are used without a null check. With a prefilled user ID, focus starts on the password;
        // otherwise it starts on the user ID. Enter triggers OK through the default button.
        // Cancel is part of the focus cycle only when it was added to the button panel.
        final boolean hasCancel = m_buttonCancel.getParent() != null;
        if ((m_txtUserID.getText().length() != 0)) {
            getTopLevelAncestor()
                .setFocusTraversalPolicy(new LocalTraversalPolicy(hasCancel
                    ? new Component[] { m_txtPassword, m_buttonOK, m_buttonCancel, m_txtUserID }
                    : new Component[] { m_txtPassword, m_buttonOK, m_txtUserID }));
        }
        else {
            getTopLevelAncestor()
                .setFocusTraversalPolicy(new LocalTraversalPolicy(hasCancel
                    ? new Component[] { m_txtUserID, m_txtPassword, m_buttonOK, m_buttonCancel }
                    : new Component[] { m_txtUserID, m_txtPassword, m_buttonOK }));
        }
        getRootPane().setDefaultButton(m_buttonOK);
    }

    private void m_buttonOK_actionPerformed(final ActionEvent e) {
        // Name and password are copied before the action is set to true, so a true action always
        // comes with the entered values.
        m_ESigUserInfo.setUserName(m_txtUserID.getText());
        m_ESigUserInfo.setPassword(m_txtPassword.getPassword());
        m_ESigUserInfo.setAction(true);
        // Hiding ends the modal show() in showDialog, and dispose releases the window's native
        // resources.
        getTopLevelAncestor().setVisible(false);
        ((Window)getTopLevelAncestor()).dispose();
    }

    private void m_buttonCancel_actionPerformed(final ActionEvent e) {
        m_ESigUserInfo.setAction(false);
        getTopLevelAncestor().setVisible(false);
        ((Window)getTopLevelAncestor()).dispose();
    }

    private void txt_keyReleased(final KeyEvent e) {
        // OK is enabled only when both the user ID and the password are non-empty.
        if ((m_txtUserID.getText().length() > 0) && (m_txtPassword.getPassword().length > 0)) {
            m_buttonOK.setEnabled(true);
        }
        else {
            m_buttonOK.setEnabled(false);
        }
    }

    /**
     * With this policy, if the Tab key is pressed the focus is changed to the next
     * component in the defined array. Likewise the Shift-Tab will cause the
     * focus to go to the previous component.
     */

    private class LocalTraversalPolicy extends FocusTraversalPolicy {

        /**
         * The fixed focus cycle; every method below reads from this array, so it must not be
         * empty.
         */
        Component[] comps = null;

        /**
         * This constructor takes the order of the components as an argument
         *
         * @param order (Component[]) This is the order of components that is desired for
         * the focus cycle
         */

        private LocalTraversalPolicy(final Component[] order) {
            this.comps = order;
        }

        /**
         * return the first object in the array
         *
         * @param focusCycleRoot (Container) this may be a dialog or window
         * @return (Component) return the first component in the FocusCycle list
         */

        public Component getFirstComponent(final Container focusCycleRoot) {
            return comps[0];
        }

        /**
         * return the last object in the array
         *
         * @param focusCycleRoot (Container) this may be a dialog or window
         * @return (Component) return the last component in the FocusCycle list
         */

        public Component getLastComponent(final Container focusCycleRoot) {
            return comps[comps.length-1];
        }

        /**
         * @param focusCycleRoot (Container) this may be a dialog or window
         * @param comp (Component) needs to find the component that is before this component
         * in the array
         * @return (Component) return the previous component in the FocusCycle list
         */

        public Component getComponentBefore(final Container focusCycleRoot, final Component comp) {
            // The search wraps around: with four components, the one before index 0 is index 3. If
            // comp is not in the array, null is returned; comp itself must not be null.
            Component ret = null;
            for(int i=0; i<comps.length; i++) {
                if(comp.equals(comps[i])) {
                    ret = comps[(i-1)<0?comps.length-1: i-1];
                }
            }
            return(ret);
        }

        /**
         * @param focusCycleRoot (Container) this may be a dialog or window
         * @param comp (Component) needs to find the component that is after this component
         * in the array
         * @return (Component) return the next component in the FocusCycle list
         */

        public Component getComponentAfter(final Container focusCycleRoot, final Component comp) {
          Component ret = null;
          for(int i=0; i<comps.length; i++) {
            if(comp.equals(comps[i])) {
                // Wraps from the last entry back to index 0. If a component appears twice, the
                // last match decides the result.
                ret = comps[((i+1)>=comps.length)?0:i+1];
            }
          }
          return(ret);
        }

        /**
         * return the default object in the array
         *
         * @param focusCycleRoot (Container) this may be a dialog or window
         * @return (Component) return the first component in the FocusCycle list
         */

        public Component getDefaultComponent(final Container focusCycleRoot) {
          return(getFirstComponent(focusCycleRoot));
        }
   }

   // GetFile URL --------------------
   
   public static URL getUrl (final String strFile) {
       // The path is resolved from the class loader root, so it has no leading slash. Null is
       // returned when nothing is found.
       final java.net.URL url = com.nortaro.core.esig.gui.PasswordPanel.class.getClassLoader().getResource(strFile);
       if (url == null) {
         System.out.println("Getting file = <" + strFile + "> failed!");
       }
       return url;
     }

}
