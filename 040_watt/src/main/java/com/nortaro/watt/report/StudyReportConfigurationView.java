/*
 * Builds a Swing panel of check boxes that choose which sections a study report contains. It also
 * adds orientation and scale option rows under the four gene-expression and biological-replicate
 * plot choices. The constructor creates the widgets, lays them out, then copies the
 * StudyReportConfiguration's current flags into them through updateView. After that, data flows
 * the other way: each check box carries an inner Action whose actionPerformed writes the box's new
 * state into the configuration returned by getReportConfiguration, and the four plot toggles also
 * enable or disable their option row. Validity is decided by the configuration itself.
 */
package com.nortaro.watt.report;

import com.nortaro.sds.experiment.gex.report.ChangeGexPlotOrientationAction;
import com.nortaro.sds.experiment.gex.report.ChangeGexPlotScaleAction;
import com.nortaro.sds.experiment.gex.report.GexPlotOptionView;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.report.AbstractReportConfigurationView;
import com.nortaro.sds.platform.report.ReportConfigurationViewAmpPlotOptions;
import com.nortaro.sds.platform.swing.util.UIConstants;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;

/**
 * View class used to display and configure the contents of a
 * <code>StudyReportConfiguration</code> object.
 */

public class StudyReportConfigurationView extends AbstractReportConfigurationView {

    /**
     * Set by a field initializer, which runs after super(config) returns and before the
     * constructor body, so it is ready before mAmpPlotOptions and every action class use it to
     * look up messages.
     */
    private I18nHelper i18n = new I18nHelper(StudyReportConfigurationView.class);

    /**
     * The check box fields are null until initComponents fills them; each wraps an Action that
     * stores the box's state in one flag of the configuration.
     */
    private JCheckBox mSummaryChkBox;
    /**
     * Built in the constructor from the same configuration. It adds the amplification plot choices
     * to the layout and syncs them, through calls from this class rather than through fields here.
     */
    private final ReportConfigurationViewAmpPlotOptions mAmpPlotOptions;

    /**
     * Each of the four plot check boxes has a matching GexPlotOptionView whose enabled state and
     * border follow the box.
     */
    private JCheckBox mGexPlotTargetChkBox;
    private JCheckBox mGexPlotSampleChkBox;

    private JCheckBox mBiorepPlotTargetChkBox;
    private JCheckBox mBiorepPlotBioChkBox;

    private JCheckBox mMulticompPlotChkBox;
    private JCheckBox mQCSummaryChkBox;
    private JCheckBox mGEXSummaryChkBox;
    private JCheckBox mBiologicalReplicatesChkBox;
    private JCheckBox mWellResultsChkBox;
    private JCheckBox mTargetInfoChkBox;
    private JCheckBox mPlateGridChkBox;

    /**
     * Each option row is wired to one plot sub-configuration, e.g. this one to
     * getGexPlotTargetConfig(); the next three use the sample, biorep target and biorep bio
     * configs.
     */
    private GexPlotOptionView mGexPlotTargetOptionView;
    private GexPlotOptionView mGexPlotSampleOptionView;

    private GexPlotOptionView mBiorepPlotTargetOptionView;
    private GexPlotOptionView mBiorepPlotBioOptionView;

    /**
     * Order matters. initComponents creates every check box and option view that
     * layoutReportChoicesPanel dereferences, so it must come before any layout. updateView comes
     * last so the widgets show the stored flags instead of their defaults.
     */
    public StudyReportConfigurationView(StudyReportConfiguration config) {
        super(config);

        // Must exist before layout, because layoutReportChoicesPanel calls its
        // addAmpPlotReportChoices; it takes i18n, which is already set at this point.
        mAmpPlotOptions = new ReportConfigurationViewAmpPlotOptions(i18n, config);

        initComponents();
        // The info text passed to the layout is a localized message looked up by key.
        layoutComponents(i18n.getMessage("StudyReportConfigurationView.PRINT_REPORT_INFO"));
        updateView();
    }

    /* (non-Javadoc)
     * @see
     * com.nortaro.sds.platform.report.AbstractReportConfigurationView#isConfigValid
     * () */
    public boolean isConfigValid() {
        // The result can change as soon as any action writes a new flag. The cast assumes the base
        // class holds the StudyReportConfiguration given to the constructor.
        StudyReportConfiguration config = (StudyReportConfiguration)getReportConfiguration();
        return config.isConfigValid();
    }

