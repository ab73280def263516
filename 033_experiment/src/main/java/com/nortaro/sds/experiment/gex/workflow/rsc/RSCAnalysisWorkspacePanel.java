/*
 * Builds the analysis workspace for this experiment type on top of the GEX base workspace. It adds
 * a standard curve card, a gene expression card, a dashboard of plot panels and a replicate
 * results table whose row selection is kept in step with the plate grid selection. Two listeners
 * close that loop. The grid listener maps selected coordinates to table rows and detaches the
 * table listener while it writes, so its own changes do not echo back. The table listener maps the
 * selected replicate groups back to well coordinates. The replicate table model, results panel and
 * both listeners are created on first use and then reused, so all callers share one instance of
 * each.
 */
package com.nortaro.sds.experiment.gex.workflow.rsc;

import com.nortaro.sds.experiment.gex.powerpoint.rsc.RSCPowerPointToolkit;
import com.nortaro.sds.experiment.gex.workflow.analysis.AmplificationPlotPanel;
import com.nortaro.sds.experiment.gex.workflow.analysis.GEXAnalysisWorkspacePanel;
import com.nortaro.sds.experiment.gex.workflow.analysis.StdCurvePlotPanel;
import com.nortaro.sds.experiment.gex.workflow.common.ReplicateResultsPanel;
import com.nortaro.sds.experiment.gex.workflow.common.ReplicateTableModel;
import com.nortaro.sds.experiment.gex.workflow.ddct.GePlotPanel;
import com.nortaro.sds.platform.charting.amp.AbstractAmpPlotDataSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.IReplicateGroup;
import com.nortaro.sds.platform.experimentworkflow.Card;
import com.nortaro.sds.platform.experimentworkflow.DashboardPanel;
import com.nortaro.sds.platform.experimentworkflow.MCPlotPanel;
import com.nortaro.sds.platform.experimentworkflow.MulticompPlotPanel;
import com.nortaro.sds.platform.experimentworkflow.RDPlotPanel;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.swing.GridSelectionEvent;
import com.nortaro.sds.platform.swing.GridSelectionListener;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.nortaro.sds.platform.swing.treetable.AbstractPlateTableModel;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class RSCAnalysisWorkspacePanel extends GEXAnalysisWorkspacePanel {

    private static final long serialVersionUID = -2185153386639830978L;
    
    /**
     * Instance field resolved at construction. It is the tab title used when the gene expression
     * card puts the results table alone in the right pane.
     */
    protected final String REPLICATE_RESULTS_TABLE = I18nHelper.getMessage(RSCAnalysisWorkspacePanel.class, "RSCAnalysisWorkspacePanel.REPLICATE_RESULTS_TABLE");

    /**
     * Filled once from getBaseDisplayOptions and then returned as the same map to every caller, so
     * a change made through one caller is seen by all.
     */
    private Map mDisplayOptions;
    private GridSelectionListener replicateGridSelectionListener;
    private ReplicateListSelectionListener replicateSelectionListener;
    protected ReplicateResultsPanel replicateResultsPanel;
    private Card mGeneExpressionCard;        
    RSCReplicateTableModel mReplicateTableModel;
    private GePlotPanel mGePlotPanel;
	
    public RSCAnalysisWorkspacePanel(IExperiment experiment) {
        super(experiment);
        setName("RSCAnalysisWorkspacePanel");
        // Registered in the constructor, so grid selection drives the table from the start, before
        // any card is shown.
        getGridSelectionModel().addGridSelectionListener(getReplicateGridSelectionListener());
    }

    @Override
    protected synchronized Map getDisplayOptions() {
        // Synchronized so two threads asking at once cannot each build a separate map.
        if (mDisplayOptions == null) mDisplayOptions = getBaseDisplayOptions();
        return mDisplayOptions;
    }
    
    private GridSelectionListener getReplicateGridSelectionListener() {
        if (replicateGridSelectionListener == null) {
            replicateGridSelectionListener = new GridSelectionListener() {

                public void valueChanged(GridSelectionEvent gse) {
                    // Every grid selection change, including one set by
                    // ReplicateListSelectionListener, rewrites the table selection.
                    updateReplicateTableToReflectGridSelection();
                }
            };
        }
        return replicateGridSelectionListener;
    }
    
    //--------------------------------------------------
    // BEGIN: Synchronized Replicate Table Panel
    //
    
    /** 
     * Updates the selected rows in the replicate table to reflect the
     * coordinates selected in the grid selection model 
     */
    protected void updateReplicateTableToReflectGridSelection() {
        
        // We don't want to respond to selection changes in the table that
        // this method is causing, so we remove our listener
        getReplicateResultsPanel().getReplicateResultsTable().getSelectionModel().removeListSelectionListener(getReplicateSelectionListener());
        
        // The model maps grid coordinates to its own row indices. Each index is then passed
        // through getSortedRowAt, so the selection lands on rows as the table currently orders
        // them.
        int[] rowsToSelect = ((RSCReplicateTableModel)getReplicateTableModel())
                .getRowIndicesForGridCoordinates(getGridSelectionModel().getSelectedCoordinates());
        List<Integer> sortedRows = new ArrayList<Integer>();
        for (int i=0;i<rowsToSelect.length;i++) {
            sortedRows.add(getReplicateResultsPanel()
                    .getReplicateResultsTable().getSortedRowAt(Integer.valueOf(rowsToSelect[i])));
        }
        // Rows are added in ascending order; for example, rows 7 and 2 become 2 then 7.
        Collections.sort(sortedRows);
        
        // Clearing first drops rows the grid no longer covers. An empty grid selection therefore
        // leaves no table rows selected.
        getReplicateResultsPanel().getReplicateResultsTable().getSelectionModel().clearSelection();
        for (int i=0;i<sortedRows.size();i++) {
            getReplicateResultsPanel().getReplicateResultsTable().getSelectionModel().
                    addSelectionInterval(sortedRows.get(i), sortedRows.get(i));
        }
        
        // Reattached only after all rows are set, so later clicks in the table drive the grid
        // again.
        getReplicateResultsPanel().getReplicateResultsTable().getSelectionModel().
                addListSelectionListener(getReplicateSelectionListener());
    }
    
    private ListSelectionListener getReplicateSelectionListener() {
        // One shared instance, so the reference removed in
        // updateReplicateTableToReflectGridSelection is the same one that was added.
        if (replicateSelectionListener == null) 
            replicateSelectionListener = new ReplicateListSelectionListener();
        return replicateSelectionListener;
    }
    
    
    //--------------------------------------------------
    // END: Synchronized Replicate Table Panel
    
    /**
     * Registers the analysis cards of this experiment type after those
     * created by the superclass.
     */
    @Override
    protected void initExperimentComponents() {
        // Base cards are registered first; the cards added below follow them.
        super.initExperimentComponents();

        // plate tree panel
        getRightPane().add(VIEW_WELL_TABLE, getPlateTreePanel());        
        
        // standard curve
        addCard(STANDARD_CURVE, STANDARD_CURVE, "Help.Analysis.StandardCurve", STANDARD_CURVE_SELECTED, STANDARD_CURVE_DESELECTED,
                getStandardCurvePanel(true));
        
        // gene expression bar chart
        mGeneExpressionCard = addCard(GE, GE, "Help.Analysis.GeneExpression", GENE_EXPRESSION_PLOT_SELECTED, GENE_EXPRESSION_PLOT_DESELECTED, getGePlotPanel());
        
        // Installs a PowerPoint toolkit wired to the gene expression, amplification and standard
        // curve panels. Each call to getPowerPointToolKit builds a new one.
        getExperiment().setPowerPointToolkit(getPowerPointToolKit());
    }
    
    @Override
    protected ReplicateTableModel createReplicateTableModel() {
        // Returns the cached model rather than a new one. The results panel and the cast in
        // updateReplicateTableToReflectGridSelection therefore work on the same
        // RSCReplicateTableModel.
        return getReplicateTableModel();
    }
    
    @Override
    public ReplicateTableModel getReplicateTableModel() {
        // mExperiment is inherited. The model is built once and kept for the life of the panel.
        if (mReplicateTableModel == null) mReplicateTableModel = new RSCReplicateTableModel(mExperiment);
        return mReplicateTableModel;
    }    
    
    public ReplicateResultsPanel getReplicateResultsPanel() {
        if (replicateResultsPanel == null) {
            // Built on first call with the shared model. The table listener is attached only here,
            // so it is never added twice.
            replicateResultsPanel = new ReplicateResultsPanel(createReplicateTableModel());
        	replicateResultsPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            replicateResultsPanel.setName("RSCReplicateResultsPanel");
            replicateResultsPanel.getReplicateResultsTable().getSelectionModel().addListSelectionListener(getReplicateSelectionListener());
        }
    	return replicateResultsPanel;
    }    
    
    @Override
    public void displayCard(final Card card) {
    	// special handling for Gene Expression tab since it will be 
    	// showing the replicate results table instead of plate grid by default
    	if (card == mGeneExpressionCard) {
            // removeAll drops the plate grid and well table tabs, leaving the results table as the
            // only tab.
            getRightPane().removeAll();
            getRightPane().add(REPLICATE_RESULTS_TABLE, getReplicateResultsPanel());
    	}
    	else if (getRightPane().getTabCount() != 2) {
            getRightPane().remove(0);
            getRightPane().add(VIEW_PLATE, getPlateGridPanel());
            getRightPane().add(VIEW_WELL_TABLE, getPlateTreePanel());
            // select the plate grid by default upon subsequent selection
            // of new card
            getRightPane().setSelectedIndex(0);
    	}
        // The right pane is arranged before the superclass shows the card.
        super.displayCard(card);
    }
    
    protected AbstractPlateTableModel getPlateTableModel() {
        // Returns a new model on each call; it is not cached.
        return new RSCAnalysisPlateTableModel(getExperiment()) ;
    }

    protected DashboardPanel createDashboardPanel() {
        // Dials appear on the dashboard in the order they are added here.
        ArrayList<JComponent> dials = new ArrayList<JComponent>();
        IExperiment experiment = getExperiment();
        GridSelectionModel model = getGridSelectionModel();
        
        // Delta Rn amplification plot
        AmplificationPlotPanel deltaRnVsCycleAmpPlotPanel = new AmplificationPlotPanel(experiment,model,false);
        // This class and the two AmplificationPlotPanel instances below differ only in the plot
        // type set on their data source and the comboboxText label.
        deltaRnVsCycleAmpPlotPanel.setName("RSCDashboardPanel.deltaRnVsCycleAmpPlotPanel");
        ((AbstractAmpPlotDataSource)deltaRnVsCycleAmpPlotPanel.getDataSource()).setPlotType(AbstractAmpPlotDataSource.dRn_PLOT);
        deltaRnVsCycleAmpPlotPanel.putClientProperty("comboboxText", 
                I18nHelper.getMessage(RSCAnalysisWorkspacePanel.class, "RSCAnalysisWorkspacePanel.DELTA_RN_WELL"));
        dials.add(deltaRnVsCycleAmpPlotPanel);
        
        //Multicomponent plot
        MulticompPlotPanel multicomponentPlotPanel = (MulticompPlotPanel) createMultiComponent(false);
        multicomponentPlotPanel.setName("RSCDashboardPanel.multicomponentPlotPanel");
        dials.add(multicomponentPlotPanel);        
        
        // standard curve
        StdCurvePlotPanel scPlotPanel = new StdCurvePlotPanel(experiment,model, false);
        scPlotPanel.setName("RSCDashboardPanel.scPlotPanel");
        scPlotPanel.setUserControlsVisible(false);
        dials.add(scPlotPanel);

        // Gene Expression plot
        GePlotPanel gePlotPanel = new GePlotPanel(experiment,model,false);
        gePlotPanel.setName("RSCDashboardPanel.gePlotPanel");
        gePlotPanel.putClientProperty("comboboxText", I18nHelper.getMessage(RSCAnalysisWorkspacePanel.class, "RSCAnalysisWorkspacePanel.GE_PLOT"));
        dials.add(gePlotPanel);
        
        // Rn vs cycle amplification plot
        AmplificationPlotPanel rnVsCycleAmpPlotPanel = new AmplificationPlotPanel(experiment,model,false);
        rnVsCycleAmpPlotPanel.setName("RSCDashboardPanel.rnVsCycleAmpPlotPanel");
        ((AbstractAmpPlotDataSource)rnVsCycleAmpPlotPanel.getDataSource()).setPlotType(AbstractAmpPlotDataSource.Rn_PLOT);
        rnVsCycleAmpPlotPanel.putClientProperty("comboboxText", 
                I18nHelper.getMessage(RSCAnalysisWorkspacePanel.class, "RSCAnalysisWorkspacePanel.RN_CYCLE"));
        dials.add(rnVsCycleAmpPlotPanel);
        
        // Ct vs well amplification plot
        AmplificationPlotPanel ctVsWellAmpPlotPanel = new AmplificationPlotPanel(experiment,model,false);
        ctVsWellAmpPlotPanel.setName("RSCDashboardPanel.ctVsWellAmpPlotPanel");
        ((AbstractAmpPlotDataSource)ctVsWellAmpPlotPanel.getDataSource()).setPlotType(AbstractAmpPlotDataSource.CT_PLOT);
        ctVsWellAmpPlotPanel.putClientProperty("comboboxText", 
                I18nHelper.getMessage(RSCAnalysisWorkspacePanel.class, "RSCAnalysisWorkspacePanel.CT_WELL"));
        dials.add(ctVsWellAmpPlotPanel);
        
        // raw data plot
        RDPlotPanel rawDataPlotPanel = createRawDataCurveComponent();
        rawDataPlotPanel.setName("RSCDashboardPanel.rawDataPlotPanel");
        rawDataPlotPanel.setUserControlsVisible(false);
        dials.add(rawDataPlotPanel);
        
        // Melt Curve plot
        if (getExperiment().getTCProtocol().containsStage(TCStageFlag.DISSOCIATION)) {
            MCPlotPanel meltCurvePlotPanel = new MCPlotPanel(experiment,model);
            meltCurvePlotPanel.setName("RSCDashboardPanel.meltCurvePlotPanel");
            meltCurvePlotPanel.setUserControlsVisible(false);
            dials.add(meltCurvePlotPanel);
        }
        // toArray with a zero-length array returns a new array sized to the list.
        DashboardPanel dashboardPanel = new DashboardPanel(
                dials.toArray(new JComponent[] {}), getExperiment());
        dashboardPanel.setName("RSCdashboardPanel");
        return dashboardPanel;
    }   
    
    private RSCPowerPointToolkit getPowerPointToolKit() {
        RSCPowerPointToolkit toolKit = new RSCPowerPointToolkit();
        toolKit.setGEPlotPanel(getGePlotPanel());
        // The cast assumes getAmpPlotPanel returns an AmplificationPlotPanel; any other type
        // throws ClassCastException.
        toolKit.setAmpPlotPanel(((AmplificationPlotPanel) getAmpPlotPanel()).getChartPrinter());
        toolKit.setStdCurvePlotPanel((getStandardCurvePanel(false)).getChartPrinter());
        return toolKit;
    }
    
    @Override
    protected int getContributedComponentInsertionIndex() {
        return 2;
    }    
    
    //
    // This is what causes a replicate table selection to update the
    // grid selection:
    //
    class ReplicateListSelectionListener implements ListSelectionListener {

        public void valueChanged(ListSelectionEvent arg0) {
            ArrayList<GridCoordinate> coords = new ArrayList<GridCoordinate>();
            // Collects the coordinate of every well in every selected replicate group, converted
            // from the well index by its plate type.
            List<IReplicateGroup> repGroups = replicateResultsPanel.getReplicateResultsTable().getSelectedReplicates();
            for (IReplicateGroup repGroup : repGroups) {
                for (IWell well : repGroup.getWells()) {
                    coords.add(well.getPlate().getPlateType().toCoordinate(well.getIndex()));
                }
            }
            // Zero-length typed array used only so toArray returns GridCoordinate[].
            GridCoordinate[] fake = new GridCoordinate[0];
            // with no wells from the table, re-apply the current grid selection
            if (coords.size() == 0) {
                // Handing back the unchanged grid selection means clearing the table selection
                // never clears the grid. The grid listener may then map that selection back onto
                // table rows.
                getGridSelectionModel().setSelectedCoordinates(getGridSelectionModel().getSelectedCoordinates());
            }
            else {
                // This fires the grid listener, which detaches this listener while it reselects
                // rows. That stops the two listeners from calling each other in a loop.
                getGridSelectionModel().setSelectedCoordinates(coords.toArray(fake));
            }
        }
    }
}
