/*
 * Settings panel with one checkbox per plus/minus report section. Construction builds the
 * checkboxes, lays them out, and then copies the configuration's current flags into them through
 * updateView. Each checkbox's action writes its new state back to the shared
 * PlusMinusReportConfig, so the view and the configuration stay in step. Amplification-plot
 * choices are delegated to a helper built from the same configuration.
 */
package com.nortaro.sds.experiment.plusminus.report;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.report.AbstractReportConfigurationView;
import com.nortaro.sds.platform.report.ReportConfigurationViewAmpPlotOptions;
import com.nortaro.sds.platform.swing.util.UIConstants;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JTextPane;

@SuppressWarnings("serial")
public class PlusMinusReportConfigurationView extends AbstractReportConfigurationView
{
    private I18nHelper i18n = new I18nHelper(PlusMinusReportConfigurationView.class);
    private JCheckBox experimentSummaryChkBox;
    private JTextPane experimentSummaryDescription;
    private final ReportConfigurationViewAmpPlotOptions mAmpPlotOptions;
    private JCheckBox plateGridChkBox;
    private JTextPane plateGridDescription;
    private JCheckBox qcSummaryChkBox;
    private JTextPane qcSummaryDescription;
    private JCheckBox resultsTableChkBox;
    private JTextPane resultsTableDescription;
    private JCheckBox plusMinusPlotChkBox;
    private JTextPane plusMinusPlotDescription;
    /**
     * Selects which plus/minus plot description initComponents shows.
     */
    private boolean mPostReadOnly;
    

    public PlusMinusReportConfigurationView(PlusMinusReportConfig inConfig, boolean postReadOnly)
    {
        // mPostReadOnly and mAmpPlotOptions are set before initComponents and updateView run,
        // because both methods use them.
        super(inConfig);
        this.mPostReadOnly = postReadOnly;
        this.mAmpPlotOptions = new ReportConfigurationViewAmpPlotOptions(this.i18n, inConfig);
        
        initComponents();
        layoutComponents(i18n.getMessage("PlusMinusReportConfigurationView.PRINT_PLUS_MINUS_REPORT_INFO"));

        updateView();
    }
    
    /**
     * Defaults to post-read-only, so the plain plot description is shown.
     */
    public PlusMinusReportConfigurationView(PlusMinusReportConfig inConfig) {
    	this(inConfig, true);
    }
    
    /**
     * Fixes the on-screen order: summary, plate grid, amplification plot choices, plus/minus plot,
     * results table, QC summary, then a filler.
     */
    @Override
	protected void layoutReportChoicesPanel() {
    	addReportChoice(experimentSummaryChkBox, experimentSummaryDescription);
    	addReportChoice(plateGridChkBox, plateGridDescription);
    	
    	mAmpPlotOptions.addAmpPlotReportChoices(this);
    	addReportChoice(plusMinusPlotChkBox, plusMinusPlotDescription);
    	addReportChoice(resultsTableChkBox, resultsTableDescription);
    	addReportChoice(qcSummaryChkBox, qcSummaryDescription);
        
        addReportFiller();
	}

    /**
     * Casts the configuration to PlusMinusReportConfig, which throws ClassCastException for any
     * other type. It only pushes values into the widgets; the actions handle the opposite
     * direction.
     */
    private void updateView()
    {
        PlusMinusReportConfig config = (PlusMinusReportConfig) getReportConfiguration();

        this.experimentSummaryChkBox.setSelected(config.isShowExperimentSummary());
        this.plusMinusPlotChkBox.setSelected(config.isShowPlusMinusPlot());
        this.plateGridChkBox.setSelected(config.isShowPlateGrid());
        this.qcSummaryChkBox.setSelected(config.isShowQCSummary());
        this.resultsTableChkBox.setSelected(config.isShowResultsTable());
        this.mAmpPlotOptions.updateView();
       
    }

