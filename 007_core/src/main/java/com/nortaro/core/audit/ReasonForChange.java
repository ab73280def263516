/*
 * A modal Swing dialog is built once in a static initializer and reused; it shows an attribute
 * name with its old and new values in read-only fields and asks for a free-text reason.
 * getInstance refills the fields, clears the reason and the exit status, and sizes and centers the
 * window. The caller then shows it, which blocks because the dialog is modal, and afterwards reads
 * getExitStatus and getReasonText. displayCancelButton adds or removes Cancel on the shared
 * instance and switches the close operation to match. OK closes only on a non-blank reason and is
 * the only path that sets the exit status true.
 */
package com.nortaro.core.audit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

/**
 * Every caller works on the same object held in m_instance, so state from one prompt stays on it,
 * and getInstance must run before each show.
 */
class ReasonForChange extends JDialog {

    /**
    *
    * <b>getInstance</b> retrieves the shared instance of the dialog, filled with the three (3) values that are
    * displayed in the dialog.  The reason text is cleared.
    *
    * @param  attrName (String) attribute name
    * @param  oldValue (String) old value
    * @param  newValue (String) new value
    *
    * @return ReasonForChange
    */
    private static ReasonForChange getInstance(String attrName, String oldValue, String newValue) {
        m_instance.m_fieldAttribute.setText(attrName);
        m_instance.m_fieldNewValue.setText(newValue);
        m_instance.m_fieldOldValue.setText(oldValue);
        // The reason is cleared so text typed for an earlier prompt does not show up in this one.
        m_instance.m_fieldFreeText.setText("");

        // Reset so an OK from an earlier display is not reported for this one; only
        // ok_actionPerformed sets it back to true.
        m_instance.m_exitStatus = false;

        // Put the focus on the free text field
        m_instance.m_fieldFreeText.grabFocus();
        m_instance.m_fieldFreeText.requestFocus();
        // The window is widened by 310 and centered on the screen at that size.
        Dimension dim = m_instance.getPreferredSize();
        m_instance.setSize(dim.width + 310, dim.height);
        m_instance.setLocationRelativeTo(null);
        // The preferred size is read again and raised to at least 650 by 380, and this last
        // setSize is the one that stays; a preferred size of 400 by 300 ends as 650 by 380.
        Dimension dim1 = m_instance.getPreferredSize();
        if (dim1.width < 650) dim1.width = 650;
        if (dim1.height < 380) dim1.height = 380;
        m_instance.setSize(dim1);
        return m_instance;
    }

    /**
     * The component count tells whether Cancel is present: 1 means only OK, 2 means OK and Cancel
     * as jbInit leaves them. Calling twice with the same value changes nothing.
     */
    private static void displayCancelButton(boolean showit) {
        ReasonForChange dlg = m_instance;
        int count = dlg.m_panelForButtons.getComponentCount();

        if (showit == true && count == 1) {
            dlg.m_panelForButtons.add(dlg.m_cancel);
            dlg.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        } else if (showit == false && count == 2) {
            dlg.m_panelForButtons.remove(dlg.m_cancel);
            dlg.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        }
        return;
    }

    private ReasonForChange()

    {
        // The dialog has no owner frame; setModal makes show block until dispose is called.
        super((Frame) null);
        setTitle("Reason(s) for Change");
        setModal(true);
        try {
            // A failure while building the components is only printed, and the constructor goes on
            // to set focus and close behaviour.
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // change the tab order
        m_fieldAttribute.setFocusable(false);
        // The read-only fields are taken out of focus traversal, so Tab moves only between the
        // reason area and the buttons.
        m_fieldNewValue.setFocusable(false);
        m_fieldOldValue.setFocusable(false);

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);


    }

