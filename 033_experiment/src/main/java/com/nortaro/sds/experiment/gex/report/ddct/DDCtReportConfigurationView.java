/*
 * Builds the Swing panel where a user picks which sections go into a DDCt report, and writes each
 * choice straight into the shared DDCtReportConfiguration. The constructor creates every checkbox,
 * description pane and plot option view, has the base class lay them out with
 * layoutReportChoicesPanel fixing the row order, and then copies the configuration's current flags
 * into the widgets with updateView. After that, data flows the other way: each checkbox's private
 * action sets its own flag on the configuration. The four gene expression plot toggles also enable
 * or grey out the orientation and scale options that belong to them. Melt curve choices are
 * offered only when the experiment's protocol has a dissociation stage.
 */
package com.nortaro.sds.experiment.gex.report.ddct;

import com.nortaro.sds.experiment.gex.report.ChangeGexPlotOrientationAction;
import com.nortaro.sds.experiment.gex.report.ChangeGexPlotScaleAction;
import com.nortaro.sds.experiment.gex.report.GexPlotOptionView;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.report.AbstractReportConfigurationView;
import com.nortaro.sds.platform.report.ReportConfigurationViewAmpPlotOptions;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextPane;

/**
 * A Swing view component for configuring the contents of a DDCt report.
 * 
 */
public class DDCtReportConfigurationView extends AbstractReportConfigurationView {
	
	/**
	 * Looks up localized labels and descriptions keyed by this class. As an instance field
	 * initializer it runs only after super(config) returns, so it is ready from the constructor
	 * body onward.
	 */
	private I18nHelper i18n = new I18nHelper(DDCtReportConfigurationView.class);
	private JCheckBox experimentSummaryChkBox;
	private JTextPane experimentSummaryDescription;

	private JCheckBox technicalReplicateChkBox;
	private JTextPane technicalReplicateDescription;

	private JCheckBox bioReplicateChkBox;
	private JTextPane bioReplicateDescription;

	private JCheckBox plateGridChkBox;
	private JTextPane plateGridDescription;

	private JCheckBox qcSummaryChkBox;
	private JTextPane qcSummaryDescription;

	private JCheckBox resultsTableChkBox;
	private JTextPane resultsTableDescription;
	
	/**
	 * Delegate that adds and refreshes the amplification plot choices. It is final and built from
	 * the same configuration, so its checkboxes write to the same object as the ones here.
	 */
	private final ReportConfigurationViewAmpPlotOptions mAmpPlotOptions;

	private JCheckBox gexPlotChkBox_Target;
	private JTextPane gexPlotDesc_Target;
	
	private JCheckBox gexPlotChkBox_Sample;
	private JTextPane gexPlotDesc_Sample;
	
	private JCheckBox meltCurveChkBox;
	private JTextPane meltCurveDescription;

	private JCheckBox rawMeltCurveChkBox;
	private JTextPane rawMeltCurveDescription;

	/**
	 * Orientation and scale controls for the target gene expression plot. They are enabled only
	 * while the matching plot checkbox is selected.
	 */
	private GexPlotOptionView gexPlotOption_Target;
	private GexPlotOptionView gexPlotOption_BioReplicate_Target;
	private GexPlotOptionView gexPlotOption_BioReplicate_Biogroup;
	
	private JCheckBox gexPlotChkBox_BioReplicate_Target;
	private JTextPane gexPlotDesc_BioReplicate_Target;
	private JCheckBox gexPlotChkBox_BioReplicate_Biogroup;
	private JTextPane gexPlotDesc_BioReplicate_Biogroup;
	private GexPlotOptionView gexPlotOption_Sample;
	
	/**
	 * The base class's report choices panel. Its background is the reference colour for the option
	 * view borders, so it must be fetched before any border is drawn.
	 */
	private JPanel contentSelectionPnl;

	/**
	 * May be null. In that case the melt curve choices are hidden, the same as for an experiment
	 * without a dissociation stage.
	 */
	private IExperiment mExperiment;