    /* (non-Javadoc)
     * @see
     * com.nortaro.sds.platform.report.AbstractReportConfigurationView#layoutReportChoicesPanel
     * () */
    @Override
    protected void layoutReportChoicesPanel() {
        // Rows appear in call order, each check box paired with a localized description, so moving
        // a call moves its row on screen.
        addReportChoice(mSummaryChkBox, createDescriptiveTextComponent(i18n.getMessage("StudyReportConfigurationView.SUMMARY_DESC")));

        addReportChoice(mTargetInfoChkBox, createDescriptiveTextComponent(i18n.getMessage("StudyReportConfigurationView.TARGET_INFO_DESC")));

        addReportChoice(mGEXSummaryChkBox, createDescriptiveTextComponent(i18n.getMessage("StudyReportConfigurationView.GEX_SUMMARY_DESC")));
        addReportChoice(mBiologicalReplicatesChkBox, createDescriptiveTextComponent(i18n.getMessage("StudyReportConfigurationView.BIOLOGICAL_REPLICATES_DESC")));

        addReportChoice(mGexPlotTargetChkBox, createDescriptiveTextComponent(i18n.getMessage("StudyReportConfigurationView.GENE_EXPRESSION_PLOT_TARGET_DESC")));
        // Each plot choice is followed straight away by its option row, so the orientation and
        // scale controls sit under the check box that enables them.
        addPlotOptionsRow(mGexPlotTargetOptionView);

        addReportChoice(mGexPlotSampleChkBox, createDescriptiveTextComponent(i18n.getMessage("StudyReportConfigurationView.GENE_EXPRESSION_PLOT_SAMPLE_DESC")));
        addPlotOptionsRow(mGexPlotSampleOptionView);

        addReportChoice(mBiorepPlotTargetChkBox, createDescriptiveTextComponent(i18n.getMessage("StudyReportConfigurationView.BIOREP_PLOT_TARGET_DESC")));
        addPlotOptionsRow(mBiorepPlotTargetOptionView);

        addReportChoice(mBiorepPlotBioChkBox, createDescriptiveTextComponent(i18n.getMessage("StudyReportConfigurationView.BIOREP_PLOT_BIO_DESC")));
        addPlotOptionsRow(mBiorepPlotBioOptionView);


        // Add AmpPlot options
        mAmpPlotOptions.addAmpPlotReportChoices(this);

        // The amplification plot choices added just above sit between the biorep plot rows and
        // this well results row.
        addReportChoice(mWellResultsChkBox, createDescriptiveTextComponent(i18n.getMessage("StudyReportConfigurationView.WELL_RESULTS_DESC")));

        addReportChoice(mPlateGridChkBox, createDescriptiveTextComponent(i18n.getMessage("StudyReportConfigurationView.PLATE_GRID_DESC")));

        addReportChoice(mQCSummaryChkBox, createDescriptiveTextComponent(i18n.getMessage("StudyReportConfigurationView.QC_SUMMARY_DESC")));
        // Called after every report choice, so the filler follows all of them.
        addReportFiller();
    }

    /**
     * Copies every flag and plot setting from the configuration into the widgets.
     * JCheckBox.setSelected fires no ActionEvent, so the actions below do not run here. Nothing is
     * written back to the configuration; the option views' enabled state and border are set here to
     * match the plot flags.
     */
    private void updateView() {
        // This uses the same cast as isConfigValid, and every getter below reads from this one
        // object.
        StudyReportConfiguration config = (StudyReportConfiguration)getReportConfiguration();

        mSummaryChkBox.setSelected(config.isShowSummary());
        mTargetInfoChkBox.setSelected(config.isShowTargetInfo());

        mGexPlotTargetChkBox.setSelected(config.isShowGexPlotTarget());
        mGexPlotSampleChkBox.setSelected(config.isShowGexPlotSample());

        mBiorepPlotTargetChkBox.setSelected(config.isShowBiorepPlotTarget());
        mBiorepPlotBioChkBox.setSelected(config.isShowBiorepPlotBio());

        mMulticompPlotChkBox.setSelected(config.isShowMulticompPlot());
        mQCSummaryChkBox.setSelected(config.isShowQCSummary());
        mGEXSummaryChkBox.setSelected(config.isShowGEXSummary());
        mBiologicalReplicatesChkBox.setSelected(config.isShowBiologicalReplicates());
        mWellResultsChkBox.setSelected(config.isShowWellResults());
        mPlateGridChkBox.setSelected(config.isShowPlateGrid());

        /* Update the Amp Plot Options */
        mAmpPlotOptions.updateView();

        // Sync the plot option views with the stored plot settings
        mGexPlotTargetOptionView.updateView(config.getGexPlotTargetConfig());
        mGexPlotSampleOptionView.updateView(config.getGexPlotSampleConfig());

        mBiorepPlotTargetOptionView.updateView(config.getBiorepPlotTargetConfig());
        mBiorepPlotBioOptionView.updateView(config.getBiorepPlotBioConfig());
        // Without these calls, an option row would keep the darker border from initComponents even
        // when its plot flag is false. For example, with isShowBiorepPlotBio() false, the biorep
        // bio row becomes disabled with a brighter border.
        updatePlotOptionState(mGexPlotTargetOptionView, config.isShowGexPlotTarget());
        updatePlotOptionState(mGexPlotSampleOptionView, config.isShowGexPlotSample());
        updatePlotOptionState(mBiorepPlotTargetOptionView, config.isShowBiorepPlotTarget());
        updatePlotOptionState(mBiorepPlotBioOptionView, config.isShowBiorepPlotBio());
    }