    /**
     * Rows 0 to 2 hold the label and field pairs, row 3 holds the prompt, and row 4 holds the
     * reason area, whose weights of 1.0 and BOTH fill give it all the extra space.
     */
    private void jbInit() throws Exception {
        JPanel parentPanel = new JPanel();
        JPanel centerPanel = new JPanel();
        GridBagLayout gridBagLayout1 = new GridBagLayout();
        BorderLayout borderLayout1 = new BorderLayout();
        JLabel labelAttribute = new JLabel();
        JLabel labelOldValue = new JLabel();
        JLabel labelNewValue = new JLabel();
        // This runs after the static initializer has set the system look and feel, so the color
        // comes from that look and feel.
        Color disabledBG = (Color)UIManager.getDefaults().get("Button.background");
        JButton okButton = new JButton();
        JLabel labelFreeText = new JLabel();
        okButton.setMnemonic('o');
        m_cancel.setMnemonic('c');
        TitledBorder titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(
                new Color(248, 240, 255), new Color(121, 117, 151)), "Reason(s) for Change");
        centerPanel.setLayout(gridBagLayout1);
        parentPanel.setLayout(borderLayout1);
        labelAttribute.setDisplayedMnemonic('A');
        labelAttribute.setLabelFor(m_fieldAttribute);
        labelAttribute.setText("Attribute");
        m_fieldAttribute.setEditable(false);
        labelOldValue.setDisplayedMnemonic('O');
        labelOldValue.setLabelFor(m_fieldOldValue);
        labelOldValue.setText("Old Value");
        labelNewValue.setDisplayedMnemonic('N');
        labelNewValue.setLabelFor(m_fieldNewValue);
        labelNewValue.setText("New Value");

        parentPanel.setBorder(titledBorder1);
        m_fieldOldValue.setColumns(20);
        m_fieldOldValue.setEditable(false);
        m_fieldNewValue.setColumns(20);
        m_fieldNewValue.setEditable(false);
        m_fieldFreeText.setBorder(BorderFactory.createEtchedBorder());
        m_fieldFreeText.setColumns(20);
        m_fieldFreeText.setRows(3);
        m_cancel.setText("Cancel");
        okButton.setText("   OK   ");
        labelFreeText.setDisplayedMnemonic('E');
        labelFreeText.setLabelFor(m_fieldFreeText);
        labelFreeText.setText(
                "Enter the Reason(s) for Change:");


        parentPanel.add(centerPanel, BorderLayout.CENTER);

