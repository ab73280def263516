/*
 * Builds the melt-curve analysis workspace on top of the shared real-time analysis panel.
 * initialize lays out the splitter and a summary strip, then adds cards for the melt curve,
 * multicomponent, raw data, QC results and dashboard views, and fills the right pane with the
 * plate grid and well table. The melt-curve plot panel, the well renderer array and the display
 * options map are created on first request and cached in fields, so later callers share the same
 * instances. The derivative and raw toggles, the PowerPoint toolkit and unInitialize all act on
 * that one cached melt-curve panel, which initialize creates through the first card.
 */
package com.nortaro.sds.experiment.meltingcurve.workflow;

import com.nortaro.sds.experiment.meltingcurve.powerpoint.MCPowerPointToolkit;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.AnalysisWorkspacePanel;
import com.nortaro.sds.platform.experimentworkflow.Card;
import com.nortaro.sds.platform.experimentworkflow.DashboardPanel;
import com.nortaro.sds.platform.experimentworkflow.DissociationCurvePlotPanel;
import com.nortaro.sds.platform.experimentworkflow.MulticompPlotPanel;
import com.nortaro.sds.platform.experimentworkflow.RDPlotPanel;
import com.nortaro.sds.platform.experimentworkflow.RtAnalysisWorkspacePanel;
import com.nortaro.sds.platform.experimentworkflow.WellCountPanel;
import com.nortaro.sds.platform.experimentworkflow.WellTypeSelectionController;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.editor.GridWellRenderer;
import com.nortaro.sds.platform.plate.editor.newui.FlagSummaryProvider;
import com.nortaro.sds.platform.plate.swing.editor.PlateGridPanel;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.nortaro.sds.platform.swing.treetable.AbstractPlateTableModel;
import com.nortaro.sds.platform.swing.util.SwingUtil;

import java.awt.BorderLayout;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Viewer for the melting curve analysis
 */
public class MCAnalysisWorkspacePanel extends RtAnalysisWorkspacePanel {

    private static final long serialVersionUID = 5921562383314807082L;
    
	/**
	 * Icons for the melt-curve card's unselected and selected states, loaded from resources beside
	 * this class and passed to addCard in initialize.
	 */
	public static final Icon MELT_CURVE_DESELECTED = SwingUtil.getIcon(MCAnalysisWorkspacePanel.class, "melting-curve_plot_white.png");
	public static final Icon MELT_CURVE_SELECTED = SwingUtil.getIcon(MCAnalysisWorkspacePanel.class, "melting-curve_plot_gold.png");

	/**
	 * Main melt-curve plot shown in the card. It is created once by getDissociationPanel and
	 * reused by the plot toggles, the PowerPoint toolkit and unInitialize. The dashboard builds
	 * its own separate instance.
	 */
	private DissociationCurvePlotPanel mDCPanel;
    private GridWellRenderer[] mWellRenderers;
    private Map mDisplayOptions;
    
    public MCAnalysisWorkspacePanel(IExperiment experiment) {
        super(experiment);
        setName("MCAnalysisWorkspacePanel");
    }

	/**
	 * Returns the same panel on every call after the first, so the card and the PowerPoint toolkit
	 * refer to one component.
	 */
	protected JComponent getDissociationPanel() {
		if (mDCPanel == null) {
			mDCPanel = new DissociationCurvePlotPanel(getExperiment(), getGridSelectionModel(), true);
		}
		return mDCPanel;
	}
	
	/**
	 * Exposes the grapher inside the cached melt-curve panel, so getDissociationPanel must already
	 * have run, as initialize ensures.
	 */
	public JComponent getDissociationPlot(){
	    return this.mDCPanel.getBGrapher();
	}
	
	/**
	 * Display the derivative plot if argument is true, otherwise the selected plot
	 * @param isDerivative
	 */
	public void setDerivativePlot(boolean isDerivative){
	    // A false argument in either toggle calls the same setCboPlotSelected, so
	    // setDerivativePlot(false) and setRawPlot(false) have the same effect.
	    if(isDerivative){
	        mDCPanel.setCboPlotDerivative();
	    }else{
	        mDCPanel.setCboPlotSelected();
	    }
	}
	
	/**
	 * Display the raw fluorescence plot if argument is true, otherwise the selected plot
	 * @param isRaw
	 */
	public void setRawPlot(boolean isRaw){
	    if(isRaw){
	        mDCPanel.setCboPlotRaw();
	    }else{
	        mDCPanel.setCboPlotSelected();
	    }
	}
	
