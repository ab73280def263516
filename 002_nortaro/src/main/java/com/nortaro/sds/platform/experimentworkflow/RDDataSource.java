/*
 * Supplies the raw-data chart with one XY series per well for a single selected cycle. The series
 * come from the experiment's multicomponent data, using background-subtracted data when present
 * and plain raw data otherwise. The data is indexed by well, then cycle, then bin, and
 * createDataset turns the bins of the chosen cycle into points whose x value is the bin number
 * starting at 1. The selected cycle index and a cached amplitude range over all cycles are shared
 * state. Both are set at construction and reset when the experiment reports new multicomponent
 * data, while setCycleIndex changes only the index and tells listeners to redraw.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.charting.common.IDataSourceEventListener;
import com.nortaro.sds.platform.charting.experiment.AnalysisDataSource;
import com.nortaro.sds.platform.charting.experiment.PlotIdentifierUtil;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.instrument2.InstrumentHelper;

import java.awt.Stroke;
import java.beans.PropertyChangeEvent;

import org.jfree.data.Range;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * @see ExperimentDataSource
 */
public class RDDataSource extends AnalysisDataSource
	{
	private static final String PLOT_PROPERTIES_KEY = "RawDataPlot";
	private static final String TITLE = "RawDataPlotPanel.TITLE";
	private static final String X_AXIS_KEY = "RawDataPlotPanel.X_AXIS_LEGEND";
	private static final String Y_AXIS_KEY = "RawDataPlotPanel.Y_AXIS_LEGEND";
	/**
	 * Cycle whose bins are plotted. It is 0 until set, and a negative value makes createDataset
	 * return an empty collection.
	 */
	private int dataForCycleIndex;
	/**
	 * Bounds over every cycle and well, read by the chart for its automatic y range. Both stay 0
	 * when there is no experiment or no data.
	 */
	private double maxAmplitude = 0;
	private double minAmplitude = 0;

	public RDDataSource(final IExperiment experiment)
		{
		super (experiment);
		initComponents();
		// Listens only for multicomponent-data changes on the experiment, using the listener
		// supplied by the superclass.
		if (experiment != null)
			{
			((IEventSource)experiment).addPropertyChangeListener(IExperiment.MULTICOMPONENT_DATA, getPropertyChangeListener());
			}
		}

	private void initComponents()
		{
		if (getExperiment() != null)
			{
			final Range r = getAmplitudeRangeForAllCycles();
			this.minAmplitude = r.getLowerBound();
			this.maxAmplitude = r.getUpperBound();
			}
		}

	@Override
	protected XYSeriesCollection createDataset()
		{
		return createDataset(this.dataForCycleIndex);
		}

	/**
	 * Counts the filter names saved in system preferences for the experiment's instrument type. If
	 * none are saved, it falls back to the bin count of the first well's first cycle, and it
	 * returns 0 when there is no experiment or no data.
	 */
	public int getNumberOfFilters()
		{
		final IExperiment exp = getExperiment();
		final String[] filterNames = (exp != null) ? InstrumentHelper.loadFilterNamesFromSystemPreference(exp.getInstrumentTypeId()) : null;

		if (filterNames != null)
			{
			return filterNames.length;
			}
		final MulticomponentData mcd = (exp != null) ? exp.getMulticomponentData() : null;
		final float[][][] plates = (mcd != null) ? mcd.getRawData() : null;
		final float[] data = ((plates == null) || (plates.length == 0) || (plates[0] == null) || (plates[0].length == 0)) ? null : plates[0][0];
		return (data != null) ? data.length : 0;
		}

	/**
	 * Uses unsubtracted raw data only when the subtracted array is null. The result is null when
	 * there is no experiment or no multicomponent data.
	 */
	private float[][][] getRawData()
		{
		final IExperiment exp = getExperiment();
		final MulticomponentData mcd = (exp != null) ? exp.getMulticomponentData() : null;
		float[][][] plates = (float[][][])null;
		if (mcd != null)
			{
			plates = mcd.getSubtractedRawData();
			if (plates == null)
				{
				plates = mcd.getRawData();
				}
			}
		return plates;
		}

	/**
	 * Builds one series per well, keyed by its plot identifier. Wells with no array, too few
	 * cycles or no bins are skipped rather than added empty. For example, bins {120.0, 340.5,
	 * 98.2} give the points (1,120.0), (2,340.5) and (3,98.2), matching the 1-based x axis in
	 * RDXYChart.
	 */
	private XYSeriesCollection createDataset(final int cycleIndex)
		{
		final IExperiment exp = getExperiment();
		final XYSeriesCollection data = new XYSeriesCollection();
		final float[][][] plates = getRawData();
		final int numOfWells = (plates != null) ? plates.length : 0;

		// The loop stops at once when the stored index is negative, so no series are built.
		for (int posIndex = 0; ((posIndex < numOfWells) && (this.dataForCycleIndex >= 0)); posIndex++)
			{
			final float[] cycleData = (((cycleIndex == -1) || (plates[posIndex] == null) || (cycleIndex >= plates[posIndex].length)) ? null : (plates[posIndex][cycleIndex]));
			final int numOfBins = ((cycleData != null) ? cycleData.length : 0);

			if (numOfBins > 0)
				{
				final XYSeries series = new XYSeries(PlotIdentifierUtil.getPlotIdentifier(exp, posIndex));
				for (int binNum = 0; binNum < numOfBins; binNum++)
					{
					series.add(binNum + 1, cycleData[binNum]);
					}
				data.addSeries(series);
				}
			}
		return data;
		}

	@Override
	protected String getToolTipPrintfString()
		{
		// Builds the format once and caches it in tooltipPrintf: a well label, then the x value as
		// an integer and the y value as a float.
		if (this.tooltipPrintf == null)
			{
			final StringBuffer sb = new StringBuffer();
			sb.append(stringTooltipFormat("WELL"));
			sb.append(intTooltipFormat(getXLabelKey()));
			sb.append(floatTooltipFormat(getYLabelKey()));
			this.tooltipPrintf = sb.toString();
			}
		return this.tooltipPrintf;
		}

	public double getMaxAmplitude()
		{
		return this.maxAmplitude;
		}

	public double getMinAmplitude()
		{
		return this.minAmplitude;
		}

	/**
	 * Takes the count from the first well that has a non-empty cycle array. Only when no well has
	 * cycles does it ask the multicomponent data for its maximum cycle count.
	 */
	public int getCycleCount()
		{
		final float[][][] plates = getRawData();
		if (plates == null)
			{
			return 0;
			}
		for (int k = 0; k < plates.length; k++)
			{
			final float[][] waves = plates[k];
			if ((waves != null) && (waves.length > 0))
				{
				return waves.length;
				}
			}
		final IExperiment exp = getExperiment();
		final MulticomponentData mcd = (exp != null) ? exp.getMulticomponentData() : null;
		return (mcd == null) ? 0 : mcd.getMaxCycleCount();
		}

	public void setCycleIndex(final int index)
		{
		this.dataForCycleIndex = index;
		// The dataset is cleared before the event fires, so a rebuild that the event triggers goes
		// through createDataset() with the new index.
		clearDataset();
		fireModifiedEvent(IDataSourceEventListener.DATA_PROPERTY_MODIFIED);
		}

	/**
	 * On new data the view moves to the last cycle, and the amplitude range is recomputed before
	 * the superclass handles the event. When there are no cycles, nothing changes and the
	 * superclass is not called.
	 */
	@Override
	protected void experimentPropertyChanged(final PropertyChangeEvent pce)
		{
		final int numCycles = getCycleCount();
		if (numCycles > 0)
			{
			this.dataForCycleIndex = getCycleCount() - 1;

			final Range r = getAmplitudeRangeForAllCycles();
			this.minAmplitude = r.getLowerBound();
			this.maxAmplitude = r.getUpperBound();

			super.experimentPropertyChanged(pce);
			}
		}

	/**
	 * Merges the per-cycle ranges. The lower bound is taken from the first cycle and lowered by
	 * later ones, while the upper bound starts at 0 and is raised. With no cycles the range is 0
	 * to 0.
	 */
	private Range getAmplitudeRangeForAllCycles()
		{
		double min = 0;
		double max = 0;

		for (int c = 0; c < getCycleCount(); c++)
			{
			final Range r = getAmplitudeRangeForCycle(c);
			if (c == 0)
				{
				min = r.getLowerBound();
				}
			else
				{
				min = Math.min(min, r.getLowerBound());
				}
			max = Math.max(max, r.getUpperBound());
			}

		Range range = new Range(min, max);
		return range;
		}

	/**
	 * Scans every well for one cycle. The upper bound starts at 0, so it is never negative, and
	 * the lower bound ignores values at or below zero. Bins {-2, 0, 5, 3} give 3 to 5; if there is
	 * no positive value, the lower bound becomes 0.
	 */
	private Range getAmplitudeRangeForCycle(final int cycleIndex)
		{
		double max = 0;
		double min = Double.MAX_VALUE;
		final float[][][] plates = getRawData();
		final int numOfWells = (plates != null) ? plates.length : 0;

		for (int wellIndex = 0; ((wellIndex < numOfWells) && (cycleIndex != -1)); wellIndex++)
			{
			final float[] cycleData = (((cycleIndex == -1) || (plates[wellIndex] == null) || (cycleIndex >= plates[wellIndex].length)) ? null : plates[wellIndex][cycleIndex]);
			final int numOfBins = (cycleData != null) ? cycleData.length : 0;
			if (numOfBins > 0)
				{
				for (int binNum = 0; binNum < numOfBins; binNum++)
					{
					max = Math.max(max, cycleData[binNum]);
					min = (cycleData[binNum] <= 0.0) ? min : Math.min(min, cycleData[binNum]);
					}
				}
			}
		min = (min == Double.MAX_VALUE) ? 0 : min;
		return new Range(min, max);
		}

	/**
	 * Produces "<series key> : <x>,<y>". For series key K, x 3.0 and y 1250.0 give "K :
	 * 3.0,1250.0".
	 */
	@Override
	public String generateToolTip(XYDataset dataset, int series, int item)
		{
		String desc = dataset.getSeriesKey(series).toString();
		return desc + " : " +
			dataset.getXValue(series, item) + "," + dataset.getYValue(series, item);
		}

	@Override
	protected String getPlotPropertiesKey()
		{
		return PLOT_PROPERTIES_KEY;
		}

	@Override
	protected String getTitleKey()
		{
		return TITLE;
		}

	@Override
	protected String getXLabelKey()
		{
		return X_AXIS_KEY;
		}

	@Override
	protected String getYLabelKey()
		{
		return Y_AXIS_KEY;
		}

	public Stroke getSeriesStroke(int i)
		{
		return null;
		}

	public int getCycleIndex()
		{
		return this.dataForCycleIndex;
		}

	}
