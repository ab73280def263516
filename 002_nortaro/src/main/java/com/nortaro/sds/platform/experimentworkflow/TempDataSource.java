/*
 * Builds and keeps up to date the temperature chart data for an experiment run, as one JFreeChart
 * XYSeries per zone for sample, cover and block readings. The constructor registers a use-case
 * listener. Instrument status events make updateDataset read only the tuples added since the
 * stored read positions, and a run-start event clears every series and all per-series state. Each
 * reading goes through a filter that drops a temperature repeating the last added one. The last
 * dropped point is put back when the value changes, so a flat stretch is drawn with only its end
 * points. Axis ranges widen as points are added, and the latest reading of each kind is kept for
 * the getters.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.charting.common.ChartPlotProperties;
import com.nortaro.sds.platform.charting.common.IDataSourceEventListener;
import com.nortaro.sds.platform.charting.experiment.ExperimentDataSource;
import com.nortaro.sds.platform.experiment.ExperimentRun;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.experiment.TimeTemperatureSeries;
import com.nortaro.sds.platform.experiment.TimeTemperatureTuple;
import com.nortaro.sds.platform.experiment.service.ExperimentUsecaseController;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.experiment.service.IExperimentTypeManager;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.InstrumentEvent;
import com.nortaro.sds.platform.instrument2.InstrumentRunStartEvent;
import com.nortaro.sds.platform.instrument2.InstrumentStatusEvent;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Stroke;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jfree.data.Range;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class TempDataSource extends ExperimentDataSource {

	protected static final Logger LOGGER = Logger.getLogger(TempDataSource.class.getName());

	public static final String LBL_FLUID_NO_ZONES           = I18nHelper.getMessage(TempDataSource.class, "TemperaturePlotPanel.Fluid");
	public static final String LBL_FLUID_IN_ZONE     = I18nHelper.getMessage(TempDataSource.class, "TemperaturePlotPanel.FluidZone");
	/**
	 * Unlike the two labels above, these two hold message keys, not resolved text.
	 */
	public static final String LBL_COVER        = "TemperaturePlotPanel.Cover";
	public static final String LBL_BLOCK        = "TemperaturePlotPanel.Block";


	private static final String PLOT_PROPERTIES_KEY = "TemperaturePlot";
	private static final String TITLE = "TemperaturePlotPanel.Temperature_Plot";
	private static final String TIME_AXIS_KEY = "TemperaturePlotPanel.Time";
	private static final String TEMPERATURE_AXIS_KEY = "TemperaturePlotPanel.Temperature";
	/**
	 * Both ranges start at 0..110 and only widen in realAddPointToSeries; resetDataset does not
	 * shrink them.
	 */
	private Range yAxisRange=new Range(0.0,110.0);
	private Range xAxisRange=new Range(0.0,110.0);

	/**
	 * Read positions passed to extract as its start index. Because extract returns size-1, the
	 * next update starts again at the last tuple already read, so that tuple is processed twice,
	 * once as the series' last item and once after it.
	 */
	private int mLastSampleTimeTempSeriesIndex;
	private int mLastCoverTimeTempSeriesIndex;
	private int mLastBlockTimeTempSeriesIndex;

	/**
	 * Sentinel for "nothing stored yet". Readings below 0 are rejected before they are stored, so
	 * no stored temperature equals it. It is also the default returned for a missing dropped time.
	 */
	private static final double NON_EXISTENT_TEMPERATURE = -1;
	/**
	 * Sample series count as repeating within 0.001; every other series (cover, block) within 0.2.
	 */
	private static final double EQUAL_TEMPERATEURE_DELTA = 0.001;
	private static final double VARIANCE_ALLOWED_FOR_BLOCK = 0.2;

	/**
	 * Per-series filter state, keyed by series key such as "Block Temperatures1".
	 * mAddedSameTemperatureStatus marks a last point that was added as a running-mode repeat and
	 * may be replaced.
	 */
	private Map<String, Boolean> mAddedSameTemperatureStatus;
	private Map<String, Double> mLastAddedTemperatures;
	private Map<String, Double> mLastDroppedTemperatures;
	private Map<String, Double> mLastDroppedTimes;
	private Map<String, Boolean> mLastDroppedStatus;

	/**
	 * Latest reading of each kind, set by updateDataset; cover keeps only zone 0.
	 */
	private double mCoverTemperature;
	private double[] mSampleTemperatures;
	private double[] mBlockTemperatures;

	/**
	 * Key-to-series index, built lazily by getHashIndex.
	 */
	private HashMap<Comparable,XYSeries> byName;
	private AbstractUsecaseController.UsecaseListener mUsecaseListener;

	public TempDataSource(IExperiment experiment) {
		super(experiment);

		// The use-case controller is looked up through the Spring bean "experimentTypeManager" and
		// this experiment's type ID.
		IExperimentTypeManager   mgr = (IExperimentTypeManager) SDSApplicationContextFactory.buildContext().getBean("experimentTypeManager");
		IExperimentBuilder builder = mgr.getExperimentBuilder(experiment.getExperimentType().getID());
		AbstractUsecaseController controller = builder.getUsecaseController(experiment);

		controller.addUsecaseListener(getUsecaseListener());

		mAddedSameTemperatureStatus=new HashMap<>();
		mLastAddedTemperatures=new HashMap<>();
		mLastDroppedTemperatures=new HashMap<>();
		mLastDroppedTimes=new HashMap<>();
		mLastDroppedStatus=new HashMap<>();

		ExperimentRun run = (experiment != null) ? experiment.getExperimentRun() : null;
		if(run != null) {
			// Only notifies listeners; the series themselves are filled when createDataset first
			// runs.
			this.fireModifiedEvent(IDataSourceEventListener.DATASET_CHANGED_EVENT);
		}
	}

	/**
	 * No separator is added: ("Block Temperatures", 2) gives "Block Temperatures2".
	 * isCandidateToDrop relies on the name prefix.
	 */
	public static String constructSeriesName(String name, int zone) {
		return name + zone;
	}

	private XYSeries getSeriesByName(String name) {
		return getHashIndex().get(name);
	}

	/**
	 * Goes through the index so that byName stays in step with mDataset once it has been built.
	 */
	private void addSeries(XYSeries s) {
		getHashIndex().put(s.getKey(), s);
		mDataset.addSeries(s);
	}

	/**
	 * On first use, indexes the series already in mDataset.
	 */
	private HashMap<Comparable,XYSeries> getHashIndex() {
		if (byName == null) {
			byName = new HashMap<>();
			for (int i = 0; i < mDataset.getSeriesCount(); i++) {
				XYSeries s = mDataset.getSeries(i);
				byName.put(s.getKey(), s);
			}
		}
		return byName;
	}

	/**
	 * Reads tuples from index from (at least 0) to the end and adds each zone's value to its
	 * series. On the first non-null tuple it looks up or creates one series per zone, sized by
	 * that tuple's zone count. It returns null only for null data; otherwise it returns size-1 and
	 * the last tuple visited, which is null if none was visited.
	 */
	private LastItem extract(
			String name,
			Color color,
			TimeTemperatureSeries data,
			int from,
			long startTime,
			Stroke stroke,
			boolean isRunning)
	{
		if (data == null) {
			return null;
		}
		List<TimeTemperatureTuple> tuples = data.getSeries();
		int sz = tuples == null ? 0 : tuples.size();
		TimeTemperatureTuple t = null;
		XYSeries[] xys = null;
		for (int i = Math.max(0, from); i < sz; i++) {
			t = tuples.get(i);
			if (t != null) {
				// Time is relative to the run start: a tuple at 5000 with start 2000 plots at x =
				// 3000.
				double time = (t.getTime() - startTime);
				double[] temps = t.getTemperatures();
				int zones = temps.length;
				if (xys == null) {
					xys = new XYSeries[zones];
					for (int z = 0; z < zones; z++) {
						String id = constructSeriesName(name, z);
						XYSeries xy = getSeriesByName(id);
						if (xy == null) {
							Color c;
							// A null color gives each zone its own zone color; a fixed color, as
							// passed for cover, is shared by all zones.
							if (color == null) {
								c = TimeTemperatureSeries.getZoneColor(z, zones);
							} else {
								c = color;
							}
							xy = new ColorXYSeries(id, c, stroke);
							addSeries(xy);
						}
						xys[z] = xy;
					}
				}

				for (int z = 0; z < zones; z++) {
					// Only the tuple at index size-1 counts as the last item, which selects the
					// replace-or-keep handling in addPointToXYSeries.
					addPointToXYSeries(xys[z], time, temps[z], isRunning, i == (sz - 1));
				}
			}
		}
		return new LastItem((sz - 1), t);
	}

	@Override
	protected final void clearDataset() {
	}

	@Override
	protected XYSeriesCollection createDataset() {
		// The dataset is built once and filled from the run at that moment.
		if (mDataset == null) {
			mDataset = new XYSeriesCollection();
			updateDataset();
		}
		return mDataset;
	}

	public void updateDataset() {
		IExperiment experiment = getExperiment();
		ExperimentRun run = (experiment != null) ? experiment.getExperimentRun() : null;
		if (run != null) {
			// Times for all three kinds are measured from the first cover tuple; with no cover
			// data the start is 0, so times stay absolute.
			long startTime = getRunStartTime(run);
			boolean isRunning = experiment.getRunState() == RunState.RUNNING;

			LastItem last;

			// temperatureSeries data...
			last = extract("Sample Temperatures", null, run.getSampleTimeTemperatureSeries(), mLastSampleTimeTempSeriesIndex, startTime, null, isRunning);
			if (last != null) {
				mLastSampleTimeTempSeriesIndex = last.index;
				if (last.tuple != null) {
					mSampleTemperatures = last.tuple.getTemperatures();
				}
			}

			last = extract("Cover Temperatures", TimeTemperatureSeries.COLOR_COVER, run.getCoverTimeTemperatureSeries(), mLastCoverTimeTempSeriesIndex, startTime, null, isRunning);
			if (last != null) {
				mLastCoverTimeTempSeriesIndex = last.index;
				if (last.tuple != null) {
					mCoverTemperature = last.tuple.getTemperatures()[0];
				}
			}

			last = extract("Block Temperatures", null, run.getBlockTimeTemperatureSeries(), mLastBlockTimeTempSeriesIndex, startTime, TimeTemperatureSeries.DASHED_STROKE, isRunning);
			if (last != null) {
				mLastBlockTimeTempSeriesIndex = last.index;
				if (last.tuple != null) {
					mBlockTemperatures = last.tuple.getTemperatures();
				}
			}
		}
	}

	private long getRunStartTime(ExperimentRun run) {
		long startTime = 0;
		TimeTemperatureSeries coverSeries = run.getCoverTimeTemperatureSeries();
		if (coverSeries != null && coverSeries.getSeriesSize() != 0) {
			startTime = coverSeries.getSeries().get(0).getTime();
		}
		return startTime;
	}

	/**
	 * These accessors read and write per-series state keyed by series key; a series with no entry
	 * reads as false or -1.
	 */
	private boolean getAddedSameTemperatureStatus(XYSeries s) {
		if(mAddedSameTemperatureStatus.containsKey(s.getKey())) {
			return mAddedSameTemperatureStatus.get(s.getKey());
		} else {
			return false;
		}
	}
	private void setAddedSameTemperatureStatus(XYSeries s, boolean status) {
		mAddedSameTemperatureStatus.put((String) s.getKey(), status);
	}
	private double getLastAddedTemperature(XYSeries s) {
		if(mLastAddedTemperatures.containsKey(s.getKey())) {
			return mLastAddedTemperatures.get(s.getKey());
		} else {
			return NON_EXISTENT_TEMPERATURE;
		}
	}
	private void setLastAddedTemperature(XYSeries s, double temp) {
		mLastAddedTemperatures.put((String) s.getKey(), temp);
	}
	private double getLastDroppedTemperature(XYSeries s) {
		if(mLastDroppedTemperatures.containsKey(s.getKey())) {
			return mLastDroppedTemperatures.get(s.getKey());
		} else {
			return NON_EXISTENT_TEMPERATURE;
		}
	}
	private void setLastDroppedTemperature(XYSeries s, double temp) {
		mLastDroppedTemperatures.put((String) s.getKey(), temp);
	}
	private double getLastDroppedTime(XYSeries s) {
		if(mLastDroppedTimes.containsKey(s.getKey())) {
			return mLastDroppedTimes.get(s.getKey());
		} else {
			return NON_EXISTENT_TEMPERATURE;
		}
	}
	private void setLastDroppedTime(XYSeries s, double temp) {
		mLastDroppedTimes.put((String) s.getKey(), temp);
	}
	private boolean getLastDroppedStatus(XYSeries s) {
		if(mLastDroppedStatus.containsKey(s.getKey())) {
			return mLastDroppedStatus.get(s.getKey());
		} else {
			return false;
		}
	}
	private void setLastDroppedStatus(XYSeries s, boolean status) {
		mLastDroppedStatus.put((String) s.getKey(), status);
	}

	/**
	 * Double.compare catches identical values; otherwise the gap is checked against delta. For
	 * 95.0 and 95.15, delta 0.2 gives true and delta 0.001 gives false.
	 */
	private boolean equalDouble(double d1, double d2, double delta) {
		if( Double.compare( d1, d2 ) == 0 ) {
			return true;
		} else if(Math.abs(d1 - d2) <= delta) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * A point can be dropped only when a temperature was already added to this series and the new
	 * one lies within the series' tolerance.
	 */
	private boolean isCandidateToDrop(XYSeries s, double time, double temp, double lastTemperature) {
		if(lastTemperature != NON_EXISTENT_TEMPERATURE) {
			if(((String) s.getKey()).startsWith("Sample Temperatures")) {
				if(equalDouble(lastTemperature, temp, EQUAL_TEMPERATEURE_DELTA)) {
					return true;
				} else {
					return false;
				}
			} else {
				if(equalDouble(lastTemperature, temp, VARIANCE_ALLOWED_FOR_BLOCK)) {
					return true;
				} else {
					return false;
				}
			}
		} else {
			return false;
		}
	}

	private void addPointToXYSeries(XYSeries s, double time, double temp, boolean isRunning, boolean isLastItemOfSeries) {
		// Reject illegal temperatures outside 0..1000 :
		if(temp < 0 || temp > 1000) {
			// The bad value is printed as a stack trace, and no state or range changes.
			new Exception("temp=" + temp).printStackTrace();
			return;
		}

		// The comparison uses the last added value, not the last dropped one. For block readings
		// 50.0, 50.1, 50.2, 50.3: 50.1 and 50.2 are dropped as within 0.2 of 50.0. 50.3 is then
		// added, preceded by the stored 50.2 point at its own time.
		double lastTemperature = getLastAddedTemperature(s);

		if(!isCandidateToDrop(s, time, temp, lastTemperature)) {
			realAddPointToSeries(s, time, temp);
			// Clearing the flag keeps a later repeat from removing this distinct point.
			setAddedSameTemperatureStatus(s, false);
		} else {
			// There is a case where same temperature comes / is added to the series, if the temperature is same
			// and is also the last item of the series then don't keep on adding points - just change the last point time, so that only single large point is visible on graph
			if(!isLastItemOfSeries) {
				// If the temperature is same as last received, and it is not the last point - just drop the point, i.e. do not add to the series
				dropPoint(s, time, temp);
			} else {
				if(!isRunning) {
					// Not running (e.g. loading historical data) - add the point.
					realAddPointToSeries(s, time, temp);
				} else {
					// While running, replace the previously added same-temperature last point, so that
					// a single line of the same temperature keeps extending with time
					// rather than adding a set of points.
					int itemCount = s.getItemCount();
					// Only a point that was itself added as a repeat is removed, so the first
					// point at this temperature stays and the line stretches from it.
					if(itemCount > 0 && getAddedSameTemperatureStatus(s)) {
						s.remove(itemCount - 1);
					}
					realAddPointToSeries(s, time, temp);
					setAddedSameTemperatureStatus(s, true);
				}
			}
		}
	}

	private void dropPoint(XYSeries s, double time, double temp) {
		// Only the newest dropped point is kept; each drop overwrites the one before.
		setLastDroppedStatus(s, true);
		setLastDroppedTemperature(s, temp);
		setLastDroppedTime(s, time);
	}

	private void realAddPointToSeries(XYSeries s, double time, double temp) {
		// The dropped point is put back only when its value differs exactly from the new one.
		// notify=false avoids a series event per point; listeners learn of changes through
		// fireModifiedEvent.
		if(getLastDroppedStatus(s)) {
			// Add the immediate previous point which was dropped
			if(getLastDroppedTemperature(s) != temp) {
				s.add(getLastDroppedTime(s), getLastDroppedTemperature(s), false);
			}
			setLastDroppedStatus(s, false);
		}

		// 10 is added so that range will expand as the temperature rises.
		yAxisRange=Range.expandToInclude(yAxisRange,temp+10.0);
		xAxisRange=Range.expandToInclude(xAxisRange,time);
		s.add(time, temp, false);
		setLastAddedTemperature(s, temp);
	}

	@Override
	public ChartPlotProperties getPlotProperties() {
		ChartPlotProperties prop=super.getPlotProperties();
		// The x range is turned on only when the run is not running.
		prop.setXRangeEnabled(getExperiment().getRunState()!=RunState.RUNNING);
		return prop;
	}

	@Override
	protected String getPlotPropertiesKey() {
		return PLOT_PROPERTIES_KEY;
	}

	@Override
	protected String getTitleKey() {
		return TITLE;
	}

	@Override
	protected String getXLabelKey() {
		return TIME_AXIS_KEY;
	}

	@Override
	protected String getYLabelKey() {
		return TEMPERATURE_AXIS_KEY;
	}

	@Override
	public Paint getSeriesPaint(int ix) {
		// Falls back to red when the index is out of range or the series has no color; the
		// exception is ignored.
		try {
			XYSeries xy = mDataset.getSeries(ix);
			if (xy instanceof ColorXYSeries) {
				return ((ColorXYSeries) xy).getColor();
			}
		} catch (Exception ig) {
		}
		return Color.RED;
	}

	/**
	 * Null means no stroke was set; block series carry the dashed stroke.
	 */
	public Stroke getSeriesStroke(int ix) {
		try {
			XYSeries xy = mDataset.getSeries(ix);
			return (xy instanceof ColorXYSeries) ? ((ColorXYSeries) xy).getStroke() : null;
		} catch (Exception ig) {
			return null;
		}
	}

	/**
	 * Linear search by built key, returning the dataset index or -1, e.g. indexOf("Cover
	 * Temperatures", 0).
	 */
	public int indexOf(String id, int zone) {
		String name = constructSeriesName(id,zone);
		XYSeries[] ss = new XYSeries [mDataset.getSeriesCount()];
		mDataset.getSeries().toArray(ss);
		for (int i = 0; i < ss.length; i++) {
			if (ss[i].getKey().equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Pairs the read position to store with the last tuple visited.
	 */
	private static class LastItem {

		public int index;
		public TimeTemperatureTuple tuple;

		public LastItem(int index, TimeTemperatureTuple t) {
			this.index = index;
			this.tuple = t;
		}

	}

	/**
	 * A series that carries its own color and stroke for getSeriesPaint and getSeriesStroke.
	 */
	private static class ColorXYSeries extends XYSeries {

		private Color color;
		private Stroke stroke;

		public ColorXYSeries(Comparable key, Color color, Stroke stroke) {
			super(key);
			this.color = color;
			this.stroke = stroke;
		}

		public Color getColor() {
			return this.color;
		}

		public Stroke getStroke() {
			return this.stroke;
		}

	}

	private AbstractUsecaseController.UsecaseListener getUsecaseListener() {
		if (mUsecaseListener == null) {
			// Created once and reused. Status events pull new tuples and notify listeners; run
			// start resets without notifying.
			mUsecaseListener = new AbstractUsecaseController.UsecaseListener() {
				@Override
				public void stateChanged(AbstractUsecaseController.UsecaseEvent event) {
					if (event instanceof ExperimentUsecaseController.ExperimentUsecaseInstrumentEvent) {
						InstrumentEvent instrumentEvent = ((ExperimentUsecaseController.ExperimentUsecaseInstrumentEvent) event).getInstrumentEvent();
						if (instrumentEvent instanceof InstrumentStatusEvent) {
							updateDataset();
							fireModifiedEvent(IDataSourceEventListener.DATASET_CHANGED_EVENT);
						} else if (instrumentEvent instanceof InstrumentRunStartEvent) {
							resetDataset();
						}
					}
				}
			};
		}
		return mUsecaseListener;
	}

	/**
	 * The points, read positions and per-series added and dropped maps are reset here. Both axis
	 * ranges keep their values.
	 */
	private void resetDataset() {
		// The series are emptied but stay in the dataset and the index, so the same objects are
		// refilled from index 0 on the next update.
		List<XYSeries> all = mDataset.getSeries();
		for (XYSeries s : all) {
			s.clear();
		}
		mLastSampleTimeTempSeriesIndex = 0;
		mLastCoverTimeTempSeriesIndex = 0;
		mLastBlockTimeTempSeriesIndex = 0;
		mAddedSameTemperatureStatus.clear();
		mLastAddedTemperatures.clear();
		mLastDroppedTemperatures.clear();
		mLastDroppedTimes.clear();
		mLastDroppedStatus.clear();
	}

	/**
	 * The returned arrays are null until a tuple of that kind has been read.
	 */
	public double[] getSampleTemperatures() {
		return mSampleTemperatures;
	}

	public double getCoverTemperature() {
		return mCoverTemperature;
	}

	public double[] getBlockTemperatures() {
		return mBlockTemperatures;
	}

	private String getToolTipString(String name, double xValue, double yValue) {
		// Joins the name, the localized time label and x, then the temperature label and y, with
		// no separators between labels and values.
		return name + "  " + i18nHelper.getMessage(TIME_AXIS_KEY) + xValue + i18nHelper.getMessage(TEMPERATURE_AXIS_KEY) +  yValue;
	}

	@Override
	protected String getToolTipPrintfString() {
		return null;
	}

	/**
	 * Ranges only grow during a run; the chart can read them to size its axes.
	 */
	public Range getYAxisRange() {

		return yAxisRange;
	}

	public Range getXAxisRange() {

		return xAxisRange;
	}

	public static String getZoneLabelText(String postfix) {
		// A null postfix throws here. A blank one gives the no-zone label; otherwise the trimmed
		// postfix is formatted as argument {0} of the zone label.
		postfix = postfix.trim();
		if(postfix.length() == 0) {
			return LBL_FLUID_NO_ZONES;
		}
		return MessageFormat.format(LBL_FLUID_IN_ZONE, postfix);
	}
}