    /**
     * This is the shared form of the logic each plot toggle action repeats inline. Changing the
     * look here without changing those four actions makes a row look different after a click than
     * after updateView. The borders are one-pixel lines in a shade of the report choices panel
     * background: darker when enabled, brighter when disabled.
     */
    private void updatePlotOptionState(GexPlotOptionView plotOptView, boolean selected) {
        plotOptView.setEnabled(selected);
        if(selected) {
            plotOptView.setBorder(BorderFactory.createLineBorder(getReportChoicesPanel().getBackground().darker()));
        } else {
            plotOptView.setBorder(BorderFactory.createLineBorder(getReportChoicesPanel().getBackground().brighter()));
        }
    }

    private void initComponents() {
        // Read once here, so each option view's two actions get the matching plot
        // sub-configuration from this same object.
        final StudyReportConfiguration config = (StudyReportConfiguration)this.getReportConfiguration();

        // The panel is opaque with the analysis theme's tab background, so it paints its own
        // background.
        this.setBackground(UIConstants.ANALYSIS_THEME.getNormalTabBackground());
        this.setOpaque(true);

        // Each Action's NAME, set in its constructor from a localized message, becomes the check
        // box label. Its actionPerformed runs on every user click.
        this.mSummaryChkBox = createCheckBox(new SelectSummaryAction());
        this.mTargetInfoChkBox = createCheckBox(new SelectTargetInfoAction());

        // Only the four plot check boxes pass a second string argument to createCheckBox.
        this.mGexPlotTargetChkBox = createCheckBox(new ToggleGexPlotTargetAction(), "gexPlotChkBox_Target");
        this.mGexPlotSampleChkBox = createCheckBox(new ToggleGexPlotSampleAction(), "gexPlotChkBox_Sample");

        this.mBiorepPlotTargetChkBox = createCheckBox(new ToggleBiorepPlotTargetAction(), "biorepPlotChkBox_Target");
        this.mBiorepPlotBioChkBox = createCheckBox(new ToggleBiorepPlotBioAction(), "biorepPlotChkBox_Bio");

        this.mMulticompPlotChkBox = createCheckBox(new SelectMulticompPlotAction());
        this.mGEXSummaryChkBox = createCheckBox(new SelectGEXSummaryAction());
        this.mBiologicalReplicatesChkBox = createCheckBox(new SelectBiologicalReplicatesAction());
        this.mWellResultsChkBox = createCheckBox(new SelectWellResultsAction());
        this.mQCSummaryChkBox = createCheckBox(new SelectQCSummaryAction());
        this.mPlateGridChkBox = createCheckBox(new SelectPlateGridSection());

        // The orientation and scale actions share getGexPlotTargetConfig(), so both controls of
        // this row act on the same plot settings.
        this.mGexPlotTargetOptionView = new GexPlotOptionView(new ChangeGexPlotOrientationAction(config.getGexPlotTargetConfig()), new ChangeGexPlotScaleAction(config.getGexPlotTargetConfig()));
        // The initial border is always the darker one; updateView later switches to the brighter
        // one when the plot flag is off.
        this.mGexPlotTargetOptionView.setBorder(BorderFactory.createLineBorder(getReportChoicesPanel().getBackground().darker(),1));
        // Not opaque, so the report choices background shows through the option row.
        this.mGexPlotTargetOptionView.setOpaque(false);

        this.mGexPlotSampleOptionView = new GexPlotOptionView(new ChangeGexPlotOrientationAction(config.getGexPlotSampleConfig()),new ChangeGexPlotScaleAction(config.getGexPlotSampleConfig()));
        this.mGexPlotSampleOptionView.setBorder(BorderFactory.createLineBorder(getReportChoicesPanel().getBackground().darker(),1));
        this.mGexPlotSampleOptionView.setOpaque(false);

        this.mBiorepPlotTargetOptionView = new GexPlotOptionView(new ChangeGexPlotOrientationAction(config.getBiorepPlotTargetConfig()),new ChangeGexPlotScaleAction(config.getBiorepPlotTargetConfig()));
        this.mBiorepPlotTargetOptionView.setBorder(BorderFactory.createLineBorder(getReportChoicesPanel().getBackground().darker(),1));
        this.mBiorepPlotTargetOptionView.setOpaque(false);

        this.mBiorepPlotBioOptionView = new GexPlotOptionView(new ChangeGexPlotOrientationAction(config.getBiorepPlotBioConfig()),new ChangeGexPlotScaleAction(config.getBiorepPlotBioConfig()));
        this.mBiorepPlotBioOptionView.setBorder(BorderFactory.createLineBorder(getReportChoicesPanel().getBackground().darker(),1));
        this.mBiorepPlotBioOptionView.setOpaque(false);

    }

