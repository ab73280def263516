package com.nortaro.sds.experiment.gex.workflow.sc;

import com.nortaro.sds.experiment.gex.workflow.setup.GEXMultiplexAssignmentPanel;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.AssignmentViewPanel;
import com.nortaro.sds.platform.experimentworkflow.DetectorAssignmentPanel;
import com.nortaro.sds.platform.experimentworkflow.ExperimentComponent;
import com.nortaro.sds.platform.swing.GridSelectionModel;

import java.awt.Dimension;

/**
 * The SCAssignmentViewPanel class contains the components for the Detector
 * Assignment step of the Setup section for Small Compound experiments.
 */
public class SCAssignmentViewPanel extends AssignmentViewPanel
{

    /**
     * For serialization
     */
    private static final long serialVersionUID = -7654681381560703512L;
    
    //--------------------------------------------------------------------------
    // Constructor
    //--------------------------------------------------------------------------

    /**
     * Constructs a new SCAssignmentViewPanel for the specified Experiment and
     * selection model.
     * 
     * @param experiment  the IExperiment
     * @param selectionModel  the GridSelectionModel
     */
    public SCAssignmentViewPanel(IExperiment experiment,
                                     GridSelectionModel selectionModel)
    {
        super(experiment, selectionModel);
    }

    //--------------------------------------------------------------------------
    // Overridden abstract methods in base class
    //--------------------------------------------------------------------------

    /**
     * Creates and returns the Detector Assignment panel.
     */
    protected ExperimentComponent createAssignmentPanel()
    {
        // create a multiplex-specific detector assignment panel
        GEXMultiplexAssignmentPanel panel = new SCMultiplexAssignmentPanel(
                getExperiment(), getGridSelectionModel());
        // Returns the SC subclass so that its getDetectorAssignmentPanel override supplies the SC
        // detector panel.
        return panel;
    }

    //--------------------------------------------------------------------------
    // inner class: SCMultiplexAssignmentPanel
    //--------------------------------------------------------------------------
 
    /**
     * The SCMultiplexAssignmentPanel class defines a panel containing the
     * detector task control panel for specific to a multiplex assay experiment.
     */
    class SCMultiplexAssignmentPanel extends GEXMultiplexAssignmentPanel
    {
        /**
         * The inner panel has its own UID, separate from the outer class.
         */
        private static final long serialVersionUID = 8269260742897222527L;

        //----------------------------------------------------------------------
        // Member variables
        //----------------------------------------------------------------------
        
        /** the detector assignment panel */
        private DetectorAssignmentPanel detectorAssignmentPanel;
        
        //----------------------------------------------------------------------
        // Constructor
        //----------------------------------------------------------------------
 
        /**
         * Constructs a SCMultiplexAssignmentPanel instance for the specified
         * Experiment and grid selection model.
         * 
         * @param experiment  the IExperiment
         * @param selectionModel  the GridSelectionModel
         */
        public SCMultiplexAssignmentPanel(IExperiment experiment, 
                                              GridSelectionModel selectionModel)
        {
            super(experiment, selectionModel);
        }

        //----------------------------------------------------------------------
        // Protected methods
        //----------------------------------------------------------------------
      
        /**
         * Creates and/or returns the detector assignment panel.
         * 
         * @return the DetectorAssignmentPanel
         */
        protected DetectorAssignmentPanel getDetectorAssignmentPanel()
        {
            // Created once. The preferred size is set only at creation and is not recomputed on
            // later calls.
            if (detectorAssignmentPanel == null) {
                detectorAssignmentPanel = 
                    new SCDetectorAssignmentPanel(getExperiment(),
                                                      getGridSelectionModel());
                Dimension prefSize = getPreferredPanelSize();
                // Height grows by 75 pixels and width stays the same. For example, a 300 x 400
                // preferred size becomes 300 x 475.
                double myheight = prefSize.getHeight() + 75.0;
                prefSize.setSize(prefSize.getWidth(), myheight);
                detectorAssignmentPanel.setPreferredSize(prefSize);
            }
            return detectorAssignmentPanel;
        }
 
        protected void initialize() {
            // Base components are created first. The passive reference setting panel is then added
            // after them.
            super.initialize();
            addPassiveRefSettingPanel();
            
        }
        
    
    } // end class SCMultiplexAssignmentPanel

} // end class SCAssignmentViewPanel
