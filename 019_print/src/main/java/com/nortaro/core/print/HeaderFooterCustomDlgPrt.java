package com.nortaro.core.print;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * JDialog where the user enters the custom header/footer text
 */
class HeaderFooterCustomDlgPrt
        extends JDialog {

    BorderLayout borderLayout1 = new BorderLayout();

    BorderLayout borderLayout2 = new BorderLayout();

    GridBagLayout gridBagLayout1 = new GridBagLayout();

    JPanel jPanel1 = new JPanel();

    JPanel jPanel2 = new JPanel();

    JPanel jPanel3 = new JPanel();

    JButton m_buttonCancel = new JButton();

    JButton m_buttonOK = new JButton();

    JLabel m_labelHeaderText = new JLabel();

    JTextField m_tfHeaderText = new JTextField();

    /**
     * This holds the last committed text. Only OK replaces it, so Cancel or closing the window
     * leaves the value passed to setCustomHeader.
     */
    String m_strCustomHeader = new String();

    /**
     * Constructor
     * @param parent The JDialog's parent
     * @param title The JDialog's title
     * @param modal Determines if the JDialog should be modal or not
     */
    HeaderFooterCustomDlgPrt(Frame parent, String title, boolean modal) {
        super(parent, title, modal);
        // The contents are built before pack, so pack can size the dialog to them.
        jbInit();
        pack();
    }

    /**
     * Initializes the dialog contents
     */
    void jbInit() {
        getContentPane().setLayout(borderLayout1);
        jPanel2.setLayout(borderLayout2);
        m_buttonCancel.setText("Cancel");
        m_buttonCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_buttonCancel_actionPerformed(e);
            }
        });
        // The spaces widen the OK button toward the width of Cancel.
        m_buttonOK.setText("  OK  ");
        m_buttonOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_buttonOK_actionPerformed(e);
            }
        });
        jPanel1.setLayout(gridBagLayout1);
        m_labelHeaderText.setLabelFor(m_tfHeaderText);
        m_labelHeaderText.setText("Enter The Header Text:");
        jPanel1.setBorder(BorderFactory.createEmptyBorder(24, 24, 24, 24));
        // The fill is NONE, so the layout never stretches the field. The minimum and preferred
        // sizes of 321 x 21 fix its size.
        m_tfHeaderText.setMinimumSize(new Dimension(321, 21));
        m_tfHeaderText.setPreferredSize(new Dimension(321, 21));
        getContentPane().add(jPanel1, BorderLayout.CENTER);
        jPanel1.add(m_labelHeaderText, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 12, 12, 12), 0, 0));
        // It spans 4 grid columns, but no other component sits in those columns.
        jPanel1.add(m_tfHeaderText, new GridBagConstraints(0, 1, 4, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 24, 12, 12), 0, 0));
        getContentPane().add(jPanel2, BorderLayout.SOUTH);
        jPanel2.add(jPanel3, BorderLayout.EAST);
        jPanel3.add(m_buttonOK, null);
        jPanel3.add(m_buttonCancel, null);
    }

    /**
     * Gets the "custom" header that is displayed on the report
     * @return The header to be displayed
     */
    String getCustomHeader() {
        return m_strCustomHeader;
    }

    /**
     * Sets the "custom" header that is to be displayed on the report
     * @param header The string that contains the header text
     */
    void setCustomHeader(String header) {
        // This sets both the stored value and the field, so the dialog opens showing the current
        // text. A Cancel then returns it unchanged.
        m_strCustomHeader = header;
        m_tfHeaderText.setText(header);
    }


    /**
     * Actions to be taken when the ok button is clicked
     * Saves users settings to member variables
     * @param e ActionEvent
     */
    void m_buttonOK_actionPerformed(ActionEvent e) {
        // The text is taken as typed, with no trimming. An empty entry is stored as an empty
        // string.
        m_strCustomHeader = m_tfHeaderText.getText();
        dispose();
    }

    /**
     * Actions to be taken when the cancel button is clicked
     * Just closes the dialog
     * @param e ActionEvent
     */
    void m_buttonCancel_actionPerformed(ActionEvent e) {
        dispose();
    }

}