    private void initComponents()
    {
        this.setBackground(UIConstants.ANALYSIS_THEME.getNormalTabBackground());
        this.setOpaque(true);

        this.experimentSummaryChkBox = this.createCheckBox(new SelectExperimentSummarySection());
        this.experimentSummaryDescription = this.createDescriptiveTextComponent(
                this.i18n.getMessage("PlusMinusReportConfigurationView.EXPERIMENT_SUMMARY_DESC"));

        this.plusMinusPlotChkBox = this.createCheckBox(new SelectPlusMinusPlotAction());
        // When more than post-read data is present, a pre/post description is used instead.
        if (mPostReadOnly) {        
        this.plusMinusPlotDescription = this.createDescriptiveTextComponent(
            	this.i18n.getMessage("PlusMinusReportConfigurationView.PLUS_MINUS_PLOT_DESC"));
        } else {
        	this.plusMinusPlotDescription = this.createDescriptiveTextComponent(
                	this.i18n.getMessage("PlusMinusReportConfigurationView.PLUS_MINUS_PLOT_DESC_PRE_POST"));
        }

        this.plateGridChkBox = this.createCheckBox(new SelectPlateGridSection());
        this.plateGridDescription = this.createDescriptiveTextComponent(
                this.i18n.getMessage("PlusMinusReportConfigurationView.PLATE_GRID_DESC"));

        this.resultsTableChkBox = this.createCheckBox(new SelectResultsTableAction());
        this.resultsTableDescription = this.createDescriptiveTextComponent(
                this.i18n.getMessage("PlusMinusReportConfigurationView.RESULTS_TABLE_DESC"));

        this.qcSummaryChkBox = this.createCheckBox(new SelectQCSummaryAction());
        this.qcSummaryDescription = this.createDescriptiveTextComponent(
                this.i18n.getMessage("PlusMinusReportConfigurationView.QC_SUMMARY_DESC"));
        
        

    }

    /**
     * Each section action copies the view's configuration into its own field when constructed. It
     * acts only when the event comes from its own checkbox, then stores that box's selection in
     * the configuration.
     */
    private class SelectExperimentSummarySection extends AbstractAction
    {
        PlusMinusReportConfig config = (PlusMinusReportConfig) getReportConfiguration();

        SelectExperimentSummarySection()
        {
            // The "Name" key is Action.NAME, so this text becomes the checkbox label.
            super.putValue("Name", i18n.getMessage("PlusMinusReportConfigurationView.EXPERIMENT_SUMMARY_SECTION"));
        }

        public void actionPerformed(ActionEvent e)
        {
            if(e.getSource() == experimentSummaryChkBox)
            {
                this.config.setShowExperimentSummary(experimentSummaryChkBox.isSelected());
            }
        }
    }

    private class SelectPlateGridSection extends AbstractAction
    {
        PlusMinusReportConfig config = (PlusMinusReportConfig) getReportConfiguration();

        SelectPlateGridSection()
        {
            super.putValue("Name", i18n.getMessage("PlusMinusReportConfigurationView.PLATE_GRID_SECTION"));
        }

        public void actionPerformed(ActionEvent e)
        {
            if(e.getSource() == plateGridChkBox)
            {
                this.config.setShowPlateGrid(plateGridChkBox.isSelected());
            }
        }
    }

    private class SelectQCSummaryAction extends AbstractAction
    {
        PlusMinusReportConfig config = (PlusMinusReportConfig) getReportConfiguration();

        SelectQCSummaryAction()
        {
            super.putValue("Name", i18n.getMessage("PlusMinusReportConfigurationView.QC_SUMMARY_SECTION"));
        }

        public void actionPerformed(ActionEvent e)
        {
            if(e.getSource() == qcSummaryChkBox)
            {
                this.config.setShowQCSummary(qcSummaryChkBox.isSelected());
            }
        }
    }

    private class SelectResultsTableAction extends AbstractAction
    {
        PlusMinusReportConfig config = (PlusMinusReportConfig) getReportConfiguration();

        SelectResultsTableAction()
        {
            super.putValue("Name", i18n.getMessage("PlusMinusReportConfigurationView.RESULTS_TABLE_SECTION"));
        }

        public void actionPerformed(ActionEvent e)
        {
            if(e.getSource() == resultsTableChkBox)
            {
                this.config.setShowResultsTable(resultsTableChkBox.isSelected());
            }
        }
    }

    /**
     * Controls showPlusMinusPlot. Apart from its section key, it follows the same pattern as the
     * other section actions.
     */
    private class SelectPlusMinusPlotAction extends AbstractAction
    {
        PlusMinusReportConfig config = (PlusMinusReportConfig) getReportConfiguration();

        SelectPlusMinusPlotAction()
        {
            super.putValue("Name", i18n.getMessage("PlusMinusReportConfigurationView.PLUS_MINUS_PLOT_SECTION"));
        }

        public void actionPerformed(ActionEvent e)
        {
            if(e.getSource() == plusMinusPlotChkBox)
            {
                this.config.setShowPlusMinusPlot(plusMinusPlotChkBox.isSelected());
            }
        }
    }

  

}
