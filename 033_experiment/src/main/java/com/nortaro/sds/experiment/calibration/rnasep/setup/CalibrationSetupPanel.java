/*
 * Setup panel whose only customization is to build its workspace as a
 * CalibrationSetupWorkspacePanel bound to the same experiment.
 */
package com.nortaro.sds.experiment.calibration.rnasep.setup;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.SetupPanel;
import com.nortaro.sds.platform.experimentworkflow.SetupWorkspacePanel;

public class CalibrationSetupPanel extends SetupPanel {

    public CalibrationSetupPanel(IExperiment experiment) {
        super(experiment);
    }

    protected SetupWorkspacePanel createSetupWorkspacePanel() {
        return new CalibrationSetupWorkspacePanel(getExperiment());
    }
}
