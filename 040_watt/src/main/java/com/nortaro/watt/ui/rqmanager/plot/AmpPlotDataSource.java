/*
 * Supplies the amplification-plot data for one study: well results, per-detector threshold,
 * baseline and color arrays, axis ranges and chart labels, on top of the abstract amp plot data
 * source. Detector settings come from the study's analysis protocol into detectorsMap, and the
 * parallel probe arrays are built from that map lazily, on the first getter call. The setters
 * write a change into the protocol, reload the map and arrays, notify chart listeners, then
 * broadcast an AnalysisDirtyEvent to the study. handleEvent runs the same reload when dirty or
 * completed-analysis events arrive. A single detector name, when given, narrows the well list and
 * the threshold getters to that detector.
 */
package com.nortaro.watt.ui.rqmanager.plot;

import com.nortaro.algorithms.sds.expression.model.IGexValue;
import com.nortaro.sds.platform.IColorable;
import com.nortaro.sds.platform.analysis.IDetectorSettings;
import com.nortaro.sds.platform.analysis.IFlagable;
import com.nortaro.sds.platform.charting.amp.AbstractAmpPlotDataSource;
import com.nortaro.sds.platform.charting.common.ChartPlotProperties;
import com.nortaro.sds.platform.charting.common.ColorManager;
import com.nortaro.sds.platform.charting.common.IDataSourceEventListener;
import com.nortaro.sds.platform.plate.PlateType;
import com.nortaro.sds.study.shared.IStudy;
import com.nortaro.watt.event.AnalysisCompletedEvent;
import com.nortaro.watt.event.AnalysisDirtyEvent;
import com.nortaro.watt.event.GenericEventException;
import com.nortaro.watt.event.IStudyEventListener;
import com.nortaro.watt.model.analysis.AnalysisProtocolUtil;
import com.nortaro.watt.model.study.WattStudy;
import com.nortaro.watt.study.StudyEditorManager;
import com.nortaro.watt.ui.rqmanager.common.MultiPlateUtility;

import java.awt.Color;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jfree.data.Range;

