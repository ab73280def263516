/*
 * The base chart data source for an experiment plate, assigning each well's series a color
 * according to the current paint filter. At construction it registers one shared listener on the
 * experiment's sample, detector and allele properties and on the plate. It then builds a per-well
 * color table together with the detector, sample and task collections that serve as legend items.
 * When a watched property changes outside the INIT run state, the dataset and color table are
 * cleared and rebuilt, and a DATASET_CHANGED_EVENT is fired. Plot properties are cached per key
 * and also stored back into the experiment.
 */
package com.nortaro.sds.platform.charting.experiment;

import com.nortaro.sds.platform.IColorable;
import com.nortaro.sds.platform.charting.amp.XYChartDataSource;
import com.nortaro.sds.platform.charting.common.ChartPlotProperties;
import com.nortaro.sds.platform.charting.common.ColorManager;
import com.nortaro.sds.platform.charting.common.IColorManager;
import com.nortaro.sds.platform.charting.common.IDataSourceEventListener;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.DetectorTaskList;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.sample.Sample;

import java.awt.Color;
import java.awt.Paint;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.jfree.data.xy.XYSeriesCollection;

public abstract class ExperimentDataSource extends XYChartDataSource {

	public static final Color cColorRed = new Color(225, 0, 0);
	public static final Color cColorGreen = new Color(0, 100, 0);
	public static final Color cColorYellow = new Color(255, 113, 0);
	public static final Color cColorCyanish = new Color(0, 170, 170);
	public static final Color cColorMagenta = new Color(255, 0, 150);
	public static final Color cColorLiteBlueish = new Color(100, 100, 255);
	public static final Color cColorGreenish = new Color(100, 180, 0);
	public static final Color cColorDarkBlueish = new Color(0, 40, 80);
	/**
	 * A fixed palette of eight colors.
	 */
	private static final Color[] sColors = { cColorRed, cColorGreen, cColorYellow, cColorCyanish, cColorMagenta, cColorLiteBlueish, cColorGreenish,
			cColorDarkBlueish, };
	/**
	 * Names for the first eight plate rows. getRowName computes letters for any rows beyond these.
	 */
	private static final String[] sRowNames = { "A", "B", "C", "D", "E", "F", "G", "H", };

	/**
	 * Caches plot properties by the key returned from getPlotPropertiesKey.
	 */
	private Map<String, ChartPlotProperties> mPlotPropertiesMap = new HashMap<String, ChartPlotProperties>(3);
	private IExperiment mExperiment;
	/**
	 * One row per well, with four columns: the well color, the detector color, the sample color
	 * and the task color. It is null between clearColorMap and initColorMap.
	 */
	private Color[][] mColorMap;
	private PropertyChangeListener mListener;
	protected Collection<IColorable> mDetectors;
	protected Collection<IColorable> mSamples;
	protected Collection<IColorable> mTasks;
	/**
	 * Stays at -1 when no experiment is given. Otherwise it holds the plate's column count.
	 */
	protected int mPlateColumns = -1;
	/**
	 * Provides the well colors and the legend items used when coloring by well.
	 */
	protected IColorManager wellColorManager;
	protected boolean isLog = false;
	protected String tooltipPrintf;

	protected static String COLON_SEPERATOR = ": ";
	protected static String SPACE_SEPERATOR = " ";

	//======================================================
	// constructors
	//======================================================
	public ExperimentDataSource(IExperiment experiment) {

		mExperiment = experiment;
		if (experiment != null)
			mPlateColumns = experiment.getPlate().getColumns();

		wellColorManager = ColorManager.getInstanceForPlate(experiment.getPlate().getPlateType(), true);
		PropertyChangeListener pcl = getPropertyChangeListener();
		((IEventSource) experiment).addNestedPropertyChangeListener(ISample.COLOR, pcl);
		((IEventSource) experiment).addNestedPropertyChangeListener(ISample.NAME, pcl);
		((IEventSource) experiment).addNestedPropertyChangeListener(IDetector.COLOR, pcl);
		((IEventSource) experiment).addNestedPropertyChangeListener("IAllele.COLOR", pcl);

		// these are common actions which may be done for all ExperimentDataSources
		((IEventSource)experiment.getPlate()).addPropertyChangeListener(pcl);

		initColorMap();
	}