	public DDCtReportConfigurationView(DDCtReportConfiguration config, IExperiment experiment) {
		super(config);
		
		mExperiment = experiment;
		mAmpPlotOptions = new ReportConfigurationViewAmpPlotOptions(i18n, config);
		
		setName("DDCtReportConfigurationView");

		// Widgets must exist before layout and updateView run, because both read these fields
		// without null checks.
		initComponents();

		layoutComponents(i18n.getMessage("DDCtReportConfigurationView.PRINT_REPORT_INFO"), "descriptiveText");

		// Runs last so the checkboxes and option views start out matching the configuration,
		// including any flags that layout has just cleared.
		updateView();
	}

	@Override
	protected void layoutReportChoicesPanel() {
		// Row order here is the order the user sees. Each gene expression plot checkbox is
		// followed at once by its own options row, so the two stay visually paired.
		DDCtReportConfiguration config = (DDCtReportConfiguration) getReportConfiguration();

		addReportChoice(experimentSummaryChkBox, experimentSummaryDescription);

		addReportChoice(technicalReplicateChkBox, technicalReplicateDescription);
		addReportChoice(bioReplicateChkBox, bioReplicateDescription);

		addReportChoice(gexPlotChkBox_Target, gexPlotDesc_Target);
		addPlotOptionsRow(gexPlotOption_Target);

		addReportChoice(gexPlotChkBox_Sample, gexPlotDesc_Sample);
		addPlotOptionsRow(gexPlotOption_Sample);
		
		addReportChoice(gexPlotChkBox_BioReplicate_Target, gexPlotDesc_BioReplicate_Target);
		addPlotOptionsRow(gexPlotOption_BioReplicate_Target);

		addReportChoice(gexPlotChkBox_BioReplicate_Biogroup, gexPlotDesc_BioReplicate_Biogroup);
		addPlotOptionsRow(gexPlotOption_BioReplicate_Biogroup);
		
		// Amplification plot rows come from the shared helper and are inserted between the gene
		// expression plots and the results table.
		mAmpPlotOptions.addAmpPlotReportChoices(this);

		addReportChoice(resultsTableChkBox, resultsTableDescription);
		addReportChoice(plateGridChkBox, plateGridDescription);

		addReportChoice(qcSummaryChkBox, qcSummaryDescription);

		// Melt curve rows are shown only for a protocol with a dissociation stage. Otherwise both
		// melt flags are forced to false, so a report never includes sections the user had no way
		// to see or uncheck.
		if (mExperiment != null && mExperiment.getTCProtocol().containsStage(TCStageFlag.DISSOCIATION)) {
			addReportChoice(meltCurveChkBox, meltCurveDescription);
			addReportChoice(rawMeltCurveChkBox, rawMeltCurveDescription);
		} else {
			config.setShowMeltCurve(false);
			config.setShowRawMeltCurve(false);
		}
		
		// Added after every choice row, so the choices stay packed at the top of the panel.
		addReportFiller();
	}


