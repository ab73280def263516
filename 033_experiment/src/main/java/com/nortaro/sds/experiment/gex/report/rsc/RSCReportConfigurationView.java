/*
 * Builds a Swing panel where the user picks which sections of a report to include, with one check
 * box and one description per section. Each check box is driven by its own inner Action that
 * writes the box's selected state into the shared report configuration. There are also two gene
 * expression plot option panels, for target and sample, and each is enabled only while its check
 * box is ticked. The constructor must create components first, then lay them out, then call
 * updateView to copy the configuration's current values into the widgets.
 */
package com.nortaro.sds.experiment.gex.report.rsc;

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
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JTextPane;

/**
 * Report configuration view for the RSC report; every field below is created in initComponents and
 * read later by layout, updateView and the actions.
 */
public class RSCReportConfigurationView extends AbstractReportConfigurationView {

  private I18nHelper i18n = new I18nHelper(RSCReportConfigurationView.class);

  private JCheckBox experimentSummaryChkBox;
  private JTextPane experimentSummaryDescription;

  private JCheckBox resultsSummaryChkBox;
  private JTextPane resultsSummaryDescription;

  private JCheckBox plateGridChkBox;
  private JTextPane plateGridDescription;

  private JCheckBox qcSummaryChkBox;
  private JTextPane qcSummaryDescription;

  private JCheckBox resultsTableChkBox;
  private JTextPane resultsTableDescription;

  /**
   * Handles the amplification plot choices for this view; it is built from the same i18n helper
   * and configuration as the rest.
   */
  private final ReportConfigurationViewAmpPlotOptions mAmpPlotOptions;
  private JCheckBox stdPlotChkBox;
  private JTextPane stdPlotDescription;

  private JCheckBox meltCurveChkBox;
  private JTextPane meltCurveDescription;

  private JCheckBox rawMeltCurveChkBox;
  private JTextPane rawMeltCurveDescription;

  /**
   * May be null; when it is, the melt curve choices are hidden and turned off in the
   * configuration.
   */
  private final IExperiment mExperiment;

  /**
   * Option panels whose orientation and scale actions write into the target and sample plot
   * configurations taken from the report configuration.
   */
  private GexPlotOptionView gexPlotOptionView_Target;
  private GexPlotOptionView gexPlotOptionView_Sample;

  private JCheckBox gexPlotChkBox_Target;
  private JTextPane gexPlotDesc_Target;

  private JCheckBox gexPlotChkBox_Sample;
  private JTextPane gexPlotDesc_Sample;

  /**
   * The configuration passed here is the one that every inner action and updateView later reach
   * through getReportConfiguration.
   */
  public RSCReportConfigurationView(RSCReportConfiguration config, final IExperiment exp) {
    super(config);

    mExperiment = exp;

    // Must be created before initComponents and layoutComponents, since layoutReportChoicesPanel
    // calls into it.
    mAmpPlotOptions = new ReportConfigurationViewAmpPlotOptions(i18n, config);

    // Components must exist before layout and before updateView reads them, or those calls would
    // hit null fields.
    initComponents();
    layoutComponents(i18n.getMessage("RSCReportConfigurationView.PRINT_REPORT_INFO"));
    // setSelected on a check box does not fire action events, so this sync does not write back
    // into the configuration; it sets the option views' state itself.
    updateView();
  }

