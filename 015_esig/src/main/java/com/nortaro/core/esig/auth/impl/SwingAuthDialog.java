/*
 * Builds a modal login dialog with a name field, a password field, OK and Cancel. OK stays
 * disabled until both fields hold text, rechecked on each key release in either field. isOK
 * reports whether OK closed the dialog once the blocking setVisible returns. Loading the class
 * switches the look and feel for the whole application.
 */
package com.nortaro.core.esig.auth.impl;

import com.nortaro.core.apv.gui.icons.IconsAPV;
import com.nortaro.core.error.display.ErrorDialog;
import com.nortaro.core.esig.auth.ESigUserInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/** Class for showing login and/or password dialogs.
 */
class SwingAuthDialog extends JDialog {

    /**
     * Column widths for the text fields, not limits on how much can be typed.
     */
    static final int skMaxCharsForLogin = 20;
    static final int skMaxCharsForPassword = 20;
    private static final String skDefaultLoginName = "";
    static final String skDefaultPassword = "";
    private static String labelCancel;
    private static String labelOK;
    private static String labelLogin;
    private static String labelPassword;
    /**
     * Set only by reset and the OK and Cancel listeners. The title-bar close leaves it unchanged,
     * which is false for a new dialog.
     */
    private boolean mDoOK = false;
    private JButton mOKButton = null;
    JTextField mLoginNameField = new JTextField(skMaxCharsForLogin);
    JPasswordField mPasswordField = new JPasswordField(skMaxCharsForPassword);

    static {
        // Runs once, when the class loads, and affects every Swing component created afterwards. A
        // failure is shown in an ErrorDialog and does not stop class loading.
        try {
            UIManager.getLookAndFeel();
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Throwable ex) {
            new ErrorDialog(ex).show();
        }

        labelCancel = "Cancel";
        labelOK = "OK";
        labelLogin = "Login Name";
        labelPassword = "Password";
    }

    /**
     * Empties both fields, names them "LoginNameField" and "PasswordField" so they can be found by
     * name, and clears the OK choice.
     */
    private void reset() {

        mLoginNameField.setText(skDefaultLoginName);
        mLoginNameField.setName("LoginNameField");

        mPasswordField.setText(skDefaultPassword);
        mPasswordField.setName("PasswordField");

        mDoOK = false;
    }

    /**
     * Fields are cleared before enableButtons, so OK starts disabled. On this modal dialog
     * setVisible blocks until quit hides it.
     */
    void showDialog(Component comp) {
        setLocationRelativeTo(comp);
        setDialogFields();
        enableButtons();
        toFront();
        setVisible(true);
    }

    private void setDialogFields() {
        // If the login field is read-only, both fields keep their text. Otherwise both are cleared
        // and the name field takes focus.
        if (mLoginNameField.isEditable()) {
            mPasswordField.setText("");
            mLoginNameField.setText("");
            mLoginNameField.grabFocus();
        }
    }

    /**
     * The password is copied into a String only to test its length. For example, name "ann" with
     * an empty password leaves OK disabled, and one typed password character enables it.
     */
    void enableButtons() {
        String password = new String(mPasswordField.getPassword());
        if (password.length() > 0 && mLoginNameField.getText().length() > 0) {
            mOKButton.setEnabled(true);
        } else {
            mOKButton.setEnabled(false);
        }
    }

    /**
     * Hiding releases the blocking setVisible in showDialog, and dispose then frees the window's
     * native resources.
     */
    private void quit() {
        this.setVisible(false);
        dispose();
    }

