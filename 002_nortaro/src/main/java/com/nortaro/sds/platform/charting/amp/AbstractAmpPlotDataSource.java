package com.nortaro.sds.platform.charting.amp;

import com.nortaro.algorithms.sds.expression.model.IGexValue;
import com.nortaro.sds.platform.IColorable;
import com.nortaro.sds.platform.analysis.IFlagable;
import com.nortaro.sds.platform.charting.common.ChartPlotProperties;
import com.nortaro.sds.platform.charting.common.IColorManager;
import com.nortaro.sds.platform.charting.common.IDataSourceEventListener;
import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.Color;
import java.awt.Paint;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jfree.data.Range;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Construction takes the number of cycles and number of wells.  But dataset asks Files for its
 * data.  If the File is close, it should return an empty list.
 *
 */
public abstract class AbstractAmpPlotDataSource extends XYChartDataSource {

	
	// Plot types (would like to pull this constants to an enum)
	public static final int dRn_PLOT = 0;
	/**
	 * Plot types are 0 to 2 and key mPlotPropertiesMap. Any value other than CT_PLOT builds the
	 * Rn-style dataset.
	 */
	public static final int Rn_PLOT = 1;
	public static final int CT_PLOT = 2;

	
	protected int plotType = dRn_PLOT;
	protected boolean isLog = false;	// TODO: pull up into every plot type?

	// For now, pass the numbers of cycles and number of wells here?  Should we?  Don't know
	// this yet.  Should be able to get from FileStateManager -- but the Files might be closed...
	private int mWellCount;
	private int mCycleCount;
	
	protected int mPlateColumns = -1;
	
	protected static List<IColorable> sFlagColors = new ArrayList<IColorable>();
	
	static {
		// Order matters: getFlagColor reads these by index, with 0 for no flags, 1 for some flags
		// and 2 for omitted.
		sFlagColors.add(new IColorable.Default(Color.GREEN, 
				I18nHelper.getMessage(AbstractAmpPlotDataSource.class, "AbstractAmpPlotDataSource.NO_FLAGS")));
		
		
		sFlagColors.add(new IColorable.Default(Color.YELLOW, I18nHelper.getMessage(AbstractAmpPlotDataSource.class, "AbstractAmpPlotDataSource.SOME_FLAGS")));
		sFlagColors.add(new IColorable.Default(Color.RED, I18nHelper.getMessage(AbstractAmpPlotDataSource.class, "AbstractAmpPlotDataSource.OMITTED")));
	}
	
	/**
	 * Holds one copy of the properties per plot type, so editing one plot's properties never
	 * changes the shared static axis templates.
	 */
	Map<Integer, ChartPlotProperties> mPlotPropertiesMap;
	
	
	//
	// With Other Plotting Datasets, I'm not sure that Baselines are needed...
	//
	protected HashMap<Integer, BaselineInfo> baselineMap = new HashMap<Integer, BaselineInfo>();
	/**
	 * Replaced on each dataset build. getSeriesPaint and generateToolTip look wells up by series
	 * index, so the list order must match the order the series were added.
	 */
	protected List<IGexValue> mWellResultList;
	protected HashMap<Integer, String> mToolTipMap = new HashMap<Integer, String>();
	protected XYDataset mCachedDataset = null;
	
	
	// TODO: These should not be user visible...
	private static ChartPlotProperties AXES_CT = new ChartPlotProperties(I18nHelper.getMessage(AbstractAmpPlotDataSource.class, "AbstractAmpPlotDataSource.AMPLIFICATION"), I18nHelper.getMessage(AbstractAmpPlotDataSource.class, "AbstractAmpPlotDataSource.WELL_NUMBER"), I18nHelper.getMessage(AbstractAmpPlotDataSource.class, "AbstractAmpPlotDataSource.CT"));
	private static ChartPlotProperties AXES_RN = new ChartPlotProperties(I18nHelper.getMessage(AbstractAmpPlotDataSource.class, "AbstractAmpPlotDataSource.AMPLIFICATION"), I18nHelper.getMessage(AbstractAmpPlotDataSource.class, "AbstractAmpPlotDataSource.CYCLE"), I18nHelper.getMessage(AbstractAmpPlotDataSource.class, "AbstractAmpPlotDataSource.RN"));
	private static ChartPlotProperties AXES_DRN = new ChartPlotProperties(I18nHelper.getMessage(AbstractAmpPlotDataSource.class, "AbstractAmpPlotDataSource.AMPLIFICATION"), I18nHelper.getMessage(AbstractAmpPlotDataSource.class, "AbstractAmpPlotDataSource.CYCLE"), I18nHelper.getMessage(AbstractAmpPlotDataSource.class, "AbstractAmpPlotDataSource.DELTA_RN"));
	

	
	protected IColorManager wellColorManager;
	
