/*
 * Workspace shown during a melt-curve run: a splitter with the dissociation curve plot on the left
 * and the plate view as the first tab on the right. It plugs in melt-curve versions of the plate
 * grid panel, well type selection controller and well task counter. The plot, the plate grid panel
 * and the controller all take the same experiment and grid selection model.
 */
package com.nortaro.sds.experiment.meltingcurve.workflow;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.DissociationCurvePlotPanel;
import com.nortaro.sds.platform.experimentworkflow.RunWorkspacePanel;
import com.nortaro.sds.platform.experimentworkflow.WellCountPanel;
import com.nortaro.sds.platform.experimentworkflow.WellTypeSelectionController;
import com.nortaro.sds.platform.plate.swing.editor.PlateGridPanel;

import javax.swing.JComponent;

/**
 * (Customized Melt Curve)
 * 
 * Run workspace panel for displaying Melt Curve data
 */
public class MCRunWorkspacePanel extends RunWorkspacePanel {
    private DissociationCurvePlotPanel mDCPanel;

    public MCRunWorkspacePanel(IExperiment experiment) {
        super(experiment);
    }

    protected void initialize() {
        // add splitter to this panel
        add(getSplitter(), java.awt.BorderLayout.CENTER);

        // add plotPanel to left section of splitter
        getLeftPane().add(DissociationCurvePlotPanel.TITLE, createDissociationPlotPanel());
        // The header shows the plot's title.
        setHeaderText(DissociationCurvePlotPanel.TITLE);

        // Index 0 makes the plate view the first tab.
        getRightPane().insertTab(VIEW_PLATE, null, getPlateGridPanel(), null, 0);

        // initialize the plate grid popup menu
        getPopupMenu();

        this.setOpaque(false);
        // Every well starts selected in the plate grid.
        getPlateGridPanel().getPlateGrid().selectAll();

        getPlateGridPanel().getEnableMultiZoneCheckBox().setVisible(false);

    }

    protected JComponent createDissociationPlotPanel() {
        // Created once and cached, so later calls return the same plot panel.
        if (mDCPanel == null) {
            mDCPanel = new DissociationCurvePlotPanel(getExperiment(), getGridSelectionModel(), false);
        }
        return mDCPanel;
    }

    protected WellTypeSelectionController createWellTypeSelectionController() {
        return new MCWellTypeSelectionController(getExperiment(), getGridSelectionModel());
    }

    protected PlateGridPanel createPlateGridPanel() {
        // The well count panel counts wells through an MCWellTaskTypeCounter for the same
        // experiment.
        return new MCPlateGridPanel(getExperiment(), getCurrentWellRenderer(), getDisplayOptions(),
                false, false, new WellCountPanel(new MCWellTaskTypeCounter(getExperiment())),
                createWellTypeSelectionController());
    }

}