public class AmpPlotDataSource extends AbstractAmpPlotDataSource
		implements IStudyEventListener
{
	protected WattStudy			mStudy;
	
	/**
	 * Detector settings keyed by detector (probe) name. Null until first needed, and replaced as a
	 * whole on each reload from the protocol.
	 */
	protected Map<String, IDetectorSettings> detectorsMap;
	/**
	 * probeNames, probeColors, thresholds, autoThresholds and autoBaselines are parallel arrays:
	 * index i of each describes probeNames[i]. All are rebuilt together by createThresholdMap.
	 */
	protected String[] probeNames;
	protected Color[] probeColors;
	protected double[] thresholds;
    protected boolean[] autoThresholds;
	protected boolean[] autoBaselines;
    /**
     * When non-null, wells and threshold data are limited to this detector. When null, all
     * detectors in the study are used.
     */
    private final String mOnlyThisDetector;

    /**
     * Cache of plot properties keyed by one of the three *_PLOT_PROPERTIES_KEY values, so each
     * plot type keeps its own settings.
     */
    private Map<String, ChartPlotProperties>    mPlotPropertiesMap = new HashMap<String, ChartPlotProperties>(3);

    private static final String CT_PLOT_PROPERTIES_KEY    =   "AmpPlotDataSource.CT_VS_WELL_PLOT";
    private static final String RN_PLOT_PROPERTIES_KEY    =   "AmpPlotDataSource.RN_VS_CYCLE_PLOT";
    private static final String DELTA_RN_PLOT_PROPERTIES_KEY    =   "AmpPlotDataSource.DELTA_RN_VS_CYCLE_PLOT";


    private static final String TITLE       = "AmpPlotDataSource.TITLE";
    private static final String CT_AXIS     = "AmpPlotDataSource.CT";
    private static final String RN_AXIS     = "AmpPlotDataSource.RN";
    private static final String DELTA_RN_AXIS   = "AmpPlotDataSource.DELTA_RN";


	public AmpPlotDataSource(
			WattStudy study)
	{
		this(study, null, true);
	}

	public AmpPlotDataSource(
			WattStudy study,
			boolean registerEventListener)
	{
		this(study, null, registerEventListener);
	}

    public AmpPlotDataSource(
            WattStudy study,
            String onlyThisDetector)
    {
        this(study, onlyThisDetector, true);
    }

    /**
     * The base class is sized with the study's well count and cycle count. Without registration
     * the instance receives no study events, so its detector data changes only through its own
     * setters. The color manager is chosen for the study's largest plate type.
     */
    public AmpPlotDataSource(
            WattStudy study,
            String onlyThisDetector,
            boolean registerEventListener)
    {
        super(study.getList().size(), study.getCycleCount());
        mOnlyThisDetector = onlyThisDetector;
        mStudy = study;
        if(registerEventListener)
        {
            StudyEditorManager.instance().registerStudyEventListener(study, this);
        }
        this.wellColorManager = ColorManager.getInstanceForPlate(study.getMaxWellPlateType(), true);
    }


	public IStudy getStudy()
	{
		return mStudy;
	}
	
	@Override protected List<IGexValue> getWellResultList() {
        if(mOnlyThisDetector == null) {
            return mStudy.getList();
        } else {
            return mStudy.collectByProbe(mOnlyThisDetector);
        }
	}
	
	@Override
	public Range getXRange(int plotType) {
		// Math.max keeps the upper bound at least 1, so the range is never inverted. For example,
		// a study with 0 cycles gets Range(1, 1) instead of Range(1, 0), which JFreeChart's Range
		// would reject.
		if (plotType == CT_PLOT)
			return new Range(1.0, Math.max(1, MultiPlateUtility.getMaxPlateWellCountForStudy(mStudy)));
		else
			// x-range is 1 to number of cycles
			return new Range(1.0, Math.max(1, getCycleCount()));
	}

	@Override
	protected String getPlotIdentifier(IGexValue well)
	{
        // Uses the column count of the well's own plate, so identifiers stay correct in studies
        // that mix plate types.
        PlateType type = mStudy.getPlateType(well.getPlateName());
        return MultiPlateUtility.getPlotIdentifier(well, type.getColumnCount());
	}

	@Override
	protected String getWellTooltip(IGexValue well) {
		return getPlotIdentifier(well);
	}

	
	@Override
	protected int[] getProbeBaselineStartStop(int wellIndex, String detectorName) {
		// The well index is ignored; baselines are defined per detector only.
		return getProbeBaselineStartStop(detectorName);
	}

	@Override
	protected int[] getProbeBaselineStartStop(String detectorName) {
		// Loads the settings on first use. The detector name must have an entry in the protocol
		// settings, because the looked-up value is dereferenced directly.
		if (detectorsMap == null) createDetectorMapFromProtocol();
		IDetectorSettings setting = detectorsMap.get(detectorName);
		int baseline[] = { setting.getBaselineStart(), setting.getBaselineStop() };
		return baseline;
	}


	@Override
	protected boolean getIsProbeAutoBaseline(String detectorName) {
		if (detectorsMap == null) createDetectorMapFromProtocol();
		IDetectorSettings setting = detectorsMap.get(detectorName);
		return setting.isAutoBaseline();
	}
	
	@Override
	protected boolean canFindWellSettings(IGexValue wellrst)
	{
		return AnalysisProtocolUtil.canFindWellSettings(mStudy, wellrst);
	}
	
	protected Color getColor(String key)
	{
		return mStudy.getColorMap().get(key);
	}
	
	@Override
	protected String getWellLabel(int wellIndex)
	{
		{
            System.err.println("***ERROR!*** Check AmpPlotDataSource::getWellLabel implementation");
		    return MultiPlateUtility.getWellLabel(wellIndex, this.mPlateColumns);
		}
	}
	

	/**
	 * Collects the distinct probe names in first-seen order, then fills each parallel array from
	 * detectorsMap. For example, wells with probes A, B, A give probeNames {A, B}. It reads the
	 * full study list even in single-detector mode, and the getters narrow the result afterwards.
	 * Every probe name in the list needs a settings entry.
	 */
	private void createThresholdMap()
	{
		if (detectorsMap == null)
			createDetectorMapFromProtocol();
		
		List<IGexValue> result = mStudy.getList();
        List<String> probeList = new ArrayList<String>();
        for(IGexValue myWell : result) {
            if(!probeList.contains(myWell.getProbeName())) {
                probeList.add(myWell.getProbeName());
            }
        }

		probeNames = probeList.toArray(new String[probeList.size()]);
		probeColors = new Color[probeNames.length];
		thresholds = new double[probeNames.length];
        autoThresholds = new boolean[probeNames.length];
		autoBaselines = new boolean[probeNames.length];
		for (int i=0; i<probeNames.length; i++)
		{
			probeColors[i] = getColor(probeNames[i]);
			thresholds[i] = detectorsMap.get(probeNames[i]).getThreshold();
            autoThresholds[i] = detectorsMap.get(probeNames[i]).isAutoCt();
			autoBaselines[i] = detectorsMap.get(probeNames[i]).isAutoBaseline();
		}
	}
	private void createDetectorMapFromProtocol()
	{
		detectorsMap = AnalysisProtocolUtil.getDetectorSettings(mStudy);
	}
	
	/**
	 * Event types other than THRESHOLD_MODIFIED, SETTINGS_CHANGED and AnalysisCompletedEvent are
	 * ignored. The explicit reload of detectorsMap is needed before createThresholdMap, because
	 * that method only loads the map when it is null and would otherwise keep the stale settings.
	 */
	@Override
	public void handleEvent(EventObject evt) throws GenericEventException
	{
		if (evt instanceof AnalysisDirtyEvent)
		{
			AnalysisDirtyEvent  event = (AnalysisDirtyEvent) evt;
			int eventType = event.getEventType();
			switch (eventType)
			{
                // THRESHOLD_MODIFIED and SETTINGS_CHANGED both reload the settings. They differ
                // only in the modification code passed on.
                case AnalysisDirtyEvent.THRESHOLD_MODIFIED:
                    createDetectorMapFromProtocol();
                    createThresholdMap();

                    fireModifiedEvent(IDataSourceEventListener.DATA_PROPERTY_MODIFIED);
                    break;
				
				case AnalysisDirtyEvent.SETTINGS_CHANGED:
					createDetectorMapFromProtocol();
					createThresholdMap();

					fireModifiedEvent(IDataSourceEventListener.DATASET_CHANGED_EVENT);
					break;
					
				default:
					break;
			}
		}
		else if (evt instanceof AnalysisCompletedEvent)
		{
			{
				createDetectorMapFromProtocol();
				createThresholdMap();
				
				// A completed analysis changes the well curves themselves, so the dataset is
				// rebuilt before listeners are told.
				createDataset();
				
				fireModifiedEvent(IDataSourceEventListener.DATASET_CHANGED_EVENT);
			}
		}		
	}
	
	/**
	 * In single-detector mode a new one-element array is built from the map on every call. The map
	 * is loaded by then, either by createThresholdMap or by an earlier load.
	 */
	@Override
	public double[] getThresholds() {
		if (thresholds == null)
			createThresholdMap();
        if(mOnlyThisDetector != null) {
            return new double[] {detectorsMap.get(mOnlyThisDetector).getThreshold()};
        } else {
	        return thresholds;
        }
	}

    @Override
    public boolean[] getIsAutoThresholds() {
        if (autoThresholds == null)
            createThresholdMap();
        if(mOnlyThisDetector != null) {
            return new boolean[] {detectorsMap.get(mOnlyThisDetector).isAutoCt()};
        }
        return autoThresholds;
    }

	/**
	 * Unlike the other getters, this one returns the values for all probes even when a single
	 * detector is set.
	 */
	public boolean[] getIsAutoBaseline()
	{
		if (autoBaselines == null)
			createThresholdMap();
		return autoBaselines;
	}

	@Override
	public Color[] getThresholdColors() {
		if (probeColors == null)
			createThresholdMap();
        if(mOnlyThisDetector != null) {
            return new Color[] {getColor(mOnlyThisDetector)};
        }
		return probeColors;
	}
	@Override
	public String[] getProbeNames() {
		if (probeNames == null)
			createThresholdMap();
        if(mOnlyThisDetector != null) {
            return new String[] {mOnlyThisDetector};
        } else {
		    return probeNames;
        }
	}

	/**
	 * The order is: update the protocol, reload map and arrays, notify chart listeners, then
	 * broadcast to other study listeners. Listeners therefore always read the new settings. The
	 * same order applies to setIsAutoThreshold and setThreshold.
	 */
	public void setIsAutoBaseline(String probeName, boolean isAutoBaseline)
	{
		AnalysisProtocolUtil.setDetectorBaselineMode(mStudy, probeName, isAutoBaseline);
		createDetectorMapFromProtocol();
		createThresholdMap();

		fireModifiedEvent(IDataSourceEventListener.DATA_PROPERTY_MODIFIED);
		StudyEditorManager.instance().fireStudyEvent(mStudy, AnalysisDirtyEvent.createAutoBlineModifiedEvent(this, isAutoBaseline));
	}

    public void setIsAutoThreshold(String probeName, boolean isAutoCt)
    {
        AnalysisProtocolUtil.setDetectorThresholdMode(mStudy, probeName, isAutoCt);
        createDetectorMapFromProtocol();
        createThresholdMap();

        fireModifiedEvent(IDataSourceEventListener.DATA_PROPERTY_MODIFIED);
        StudyEditorManager.instance().fireStudyEvent(mStudy, AnalysisDirtyEvent.createAutoThresholdModifiedEvent(this, isAutoCt));
    }

	public void setThreshold(String probeName, double threshold)
	{
		AnalysisProtocolUtil.setDetectorThresholdData(mStudy, probeName, threshold);
		createDetectorMapFromProtocol();
		createThresholdMap();

		fireModifiedEvent(IDataSourceEventListener.DATA_PROPERTY_MODIFIED);
		StudyEditorManager.instance().fireStudyEvent(mStudy, AnalysisDirtyEvent.createThresholdModifiedEvent(this, threshold));
	}
	
	/**
	 * One legend entry per study probe name, colored from the study color map. A name missing from
	 * the map gets a null color.
	 */
	@Override
	protected List<IColorable> getDetectorLegendItems()
	{
		List<IColorable> list = new ArrayList<IColorable>();
		for (String acs : mStudy.getProbeNames())
			list.add(new IColorable.Default(mStudy.getColorMap().get(acs), acs));
		return list;
	}
	@Override
	protected List<IColorable> getSampleLegendItems()
	{
		List<IColorable> list = new ArrayList<IColorable>();
		for (String acs : mStudy.getSampleNames())
			list.add(new IColorable.Default(mStudy.getColorMap().get(acs), acs));
		return list;
	}
	
	@Override
	protected Color getFlagColor(IGexValue well) {
		return getFlagColor((IFlagable) well);
	}
	
	@Override public Stroke getSeriesStroke(int i) {
		return null;
	}

    /**
     * Any plot type other than CT_PLOT and dRn_PLOT, including the Rn plot, maps to the Rn key.
     */
    private String getPlotPropertiesKey()
    {
        String key = null;
        switch(plotType)
        {
            case CT_PLOT:
                key    =   CT_PLOT_PROPERTIES_KEY;
                break;
            case dRn_PLOT:
                key    =   DELTA_RN_PLOT_PROPERTIES_KEY;
                break;
            default:
                key    =   RN_PLOT_PROPERTIES_KEY;
                break;
        }
        return key;
    }

    /**
     * Lookup order: this instance's cache, then properties stored in the study under the key, then
     * freshly built defaults. The result is put back into the cache, so later calls for the same
     * plot type skip the study lookup.
     */
    public ChartPlotProperties getPlotProperties()
    {
        ChartPlotProperties retVal = null;
        String key = getPlotPropertiesKey();
        retVal = mPlotPropertiesMap.containsKey(key) ? mPlotPropertiesMap.get(key) : ChartPlotProperties.getChartPlotProperties(mStudy.getPlotProperties(key));
        if(retVal == null)
        {
            retVal = createPlotProperties(key);
        }
        mPlotPropertiesMap.put(key, retVal);
        return retVal;
    }

    /**
     * Axis labels are chosen from the current plotType, not from the key argument, so the caller
     * should pass the key that matches plotType.
     */
    protected ChartPlotProperties createPlotProperties(String key)
    {
        ChartPlotProperties retVal = new ChartPlotProperties();
        retVal.setName(key);
        retVal.setTitle(i18nHelper.getMessage(TITLE));
        switch(plotType)
        {
            case dRn_PLOT:
                retVal.setXLabel(i18nHelper.getMessage("CYCLE"));
                retVal.setYLabel(i18nHelper.getMessage(DELTA_RN_AXIS));
                break;
            case CT_PLOT:
                retVal.setXLabel(i18nHelper.getMessage("WELL_NUMBER"));
                retVal.setYLabel(i18nHelper.getMessage(CT_AXIS));
                break;
            default:
                retVal.setXLabel(i18nHelper.getMessage("CYCLE"));
                retVal.setYLabel(i18nHelper.getMessage(RN_AXIS));
                break;
        }

        return retVal;
    }

    /**
     * The properties are stored in the study, cached under the current plot type's key, and then
     * handed to the base class.
     */
    @Override
    public void setPlotProperties(ChartPlotProperties plotProperties)
    {
        mStudy.addPlotProperties(plotProperties);
        mPlotPropertiesMap.put(getPlotPropertiesKey(), plotProperties);
        super.setPlotProperties(plotProperties);
    }

	@Override
	public void fireModifiedEvent(int eventType) {
		super.fireModifiedEvent(eventType);
	}
}