	/**
	 * Fetches the base options once and keeps them, so the plate grid panel and later callers
	 * receive the same map reference on every call.
	 */
	@Override
	protected Map getDisplayOptions()
	{	
	    if (mDisplayOptions == null) {
	        mDisplayOptions = getBaseDisplayOptions();
	    }
	    return mDisplayOptions;
	}

	/**
	 * A one-element array whose renderer combines the melt-curve data provider (which supplies Tm
	 * text) with flag summaries. createPlateGridPanel reads only element 0.
	 */
	@Override
	protected GridWellRenderer[] getWellRenderers()
	{
	    if (mWellRenderers == null)
	    {
	        mWellRenderers = new GridWellRenderer[] { new MCPlateWellRenderer(new MCExperimentDataProvider(getExperiment()), 
	                new FlagSummaryProvider(getExperiment())) };
	    }
	    return mWellRenderers;
	}

    /**
     * Not cached: each call constructs a new table model over the experiment.
     */
    @Override
    protected AbstractPlateTableModel getPlateTableModel()
    {
        return new MCAnalysisPlateTableModel(getExperiment());
    }

    /**
     * The override always passes true for showing options, while the overload below lets the
     * caller choose. Both give the panel the same name.
     */
    @Override
    protected JComponent createMultiComponent()
    {
        MulticompPlotPanel panel = new MulticompPlotPanel(getExperiment(), getGridSelectionModel(), true);
        panel.setName("MCMulticompPlotPanel");
        return panel;
    }

    protected JComponent createMultiComponent(boolean isShowOptions)
    {
        MulticompPlotPanel panel = new MulticompPlotPanel(getExperiment(), getGridSelectionModel(), isShowOptions);
        panel.setName("MCMulticompPlotPanel");
        return panel;
    }

	protected JComponent createRawDataCurveComponent( boolean isShowOptions )
	{
	    RDPlotPanel panel =  new RDPlotPanel(getExperiment(), getGridSelectionModel(), isShowOptions);
	    panel.setName("MCRDPlotPanel");
	    return panel;
	}
    
    /**
     * Passes false for displayMultiZoneControls and then also hides the multi-zone checkbox. The
     * well count panel tallies wells through the melt-curve task counter, and the renderer and
     * options are the cached instances above.
     */
    protected PlateGridPanel createPlateGridPanel()
    {
        MCPlateGridPanel panel = new MCPlateGridPanel(getExperiment(), getWellRenderers()[0], getDisplayOptions(), 
                showResults(), false, new WellCountPanel(new MCWellTaskTypeCounter(getExperiment())), createWellTypeSelectionController());
        panel.getEnableMultiZoneCheckBox().setVisible(false);
        
        return panel;
    }
    
