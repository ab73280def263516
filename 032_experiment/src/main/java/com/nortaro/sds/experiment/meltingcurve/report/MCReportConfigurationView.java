package com.nortaro.sds.experiment.meltingcurve.report;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.report.AbstractReportConfigurationView;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JTextPane;

/**
 * Panel with one check box and one description for each report section. Toggling a box writes
 * straight into the MCReportConfiguration given to the constructor; nothing is copied.
 */
public class MCReportConfigurationView extends AbstractReportConfigurationView {
	/**
	 * For some i18n
	 */
	private I18nHelper i18n = new I18nHelper(MCReportConfigurationView.class);
	
	/**
	 * Controls whether the Experiment Summary Section associated with
	 * this MC Report configuration appears in the report.
	 */
	private JCheckBox experimentSummaryChkBox;
	
	/**
	 * Describes what is in the report section
	 */
	private JTextPane experimentSummaryDescription;
	
	/**
	 * Controls whether the Plate Grid Section associated with
	 * this MC Report configuration appears in the report.
	 */
	private JCheckBox plateGridChkBox;
	
	/**
	 * Describes what is in the report section
	 */
	private JTextPane plateGridDescription;
	
	/**
	 * Controls whether the Results Table associated with
	 * this MC Report configuration appears in the report.
	 */
	private JCheckBox resultsTableChkBox;
	
	/**
	 * Describes what is in the report section
	 */
	private JTextPane resultsTableDescription;

	/**
	 * Controls whether the Raw Disassociation Plot Section associated with
	 * this MC Report configuration appears in the report.
	 */
	private JCheckBox rawDisassociationPlotChkBox;
	
	/**
	 * Describes what is in the report section
	 */
	private JTextPane rawDisassociationPlotDescription;
	
	/**
	 * Controls whether the Derivative Disassociation Plot Section associated with
	 * this MC Report configuration appears in the report.
	 */
	private JCheckBox derivativeDisassociationPlotChkBox;
	
	/**
	 * Describes what is in the report section
	 */
	private JTextPane derivativeDisassociationPlotDescription;
	
	/**
	 * Controls whether the QC Summary Section associated with
	 * this MC Report configuration appears in the report.
	 */
	private JCheckBox qcSummaryChkBox;
	
	/**
	 * Describes what is in the report section
	 */
	private JTextPane qcSummaryDescription;
	
	public MCReportConfigurationView(MCReportConfiguration config) {
		super(config);
		
		// Creates the check boxes and descriptions that layoutReportChoicesPanel adds, so it runs
		// before the layout step.
		initComponents();
		layoutComponents(i18n.getMessage("MCReportConfigurationView.PRINT_REPORT_INFO"));

		// The boxes start from the configuration's current flags. With a new
		// MCReportConfiguration, all boxes start selected.
		this.updateView();
	}

	@Override
	protected void layoutReportChoicesPanel() {
		// Choices are added in this order, which differs from the creation order in
		// initComponents. The results table comes after both plots, and the filler always comes
		// last.
		this.addReportChoice(this.experimentSummaryChkBox, this.experimentSummaryDescription);
		this.addReportChoice(this.plateGridChkBox, this.plateGridDescription);
		this.addReportChoice(this.rawDisassociationPlotChkBox, this.rawDisassociationPlotDescription);
		this.addReportChoice(this.derivativeDisassociationPlotChkBox, this.derivativeDisassociationPlotDescription);
		this.addReportChoice(this.resultsTableChkBox, this.resultsTableDescription);
		this.addReportChoice(this.qcSummaryChkBox, this.qcSummaryDescription);

		this.addReportFiller();
	}

	/**
	 * Update the view of this dialog.
	 */
	private void updateView() {
		// The constructor only takes an MCReportConfiguration, so this cast holds.
		MCReportConfiguration config = (MCReportConfiguration)this.getReportConfiguration();
		
		this.experimentSummaryChkBox.setSelected(config.isShowExperimentSummary());
		this.plateGridChkBox.setSelected(config.isShowPlateLayout());
		this.rawDisassociationPlotChkBox.setSelected(config.isShowRawDisassociationPlot());
		this.derivativeDisassociationPlotChkBox.setSelected(config.isShowDerivativeDisassociationPlot());
		this.resultsTableChkBox.setSelected(config.isShowResutlsDetails());
		this.qcSummaryChkBox.setSelected(config.isShowQCSummary());

	}
	
