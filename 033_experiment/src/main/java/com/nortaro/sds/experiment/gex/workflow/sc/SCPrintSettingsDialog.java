/*
 * Builds the standard-curve variant of the print settings panel and reports the user's choices.
 * initSettingsPanel creates four check boxes (summary, standard curve plot, amplification plot,
 * results), all selected by default, and stacks them in one GridBagLayout column. Each box carries
 * its localized label and, as action command, the inherited print option key it controls.
 * populatePrintOptions later reads the boxes back into the inherited printOptions map under those
 * same keys. It dereferences the check box fields, so initSettingsPanel must have run first.
 */
package com.nortaro.sds.experiment.gex.workflow.sc;

import com.nortaro.sds.experiment.gex.workflow.analysis.PrintSettingsDialog;
import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class SCPrintSettingsDialog extends PrintSettingsDialog
{
	private JCheckBox summaryChk;
	
	private JCheckBox stdCurveChk;
	
	private JCheckBox ampPlotChk;
	
	private JCheckBox resultsChk;
	
	private I18nHelper i18nHelper;
	
    private static final String SUMMARY_SECTION = "SCPrintSettingsDialog.Summary_Section";
    
    private static final String STANDARD_CURVE_PLOT = "SCPrintSettingsDialog.Standard_Curve_Plot";
    
    private static final String AMPLIFICATION_PLOT = "SCPrintSettingsDialog.Amplification_Plot";
    
    private static final String RESULTS_SECTION = "SCPrintSettingsDialog.Results_Section";
    
	public SCPrintSettingsDialog(Frame parent)
	{
		super(parent);
	}

	protected JPanel initSettingsPanel(Border titleBorder)
	{
		// Messages are looked up relative to this class, so the four label keys below must exist
		// in its resource bundle.
		i18nHelper = new I18nHelper(SCPrintSettingsDialog.class);
		
        JPanel settingsPanel = new JPanel();
        settingsPanel.setBorder(titleBorder);
        settingsPanel.setLayout(new GridBagLayout());
        
        summaryChk = new JCheckBox(i18nHelper.getMessage(SUMMARY_SECTION));
        summaryChk.setActionCommand(SUMMARY);
        summaryChk.setSelected(true); //selected by default
        settingsPanel.add(summaryChk, getSummaryChkConstraints());

        stdCurveChk = new JCheckBox(i18nHelper.getMessage(STANDARD_CURVE_PLOT));
        stdCurveChk.setActionCommand(STDCURVE);
        stdCurveChk.setSelected(true); //selected by default
        settingsPanel.add(stdCurveChk, getStdCurveChkConstraints());

        ampPlotChk = new JCheckBox(i18nHelper.getMessage(AMPLIFICATION_PLOT));
        ampPlotChk.setActionCommand(AMPPLOT);
        ampPlotChk.setSelected(true); //selected by default
        settingsPanel.add(ampPlotChk, getAmpPlotChkConstraints());
        
        resultsChk = new JCheckBox(i18nHelper.getMessage(RESULTS_SECTION));
        resultsChk.setActionCommand(RESULTS);
        resultsChk.setSelected(true); //selected by default
        settingsPanel.add(resultsChk, getResultsConstraints());
        
        return settingsPanel;
	}

    /**
     * The four constraint builders differ only in gridy: summary is row 0, standard curve row 1,
     * amplification plot row 2 and results row 3. weighty of 1.0 on every row shares spare height
     * evenly among them; HORIZONTAL fill with WEST anchor keeps each box left aligned at full
     * width.
     */
    private GridBagConstraints getResultsConstraints()
    {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 3;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 1.0f;
        c.weighty = 1.0f;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        	
        return c;
    }
    
    private GridBagConstraints getAmpPlotChkConstraints()
    {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 2;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 1.0f;
        c.weighty = 1.0f;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        	
        return c;
    }
    
    private GridBagConstraints getStdCurveChkConstraints()
    {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 1.0f;
        c.weighty = 1.0f;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        	
        return c;
    }
    
    private GridBagConstraints getSummaryChkConstraints()
    {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 1.0f;
        c.weighty = 1.0f;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        	
        return c;   
    }
    
	/**
	 * Every key is written on each call, TRUE when its box is checked and FALSE otherwise. A box
	 * unchecked since an earlier call therefore overwrites a stale TRUE instead of leaving it in
	 * the map.
	 */
	protected void populatePrintOptions()
	{
		if (summaryChk.isSelected()) {
			printOptions.put(SUMMARY, Boolean.TRUE);
		} else {
			printOptions.put(SUMMARY, Boolean.FALSE);
		}
		
		if ( stdCurveChk.isSelected()) {
			printOptions.put(STDCURVE, Boolean.TRUE);
		} else {
			printOptions.put(STDCURVE, Boolean.FALSE);
		}
		
		if ( ampPlotChk.isSelected()) {
			printOptions.put(AMPPLOT, Boolean.TRUE);
		} else {
			printOptions.put(AMPPLOT, Boolean.FALSE);
		}
		
		if ( resultsChk.isSelected()) {
			printOptions.put(RESULTS, Boolean.TRUE);
		} else {
			printOptions.put(RESULTS, Boolean.FALSE);
		}
	}
}