    /**
     * Writes the summary flag. Like every action here, it is built in initComponents, after the
     * constructor's super call has set the configuration.
     */
    private class SelectSummaryAction extends AbstractAction {

        /**
         * This inner-class field initializer reads getReportConfiguration() once, when the action
         * is constructed, and keeps that reference for all later clicks.
         */
        StudyReportConfiguration config = (StudyReportConfiguration)getReportConfiguration();

        SelectSummaryAction() {
            super.putValue(Action.NAME, i18n.getMessage("StudyReportConfigurationView.SUMMARY_SECTION"));
        }

        /* (non-Javadoc)
         * @see
         * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent
         * ) */
        @Override public void actionPerformed(ActionEvent e) {
            // The identity check means an event from any other source leaves the configuration
            // unchanged.
            if (e.getSource() == mSummaryChkBox) {
                config.setShowSummary(mSummaryChkBox.isSelected());
            }
        }
    }

    /**
     * Unlike the Select actions, this accepts any JCheckBox source and uses that box's state. It
     * then updates the target plot option row to match.
     */
    private class ToggleGexPlotTargetAction extends AbstractAction {

        StudyReportConfiguration config = (StudyReportConfiguration)getReportConfiguration();

        ToggleGexPlotTargetAction() {
            super.putValue(Action.NAME, i18n.getMessage("StudyReportConfigurationView.GENE_EXPRESSION_PLOT_TARGET_SECTION"));
        }

        /* (non-Javadoc)
         * @see
         * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent
         * ) */
        @Override public void actionPerformed(ActionEvent e) {
            Object source = e.getSource();
            // A source that is not a check box is ignored, so neither the flag nor the option row
            // changes.
            if(source instanceof JCheckBox) {
                JCheckBox cb = (JCheckBox)source;
                boolean selected = cb.isSelected();
                // The flag and the row's look both follow the same selected value, so they cannot
                // drift apart on a click.
                config.setShowGexPlotTarget(selected);

                GexPlotOptionView plotOptView = mGexPlotTargetOptionView;
                // Same enable and border choice as updatePlotOptionState, done here because clicks
                // do not go through updateView.
                plotOptView.setEnabled(selected);
                if(selected) {
                    plotOptView.setBorder(BorderFactory.createLineBorder(getReportChoicesPanel().getBackground().darker()));
                } else {
                    plotOptView.setBorder(BorderFactory.createLineBorder(getReportChoicesPanel().getBackground().brighter()));
                }

            } // end if
        }
    }

    /**
     * Same pattern as ToggleGexPlotTargetAction, but it writes the sample plot flag and drives
     * mGexPlotSampleOptionView.
     */
    private class ToggleGexPlotSampleAction extends AbstractAction {

