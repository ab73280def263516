/*
 * Builds the DDCt part of a print settings dialog and turns its four checkboxes (summary, gene
 * expression plot, amplification plot and results) into print options. initSettingsPanel creates
 * the checkboxes, all ticked by default, and stacks them in one column using a GridBagConstraints
 * helper per row. populatePrintOptions later reads those same checkboxes and writes one Boolean
 * per key into the inherited printOptions. The checkbox fields stay null until initSettingsPanel
 * has run, so it must be called before populatePrintOptions.
 */
package com.nortaro.sds.experiment.gex.workflow.ddct;

import com.nortaro.sds.experiment.gex.workflow.analysis.PrintSettingsDialog;
import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class DDCtPrintSettingsDialog extends PrintSettingsDialog {

    /**
     * Created in initSettingsPanel and read back in populatePrintOptions; they are null before the
     * panel is built.
     */
    private JCheckBox summaryChk;
    private JCheckBox ampPlotChk;
    private JCheckBox resultsChk;
    private JCheckBox gePlotChk;
    private I18nHelper i18nHelper;
    
    
    /**
     * Resource keys for the checkbox labels looked up through I18nHelper; the print option keys
     * themselves come from PrintSettingsDialog.
     */
    private static final String SUMMARY_SECTION = "DDCtPrintSettingsDialog.Summary_Section";
    private static final String GENE_EXPRESSION_PLOT = "DDCtPrintSettingsDialog.Gene_Expression_Plot";
    private static final String AMPLIFICATION_PLOT = "DDCtPrintSettingsDialog.Amplification_Plot";
    private static final String RESULTS_SECTION = "DDCtPrintSettingsDialog.Results_Section";


    public DDCtPrintSettingsDialog(Frame parent) {
    	
    	super(parent);
    }

    @Override
    protected JPanel initSettingsPanel(Border titleBorder) {
    	
    	// Messages are looked up relative to this class, and each call to this method replaces any
    	// earlier helper.
    	i18nHelper = new I18nHelper(DDCtPrintSettingsDialog.class);
    	
    	JPanel settingsPanel = new JPanel();
    	settingsPanel.setBorder(titleBorder);
    	settingsPanel.setLayout(new GridBagLayout());
    	
    	// Add the checkbox for the summary
    	summaryChk = new JCheckBox(i18nHelper.getMessage(SUMMARY_SECTION));
    	// The action command is the same option key that populatePrintOptions writes for this box.
    	summaryChk.setActionCommand(PrintSettingsDialog.SUMMARY);
    	summaryChk.setSelected(true); //default
    	settingsPanel.add(summaryChk , getSummaryChkConstraints());
    	
        // Add the checkbox for the gene expression plot
    	gePlotChk = new JCheckBox(i18nHelper.getMessage(GENE_EXPRESSION_PLOT));
    	gePlotChk.setActionCommand(PrintSettingsDialog.GEPLOT);
    	gePlotChk.setSelected(true); //default
    	settingsPanel.add(gePlotChk , getGePlotChkConstraints()); 
    	    	    	
        // Add the checkbox for the amplification plot
    	ampPlotChk = new JCheckBox(i18nHelper.getMessage(AMPLIFICATION_PLOT));
    	ampPlotChk.setActionCommand(PrintSettingsDialog.AMPPLOT);
    	ampPlotChk.setSelected(true); //default
    	settingsPanel.add(ampPlotChk , getAmpPlotChkConstraints());
    	
        // Add the checkbox for the results
        resultsChk = new JCheckBox(i18nHelper.getMessage(RESULTS_SECTION));
        resultsChk.setActionCommand(PrintSettingsDialog.RESULTS);
        resultsChk.setSelected(true); //default
        settingsPanel.add(resultsChk , getResultsConstraints());
    	
        return settingsPanel;
    }

    /**
     * The four constraint helpers differ only in gridy (summary 0, gene expression 1,
     * amplification 2, results 3). weighty 1.0 on every row splits spare height evenly, while
     * weightx 1.0 with HORIZONTAL fill stretches each box across the panel and WEST keeps it
     * left-aligned.
     */
    private GridBagConstraints getResultsConstraints() {
    	
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 3;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 1.0d;
        c.weighty = 1.0d;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        return c;
    }
    
    private GridBagConstraints getAmpPlotChkConstraints() {
    	
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 2;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 1.0d;
        c.weighty = 1.0d;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        return c;
    }  
    
    private GridBagConstraints getGePlotChkConstraints() {
    	
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 1.0d;
        c.weighty = 1.0d;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        return c;
    }

    private GridBagConstraints getSummaryChkConstraints() {
    	
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 1.0d;
        c.weighty = 1.0d;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        return c;
    }


    /**
     * Writes all four keys on every call, TRUE for a ticked box and FALSE otherwise, so a value
     * left in printOptions by an earlier call is replaced rather than kept.
     */
    @Override
    protected void populatePrintOptions() {

        //Add to print options 
        if (summaryChk.isSelected()) {
            printOptions.put(SUMMARY, Boolean.TRUE);
        } else {
            printOptions.put(SUMMARY, Boolean.FALSE);
        }
        
        if (ampPlotChk.isSelected()) {
            printOptions.put(AMPPLOT, Boolean.TRUE);
        } else {
            printOptions.put(AMPPLOT, Boolean.FALSE);
        }
        
        if (gePlotChk.isSelected()) {
            printOptions.put(GEPLOT, Boolean.TRUE);
        } else {
            printOptions.put(GEPLOT, Boolean.FALSE);
        }
        
        if (resultsChk.isSelected()) {
            printOptions.put(RESULTS, Boolean.TRUE);
        } else {
            printOptions.put(RESULTS, Boolean.FALSE);
        }
    }
}