	/**
	 * Copies every flag and plot setting from the configuration into the widgets. Selection state,
	 * option values, and the enabled state and border of the option views are set here to match
	 * the plot flags.
	 */
	private void updateView() {
		DDCtReportConfiguration config = (DDCtReportConfiguration) getReportConfiguration();

		experimentSummaryChkBox.setSelected(config.isShowExperimentSummary());
		bioReplicateChkBox.setSelected(config.isShowBioReplicateResults());
		technicalReplicateChkBox.setSelected(config.isShowTechnicalReplicateResults());
		plateGridChkBox.setSelected(config.isShowPlateGrid());
		gexPlotChkBox_Target.setSelected(config.isShowGexPlot_Target());
		gexPlotChkBox_Sample.setSelected(config.isShowGexPlot_Sample());
		
		qcSummaryChkBox.setSelected(config.isShowQCSummary());
		resultsTableChkBox.setSelected(config.isShowResultsTable());
		meltCurveChkBox.setSelected(config.isShowMeltCurve());
		rawMeltCurveChkBox.setSelected(config.isShowRawMeltCurve());

		// Option views get their values first. The calls that follow then set their enabled state
		// and border from the plot flags, so an unchecked plot shows its saved settings greyed
		// out.
		gexPlotOption_Target.updateView(config.getGexPlotConfig_Target());
		gexPlotOption_Sample.updateView(config.getGexPlotConfig_Sample());
		gexPlotChkBox_BioReplicate_Target.setSelected(config.isShowGexPlot_BioReplicate_Target());
		gexPlotChkBox_BioReplicate_Biogroup.setSelected(config.isShowGexPlot_BioReplicate_Biogroup());
		gexPlotOption_BioReplicate_Target.updateView(config.getGexPlotConfig_BioReplicate_Target());
		gexPlotOption_BioReplicate_Biogroup.updateView(config.getGexPlotConfig_BioReplicate_Biogroup());
		updatePlotOptionState(gexPlotOption_Target, config.isShowGexPlot_Target());
		updatePlotOptionState(gexPlotOption_Sample, config.isShowGexPlot_Sample());
		updatePlotOptionState(gexPlotOption_BioReplicate_Target, config.isShowGexPlot_BioReplicate_Target());
		updatePlotOptionState(gexPlotOption_BioReplicate_Biogroup, config.isShowGexPlot_BioReplicate_Biogroup());

		// The amplification plot helper refreshes its own widgets from the configuration it was
		// given at construction.
		mAmpPlotOptions.updateView();
	}

	/**
	 * Enables the options of a selected plot and frames them with a border darker than the panel
	 * background; an unselected plot gets a brighter, near-invisible frame instead. The four
	 * toggle actions below apply the same rule inline, so any change to this styling must be made
	 * in both places.
	 */
	private void updatePlotOptionState(GexPlotOptionView plotOptView, boolean selected) {
		plotOptView.setEnabled(selected);
		if (selected) {
			plotOptView.setBorder(BorderFactory.createLineBorder(contentSelectionPnl.getBackground().darker()));
		} else {
			plotOptView.setBorder(BorderFactory.createLineBorder(contentSelectionPnl.getBackground().brighter()));
		}
	}