	//======================================================
	// instance methods
	//======================================================

	public IExperiment getExperiment() {
		return mExperiment;
	}

	/**
	 * The listener is created lazily and then reused. Every registration, including those made by
	 * subclasses, therefore adds this same object, which forwards to experimentPropertyChanged.
	 */
	protected PropertyChangeListener getPropertyChangeListener() {

		if (mListener == null) {
			mListener = new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent pce) {
					experimentPropertyChanged(pce);
				}
			};
		}
		return mListener;
	}

	protected void experimentPropertyChanged(PropertyChangeEvent pce) {

		RunState runState = mExperiment.getRunState();

		// Changes made while the run state is INIT are ignored, so nothing is rebuilt or fired.
		if (runState == RunState.INIT)
			return;

		clearDataset();
		// The map must be nulled first, because initColorMap builds only when mColorMap is null.
		clearColorMap();
		initColorMap(); //force it to rebuild

		fireModifiedEvent(IDataSourceEventListener.DATASET_CHANGED_EVENT);
	}

	@Override
	public ChartPlotProperties getPlotProperties() {
		String key = getPlotPropertiesKey();
		// Lookup order: the local cache, then the experiment's stored properties for the key. If
		// neither yields a value, defaults with localized title and axis labels are created and
		// named by the key. The result is always cached, so later calls return the same object.
		ChartPlotProperties retVal = mPlotPropertiesMap.containsKey(key) ? mPlotPropertiesMap.get(key) : ChartPlotProperties
				.getChartPlotProperties(getExperiment().getPlotProperties(key));
		if (retVal == null) {
			retVal = createPlotProperties();
			retVal.setName(key);
		}
		mPlotPropertiesMap.put(key, retVal);
		return retVal;
	}

	protected ChartPlotProperties createPlotProperties() {
		ChartPlotProperties retVal = new ChartPlotProperties();
		retVal.setTitle(i18nHelper.getMessage(getTitleKey()));
		retVal.setXLabel(i18nHelper.getMessage(getXLabelKey()));
		retVal.setYLabel(i18nHelper.getMessage(getYLabelKey()));
		return retVal;
	}

	@Override
	public void setPlotProperties(ChartPlotProperties plotProperties) {
		// The properties are stored both in the experiment and in the local cache. This means
		// getPlotProperties returns them without consulting the experiment again.
		mExperiment.addPlotProperties(plotProperties);
		mPlotPropertiesMap.put(getPlotPropertiesKey(), plotProperties);
		super.setPlotProperties(plotProperties);
	}

	@Override
	public Paint getSeriesPaint(int index) {
		int paintFilter = getPaintFilterIndex();
		// The paint filter index selects the column. For example, well 5 with filter 2 returns
		// mColorMap[5][2], the sample color. An out-of-range well index or filter falls back to
		// the well color manager.
		if (mColorMap != null && index >= 0 && mColorMap.length > index && paintFilter >= 0 && mColorMap[index].length > paintFilter) {
			return mColorMap[index][paintFilter];
		} else {
			return getWellColor(index);

		}
	}

	@Override
	public boolean getLinesVisible() {
		return true;
	}

	@Override
	public boolean getShapesVisible() {
		return false;
	}

	@Override
	protected abstract XYSeriesCollection createDataset();

	private synchronized void clearColorMap() {
		mColorMap = null;
		mDetectors = null;
		mSamples = null;
		mTasks = null;
	}

	/**
	 * Builds the table and the collections only when the map is null. With no experiment, plate or
	 * wells, the result is a zero-length table and empty collections.
	 */
	private synchronized void initColorMap() {

		if (mColorMap == null) {

			mDetectors = new HashSet<IColorable>();
			mSamples = new HashSet<IColorable>();
			mTasks = new HashSet<IColorable>();
			IPlate plate = mExperiment != null ? mExperiment.getPlate() : null;
			IWell[] wells = plate != null ? plate.getAllWells() : null;

			int numOfWells = wells != null ? wells.length : 0;
			mColorMap = new Color[numOfWells][4];

			boolean addNoSample = false;
			for (int i = 0; i < numOfWells; i++) {
				IWell well = wells[i];
				DetectorTaskList taskList = well != null ? (DetectorTaskList) well.getFeatureValue(Feature.DETECTOR_TASK) : null;
				// Only the first task in a well's detector task list determines the detector and
				// task colors.
				DetectorTask task = taskList != null && taskList.size() > 0 ? taskList.get(0) : null;
				IDetector detector = task != null ? task.getDetector() : null;
				ISample sample = well != null ? well.getSample() : null;

				mColorMap[i][0] = getWellColor(i);
				// A missing detector, sample or task gets the light-gray fallback color in its
				// column.
				mColorMap[i][1] = detector != null ? detector.getColor() : getFallbackColor();
				mColorMap[i][2] = sample != null ? sample.getColor() : getFallbackColor();
				mColorMap[i][3] = task != null ? DetectorTask.getColor(task.getTask()) : getFallbackColor();

				if (detector != null) {
					mDetectors.add(detector);
				}
				if (sample != null) {
					mSamples.add(sample);
				} else {
					// At most one placeholder sample is added, however many wells have no sample.
					addNoSample = true;
				}
				if (task != null) {
					addNewTask(task);
				}
			}
			if (addNoSample) {
				// The placeholder is a light-gray "NOT_ASSIGNED" sample, so unassigned wells have
				// a legend entry matching their fallback color.
				Sample noSample = new Sample();
				noSample.setName(I18nHelper.getMessage(I18nHelper.class, "NOT_ASSIGNED"));
				noSample.setColor(Color.lightGray);
				mSamples.add(noSample);
			}
		}
	}

	/**
	 * Skips a task whose name is already present, so the legend lists each task name once even
	 * when distinct DetectorTask objects share it.
	 */
	private void addNewTask(DetectorTask task) {
		String taskName = task.getName();
		for (IColorable item : mTasks) {
			if (item.getName().equals(taskName)) {
				return;
			}
		}
		mTasks.add(task);
	}

	@Override
	public Collection<IColorable> getLegendItems() {

		// The collection returned depends on the paint filter. Any filter value not listed falls
		// back to the well color manager's legend items.
		int colorBy = getPaintFilterIndex();
		switch (colorBy) {
		case WELL_FILTER:
			return wellColorManager.getLegendColorables();
		case DETECTOR_FILTER:
			return mDetectors;
		case SAMPLE_FILTER:
			return mSamples;
		case TASK_FILTER:
			return mTasks;
		}
		return wellColorManager.getLegendColorables();
	}

	protected Color getFallbackColor() {
		return Color.lightGray;
	}

	protected Color getWellColor(int index) {
		return wellColorManager.getColor(index);
	}

	protected abstract String getPlotPropertiesKey();

	protected abstract String getTitleKey();

	protected abstract String getXLabelKey();

	protected abstract String getYLabelKey();

	protected abstract String getToolTipPrintfString();

	protected String getRowName(int row) {
		// Rows past the table are computed from 'A'. For example, row 8 gives 'A' + 8, which is
		// "I".
		return row < sRowNames.length ? sRowNames[row] : String.valueOf((char) ('A' + row));
	}

	public void setLog(boolean isLog) {
		this.isLog = isLog;
	}

	protected String floatTooltipFormat(String key) {
		// Builds a printf pattern from the localized label followed by a two-decimal float
		// placeholder. The int and string variants below differ only in the placeholder.
		return i18nHelper.getMessage(key) + ": %.2f ";
	}

	protected String intTooltipFormat(String key) {
		return i18nHelper.getMessage(key) + ": %d ";
	}

	protected String stringTooltipFormat(String key) {
		return i18nHelper.getMessage(key) + ": %s ";
	}
}
