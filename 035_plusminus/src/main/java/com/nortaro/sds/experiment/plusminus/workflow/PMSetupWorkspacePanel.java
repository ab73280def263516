/*
 * Builds the PlusMinus plate-setup workspace by overriding the factory methods of the split setup
 * workspace to plug in PlusMinus-specific panels, table model, well editor, counters and selection
 * controller. The target panel only offers detectors found under the SYBR and Other dyes. The well
 * editor only offers the task codes UNKNOWN, IPC, BlockedIPC and NTC. The well renderers and
 * display options are built lazily on first request and then cached in fields, so later calls
 * return the same objects. After the base initialization, the grid cells are made equilateral and
 * the well tree panel is added to the right pane.
 */
package com.nortaro.sds.experiment.plusminus.workflow;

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
import com.nortaro.sds.platform.plate.editor.newui.PlateDisplayOptions;
import com.nortaro.sds.platform.plate.editor.newui.PlateWellRenderer;
import com.nortaro.sds.platform.plate.swing.editor.PlateGridPanel;
import com.nortaro.sds.platform.plate.swing.editor.TargetBasedWellEditor;
import com.nortaro.sds.platform.plate.swing.editor.WellEditor;
import com.nortaro.sds.platform.reagent.IDetectorManager;
import com.nortaro.sds.platform.swing.treetable.AbstractPlateTableModel;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * @see com.nortaro.sds.platform.experimentworkflow.SplitSetupWorkspacePanel
 *  
 */
public class PMSetupWorkspacePanel extends SplitSetupWorkspacePanel {
	private static final long serialVersionUID = -5577240101012894902L;
	
	/**
	 * Lazily created cache holding the single plate well renderer; it stays null until
	 * getWellRenderers is first called.
	 */
	private GridWellRenderer[] mWellRenderers;
    /**
     * Lazily created cache of display options, which createPlateGridPanel passes to the plate
     * grid.
     */
    private Map                mDisplayOptions;
    
    public PMSetupWorkspacePanel(IExperiment experiment) {
        super(experiment);
    }
    
    
    @Override
    protected JPanel createDefineTargetsAndSamplesPanel() {
        // Override createTargetDefinitionPanel() with a PlusMinus-specific method that filters the retrieval of
        // potential detectors from the persistence store by dye.
        return new DefineTargetsAndSamplesPanel(getExperiment()) {
            @Override
            protected JPanel createTargetDefinitionPanel() {
                return new TargetDefinitionPanel(getExperiment()) {
                    @Override
                    protected List getDetectorsFromPersistenceStore() {
                        // With PlusMinus we are primarily interested in SYBR detectors, so build a list based on SYBR and 
                        // other (non-SYBR) dyes
                        IDetectorManager   mgr     = (IDetectorManager) SDSApplicationContextFactory.buildContext()
                                .getBean("detectorManager");
                        // The SYBR results come first and the Other results are appended to the
                        // same list, so the list returned by findByDye must accept addAll.
                        List               listOfDetectors = mgr.findByDye("SYBR", null);
                        listOfDetectors.addAll(mgr.findByDye("Other", null));
                        return listOfDetectors;
                    }                    
                };
            }
        };
    }
    
    @Override
    protected AssignmentViewPanel createAssignmentViewPanel() {
    	return new PMAssignmentViewPanel(getExperiment(), getGridSelectionModel());
    }
    
    
    @Override
    protected PlateGridPanel createPlateGridPanel() {
        // The well count panel shows counts from a PMWellTaskTypeCounter for this experiment, and
        // each call builds a fresh selection controller.
        return new PMPlateGridPanel(getExperiment(), getCurrentWellRenderer(),  
                                getDisplayOptions(), false, false, 
                                new WellCountPanel(new PMWellTaskTypeCounter(getExperiment())), createWellTypeSelectionController()) ;
    }

    
    @Override
    protected GridWellRenderer[] getWellRenderers() {
        // Built once; later calls hand back the same one-element array.
        if (mWellRenderers == null) {
            mWellRenderers = new GridWellRenderer[] { new PlateWellRenderer(new ExperimentDataProvider(getExperiment())) } ;
        }
        return mWellRenderers ;
    }
    
    
    @Override
    protected AbstractPlateTableModel getPlateTableModel() {
        return new PMSetupPlateTableModel(getExperiment());
    }

    @Override
    protected WellTypeSelectionController createWellTypeSelectionController() {
        return new PMWellTypeSelectionController(getExperiment(), getGridSelectionModel()) ;
    }
    
    @Override
    protected void initialize() {
        // The base setup runs first, and the lines below then adjust the plate grid panel and
        // right pane reached through its getters.
        super.initialize() ;
        
        // This flag will ensure the plate grid cells are rendered equilateral
        getPlateGridPanel().getPlateGrid().getGridPanel().setEquilateralCelled(true) ;
        
        // Put the well tree panel on the right hand panel
        getRightPane().add(VIEW_WELL_TABLE, getPlateTreePanel()) ;        
    }
      
    @Override
    protected WellEditor createWellEditor() {
        // This is only used to assign a task to a well. For PlusMinus, the only valid task assignments are
        // UNKNOWN, IPC, BlockedIPC and NTC. 
        Vector<String> detectorTasks = new Vector<String>();
        // These codes must stay the same as the task strings that PMWellTaskTypeCounter and
        // PMWellTypeSelectionController pass to ExperimentUtils, or counts and selections will not
        // find the assigned wells.
        detectorTasks.add("UNKNOWN");
        detectorTasks.add("IPC") ;
        detectorTasks.add("BlockedIPC") ;
        detectorTasks.add("NTC") ;            
        return new TargetBasedWellEditor(getExperiment(), getGridSelectionModel(), detectorTasks) ;
    }
    

    
    /**
     * Starts from the base display options and forces probe colour display on; the result is
     * cached, so the change is applied only on the first call.
     */
    protected Map getDisplayOptions() {
    	if (mDisplayOptions == null) {
    		mDisplayOptions = getBaseDisplayOptions() ;
    		mDisplayOptions.put(PlateDisplayOptions.DISPLAY_PROBE_COLOR, Boolean.TRUE) ;
    	}
    	return mDisplayOptions ;
    }
    
    /**
     * The instruction text is looked up by its message key for this class.
     */
    protected String getDescription() {
        return I18nHelper.getMessage(PMSetupWorkspacePanel.class, "PMSetupWorkspacePanel.PLATE_SETUP_INSTRUCTIONS");
    }
    
  
}
