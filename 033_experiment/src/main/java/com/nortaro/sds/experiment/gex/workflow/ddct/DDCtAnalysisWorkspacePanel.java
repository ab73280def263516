/*
 * Builds the analysis workspace for a delta-delta-Ct style experiment on top of the generic gene
 * expression workspace. It adds a technical-replicate results table, a biological-group table and
 * a gene expression plot that can be driven by either table. Plate grid selection and table row
 * selection are kept in step both ways: the grid listeners registered in the constructor reselect
 * table rows, and list selection listeners on each table push the chosen wells back into the
 * shared GridSelectionModel. Each side detaches its partner listener while it updates, so one
 * change does not bounce back. Showing the gene expression card swaps the right pane's tabs to the
 * two tables and installs a tab listener that sets the plot's replicate type and reapplies the
 * selection; any other card restores the plate grid and well table tabs.
 */
package com.nortaro.sds.experiment.gex.workflow.ddct;

import com.nortaro.sds.experiment.gex.powerpoint.ddct.DDCtPowerPointToolkit;
import com.nortaro.sds.experiment.gex.workflow.analysis.AmplificationPlotPanel;
import com.nortaro.sds.experiment.gex.workflow.analysis.GEXAnalysisWorkspacePanel;
import com.nortaro.sds.experiment.gex.workflow.common.ReplicateResultsPanel;
import com.nortaro.sds.platform.charting.amp.AbstractAmpPlotDataSource;
import com.nortaro.sds.platform.experiment.BiologicalGroupReplicate;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.IReplicateGroup;
import com.nortaro.sds.platform.experimentworkflow.Card;
import com.nortaro.sds.platform.experimentworkflow.DashboardPanel;
import com.nortaro.sds.platform.experimentworkflow.MCPlotPanel;
import com.nortaro.sds.platform.experimentworkflow.MulticompPlotPanel;
import com.nortaro.sds.platform.experimentworkflow.RDPlotPanel;
import com.nortaro.sds.platform.experimentworkflow.WellCountPanel;
import com.nortaro.sds.platform.experimentworkflow.WellTypeSelectionController;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.plate.editor.newui.PlateDisplayOptions;
import com.nortaro.sds.platform.plate.swing.editor.PlateGridPanel;
import com.nortaro.sds.platform.swing.GridSelectionEvent;
import com.nortaro.sds.platform.swing.GridSelectionListener;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.nortaro.sds.platform.swing.treetable.AbstractPlateTableModel;
import com.nortaro.sds.platform.swing.treetable.PlateTreeTable;
import com.nortaro.sds.platform.swing.util.FloatRenderer;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DDCtAnalysisWorkspacePanel extends GEXAnalysisWorkspacePanel{

    private static final long    serialVersionUID = 6787436140520000145L;
    /**
     * Localized tab titles for the two tables that displayCard puts in the right pane when the
     * gene expression card is shown.
     */
    protected final String REPLICATE_RESULTS_TABLE = I18nHelper.getMessage(DDCtAnalysisWorkspacePanel.class,"DDCtAnalysisWorkspacePanel.REPLICATE_RESULTS_TABLE");
    protected final String BIOLOGICAL_REPLICATE_GROUP_TABLE = I18nHelper.getMessage(DDCtAnalysisWorkspacePanel.class,"DDCtAnalysisWorkspacePanel.BIOLOGICAL_REPLICATE_GROUP_TABLE");
    /**
     * Built on the first call to getDisplayOptions; later calls return the same map.
     */
    private Map           mDisplayOptions;
    protected ReplicateResultsPanel replicateResultsPanel;
    /**
     * Compared by identity in displayCard to decide which set of tabs the right pane shows.
     */
    private Card          mGeneExpressionCard;
    /**
     * One cached instance shared by the gene expression card, the PowerPoint toolkit and the tab
     * listener; its replicate type decides which table updatePlot reads.
     */
    private DDCtBioReplicateGePlotPanel mGePlotPanel;
    private ReplicateResultsPanel bioGroupPanel;
    private DDCtBiologicalReplicateGroupTableModel bioGroupReplicateTableModel;
    private Card oldCard;
    /**
     * Created in initExperimentComponents. displayCard removes it before rebuilding the tabs and
     * re-adds it only for the gene expression card, so it is active only while the two tables are
     * the right pane's tabs.
     */
    private ChangeListener gexTabListener;
    private GridSelectionListener replicateGridSelectionListener;
    private GridSelectionListener bioReplicateGridSelectionListener;
    /**
     * Each pair of grid and list listeners is fetched through lazy getters that return the same
     * instance every time, so the remove calls find the listener that was registered.
     */
    private ReplicateListSelectionListener replicateSelectionListener;//Listens for row selection events on replictae tab
    private BioReplicateListSelectionListener bioReplicateSelectionListener;
    
    /**
     * Both grid listeners are registered here, before either table panel exists. On their first
     * event the table getters build those panels lazily.
     */
    public DDCtAnalysisWorkspacePanel(IExperiment experiment)
    {
        super(experiment);
        setName("DDCtAnalysisWorkspacePanel");
        getGridSelectionModel().addGridSelectionListener(getReplicateGridSelectionListener());//Listens for GridSelectionChanges
        getGridSelectionModel().addGridSelectionListener(getBioReplicateGridSelectionListener());
    }
    
    /**
     * The standard-quantity flag is set to false once, on the map returned by
     * getBaseDisplayOptions. The method is synchronized, so two threads calling it the first time
     * do not both build and modify the map.
     */
    protected synchronized Map getDisplayOptions()
    {
        if (mDisplayOptions == null)
        {
            mDisplayOptions = getBaseDisplayOptions();
            mDisplayOptions.put(PlateDisplayOptions.DISPLAY_STANDARD_QUANTITY, Boolean.FALSE);
        }
        return mDisplayOptions;
    }
    
    @Override
    protected void initExperimentComponents() 
    {
        super.initExperimentComponents();
        getRightPane().add(VIEW_WELL_TABLE, getPlateTreePanel());
        
        // The returned card is kept in mGeneExpressionCard so displayCard can recognise it; its
        // content is the cached gene expression plot panel.
        mGeneExpressionCard = addCard(GE, GE, "Help.Analysis.GeneExpression", GENE_EXPRESSION_PLOT_SELECTED, GENE_EXPRESSION_PLOT_DESELECTED , getGePlotPanel());
        
        // The experiment's toolkit is wired to the same amplification and gene expression plot
        // panels that this workspace displays.
        getExperiment().setPowerPointToolkit(getPowerPointToolKit());
        
        gexTabListener = new ChangeListener()
            {
                public void stateChanged(ChangeEvent e)
                {
                	//Tab at index 0 displays the replicate table
                    if (getRightPane().getSelectedIndex() == 0)
                    {
                        // TECHNICAL_REPLICATE_TYPE pairs with the replicate tab and BIO_REPLICATE_TYPE
                        // with the biological group tab. updatePlot branches on these same two types.
                        getGePlotPanel().setReplicateType(DDCtBioReplicateGePlotPanel.TECHNICAL_REPLICATE_TYPE);
                        // Rebuilds the grid selection from the selection in the table that is now
                        // visible, so the plot follows whichever tab is shown.
                        updatePlot();
                    }
                    else
                    {
                        getGePlotPanel().setReplicateType(DDCtBioReplicateGePlotPanel.BIO_REPLICATE_TYPE);//Tab at index 1 displays the biological replicate table
                        updatePlot();
                    }
                }
            };
    }
    
    /**
     * A new toolkit is built on every call. The cast requires getAmpPlotPanel to return an
     * AmplificationPlotPanel; any other type throws ClassCastException here.
     */
    private DDCtPowerPointToolkit getPowerPointToolKit() {
		DDCtPowerPointToolkit toolKit = new DDCtPowerPointToolkit();
		 toolKit.setAmpPlotPanel((AmplificationPlotPanel) getAmpPlotPanel());
		 toolKit.setGEPlotPanel(getGePlotPanel());
		return toolKit;
	}

	/**
	 * Keeps the replicate table's row selection following the plate grid.
	 * ReplicateListSelectionListener removes this exact instance while it writes to the grid.
	 */
	private GridSelectionListener getReplicateGridSelectionListener()
    {
        if (replicateGridSelectionListener == null)
        {
            replicateGridSelectionListener = new GridSelectionListener()//Listens for changes in selection in plate grid panel
            {
                public void valueChanged(GridSelectionEvent gse)
                {
                    updateReplicateTableToReflectGridSelection();
                }
            };
        } 
        return replicateGridSelectionListener;
    }
    
    /**
     * Same role for the biological-group table; BioReplicateListSelectionListener removes this
     * instance while it writes to the grid.
     */
    private GridSelectionListener getBioReplicateGridSelectionListener()
    {
        if (bioReplicateGridSelectionListener == null)
        {
            bioReplicateGridSelectionListener = new GridSelectionListener()
            {
                public void valueChanged(GridSelectionEvent gse)
                {
                    updateBioReplicateTableToReflectGridSelection();
                }
            };
        } 
        return bioReplicateGridSelectionListener;      
    }
    
    /**
     * Maps grid coordinates to model row indices, converts each to its current view row with
     * getSortedRowAt, sorts them and selects each one as a single-row interval. Example: wells
     * that map to model rows 4 and 1, shown at view rows 6 and 0, end up selected as rows 0 and 6.
     * Detaching the list listener stops the new selection from being written back into the grid.
     */
    protected void updateReplicateTableToReflectGridSelection()
    {
        //removes selectionListener from table model, updates the selection, and adds it back.
        getReplicateResultsPanel().getReplicateResultsTable().getSelectionModel().removeListSelectionListener(getReplicateSelectionListener());
        // The cast requires the model from createReplicateTableModel to be a
        // DDCtReplicateTableModel.
        int[] rowsToSelect = ((DDCtReplicateTableModel)getReplicateTableModel()).getRowIndicesForGridCoordinates(getGridSelectionModel().getSelectedCoordinates());
        List<Integer> sortedRows = new ArrayList<Integer>();
        for (int i = 0; i < rowsToSelect.length; i++)
        {
            sortedRows.add(getReplicateResultsPanel().getReplicateResultsTable().getSortedRowAt(Integer.valueOf(rowsToSelect[i])));
        }
        Collections.sort(sortedRows);
        // Clearing first drops rows whose wells are no longer selected in the grid. An empty grid
        // selection leaves no table row selected.
        getReplicateResultsPanel().getReplicateResultsTable().getSelectionModel().clearSelection();
        for (int i = 0; i < sortedRows.size(); i++)
            getReplicateResultsPanel().getReplicateResultsTable().getSelectionModel().addSelectionInterval(sortedRows.get(i).intValue(), sortedRows.get(i).intValue());
        getReplicateResultsPanel().getReplicateResultsTable().getSelectionModel().addListSelectionListener(getReplicateSelectionListener());
    }
    
    /**
     * Same steps as the replicate version, using the biological-group table and its model
     * directly, with no cast.
     */
    protected void updateBioReplicateTableToReflectGridSelection()
    {
        getBiologicalGroupPanel().getReplicateResultsTable().getSelectionModel().removeListSelectionListener(getBioReplicateSelectionListener());
        int[] rowsToSelect = getBioGroupTableModel().getRowIndicesForGridCoordinates(getGridSelectionModel().getSelectedCoordinates());
        List<Integer> sortedRows = new ArrayList<Integer>();
        for (int i = 0; i < rowsToSelect.length; i++)
        {
            sortedRows.add(getBiologicalGroupPanel().getReplicateResultsTable().getSortedRowAt(Integer.valueOf(rowsToSelect[i])));
        }
        Collections.sort(sortedRows);
        getBiologicalGroupPanel().getReplicateResultsTable().getSelectionModel().clearSelection();
        for (int i = 0; i < sortedRows.size(); i++)
            getBiologicalGroupPanel().getReplicateResultsTable().getSelectionModel().addSelectionInterval(sortedRows.get(i).intValue(), sortedRows.get(i).intValue());
        getBiologicalGroupPanel().getReplicateResultsTable().getSelectionModel().addListSelectionListener(getBioReplicateSelectionListener());
    }
    
    protected void configurePlateTreeTable(PlateTreeTable treeTable)
    {
        treeTable.setDefaultRenderer(Float.class, new FloatRenderer(3));
    }
    
    
    /**
     * The tab listener is removed before removeAll and the new tabs are added, so rebuilding the
     * pane cannot set the plot type or change the grid selection. The super call runs only after
     * the tabs are in place.
     */
    public void displayCard(Card card)
    {
        if (card == mGeneExpressionCard)
        {
        	getRightPane().removeChangeListener(gexTabListener);
        	getRightPane().removeAll();
            getRightPane().add(REPLICATE_RESULTS_TABLE, getReplicateResultsPanel());
            getRightPane().add(BIOLOGICAL_REPLICATE_GROUP_TABLE, getBiologicalReplicateGroupPanel());
            
            getRightPane().addChangeListener(gexTabListener);
            // Index 0 is the replicate table, which the tab listener pairs with the technical
            // replicate type.
            getRightPane().setSelectedIndex(0);
        }
        else
        {
            getRightPane().removeChangeListener(gexTabListener);
            getRightPane().removeAll();
            getRightPane().add(VIEW_PLATE, getPlateGridPanel());
            getRightPane().add(VIEW_WELL_TABLE, getPlateTreePanel());
            getRightPane().setSelectedIndex(0);
        }
        super.displayCard(card);
        oldCard = card;
    }
    
    /**
     * Builds a new BorderLayout wrapper on each call around the one cached bio group panel.
     * Because a Swing component has only one parent, adding it here moves it out of any earlier
     * wrapper.
     */
    public JPanel getBiologicalReplicateGroupPanel()
    {
        JPanel bioReplicateGroupPanel = new JPanel(new BorderLayout());
        bioReplicateGroupPanel.add(getBiologicalGroupPanel(), BorderLayout.CENTER);
        return bioReplicateGroupPanel;
    }
    
    /**
     * Lazily built; the list selection listener is attached only once, when the panel is created.
     */
    public ReplicateResultsPanel getBiologicalGroupPanel()
    {
        if (bioGroupPanel == null)
        {
            bioGroupPanel = new ReplicateResultsPanel(getBioGroupTableModel());
            bioGroupPanel.setName("bioGroupPanel");
            bioGroupPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
            JTable table = bioGroupPanel.getReplicateResultsTable();
            table.getSelectionModel().addListSelectionListener(getBioReplicateSelectionListener());
        }
        return bioGroupPanel;
    }
    
    /**
     * Lazily built from the inherited experiment field; the same model is used by the bio table,
     * the grid-to-table mapping and the table-to-grid mapping.
     */
    protected DDCtBiologicalReplicateGroupTableModel getBioGroupTableModel()
    {
        if (bioGroupReplicateTableModel == null)
            bioGroupReplicateTableModel = new DDCtBiologicalReplicateGroupTableModel(mExperiment);
        
        return bioGroupReplicateTableModel;
    }
    
    
    /**
     * This getter is the only place in this class that assigns the field. updatePlot reads the
     * field directly and is reached only from the tab listener, which is active only after
     * displayCard has called this getter.
     */
    public ReplicateResultsPanel getReplicateResultsPanel()
    {
        if (replicateResultsPanel == null)
        {
            replicateResultsPanel = new ReplicateResultsPanel(createReplicateTableModel());
            replicateResultsPanel.setName("replicateResultsPanel");
            replicateResultsPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
            replicateResultsPanel.getReplicateResultsTable().getSelectionModel().addListSelectionListener(getReplicateSelectionListener());
        }
        return replicateResultsPanel;
    }
    
    private ListSelectionListener getReplicateSelectionListener()
    {
        if(replicateSelectionListener == null)
            replicateSelectionListener = new ReplicateListSelectionListener();
        return replicateSelectionListener;
    }
    
    private ListSelectionListener getBioReplicateSelectionListener()
    {
        if(bioReplicateSelectionListener == null)
            bioReplicateSelectionListener = new BioReplicateListSelectionListener();
        return bioReplicateSelectionListener;
    }
    

    /**
     * Returns a new model on every call rather than a cached one.
     */
    protected AbstractPlateTableModel getPlateTableModel()
    {
        return new DDCtAnalysisPlateTableModel(getExperiment());
    }
    
    /**
     * Uses the first well renderer, the shared display options, and a well count panel built from
     * the DDCt well task counter.
     */
    protected PlateGridPanel createPlateGridPanel()
    {
        DDCtPlateGridPanel panel = new DDCtPlateGridPanel(getExperiment(),
                         getWellRenderers()[0], getDisplayOptions(),
                         showResults(), false,
                         new WellCountPanel(new DDCtWellTaskTypeCounter(getExperiment())),
                         createWellTypeSelectionController());
        //Multizone is turned off.
        panel.getEnableMultiZoneCheckBox().setVisible(false);
        return panel;
    }
    
    /**
     * Every dial is bound to the shared grid selection model. The order is dRn, Rn,
     * multicomponent, raw data, Ct, gene expression and, only when the protocol has a dissociation
     * stage, melt curve, giving six or seven dials.
     */
    protected DashboardPanel createDashboardPanel()
    {
        ArrayList<JComponent> dials = new ArrayList<JComponent>();
        IExperiment experiment = getExperiment();
        GridSelectionModel model = getGridSelectionModel();
        
        AmplificationPlotPanel deltaRnVsCycleAmpPlotPanel = new AmplificationPlotPanel(experiment, model, false);
        deltaRnVsCycleAmpPlotPanel.setName("DDCtAnalysisWorkspacePanel.deltaRnVsCycleAmpPlotPanel");
        ((AbstractAmpPlotDataSource)deltaRnVsCycleAmpPlotPanel.getDataSource()).setPlotType(AbstractAmpPlotDataSource.dRn_PLOT);
        // The localized text for each amplification and gene expression dial is stored under the
        // comboboxText client property.
        deltaRnVsCycleAmpPlotPanel.putClientProperty("comboboxText", I18nHelper.getMessage(DDCtAnalysisWorkspacePanel.class,"DDCtAnalysisWorkspacePanel.DELTA_RN_CYCLE"));
        dials.add(deltaRnVsCycleAmpPlotPanel);

        AmplificationPlotPanel rnVsCycleAmpPlotPanel = new AmplificationPlotPanel(experiment, model, false);
        rnVsCycleAmpPlotPanel.setName("DDCtAnalysisWorkspacePanel.rnVsCycleAmpPlotPanel");
        ((AbstractAmpPlotDataSource)rnVsCycleAmpPlotPanel.getDataSource()).setPlotType(AbstractAmpPlotDataSource.Rn_PLOT);
        rnVsCycleAmpPlotPanel.putClientProperty("comboboxText", I18nHelper.getMessage(DDCtAnalysisWorkspacePanel.class,"DDCtAnalysisWorkspacePanel.RN_CYCLE"));
        dials.add(rnVsCycleAmpPlotPanel);
        
        MulticompPlotPanel multicomponentPlotPanel = new MulticompPlotPanel(experiment, model, false);
        multicomponentPlotPanel.setName("DDCtDashboardPanel.multicomponentPlotPanel");
        multicomponentPlotPanel.setUserControlsVisible(false);
        dials.add(multicomponentPlotPanel);
        
        RDPlotPanel rawDataPlotPanel = new RDPlotPanel(experiment, model, false);
        rawDataPlotPanel.setName("DDCtDashboardPanel.rawDataPlotPanel");
        rawDataPlotPanel.setUserControlsVisible(false);
        dials.add(rawDataPlotPanel);
        
        AmplificationPlotPanel ctVsWellAmpPlotPanel = new AmplificationPlotPanel(experiment, model, false);
        ctVsWellAmpPlotPanel.setName("DDCtAnalysisWorkspacePanel.ctVsWellAmpPlotPanel");
        ((AbstractAmpPlotDataSource)ctVsWellAmpPlotPanel.getDataSource()).setPlotType(AbstractAmpPlotDataSource.CT_PLOT);
        ctVsWellAmpPlotPanel.putClientProperty("comboboxText", I18nHelper.getMessage(DDCtAnalysisWorkspacePanel.class,"DDCtAnalysisWorkspacePanel.CT_WELL"));
        dials.add(ctVsWellAmpPlotPanel);

        // A separate gene expression plot for the dashboard, not the cached panel used by the gene
        // expression card.
        GePlotPanel gePlotPanel = new GePlotPanel(experiment, model, false);
        gePlotPanel.setName("DDCtDashboardPanel.gePlotPanel");
        gePlotPanel.putClientProperty("comboboxText", I18nHelper.getMessage(DDCtAnalysisWorkspacePanel.class,"DDCtAnalysisWorkspacePanel.GE_PLOT"));
        dials.add(gePlotPanel);
        
        // The melt curve dial is added only when the thermal protocol contains a dissociation
        // stage.
        if (getExperiment().getTCProtocol().containsStage(TCStageFlag.DISSOCIATION))
        {
            MCPlotPanel meltCurvePlotPanel = new MCPlotPanel(experiment, model, false);
            meltCurvePlotPanel.setName("DDCtDashboardPanel.meltCurvePlotPanel");
            meltCurvePlotPanel.setUserControlsVisible(false);
            dials.add(meltCurvePlotPanel);
        }
        return new DashboardPanel(dials.toArray(new JComponent[0]), getExperiment());
    }
    
    /**
     * return the zero-relative index of the position in the left
     *  bar where additional components are optionally inserted
     */
    protected int getContributedComponentInsertionIndex()
    {
        return 3;
    }
    
    /**
     * The controller shares the workspace's grid selection model, the same one used by the plate
     * grid panel built above.
     */
    protected WellTypeSelectionController createWellTypeSelectionController()
    {
        return new DDCtWellTypeSelectionController(getExperiment(), getGridSelectionModel());
    }
    
    /**
     * The final true argument differs from the false passed to the dashboard plot panels.
     */
    protected DDCtBioReplicateGePlotPanel getGePlotPanel()
    {
        if (mGePlotPanel == null)
        {
            mGePlotPanel = new DDCtBioReplicateGePlotPanel(getExperiment(), getGridSelectionModel(), true);
            mGePlotPanel.setName("BioGexGePlotPanel");
        }
        return mGePlotPanel;
    }
    
    /**
     * Collects the wells of the rows selected in the table that matches the plot's replicate type
     * and makes their coordinates the grid selection. With any other replicate type, nothing is
     * changed.
     */
    private void updatePlot()
    {
        ArrayList<GridCoordinate> coords = new ArrayList<GridCoordinate>();
        if (getGePlotPanel().getReplicateType() == DDCtBioReplicateGePlotPanel.TECHNICAL_REPLICATE_TYPE)
        {
            // Each selected replicate group contributes every one of its wells, converted from
            // well index to grid coordinate by the plate type.
            List<IReplicateGroup> repGroups = replicateResultsPanel.getReplicateResultsTable().getSelectedReplicates();            
            for (IReplicateGroup repGroup : repGroups)
            {
                for (IWell well : repGroup.getWells())
                    coords.add(well.getPlate().getPlateType().toCoordinate(well.getIndex()));
                    
            }
            
            GridCoordinate[] fake = new GridCoordinate[0];
            
            // When nothing is selected, the grid's current coordinates are set again instead of
            // being cleared, so an empty table selection keeps the existing grid selection.
            if (coords.size() == 0)
                getGridSelectionModel().setSelectedCoordinates(getGridSelectionModel().getSelectedCoordinates());
            else
                getGridSelectionModel().setSelectedCoordinates(coords.toArray(fake));
        }
        else if (getGePlotPanel().getReplicateType() == DDCtBioReplicateGePlotPanel.BIO_REPLICATE_TYPE)
        {
            // Selected rows are view indices; getActualRowAt turns each into a model index before
            // the model is asked for its replicates. Example: with the table sorted, selected view
            // row 0 might be model row 3, and row 3 is what gets looked up.
            int[] rows = bioGroupPanel.getReplicateResultsTable().getSelectedRows();
            int[] actualRows = new int[rows.length];
            for (int i = 0; i < rows.length; i++)
                actualRows[i] = bioGroupPanel.getReplicateResultsTable().getActualRowAt(rows[i]);
        
            List<BiologicalGroupReplicate> bioReplicates = getBioGroupTableModel().getSelectedBioReplicates(actualRows);
            
            for (BiologicalGroupReplicate bioReplicate : bioReplicates)
            {
                for (IWell well : bioReplicate.getWells())
                    coords.add(well.getPlate().getPlateType().toCoordinate(well.getIndex()));
            }
              
            GridCoordinate[] fake = new GridCoordinate[0];
            
            if (coords.size() == 0)
                getGridSelectionModel().setSelectedCoordinates(getGridSelectionModel().getSelectedCoordinates());
            else
                getGridSelectionModel().setSelectedCoordinates(coords.toArray(fake));
        }
    }
    
    /**
     * Pushes the replicate table's row selection into the grid selection while the replicate grid
     * listener is detached, so the grid change does not reselect the table.
     */
    class ReplicateListSelectionListener implements ListSelectionListener
    {
        public void valueChanged(ListSelectionEvent event)
        {
            // Events from a selection that is still being adjusted are ignored; only the final
            // selection is applied.
            if(!event.getValueIsAdjusting())
            {  
                getGridSelectionModel().removeGridSelectionListener(getReplicateGridSelectionListener());
                
                ArrayList<GridCoordinate> coords = new ArrayList<GridCoordinate>();
                List<IReplicateGroup> repGroups = getReplicateResultsPanel().getReplicateResultsTable().getSelectedReplicates();             
                
                for (IReplicateGroup repGroup : repGroups)
                {
                    for (IWell well : repGroup.getWells())
                        coords.add(well.getPlate().getPlateType().toCoordinate(well.getIndex()));
                        
                }
                
                GridCoordinate[] fake = new GridCoordinate[0];
                
                // As in updatePlot, an empty table selection re-sets the grid's current
                // coordinates instead of clearing them.
                if (coords.size() == 0)
                    getGridSelectionModel().setSelectedCoordinates(getGridSelectionModel().getSelectedCoordinates());
                else
                    getGridSelectionModel().setSelectedCoordinates(coords.toArray(fake));
                
                // The grid listener is added back only inside this branch, so it is never re-added
                // after an adjusting event.
                getGridSelectionModel().addGridSelectionListener(getReplicateGridSelectionListener());
            }
            
        }
    }
    
    /**
     * Pushes the biological-group table's selection into the grid and switches the plot to the
     * biological replicate type.
     */
    class BioReplicateListSelectionListener implements ListSelectionListener
    {
        public void valueChanged(ListSelectionEvent event)
        {
            if(!event.getValueIsAdjusting())
            {
                getGridSelectionModel().removeGridSelectionListener(getBioReplicateGridSelectionListener());
                ArrayList<GridCoordinate> coords = new ArrayList<GridCoordinate>();
                // With no selected rows, the grid selection and the plot type are left as they
                // are.
                if(getBiologicalGroupPanel().getReplicateResultsTable().getSelectedRowCount() != 0)
                {
                    // Reads the field directly; the getBiologicalGroupPanel call just above has
                    // already created it.
                    int[] rows = bioGroupPanel.getReplicateResultsTable().getSelectedRows();
                    int[] actualRows = new int[rows.length];
                    for (int i = 0; i < rows.length; i++)
                        actualRows[i] = getBiologicalGroupPanel().getReplicateResultsTable().getActualRowAt(rows[i]);
                
                    List<BiologicalGroupReplicate> bioReplicates = getBioGroupTableModel().getSelectedBioReplicates(actualRows);
                    
                    for (BiologicalGroupReplicate bioReplicate : bioReplicates)
                    {
                        for (IWell well : bioReplicate.getWells())
                            coords.add(well.getPlate().getPlateType().toCoordinate(well.getIndex()));
                    }
                    
                    // Selecting in the biological table switches the plot to the biological type
                    // even if the tab listener last set the technical type.
                    getGePlotPanel().setReplicateType(DDCtBioReplicateGePlotPanel.BIO_REPLICATE_TYPE);
                      
                    GridCoordinate[] fake = new GridCoordinate[0];
                    getGridSelectionModel().setSelectedCoordinates(coords.toArray(fake));
                }
             
                // Re-attached whether or not any rows were selected, so the grid keeps driving the
                // bio table afterwards.
                getGridSelectionModel().addGridSelectionListener(getBioReplicateGridSelectionListener());
            }
        }
        
    }
}
