/*
 * A Swing panel that lets the user choose which report sections to print, pairing each checkbox
 * with a localized description. Each checkbox is wired to an action that writes its state into the
 * shared report configuration, while updateView copies the configuration's flags into the
 * checkboxes. Amplification-plot choices come from a helper built on the same configuration.
 * Melt-curve choices are offered only when the experiment's thermal-cycling protocol has a
 * dissociation stage; otherwise they are hidden and their flags are cleared. The constructor must
 * build components before laying them out and syncing them.
 */
package com.nortaro.sds.experiment.gex.report.sc;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.report.AbstractReportConfigurationView;
import com.nortaro.sds.platform.report.ReportConfigurationViewAmpPlotOptions;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JTextPane;

public class SCReportConfigurationView
        extends AbstractReportConfigurationView
{
    /**
     * Message bundle keyed by this class, used for every label, description and section name in
     * the panel.
     */
    private I18nHelper i18n = new I18nHelper( SCReportConfigurationView.class);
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
     * Builds and syncs the amplification-plot choices for the same configuration object this panel
     * edits.
     */
    private ReportConfigurationViewAmpPlotOptions mAmpPlotOptions;
    private JCheckBox stdPlotChkBox;
    private JTextPane stdPlotDescription;
    private JCheckBox meltCurveChkBox;
    private JTextPane meltCurveDescription;
    private JCheckBox rawMeltCurveChkBox;
    private JTextPane rawMeltCurveDescription;
    /**
     * May be null, in which case the panel treats the run as having no dissociation stage.
     */
    private IExperiment mExperiment;

    /**
     * The order matters: the amp-plot helper and the checkboxes must exist before layout adds
     * them, and updateView needs the checkboxes already created, so it runs last.
     */
    public SCReportConfigurationView(
            SCReportConfiguration config,
			final IExperiment experiment)
    {
        super( config );
        mExperiment = experiment;
        mAmpPlotOptions = new ReportConfigurationViewAmpPlotOptions(i18n, config);
        initComponents();
        layoutComponents( i18n.getMessage( "SCReportConfigurationView.PRINT_REPORT_INFO" ) );
        updateView();
    }

    /**
     * With no experiment, melt-curve choices are never shown and their flags are cleared during
     * layout.
     */
    public SCReportConfigurationView(
            SCReportConfiguration config)
    {
    	this(config, null);
    }

    /**
     * The order of the addReportChoice calls sets the on-screen order of the sections, with the
     * amp-plot choices placed between the plate grid and the standard plot.
     */
    protected void layoutReportChoicesPanel( )
    {
        SCReportConfiguration config = (SCReportConfiguration) getReportConfiguration();

        addReportChoice( experimentSummaryChkBox, experimentSummaryDescription );
        addReportChoice( resultsSummaryChkBox, resultsSummaryDescription);
        addReportChoice( plateGridChkBox, plateGridDescription );
        mAmpPlotOptions.addAmpPlotReportChoices( this );
        addReportChoice( stdPlotChkBox, stdPlotDescription );
        addReportChoice( resultsTableChkBox, resultsTableDescription );
        addReportChoice( qcSummaryChkBox, qcSummaryDescription );
        // Guards a null experiment as well as a null protocol before checking for a dissociation
        // stage.
        TCProtocol protocol = mExperiment == null ? null : mExperiment.getTCProtocol();
        if( (protocol != null) && (protocol.containsStage(TCStageFlag.DISSOCIATION)))
        {
            addReportChoice( meltCurveChkBox, meltCurveDescription );
            addReportChoice( rawMeltCurveChkBox, rawMeltCurveDescription );
        }
        else
        {
            // Hiding the checkboxes alone would leave these flags at their default true, so they
            // are cleared here to keep melt curves out of the report.
            config.setShowMeltCurve(false);
            config.setShowRawMeltCurve(false);
        }
        // Added after the last choice.
        addReportFiller();
    }

    /**
     * Copies configuration into checkboxes one way only; it triggers no actions, so it can be
     * called again to refresh the panel after the configuration changes.
     */
    private void updateView()
    {
        SCReportConfiguration config = (SCReportConfiguration) getReportConfiguration();

        experimentSummaryChkBox.setSelected( config.isShowExperimentSummary() );
        resultsSummaryChkBox.setSelected(config.isShowResultsSummary());
        plateGridChkBox.setSelected( config.isShowPlateGrid() );
        stdPlotChkBox.setSelected( config.isShowStandardPlot() );
        qcSummaryChkBox.setSelected( config.isShowQCSummary() );
        resultsTableChkBox.setSelected( config.isShowResultsTable() );
        // Melt-curve boxes are synced even when hidden; after layout cleared the flags, they show
        // unchecked.
        meltCurveChkBox.setSelected(config.isShowMeltCurve());
        rawMeltCurveChkBox.setSelected(config.isShowRawMeltCurve());

        mAmpPlotOptions.updateView();
    }


    /**
     * Creates each checkbox from its action, which provides the label and handles toggling, and
     * pairs it with a read-only description.
     */
    private void initComponents( )
    {
        setBackground( Color.WHITE );
        setOpaque( true );

        experimentSummaryChkBox = createCheckBox( new SelectExperimentSummarySection() );
        experimentSummaryDescription = createDescriptiveTextComponent( i18n.getMessage( "SCReportConfigurationView.EXPERIMENT_SUMMARY_DESC" ) );

        resultsSummaryChkBox = createCheckBox( new ToggleResultsSummaryAction() );
        resultsSummaryDescription = createDescriptiveTextComponent( i18n.getMessage("SCReportConfigurationView.RESULTS_SUMMARY_DESC"));

        stdPlotChkBox = createCheckBox( new SelectStandardPlotAction() );
        stdPlotDescription = createDescriptiveTextComponent( i18n.getMessage( "SCReportConfigurationView.STANDARD_PLOT_DESC" ) );

        meltCurveChkBox = createCheckBox( new MeltCurveAction() );
        meltCurveDescription = createDescriptiveTextComponent( i18n.getMessage( "SCReportConfigurationView.MELT_CURVE_DESC" ) );

        rawMeltCurveChkBox = createCheckBox( new RawMeltCurveAction() );
        rawMeltCurveDescription = createDescriptiveTextComponent( i18n.getMessage( "SCReportConfigurationView.RAW_MELT_CURVE_DESC" ) );

        plateGridChkBox = createCheckBox( new SelectPlateGridSection() );
        plateGridDescription = createDescriptiveTextComponent( i18n.getMessage( "SCReportConfigurationView.PLATE_GRID_DESC" ) );

        resultsTableChkBox = createCheckBox( new SelectResultsTableAction() );
        resultsTableDescription = createDescriptiveTextComponent( i18n.getMessage( "SCReportConfigurationView.RESULTS_TABLE_DESC" ) );

        qcSummaryChkBox = createCheckBox( new SelectQCSummaryAction() );
        qcSummaryDescription = createDescriptiveTextComponent( i18n.getMessage( "SCReportConfigurationView.QC_SUMMARY_DESC" ) );

    }


    /**
     * Every section action follows this pattern: it captures the panel's configuration when the
     * action is created and, on a checkbox event, stores the box's selected state in one flag.
     */
    private class SelectExperimentSummarySection
            extends AbstractAction
    {
        /**
         * Evaluated per action instance, so it refers to the same configuration the panel was
         * constructed with.
         */
        final SCReportConfiguration config = (SCReportConfiguration) getReportConfiguration();

        SelectExperimentSummarySection()
        {
            super.putValue( Action.NAME, i18n.getMessage( "SCReportConfigurationView.EXPERIMENT_SUMMARY_SECTION") );
        }

        public void actionPerformed( ActionEvent e )
        {
            // Events from sources other than a checkbox are ignored, leaving the flag unchanged.
            if( e.getSource() instanceof JCheckBox )
            {
                JCheckBox cb = (JCheckBox) e.getSource();
                config.setShowExperimentSummary( cb.isSelected() );
            }
        }
    }

    /**
     * Writes the results-summary flag, which is laid out directly after the experiment summary.
     */
    private class ToggleResultsSummaryAction
            extends AbstractAction
    {
        final SCReportConfiguration config = (SCReportConfiguration) getReportConfiguration();

        ToggleResultsSummaryAction()
        {
            super.putValue( Action.NAME, i18n.getMessage( "SCReportConfigurationView.RESULTS_SUMMARY_SECTION") );
        }

        public void actionPerformed( ActionEvent e )
        {
            if( e.getSource() instanceof JCheckBox )
            {
                JCheckBox cb = (JCheckBox) e.getSource();
                config.setShowResultsSummary( cb.isSelected() );
            }
        }
    }

    /**
     * Writes the plate-grid flag.
     */
    private class SelectPlateGridSection
            extends AbstractAction
    {
        final SCReportConfiguration config = (SCReportConfiguration) getReportConfiguration();

        SelectPlateGridSection()
        {
            super.putValue( Action.NAME, i18n.getMessage( "SCReportConfigurationView.PLATE_GRID_SECTION" ) );
        }

        public void actionPerformed( ActionEvent e )
        {
            if( e.getSource() instanceof JCheckBox )
            {
                JCheckBox cb = (JCheckBox) e.getSource();
                config.setShowPlateGrid( cb.isSelected() );
            }
        }
    }

    /**
     * Writes the QC-summary flag, listed last among the always-shown sections.
     */
    private class SelectQCSummaryAction
            extends AbstractAction
    {
        final SCReportConfiguration config = (SCReportConfiguration) getReportConfiguration();

        SelectQCSummaryAction()
        {
            super.putValue( Action.NAME, i18n.getMessage( "SCReportConfigurationView.QC_SUMMARY_SECTION" ) );
        }

        public void actionPerformed( ActionEvent e )
        {
            if( e.getSource() instanceof JCheckBox )
            {
                JCheckBox cb = (JCheckBox) e.getSource();
                config.setShowQCSummary( cb.isSelected() );
            }
        }
    }

    /**
     * Writes the results-table flag.
     */
    private class SelectResultsTableAction
            extends AbstractAction
    {
        final SCReportConfiguration config = (SCReportConfiguration) getReportConfiguration();

        SelectResultsTableAction()
        {
            super.putValue( Action.NAME, i18n.getMessage( "SCReportConfigurationView.RESULTS_TABLE_SECTION" ) );
        }

        public void actionPerformed( ActionEvent e )
        {
            if( e.getSource() instanceof JCheckBox )
            {
                JCheckBox cb = (JCheckBox) e.getSource();
                config.setShowResultsTable( cb.isSelected() );
            }
        }
    }

    /**
     * Writes the standard-plot flag; this box is shown whether or not the run has amplification
     * data.
     */
    private class SelectStandardPlotAction
            extends AbstractAction
    {
        final SCReportConfiguration config = (SCReportConfiguration) getReportConfiguration();

        SelectStandardPlotAction()
        {
            super.putValue( Action.NAME, i18n.getMessage( "SCReportConfigurationView.STANDARD_PLOT_SECTION" ) );
        }

        public void actionPerformed( ActionEvent e )
        {
            if( e.getSource() instanceof JCheckBox )
            {
                JCheckBox cb = (JCheckBox) e.getSource();
                config.setShowStandardPlot( cb.isSelected() );
            }
        }
    }

     /**
      * Reachable only when the melt-curve box is laid out, that is, when the protocol has a
      * dissociation stage.
      */
     private class MeltCurveAction
            extends AbstractAction
    {
        final SCReportConfiguration config = (SCReportConfiguration) getReportConfiguration();

        MeltCurveAction()
        {
            super.putValue( Action.NAME, i18n.getMessage( "SCReportConfigurationView.MELT_CURVE_SECTION" ) );
        }

        public void actionPerformed( ActionEvent e )
        {
            if( e.getSource() instanceof JCheckBox )
            {
                JCheckBox cb = (JCheckBox) e.getSource();
                config.setShowMeltCurve( cb.isSelected() );
            }
        }
    }


    /**
     * Like MeltCurveAction, this writes a flag that layout clears when there is no dissociation
     * stage.
     */
    private class RawMeltCurveAction
            extends AbstractAction
    {
        final SCReportConfiguration config = (SCReportConfiguration) getReportConfiguration();

        RawMeltCurveAction()
        {
            super.putValue( Action.NAME, i18n.getMessage( "SCReportConfigurationView.RAW_MELT_CURVE_SECTION" ) );
        }

        public void actionPerformed( ActionEvent e )
        {
            if( e.getSource() instanceof JCheckBox )
            {
                JCheckBox cb = (JCheckBox) e.getSource();
                config.setShowRawMeltCurve( cb.isSelected() );
            }
        }
    }
}
