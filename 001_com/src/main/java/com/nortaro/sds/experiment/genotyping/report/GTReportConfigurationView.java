/*
 * Builds a Swing panel of check boxes, each paired with a localized description, that let the user
 * switch report sections on or off. Each choice is written straight into the GTReportConfiguration
 * passed to the constructor. The constructor creates the components, lays them out under a heading
 * message, and then copies the configuration's current flags into the boxes. Each box has its own
 * inner action that, when fired by that box, sets the matching flag. Amplification plot choices
 * are handed to a helper built on the same configuration.
 */
package com.nortaro.sds.experiment.genotyping.report;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.report.AbstractReportConfigurationView;
import com.nortaro.sds.platform.report.ReportConfigurationViewAmpPlotOptions;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JTextPane;

/**
 * 
 * we allow user to make choices about various pieces of information in the
 * report, like the amplification plots, the cluster plot and QC info.
 * 
 * Built on AbstractReportConfigurationView and its functions such as  
 * addReportChoice, createDescriptiveTextComponent and createCheckBox.
 *
 */
public class GTReportConfigurationView extends AbstractReportConfigurationView {
	
	/**
	 * These are message keys for i18n, not display text: the *_SECTION keys give the check box
	 * names and the *_DESC keys give the description text.
	 */
	private static final String PLATE_GRID_SECTION = "GTReportConfigurationView.PLATE_GRID_SECTION";
	private static final String EXPERIMENT_SUMMARY_SECTION = "GTReportConfigurationView.EXPERIMENT_SUMMARY_SECTION";
	private static final String QC_SUMMARY_SECTION = "GTReportConfigurationView.QC_SUMMARY_SECTION";
	private static final String RESULTS_TABLE_SECTION = "GTReportConfigurationView.RESULTS_TABLE_SECTION";
	private static final String QC_SUMMARY_DESC = "GTReportConfigurationView.QC_SUMMARY_DESC";
	private static final String RESULTS_TABLE_DESC = "GTReportConfigurationView.RESULTS_TABLE_DESC";
	private static final String PLATE_GRID_DESC = "GTReportConfigurationView.PLATE_GRID_DESC";
	private static final String EXPERIMENT_SUMMARY_DESC = "GTReportConfigurationView.EXPERIMENT_SUMMARY_DESC";

	private static final String CLUSTER_PLOT_SECTION = "GTReportConfigurationView.CLUSTER_PLOT_SECTION";
	private static final String CLUSTER_PLOT_DESC = "GTReportConfigurationView.CLUSTER_PLOT_DESC";
	/**
	 * Used in place of CLUSTER_PLOT_DESC when postReadOnly is false.
	 */
	private static final String CLUSTER_PLOT_DESC_PRE_POST = "GTReportConfigurationView.CLUSTER_PLOT_DESC_PRE_POST";
	
	private I18nHelper i18n = new I18nHelper(GTReportConfigurationView.class);
	
	private JCheckBox experimentSummaryChkBox;
	private JTextPane experimentSummaryDescription;

	private JCheckBox plateGridChkBox;
	private JTextPane plateGridDescription;

	private JCheckBox qcSummaryChkBox;
	private JTextPane qcSummaryDescription;

	private JCheckBox resultsTableChkBox;
	private JTextPane resultsTableDescription;
	
	/**
	 * Built before initComponents so that layoutReportChoicesPanel and updateView can call it.
	 */
	private final ReportConfigurationViewAmpPlotOptions mAmpPlotOptions; 
	
	private JCheckBox clusterPlotChkBox;
	private JTextPane clusterPlotDescription;
	// Chooses which cluster plot description is shown
	private boolean mPostReadOnly;
	
	public GTReportConfigurationView(GTReportConfiguration reportConfiguration, boolean postReadOnly) {
		
		super(reportConfiguration);
		// Must be set before initComponents, which reads it to choose the cluster plot
		// description.
		mPostReadOnly = postReadOnly;
		mAmpPlotOptions = new ReportConfigurationViewAmpPlotOptions(i18n, reportConfiguration);
		
		// Has to run first, because the layout and updateView both use the check boxes and text
		// panes it creates.
		initComponents();
		layoutComponents(i18n.getMessage("GTReportConfigurationView.PRINT_REPORT_INFO"));
		// Sets each box from the configuration's current flag, so the view opens in step with the
		// configuration.
		updateView();
	}
	
	// By Default, set Post READ ONLY.
	public GTReportConfigurationView(GTReportConfiguration reportConfiguration) {
		this(reportConfiguration, true);
	}

	/**
	 * The choices are added in this order: summary, plate grid, amplification plot options,
	 * cluster plot, results table, QC summary, and a filler last.
	 */
	protected void layoutReportChoicesPanel()
	{
		addReportChoice(experimentSummaryChkBox, experimentSummaryDescription);
		addReportChoice(plateGridChkBox, plateGridDescription);
		mAmpPlotOptions.addAmpPlotReportChoices(this);
		addReportChoice(clusterPlotChkBox, clusterPlotDescription);
		addReportChoice(resultsTableChkBox, resultsTableDescription);
		addReportChoice(qcSummaryChkBox, qcSummaryDescription);
		addReportFiller();
	}

