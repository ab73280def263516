/*
 * Supplies the assignment view with a WellAssignmentPanel, creating it on the first request and
 * returning that same instance afterwards, so one assignment view never builds a second well
 * panel.
 */
package com.nortaro.sds.experiment.calibration.rnasep.setup;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.AssignmentViewPanel;
import com.nortaro.sds.platform.experimentworkflow.ExperimentComponent;
import com.nortaro.sds.platform.swing.GridSelectionModel;

public class CalibrationAssignmentPanel extends AssignmentViewPanel {
    private static final long serialVersionUID = 7179393011990723082L;

    private ExperimentComponent wellPanel;

    public CalibrationAssignmentPanel(IExperiment experiment, GridSelectionModel selectionModel) {
        super(experiment, selectionModel);
    }

    protected ExperimentComponent createAssignmentPanel() {
        if (wellPanel == null) wellPanel = new WellAssignmentPanel(getExperiment(), getGridSelectionModel());
        return wellPanel;
    }
}