	protected abstract List<IGexValue> getWellResultList();
	
	protected abstract String getWellTooltip(IGexValue well);
	protected abstract String getPlotIdentifier(IGexValue well);
	protected abstract Color getColor(String key);
	protected abstract Color getFlagColor(IGexValue well);	// TODO: move up this and dependent stuff to abstract superclass!!!
	
	
	protected abstract String getWellLabel(int wellNumber);
	
	public abstract double[] getThresholds();
	public abstract Color[] getThresholdColors();
	
	public abstract String[] getProbeNames();
	
	// Gets props for a particular well
	protected abstract int[] getProbeBaselineStartStop(int wellNumber, String probeName);
	
	// Gets generic props for the probe
	protected abstract int[] getProbeBaselineStartStop(String probeName);
	
	/**
	 * Tells whether the baseline is set to auto or not
	 * 
	 * @param probeName
	 * @return true if baseline is set to auto, false if its set to manual
	 */
	protected abstract boolean getIsProbeAutoBaseline(String probeName);
	
	protected abstract boolean canFindWellSettings(IGexValue well);
	public abstract boolean[] getIsAutoThresholds();
	
	
	/**
	 * These counts are starting values. createRnDataset may later raise the cycle count from the
	 * well data.
	 */
	public AbstractAmpPlotDataSource(int numberOfWells, int numberOfCycles) {
		super();
		mWellCount = numberOfWells;
		mCycleCount = numberOfCycles;
		mPlotPropertiesMap = buildInitialPropertiesMap();
	}
	
	public int getWellCount() {
		return mWellCount;
	}

	public int getCycleCount() {
		return mCycleCount;
	}


	
	/**
	 * X values are 1-based: they are either cycle index + 1 or the well number. Taking the max
	 * with 1 keeps the range non-empty when a count is 0; for example, 40 cycles gives 1..40.
	 */
	public Range getXRange(int plotType) {
		if (plotType == CT_PLOT) {
			// Hmmm... for Well Number it should be based on number of wells???
			return new Range(1, Math.max(1, mWellCount));
		} else {
			return new Range(1, Math.max(1, mCycleCount));
		}
	}

	
	public boolean getLinesVisible() {
		if (plotType == CT_PLOT) {
			return false;
		} else {
			return true;
		}
	}

	public boolean getShapesVisible() {
		if (plotType == CT_PLOT) {
			return true;	// Hmmm... maybe a bit more to allow for CT with large numbers...
		} else {
			return true;
		}
	}	
	
	
	
	@Override
	public synchronized XYSeriesCollection createDataset()
	{
		// We can only do this if we have all of the data!!!

		XYSeriesCollection result = null;
		    	
		// A fresh collection on every call, so series from an earlier plot type never mix in. The
		// create methods fill and return this field.
		mDataset = new XYSeriesCollection();
    	
		switch(plotType) {
		case CT_PLOT:
			result = createCTDataset();
			break;
		default:
			result = createRnDataset();
			break;
		}
		return result;
	}

	public void setLog(boolean isLog)
	{
		this.isLog = isLog;
		// Rebuilds at once. No modified event is fired here.
		createDataset();
	}
	
	public ChartPlotProperties getPlotProperties() {
		return mPlotPropertiesMap.get(plotType);
	}

	// Hmmm... baselines only make sense for Rn or dRn plots...
	// This is only used by the delta Rn plot and Rn plot
	public HashMap<Integer, BaselineInfo> getBaselineInfo() {
		return baselineMap;
	}
	
	
	public XYSeriesCollection createCTDataset()
	{
		baselineMap.clear();	// May need to make seperate baselineMap for Rn, CT?
		mWellResultList = getWellResultList();
		// A null list is treated as empty.
		final int numOfWells = mWellResultList !=null?mWellResultList.size():0;
		for (int i=0; i<numOfWells; i++) {
			IGexValue well = mWellResultList.get(i);
			String key = getPlotIdentifier(well);
			XYSeries series = new XYSeries(key);	
			// Omitted wells still get an empty series, so series index keeps matching list index
			// for colours, tooltips and baselines.
			if (!well.isOmitted()) {
				// One point per well: x is the well number and y is the well's value.
				series.add(well.getWellNumber(), well.getValue());
			}
			mDataset.addSeries(series);
		}
		
		return mDataset;
	}

