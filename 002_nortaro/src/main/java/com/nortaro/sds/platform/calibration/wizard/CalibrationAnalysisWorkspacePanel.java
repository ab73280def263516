/*
 * Builds a plate workspace for calibration analysis, with a curve plot in the left pane and the
 * plate results tree in the right pane. The constructor stores the caller's table model and grid
 * data source, then builds the plot from the grid selection model and that data source. X-axis
 * ticks on the plot carry the instrument's filter names. Overridden getters hand the stored model
 * and data source back to the base workspace, and display options and well renderers are created
 * on first request and then reused.
 */
package com.nortaro.sds.platform.calibration.wizard;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.GridDataSource;
import com.nortaro.sds.platform.experimentworkflow.PlotPanel;
import com.nortaro.sds.platform.experimentworkflow.WellTypeSelectionController;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.InstrumentHelper;
import com.nortaro.sds.platform.plate.editor.DefaultGridWellRenderer;
import com.nortaro.sds.platform.plate.editor.GridWellRenderer;
import com.nortaro.sds.platform.plate.swing.editor.PlateWorkspacePanel;
import com.nortaro.sds.platform.swing.plot.SimpleCurveDataModel;
import com.nortaro.sds.platform.swing.treetable.AbstractPlateTableModel;
import com.nortaro.sds.platform.swing.treetable.PlateTreePanel;

import java.awt.BorderLayout;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class CalibrationAnalysisWorkspacePanel extends PlateWorkspacePanel {
    private static final long serialVersionUID = 7933218154828989036L;
    protected AbstractPlateTableModel plateModel;
    protected GridDataSource dataSource;
    /**
     * Cached on the first getDisplayOptions call; it stays null until then.
     */
    protected Map displayOptions;
    protected GridWellRenderer[] wellRenderers;
    protected PlateTreePanel dataPanel;
    protected PlotPanel plotPanel;

    public CalibrationAnalysisWorkspacePanel(IExperiment experiment, AbstractPlateTableModel plateModel,
                                             GridDataSource dataSource)

    {
        // The base workspace is built first; the fields below are assigned only after it returns.
        super(experiment, true);

        this.plateModel = plateModel;

        this.dataSource = dataSource;

        // Read once from the system preferences for this experiment's instrument type; the array
        // is captured by the curve model below, so later preference changes are not seen by this
        // panel.
        final String[] filterNames =
                InstrumentHelper.loadFilterNamesFromSystemPreference(experiment.getInstrumentTypeId());

        // X ticks 1..n are labelled with the instrument's filter names
        SimpleCurveDataModel curveDM =
                new SimpleCurveDataModel() {
                    // Maps tick position to filter name by exact float equality with 1..n.
                    // Example: with three names, x=2.0 gives the second name, while x=2.5, x=0 and
                    // x=4 all fall through to the empty caption.
                    @Override
                    public String getTickCaptionX(float x) {
                        // Without filter names the default caption from SimpleCurveDataModel is
                        // used unchanged.
                        if (filterNames == null) {
                            return super.getTickCaptionX(x);
                        } else {
                            for (int i = 0; i < filterNames.length; i++) {
                                if (x == (i + 1)) {
                                    return filterNames[i];
                                }
                            }
                        }
                        return "";
                    }

                };

        // dataSource must already be assigned here, because getGridDataSource() simply returns
        // that field.
        plotPanel = new PlotPanel(getGridSelectionModel(), getGridDataSource(), curveDM);
        plotPanel.setAutoscrolls(true);
        plotPanel.setEnabled(true);
        plotPanel.setOpaque(false);
        plotPanel.setTitle(
                I18nHelper.getMessage(CalibrationAnalysisWorkspacePanel.class, "CalibrationAnalysisWorkspacePanel.PLOT_TITLE"));
        plotPanel.setXAxisLabel(
                I18nHelper.getMessage(CalibrationAnalysisWorkspacePanel.class, "CalibrationAnalysisWorkspacePanel.X_AXIS"));
        plotPanel.setYAxisLabel(
                I18nHelper.getMessage(CalibrationAnalysisWorkspacePanel.class, "CalibrationAnalysisWorkspacePanel.Y_AXIS"));
        // Plot and results table each become a tab named by a localized title in their pane.
        getLeftPane().add(
                I18nHelper.getMessage(CalibrationAnalysisWorkspacePanel.class, "CalibrationAnalysisWorkspacePanel.PLOT"), plotPanel);
        getRightPane().add(I18nHelper.getMessage(CalibrationAnalysisWorkspacePanel.class,
                "CalibrationAnalysisWorkspacePanel.RESULTS_TABLE"), getPlateTreePanel());
    }


    /**
     * Valid only after construction, since plotPanel is created in the constructor.
     */
    protected void setYAxisLabel(String label) {
        plotPanel.setYAxisLabel(label);
    }


    protected GridDataSource getGridDataSource() {
        return dataSource;
    }

    @Override
    public AbstractPlateTableModel getPlateTableModel() {
        return plateModel;
    }

    @Override
    protected Map getDisplayOptions() {

        // First call copies the base options; later calls return the same map, so changes made to
        // it persist.
        if (displayOptions == null) {
            displayOptions = getBaseDisplayOptions();
        }

        return displayOptions;
    }


    @Override
    protected GridWellRenderer[] getWellRenderers() {
        // A single default renderer is created once and the same array is returned on every call.
        if (wellRenderers == null) {
            wellRenderers = new GridWellRenderer[]{new DefaultGridWellRenderer()};
        }
        return wellRenderers;
    }

    @Override
    protected WellTypeSelectionController createWellTypeSelectionController() {
        return null;
    }


    /**
     * Wraps the right pane with an empty border of 9 pixels on the left, bottom and right and none
     * on top, so the results tab lines up with the plot.
     */
    @Override
    protected JPanel createRightPaneContainer() {
        JPanel rightPaneContainer = new JPanel(new BorderLayout());
        rightPaneContainer.setName("rightPaneContainer");

        rightPaneContainer.setBorder(BorderFactory.createEmptyBorder(0, 9, 9, 9));
        rightPaneContainer.setOpaque(false);

        rightPaneContainer.add(getRightPane());

        return rightPaneContainer;
    }
}
