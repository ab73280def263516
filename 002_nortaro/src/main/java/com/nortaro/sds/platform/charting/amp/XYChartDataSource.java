package com.nortaro.sds.platform.charting.amp;

import com.nortaro.sds.platform.IColorable;
import com.nortaro.sds.platform.charting.common.ChartPlotProperties;
import com.nortaro.sds.platform.charting.common.IDataSourceEventListener;
import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.Paint;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jfree.chart.labels.XYToolTipGenerator;
import org.jfree.data.general.Dataset;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Contains the logic used to generate the series of data displayed on an
 * XY chart. It also serves as the tooltip generator for the chart.
 */
public abstract class XYChartDataSource implements IXYChartDataSource, XYToolTipGenerator {
	/**
	 * Paint filter set to null
	 */
	public static final int UNKNOWN_FILTER = -1;
	/**
	 * Paint filter set to <code>WELL</code>
	 * 
	 * @see #setPaintFilter
 	 * @see #getPaintFilter
	 */
	public static final int WELL_FILTER = 0;
	/**
	 * Paint filter set to <code>DETECTOR</code>
	 * 
	 * @see #setPaintFilter
	 * @see #getPaintFilter
	 */
	public static final int DETECTOR_FILTER = 1;
	/**
	 * Paint filter set to <code>SAMPLE</code>
	 * 
	 * @see #setPaintFilter
	 * @see #getPaintFilter
	 */
	public static final int SAMPLE_FILTER = 2;
	/**
	 * Paint filter set to <code>TASK</code>
	 * 
	 * @see #setPaintFilter
	 * @see #getPaintFilter
	 */
	public static final int TASK_FILTER = 3;
	/**
	 * Paint filter set to <code>FLAG_STATUS</code>
	 * 
	 * @see #setPaintFilter
	 * @see #getPaintFilter
	 */
	public static final int FLAG_STATUS_FILTER = 4;
	
	/**
	 * Starts empty. getDataset() treats a null or empty collection as a request to rebuild.
	 */
	protected XYSeriesCollection mDataset;
	/**
	 * Starts at WELL_FILTER even though paintFilter is null until setPaintFilter is called.
	 */
	protected int paintFilterIndex = WELL_FILTER;	
	protected Object paintFilter = null;
	protected java.util.List<IDataSourceEventListener> listeners = new ArrayList<IDataSourceEventListener>();
	private ChartPlotProperties mPlotProperties;
	protected I18nHelper i18nHelper = new I18nHelper(this.getClass());

	/**
	 * Retrieves the Paint object based on the current paint filter for 
	 * the given series.
	 * 
	 * @param series the index of the series whose Paint object is retrieved
	 * 
	 * @see #setPaintFilter(Object)
	 * @see #getPaintFilter()
	 * @see #WELL_FILTER
	 * @see #DETECTOR_FILTER
	 * @see #SAMPLE_FILTER
	 * @see #TASK_FILTER
	 * @see #FLAG_STATUS_FILTER
	 *  
	 */
	public abstract Paint getSeriesPaint(int series);

	/**
	 * Get the lines visible state.
	 *
	 */
	public abstract boolean getLinesVisible();
	/**
	 * Get the shapes visible state.
	 *
	 */
	public abstract boolean getShapesVisible();
	/**
	 * Get the legend items currently in the data source. This method only
	 * returns those legend items that should be visible in the chart legend.
	 * @return A collection used to generate legend items for a chart
	 */
	public abstract Collection<IColorable> getLegendItems(); 

	/**
	 * The dataset is not built here but on the first getDataset() call, so createDataset never
	 * runs before subclass fields are initialized.
	 */
	public XYChartDataSource() {
		mDataset = new XYSeriesCollection();
	}

	/**
	 * Generates the dataset to be plotted.
	 * 
	 * @return	The dataset that is passed to the chart.
	 */
	protected abstract XYSeriesCollection createDataset();	

	/**
	 * Retrieves the key of the given series as a string.
	 */
	 public String getSeriesIdentifier(int series) {
		XYSeries xyseries = (mDataset != null) ? mDataset.getSeries(series) : null;
		// Series keys must be Strings, or this cast throws ClassCastException.
		return (xyseries != null) ? (String) xyseries.getKey() : null;
	}

	/**
	 * Retrieves the plot properties for the chart.
	 * 
	 * @return the plot properties for the chart
	 */
	public ChartPlotProperties getPlotProperties() {
		return mPlotProperties;
	}

	/**
	 * Sets the plot properties for the chart.
	 *
	 * @param plotProperties the chart plot properties to be set
	 */
	public void setPlotProperties(ChartPlotProperties plotProperties) { 
		// Listeners get event 2 only for a non-null value. Clearing the properties notifies no
		// one.
		mPlotProperties = plotProperties;
		if (mPlotProperties != null) {
			fireModifiedEvent(IDataSourceEventListener.PLOT_PROPERTY_MODIFIED);
		}
	}
	
	/**
	 * Retrieves the plotted data to be used to paint the series.
	 * <p>
	 * If the dataset has no series, the dataset is recreated.
	 * 
	 * @see #createDataset()
	 * @return the dataset to be plotted.
	 */
	public Dataset getDataset() {
		// If createDataset returns an empty collection, every call rebuilds it and fires event 4
		// again.
		if (mDataset == null || mDataset.getSeriesCount() == 0) {
			mDataset =	createDataset();
			fireModifiedEvent(IDataSourceEventListener.DATASET_CREATED_EVENT);
		}
		 
		return mDataset;
	}
	