  /**
   * Adds the choice rows in display order; each gene expression check box is followed directly by
   * its option panel row, so the options sit under the choice they belong to.
   */
  @Override
  protected void layoutReportChoicesPanel() {
    RSCReportConfiguration config = (RSCReportConfiguration) getReportConfiguration();

    addReportChoice(experimentSummaryChkBox, experimentSummaryDescription);
    addReportChoice(resultsSummaryChkBox, resultsSummaryDescription);
    addReportChoice(plateGridChkBox, plateGridDescription);
    // The amplification plot rows are placed between the plate grid and the gene expression plots.
    mAmpPlotOptions.addAmpPlotReportChoices(this);
    addReportChoice(gexPlotChkBox_Target, gexPlotDesc_Target);
    addPlotOptionsRow(gexPlotOptionView_Target);
    addReportChoice(gexPlotChkBox_Sample, gexPlotDesc_Sample);
    addPlotOptionsRow(gexPlotOptionView_Sample);
    addReportChoice(stdPlotChkBox, stdPlotDescription);
    addReportChoice(resultsTableChkBox, resultsTableDescription);
    addReportChoice(qcSummaryChkBox, qcSummaryDescription);

    // Melt curve choices only apply when the protocol has a dissociation stage
    if (mExperiment != null && mExperiment.getTCProtocol().containsStage(TCStageFlag.DISSOCIATION)) {
      addReportChoice(meltCurveChkBox, meltCurveDescription);
      addReportChoice(rawMeltCurveChkBox, rawMeltCurveDescription);
    } else {
      // need to make these properties false in model
      config.setShowMeltCurve(false);
      config.setShowRawMeltCurve(false);
    }

    addReportFiller();
  }

  /**
   * Copies every flag from the configuration into its check box, then refreshes the option panels'
   * values and their enabled state. The melt curve boxes are set even when layout left them out.
   */
  private void updateView() {
    RSCReportConfiguration config = (RSCReportConfiguration) getReportConfiguration();

    experimentSummaryChkBox.setSelected(config.isShowExperimentSummary());
    resultsSummaryChkBox.setSelected(config.isShowResultsSummary());
    plateGridChkBox.setSelected(config.isShowPlateLayout());
    gexPlotChkBox_Target.setSelected(config.isShowGexPlot_Target());
    gexPlotChkBox_Sample.setSelected(config.isShowGexPlot_Sample());
    stdPlotChkBox.setSelected(config.isShowStandardPlot());
    qcSummaryChkBox.setSelected(config.isShowQCSummary());
    resultsTableChkBox.setSelected(config.isShowResultsTable());
    meltCurveChkBox.setSelected(config.isShowMeltCurve());
    rawMeltCurveChkBox.setSelected(config.isShowRawMeltCurve());
    // Option panel values are loaded before their enabled state is set, so a disabled panel still
    // shows the stored orientation and scale.
    gexPlotOptionView_Target.updateView(config.getGexPlotConfig_Target());
    gexPlotOptionView_Sample.updateView(config.getGexPlotConfig_Sample());
    updatePlotOptionState(gexPlotOptionView_Target, config.isShowGexPlot_Target());
    updatePlotOptionState(gexPlotOptionView_Sample, config.isShowGexPlot_Sample());
    mAmpPlotOptions.updateView();
  }

  /**
   * A selected plot gets an enabled panel with a border darker than the choices panel background;
   * an unselected one gets a disabled panel with a lighter border. The gene expression toggle
   * actions apply the same rule when the user clicks.
   */
  private void updatePlotOptionState(GexPlotOptionView plotOptView, boolean selected) {
    plotOptView.setEnabled(selected);
    if (selected) {
      plotOptView.setBorder(BorderFactory.createLineBorder(getReportChoicesPanel().getBackground().darker()));
    } else {
      plotOptView.setBorder(BorderFactory.createLineBorder(getReportChoicesPanel().getBackground().brighter()));
    }
  }

