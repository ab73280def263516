/*
 * Builds the analysis workspace for a gene-expression experiment: the plate grid, the
 * amplification, raw-data, multicomponent, standard-curve and gene-expression plots, and the
 * replicate table model. Most parts are created lazily and cached, so repeated getter calls return
 * one shared instance. The panel also listens to the protocol's STAGES property: when a
 * dissociation stage is present it inserts a contributed melt-curve card (and, on later stage
 * changes, a matching dashboard dial), and when that stage goes away it removes both. The listener
 * is attached in the constructor and must be detached through unInitialize.
 */
package com.nortaro.sds.experiment.gex.workflow.analysis;

import com.nortaro.sds.experiment.gex.GExContributedComponentsHelper;
import com.nortaro.sds.experiment.gex.plate.SCExperimentDataProvider;
import com.nortaro.sds.experiment.gex.plate.SCPlateWellRenderer;
import com.nortaro.sds.experiment.gex.workflow.GEXPlateGridPanel;
import com.nortaro.sds.experiment.gex.workflow.common.GexWellTypeSelectionController;
import com.nortaro.sds.experiment.gex.workflow.common.ReplicateTableModel;
import com.nortaro.sds.experiment.gex.workflow.ddct.DDCtReplicateTableModel;
import com.nortaro.sds.experiment.gex.workflow.ddct.GePlotPanel;
import com.nortaro.sds.experiment.gex.workflow.setup.GexWellTaskTypeCounter;
import com.nortaro.sds.platform.charting.experiment.ExperimentPlotPanel;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.AbstractPlotPanel;
import com.nortaro.sds.platform.experimentworkflow.Card;
import com.nortaro.sds.platform.experimentworkflow.ExperimentWorkflowStep;
import com.nortaro.sds.platform.experimentworkflow.IIconProvider;
import com.nortaro.sds.platform.experimentworkflow.MulticompPlotPanel;
import com.nortaro.sds.platform.experimentworkflow.RDPlotPanel;
import com.nortaro.sds.platform.experimentworkflow.RtAnalysisWorkspacePanel;
import com.nortaro.sds.platform.experimentworkflow.WellCountPanel;
import com.nortaro.sds.platform.experimentworkflow.WellTypeSelectionController;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.editor.GridWellRenderer;
import com.nortaro.sds.platform.plate.editor.newui.FlagSummaryProvider;
import com.nortaro.sds.platform.plate.swing.editor.PlateGridPanel;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;

import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComponent;

public abstract class GEXAnalysisWorkspacePanel extends RtAnalysisWorkspacePanel implements PropertyChangeListener 
{
	private static final long serialVersionUID = -4562112996868225506L;
	
	protected static final Icon 	STANDARD_CURVE_DESELECTED = SwingUtil.getIcon(GEXAnalysisWorkspacePanel.class,"std-curve_plot__white.png");	
	protected static final Icon 	STANDARD_CURVE_SELECTED = SwingUtil.getIcon(GEXAnalysisWorkspacePanel.class,"std-curve_plot_gold.png");	
	protected static final Icon 	GENE_EXPRESSION_PLOT_SELECTED = SwingUtil.getIcon(GEXAnalysisWorkspacePanel.class,"gene_express_gold.png");	
	protected static final Icon 	GENE_EXPRESSION_PLOT_DESELECTED = SwingUtil.getIcon(GEXAnalysisWorkspacePanel.class,"gene_express_white.png");	
    
    public static final String RAW_DATA_CURVE = I18nHelper.getMessage(GEXAnalysisWorkspacePanel.class, "GEXAnalysisWorkspacePanel.Raw_Data"); //$NON-NLS-1$
    public static final String RESULTS = I18nHelper.getMessage(GEXAnalysisWorkspacePanel.class, "GEXAnalysisWorkspacePanel.Results"); //$NON-NLS-1$
    public static final String SAMPLE = I18nHelper.getMessage(GEXAnalysisWorkspacePanel.class, "GEXAnalysisWorkspacePanel.Sample"); //$NON-NLS-1$
    public static final String STANDARD_CURVE = I18nHelper.getMessage(GEXAnalysisWorkspacePanel.class, "GEXAnalysisWorkspacePanel.Standard_Curve"); //$NON-NLS-1$
    public static final String GE = I18nHelper.getMessage(GEXAnalysisWorkspacePanel.class, "GEXAnalysisWorkspacePanel.Gene_Expression"); //$NON-NLS-1$