        StudyReportConfiguration config = (StudyReportConfiguration)getReportConfiguration();

        ToggleGexPlotSampleAction() {
            super.putValue(Action.NAME, i18n.getMessage("StudyReportConfigurationView.GENE_EXPRESSION_PLOT_SAMPLE_SECTION"));
        }

        /* (non-Javadoc)
         * @see
         * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent
         * ) */
        @Override public void actionPerformed(ActionEvent e) {
            Object source = e.getSource();
            if(source instanceof JCheckBox) {
                JCheckBox cb = (JCheckBox)source;
                boolean selected = cb.isSelected();
                config.setShowGexPlotSample(selected);

                GexPlotOptionView plotOptView = mGexPlotSampleOptionView;
                plotOptView.setEnabled(selected);
                if(selected) {
                    plotOptView.setBorder(BorderFactory.createLineBorder(getReportChoicesPanel().getBackground().darker()));
                } else {
                    plotOptView.setBorder(BorderFactory.createLineBorder(getReportChoicesPanel().getBackground().brighter()));
                }

            } // end if
        }
    }

    /**
     * Same pattern as the gene-expression toggles, but it writes the biorep target plot flag and
     * drives mBiorepPlotTargetOptionView.
     */
    private class ToggleBiorepPlotTargetAction extends AbstractAction {
        StudyReportConfiguration config = (StudyReportConfiguration)getReportConfiguration();

        /**
         * Constructor
         */
        ToggleBiorepPlotTargetAction() {
            super.putValue(Action.NAME, i18n.getMessage("StudyReportConfigurationView.BIOREP_PLOT_TARGET_SECTION"));
        }

        /* (non-Javadoc)
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent) */
        @Override
        public void actionPerformed(ActionEvent e) {
            Object source = e.getSource();
            if(source instanceof JCheckBox) {
                JCheckBox cb = (JCheckBox)source;
                boolean selected = cb.isSelected();
                config.setShowBiorepPlotTarget(selected);

                GexPlotOptionView plotOptView = mBiorepPlotTargetOptionView;
                plotOptView.setEnabled(selected);
                if(selected) {
                    plotOptView.setBorder(BorderFactory.createLineBorder(getReportChoicesPanel().getBackground().darker()));
                } else {
                    plotOptView.setBorder(BorderFactory.createLineBorder(getReportChoicesPanel().getBackground().brighter()));
                }

            }
        }
    }

    /**
     * Same pattern again, writing the biorep bio plot flag and driving mBiorepPlotBioOptionView.
     */
    private class ToggleBiorepPlotBioAction extends AbstractAction {
        StudyReportConfiguration config = (StudyReportConfiguration)getReportConfiguration();

        /**
         * Constructor
         */
        ToggleBiorepPlotBioAction() {
            super.putValue(Action.NAME, i18n.getMessage("StudyReportConfigurationView.BIOREP_PLOT_BIO_SECTION"));
        }

        /* (non-Javadoc)
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent) */
        @Override
        public void actionPerformed(ActionEvent e) {
            Object source = e.getSource();
            if(source instanceof JCheckBox) {
                JCheckBox cb = (JCheckBox)source;
                boolean selected = cb.isSelected();
                config.setShowBiorepPlotBio(selected);

                GexPlotOptionView plotOptView = mBiorepPlotBioOptionView;
                plotOptView.setEnabled(selected);
                if(selected) {
                    plotOptView.setBorder(BorderFactory.createLineBorder(getReportChoicesPanel().getBackground().darker()));
                } else {
                    plotOptView.setBorder(BorderFactory.createLineBorder(getReportChoicesPanel().getBackground().brighter()));
                }

            }
        }
    }

    /**
     * Writes the Multicomp plot flag, but only for events whose source is mMulticompPlotChkBox.
     */
    private class SelectMulticompPlotAction extends AbstractAction {

        StudyReportConfiguration config = (StudyReportConfiguration)getReportConfiguration();

        SelectMulticompPlotAction() {
            super.putValue(Action.NAME, i18n.getMessage("StudyReportConfigurationView.MULTICOMP_PLOT_SECTION"));
        }

        /* (non-Javadoc)
         * @see
         * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent
         * ) */
        @Override public void actionPerformed(ActionEvent e) {
            if (e.getSource() == mMulticompPlotChkBox) {
                config.setShowMulticompPlot(mMulticompPlotChkBox.isSelected());
            }
        }
    }

