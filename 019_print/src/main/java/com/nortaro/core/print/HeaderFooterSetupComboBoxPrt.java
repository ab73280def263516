package com.nortaro.core.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * Custom "dynamic" combobox, that works as follows: only when the "custom" choice is selected by the user will a dialog
 * be fired up. If the user selects one of the other choices we can just get the string contained in it
 */
class HeaderFooterSetupComboBoxPrt
        extends JComboBox {
    /**
     * These values are positions in the choices array. They must follow the order of the array the
     * panel passes in.
     */
    static final int NONE = 0;

    static final int FILE_NAME = 1;

    static final int DATE_TIME = 2;

    static final int PAGE_NUMER = 3;

    static final int CUSTOM = 4;

    /**
     * The custom text is kept when another choice is selected, so it comes back if Custom is
     * picked again.
     */
    String m_strDisplayOnReport = new String();

    // If true the custom dialog should pop up.
    // When the report is being populated we can set this flag to false
    // and set the index without firing up the custom dialog
    boolean m_showCustomDialog = true;

    /**
     * Constructor
     */
    HeaderFooterSetupComboBoxPrt(String[] choices) {
        // Initialize the combobox
        super(choices);
        jbInit();
    }

    /**
     * jbInit for initializing this object
     */
    void jbInit() {
        // Add the listener to the object
        this.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                this_actionPerformed(e);
            }
        });
    }

    /**
     * The actions to take when this combo box is selected
     * Fires up the dialog when needed
     * @param e ActionEvent
     */
    void this_actionPerformed(ActionEvent e) {
        // If the selected index is 4 it means the "custom" choice was made
        // If the boolean m_showCustomDialog is false we will NOT fire up the dialog
        // The flag should only be set false when the report is been populated.
        // This means the user can not cause the dialog to appear and is the only way
        // to set the index without causing the dialog to appear
        if ((getSelectedIndex() == CUSTOM) && m_showCustomDialog) {
            // The dialog is modal, so show blocks until OK or Cancel. The read of getCustomHeader
            // below then sees the result.
            HeaderFooterCustomDlgPrt dlg = new HeaderFooterCustomDlgPrt(null, "Custom Header", true);

            // Set the string that shall be displayed at the beginning of the dialog
            dlg.setCustomHeader(m_strDisplayOnReport);
            dlg.show();
            // Save the string entered by user
            m_strDisplayOnReport = dlg.getCustomHeader();
            dlg.dispose();
            // Every entry from the dialog is written to standard output.
            System.out.println("After dialog string = " + m_strDisplayOnReport);
        }
    }

    /**
     * Gets the string that shall be displayed on the report and is to be used by another class later on
     * @return String The string that contains the info to be displayed
     */
    String getDisplayString() {
        return m_strDisplayOnReport;
    }

    /**
     * Sets the string that contains the info to be displayed on the report
     * @param displayString String
     */
    void setDisplayString(String displayString) {
        // This only replaces the stored text. It does not change the selection or open the dialog.
        m_strDisplayOnReport = displayString;
    }

    /**
     * Sets the flag that determines if the custom dialog should be shown
     * See HeaderFooterCustomDlgPrt for more info
     * @param flag boolean
     */
    void setShowCustomDialog(boolean flag) {
        // Changing the index from code fires the action listener too, so setting index 4 with this
        // flag true opens the dialog.
        m_showCustomDialog = flag;
    }
}
