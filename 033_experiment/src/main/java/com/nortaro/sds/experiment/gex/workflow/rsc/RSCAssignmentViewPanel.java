/*
 * Provides the assignment view for this experiment type by plugging in a multiplex assignment
 * panel. That panel runs the base steps, then adds an RQ analysis setting step and the passive
 * reference setting. It also uses a standard curve detector assignment panel, created once and
 * made taller than the preferred panel size.
 */
package com.nortaro.sds.experiment.gex.workflow.rsc;

import com.nortaro.sds.experiment.gex.workflow.sc.SCDetectorAssignmentPanel;
import com.nortaro.sds.experiment.gex.workflow.setup.GEXMultiplexAssignmentPanel;
import com.nortaro.sds.experiment.gex.workflow.setup.RQAnalysisSettingPanel;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.AssignmentViewPanel;
import com.nortaro.sds.platform.experimentworkflow.DetectorAssignmentPanel;
import com.nortaro.sds.platform.experimentworkflow.ExperimentComponent;
import com.nortaro.sds.platform.swing.GridSelectionModel;

import java.awt.Dimension;

public class RSCAssignmentViewPanel extends AssignmentViewPanel {

    private static final long serialVersionUID = 5013097991751999143L;


    public RSCAssignmentViewPanel(IExperiment experiment, GridSelectionModel selectionModel) {
        super(experiment,selectionModel);
    }

    protected ExperimentComponent createAssignmentPanel() {
        // Each call builds a new assignment panel bound to the view's experiment and grid
        // selection model.
        RSCMultiplexAssignmentPanel assignmentPanel = new RSCMultiplexAssignmentPanel(getExperiment(), getGridSelectionModel());
        return assignmentPanel;
    }
    
    class RSCMultiplexAssignmentPanel extends GEXMultiplexAssignmentPanel {
        private static final long serialVersionUID = 1727966112540146500L;
        private DetectorAssignmentPanel detectorAssignmentPanel;
        
        public RSCMultiplexAssignmentPanel(IExperiment experiment, GridSelectionModel selectionModel) {
            super(experiment, selectionModel);
        }
        
        @Override
        protected void initialize() {
            // super.initialize runs first, so the RQ analysis step is appended after the base
            // steps and before the passive reference panel.
            super.initialize();
            addAssignmentComponentAsNextStep(new RQAnalysisSettingPanel(getExperiment()),
                i18nHelper.getMessage("RSCMultiplexAssignmentPanel.RSC_STEP_TITLE"), false);
            addPassiveRefSettingPanel();
        }

        @Override
        protected DetectorAssignmentPanel getDetectorAssignmentPanel() {
            // Created once per assignment panel and reused on later calls.
            if (detectorAssignmentPanel == null) {
                detectorAssignmentPanel = new SCDetectorAssignmentPanel(getExperiment(), getGridSelectionModel());
                Dimension dim = getPreferredPanelSize();
                // Only the height grows, by 75; for example, 400 by 300 becomes 400 by 375. The
                // size is set on first creation only.
                dim.setSize(dim.getWidth(), dim.getHeight()+75.0);
                detectorAssignmentPanel.setPreferredSize(dim);
            }
            return detectorAssignmentPanel;
        }
    }
}