	public void unInitialize() {
		baselineMap.clear();
		mWellResultList.clear();
		mDataset.removeAllSeries();		
		
		listeners.clear();
	}	
	
	public XYSeriesCollection createRnDataset()
	{
		baselineMap.clear();
		mWellResultList = getWellResultList();
		if (mWellResultList.size() == 0) {
		    return mDataset;
		}
		IGexValue wellResult = mWellResultList.get(0);	// Assume that all the wells have same cycle count
		// The cycle count only grows. For example, built with 40 and the first well reports 45, it
		// becomes 45; it never drops below the constructor value.
		mCycleCount = Math.max(mCycleCount, wellResult.getWellData().getCycleCount());	// Trust it...
		for (int i=0; i<mWellResultList.size(); i++) {
			wellResult = mWellResultList.get(i);
			int wellNum = wellResult.getWellNumber();
			String key = getPlotIdentifier(wellResult);
			XYSeries series = new XYSeries(key);
			// dRn_PLOT selects delta Rn; any other type selects raw Rn.
			float[] wellData = null;
			// Assumes that these arrays start at cycle index 0, and go to mCycleCount - 1, 
			// and that all wells have same cycle count
			if (plotType == dRn_PLOT) {
				wellData = wellResult.getWellData().getDeltaRn();
			} else {
				wellData = wellResult.getWellData().getRn();
			}
			if (!wellResult.isOmitted()) {
				for (int cycleIdx = 0; cycleIdx < wellData.length; cycleIdx++) {
					// The chart is 1-based, so cycle index 0 is plotted at x = 1.
					series.add(cycleIdx + 1, wellData[cycleIdx]);
				}
			}
			mDataset.addSeries(series);
			
			// baseline index is zero based, chart is 1 based in x-axis...
			int start = wellResult.getWellData().getTimeSeriesMetrics().getBaselineStart();
			int stop = wellResult.getWellData().getTimeSeriesMetrics().getBaselineStop();
			boolean startDirty = wellResult.getWellData().getTimeSeriesMetrics().getIsBaselineStartDirty();
			boolean stopDirty = wellResult.getWellData().getTimeSeriesMetrics().getIsBaselineStopDirty();

			boolean isAuto = getIsProbeAutoBaseline(wellResult.getProbeName());						
			// The result must hold at least two entries: start at index 0 and stop at index 1.
			int[] baselines = getProbeBaselineStartStop(wellResult.getWellNumber(), wellResult.getProbeName());
			
			// Falls back to the detector settings when no well settings exist
			boolean isSetToDetectorSettings = !canFindWellSettings(wellResult);
			
			BaselineInfo binfo = new BaselineInfo(key, i, start, stop, isAuto, startDirty, stopDirty, 
					baselines[0], baselines[1], isSetToDetectorSettings);
			// Keyed by list position, not well number, so it lines up with the series index.
			baselineMap.put(i, binfo);
		}
	    
		return mDataset;
	}
	
    /**
     * Rebuilds the same baseline info as createRnDataset without touching the series. It fetches
     * the well list again, so its keys match the dataset only while the list order is unchanged.
     */
    protected void createBaselineMap() {
        baselineMap.clear();
        final List<IGexValue> wellList = getWellResultList();
        for (int i = 0; i < wellList.size(); ++i )
        {
            IGexValue well = wellList.get(i);
            String key = getPlotIdentifier(well);
            int start = well.getWellData().getTimeSeriesMetrics().getBaselineStart();
            int stop = well.getWellData().getTimeSeriesMetrics().getBaselineStop();
            boolean startDirty = well.getWellData().getTimeSeriesMetrics().getIsBaselineStartDirty();
            boolean stopDirty = well.getWellData().getTimeSeriesMetrics().getIsBaselineStopDirty();
            int[] baselines = getProbeBaselineStartStop(well.getWellNumber(),well.getProbeName());
            boolean isAuto = getIsProbeAutoBaseline(well.getProbeName());
            boolean isSetToDetectorSettings = !canFindWellSettings(well);
            BaselineInfo binfo = new BaselineInfo(key, i, start, stop, isAuto, startDirty, stopDirty, baselines[0], baselines[1],
            		isSetToDetectorSettings);
            baselineMap.put(new Integer(i), binfo);
        }
    }
    
	
	protected String makeWellToolTip(IGexValue well) {	// TODO: My Gosh this is ugly...
		return getWellTooltip(well);
	}
	