	private void initComponents() {
		// Each option view's actions are bound to the sub-configuration read from this object, so
		// edits made there land directly in the report configuration.
		DDCtReportConfiguration config = (DDCtReportConfiguration) getReportConfiguration();

		// A white, opaque background gives a solid panel behind the non-opaque option views.
		setBackground(Color.WHITE);
		setOpaque(true);

		// Each checkbox takes its label from its action's NAME value. The second argument is the
		// component name, which lets the component be found by name.
		experimentSummaryChkBox = createCheckBox(new SelectExperimentSummarySection(), "experimentSummaryChkBox");
		experimentSummaryDescription = createDescriptiveTextComponent(i18n.getMessage("DDCtReportConfigurationView.EXPERIMENT_SUMMARY_DESC"), "experimentSummaryDescription");

		bioReplicateChkBox = createCheckBox(new SelectBioReplicateAction(), "bioReplicateChkBox");
		bioReplicateDescription = createDescriptiveTextComponent(i18n.getMessage("DDCtReportConfigurationView.BIOREPLICATE_DESC"), "bioReplicateDescription");

		technicalReplicateChkBox = createCheckBox(new SelectTechnicalReplicateAction(), "technicalReplicateChkBox");
		technicalReplicateDescription = createDescriptiveTextComponent(i18n.getMessage("DDCtReportConfigurationView.TECHNICALREPLICATE_DESC"), "technicalReplicateDescription");

		gexPlotChkBox_Target = createCheckBox(new ToggleGeneExpressionPlotAction_Target(), "gexPlotChkBox_Target");
		gexPlotDesc_Target = createDescriptiveTextComponent(i18n.getMessage("DDCtReportConfigurationView.GENE_EXPRESSION_PLOT_TARGET_DESC"), "geneExpressionDescription_Target");

		gexPlotChkBox_Sample = createCheckBox(new ToggleGeneExpressionPlotAction_Sample(), "gexPlotChkBox_Sample");
		gexPlotDesc_Sample = createDescriptiveTextComponent(i18n.getMessage("DDCtReportConfigurationView.GENE_EXPRESSION_PLOT_SAMPLE_DESC"), "geneExpressionDescription_Sample");
		
		gexPlotChkBox_BioReplicate_Target = createCheckBox(new ToggleGeneExpressionPlotAction_BioReplicate_Target(), "gexPlotChkBox_BioReplicate_Target");
		gexPlotDesc_BioReplicate_Target = createDescriptiveTextComponent(i18n.getMessage("DDCtReportConfigurationView.GENE_EXPRESSION_PLOT_BIOREPLICATE_TARGET_DESC"), "geneExpressionDescription_BioReplicate_Target");

		gexPlotChkBox_BioReplicate_Biogroup = createCheckBox(new ToggleGeneExpressionPlotAction_BioReplicate_Biogroup(), "gexPlotChkBox_BioReplicate_Biogroup");
		gexPlotDesc_BioReplicate_Biogroup = createDescriptiveTextComponent(i18n.getMessage("DDCtReportConfigurationView.GENE_EXPRESSION_PLOT_BIOREPLICATE_BIOGROUP_DESC"), "geneExpressionDescription_BioReplicate_Biogroup");

		plateGridChkBox = createCheckBox(new SelectPlateGridSection(), "plateGridChkBox");
		plateGridDescription = createDescriptiveTextComponent(i18n.getMessage("DDCtReportConfigurationView.PLATE_GRID_DESC"), "plateGridDescription");

		resultsTableChkBox = createCheckBox(new SelectResultsTableAction(), "resultsTableChkBox");
		resultsTableDescription = createDescriptiveTextComponent(i18n.getMessage("DDCtReportConfigurationView.RESULTS_TABLE_DESC"), "resultsTableDescription");

		qcSummaryChkBox = createCheckBox(new SelectQCSummaryAction(), "qcSummaryChkBox");
		qcSummaryDescription = createDescriptiveTextComponent(i18n.getMessage("DDCtReportConfigurationView.QC_SUMMARY_DESC"), "qcSummaryDescription");

		meltCurveChkBox = createCheckBox(new MeltCurveAction(), "meltCurveChkBox");
		meltCurveDescription = createDescriptiveTextComponent(i18n.getMessage("DDCtReportConfigurationView.MELT_CURVE_DESC"), "meltCurveDescription");

		rawMeltCurveChkBox = createCheckBox(new RawMeltCurveAction(), "rawMeltCurveChkBox");
		rawMeltCurveDescription = createDescriptiveTextComponent(i18n.getMessage("DDCtReportConfigurationView.RAW_MELT_CURVE_DESC"), "rawMeltCurveDescription");

		// Read before the option views are built because their borders are derived from this
		// panel's background colour.
		contentSelectionPnl = getReportChoicesPanel();

		// The orientation and scale actions receive the same target plot sub-configuration, so
		// both controls edit one shared object.
		gexPlotOption_Target = new GexPlotOptionView(new ChangeGexPlotOrientationAction(config.getGexPlotConfig_Target()),
				new ChangeGexPlotScaleAction(config.getGexPlotConfig_Target()));
		// Every option view starts with the selected-style darker border. updateView then switches
		// it to the brighter one if its plot is unchecked.
		gexPlotOption_Target.setBorder(BorderFactory.createLineBorder(contentSelectionPnl.getBackground().darker(), 1));
		// Non-opaque, so the panel background shows through and only the border marks the group.
		gexPlotOption_Target.setOpaque(false);

		gexPlotOption_Sample = new GexPlotOptionView(new ChangeGexPlotOrientationAction(config.getGexPlotConfig_Sample()),
				new ChangeGexPlotScaleAction(config.getGexPlotConfig_Sample()));
		gexPlotOption_Sample.setBorder(BorderFactory.createLineBorder(contentSelectionPnl.getBackground().darker(), 1));
		gexPlotOption_Sample.setOpaque(false);

		gexPlotOption_BioReplicate_Target = new GexPlotOptionView(
				new ChangeGexPlotOrientationAction(config.getGexPlotConfig_BioReplicate_Target()),
				new ChangeGexPlotScaleAction(config.getGexPlotConfig_BioReplicate_Target()));
		gexPlotOption_BioReplicate_Target.setBorder(BorderFactory.createLineBorder(contentSelectionPnl.getBackground().darker(), 1));
		gexPlotOption_BioReplicate_Target.setOpaque(false);

		gexPlotOption_BioReplicate_Biogroup = new GexPlotOptionView(
				new ChangeGexPlotOrientationAction(config.getGexPlotConfig_BioReplicate_Biogroup()),
				new ChangeGexPlotScaleAction(config.getGexPlotConfig_BioReplicate_Biogroup()));
		gexPlotOption_BioReplicate_Biogroup.setBorder(BorderFactory.createLineBorder(contentSelectionPnl.getBackground().darker(), 1));
		gexPlotOption_BioReplicate_Biogroup.setOpaque(false);

	}

