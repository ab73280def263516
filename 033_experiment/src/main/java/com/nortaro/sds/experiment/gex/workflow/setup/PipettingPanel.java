/*
 * Shows pipetting setup as two tabs, primer/probe calculations at index 0 and sample dilution at
 * index 1, each holding a subpanel built lazily over the same PipettingModel. validateInputs
 * checks both subpanels and stores in tabWithErrorIndex which tab's result it returned.
 * highlightErrors then relies on that stored index, so it is meant to be called after
 * validateInputs and with its result.
 */
package com.nortaro.sds.experiment.gex.workflow.setup;

import com.nortaro.sds.experiment.gex.pipetting.PipettingModel;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.validation.IValidationMessage;
import com.nortaro.sds.platform.validation.ValidateUtils;
import com.nortaro.sds.platform.validation.ValidationResult;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class PipettingPanel extends JPanel {
	private static final long serialVersionUID = 3977016266676386100L;
	private static final String SAMPLE_DILUTION = "PipettingPanel.SAMPLE_DILUTION";
	private static final String PRIMER_PROBE_CALCULATIONS = "PipettingPanel.PRIMER_PROBE_CALCULATIONS";
	private JTabbedPane mContentTabs;

	private ProbePipettingPanel probePipettingPanel;
	private SamplePipettingPanel samplePipettingPanel;
	private PipettingModel pipettingModel;
	private I18nHelper i18nHelper;

    /**
     * Index of the tab whose result validateInputs last returned; -1 means neither tab had errors,
     * and switchTabSafely treats it as out of range.
     */
    private int tabWithErrorIndex = -1;
	
	public PipettingPanel(PipettingModel pipettingModel) {
		this.pipettingModel = pipettingModel;
        // The helper is created before initialize runs because building the tabs looks up their
        // titles through it.
        i18nHelper = new I18nHelper(this.getClass());
		initialize();
	}
	

	private void initialize() {
		this.setOpaque(false);
		this.setLayout(new BorderLayout());
		this.add(getContentTabbedPane(), BorderLayout.CENTER);
	}
	
	private ProbePipettingPanel getProbePipettingPanel() {
		if(probePipettingPanel == null) {
			probePipettingPanel = new ProbePipettingPanel(pipettingModel);
			probePipettingPanel.setOpaque(false);
			probePipettingPanel.setName("probePipettingPanel");
		}
		
		return probePipettingPanel;
	}
	
	private SamplePipettingPanel getSamplePipettingPanel() {
		if(samplePipettingPanel == null) {
			samplePipettingPanel = new SamplePipettingPanel(pipettingModel);
			samplePipettingPanel.setOpaque(false);
			samplePipettingPanel.setName("samplePipettingPanel");
		}
		
		return samplePipettingPanel;
	}

	

	private JTabbedPane getContentTabbedPane() {
		if(mContentTabs == null) {
			mContentTabs = new JTabbedPane();
			mContentTabs.setName("PipettingPanel.mContentTabs");
			mContentTabs.setOpaque(false);
			// Each tab uses the same localized text for its title and its tooltip, and the null
			// argument means no icon.
			mContentTabs.insertTab(i18nHelper.getMessage(PRIMER_PROBE_CALCULATIONS),null,getProbePipettingPanel(),i18nHelper.getMessage(PRIMER_PROBE_CALCULATIONS),0);
			mContentTabs.insertTab(i18nHelper.getMessage(SAMPLE_DILUTION),null,getSamplePipettingPanel(),i18nHelper.getMessage(SAMPLE_DILUTION),1);
		}
		
		return mContentTabs;
	}
	
	//return validation result
	public ValidationResult validateInputs() {
		
		// Both subpanels are validated before either result is checked, so the sample panel is
		// still validated when the probe panel has already failed.
		ValidationResult probeResult = getProbePipettingPanel().validateInputs();
		ValidationResult sampleResult = getSamplePipettingPanel().validateInputs();
		
		// Probe errors take precedence: if both tabs fail, only the probe result is returned and
		// index 0 is recorded.
		if(probeResult.hasErrors() ){
            tabWithErrorIndex = 0;
            return probeResult;
		}
		
		if(sampleResult.hasErrors() ){
		    tabWithErrorIndex = 1;
		    return sampleResult;
		}
		else {
		    // With no errors the method returns null, not an empty result, so callers must handle
		    // null.
		    tabWithErrorIndex = -1;	    
            return null;
		}
	}
	
	//highlightErrors: shows the first error and highlights it in the tab that has it.
    public void highlightErrors(ValidationResult result) {
        // A null result, as returned when validation passed, leaves the tab selection and
        // highlighting unchanged.
        if(result == null){
            return;
        }
        switchTabSafely(tabWithErrorIndex);

		if (result != null) {
			// Only the first error message is shown; get(0) needs at least one error, which any
			// non-null result from validateInputs has.
			IValidationMessage message = result.getErrors().get(0);
			ValidateUtils.showErrors(message.getFormattedText());
		}
        // Delegates to the subpanel recorded by the last validateInputs call; with index -1
        // nothing is highlighted.
        if(tabWithErrorIndex == 0){
            getProbePipettingPanel().highlightErrors(result);
        } else if(tabWithErrorIndex == 1){
            getSamplePipettingPanel().highlightErrors(result);
        }
        
        
    }
    
    /**
     * Ignores indexes outside 0 to tabCount-1, such as -1, and otherwise queues the selection on
     * the Swing event thread with invokeLater, so it runs after the current event finishes.
     */
    private void switchTabSafely(final int index){
        if(index < 0 || index >= getContentTabbedPane().getTabCount()){
            return;
        }
        SwingUtilities.invokeLater(new Runnable(){
            public void run(){
                getContentTabbedPane().setSelectedIndex(index);
            }});
    }
	
	

}