  /**
   * Creates each check box from its Action, which also supplies the box's label, and pairs it with
   * a localized description.
   */
  private void initComponents() {
    RSCReportConfiguration config = (RSCReportConfiguration) getReportConfiguration();

    // White and opaque, so the panel paints its own background instead of showing the container
    // behind it.
    setBackground(Color.WHITE);
    setOpaque(true);

    experimentSummaryChkBox = createCheckBox(new SelectExperimentSummarySection());
    experimentSummaryDescription = createDescriptiveTextComponent(//
        i18n.getMessage("RSCReportConfigurationView.EXPERIMENT_SUMMARY_DESC"));

    resultsSummaryChkBox = createCheckBox(new SelectResultsSummaryAction());
    resultsSummaryDescription = createDescriptiveTextComponent(//
        i18n.getMessage("RSCReportConfigurationView.RESULTS_SUMMARY_DESC"));

    // The extra string argument is passed only for the two gene expression boxes and their
    // descriptions.
    gexPlotChkBox_Target = createCheckBox(new ToggleGeneExpressionPlotAction_Target(), "gexPlotChkBox_Target");
    gexPlotDesc_Target = createDescriptiveTextComponent(//
        i18n.getMessage("RSCReportConfigurationView.GENE_EXPRESSION_PLOT_TARGET_DESC"), "geneExpressionDescription_Target");

    gexPlotChkBox_Sample = createCheckBox(new ToggleGeneExpressionPlotAction_Sample(), "gexPlotChkBox_Sample");
    gexPlotDesc_Sample = createDescriptiveTextComponent(//
        i18n.getMessage("RSCReportConfigurationView.GENE_EXPRESSION_PLOT_SAMPLE_DESC"), "geneExpressionDescription_Sample");

    plateGridChkBox = createCheckBox(new SelectPlateGridSection());
    plateGridDescription = createDescriptiveTextComponent(//
        i18n.getMessage("RSCReportConfigurationView.PLATE_GRID_DESC"));

    stdPlotChkBox = createCheckBox(new SelectStandardPlotAction());
    stdPlotDescription = createDescriptiveTextComponent(//
        i18n.getMessage("RSCReportConfigurationView.STANDARD_PLOT_DESC"));

    resultsTableChkBox = createCheckBox(new SelectResultsTableAction());
    resultsTableDescription = createDescriptiveTextComponent(//
        i18n.getMessage("RSCReportConfigurationView.RESULTS_TABLE_DESC"));

    qcSummaryChkBox = createCheckBox(new SelectQCSummaryAction());
    qcSummaryDescription = createDescriptiveTextComponent(//
        i18n.getMessage("RSCReportConfigurationView.QC_SUMMARY_DESC"));

    meltCurveChkBox = createCheckBox(new MeltCurveAction());
    meltCurveDescription = createDescriptiveTextComponent(//
        i18n.getMessage("RSCReportConfigurationView.MELT_CURVE_DESC"));

    rawMeltCurveChkBox = createCheckBox(new RawMeltCurveAction());
    rawMeltCurveDescription = createDescriptiveTextComponent(//
        i18n.getMessage("RSCReportConfigurationView.RAW_MELT_CURVE_DESC"));

    // The orientation and scale actions receive the plot configuration object itself, so changes
    // made in the panel go straight into the report configuration.
    gexPlotOptionView_Target = new GexPlotOptionView(new ChangeGexPlotOrientationAction(config.getGexPlotConfig_Target()),
        new ChangeGexPlotScaleAction(config.getGexPlotConfig_Target()));
    // This starting darker border is replaced by updatePlotOptionState during updateView once the
    // configuration's selection is known.
    gexPlotOptionView_Target.setBorder(BorderFactory//
        .createLineBorder(getReportChoicesPanel().getBackground().darker(), 1));
    gexPlotOptionView_Target.setOpaque(false);

    gexPlotOptionView_Sample = new GexPlotOptionView(new ChangeGexPlotOrientationAction(config.getGexPlotConfig_Sample()),
        new ChangeGexPlotScaleAction(config.getGexPlotConfig_Sample()));
    gexPlotOptionView_Sample.setBorder(BorderFactory//
        .createLineBorder(getReportChoicesPanel().getBackground().darker(), 1));
    gexPlotOptionView_Sample.setOpaque(false);
  }

  /* -- Listener Action Classes -- */

