package com.nortaro.sds.experiment.gex.workflow.sc;

import com.nortaro.sds.experiment.gex.powerpoint.sc.SCPowerPointToolkit;
import com.nortaro.sds.experiment.gex.workflow.analysis.AmplificationPlotPanel;
import com.nortaro.sds.experiment.gex.workflow.analysis.GEXAnalysisWorkspacePanel;
import com.nortaro.sds.experiment.gex.workflow.analysis.StdCurvePlotPanel;
import com.nortaro.sds.platform.charting.amp.AbstractAmpPlotDataSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.DashboardPanel;
import com.nortaro.sds.platform.experimentworkflow.RDPlotPanel;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.nortaro.sds.platform.swing.treetable.AbstractPlateTableModel;
import com.nortaro.sds.platform.swing.treetable.PlateTreeTable;
import com.nortaro.sds.platform.swing.util.FloatRenderer;

import java.util.Map;

import javax.swing.JComponent;

/**
 * The SCAnalysisWorkspacePanel class defines the workspace for the analysis
 * step of small compound experiments.
 */
public class SCAnalysisWorkspacePanel extends GEXAnalysisWorkspacePanel
{
    /**
     * For serialization.
     */
    private static final long serialVersionUID = 268648713718520204L;

    //--------------------------------------------------------------------------
    // Member variables
    //--------------------------------------------------------------------------

    /** Plot panel for old Rn vs cycle amplification plot. */
    private AmplificationPlotPanel rnVsCycleAmpPlotPanel = null;

    /** Plot panel for old Delta Rn vs cycle amplification plot. */
    private AmplificationPlotPanel deltaRnVsCycleAmpPlotPanel = null;

    /** Plot panel for Ct vs Well amplification plot. */
    private AmplificationPlotPanel ctVsWellAmpPlotPanel = null;

    /** sc dashboard standard curve panel. */
    private StdCurvePlotPanel standardCurvePanel = null;

    /** list of property names and values needed for printouts */
    private Map mDisplayOptions;

    //------------------------------------------------------------------------
    // Constructor
    //------------------------------------------------------------------------

    /**
     * Constructs a new SCAnalysisWorkspacePanel for the specified experiment.
     * 
     * @param experiment  the IExperiment
     */
    public SCAnalysisWorkspacePanel(IExperiment experiment)
    {
        super(experiment);
    }

    //--------------------------------------------------------------------------
    // Protected methods
    //--------------------------------------------------------------------------

    /**
     * Initializes the experiment-related components.
     */
    protected void initExperimentComponents()
    {
        // The base components are built first, because the plate table and the standard curve card
        // are added to panes the base set up.
        super.initExperimentComponents();

        // add the plate table view to the right pane
        getRightPane().add(VIEW_WELL_TABLE, getPlateTreePanel());
        
        // always add the standard curve view
        addCard(STANDARD_CURVE, STANDARD_CURVE, "Help.Analysis.StandardCurve", 
                STANDARD_CURVE_SELECTED, STANDARD_CURVE_DESELECTED, 
                getStandardCurvePanel(true));
        
        // The toolkit is set last. It pulls chart printers from the standard curve panel and the
        // amplification plot panel, so both must already exist.
        getExperiment().setPowerPointToolkit(getPowerPointToolKit());
    }
    
    /**
     * Utility -- Retreives the display options.
     *
     * @return map of properties names and values needed for printouts
     */
    protected synchronized Map getDisplayOptions()
    {
        // Built once under the instance lock. Every later call returns the same map, so changes
        // made by one caller are seen by all.
        if (mDisplayOptions == null) {
            mDisplayOptions = getBaseDisplayOptions();
        }
        return mDisplayOptions;
    }

    //--------------------------------------------------------------------------
    // Overridden methods
    //--------------------------------------------------------------------------

    /**
     * Frees and cleans up allocated resources.
     * 
     */
    public void unInitialize()
    {
        // Base cleanup runs first. Each dashboard plot panel is then uninitialized and dropped.
        // The null checks make a repeat call, or a call before createDashboardPanel, do nothing
        // for these fields.
        super.unInitialize();
        if (rnVsCycleAmpPlotPanel != null) {
            rnVsCycleAmpPlotPanel.unInitialize();
            rnVsCycleAmpPlotPanel = null;
        }
        if (deltaRnVsCycleAmpPlotPanel != null) {
            deltaRnVsCycleAmpPlotPanel.unInitialize();
            deltaRnVsCycleAmpPlotPanel = null;        
        }
        if (ctVsWellAmpPlotPanel != null) {
            ctVsWellAmpPlotPanel.unInitialize();
            ctVsWellAmpPlotPanel = null;
        }
        // The standard curve panel reference is only released here.
        if (standardCurvePanel != null)
            standardCurvePanel = null;
        
    }
    