	/**
	 * Created on the first getStandardCurvePanel call; the flag passed on that call decides
	 * whether it has an info panel.
	 */
	private StdCurvePlotPanel mStandardCurvePanel;
	private GePlotPanel mGePlotPanel;
    /**
     * Holds a single setup renderer once built; createPlateGridPanel uses element 0.
     */
    private GridWellRenderer mWellRenderers[];
    /**
     * Non-null exactly while the melt-curve card is in the card list; propertyChange uses it to
     * avoid inserting twice and to find the card to remove.
     */
    private Card mContributedCard;
    
    private DDCtReplicateTableModel mReplicateTableModel;

	public GEXAnalysisWorkspacePanel(IExperiment experiment)
	{
		super(experiment);
        setName("GEXAnalysisWorkspacePanel"); //$NON-NLS-1$
		
		((IEventSource) experiment.getTCProtocol()).addPropertyChangeListener(TCProtocol.STAGES, this);
	}

	/**
	 * Lets each subclass choose where the melt-curve card sits among its cards.
	 */
	protected abstract int getContributedComponentInsertionIndex();

	protected void initialize()
	{
		super.initialize();
				
		// Only protocols with a dissociation stage get a melt-curve card at start-up; a null
		// component means no card is added.
		if (getExperiment().getTCProtocol().containsStage(TCStageFlag.DISSOCIATION))
		{		
			JComponent component = GExContributedComponentsHelper.getMCContributedComponent(getExperiment(), getGridSelectionModel(),ExperimentWorkflowStep.ANALYSIS);
			if ( component != null )  // no contributed component available, so skip adding the melt curve
			{
				insertContributedCard(component,"Help.Analysis.MeltCurve"); //$NON-NLS-1$
			}
		}
	}

	public void unInitialize()
	{
		super.unInitialize();
		((IEventSource) getExperiment().getTCProtocol()).removePropertyChangeListener(TCProtocol.STAGES, this);
		// The amplification plot is uninitialized and dropped only when it is an
		// ExperimentPlotPanel.
		if (mAmpPlotPanel != null && mAmpPlotPanel instanceof ExperimentPlotPanel)
		{
			ExperimentPlotPanel epp = (ExperimentPlotPanel) mAmpPlotPanel;
			epp.unInitialize();
			mAmpPlotPanel = null;
		}
		getPlateGridPanel().setGridSelectionModel(null);
	}

	/**
	 * We override this method so we can save a reference to the table model.
	 * @return the table model
	 */
	protected ReplicateTableModel createReplicateTableModel() 
	{
		// Delegating to the lazy getter means the table built by the base class and outside
		// callers share the same DDCtReplicateTableModel.
		return getReplicateTableModel();
	}
	
	public ReplicateTableModel getReplicateTableModel() 
	{
		if ( mReplicateTableModel == null )
		{
			mReplicateTableModel = new DDCtReplicateTableModel(mExperiment);
		}
		return mReplicateTableModel;
	}
	
	private void insertContributedCard(JComponent component, String helpFileRef) 
	{
	    Icon selectedIcon = null;
	    Icon deselectedIcon = null;
	    if ( component instanceof IIconProvider )
	    {
		    IIconProvider iconProvider = (IIconProvider)component;
		    selectedIcon = iconProvider.getSelectedIcon();
		    deselectedIcon = iconProvider.getDeselectedIcon();
	    }
		// Plot panels supply their title as the card name; other components fall back to their
		// Swing name, which is passed as both name arguments of insertCard.
		String name = (component instanceof AbstractPlotPanel) ? ((AbstractPlotPanel)component).getTitle() : component.getName();
		// Keeping the returned card is what lets propertyChange detect and later remove it.
		mContributedCard = insertCard(name, name, helpFileRef, selectedIcon,deselectedIcon,component,getContributedComponentInsertionIndex());
	}
	