  private class SelectExperimentSummarySection extends AbstractAction {

    RSCReportConfiguration config;

    /**
     * Keeps the configuration returned at construction time, so later changes to what
     * getReportConfiguration returns do not reach this action.
     */
    SelectExperimentSummarySection() {
      config = (RSCReportConfiguration) getReportConfiguration();
      super.putValue(Action.NAME, i18n.getMessage("RSCReportConfigurationView.EXPERIMENT_SUMMARY_SECTION"));
    }

    public void actionPerformed(final ActionEvent e) {

      // Updates the configuration only when the event comes from its own check box; events from
      // any other source are ignored.
      if (e.getSource() == experimentSummaryChkBox) {
        config.setShowExperimentSummary(experimentSummaryChkBox.isSelected());
      }
    }
  }

  private class SelectPlateGridSection extends AbstractAction {

    RSCReportConfiguration config;

    SelectPlateGridSection() {
      config = (RSCReportConfiguration) getReportConfiguration();
      super.putValue(Action.NAME, i18n.getMessage("RSCReportConfigurationView.PLATE_GRID_SECTION"));
    }

    public void actionPerformed(final ActionEvent e) {

      if (e.getSource() == plateGridChkBox) {
        config.setShowPlateLayout(plateGridChkBox.isSelected());
      }
    }
  }

  private class SelectQCSummaryAction extends AbstractAction {

    RSCReportConfiguration config;

    SelectQCSummaryAction() {
      config = (RSCReportConfiguration) getReportConfiguration();
      super.putValue(Action.NAME, i18n.getMessage("RSCReportConfigurationView.QC_SUMMARY_SECTION"));
    }

    public void actionPerformed(final ActionEvent e) {

      if (e.getSource() == qcSummaryChkBox) {
        config.setShowQCSummary(qcSummaryChkBox.isSelected());
      }
    }
  }

  private class SelectResultsTableAction extends AbstractAction {

    RSCReportConfiguration config;

    SelectResultsTableAction() {
      config = (RSCReportConfiguration) getReportConfiguration();
      super.putValue(Action.NAME, i18n.getMessage("RSCReportConfigurationView.RESULTS_TABLE_SECTION"));
    }

    public void actionPerformed(final ActionEvent e) {

      if (e.getSource() == resultsTableChkBox) {
        config.setShowResultsTable(resultsTableChkBox.isSelected());
      }
    }
  }

  /**
   * Unlike the other actions, this one also enables or disables the target option panel and
   * changes its border.
   */
  private class ToggleGeneExpressionPlotAction_Target extends AbstractAction {

    RSCReportConfiguration config;

    ToggleGeneExpressionPlotAction_Target() {
      config = (RSCReportConfiguration) getReportConfiguration();
      super.putValue(Action.NAME, i18n.getMessage("RSCReportConfigurationView.GENE_EXPRESSION_PLOT_TARGET_SECTION"));
    }

    public void actionPerformed(final ActionEvent e) {
      Object source = e.getSource();
      // Accepts any check box as the source rather than checking for gexPlotChkBox_Target, and
      // writes that box's state into the target flag.
      if (source instanceof JCheckBox) {
        JCheckBox cb = (JCheckBox) source;
        boolean selected = cb.isSelected();
        config.setShowGexPlot_Target(selected);

        // Always acts on the target panel, whichever check box fired the event.
        GexPlotOptionView plotOptView = gexPlotOptionView_Target;
        plotOptView.setEnabled(selected);

        if (selected) {
          plotOptView.setBorder(BorderFactory.createLineBorder(getReportChoicesPanel().getBackground().darker()));
        } else {
          plotOptView.setBorder(BorderFactory.createLineBorder(getReportChoicesPanel().getBackground().brighter()));
        }

      }
    }
  }

  /**
   * Mirrors the target toggle but writes the sample flag and acts on the sample option panel.
   */
  private class ToggleGeneExpressionPlotAction_Sample extends AbstractAction {

