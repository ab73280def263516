/*
 * Analysis workspace panel for the RNaseP layout, built on the GEX workspace base panel. It adds a
 * standard curve card, a dashboard of six plots, a lazily built tabbed left pane and a plate table
 * backed by SCAnalysisPlateTableModel. initialize lays out the cards, the central splitter and the
 * right-pane tabs, then selects the first well. initExperimentComponents adds a well table tab and
 * a standard curve card after the base components are created. Display options are copied from the
 * base options on first request and then reused.
 */
package com.nortaro.sds.experiment.gex.workflow.sc;

import com.nortaro.sds.experiment.gex.workflow.analysis.AmplificationPlotPanel;
import com.nortaro.sds.experiment.gex.workflow.analysis.GEXAnalysisWorkspacePanel;
import com.nortaro.sds.experiment.gex.workflow.analysis.StdCurvePlotPanel;
import com.nortaro.sds.platform.charting.amp.AbstractAmpPlotDataSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.DashboardPanel;
import com.nortaro.sds.platform.experimentworkflow.RDPlotPanel;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.nortaro.sds.platform.swing.treetable.AbstractPlateTableModel;
import com.nortaro.sds.platform.swing.util.FontUtil;
import com.jidesoft.swing.JideTabbedPane;

import java.awt.BorderLayout;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RNasePAnalysisWorkspacePanel extends GEXAnalysisWorkspacePanel{

	private static final long serialVersionUID = 268648713718520204L;

    /**
     * Filled once by getDisplayOptions from the base display options; null until that first call.
     */
    private Map mDisplayOptions;

    private JideTabbedPane leftPane;

    public RNasePAnalysisWorkspacePanel( IExperiment experiment )
    {
        super(experiment);
    }

    /**
     * Passes a null experiment to the base constructor.
     */
    public RNasePAnalysisWorkspacePanel(){this(null);}
	@Override
	protected void initExperimentComponents()
	{
		// The base components are initialized first; the well table tab and standard curve card
		// are then added to the right pane and card set.
		super.initExperimentComponents();
		getRightPane().add( VIEW_WELL_TABLE, getPlateTreePanel() );
		addCard( STANDARD_CURVE,
                 STANDARD_CURVE,
                 null,
                 STANDARD_CURVE_SELECTED,
                 STANDARD_CURVE_DESELECTED,
                 getStandardCurvePanel(true) );

	}

	@Override
    protected synchronized Map getDisplayOptions()
	{
		// The method is synchronized, so two threads making the first call at the same time cannot
		// each build and store their own map.
		if( mDisplayOptions == null )
		{
			mDisplayOptions = getBaseDisplayOptions();
		}
		return mDisplayOptions;
	}

	/**
	 * Builds the dashboard's six dials in a fixed order: Rn, delta Rn and Ct amplification plots,
	 * then the multicomponent, raw data and standard curve plots. Each amplification panel's data
	 * source is cast to AbstractAmpPlotDataSource and given a different plot type, so the cast
	 * requires getDataSource to return that type.
	 */
	protected DashboardPanel createDashboardPanel()
	{
		//1. Create amp plot components.
		IExperiment experiment = getExperiment();
		// The same grid selection model object is handed to all three amplification panels.
		GridSelectionModel model = getGridSelectionModel();
		AmplificationPlotPanel rnVsCycleAmpPlotPanel = new AmplificationPlotPanel( experiment, model, false );
		((AbstractAmpPlotDataSource)rnVsCycleAmpPlotPanel.getDataSource()).setPlotType( AbstractAmpPlotDataSource.Rn_PLOT );
		AmplificationPlotPanel deltaRnVsCycleAmpPlotPanel = new AmplificationPlotPanel( experiment, model, false );
		((AbstractAmpPlotDataSource)deltaRnVsCycleAmpPlotPanel.getDataSource()).setPlotType( AbstractAmpPlotDataSource.dRn_PLOT );
		AmplificationPlotPanel ctVsWellAmpPlotPanel = new AmplificationPlotPanel( experiment, model, false );
		((AbstractAmpPlotDataSource)ctVsWellAmpPlotPanel.getDataSource()).setPlotType( AbstractAmpPlotDataSource.CT_PLOT );

        // Multicomponent, raw data and standard curve plots for the dashboard, with user controls hidden
        JComponent multicomponentPlotPanel = createMultiComponent();
        RDPlotPanel rawDataPlotPanel = createRawDataCurveComponent();
        rawDataPlotPanel.setName( "RNasePDashboardPanel.rawDataPlotPanel" );
        // Dashboard copies of the raw data and standard curve plots hide their user controls;
        // createStandardCurvePanel(false) is used here, while the cards use
        // getStandardCurvePanel(true).
        rawDataPlotPanel.setUserControlsVisible(false);
        StdCurvePlotPanel standardCurvePanel = createStandardCurvePanel(false);
        standardCurvePanel.setUserControlsVisible(false);

        // This array order is the order in which the dials are passed to DashboardPanel.
        JComponent[] dials = new JComponent[]
		{
				rnVsCycleAmpPlotPanel,
				deltaRnVsCycleAmpPlotPanel,
				ctVsWellAmpPlotPanel,
                multicomponentPlotPanel,
                rawDataPlotPanel,
                standardCurvePanel
		};

		return new DashboardPanel( dials, getExperiment() );
	}

    protected AbstractPlateTableModel getPlateTableModel()
	{
		return new SCAnalysisPlateTableModel( getExperiment() );
	}

    /**
     * Created and configured only on the first call; later calls return the same pane with its
     * single change listener.
     */
    protected JComponent getLeftPane()
    {
        if( leftPane == null )
        {
            leftPane = new JideTabbedPane();

            // With setHideOneTab, JIDE hides the tab strip while the pane holds only one tab.
            leftPane.setHideOneTab( true );
            leftPane.setOpaque( false );
            leftPane.setShowIconsOnTab( true );
            leftPane.setShowCloseButton( false );
            leftPane.setBoldActiveTab( false );
            leftPane.setBorder( BorderFactory.createEmptyBorder() );
            leftPane.addChangeListener( new ChangeListener()
            {
                public void stateChanged( ChangeEvent e )
                {
                    // On every selection change, the selected tab's font is recomputed from that
                    // tab's display title and the pane's base font.
                    leftPane.setSelectedTabFont( FontUtil.getFont( leftPane.getDisplayTitleAt( leftPane
                            .getSelectedIndex() ), leftPane.getFont() ) );
                }
            } );

        }
        return leftPane;
    }


    /**
     * Replaces the base layout. The amplification card is added only when createAmpPlotPanel
     * returns a panel, and the standard curve card is always added. The splitter is placed in the
     * center, the plate grid goes in tab 0 and the results table in tab 1, and the grid tab is
     * selected.
     */
    @Override
    protected void initialize()
    {
        mAmpPlotPanel = createAmpPlotPanel();
        if( mAmpPlotPanel != null ){
            addCard( AMP_PLOT,
                     AMP_PLOT,
                     null,
                     AMP_PLOT_SELECTED,
                     AMP_PLOT_DESELECTED,
                     mAmpPlotPanel );
            }
        addCard( STANDARD_CURVE,
                 STANDARD_CURVE,
                 null,
                 STANDARD_CURVE_SELECTED,
                 STANDARD_CURVE_DESELECTED,
                 getStandardCurvePanel(true) );
        add( getSplitter(), BorderLayout.CENTER );

        getRightPane().insertTab( VIEW_PLATE, null, getPlateGridPanel(), null, 0);
        getRightPane().insertTab( RESULTS_TABLE, null, getPlateTreePanel(), null, 1 );
        getRightPane().setSelectedIndex( 0 );
        
        // The first well (row 0, column 0) is selected only when the plate grid has a selection
        // model; otherwise no well is preselected.
        if( getPlateGridPanel().getPlateGrid().getSelectionModel() != null )
        {
            getPlateGridPanel().getPlateGrid().selectWellAt( 0, 0, true );
        }
        getPopupMenu();
        setOpaque( false );
    }

    /**
     * The value 2 equals the number of tabs that initialize inserts at positions 0 and 1.
     */
    @Override
    protected int getContributedComponentInsertionIndex()
    {
        return 2;
    }
}
