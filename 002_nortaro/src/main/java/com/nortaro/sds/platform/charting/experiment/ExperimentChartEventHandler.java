/*
 * Keeps a chart's visible series in step with the plate-grid selection and refreshes the legend
 * when the data source is rebuilt. Selected grid coordinates are turned into plot identifiers
 * through PlotIdentifierUtil, and the resulting key set is handed to the ColoredXYChart. Both
 * grid-selection changes and dataset events go through the same private setSeriesVisibility. That
 * method always reads the current selection from the plot container rather than from the event.
 */
package com.nortaro.sds.platform.charting.experiment;

import com.nortaro.sds.platform.charting.amp.ColoredXYChart;
import com.nortaro.sds.platform.charting.common.ChartEvent;
import com.nortaro.sds.platform.charting.common.IChartEventListener;
import com.nortaro.sds.platform.charting.common.IDataSourceEventListener;
import com.nortaro.sds.platform.charting.common.IPlotContainer;
import com.nortaro.sds.platform.charting.common.LegendPanel;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.swing.GridSelectionEvent;
import com.nortaro.sds.platform.swing.GridSelectionListener;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.nortaro.sds.platform.swing.util.SwingUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * This class is to handle chart events, grid selection events and data source events
 */
public class ExperimentChartEventHandler implements IChartEventListener, GridSelectionListener, IDataSourceEventListener {
	//======================================================
	// instance variables
	//======================================================
	protected IPlotContainer mContainer;
	protected ColoredXYChart mXYChart;
	private IExperiment mExperiment;
	//======================================================
	// constructors
	//======================================================
	public ExperimentChartEventHandler(IPlotContainer container, IExperiment experiment, ColoredXYChart xychart) {
		this.mContainer = container;
		this.mExperiment = experiment;
		this.mXYChart = xychart;
	}

	//======================================================
	// instance methods
	//======================================================
	protected IExperiment getExperiment() {
		return mExperiment;
	}

	protected IPlotContainer getPlotContainer() {
		return mContainer;
	}

	@Override
	public void onEvent(ChartEvent ce) {
		//does nothing
	}

	public void setSeriesVisibility(GridCoordinate[] coordinates, ColoredXYChart xyChart) {
		// A null coordinate array is treated as no selection, so the chart receives an empty key
		// set.
		int numOfCoordinates = coordinates != null ? coordinates.length : 0;

		// A set is used, so coordinates that map to the same plot identifier yield one key.
		Set<Comparable> selectedKeys = new HashSet<Comparable>();
		for (int i = 0; i < numOfCoordinates; i++) {
			Comparable key = PlotIdentifierUtil.getPlotIdentifier(mExperiment, coordinates[i]);
			selectedKeys.add(key);
		}
		xyChart.setSeriesVisibility(selectedKeys);
	}

	@Override
	public void valueChanged(GridSelectionEvent gse) {
		// The event's contents are ignored, and the container's current selection is reread
		// instead.
		setSeriesVisibility();
	}

	private void setSeriesVisibility() {
		GridSelectionModel selModel = mContainer.getGridSelectionModel();
		GridCoordinate[] coords = selModel.getSelectedCoordinates();
		setSeriesVisibility(coords, mXYChart);
	}

	/**
	 * Only the dataset-created and dataset-changed events act here; any other type is ignored.
	 */
	public void DataSourceModified(int eventType) {
		if (eventType == IDataSourceEventListener.DATASET_CREATED_EVENT
				|| eventType == IDataSourceEventListener.DATASET_CHANGED_EVENT) {
			// The work is deferred through SwingUtil.invokeLater. Visibility is reapplied first,
			// and then the legend is refilled from the data source's legend items, which reflect
			// its rebuilt color collections.
			SwingUtil.invokeLater(new Runnable() {
				@Override
				public void run() {
					setSeriesVisibility();
					LegendPanel legend = mContainer.getLegend();
					legend.setColorables(mXYChart.getDataSource().getLegendItems());
				}
			});

		}
	}

}