	protected JComponent createMultiComponent()
	{
		// Same as createMultiComponent(true).
		MulticompPlotPanel multicompPlotPanel = new MulticompPlotPanel(getExperiment(), getGridSelectionModel(), true);
		multicompPlotPanel.setName("GexMulticompPlotPanel"); //$NON-NLS-1$
		return multicompPlotPanel;
	}
	
	protected JComponent createMultiComponent(boolean isShowingUserControls)
	{
		MulticompPlotPanel multicompPlotPanel = new MulticompPlotPanel(getExperiment(), getGridSelectionModel(), isShowingUserControls);
		multicompPlotPanel.setName("GexMulticompPlotPanel"); //$NON-NLS-1$
		return multicompPlotPanel;
	}
	
	protected RDPlotPanel createRawDataCurveComponent(boolean isShowOptions)
	{
		RDPlotPanel rdPlotPanel = new RDPlotPanel(getExperiment(), getGridSelectionModel(), isShowOptions);
		rdPlotPanel.setName("GexRDPlotPanel"); //$NON-NLS-1$
		return rdPlotPanel;
	}
	
	protected RDPlotPanel createRawDataCurveComponent()
	{
		RDPlotPanel rdPlotPanel = new RDPlotPanel(getExperiment(), getGridSelectionModel());
		rdPlotPanel.setName("GexRDPlotPanel"); //$NON-NLS-1$
		return rdPlotPanel;
	}
	public Map getAllStandardCurvesProbes()
	{
		// Forces the standard-curve panel into existence with an info panel if it was not built
		// yet; if it already exists, its earlier info-panel setting stands.
		return getStandardCurvePanel(true).getDetectorNameChartMap();
	}
	
	protected StdCurvePlotPanel createStandardCurvePanel(boolean hasInfoPanel)
	{
		StdCurvePlotPanel standardPlotPanel = 
			new StdCurvePlotPanel(getExperiment(), getGridSelectionModel(), hasInfoPanel);
		standardPlotPanel.setOpaque(false);
		standardPlotPanel.setName("GexStandardPlotPanel"); //$NON-NLS-1$
		return standardPlotPanel;
	}		

	/**
	 * Get Standard Curve plot
	 * 
	 * @return  component of the standard curve plot panel
	 */
	protected StdCurvePlotPanel getStandardCurvePanel(boolean hasInfoPanel)
	{
		// hasInfoPanel matters only on the first call; later calls return the cached panel
		// whatever flag they pass.
		if (mStandardCurvePanel == null)
		{
			mStandardCurvePanel = createStandardCurvePanel(hasInfoPanel);
			// Replaces the name set in createStandardCurvePanel, so the cached panel is always
			// named GexStandardCurvePanel.
			mStandardCurvePanel.setName("GexStandardCurvePanel");			 //$NON-NLS-1$
		}
		return mStandardCurvePanel;
	}	
	
	/**
	 * Get GE plot image with all wells selected - for html report
	 *
	 * @return image of gene expression (GE) plot  
	 */
	public Image getGePlot()
	{
		// Saves the user's selection so it can be put back after the report image is taken.
		GridCoordinate[] selCoords = getPlateGridPanel().getPlateGrid().getSelectedGridWells();
		// Selecting every well makes the captured plot cover the whole plate rather than the
		// current selection.
		getPlateGridPanel().getPlateGrid().selectAll();
		Image result = getGePlotPanel().getPlotImage();
		// Restores the saved selection; if getPlotImage throws, this line is not reached and all
		// wells stay selected.
		getPlateGridPanel().setSelectedCoordinates(selCoords);
		return result;
	}		
	
	
    
	/**
	 * Get Gene Expression plot panel
	 * 
	 * @return  component of the GE plot
	 */
	protected GePlotPanel getGePlotPanel()
	{
		if (mGePlotPanel == null)
		{
	        mGePlotPanel = new GePlotPanel(getExperiment(), getGridSelectionModel(), true);
	        mGePlotPanel.setName("GexGePlotPanel"); //$NON-NLS-1$
		}	
		return mGePlotPanel;
	}
	    