	private void initComponents() {
		this.setBackground(Color.white);
		this.setOpaque(true);
		
		// experiment summary section
		this.experimentSummaryChkBox = this.createCheckBox(new SelectExperimentSummarySection());
		this.experimentSummaryDescription = this.createDescriptiveTextComponent(i18n.getMessage("MCReportConfigurationView.EXPERIMENT_SUMMARY_DESC"));
		
		// raw disassociation plot section
		this.rawDisassociationPlotChkBox = this.createCheckBox(new SelectShowRawDisassociationPlotAction());
		this.rawDisassociationPlotDescription = this.createDescriptiveTextComponent(i18n.getMessage("MCReportConfigurationView.RAW_DISASSOCIATION_PLOT_DESC"));
		
		// derivative disassociation plot section
		this.derivativeDisassociationPlotChkBox = this.createCheckBox(new SelectDerivativeDisassociationPlotAction());
		this.derivativeDisassociationPlotDescription = this.createDescriptiveTextComponent(i18n.getMessage("MCReportConfigurationView.DERIVATIVE_DISASSOCIATION_PLOT_DESC"));

		// plate grid section
		this.plateGridChkBox = this.createCheckBox(new SelectPlateGridSection());
		this.plateGridDescription = this.createDescriptiveTextComponent(i18n.getMessage("MCReportConfigurationView.PLATE_GRID_DESC"));

		// results section
		this.resultsTableChkBox = this.createCheckBox(new SelectResultsTableAction());
		this.resultsTableDescription = this.createDescriptiveTextComponent(i18n.getMessage("MCReportConfigurationView.RESULTS_TABLE_DESC"));
		
		// QC flag summary section
		this.qcSummaryChkBox = this.createCheckBox(new SelectQCSummaryAction());
		this.qcSummaryDescription = this.createDescriptiveTextComponent(i18n.getMessage("MCReportConfigurationView.QC_SUMMARY_DESC"));

	} 
	
	/**
	 * Mirrors one check box into the Experiment Summary flag. The other Select* classes follow the
	 * same pattern for their own section and flag.
	 */
	private class SelectExperimentSummarySection extends AbstractAction {
		/**
		 * Set when the action is built in initComponents. Because that happens after
		 * super(config), getReportConfiguration already returns the constructor's configuration.
		 */
		final MCReportConfiguration config = (MCReportConfiguration)MCReportConfigurationView.this.getReportConfiguration();
		
		SelectExperimentSummarySection() {
			super.putValue(AbstractAction.NAME, i18n.getMessage("MCReportConfigurationView.EXPERIMENT_SUMMARY_SECTION"));
		}
		
		public void actionPerformed(ActionEvent e) {
			// Reacts only to its own check box. Events from any other source leave the flag
			// unchanged. The field is assigned before any user click can fire.
			if(e.getSource() == experimentSummaryChkBox) {
				config.setShowExperimentSummary(experimentSummaryChkBox.isSelected());
			}
		}
	}
	
	private class SelectPlateGridSection extends AbstractAction {
		final MCReportConfiguration config = (MCReportConfiguration)MCReportConfigurationView.this.getReportConfiguration();
		
		SelectPlateGridSection() {
			super.putValue(AbstractAction.NAME, i18n.getMessage("MCReportConfigurationView.PLATE_GRID_SECTION"));
		}
		
		public void actionPerformed(ActionEvent e) {
			if(e.getSource() == plateGridChkBox) {
				config.setShowPlateLayout(plateGridChkBox.isSelected());
			}
		}
	}

	/**
	 * Same pattern as SelectExperimentSummarySection, for the QC Summary flag.
	 */
	private class SelectQCSummaryAction extends AbstractAction {
		final MCReportConfiguration config = (MCReportConfiguration)MCReportConfigurationView.this.getReportConfiguration();
		
		SelectQCSummaryAction() {
			super.putValue(AbstractAction.NAME, i18n.getMessage("MCReportConfigurationView.QC_SUMMARY_SECTION"));
		}
		
		public void actionPerformed(ActionEvent e) {
			if(e.getSource() == qcSummaryChkBox) {
				config.setShowQCSummary(qcSummaryChkBox.isSelected());
			}
		}
	}

	/**
	 * Same pattern as SelectExperimentSummarySection, for the Results Details flag; it calls the
	 * Resutls setter.
	 */
	private class SelectResultsTableAction extends AbstractAction {
		final MCReportConfiguration config = (MCReportConfiguration)MCReportConfigurationView.this.getReportConfiguration();

		SelectResultsTableAction() {
			super.putValue(AbstractAction.NAME, i18n.getMessage("MCReportConfigurationView.RESULTS_TABLE_SECTION"));
		}

		public void actionPerformed(ActionEvent e) {
			if(e.getSource() == resultsTableChkBox) {
				config.setShowResutlsDetails(resultsTableChkBox.isSelected());
			}
		}
	}
	
	private class SelectShowRawDisassociationPlotAction extends AbstractAction {
		final MCReportConfiguration config = (MCReportConfiguration)MCReportConfigurationView.this.getReportConfiguration();
		
		SelectShowRawDisassociationPlotAction() {
			super.putValue(AbstractAction.NAME, i18n.getMessage("MCReportConfigurationView.RAW_DISASSOCIATION_PLOT_SECTION"));
		}
		
		public void actionPerformed(ActionEvent e) {
			if(e.getSource() == rawDisassociationPlotChkBox) {
				config.setShowRawDisassociationPlot(rawDisassociationPlotChkBox.isSelected());
			}
		}
	}
	
	private class SelectDerivativeDisassociationPlotAction extends AbstractAction {
		final MCReportConfiguration config = (MCReportConfiguration)MCReportConfigurationView.this.getReportConfiguration();
		
		SelectDerivativeDisassociationPlotAction() {
			super.putValue(AbstractAction.NAME, i18n.getMessage("MCReportConfigurationView.DERIVATIVE_DISASSOCIATION_PLOT_SECTION"));
		}
		
		public void actionPerformed(ActionEvent e) {
			if(e.getSource() == derivativeDisassociationPlotChkBox) {
				config.setShowDerivativeDisassociationPlot(derivativeDisassociationPlotChkBox.isSelected());
			}
		}
	}

}
