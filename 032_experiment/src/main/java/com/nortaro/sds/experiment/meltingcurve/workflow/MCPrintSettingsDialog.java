/*
 * Modal dialog that lets the user choose which melt-curve sections to print: summary, raw plot,
 * derivative plot and analysis results. Because the dialog is modal, setVisible(true) blocks the
 * caller until a button or the close box disposes it. The caller then reads getPrint, getPreview
 * and getPrintOptions. All three buttons go through actionPerformed, which fills or clears the
 * options map, sets the flags and disposes the window. The map is keyed by the public RESULTS,
 * RAW_PLOT, DERIVATIVE_PLOT and SUMMARY constants and holds Boolean values.
 */
package com.nortaro.sds.experiment.meltingcurve.workflow;

import com.nortaro.sds.platform.i18n.I18nHelper;

import javax.swing.BorderFactory;

import org.apache.log4j.Logger;

/**
 * This is the setting dialog to set the page option for printing
 */
public class MCPrintSettingsDialog extends javax.swing.JDialog implements java.awt.event.ActionListener {

    /**
     * Must be initialized before the static strings below that use it, which the textual order of
     * static initializers guarantees.
     */
    private static I18nHelper i18nHelper = new I18nHelper(MCPrintSettingsDialog.class);

    private static final Logger LOGGER = Logger.getLogger(MCPrintSettingsDialog.class);

    /**
     * These localized texts serve as both button labels and action commands, so actionPerformed
     * compares against these same strings.
     */
    private static final String PRINT = i18nHelper.getMessage("PRINT");

    private static final String CANCEL = i18nHelper.getMessage("CANCEL");

    private static final String PREVIEW = i18nHelper.getMessage("PREVIEW");

    private static final String RESULTS_CHK_STRING = i18nHelper.getMessage("ANALYSIS_RESULTS");

    /**
     * Resource keys, resolved through i18nHelper only when the title and components are built,
     * unlike the already-resolved strings above.
     */
    private static final String ITEMS_SECTION_TITLE = "MCPrintSettingsDialog.ITEMS_SECTION_TITLE";

    private static final String FRAME_TITLE = "MCPrintSettingsDialog.FRAME_TITLE";

    private static final String RAW_PLOT_CHK_STRING = "MCPrintSettingsDialog.RAW_PLOT_CHK_STRING";

    private static final String DERIVATIVE_PLOT_CHK_STRING = "MCPrintSettingsDialog.DERIVATIVE_PLOT_CHK_STRING";

    private static final String SUMMARY_CHK_STRING = "MCPrintSettingsDialog.SUMMARY_CHK_STRING";

    /**
     * Keys of printOptions; the same values are also set as the check boxes' action commands.
     */
    public static final String RESULTS = "RESULTS";

    public static final String RAW_PLOT = "RAW_PLOT";

    public static final String DERIVATIVE_PLOT = "DERIVATIVE_PLOT";

    public static final String SUMMARY = "SUMMARY";

    /**
     * Raw map with String keys and Boolean values. It stays empty until PRINT or PREVIEW is
     * pressed and is emptied again by CANCEL.
     */
    protected java.util.Map printOptions = new java.util.HashMap();

    /**
     * Both flags start false, so closing through the window's close box reports no print, no
     * preview and an empty map.
     */
    private boolean isPrint = false;

    private boolean isPreview = false;

    private javax.swing.JCheckBox rawPlotChk;

    private javax.swing.JCheckBox derivativePlotChk;

    private javax.swing.JCheckBox resultsChk;

    private javax.swing.JCheckBox summaryChk;

    /**
     * Creates a new instance of MCPrintSettingsDialog
     */
    public MCPrintSettingsDialog(java.awt.Frame frame) {
        super(frame, i18nHelper.getMessage(FRAME_TITLE));
        init();
    }