    /**
     * Writes the QC summary flag; events from other sources are dropped by the identity check.
     */
    private class SelectQCSummaryAction extends AbstractAction {

        StudyReportConfiguration config = (StudyReportConfiguration)getReportConfiguration();

        SelectQCSummaryAction() {
            super.putValue(Action.NAME, i18n.getMessage("StudyReportConfigurationView.QC_SUMMARY_SECTION"));
        }

        /* (non-Javadoc)
         * @see
         * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent
         * ) */
        @Override public void actionPerformed(ActionEvent e) {
            if (e.getSource() == mQCSummaryChkBox) {
                config.setShowQCSummary(mQCSummaryChkBox.isSelected());
            }
        }
    }

    /**
     * Writes the GEX summary flag from mGEXSummaryChkBox.
     */
    private class SelectGEXSummaryAction extends AbstractAction {

        StudyReportConfiguration config = (StudyReportConfiguration)getReportConfiguration();

        SelectGEXSummaryAction() {
            super.putValue(Action.NAME, i18n.getMessage("StudyReportConfigurationView.GEX_SUMMARY_SECTION"));
        }

        /* (non-Javadoc)
         * @see
         * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent
         * ) */
        @Override public void actionPerformed(ActionEvent e) {
            if (e.getSource() == mGEXSummaryChkBox) {
                config.setShowGEXSummary(mGEXSummaryChkBox.isSelected());
            }
        }
    }

    /**
     * Writes the biological replicates flag; its row comes right after the GEX summary in the
     * layout.
     */
    private class SelectBiologicalReplicatesAction extends AbstractAction {

        StudyReportConfiguration config = (StudyReportConfiguration)getReportConfiguration();

        SelectBiologicalReplicatesAction() {
            super.putValue(Action.NAME, i18n.getMessage("StudyReportConfigurationView.BIOLOGICAL_REPLICATES_SECTION"));
        }

        /* (non-Javadoc)
         * @see
         * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent
         * ) */
        @Override public void actionPerformed(ActionEvent e) {
            if (e.getSource() == mBiologicalReplicatesChkBox) {
                config.setShowBiologicalReplicates(mBiologicalReplicatesChkBox.isSelected());
            }
        }
    }

    /**
     * Writes the well results flag, matching by identity on mWellResultsChkBox.
     */
    private class SelectWellResultsAction extends AbstractAction {

        StudyReportConfiguration config = (StudyReportConfiguration)getReportConfiguration();

        SelectWellResultsAction() {
            super.putValue(Action.NAME, i18n.getMessage("StudyReportConfigurationView.WELL_RESULTS_SECTION"));
        }

        /* (non-Javadoc)
         * @see
         * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent
         * ) */
        @Override public void actionPerformed(ActionEvent e) {
            if (e.getSource() == mWellResultsChkBox) {
                config.setShowWellResults(mWellResultsChkBox.isSelected());
            }
        }
    }

    /**
     * Writes the target info flag. Its box is second in both initComponents and the layout, after
     * the summary.
     */
    private class SelectTargetInfoAction extends AbstractAction {

        StudyReportConfiguration config = (StudyReportConfiguration)getReportConfiguration();

        SelectTargetInfoAction() {
            super.putValue(Action.NAME, i18n.getMessage("StudyReportConfigurationView.TARGET_INFO_SECTION"));
        }

        /* (non-Javadoc)
         * @see
         * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent
         * ) */
        @Override public void actionPerformed(ActionEvent e) {
            if (e.getSource() == mTargetInfoChkBox) {
                config.setShowTargetInfo(mTargetInfoChkBox.isSelected());
            }
        }
    }

    /**
     * Works like the other Select actions, writing the plate grid flag. Its row sits between well
     * results and the QC summary.
     */
    private class SelectPlateGridSection extends AbstractAction {

        StudyReportConfiguration config = (StudyReportConfiguration)getReportConfiguration();

        SelectPlateGridSection() {
            super.putValue(Action.NAME, i18n.getMessage("StudyReportConfigurationView.PLATE_GRID_SECTION"));
        }

        /* (non-Javadoc)
         * @see
         * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent
         * ) */
        @Override public void actionPerformed(ActionEvent e) {
            if (e.getSource() == mPlateGridChkBox) {
                config.setShowPlateGrid(mPlateGridChkBox.isSelected());
            }
        }
    }
}