	/**
	 * Writes the experiment summary checkbox state into the configuration. Like every action here,
	 * it caches the configuration in a field initializer, which runs when the action is created in
	 * initComponents.
	 */
	@SuppressWarnings("serial")
	private class SelectExperimentSummarySection extends AbstractAction {
		DDCtReportConfiguration config = (DDCtReportConfiguration) getReportConfiguration();

		SelectExperimentSummarySection() {
			super.putValue(NAME, i18n.getMessage("DDCtReportConfigurationView.EXPERIMENT_SUMMARY_SECTION"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Acts only for its own checkbox, so the action ignores any other component it might
			// be attached to.
			if (e.getSource() == experimentSummaryChkBox) {
				config.setShowExperimentSummary(experimentSummaryChkBox.isSelected());
			}
		}
	}

	/**
	 * Writes the plate grid checkbox state into the configuration.
	 */
	@SuppressWarnings("serial")
	private class SelectPlateGridSection extends AbstractAction {
		DDCtReportConfiguration config = (DDCtReportConfiguration) getReportConfiguration();

		SelectPlateGridSection() {
			super.putValue(NAME, i18n.getMessage("DDCtReportConfigurationView.PLATE_GRID_SECTION"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == plateGridChkBox) {
				config.setShowPlateGrid(plateGridChkBox.isSelected());
			}
		}
	}

	/**
	 * Writes the QC summary checkbox state into the configuration.
	 */
	@SuppressWarnings("serial")
	private class SelectQCSummaryAction extends AbstractAction {
		DDCtReportConfiguration config = (DDCtReportConfiguration) getReportConfiguration();

		SelectQCSummaryAction() {
			super.putValue(NAME, i18n.getMessage("DDCtReportConfigurationView.QC_SUMMARY_SECTION"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == qcSummaryChkBox) {
				config.setShowQCSummary(qcSummaryChkBox.isSelected());
			}
		}
	}

	/**
	 * Writes the results table checkbox state into the configuration.
	 */
	@SuppressWarnings("serial")
	private class SelectResultsTableAction extends AbstractAction {
		DDCtReportConfiguration config = (DDCtReportConfiguration) getReportConfiguration();

		SelectResultsTableAction() {
			super.putValue(NAME, i18n.getMessage("DDCtReportConfigurationView.RESULTS_TABLE_SECTION"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == resultsTableChkBox) {
				config.setShowResultsTable(resultsTableChkBox.isSelected());
			}
		}
	}

	/**
	 * action for the 'target' type gene expression plot.
	 */
	@SuppressWarnings("serial")
	private class ToggleGeneExpressionPlotAction_Target extends AbstractAction {
		DDCtReportConfiguration config = (DDCtReportConfiguration) getReportConfiguration();

		ToggleGeneExpressionPlotAction_Target() {
			super.putValue(NAME, i18n.getMessage("DDCtReportConfigurationView.GENE_EXPRESSION_PLOT_TARGET_SECTION"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			Object source = e.getSource();
			// Unlike the section actions, this one accepts any checkbox source rather than
			// comparing it with one field. It reads the selection from the event's own checkbox
			// and sets the target plot flag.
			if (source instanceof JCheckBox) {
				JCheckBox cb = (JCheckBox) source;
				boolean selected = cb.isSelected();
				config.setShowGexPlot_Target(selected);
				// Mirrors updatePlotOptionState. For example, unchecking the box disables the
				// target options and swaps their frame to the brighter colour.
				GexPlotOptionView plotOptView = gexPlotOption_Target;
				plotOptView.setEnabled(selected);
				if (selected) {
					plotOptView.setBorder(BorderFactory.createLineBorder(contentSelectionPnl.getBackground().darker()));
				} else {
					plotOptView.setBorder(BorderFactory.createLineBorder(contentSelectionPnl.getBackground().brighter()));
				}
			}
		}
	}

	/**
	 * action for the 'bioreplicate / target' type gene expression plot.
	 */
	@SuppressWarnings("serial")
	private class ToggleGeneExpressionPlotAction_BioReplicate_Target extends AbstractAction {
		/**
		 * Sets the bioreplicate / target plot flag and enables or greys out its option view in
		 * step with the checkbox, using the same border rule as updatePlotOptionState.
		 */
		DDCtReportConfiguration config = (DDCtReportConfiguration) getReportConfiguration();

		ToggleGeneExpressionPlotAction_BioReplicate_Target() {
			super.putValue(NAME, i18n.getMessage("DDCtReportConfigurationView.GENE_EXPRESSION_PLOT_BIOREPLICATE_TARGET_SECTION"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			Object source = e.getSource();
			if (source instanceof JCheckBox) {
				JCheckBox cb = (JCheckBox) source;
				boolean selected = cb.isSelected();
				config.setShowGexPlot_BioReplicate_Target(selected);
				GexPlotOptionView plotOptView = gexPlotOption_BioReplicate_Target;
				plotOptView.setEnabled(selected);
				if (selected) {
					plotOptView.setBorder(BorderFactory.createLineBorder(contentSelectionPnl.getBackground().darker()));
				} else {
					plotOptView.setBorder(BorderFactory.createLineBorder(contentSelectionPnl.getBackground().brighter()));
				}
			}
		}
	}

	/**
	 * action for the 'bioreplicate / biogroup' type gene expression plot.
	 */
	@SuppressWarnings("serial")
	private class ToggleGeneExpressionPlotAction_BioReplicate_Biogroup extends AbstractAction {
		/**
		 * Sets the bioreplicate / biogroup plot flag and enables or greys out its option view in
		 * step with the checkbox, using the same border rule as updatePlotOptionState.
		 */
		DDCtReportConfiguration config = (DDCtReportConfiguration) getReportConfiguration();

		ToggleGeneExpressionPlotAction_BioReplicate_Biogroup() {
			super.putValue(NAME, i18n.getMessage("DDCtReportConfigurationView.GENE_EXPRESSION_PLOT_BIOREPLICATE_BIOGROUP_SECTION"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			Object source = e.getSource();
			if (source instanceof JCheckBox) {
				JCheckBox cb = (JCheckBox) source;
				boolean selected = cb.isSelected();
				config.setShowGexPlot_BioReplicate_Biogroup(selected);
				GexPlotOptionView plotOptView = gexPlotOption_BioReplicate_Biogroup;
				plotOptView.setEnabled(selected);
				if (selected) {
					plotOptView.setBorder(BorderFactory.createLineBorder(contentSelectionPnl.getBackground().darker()));
				} else {
					plotOptView.setBorder(BorderFactory.createLineBorder(contentSelectionPnl.getBackground().brighter()));
				}
			}
		}
	}

	/**
	 * action for the 'Samples' type gene expression plot.
	 */
	@SuppressWarnings("serial")
	private class ToggleGeneExpressionPlotAction_Sample extends AbstractAction {
		/**
		 * Sets the sample plot flag and enables or greys out its option view in step with the
		 * checkbox, using the same border rule as updatePlotOptionState.
		 */
		DDCtReportConfiguration config = (DDCtReportConfiguration) getReportConfiguration();

		ToggleGeneExpressionPlotAction_Sample() {
			super.putValue(NAME, i18n.getMessage("DDCtReportConfigurationView.GENE_EXPRESSION_PLOT_SAMPLE_SECTION"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			Object source = e.getSource();
			if (source instanceof JCheckBox) {
				JCheckBox cb = (JCheckBox) source;
				boolean selected = cb.isSelected();
				config.setShowGexPlot_Sample(selected);
				GexPlotOptionView plotOptView = gexPlotOption_Sample;
				plotOptView.setEnabled(selected);
				if (selected) {
					plotOptView.setBorder(BorderFactory.createLineBorder(contentSelectionPnl.getBackground().darker()));
				} else {
					plotOptView.setBorder(BorderFactory.createLineBorder(contentSelectionPnl.getBackground().brighter()));
				}
			}
		}
	}

	/**
	 * Writes the biological replicate results checkbox state into the configuration.
	 */
	@SuppressWarnings("serial")
	private class SelectBioReplicateAction extends AbstractAction {
		DDCtReportConfiguration config = (DDCtReportConfiguration) getReportConfiguration();

		SelectBioReplicateAction() {
			super.putValue(NAME, i18n.getMessage("DDCtReportConfigurationView.BIOREPLICATE_RESULTS_SECTION"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == bioReplicateChkBox) {
				config.setShowBioReplicateResults(bioReplicateChkBox.isSelected());
			}
		}
	}

	/**
	 * Writes the technical replicate results checkbox state into the configuration.
	 */
	@SuppressWarnings("serial")
	private class SelectTechnicalReplicateAction extends AbstractAction {
		DDCtReportConfiguration config = (DDCtReportConfiguration) getReportConfiguration();

		SelectTechnicalReplicateAction() {
			super.putValue(NAME, i18n.getMessage("DDCtReportConfigurationView.TECHNICALREPLICATE_RESULTS_SECTION"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == technicalReplicateChkBox) {
				config.setShowTechnicalReplicateResults(technicalReplicateChkBox.isSelected());
			}
		}
	}

	/**
	 * Writes the melt curve checkbox state into the configuration. Its checkbox is laid out only
	 * for protocols with a dissociation stage.
	 */
	@SuppressWarnings("serial")
	private class MeltCurveAction extends AbstractAction {
		DDCtReportConfiguration config = (DDCtReportConfiguration) getReportConfiguration();

		MeltCurveAction() {
			super.putValue(NAME, i18n.getMessage("DDCtReportConfigurationView.MELT_CURVE_SECTION"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == meltCurveChkBox) {
				config.setShowMeltCurve(meltCurveChkBox.isSelected());
			}
		}
	}

	/**
	 * Writes the raw melt curve checkbox state into the configuration. It is shown under the same
	 * dissociation stage condition as the melt curve choice.
	 */
	@SuppressWarnings("serial")
	private class RawMeltCurveAction extends AbstractAction {
		DDCtReportConfiguration config = (DDCtReportConfiguration) getReportConfiguration();

		RawMeltCurveAction() {
			super.putValue(NAME, i18n.getMessage("DDCtReportConfigurationView.RAW_MELT_CURVE_SECTION"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == rawMeltCurveChkBox) {
				config.setShowRawMeltCurve(rawMeltCurveChkBox.isSelected());
			}
		}
	}
}