    @Override
    protected WellTypeSelectionController createWellTypeSelectionController(){
        return new MCWellTypeSelectionController(getExperiment(), getGridSelectionModel());
    }
    
    
   @Override
    protected void initialize(){
       //! Layout the cards
       add(getSplitter(), BorderLayout.CENTER);
       
       //! Create the summary pane for all plate types
       JPanel summaryInformationPanel = this.createSummaryInformationPanel();
       // Six pixels of top padding separate the summary strip from the splitter above it.
       summaryInformationPanel.setBorder(BorderFactory.createEmptyBorder(6, 0, 0, 0));
       add(summaryInformationPanel, BorderLayout.PAGE_END);

       //! Create the cards for each dial
       
       // Add melt curve panel
       Card dissociationCard = addCard(DissociationCurvePlotPanel.TITLE,
               DissociationCurvePlotPanel.TITLE,
               "Help.Analysis.MeltCurve",
               MELT_CURVE_SELECTED,
               MELT_CURVE_DESELECTED,               
               getDissociationPanel());

       // Add multicomponent plot
       mMultiComponentPanel = createMultiComponent(true);
       addCard(
               MULTI_COMPONENT_PLOT,
               MULTI_COMPONENT_PLOT,
               "Help.Analysis.MultiComponentPlot",
               MULTI_COMPONENT_SELECTED,
               MULTI_COMPONENT_DESELECTED,
               mMultiComponentPanel);

       // Conditionally add raw data plot
       mRawDataCurvePanel = new RDPlotPanel(getExperiment(), getGridSelectionModel(), true);
       mRawDataCurvePanel.setName("MCDashboard.mRawDataCurvePanel");
       // The raw data card uses this instance, with options shown, rather than one from
       // createRawDataCurveComponent.
       if (mRawDataCurvePanel != null) {
           addCard(RAW_DATA_PLOT,
                   RAW_DATA_PLOT,
                   "Help.Analysis.RawData",
                   RAW_DATA_SELECTED,
                   RAW_DATA_DESELECTED,
                   mRawDataCurvePanel);
       }

       // Add QC summary panel
       addCard(I18nHelper.getMessage(AnalysisWorkspacePanel.class, "AnalysisWorkspacePanel.QC_Results"),
               I18nHelper.getMessage(AnalysisWorkspacePanel.class, "AnalysisWorkspacePanel.QC_Results"),
               "Help.Analysis.QCSummary",
               QC_RESULTS_SELECTED,
               QC_RESULTS_DESELECTED,
               createQcPanel());

       // Add dashboard panel
       addCard(I18nHelper.getMessage(AnalysisWorkspacePanel.class, "AnalysisWorkspacePanel.Dashboard"),
               I18nHelper.getMessage(AnalysisWorkspacePanel.class, "AnalysisWorkspacePanel.Dashboard"),
               "Help.Analysis.MultiplePlotsView",
               DASHBOARD_SELECTED,
               DASHBOARD_DESELECTED,
               getDashboardPanel());

       // The melt-curve card is the one shown first when the workspace opens.
       setDefaultCard(dissociationCard);
       
       //! Right view pane setup
       getRightPane().add(VIEW_WELL_TABLE, getPlateTreePanel());
       // The grid is inserted at index 0 after the well table was added, so it becomes the first
       // tab and setSelectedIndex(0) picks it.
       getRightPane().insertTab(VIEW_PLATE, null, getPlateGridPanel(), null, 0);
       
       //! Select the first plate tab and select well A1
       getRightPane().setSelectedIndex(0);

       // The initial well selection is attempted only when the grid exposes a selection model.
       if(getPlateGridPanel().getPlateGrid().getSelectionModel() != null){
           getPlateGridPanel().getPlateGrid().selectWellAt(0, 0, true);
       }
       
       //! Create our menus and action availability 
       getPopupMenu();

       setOpaque(false);
       
       // Registers a toolkit bound to the same cached panel shown in the melt-curve card, so the
       // experiment's toolkit works on the plot the user sees.
       getExperiment().setPowerPointToolkit(getPowerPointToolKit());

   }
   

    /**
     * The cast holds because getDissociationPanel only ever creates a DissociationCurvePlotPanel.
     */
    private MCPowerPointToolkit getPowerPointToolKit() {
	MCPowerPointToolkit toolKit = new MCPowerPointToolkit();
	toolKit.setDisPlotPanel((DissociationCurvePlotPanel)getDissociationPanel());
	return toolKit;
    }

    /**
     * Builds new plot instances for the dashboard instead of reusing the card panels, each with
     * user controls hidden. They share the experiment and the grid selection model, so they follow
     * the same well selection as the cards.
     */
    @Override
    protected DashboardPanel createDashboardPanel() {
        IExperiment experiment = getExperiment();
        GridSelectionModel model = getGridSelectionModel();
        
        RDPlotPanel rdPlotPanel = new RDPlotPanel(getExperiment(), getGridSelectionModel(), false);
        rdPlotPanel.setUserControlsVisible( false );
        rdPlotPanel.setName("MCDashboardPanel.rdPlotPanel");
       

        MulticompPlotPanel multicomponentPlotPanel = new MulticompPlotPanel(experiment, model, false);
        multicomponentPlotPanel.setName("MCDashboardPanel.multicomponentPlotPanel");
        multicomponentPlotPanel.setUserControlsVisible(false);

        DissociationCurvePlotPanel meltCurvePanel = new DissociationCurvePlotPanel(getExperiment(), getGridSelectionModel(), true, false);
        meltCurvePanel.setName("MCDashboardPanel.meltCurvePanel");
        meltCurvePanel.setUserControlsVisible(false);
        // The melt-curve dial is labelled with the same title used for its card.
        meltCurvePanel.putClientProperty("comboboxText",  DissociationCurvePlotPanel.TITLE);

        // The order of this array is the order handed to DashboardPanel, with the melt curve
        // first.
        JComponent[] dials = new JComponent[] { meltCurvePanel, rdPlotPanel, multicomponentPlotPanel };

        DashboardPanel dashboardPanel = new DashboardPanel(dials, getExperiment());
        dashboardPanel.setName("MCDashboardPanel");
        
        return dashboardPanel;
    }

    /**
     * Releases the cached melt-curve panel after the base class is done. This relies on initialize
     * having created mDCPanel.
     */
    @Override
    public void unInitialize() {
	super.unInitialize();
	mDCPanel.unInitialize();
    }	
}