    /**
     * Creates and return the SC dashboard panel.
     * 
     * @return the DashboardPanel
     */
    protected DashboardPanel createDashboardPanel()
    {
        // All dashboard plots are built on this one experiment and one grid selection model.
        IExperiment experiment = getExperiment();
        GridSelectionModel selectionModel = getGridSelectionModel();
        
        // first set of amplification plots on the dashboard (shown by default)
        // (legacy) Rn vs Cycle
        rnVsCycleAmpPlotPanel = new AmplificationPlotPanel(
                experiment, selectionModel, false);
        ((AbstractAmpPlotDataSource)rnVsCycleAmpPlotPanel.getDataSource()).setPlotType(AbstractAmpPlotDataSource.Rn_PLOT);
        ((AbstractAmpPlotDataSource)rnVsCycleAmpPlotPanel.getDataSource()).setPlotType(AbstractAmpPlotDataSource.Rn_PLOT);
        // The localized label is stored under the client property "comboboxText". The same key is
        // used on each of the three amplification panels.
        rnVsCycleAmpPlotPanel.putClientProperty( 
                "comboboxText", 
                I18nHelper.getMessage(SCAnalysisWorkspacePanel.class, "SCAnalysisWorkspacePanel.RN_CYCLE") );
        // delta(legacy) Rn vs Cycle
        deltaRnVsCycleAmpPlotPanel = new AmplificationPlotPanel(
                experiment, selectionModel, false);
        ((AbstractAmpPlotDataSource)deltaRnVsCycleAmpPlotPanel.getDataSource()).setPlotType(AbstractAmpPlotDataSource.dRn_PLOT);
        deltaRnVsCycleAmpPlotPanel.putClientProperty( 
                "comboboxText", 
                I18nHelper.getMessage(SCAnalysisWorkspacePanel.class, "SCAnalysisWorkspacePanel.DELTA_RN_CYCLE") );

        // Ct vs Well
        ctVsWellAmpPlotPanel = new AmplificationPlotPanel(
                experiment, selectionModel, false);
        ((AbstractAmpPlotDataSource)ctVsWellAmpPlotPanel.getDataSource()).setPlotType(AbstractAmpPlotDataSource.CT_PLOT);
        ctVsWellAmpPlotPanel.putClientProperty( 
                "comboboxText", 
                I18nHelper.getMessage(SCAnalysisWorkspacePanel.class, "SCAnalysisWorkspacePanel.CT_WELL") );

        // Multicomponent curve
        JComponent multicomponentPlotPanel = createMultiComponent(false);
        
        // raw data plot
        RDPlotPanel rawDataPlotPanel = createRawDataCurveComponent(false);
        // The component names give a fixed lookup name to the dashboard copies. User controls are
        // hidden on both the raw data plot and the standard curve plot.
        rawDataPlotPanel.setName("SCDashboardPanel.rdPlotPanel");
        rawDataPlotPanel.setUserControlsVisible(false);

        // standard curve plot
        standardCurvePanel = createStandardCurvePanel( false );
        standardCurvePanel.setUserControlsVisible(false);
        standardCurvePanel.setName("SCDashboardPanel.standardCurvePanel");
        
        // Panels go to DashboardPanel in this order. The delta Rn plot comes first and the Rn plot
        // fifth, which is not the order they were created in. Reordering this array changes what
        // DashboardPanel receives.
        JComponent[] panels = {
                deltaRnVsCycleAmpPlotPanel,
                standardCurvePanel,
                multicomponentPlotPanel,
                rawDataPlotPanel,
                rnVsCycleAmpPlotPanel,
                ctVsWellAmpPlotPanel,
        };
        return new DashboardPanel(panels, getExperiment());
        
    } // end createDashboardPanel()
    
    /**
     * Utility -- creates a PowerPointToolkit specific to small compound.
     * 
     * @return The PowerPointToolkit specific to small compound.
     */
    private SCPowerPointToolkit getPowerPointToolKit()
    {
        SCPowerPointToolkit tk = new SCPowerPointToolkit();
        
        // The standard curve panel is requested with true, as in initExperimentComponents. The
        // amplification panel is cast to AmplificationPlotPanel, so any other type from the base
        // throws ClassCastException.
        tk.setSCPlotPanel( getStandardCurvePanel(true).getChartPrinter() );
        
        tk.setAmpPlotPanel( ((AmplificationPlotPanel)getAmpPlotPanel()).getChartPrinter() );
                
        return tk;
    }

    /**
     * Configures the treetable used to display the plate table.
     * 
     */
    protected void configurePlateTreeTable(PlateTreeTable table)
    {
        // set the default 3-decimal renderer for decimal values
        table.setDefaultRenderer(Float.class, new FloatRenderer(3));
    }

    /**
     * Creates and returns the plate table model.
     * 
     * @return the AbstractPlateTableModel
     */
    protected AbstractPlateTableModel getPlateTableModel()
    {
        // Each call creates a new model bound to the current experiment.
        return new SCAnalysisPlateTableModel(getExperiment());
    }

    //--------------------------------------------------------------------------
    // Overridden abstract methods in base class
    //--------------------------------------------------------------------------

    /**
     * Retrieves the zero-based index specifying where a non-dynamic-naming
     * plots like multicomponent and standard curve should be inserted in the
     * story panel when initially added.
     * 
     * @return the insert index
     */
    protected int getContributedComponentInsertionIndex()
    {
        // The index is zero-based, so contributed plots are inserted as the third entry of the
        // story panel.
        return 2;
    }

} // end class SCAnalysisWorkspacePanel