    /**
     * initialize all components
     */
    private void init() {
        // Modal so that showing the dialog blocks the caller until it is disposed.
        setModal(true);
        setResizable(false);
        // Fixed 250 by 250 size with resizing off and no pack, so the content has to fit this
        // size.
        setSize(new java.awt.Dimension(250, 250));
        // Closing the window disposes it, which also ends the modal wait, just as the buttons'
        // dispose call does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        javax.swing.border.TitledBorder titleBorder = BorderFactory.createTitledBorder(BorderFactory
                .createEtchedBorder(javax.swing.border.EtchedBorder.LOWERED), i18nHelper
                .getMessage(ITEMS_SECTION_TITLE));
        titleBorder.setTitleColor(java.awt.Color.BLACK);
        // Builds and stores the four check box fields that populatePrintOptions reads later.
        javax.swing.JPanel settingsPanel = initSettingsPanel(titleBorder);

        // Build the actions panel with PREVIEW, PRINT and CANCEL buttons.

        javax.swing.JPanel buttonPanel = new javax.swing.JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 5,
                15));

        // the button text doubles as the action command
        final javax.swing.JButton btnPreview = new javax.swing.JButton(PREVIEW);
        // Each button's action command is the same constant as its label, which is what
        // actionPerformed matches.
        btnPreview.setActionCommand(PREVIEW);
        btnPreview.addActionListener(this);
        buttonPanel.add(btnPreview);

        final javax.swing.JButton printB = new javax.swing.JButton(PRINT);
        printB.setActionCommand(PRINT);
        printB.addActionListener(this);
        buttonPanel.add(printB);

        final javax.swing.JButton cancelB = new javax.swing.JButton(CANCEL);
        cancelB.setActionCommand(CANCEL);
        cancelB.addActionListener(this);
        buttonPanel.add(cancelB);

        // Check boxes fill the centre and the buttons sit along the bottom.
        getContentPane().setLayout(new java.awt.BorderLayout());
        getContentPane().add(settingsPanel, java.awt.BorderLayout.CENTER);
        getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);
    }

    /**
     * Get the updated print options
     * 
     * @return Map
     */
    public java.util.Map getPrintOptions() {
        // Returns the map field itself, not a copy. Its entries are only present after PRINT or
        // PREVIEW.
        return printOptions;
    }

    /**
     * Initialize the settings panel to accomodate new items to the print
     */
    private javax.swing.JPanel initSettingsPanel(javax.swing.border.Border titleBorder) {
        javax.swing.JPanel settingsPanel = new javax.swing.JPanel();
        settingsPanel.setBorder(titleBorder);
        settingsPanel.setLayout(new java.awt.GridBagLayout());

        // Check boxes are stacked summary, raw plot, derivative plot, results, in rows 0 to 3
        // given by the constraint helpers. Every box starts selected, so an untouched dialog asks
        // for every section.
        summaryChk = new javax.swing.JCheckBox(i18nHelper.getMessage(SUMMARY_CHK_STRING));
        summaryChk.setActionCommand(SUMMARY);
        // makes summary checked by default
        summaryChk.setSelected(true);

        settingsPanel.add(summaryChk, getSummaryChkConstraints());

        rawPlotChk = new javax.swing.JCheckBox(i18nHelper.getMessage(RAW_PLOT_CHK_STRING));
        rawPlotChk.setActionCommand(RAW_PLOT);
        // makes rawplot checked by default
        rawPlotChk.setSelected(true);

        settingsPanel.add(rawPlotChk, getRawChkConstraints());

        derivativePlotChk = new javax.swing.JCheckBox(i18nHelper.getMessage(DERIVATIVE_PLOT_CHK_STRING));
        derivativePlotChk.setActionCommand(DERIVATIVE_PLOT);
        // makes derivative plot checked by default
        derivativePlotChk.setSelected(true);

        settingsPanel.add(derivativePlotChk, getDerivativeChkConstraints());

        // This label is already a resolved string, so unlike the other three boxes it is not
        // looked up here.
        resultsChk = new javax.swing.JCheckBox(RESULTS_CHK_STRING);
        resultsChk.setActionCommand(RESULTS);
        // makes results checked by default
        resultsChk.setSelected(true);

        settingsPanel.add(resultsChk, getResultsConstraints());

        return settingsPanel;
    }

    /**
     * Return summary chk grid bag constraints.
     * 
     * @return java.awt.GridBagConstraints;
     */
    private static java.awt.GridBagConstraints getSummaryChkConstraints() {
        // The four constraint helpers differ only in gridy. Equal weighty on every row spreads
        // spare vertical space evenly between the check boxes.
        java.awt.GridBagConstraints c = new java.awt.GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.anchor = java.awt.GridBagConstraints.WEST;
        c.fill = java.awt.GridBagConstraints.HORIZONTAL;

        return c;
    }

    /**
     * Return raw chk grid bag constraints.
     * 
     * @return java.awt.GridBagConstraints;
     */
    private static java.awt.GridBagConstraints getRawChkConstraints() {
        java.awt.GridBagConstraints c = new java.awt.GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.anchor = java.awt.GridBagConstraints.WEST;
        c.fill = java.awt.GridBagConstraints.HORIZONTAL;

        return c;
    }

    /**
     * Return derivative chk grid bag constraints.
     * 
     * @return java.awt.GridBagConstraints;
     */
    private static java.awt.GridBagConstraints getDerivativeChkConstraints() {
        java.awt.GridBagConstraints c = new java.awt.GridBagConstraints();
        c.gridx = 0;
        c.gridy = 2;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.anchor = java.awt.GridBagConstraints.WEST;
        c.fill = java.awt.GridBagConstraints.HORIZONTAL;

        return c;
    }

    /**
     * Return results chk grid bag constraints.
     * 
     * @return java.awt.GridBagConstraints;
     */
    private static java.awt.GridBagConstraints getResultsConstraints() {
        final java.awt.GridBagConstraints c = new java.awt.GridBagConstraints();
        c.gridx = 0;
        c.gridy = 3;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.anchor = java.awt.GridBagConstraints.WEST;
        c.fill = java.awt.GridBagConstraints.HORIZONTAL;

        return c;
    }

    /**
     * Called when the preview, print or cancel button is clicked on print settings
     */
    public void actionPerformed(java.awt.event.ActionEvent e) {
        // A command that matches none of the three branches still reaches dispose and leaves the
        // flags unchanged.
        final String cmd = e.getActionCommand();
        if (cmd.equals(PRINT)) {
            populatePrintOptions();
            isPrint = true;
        } else if (cmd.equals(CANCEL)) {
            // Emptied so that a caller reading the map after a cancel finds no options.
            printOptions.clear();
            isPrint = false;
        } else if (cmd.equals(PREVIEW)) {
            // Preview sets both flags, so a caller that checks only getPrint also proceeds after a
            // preview.
            populatePrintOptions();
            isPrint = true;
            isPreview = true;
        }
        // Disposing releases the caller blocked on the modal dialog.
        dispose();
    }

    public boolean getPrint() {
        return isPrint;
    }

    public boolean getPreview() {
        return isPreview;
    }

    /**
     * Populate print options based on checkbox
     */
    private void populatePrintOptions() {
        // handle Raw Plot
        if (rawPlotChk.isSelected()) {
            // Each call writes all four keys as TRUE or FALSE, so afterwards the map holds exactly
            // these four entries. Example: with only the raw plot unchecked, RAW_PLOT is FALSE and
            // the other three are TRUE.
            printOptions.put(RAW_PLOT, Boolean.TRUE);
        } else {
            printOptions.put(RAW_PLOT, Boolean.FALSE);
        }
        // handle Derivative plot
        if (derivativePlotChk.isSelected()) {
            printOptions.put(DERIVATIVE_PLOT, Boolean.TRUE);
        } else {
            printOptions.put(DERIVATIVE_PLOT, Boolean.FALSE);
        }
        // handle results
        if (resultsChk.isSelected()) {
            printOptions.put(RESULTS, Boolean.TRUE);
        } else {
            printOptions.put(RESULTS, Boolean.FALSE);
        }
        // handle summary
        if (summaryChk.isSelected()) {
            printOptions.put(SUMMARY, Boolean.TRUE);
        } else {
            printOptions.put(SUMMARY, Boolean.FALSE);
        }
    }
}
