package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.swing.GridSelectionEvent;
import com.nortaro.sds.platform.swing.GridSelectionListener;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.nortaro.sds.platform.swing.plot.BGrapher;
import com.nortaro.sds.platform.swing.plot.IPlotData;
import com.nortaro.sds.platform.swing.plot.LinePlotDataRenderer;
import com.nortaro.sds.platform.swing.plot.SimpleCurveDataModel;
import com.nortaro.sds.platform.swing.util.FontUtil;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JPanel;

/**
 * Plots the curves that the data source returns for the grid cells currently selected.
 */
public class PlotPanel extends JPanel implements GridSelectionListener 
{

	protected GridDataSource	source;
	protected GridSelectionModel sourceModel;
	private BGrapher			graph;
	private SimpleCurveDataModel graphModel;
	
	private String RAW_DATA_PLOT = "PlotPanel.Raw_Data_Plot";
	private String FILTER = "PlotPanel.Filter";
	private String AMPLITUDE = "PlotPanel.Amplitude";
	
	private I18nHelper i18nHelper;
	
	/**
	 * Constructs a PlotPanel with the specified grid data source and
	 * model.  The {@code dataSource} cannot be {@code null}.  The 
	 * {@code selectionModel} can, but then the plot will never be 
	 * updated to reflect changes in selection. 
	 * <p>
	 * The returned plot panel will be initialized with default values, 
	 * which can be changed with the setter methods of this panel.
	 * The default axis labels and title are internationalized.
	 * 
	 * @param selectionModel a grid selection model, or {@code null}
	 * @param dataSource the grid data source
	 * @throws NullPointerException if the data source is null
	 */
	public PlotPanel( GridSelectionModel selectionModel, GridDataSource dataSource ) 
	{
		this( selectionModel, dataSource, new SimpleCurveDataModel() );
	}
	
	/**
	 * This constructor allows callers to specify the graph model while 
	 * also providing a data source and selection model.
	 * 
	 * @see #PlotPanel(GridSelectionModel, GridDataSource)
	 * 
	 * @param selectionModel a grid selection model, or {@code null}
	 * @param dataSource the grid data source
	 * @param curveDataModel the model holding the plotted curves
	 * @throws NullPointerException if the data source is null
	 */
	public PlotPanel( GridSelectionModel selectionModel, GridDataSource dataSource, SimpleCurveDataModel curveDataModel ) 
	{
		// The check comes before listener registration, so a failed construction leaves no
		// listener attached to the selection model.
		if ( dataSource == null )
		{
			throw new NullPointerException( "GridDataSource cannot be 'null'." );
		}
		
		source = dataSource;
		sourceModel = selectionModel;
		
		if ( sourceModel != null )
		{
			sourceModel.addGridSelectionListener( this );
		}
		
		graphModel  = curveDataModel;
		
		init();
	}
	
	/**
	 * This runs from the constructor, so an override executes before the subclass's own field
	 * initializers.
	 */
	protected void init()
	{
		i18nHelper = new I18nHelper( PlotPanel.class );
		
		graph = new BGrapher();
		graph.setPlotDataRenderer( new LinePlotDataRenderer( graphModel ) );
		graph.setCurveFamilyDataModel( graphModel );
		graph.setToolTipsEnabled( true );
		graph.setTitle( i18nHelper.getMessage( RAW_DATA_PLOT ) );
		graph.setXAxisLegend(  i18nHelper.getMessage( FILTER ) );
		graph.setYAxisLegend( i18nHelper.getMessage( AMPLITUDE ) );
		// Fonts are chosen from the label text set just above. setTitle, setXAxisLabel and
		// setYAxisLabel change the text but keep these fonts.
		graph.setTitleLegendFont( FontUtil.getFont( graph.getTitle(), graph.getFont() ) );
		graph.setXLegendFont( FontUtil.getFont( graph.getXAxisLegend(), graph.getXLegendFont() ) );
		graph.setLegendFont( FontUtil.getFont( graph.getYAxisLegend(), graph.getLegendFont() ) );
		graph.setAutoScaleX( true );
		graph.setAutoScaleY( true );
		graph.setXGridDeltaRounding( false );
		graph.setMarkerSize( 10 );
		graph.setGridDeltaX( 1.0f );
		
		setLayout( new BorderLayout() );
		add( graph, BorderLayout.CENTER );
	}
	
	protected void updateGraph( GridCoordinate[] coordinates )
	{
		List<IPlotData[]> curves = source.getData( coordinates );

		// With no curves the previous edges stay. Otherwise the right edge is one past the point
		// count of the first curve (10 points gives 11), and the top edge comes from the source's
		// y-axis scale.
		if( curves.size() != 0 )
		{
			graphModel.setCurveFamilyEdgeRight( curves.get( 0 ).length + 1 );
			graphModel.setCurveFamilyEdgeTop( source.getYAxisScale() );
		}
		
		// An empty list is still passed on, which clears the plotted curves.
		graphModel.setCurves( curves );
		graph.reset();
		graph.repaint();
	}
	
	/**
	 * Sets the x-axis label.
	 * 
	 * @param label
	 */
	public void setXAxisLabel( String label )
	{
		graph.setXAxisLegend( label );
	}
	
	/**
	 * Sets the y-axis label.
	 * 
	 * @param label
	 */
	public void setYAxisLabel( String label )
	{
		graph.setYAxisLegend( label );
	}
	
	/**
	 * Sets the title.
	 * 
	 * @param title
	 */
	public void setTitle( String title )
	{
		graph.setTitle( title );
	}

	@Override
	public void valueChanged( GridSelectionEvent gse ) 
	{
		// Each selection change redraws the plot from the source using the newly selected
		// coordinates.
		updateGraph( gse.getCoordinates() );
	}
}
