package com.nortaro.core.print;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Implementation of the individual header(footer) setup panel
 * Allows user to choose whether left, right, and center headers (footers) will display to the report.
 * Possible selections:
 *   0. None
 *   1. File Name
 *   2. Time/Date
 *   3. Page Number
 *   4. Custom (click to enter customized text)
 */
public class HeaderFooterSetupPanelPrt
        extends JPanel {
    // Number of combo boxes
    static final int HEADER_FOOTER_COUNT = 6;

    // Determines which index corresponds with the column header or footer
    static final int LEFT_HEADER = 0;

    /**
     * These positions index the static arrays and are passed to getItemSelected and
     * getItemDisplayString. Valid values are 0 through 5.
     */
    static final int CENTER_HEADER = 1;

    static final int RIGHT_HEADER = 2;

    static final int LEFT_FOOTER = 3;

    static final int CENTER_FOOTER = 4;

    static final int RIGHT_FOOTER = 5;

    // Array to hold all the comboboxes
    HeaderFooterSetupComboBoxPrt[] m_comboBoxes = new HeaderFooterSetupComboBoxPrt[HEADER_FOOTER_COUNT];

    // Array to hold combo box choices, the user can only pick one of these choices
    String[] m_choices = {"None", "File Name", "Time/Date", "Page Number", "Custom"};

    // Hold the selected index of the six combo boxes
    static int[] m_headerFooterIndexs = new int[HEADER_FOOTER_COUNT];

    // Hold the display string of the six combo boxes
    static String[] m_headerFooterStrings = new String[HEADER_FOOTER_COUNT];

    GridBagLayout m_gridBagLayout1 = new GridBagLayout();

    JLabel m_labelEmpty = new JLabel();

    JLabel m_labelLeft = new JLabel();

    JLabel m_labelCenter = new JLabel();

    JLabel m_labelRight = new JLabel();

    JLabel m_labelHeader = new JLabel();

    JLabel m_labelFooter = new JLabel();

    /**
     * Constructor
     */
    HeaderFooterSetupPanelPrt() {
        jbInit();
    }

    /**
     * Initializes the panel contents
     */
    void jbInit() {
        // The single space gives the top-left grid cell content, so the column of row labels keeps
        // its place.
        m_labelEmpty.setText(" ");
        this.setLayout(m_gridBagLayout1);
        m_labelLeft.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        m_labelLeft.setText("Left");
        m_labelCenter.setText("Center");
        m_labelRight.setText("Right");
        m_labelHeader.setText("Header");
        m_labelFooter.setText("Footer");
        this.add(m_labelEmpty, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.add(m_labelLeft, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.add(m_labelCenter, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.add(m_labelRight, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // Footer is added before Header, but the grid row in each constraint sets the position,
        // not the add order.
        this.add(m_labelFooter, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 12, 12, 12), 0, 0));
        this.add(m_labelHeader, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 12, 12, 12), 0, 0));
        // The boxes must exist before restoreData touches them. Restoring before they are added to
        // the panel fires no visible dialog.
        createComboBoxes();
        // When this panel is created we need to restore the old data
        restoreData();
        setupComboBoxes();
    }

    /**
     * Saves the current state of the combo box settings to the static arrays
     */
    void saveData() {
        // The static arrays are shared by every panel and read by DocumentPrt. Changes in the
        // boxes reach printing only after this runs.
        for (int i = 0; i < HEADER_FOOTER_COUNT; ++i) {
            // Get the current index
            m_headerFooterIndexs[i] = m_comboBoxes[i].getSelectedIndex();
            // Get the current string
            m_headerFooterStrings[i] = m_comboBoxes[i].getDisplayString();
        }
    }

    /**
     * Restores a combo box configuration after the dialog has already been opened and closed
     */
    void restoreData() {
        // Restore old settings
        // We need to set the flag to false so the dialog does not pop up
        // Set the select the index then set the flag back to true for possible future user changes
        // Set the string that is displayed to the report (this string should be selected if the user picks
        // "custom" option
        for (int i = 0; i < HEADER_FOOTER_COUNT; ++i) {
            // With the flag off, restoring index 4 (Custom) does not open the custom dialog.
            m_comboBoxes[i].setShowCustomDialog(false);
            // On the first panel the static indexes are all 0, so every box starts at None.
            m_comboBoxes[i].setSelectedIndex(m_headerFooterIndexs[i]);
            m_comboBoxes[i].setShowCustomDialog(true);
            // Before any save this restores null. getDisplayString then returns null until the
            // user enters text.
            m_comboBoxes[i].setDisplayString(m_headerFooterStrings[i]);
        }
    }

    /**
     * Creates the 6 combo box objects to be placed on the JPanel
     */
    void createComboBoxes() {
        // Every box shares the same choices array, so the index constants apply to all six.
        for (int i = 0; i < HEADER_FOOTER_COUNT; ++i) {
            m_comboBoxes[i] = new HeaderFooterSetupComboBoxPrt(m_choices);
        }
    }

    /**
     * Method to take the 6 combo boxes and sort them in their correct positions
     */
    void setupComboBoxes() {
        this.add(m_comboBoxes[LEFT_HEADER], new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 12, 12, 12), 0, 0));
        this.add(m_comboBoxes[CENTER_HEADER], new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 12, 12, 12), 0, 0));
        this.add(m_comboBoxes[RIGHT_HEADER], new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 12, 12, 12), 0, 0));
        this.add(m_comboBoxes[LEFT_FOOTER], new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 12, 12, 12), 0, 0));
        this.add(m_comboBoxes[CENTER_FOOTER], new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 12, 12, 12), 0, 0));
        // Unlike the other five boxes, the right footer has zero insets, so its spacing differs.
        this.add(m_comboBoxes[RIGHT_FOOTER], new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Gets the index (which is the list of the particular combo box chosen by the user)
     * @param location Integer corresponding to the the field desired
     * @return int The index of the particular combo box
     */
    static int getItemSelected(int location) {
        // Out-of-range positions throw ArrayIndexOutOfBoundsException. The value is 0 (None) until
        // saveData has run.
        return m_headerFooterIndexs[location];
    }

    /**
     * Gets the string to be displayed on the report (this is for the "custom" option)
     * @param location Integer corresponding to the the field desired
     * @return String that is to be displayed on the report
     */
    static String getItemDisplayString(int location) {
        // The value may be null before saveData has run. Callers must check for null.
        return m_headerFooterStrings[location];
    }
}