	private void updateView() {

		// The cast holds because both constructors accept only a GTReportConfiguration.
		GTReportConfiguration config = (GTReportConfiguration) getReportConfiguration();
		experimentSummaryChkBox.setSelected(config.isShowExperimentSummary());
		plateGridChkBox.setSelected(config.isShowPlateGrid());
		clusterPlotChkBox.setSelected(config.isShowClusterPlot());
		qcSummaryChkBox.setSelected(config.isShowQCSummary());
		resultsTableChkBox.setSelected(config.isShowResultsTable());
		
		// The amplification plot boxes are kept in step by their own helper.
		mAmpPlotOptions.updateView();

	}

	private void initComponents() {
		
		// The panel is made opaque so that the white background is actually painted.
		setBackground(Color.WHITE);
		setOpaque(true);

		experimentSummaryChkBox = createCheckBox(new SelectExperimentSummarySection());
		experimentSummaryDescription = createDescriptiveTextComponent(i18n
				.getMessage(EXPERIMENT_SUMMARY_DESC));

		clusterPlotChkBox = createCheckBox(new SelectClusterPlotAction());
		// Through the one-argument constructor this is always true, so CLUSTER_PLOT_DESC is the
		// text shown.
		if(mPostReadOnly) {
			clusterPlotDescription = createDescriptiveTextComponent(i18n
					.getMessage(CLUSTER_PLOT_DESC));
		}
		else {
			clusterPlotDescription = createDescriptiveTextComponent(i18n
					.getMessage(CLUSTER_PLOT_DESC_PRE_POST));
		}
		plateGridChkBox = createCheckBox(new SelectPlateGridSection());
		plateGridDescription = createDescriptiveTextComponent(i18n
				.getMessage(PLATE_GRID_DESC));

		resultsTableChkBox = createCheckBox(new SelectResultsTableAction());
		resultsTableDescription = createDescriptiveTextComponent(i18n.getMessage(RESULTS_TABLE_DESC));
		
		qcSummaryChkBox = createCheckBox(new SelectQCSummaryAction());
		qcSummaryDescription = createDescriptiveTextComponent(i18n.getMessage(QC_SUMMARY_DESC));
	}
	
	/**
	 * Reads the configuration once, when the action is created inside initComponents, and writes
	 * the experiment summary flag into it.
	 */
	private class SelectExperimentSummarySection extends AbstractAction {

		GTReportConfiguration config = (GTReportConfiguration) getReportConfiguration();

		SelectExperimentSummarySection() {
			// NAME is the standard Action key for a button's text, so it holds the localized
			// section name.
			super.putValue(NAME, i18n.getMessage(EXPERIMENT_SUMMARY_SECTION));
		}

		public void actionPerformed(ActionEvent event) {
			// The source check means only this action's own box changes the flag, and the box's
			// new selected state becomes the flag value.
			if (event.getSource() == experimentSummaryChkBox) {
				config.setShowExperimentSummary(experimentSummaryChkBox.isSelected());
			}
		}

	}

	/**
	 * Same pattern as the summary action, for the plate grid flag.
	 */
	private class SelectPlateGridSection extends AbstractAction {

		GTReportConfiguration config = (GTReportConfiguration) getReportConfiguration();

		SelectPlateGridSection() {
			super.putValue(NAME, i18n.getMessage(PLATE_GRID_SECTION));

		}

		public void actionPerformed(ActionEvent event) {
			if (event.getSource() == plateGridChkBox) {
				config.setShowPlateGrid(plateGridChkBox.isSelected());
			}
		}

	}
	
	/**
	 * Same pattern, for the QC summary flag.
	 */
	private class SelectQCSummaryAction extends AbstractAction {

		GTReportConfiguration config = (GTReportConfiguration) getReportConfiguration();

		SelectQCSummaryAction() {
			super.putValue(NAME, i18n.getMessage(QC_SUMMARY_SECTION));

		}

		public void actionPerformed(ActionEvent event) {
			if (event.getSource() == qcSummaryChkBox) {
				config.setShowQCSummary(qcSummaryChkBox.isSelected());
			}
		}

	}

	/**
	 * Same pattern, for the results table flag.
	 */
	private class SelectResultsTableAction extends AbstractAction {

		GTReportConfiguration config = (GTReportConfiguration) getReportConfiguration();

		SelectResultsTableAction() {
			super.putValue(NAME, i18n.getMessage(RESULTS_TABLE_SECTION));

		}

		public void actionPerformed(ActionEvent event) {
			if (event.getSource() == resultsTableChkBox) {
				config.setShowResultsTable(resultsTableChkBox.isSelected());
			}
		}

	}

	/**
	 * Same pattern, for the cluster plot flag; its description text depends on mPostReadOnly, but
	 * its label does not.
	 */
	private class SelectClusterPlotAction extends AbstractAction {

		GTReportConfiguration config = (GTReportConfiguration) getReportConfiguration();

		SelectClusterPlotAction() {
			super.putValue(NAME, i18n.getMessage(CLUSTER_PLOT_SECTION));

		}

		public void actionPerformed(ActionEvent event) {
			if (event.getSource() == clusterPlotChkBox) {
				config.setShowClusterPlot(clusterPlotChkBox.isSelected());
			}
		}

	}

	
}