    RSCReportConfiguration config;

    ToggleGeneExpressionPlotAction_Sample() {
      config = (RSCReportConfiguration) getReportConfiguration();
      super.putValue(Action.NAME, i18n.getMessage("RSCReportConfigurationView.GENE_EXPRESSION_PLOT_SAMPLE_SECTION"));
    }

    public void actionPerformed(final ActionEvent e) {
      Object source = e.getSource();
      // As with the target action, any check box source is accepted, and its selection becomes the
      // sample flag.
      if (source instanceof JCheckBox) {
        JCheckBox cb = (JCheckBox) source;
        boolean selected = cb.isSelected();
        config.setShowGexPlot_Sample(selected);

        GexPlotOptionView plotOptView = gexPlotOptionView_Sample;
        plotOptView.setEnabled(selected);

        if (selected) {
          plotOptView.setBorder(BorderFactory.createLineBorder(getReportChoicesPanel().getBackground().darker()));
        } else {
          plotOptView.setBorder(BorderFactory.createLineBorder(getReportChoicesPanel().getBackground().brighter()));
        }
      }
    }
  }

  /**
   * Writes through setShowStandardPlots, while updateView reads the flag back with
   * isShowStandardPlot.
   */
  private class SelectStandardPlotAction extends AbstractAction {

    RSCReportConfiguration config;

    SelectStandardPlotAction() {
      config = (RSCReportConfiguration) getReportConfiguration();
      super.putValue(Action.NAME, i18n.getMessage("RSCReportConfigurationView.STANDARD_PLOT_SECTION"));
    }

    public void actionPerformed(final ActionEvent e) {
      if (e.getSource() == stdPlotChkBox) {
        config.setShowStandardPlots(stdPlotChkBox.isSelected());
      }
    }
  }

  /**
   * Stores the results summary flag from resultsSummaryChkBox.
   */
  private class SelectResultsSummaryAction extends AbstractAction {

    RSCReportConfiguration config;

    SelectResultsSummaryAction() {
      config = (RSCReportConfiguration) getReportConfiguration();
      super.putValue(Action.NAME, i18n.getMessage("RSCReportConfigurationView.RESULTS_SUMMARY_SECTION"));
    }

    public void actionPerformed(final ActionEvent e) {
      if (e.getSource() == resultsSummaryChkBox) {
        config.setShowResultsSummary(resultsSummaryChkBox.isSelected());
      }
    }
  }

  /**
   * Only reachable through its check box, which is added to the layout only when the protocol has
   * a dissociation stage.
   */
  private class MeltCurveAction extends AbstractAction {

    RSCReportConfiguration config;

    MeltCurveAction() {
      config = (RSCReportConfiguration) getReportConfiguration();
      super.putValue(Action.NAME, i18n.getMessage("RSCReportConfigurationView.MELT_CURVE_SECTION"));
    }

    public void actionPerformed(final ActionEvent e) {
      if (e.getSource() == meltCurveChkBox) {
        config.setShowMeltCurve(meltCurveChkBox.isSelected());
      }
    }
  }

  /**
   * Like the melt curve action, it only has a visible box when the dissociation stage exists;
   * otherwise layout has already set its flag to false.
   */
  private class RawMeltCurveAction extends AbstractAction {

    RSCReportConfiguration config;

    RawMeltCurveAction() {
      config = (RSCReportConfiguration) getReportConfiguration();
      super.putValue(Action.NAME, i18n.getMessage("RSCReportConfigurationView.RAW_MELT_CURVE_SECTION"));
    }

    public void actionPerformed(final ActionEvent e) {
      // Copies the raw melt curve box's state into the configuration, ignoring events from any
      // other source.
      if (e.getSource() == rawMeltCurveChkBox) {
        config.setShowRawMeltCurve(rawMeltCurveChkBox.isSelected());
      }
    }
  }
}
