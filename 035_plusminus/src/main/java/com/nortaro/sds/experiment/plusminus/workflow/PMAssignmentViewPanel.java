/*
 * Supplies the assignment view for plus/minus experiments through a multiplex assignment panel.
 * Its initialize adds, in order, a detector assignment step, a sample assignment step and the
 * passive reference setting panel. The multiplex panel and both step panels are created on first
 * request and then cached.
 */
package com.nortaro.sds.experiment.plusminus.workflow;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.AbstractMultiplexAssignmentPanel;
import com.nortaro.sds.platform.experimentworkflow.AssignmentViewPanel;
import com.nortaro.sds.platform.experimentworkflow.DetectorAssignmentPanel;
import com.nortaro.sds.platform.experimentworkflow.ExperimentComponent;
import com.nortaro.sds.platform.experimentworkflow.SplitSampleAssignmentPanel;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.GridSelectionModel;

import java.awt.Dimension;

import javax.swing.JPanel;

public class PMAssignmentViewPanel extends AssignmentViewPanel {
	private static final long serialVersionUID = 4160859851710450863L;
	
    private PMMultiplexAssignmentPanel assignmentPanel;


    public PMAssignmentViewPanel(IExperiment experiment, GridSelectionModel selectionModel) {
        super(experiment, selectionModel);
    }

    /**
     * The assignment panel is created on the first call, and that one instance is returned on
     * every later call.
     */
    protected ExperimentComponent createAssignmentPanel() {
        if (assignmentPanel == null) {
            assignmentPanel = new PMMultiplexAssignmentPanel(getExperiment(), getGridSelectionModel());
        }
        return assignmentPanel;
    }

    class PMMultiplexAssignmentPanel extends AbstractMultiplexAssignmentPanel {
        private static final long serialVersionUID = -3222394971378439706L;
        private DetectorAssignmentPanel detectorAssignmentPanel;
        private JPanel sampleAssignmentPanel;

        public PMMultiplexAssignmentPanel(IExperiment experiment, GridSelectionModel selectionModel) {
            super(experiment, selectionModel);
        }

        /**
         * The detector step gets the shared preferred size plus 75 pixels of height, so a
         * preferred size of 400 by 300 becomes 400 by 375.
         */
        protected DetectorAssignmentPanel getDetectorAssignmentPanel() {
            if (detectorAssignmentPanel == null) {
                detectorAssignmentPanel = new PMDetectorAssignmentPanel(getExperiment(), getGridSelectionModel());
                Dimension dim = getPreferredPanelSize();
                dim.setSize(dim.getWidth(), dim.getHeight() + 75);
                detectorAssignmentPanel.setPreferredSize(dim);
            }
            return detectorAssignmentPanel;
        }

        protected JPanel getSampleAssignmentPanel() {
            if (sampleAssignmentPanel == null) {
                sampleAssignmentPanel = new SplitSampleAssignmentPanel(getExperiment(), getGridSelectionModel());
                // The sample step keeps the unmodified preferred panel size.
                sampleAssignmentPanel.setPreferredSize(getPreferredPanelSize());
            }
            return sampleAssignmentPanel;
        }

        @Override
        protected void initialize() {
            // Base initialization runs before the steps are added, and the order of the calls
            // below sets the order in which the steps are added.
            super.initialize();

            String detectorTitle  = I18nHelper.getMessage(getClass(), "PMMultiplexAssignmentPanel.ASSIGN_DETECTOR_TITLE");
            addAssignmentComponentAsNextStep(getDetectorAssignmentPanel(), detectorTitle, true);

            String sampleTitle  = I18nHelper.getMessage(getClass(), "PMMultiplexAssignmentPanel.ASSIGN_SAMPLE_TITLE");
            addAssignmentComponentAsNextStep(getSampleAssignmentPanel(), sampleTitle, true);

            addPassiveRefSettingPanel();
        }
    }


}
