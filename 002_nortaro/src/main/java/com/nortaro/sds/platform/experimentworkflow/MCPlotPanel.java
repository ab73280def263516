/*
 * Builds the Swing panel for a melt-curve plot, with the chart in the centre, an optional row of
 * controls on top and the legend at the bottom. The data source and the chart are each created on
 * first request and then reused, so the layout, the chart and the combo box listener all work on
 * the same MCDataSource instance. Choosing an entry in the plot combo box switches that data
 * source between raw and derivative values, reapplies series visibility from the grid selection to
 * the chart and refreshes the panel.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.charting.amp.ColoredXYChart;
import com.nortaro.sds.platform.charting.amp.IXYChartDataSource;
import com.nortaro.sds.platform.charting.experiment.ExperimentPlotPanel;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.jidesoft.swing.JideButton;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The plot panel for a melt curve experiment
 *
 */
public class MCPlotPanel extends ExperimentPlotPanel {

    /**
     * The combo box entries must stay in this order, because the selected index is passed straight
     * to setPlotType: index 0 is RAW_PLOT_TYPE and index 1 is DERIVATIVE_PLOT_TYPE.
     */
    private static final String CBO_ITEM_RAW_KEY = "DissociationCurvePlotPanel.CBO_ITEM_RAW"; //$NON-NLS-1$
    private static final String CBO_ITEM_DERIVATIVE_KEY = "DissociationCurvePlotPanel.CBO_ITEM_DERIVATIVE"; //$NON-NLS-1$
    /**
     * The plot data source
     */
    private MCDataSource mDataSource;
    /**
     * Built by getXYChart on first use and kept for the panel's lifetime.
     */
    private MCXYChart mXYChart;

    /**
     * Creates a MCPlotPanel.
     *
     * @param experiment
     *            the experiment
     * @param model
     *            the grid selection model
     */
    public MCPlotPanel(IExperiment experiment, GridSelectionModel model) {
        super(experiment, model);
        layoutComponents();
    }

    /**
     * Creates a MCPlotPanel.
     *
     * @param experiment
     *            the experiment
     * @param model
     *            the grid selection model
     * @param showingUserControls
     *            flag to indicate if user controls should be displayed
     */
    public MCPlotPanel(IExperiment experiment, GridSelectionModel model, boolean showingUserControls) {
        super(experiment, model, showingUserControls);
        layoutComponents();
    }

    @Override
    protected IXYChartDataSource getDataSource() {
        // The data source is created only once, so the chart and the combo box listener read and
        // change the same plot type.
        if (mDataSource == null) {
            mDataSource = new MCDataSource(getExperiment());
        }
        return mDataSource;
    }

    @Override
    public ColoredXYChart getXYChart() {
        if (mXYChart == null) {
            // Building the chart through getDataSource() also creates mDataSource if it does not
            // exist yet. MCXYChart later casts this source to MCDataSource to read the Tm.
            mXYChart = new MCXYChart(getDataSource());
        }

        return mXYChart;
    }

    // UI Layout
    /**
     * Lays out the user interface.
     */
    private void layoutComponents() {
        setLayout(new BorderLayout());
        setOpaque(false);
        // The plot panel is added before the control panel is created. By then getXYChart() has
        // already set mDataSource, which the combo box listener uses directly without a null
        // check.
        add(createPlotPanel(), BorderLayout.CENTER);

        // Whether the controls are shown is set by the constructor flag passed to the superclass.
        if (isShowingUserControls()) {
            add(createControlPanel(), BorderLayout.NORTH);
        }
        add(mLegend, BorderLayout.SOUTH);
    }

    /**
     * Creates the main plot panel.
     *
     */
    private JPanel createPlotPanel() {
        return getXYChart().getMainPanel();
    }

    /**
     * Creates the user control panel.
     *
     */
    private JPanel createControlPanel() {
        JPanel panel = createPlotSettingsPanel(new FlowLayout(FlowLayout.RIGHT));
        final JComboBox plotsCB = new JComboBox(new DefaultComboBoxModel(new Object[] {
                i18nHelper.getMessage(CBO_ITEM_RAW_KEY), i18nHelper.getMessage(CBO_ITEM_DERIVATIVE_KEY) }));
        plotsCB.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The update is queued on the Swing event thread with invokeLater, so it runs
                // after the current action event has been handled.
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        // setPlotType clears the dataset and fires a dataset-changed event, so the
                        // chart is redrawn with the newly chosen values.
                        mDataSource.setPlotType(plotsCB.getSelectedIndex());
                        // Series visibility is applied again to the chart for the coordinates
                        // currently selected in the grid model.
                        getChartSelectionHandler().setSeriesVisibility(getGridSelectionModel().getSelectedCoordinates(),
                                getXYChart());
                        updateUI();
                    }
                });
            }
        });
        // The combo box starts on the raw entry, which matches the data source's initial
        // RAW_PLOT_TYPE.
        plotsCB.setSelectedIndex(0);

        panel.add(new JLabel(i18nHelper.getMessage("PLOT")));
        panel.add(plotsCB);
        panel.add(getPlotColorLabel());
        panel.add(getPlotColorComboBox());
        panel.add(new JideButton(mLegend.getToggleActionNoText()));

        return panel;
    }
}