	/*
	 * Would it be better if to pass in XYSeries instead of seriesIndex???
	 */
	@Override
	public Paint getSeriesPaint(int seriesIndex) {
		// A series index past the end of the well list gives null.
		if (seriesIndex >= mWellResultList.size()) return null;

		IGexValue well = mWellResultList.get(seriesIndex);
		String key;
		switch (getPaintFilterIndex()) {
		case DETECTOR_FILTER:
			key = well.getProbeName();
			return getColor(key);			
		case SAMPLE_FILTER:
			key = well.getSampleName();
			return getColor(key);
		case FLAG_STATUS_FILTER:
			return getFlagColor(well);
		default:
			return wellColorManager.getColor(well.getWellNumber());
		}
	}

	
	

	public void setPlotType(int plotType) {
		this.plotType = plotType;
		clearDataset();
		fireModifiedEvent(IDataSourceEventListener.DATASET_CHANGED_EVENT);
	}
	
	public int getPlotType()
	{
		return plotType;
	}
	
	public boolean allManualBaselined() {
		final List<IGexValue> wellList = getWellResultList();
		// True only when the list is non-empty and no well is auto-baselined. The loop stops at
		// the first auto-baselined well.
		if (wellList.size() == 0) return false;
		
	    Iterator<IGexValue> it = wellList.iterator();
	    boolean auto =true;
	    while (it.hasNext()) {
	        IGexValue wellRst = it.next();
	        auto = wellRst.getWellData().getTimeSeriesMetrics().getIsAutoBaselined();
	        if (auto) break;
	    }
		return (!auto);
	}

	// TODO: make this better...
	protected Map<Integer, ChartPlotProperties> buildInitialPropertiesMap() {
		final Map<Integer, ChartPlotProperties> map = new HashMap<Integer, ChartPlotProperties>(3);
		// Each entry is a copy of the static template.
		map.put(new Integer(dRn_PLOT), new ChartPlotProperties(AXES_DRN));
		map.put(new Integer(Rn_PLOT), new ChartPlotProperties(AXES_RN));
		map.put(new Integer(CT_PLOT), new ChartPlotProperties(AXES_CT));
		return map;
	}
	
	@Override
	public Collection<IColorable> getLegendItems(){	
		// Uses the same filter indices as getSeriesPaint, so legend colours match series colours.
		switch (paintFilterIndex) {
		case WELL_FILTER:
			return wellColorManager.getLegendColorables();
		case DETECTOR_FILTER:
			return getDetectorLegendItems();
		case SAMPLE_FILTER:
			return getSampleLegendItems();
		case FLAG_STATUS_FILTER:
			return sFlagColors;
		default:
			return wellColorManager.getLegendColorables();
		}
	}

	/**
	 * @return a collection of some kind of colorables
	 */
	protected abstract Collection<IColorable> getDetectorLegendItems();
	/**
	 * @return a collection of some kind of colorables
	 */
	protected abstract Collection<IColorable> getSampleLegendItems();
	
	
	protected Color getFlagColor(IFlagable well) {
		// Omission by filtering outranks flags, so an omitted well that also has flags is shown
		// red.
		if (well.isOmittedByFiltering()) {
			return sFlagColors.get(2).getColor();
		} else if (well.getFlags().size() > 0) {
			return sFlagColors.get(1).getColor();
		} else {
			return sFlagColors.get(0).getColor();
		}
	}

	@Override
	public String generateToolTip(XYDataset dataset, int series, int item) {
		// TODO: Figure out a better way to determine when the data has changed!!!
		if (dataset != mCachedDataset) {
			mToolTipMap.clear();
			mCachedDataset = dataset;
		}
		
		// See if we already have the tooltip...
		final int hashCode = getHashCode(dataset, series, item);
		String toolTip = mToolTipMap.get(hashCode);
		if (toolTip != null) return toolTip;
		
		// The tooltip depends only on the series; item matters only for the cache key.
		int wellIndex = series;	// The dataset is organized by wells...
		if (wellIndex < mWellResultList.size()) {
			IGexValue well = mWellResultList.get(wellIndex);
			toolTip = getWellTooltip(well);
			
		} else {
			// Series past the end of the well list cache an empty tooltip.
			toolTip = "";
		}
		
		mToolTipMap.put(hashCode, toolTip);
		
		return toolTip;
	}

	private  int getHashCode(XYDataset dataset, int series, int item) {
		// Item goes in the high bits and series in the low 16. For example, item 3 with series 5
		// gives 196613.
		return (item << 16)  + series;
	}

}