	/**
	 * Returns the number of series to be plotted. A series could be a 
	 * line and/or set of points. If the dataset has no series, 
	 * <code>createDataset()</code> is called.
	 * 
	 * @see #getDataset()
	 * @see #createDataset()
	 * @return the number of series to be plotted.
	 */
	public int getSeriesCount() {
		if (mDataset.getSeriesCount() == 0) {
			getDataset();
		}
		return mDataset.getSeriesCount();
	}

	/**
	 * Sets the value used to determine the series name and color. Because the
	 * value can represent different objects, it must be checked against the 
	 * various standard filters so that the filter index can be determined.
	 * 
	 * @see #WELL_FILTER
	 * @see #DETECTOR_FILTER
	 * @see #SAMPLE_FILTER
	 * @see #TASK_FILTER
	 * @see #FLAG_STATUS_FILTER
	 * 
	 * @param filter determines how the data is filtered.
	 * 			recognized values are the strings
	 * 				WELL, DETECTOR, MARKER, SAMPLE, TASK and FLAG_STATUS
	 */
	public void setPaintFilter(Object filter) {
		// The raw value is kept even when it is not recognized; the index then becomes
		// UNKNOWN_FILTER. Event 0 fires on every call, even for the same value.
		paintFilter = filter;
		paintFilterIndex = getStandardPaintFilterIndex(filter);
		fireModifiedEvent(IDataSourceEventListener.DATASET_CHANGED_EVENT);
	}
	
	/**
	 * Retrieves the value used to determine the series name and color.
	 * 
	 * @see #WELL_FILTER
	 * @see #DETECTOR_FILTER
	 * @see #SAMPLE_FILTER
	 * @see #TASK_FILTER
	 * @see #FLAG_STATUS_FILTER
	 * 
	 * @return filter the value to be used to determine the series name and color
	 */
	protected Object getPaintFilter() {
		return paintFilter;
	}
	
	/**
	 * Retrieves the standard filter index of the current paint filter.
	 * 
	 * @see #WELL_FILTER
	 * @see #DETECTOR_FILTER
	 * @see #SAMPLE_FILTER
	 * @see #TASK_FILTER
	 * @see #FLAG_STATUS_FILTER
	 * 
	 * @return the standard filter index of the current paint filter
	 */
	protected int getPaintFilterIndex() {
		return paintFilterIndex;
	}

	public void addDatasourceListener(IDataSourceEventListener listener) {
		// Unlike the chart panel, duplicates are not filtered, so a listener added twice is
		// notified twice.
		listeners.add(listener);
	}

	public void removeChartMouseListener(IDataSourceEventListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Event types in use: 0 for a paint filter change, 2 for new plot properties, 4 for a rebuilt
	 * dataset. Dispatch runs over a copy so listeners may unregister while being notified.
	 */
	protected void fireModifiedEvent(int eventType) {
		if (listeners.size() > 0) {
			ArrayList<IDataSourceEventListener> safeCopy = new ArrayList<IDataSourceEventListener>(listeners);
	        for (IDataSourceEventListener listener : safeCopy) {
	            listener.DataSourceModified(eventType);
	        }
		}
	}

	/**
	 * A simple routine to help ensure that zero values
	 * are not displayed as -0.0
	 * @param f the value to clean
	 */	
	protected static float getCleanFloatValue( float f ) {
	    // In Java, -0.0 == 0.0, so both zeros fail the test and come back as 0.0f. For example,
	    // -0.0f gives 0.0f and 1.5f gives 1.5f. NaN passes through unchanged.
	    return (f != -0.0 ? f : 0.0f);
	}

	/**
	 * Fires no event. The empty collection makes the next getDataset() call rebuild the data.
	 */
	protected void clearDataset() {
		if (mDataset != null) {
			mDataset =	new XYSeriesCollection();
		}
	}

	/**
	 * Retrieves a standard filter index that corresponds to the value 
	 * passed in.
	 * 
	 * @see #WELL_FILTER
	 * @see #DETECTOR_FILTER
	 * @see #SAMPLE_FILTER
	 * @see #TASK_FILTER
	 * @see #FLAG_STATUS_FILTER
	 * 
	 * @param pf filter value to check against the standard filters
	 * @return the standard filter index that corresponds to the passed in value
	 */
    public int getStandardPaintFilterIndex(Object pf) {
	    // Matching is exact and case-sensitive. "MARKER" shares DETECTOR_FILTER with "DETECTOR",
	    // and any non-String value gives UNKNOWN_FILTER.
	    if (pf == null) {
	    	return UNKNOWN_FILTER;
	    }
	    
	    if ("WELL".equals(pf)) {
	    	return WELL_FILTER;
	    }
	    
	    if ("DETECTOR".equals(pf)) {
	    	return DETECTOR_FILTER;
	    }
	    
	    if ("MARKER".equals(pf)) {
	    	return DETECTOR_FILTER;
	    }
	    
	    if ("SAMPLE".equals(pf)) {
	    	return SAMPLE_FILTER;
	    }
	    
	    if ("TASK".equals(pf)) {
	    	return TASK_FILTER;
	    }
	    
	    if ("FLAG_STATUS".equals(pf)) {
	    	return FLAG_STATUS_FILTER;
	    }
	    
	   return UNKNOWN_FILTER;
    }
    
	@Override
	public String generateToolTip(XYDataset dataset, int series, int item) {
		return "Temp label";
	}
}
