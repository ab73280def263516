/*
 * Builds the melt-curve variant of the split setup workspace by overriding the base panel's
 * factory methods, each bound to the same experiment. The target definition panel takes its
 * detector choices only from SYBR and Other dyes. The assignment view, plate grid controller and
 * well editor all share the workspace's grid selection model, and the editor offers only the
 * UNKNOWN and NTC tasks. The single well renderer is built once and cached, while a new plate
 * table model is created on every call.
 */
package com.nortaro.sds.experiment.meltingcurve.workflow;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.AssignmentViewPanel;
import com.nortaro.sds.platform.experimentworkflow.DefineTargetsAndSamplesPanel;
import com.nortaro.sds.platform.experimentworkflow.SplitSetupWorkspacePanel;
import com.nortaro.sds.platform.experimentworkflow.TargetDefinitionPanel;
import com.nortaro.sds.platform.experimentworkflow.WellCountPanel;
import com.nortaro.sds.platform.experimentworkflow.WellTypeSelectionController;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.editor.GridWellRenderer;
import com.nortaro.sds.platform.plate.editor.newui.ExperimentDataProvider;
import com.nortaro.sds.platform.plate.editor.newui.PlateWellRenderer;
import com.nortaro.sds.platform.plate.swing.editor.PlateGridPanel;
import com.nortaro.sds.platform.plate.swing.editor.TargetBasedWellEditor;
import com.nortaro.sds.platform.plate.swing.editor.WellEditor;
import com.nortaro.sds.platform.reagent.IDetectorManager;
import com.nortaro.sds.platform.swing.treetable.AbstractPlateTableModel;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

public class MCSetupWorkspacePanel extends SplitSetupWorkspacePanel
{
    /**Serial Version UID  */
    private static final long serialVersionUID = -4886725482980336151L;

    /** The well renderer(s) to use for the grid */
    private GridWellRenderer[] mWellRenderers;
    
    /**
     * Constructor
     *
     * @param experiment
     */
    public MCSetupWorkspacePanel(IExperiment experiment)
    {
        super(experiment);
    }
    
    /* (non-Javadoc)
     * @see com.nortaro.sds.platform.experimentworkflow.SetupWorkspacePanel#createDefineTargetsAndSamplesPanel()
     */
    protected JPanel createDefineTargetsAndSamplesPanel()
    {
       // Two nested anonymous subclasses change only how the target definition panel loads stored
       // detectors; the rest of the define-targets panel is inherited.
       DefineTargetsAndSamplesPanel defineTargetsAndSamplesPanel = new DefineTargetsAndSamplesPanel(getExperiment())
       {
        protected JPanel createTargetDefinitionPanel()
        {
            TargetDefinitionPanel targetDefinitionPanel = new TargetDefinitionPanel(getExperiment())
            {
                @Override
                protected List getDetectorsFromPersistenceStore()
                {
                    // The detector manager is looked up from the application context each time the
                    // detector list is loaded.
                    IDetectorManager mgr = (IDetectorManager) SDSApplicationContextFactory.buildContext().getBean("detectorManager");
                    // SYBR matches form the list and Other matches are appended to it, so SYBR
                    // detectors come first.
                    List listOfDetectors = mgr.findByDye("SYBR", null);
                    listOfDetectors.addAll(mgr.findByDye("Other", null));
                    return listOfDetectors;
                }
            };
            return targetDefinitionPanel;
        }
       };
       return defineTargetsAndSamplesPanel;
   }

    /* (non-Javadoc)
     * @see com.nortaro.sds.platform.experimentworkflow.SetupWorkspacePanel#createAssignmentViewPanel()
     */
    protected AssignmentViewPanel createAssignmentViewPanel()
    {
        return new MCAssignmentViewPanel(getExperiment(), getGridSelectionModel());
    }
    
    /** 
     * Override default plate grid panel to use melt curve specific grids
     * @return The plate grid panel
     * @see com.nortaro.sds.platform.experimentworkflow.SetupWorkspacePanel#createPlateGridPanel()
     */
    protected PlateGridPanel createPlateGridPanel()
    {
        // The grid receives the current renderer and display options, two false flags, and a
        // well-count panel that counts melt-curve task types. It also gets a freshly created
        // selection controller rather than one shared with other callers.
        return new MCPlateGridPanel(getExperiment(), getCurrentWellRenderer(), getDisplayOptions(), false, false, new WellCountPanel(new MCWellTaskTypeCounter(getExperiment())), createWellTypeSelectionController());
    }
    
    /** Override default well renderers to only support the plate well renderer */
    
    /* (non-Javadoc)
     * @see com.nortaro.sds.platform.experimentworkflow.SetupWorkspacePanel#getWellRenderers()
     */
    protected GridWellRenderer[] getWellRenderers()
    {
        // The renderer array is built on first use and cached, so every call returns the same
        // one-element array.
        if (mWellRenderers == null)
        {
            mWellRenderers = new GridWellRenderer[]{new PlateWellRenderer(new ExperimentDataProvider(getExperiment()))};
        }
        return mWellRenderers;
    }
    
    /*
     * (non-Javadoc)
     * @see com.nortaro.sds.platform.experimentworkflow.SetupWorkspacePanel#getPlateTableModel()
     */
    protected AbstractPlateTableModel getPlateTableModel()
    {
        // A new model is returned on each call, unlike the cached renderers.
        return new MCSetupPlateTableModel(getExperiment());
    }
    
    /* (non-Javadoc)
     * @see com.nortaro.sds.platform.experimentworkflow.SetupWorkspacePanel#createWellTypeSelectionController()
     */
    protected WellTypeSelectionController createWellTypeSelectionController()
    {
        // The controller uses the same grid selection model as the assignment view and well
        // editor.
        return new MCWellTypeSelectionController(getExperiment(), getGridSelectionModel());
    }
    
    /* (non-Javadoc)
     * @see com.nortaro.sds.platform.experimentworkflow.SetupWorkspacePanel#createWellEditor()
     */
    protected WellEditor createWellEditor()
    {
        // Editor task choices are limited to UNKNOWN and NTC, in that order. These are the only
        // tasks the setup table model's task column applies to detector tasks.
        Vector<String> detectorTasks = new Vector<String>();
        detectorTasks.add("UNKNOWN");
        detectorTasks.add("NTC");
        return new TargetBasedWellEditor(getExperiment(), getGridSelectionModel(), detectorTasks);
    }
    
    /**
     * Get the instructions for this panle
     * @return
     */
    protected String getDescription()
    {
        // The instruction text is read by key from this class's message bundle.
        return I18nHelper.getMessage(MCSetupWorkspacePanel.class, "MCSetupWorkspacePanel.PLATE_SETUP_INSTRUCTIONS");
    }

}
