/*
 * Supplies the melt-curve variant of the assignment view: the base view asks createAssignmentPanel
 * for its content, which returns an inner multiplex panel. That panel's initialize runs the base
 * setup, then adds a detector step and a sample step, followed by the passive reference setting
 * panel. Both step panels are created on first request, sized to the preferred panel size and then
 * cached.
 */
package com.nortaro.sds.experiment.meltingcurve.workflow;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.AbstractMultiplexAssignmentPanel;
import com.nortaro.sds.platform.experimentworkflow.AssignmentViewPanel;
import com.nortaro.sds.platform.experimentworkflow.DetectorAssignmentPanel;
import com.nortaro.sds.platform.experimentworkflow.ExperimentComponent;
import com.nortaro.sds.platform.experimentworkflow.SplitSampleAssignmentPanel;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.GridSelectionModel;

public class MCAssignmentViewPanel extends AssignmentViewPanel 
{
    private static final long serialVersionUID = -8020167416273670322L;

    public MCAssignmentViewPanel(IExperiment experiment, GridSelectionModel selectionModel)
    {
        super(experiment, selectionModel);
    }

    @Override
    protected ExperimentComponent createAssignmentPanel()
    {
        return new MCMultiplexAssignmentPanel(getExperiment(), getGridSelectionModel());
    }

    /**
     * Inner non-static class, so each instance is tied to the enclosing assignment view and built
     * with that view's experiment and selection model.
     */
    class MCMultiplexAssignmentPanel extends AbstractMultiplexAssignmentPanel
    {
        private static final long serialVersionUID = 1842637559292708881L;
        
        private DetectorAssignmentPanel detectorAssignmentPanel;
        private SplitSampleAssignmentPanel sampleAssignmentPanel;
        
        /**
         * @param experiment
         * @param selectionModel
         */
        public MCMultiplexAssignmentPanel(IExperiment experiment, GridSelectionModel selectionModel)
        {
            super(experiment, selectionModel);
        }

        /**
         * Uses the melt-curve detector panel, whose task choices are UNKNOWN and NTC. It is
         * cached, so initialize and any later callers get one instance.
         */
        protected DetectorAssignmentPanel getDetectorAssignmentPanel()
        {
            if (detectorAssignmentPanel == null)
            {
                detectorAssignmentPanel = new MCDetectorAssignmentPanel(getExperiment(), getGridSelectionModel());
                detectorAssignmentPanel.setPreferredSize(getPreferredPanelSize());
            }
            
            return detectorAssignmentPanel;
        }
        
        /**
         * Sample assignment reuses the platform's split sample panel unchanged, cached in the same
         * way as the detector panel.
         */
        protected ExperimentComponent getSampleAssignmentPanel()
        {
            if (sampleAssignmentPanel == null)
            {
                sampleAssignmentPanel = new SplitSampleAssignmentPanel(getExperiment(), getGridSelectionModel());
                sampleAssignmentPanel.setPreferredSize(getPreferredPanelSize());
            }
            
            return sampleAssignmentPanel;
        }
        
        @Override
        protected void initialize()
        {
            // The base setup runs first. The steps are then added in call order, so the detector
            // step comes before the sample step, and the passive reference panel is added last.
            super.initialize();
            
            String detectorTitle = I18nHelper.getMessage(getClass(), "MCMultiplexAssignmentPanel.ASSIGN_DETECTOR_TITLE");
            addAssignmentComponentAsNextStep(getDetectorAssignmentPanel(), detectorTitle, true);
            
            String sampleTitle = I18nHelper.getMessage(getClass(), "MCMultiplexAssignmentPanel.ASSIGN_SAMPLE_TITLE");
            addAssignmentComponentAsNextStep(getSampleAssignmentPanel(), sampleTitle, true);

            addPassiveRefSettingPanel();
        }
    }
}