        centerPanel.add(labelFreeText,
                new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(24, 8, 8, 8), 0, 0));
        centerPanel.add(m_fieldFreeText,
                new GridBagConstraints(1, 4, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(8, 8, 8, 8), 3, 2));

        centerPanel.add(labelAttribute,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                        new Insets(8, 8, 8, 8), 0, 0));
        centerPanel.add(m_fieldAttribute,
                new GridBagConstraints(1, 0, 3, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                        new Insets(8, 8, 8, 8), 0, 0));
        centerPanel.add(labelOldValue,
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                        new Insets(8, 8, 8, 8), 0, 0));
        centerPanel.add(m_fieldOldValue,
                new GridBagConstraints(1, 1, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                        new Insets(8, 8, 8, 8), 0, 0));
        centerPanel.add(labelNewValue,
                new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                        new Insets(8, 8, 8, 8), 0, 0));
        centerPanel.add(m_fieldNewValue,
                new GridBagConstraints(1, 2, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                        new Insets(8, 8, 8, 8), 0, 0));

        parentPanel.add(m_panelForButtons, BorderLayout.SOUTH);

        // OK goes in first and Cancel second; displayCancelButton relies on this order and on the
        // count of 2.
        m_panelForButtons.add(okButton, null);
        m_panelForButtons.add(m_cancel, null);

        getContentPane().add(parentPanel, null);

        // Set disabled fields to the same background color as Button components
        // so they will appear the same as disabled buttons
        m_fieldAttribute.setBackground(disabledBG);
        m_fieldOldValue.setBackground(disabledBG);
        m_fieldNewValue.setBackground(disabledBG);

        pack();
        setContentPane(parentPanel);

        m_cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancel_actionPerformed();
            }
        });

        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ok_actionPerformed();
            }
        });

    }

    /**
     * getReasonText trims, so a reason of only spaces counts as empty. In that case an error box
     * appears and focus returns to the reason area without closing.
     */
    private void ok_actionPerformed() {
        String reason = getReasonText();
        if (reason == null || reason.length() == 0) {
            JOptionPane.showMessageDialog(this,
                    "Must specify reason(s) for change",
                    "Reason(s) for Change Error",
                    JOptionPane.ERROR_MESSAGE);
            m_fieldFreeText.requestFocus();
            m_fieldFreeText.grabFocus();
            return;
        } else {
            m_exitStatus = true;
            savePosition();
            // Disposing ends the blocking show in the caller, which then finds the exit status
            // true.
            dispose();
        }
    }

    /**
     * The exit status stays false as getInstance left it, so callers treat Cancel as no reason
     * given.
     */
    private void cancel_actionPerformed() {
        savePosition();
        dispose();
    }

    private void savePosition() {
    }

    /**
     * savePosition runs on the close box only when closing disposes, which means when Cancel is
     * shown. The super call then applies the close operation.
     */
    @Override
    protected void processWindowEvent(WindowEvent e) {
        // Save the window position whenever the user closes the dialog
        if (e.getID() == WindowEvent.WINDOW_CLOSING && getDefaultCloseOperation() == WindowConstants.DISPOSE_ON_CLOSE) {
            savePosition();
        }
        super.processWindowEvent(e);
    }

    public boolean getExitStatus() {
        return m_exitStatus;
    }

    /**
     * For example, "  typo fixed " comes back as "typo fixed".
     */
    public String getReasonText(){
        return m_fieldFreeText.getText().trim();
    }

    // Member variables

    private JButton m_cancel = new JButton();
    /**
     * True only after OK with a non-blank reason.
     */
    private boolean m_exitStatus = false;
    private JTextField m_fieldAttribute = new JTextField();
    private JTextField m_fieldOldValue = new JTextField();
    private JTextField m_fieldNewValue = new JTextField();
    private JTextArea m_fieldFreeText = new JTextArea();
    /**
     * Holds OK and, when shown, Cancel; displayCancelButton reads its component count.
     */
    private JPanel m_panelForButtons = new JPanel();

    // Static variables

    static {

        try {
            // The look and feel is set before the instance is built so that the components made in
            // jbInit use it. A failure is logged and printed, and the instance is still created.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            Logger.global.info("ReasonForChange.static");
            e.printStackTrace();
        }
        // The single shared instance is created here, once, when the class is initialized.
        m_instance = new ReasonForChange();

    }


    private static ReasonForChange m_instance;

    /**
     * Four prompts run in a row on the shared dialog. The fourth still has Cancel hidden from the
     * third, because displayCancelButton changes the shared instance and nothing resets it.
     */
    private static void main(String arg[]) {
        ReasonForChange dlg = ReasonForChange.getInstance("1 First time through DEFAULT",
                "old1",
                "new1");
        dlg.show();
        if (dlg.getExitStatus()) {
            String reason = "Reason = <" + dlg.getReasonText() + ">";
            JOptionPane.showMessageDialog(dlg, reason);
        }
        // The long old value shows how the read-only field handles text wider than its 20 columns.
        ReasonForChange dlg1 = ReasonForChange.getInstance("2 TestDialog", ".........1.........2.........3.........4.........5.........6.........7.........8.........9.........0.........1.........2",
                "new2");
        displayCancelButton(true);
        dlg1.show();
        if (dlg1.getExitStatus()) {
            String reason = "Reason = <" + dlg1.getReasonText() + ">";
            JOptionPane.showMessageDialog(dlg1, reason);
        }
        ReasonForChange dlg2 = ReasonForChange.getInstance("3 Hide Cancel Button",
                "old3",
                "new3");
        displayCancelButton(false);
        dlg2.show();
        if (dlg2.getExitStatus()) {
            String reason = "Reason = <" + dlg2.getReasonText() + ">";
            JOptionPane.showMessageDialog(dlg2, reason);
        }
        ReasonForChange dlg3 = ReasonForChange.getInstance("4 Last time through DEFAULT",
                "old4",
                "new4");
        dlg3.show();
        if (dlg3.getExitStatus()) {
            String reason = "Reason = <" + dlg3.getReasonText() + ">";
            JOptionPane.showMessageDialog(dlg3, reason);
        }
        // The process ends after the last prompt.
        System.exit(0);
    }
}