	/**
	 * Get the well renderer
	 * 
	 * @return wellRenderer
	 */
	protected GridWellRenderer[] getWellRenderers()
	{
	    if (mWellRenderers == null)
	    {
	        // Renders the plate from the experiment's data with flag summaries; the display name
	        // is what the renderer reports as its view label.
	        GridWellRenderer setupRenderer = new SCPlateWellRenderer(new SCExperimentDataProvider(getExperiment()), new FlagSummaryProvider(getExperiment()));
	        setupRenderer.setDisplayName("Setup View");	 //$NON-NLS-1$
	        mWellRenderers = new GridWellRenderer[] {setupRenderer};
	    }
	    return mWellRenderers;
	}	
	
    protected PlateGridPanel createPlateGridPanel()
    {	  
        // Uses only the first renderer from getWellRenderers and adds a well-count panel that
        // tallies wells by task type.
        GEXPlateGridPanel gexPlateGridPanel = new GEXPlateGridPanel(getExperiment(), getWellRenderers()[0], getDisplayOptions(), 
        												showResults(), false,
        												new WellCountPanel(new GexWellTaskTypeCounter(getExperiment())), createWellTypeSelectionController());
    	gexPlateGridPanel.setName("gexPlateGridPanel"); //$NON-NLS-1$
	    // The multi-zone option is hidden for this workspace.
	    gexPlateGridPanel.getEnableMultiZoneCheckBox().setVisible(false);
    	return gexPlateGridPanel;
    }

    protected WellTypeSelectionController createWellTypeSelectionController()
    {
    	// Ties the well-type selection to the shared grid selection model so choosing a type
    	// drives the selection used by the plots.
    	GexWellTypeSelectionController gexWellTypeSelectionController = new GexWellTypeSelectionController(getExperiment(), getGridSelectionModel());

    	return gexWellTypeSelectionController;
    }
	
	/**
	 * Create the amplification plot panel (AmplificationPlotPanel).
	 */
	protected JComponent createAmpPlotPanel()
	{
		// Stored in the inherited field so unInitialize can uninitialize it later.
		mAmpPlotPanel = new AmplificationPlotPanel(getExperiment(), getGridSelectionModel(), true);
		mAmpPlotPanel.setName("GEXAmplificationPlotPanel"); //$NON-NLS-1$
		return mAmpPlotPanel;
	}    
	    
	public void propertyChange(PropertyChangeEvent e)
	{
		if (e.getPropertyName() == TCProtocol.STAGES)
		{
			// Re-checks the protocol on every STAGES event, so adding or removing a dissociation
			// stage toggles the melt-curve card.
			if (getExperiment().getTCProtocol().containsStage(TCStageFlag.DISSOCIATION))
			{
				JComponent component = GExContributedComponentsHelper.getMCContributedComponent(getExperiment(), getGridSelectionModel(),ExperimentWorkflowStep.ANALYSIS);
				// The null check on mContributedCard keeps repeated stage events from inserting a
				// second card when one is already shown.
				if (component != null && mContributedCard == null)
				{
					insertContributedCard(component,"Help.Analysis.MeltCurve"); //$NON-NLS-1$
					// Unlike initialize, a stage change also adds a dashboard dial, built from a
					// fresh call to the helper.
					getDashboardPanel().addDial(GExContributedComponentsHelper.getMCContributedComponent(getExperiment(), getGridSelectionModel(),ExperimentWorkflowStep.ANALYSIS));
				}																	
			}
			else if (mContributedCard != null)
			{
				getCards().remove(mContributedCard);

				JComponent contributedComponent = (JComponent) mContributedCard.getComponent();
				// The dashboard dial is identified by the component's comboboxText client
				// property, so removal depends on the helper having set it.
				String contributedComponentComboBoxText = (String) contributedComponent.getClientProperty("comboboxText"); //$NON-NLS-1$
				getDashboardPanel().removeDial(contributedComponentComboBoxText);
								
				// Fired after the card and dial are removed so listeners see the updated card
				// list.
				fireCardsChanged();
				// Clearing the field allows the card to be inserted again if a dissociation stage
				// is added back.
				mContributedCard = null;
			}										
		}		
	}    
}
