package com.nortaro.sds.platform.charting.amp;

import com.nortaro.sds.platform.IColorable;
import com.nortaro.sds.platform.charting.common.ChartPlotProperties;
import com.nortaro.sds.platform.charting.common.IDataSourceEventListener;

import java.awt.Paint;
import java.awt.Stroke;
import java.util.Collection;

import org.jfree.data.general.Dataset;

/**
 * Contract read by ColoredXYChart. getDataset must return an XYSeriesCollection. getPlotProperties
 * must be non-null when the chart is built. Series indices follow the dataset's order.
 * removeChartMouseListener takes a data source listener, despite its name.
 */
public interface IXYChartDataSource
{
    /**
     * Get the underlying data for this chart.
     *
     * @return the underling chart data.
     */
    public Dataset getDataset();

    /**
     * Inquiry into the underlying series count.
     *
     * @return the number of series in this chart.
     */
    public int getSeriesCount();

    /**
     * Get the series key.
     */
    public Comparable getSeriesIdentifier(int seriesIndex);

    /**
     * Get the color of the specified series.
     *
     * @param seriesIndex - the series of interest.
     *
     * @return the color of the specified series.
     */
    public Paint getSeriesPaint(int seriesIndex);

    /**
     * Get some of the properties of the plot
     *
     * @return the properties of the plot
     */
    public ChartPlotProperties getPlotProperties();

    /**
     * Set the properties of the plot
     */
    public void setPlotProperties(ChartPlotProperties plotProperties);

    /**
     * Add an event listener for this data source.
     *
     * @param listener - new event consumer.
     */
    public void addDatasourceListener(IDataSourceEventListener listener);

    /**
     * Remove a specified listener from the data source.
     *
     * @param listener - specified data source listener.
     */
    public void removeChartMouseListener(IDataSourceEventListener listener);

    /**
     * Default whether lines are visible on this chart. To set this property,
     * add a method of type:
     *
     * public void setLinesVisible(boolean areLinesVisible) {...}
     *
     * which sets the property.
     *
     * @return if the lines should be visible in the plot
     */
    public boolean getLinesVisible();

    /**
     * Default whether shapes are visible on this chart. To set this property,
     * add a method of type:
     *
     * public void setShapesVisible(boolean arePointsVisible) {...}
     *
     * which sets the property.
     *
     * @return if the shapes should be visible in the plot
     */
    public boolean getShapesVisible();

    /**
     * Set the dynamic paint filter for this chart. To set this property,
     * add a method of type:
     *
     * public void setPaintFilter(Object dynamicFilter) {...}
     *
     * which sets the property. Typically, this is a method
     * on the chart itself, which will result in the DataSourceEvent.
     *
     * @param dynamicFilter - an object that will handle the filtering of the paint
     */
    public void setPaintFilter(Object dynamicFilter);

    /**
     * Set whether or not the chart is part of a log display.
     *
     * @param isLog - is this chart part of a log display?
     */
    public void setLog(boolean isLog);

    public Collection<IColorable> getLegendItems();
    /**
     * May return null. The chart then keeps the renderer's current stroke for that series.
     */
    public Stroke getSeriesStroke(int seriesIndex);
}