    /** Constructor: builds the modal login dialog.
     */
    SwingAuthDialog(Frame frame, String title) {
        // true makes the dialog modal, which showDialog relies on to wait for the user.
        super(frame, title, true);
        reset();
        JButton cancelButton = new JButton(labelCancel);
        cancelButton.setName("CANCELbutton");
        mOKButton = new JButton(labelOK);
        mOKButton.setName("OKbutton");
        mOKButton.setEnabled(false);

        // A title-bar close counts as cancel because mDoOK is not set to true.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                quit();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                mDoOK = false;
                quit();
            }
        });
        mOKButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {

                mDoOK = true;
                quit();
            }
        });

        KeyListener keyListener = new KeyListener() {
            @Override
            public void keyTyped(KeyEvent evt) {
            }

            @Override
            public void keyPressed(KeyEvent evt) {
            }

            // Key release is used so the field already holds the new text when enableButtons
            // checks it. doClick fires no action while OK is disabled.
            @Override
            public void keyReleased(KeyEvent evt) {
                enableButtons();
                if (evt.getKeyChar() == '\n') {
                    mOKButton.doClick();
                }
            }
        };
        mPasswordField.addKeyListener(keyListener);
        mLoginNameField.addKeyListener(keyListener);

        mPasswordField.setBorder(BorderFactory.createBevelBorder(
                BevelBorder.LOWERED, Color.lightGray, Color.darkGray));

        mLoginNameField.setBorder(BorderFactory.createBevelBorder(
                BevelBorder.LOWERED, Color.lightGray, Color.darkGray));

        // Lets Enter anywhere in the dialog press OK while it is enabled.
        getRootPane().setDefaultButton(mOKButton);
        // Build up the panel

        Border emptyBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
        Border etchedBorder = BorderFactory.createEtchedBorder();
        // Border layers from outside in: a 5-pixel gap, an etched line, then another 5-pixel gap.
        Border compoundBorder =
                BorderFactory.createCompoundBorder(emptyBorder, etchedBorder);
        emptyBorder =
                BorderFactory.createEmptyBorder(5, 5, 5, 5);
        compoundBorder =
                BorderFactory.createCompoundBorder(compoundBorder, emptyBorder);

        JLabel loginNameLabel = new JLabel(labelLogin);
        JLabel passwordLabel = new JLabel(labelPassword);
        loginNameLabel.setForeground(Color.black);
        passwordLabel.setForeground(Color.black);

        // Labels and fields sit in two one-column grids side by side, so the rows line up because
        // each grid holds exactly two items.
        JPanel labelPanel = new JPanel();
        labelPanel.setLayout(new GridLayout(0, 1));
        labelPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        labelPanel.add(loginNameLabel);
        labelPanel.add(passwordLabel);

        JPanel fieldPanel = new JPanel();
        fieldPanel.setLayout(new GridLayout(0, 1));
        fieldPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        fieldPanel.add(mLoginNameField);
        fieldPanel.add(mPasswordField);

        JPanel textFieldPanel = new JPanel();
        textFieldPanel.setLayout(new BorderLayout());
        textFieldPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        textFieldPanel.add(labelPanel, BorderLayout.CENTER);
        textFieldPanel.add(fieldPanel, BorderLayout.EAST);

        JPanel userInputPanel = new JPanel();
        userInputPanel.setLayout(new BorderLayout());
        userInputPanel.setBorder(compoundBorder);
        userInputPanel.add(textFieldPanel, BorderLayout.NORTH);


        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        // Glue pushes OK and Cancel to the right edge, with a 10-pixel gap between them.
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(mOKButton);
        buttonPanel.add(Box.createRigidArea((new Dimension(10, 0))));
        buttonPanel.add(cancelButton);
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));

        Container contentPane = getContentPane();
        contentPane.add(userInputPanel, BorderLayout.CENTER);
        contentPane.add(buttonPanel, BorderLayout.SOUTH);
        // Sizes the dialog to its preferred layout. showDialog places it later.
        pack();
    }

    boolean isOK() {
        return mDoOK;
    }

    public void collectInfo(final ESigUserInfo info) {
    }

    /**
     * Shows msg over this dialog with the title "User Authentication" and the USER icon.
     */
    public void diplayMessage(final String msg) {

        String title = "User Authentication";
        ImageIcon icon = IconsAPV.getInstance().getIcon("USER");
        JOptionPane.showMessageDialog(this, msg, title, JOptionPane.INFORMATION_MESSAGE, icon);


    }
}
