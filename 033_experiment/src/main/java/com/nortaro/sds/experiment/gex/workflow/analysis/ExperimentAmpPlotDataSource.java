/*
 * Supplies amplification-plot data for an experiment. It reads the results of the experiment's GEx
 * analysis session and turns each one into a GexValue that carries Ct and quantity statistics, Rn
 * curves, and baseline and threshold metrics. It also gives the charting base class tooltips,
 * colours, legend items, thresholds and plot properties. Colour maps, colour lists and detector
 * settings are built lazily and cached in fields. A listener registered by the constructor drops
 * those caches, clears the dataset and fires a change event, and unInitialize removes that
 * listener. In genotyping experiments two extra paint filters colour series by marker or by
 * allele.
 */
package com.nortaro.sds.experiment.gex.workflow.analysis;

import com.nortaro.algorithms.sds.expression.model.IGexValue;
import com.nortaro.algorithms.sds.expression.model.IWellData;
import com.nortaro.algorithms.sds.expression.model.IWellTimeSeriesMetrics;
import com.nortaro.algorithms.sds.expression.model.impl.GexValue;
import com.nortaro.algorithms.sds.expression.model.impl.SimpleStats;
import com.nortaro.algorithms.sds.expression.model.impl.SimpleWellTimeSeriesMetrics;
import com.nortaro.sds.experiment.gex.analysis.GExAnalysisSession;
import com.nortaro.sds.experiment.gex.analysis.GExResult;
import com.nortaro.sds.platform.IColorable;
import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.analysis.IAnalysisFlag;
import com.nortaro.sds.platform.analysis.IAnalysisProtocol;
import com.nortaro.sds.platform.analysis.IAnalysisSettings;
import com.nortaro.sds.platform.analysis.IDetectorSettings;
import com.nortaro.sds.platform.analysis.IWellSettings;
import com.nortaro.sds.platform.charting.amp.AbstractAmpPlotDataSource;
import com.nortaro.sds.platform.charting.common.ChartPlotProperties;
import com.nortaro.sds.platform.charting.common.ColorManager;
import com.nortaro.sds.platform.charting.common.IDataSourceEventListener;
import com.nortaro.sds.platform.charting.experiment.PlotIdentifierUtil;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.ExperimentUtils;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.PlateUtilities;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.Detector;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.DetectorTaskList;
import com.nortaro.sds.platform.reagent.DetectorTaskMap;
import com.nortaro.sds.platform.reagent.IAllele;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.sample.ISample;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Stroke;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExperimentAmpPlotDataSource extends AbstractAmpPlotDataSource {

    /**
     * Paint-filter indices for genotyping experiments. getStandardPaintFilterIndex returns them,
     * and getLegendItems and getSeriesPaint compare them against the current paint filter.
     */
    public static final int SNP_ASSAY_FILTER = 0;
    public static final int ALLELE_FILTER = 1;

    /**
     * Resource keys resolved through i18nHelper. The title and axis keys are used only when
     * getPlotProperties has to build default properties.
     */
    private static final String TITLE = "ExperimentAmpPlotDataSource.TITLE"; //NOT18N
    private static final String CT_AXIS = "ExperimentAmpPlotDataSource.CT"; //NOT18N
    private static final String RN_AXIS = "ExperimentAmpPlotDataSource.RN"; //NOT18N
    private static final String DELTA_RN_AXIS = "ExperimentAmpPlotDataSource.DELTA_RN"; //NOT18N

    /**
     * Names of the per-plot-type properties. They serve both as keys in mPlotPropertiesMap and as
     * keys for the properties stored on the experiment.
     */
    private static final String CT_PLOT_PROPERTIES_KEY = "ExperimentAmpPlotDataSource.CT_VS_WELL_PLOT"; //NOT18N
    private static final String RN_PLOT_PROPERTIES_KEY = "ExperimentAmpPlotDataSource.RN_VS_CYCLE_PLOT"; //NOT18N
    private static final String DELTA_RN_PLOT_PROPERTIES_KEY = "ExperimentAmpPlotDataSource.DELTA_RN_VS_CYCLE_PLOT"; //NOT18N

    /**
     * Tooltip message keys, resolved into the fields below. In getWellTooltip each value is
     * wrapped between its label message and the TOOL_TIP fragment that closes the row.
     */
    private static final String TOOL_TIP_SAMPLE = "ExperimentAmpPlotDataSource.TOOL_TIP_SAMPLE"; //NOT18N
    private static final String TOOL_TIP_COLSPAN = "ExperimentAmpPlotDataSource.TOOL_TIP_COLSPAN"; //NOT18N
    private static final String TOOL_TIP_QUANTITY = "ExperimentAmpPlotDataSource.TOOL_TIP_QUANTITY"; //NOT18N
    private static final String TOOL_TIP_DYE = "ExperimentAmpPlotDataSource.TOOL_TIP_DYE"; //NOT18N
    private static final String TOOL_TIP_TASK = "ExperimentAmpPlotDataSource.TOOL_TIP_TASK"; //NOT18N
    private static final String TOOL_TIP = "ExperimentAmpPlotDataSource.TOOL_TIP"; //NOT18N
    private static final String TOOL_TIP_PROBE = "ExperimentAmpPlotDataSource.TOOL_TIP_PROBE"; //NOT18N
    private static final String TOOL_TIP_FLAGS = "ExperimentAmpPlotDataSource.TOOL_TIP_FLAGS"; //NOT18N
    private static final String TOOL_TIP_CT = "ExperimentAmpPlotDataSource.TOOL_TIP_CT"; //NOT18N
    private static final String TOOL_TIP_WELL = "ExperimentAmpPlotDataSource.TOOL_TIP_WELL"; //NOT18N

    /**
     * Set once by the constructor. Every lookup of plate, analysis protocol and markers goes
     * through it.
     */
    private IExperiment mExperiment;
    /**
     * Sample name to colour. It is built lazily by getSampleColorMap, and null means rebuild on
     * the next use. The property listener sets it back to null.
     */
    private Map<String, Color> mSampleColorMap;
    /**
     * Detector name to colour, built lazily by getDetectorColorMap or newgetDetectorColorMap,
     * whichever runs first while the field is null. The listener resets it.
     */
    private Map<String, Color> mDetectorColorMap;
    /**
     * Detector name to the settings chosen by getDetectorSettingsMap. Both reset and the listener
     * set it to null.
     */
    private Map<String, IDetectorSettings> mDetectorSettingsMap;
    /**
     * Holds at most three entries, one for each key that getPlotPropertiesKey can return. Entries
     * are never removed.
     */
    private Map<String, ChartPlotProperties> mPlotPropertiesMap = new HashMap<>(3);
    /**
     * Legend lists for the genotyping filters. They are rebuilt whenever they are found empty, and
     * the listener clears them.
     */
    private final List<IColorable> mSnpAssayColors = new ArrayList<>();
    private final List<IColorable> mAlleleColors = new ArrayList<>();

    private static I18nHelper i18nHelper = new I18nHelper(ExperimentAmpPlotDataSource.class);

    /**
     * When non-null, getWellResultList keeps only curves for this detector name, and getProbeNames
     * returns just this name. Thresholds, colours and auto flags are then reported for this one
     * detector only.
     */
    private final String mOnlyPlotThisDetector;

    /**
     * Static, so it is resolved once per class load. The other tooltip fragments are resolved once
     * per instance.
     */
    private static String mToolTipWellMsg = i18nHelper.getMessage(TOOL_TIP_WELL);
    private String mToolTipMsg = i18nHelper.getMessage(TOOL_TIP);
    private String mToolTipProbeMsg = i18nHelper.getMessage(TOOL_TIP_PROBE);
    private String mToolTipTask = i18nHelper.getMessage(TOOL_TIP_TASK);
    private String mTooltipDyeMsg = i18nHelper.getMessage(TOOL_TIP_DYE);
    private String mTooltipCTMsg = i18nHelper.getMessage(TOOL_TIP_CT);
    private String mTooltipFlagsMsg = i18nHelper.getMessage(TOOL_TIP_FLAGS);
    private String mTooltipColSpanMsg = i18nHelper.getMessage(TOOL_TIP_COLSPAN);
    private String mToolTipSampleMsg = i18nHelper.getMessage(TOOL_TIP_SAMPLE);
    private String mTooltipQuantityMsg = i18nHelper.getMessage(TOOL_TIP_QUANTITY);

    /**
     * Raw map from detector name to detector for the plate, built once in the constructor. The
     * property listener does not rebuild it, so getWellTooltip sees the detectors as they were at
     * construction.
     */
    private Map mDetectorByNameMap;

    /**
     * Registered on the experiment and its plate by the constructor, removed by unInitialize.
     */
    private PropertyChangeListener pcl;

    /**
     * Passes a null detector filter, so curves for all detectors are plotted.
     */
    public ExperimentAmpPlotDataSource(IExperiment experiment) {
    	this(experiment,null);
    }

    /**
     * The base class receives the plate's well count and the thermal-cycling protocol's cycle
     * count.
     */
    public ExperimentAmpPlotDataSource(IExperiment experiment, String onlyPlotThisDetector) {
        super(experiment.getPlate().getWellCount(), experiment.getTCProtocol().getNumOfCycles());
        mOnlyPlotThisDetector = onlyPlotThisDetector;
        mExperiment = experiment;

	    if (mExperiment != null) {
	        mDetectorByNameMap = PlateUtilities.getDetectorByNameMap(mExperiment.getPlate());
	        // mPlateColumns and wellColorManager are fields inherited from the base class.
	        mPlateColumns = experiment.getPlate().getColumns();
	        wellColorManager = ColorManager.getInstanceForPlate(experiment.getPlate().getPlateType(), true);

	       // Listens for analysis-session-map changes, nested sample colour and name changes,
	       // detector and allele colour changes, and any plate property change. On each event it
	       // drops every lazily built cache and the dataset, then fires DATASET_CHANGED_EVENT. The
	       // next requests rebuild the caches from current experiment state.
	       pcl = new PropertyChangeListener() {
	           public void propertyChange(PropertyChangeEvent pce) {
	               mDetectorSettingsMap = null;
	               mSampleColorMap = null;
	               mDetectorColorMap = null;
	               mAlleleColors.clear();
	               mSnpAssayColors.clear();
	               clearDataset();
	               fireModifiedEvent(IDataSourceEventListener.DATASET_CHANGED_EVENT);
	           }
	       };

	       ((IEventSource) experiment).addPropertyChangeListener(IExperiment.ANALYSIS_SESSION_MAP, pcl);
	       ((IEventSource) experiment).addNestedPropertyChangeListener(ISample.COLOR, pcl);
	       ((IEventSource) experiment).addNestedPropertyChangeListener(ISample.NAME, pcl);
	       ((IEventSource) experiment).addNestedPropertyChangeListener(IDetector.COLOR, pcl);
	       ((IEventSource) experiment).addNestedPropertyChangeListener("IAllele.COLOR", pcl);
	       ((IEventSource) experiment.getPlate()).addPropertyChangeListener(pcl);
	    }
    }

    /**
     * Calls the base class first, then removes the same six registrations the constructor made. If
     * the two lists drift apart, the listener stays attached to the experiment or plate after this
     * source is discarded.
     */
    @Override
    public void unInitialize() {
        super.unInitialize();
        ((IEventSource) mExperiment).removePropertyChangeListener(IExperiment.ANALYSIS_SESSION_MAP, pcl);
        ((IEventSource) mExperiment).removeNestedPropertyChangeListener(ISample.COLOR, pcl);
        ((IEventSource) mExperiment).removeNestedPropertyChangeListener(ISample.NAME, pcl);
        ((IEventSource) mExperiment).removeNestedPropertyChangeListener(IDetector.COLOR, pcl);
        ((IEventSource) mExperiment).removeNestedPropertyChangeListener("IAllele.COLOR", pcl);
        ((IEventSource) mExperiment.getPlate()).removePropertyChangeListener(pcl);
    }

    /**
     * True only when the experiment type ID equals "GT". This switches the colour maps, the legend
     * and the paint filters to their marker and allele variants.
     */
    public boolean isGenotyping() {
      return mExperiment.getExperimentType().getID().equals("GT");
    }

    /**
     * Drops only the detector-settings cache. The colour maps and lists stay until the property
     * listener fires.
     */
    public void reset() {
        mDetectorSettingsMap = null;
    }

    protected IExperiment getExperiment() {
        return mExperiment;
    }

    /**
     * Looks up the session stored under "GEx". It returns null when none exists or when it is a
     * different type, and callers then yield an empty result list or zero thresholds.
     */
    protected GExAnalysisSession getGExAnalysisSession() {
        AnalysisSession session = ExperimentUtils.getAnalysisSession(getExperiment(), "GEx");
        return (session instanceof GExAnalysisSession) ? (GExAnalysisSession) session : null;
    }

    /**
     * Builds one GexValue for each non-null GExResult that passes the detector filter, in the
     * session's result order. It returns an empty list when there is no session or no results.
     */
    protected List<IGexValue> getWellResultList(){
        List<IGexValue> retVal = new ArrayList<>();

        GExAnalysisSession session = getGExAnalysisSession();
        if(session != null){
            IPlate plate = (mExperiment != null) ? mExperiment.getPlate() : null;
            // A missing plate or plate name becomes an empty string, so GexValue always gets a
            // non-null plate name.
            String plateName = (plate != null && plate.getName() != null) ? plate.getName() : "";

            GExResult[] results = (GExResult[]) session.getAnalysisResults();
            int numOfResults = (results != null) ? results.length : 0;

            for(int i=0; i<numOfResults; i++){
                GExResult result = results[i];
                if(result != null){
                    ISample sample = result.getSample();
                    // A missing sample or detector leaves its name null. A null detector name
                    // passes the filter only when no filter is set.
                    String sampleName = (sample != null) ? sample.getName() : null;

                    IDetector detector = result.getDetector();
                    String detectorName = (detector != null) ? detector.getName() : null;
                    /**
                     * if the probe associated with the post-amp curve
                     * is not one that we are supposed to plot skip this curve
                     */
                    if (mOnlyPlotThisDetector == null ||  mOnlyPlotThisDetector.equals(detectorName)) {
	                    // The task name is the literal "task", and the Ct becomes the value. The
	                    // result's DCt is stored below as the controlled value.
	                    GexValue wellResult = new GexValue(sampleName, detectorName, plateName, "task", result.getWellNumber(), result.getCt());
	                    SimpleStats ctstats = new SimpleStats(result.getCtAverage(), result.getCtMedian(), result.getCtStddev(), -1, result.getCtStderr());
	                    wellResult.setValueStats(ctstats);

	                    wellResult.setControlledValue(result.getDCt());

	                    wellResult.setQuantity(result.getQuantity());
	                    // Quantity statistics have no median, so NaN is passed in that slot.
	                    SimpleStats quanStats = new SimpleStats(result.getQuantityAverage(), Double.NaN, result.getQuantityStddev(), -1, result.getQuantityStderr());
	                    wellResult.setQuantityStats(quanStats);

	                    IWellData wellData = wellResult.getWellData();

	                    // Each float Rn is widened into a double curve through reflective Array
	                    // get and set. For example, {1.5f, 2.0f} becomes {1.5, 2.0}. When Rn is
	                    // null, the curve is null and the loop runs zero times.
	                    float[] rns = result.getRn();
	                    int numOfRnValues = (rns != null) ? rns.length : 0;
	                    double[] curves = (rns != null) ? new double[rns.length] : null;
	                    for (int j=0; j<numOfRnValues; j++) {
	                        Array.set(curves, j, Array.get(rns, j));
	                    }
	                    wellData.setCurve(curves);
	                    // The original float array is stored as Rn alongside the widened curve.
	                    wellData.setRn(rns);
	                    wellData.setDeltaRn(result.getDeltaRn());

	                    // The threshold and the auto-baseline flag come from detector-level
	                    // settings, which fall back to the protocol default when none exist for
	                    // the name.
	                    IDetectorSettings settings = getDetectorSettings(detectorName);
	                    int baselineStart = settings.getBaselineStart();
	                    int baselineStop = settings.getBaselineStop();
	                    // The baseline bounds read from the detector settings are replaced right
	                    // away by the per-well values. Those come from getOrCreateWellSettings
	                    // with the experiment's maximum baseline, so the final metrics mix a
	                    // well-level baseline with a detector-level threshold.
	                    IWellSettings wellSettings = this.mExperiment.getAnalysisProtocol().getOrCreateWellSettings(wellResult.getWellNumber(), detectorName, getExperiment().calculateMaximumBaseline());
	                    baselineStart  = wellSettings.getBaselineStart();
	                    baselineStop = wellSettings.getBaselineStop();

	                    // The first two arguments are passed as 0.
	                    IWellTimeSeriesMetrics metrics = new SimpleWellTimeSeriesMetrics(0, 0, baselineStart, baselineStop, settings.getThreshold(), settings.isAutoBaseline());
	                    wellData.setTimeSeriesMetrics(metrics);

	                    retVal.add(wellResult);
                    }
                }
             }
         }

        return retVal;
    }

    /**
     * Combines experiment, well number and probe name into the series identifier. It returns null
     * for a null value.
     */
    protected String getPlotIdentifier(IGexValue well){
        return (well != null) ? PlotIdentifierUtil.getPlotIdentifier(mExperiment, well.getWellNumber(), well.getProbeName()) : null;
    }

    /**
     * Builds an HTML table with rows for well, probe, task, dyes, quantity, Ct and flags, plus a
     * sample row when the well has a sample. The opening tags are prepended at the return, and the
     * closing tags are appended just before it.
     */
    protected String getWellTooltip(IGexValue value){

        StringBuffer toolTip =  new StringBuffer();
        // Expects the plate to have a well at the value's well number. A null well would fail on
        // the next line.
        IWell well = mExperiment.getPlate().getWell(value.getWellNumber());
		String wellName = well.getName();
		toolTip.append(mToolTipWellMsg + wellName + mToolTipMsg);
		String detectorName = value.getProbeName();
		// A null probe name becomes an empty string, both for display and for the detector and
		// task lookups below.
		if (detectorName == null) {
	                detectorName = "";
		}
		toolTip.append(mToolTipProbeMsg  + detectorName + mToolTipMsg);
		Detector detector = (Detector)mDetectorByNameMap.get(detectorName);

		String taskTypeDisplayString = "";

        // Uses the task of the first detector task whose detector name matches. The task stays an
        // empty string when none matches.
        DetectorTask[] detectorTasks = well.getDetectorTasks();
        for (int i = 0; i < detectorTasks.length; ++i) {
            if (detectorTasks[i].getDetector().getName().equals(detectorName)) {
            	taskTypeDisplayString = detectorTasks[i].getTask();
                break;
            }
        }

		toolTip.append( mToolTipTask + taskTypeDisplayString + mToolTipMsg);

		String dyes = "";
		// Shown as "reporter-quencher". It stays empty when the probe name is not in the map built
		// at construction.
		if (detector != null) {
			dyes = detector.getReporterDyeName() + "-" + detector.getQuencherDyeName();
		}
		toolTip.append(mTooltipDyeMsg + dyes + mToolTipMsg);

		// The value is turned into text by string concatenation, so a NaN quantity or Ct shows as
		// "NaN".
		String quantity = "" + value.getQuantity();
		toolTip.append( mTooltipQuantityMsg + quantity + mToolTipMsg);

		String ct = "" + value.getValue();
		toolTip.append(mTooltipCTMsg + ct + mToolTipMsg);

		Set<IAnalysisFlag> wellFlagSet = well.getFlags();

		String[] flagStrs = null;
		// Holds the flag set's monitor while the flags are copied into a list and their acronyms
		// are read into the array.
		synchronized (wellFlagSet) {
		    ArrayList<IAnalysisFlag> flags = new ArrayList<>(well.getFlags());
		    flagStrs = new String[flags.size()];

		    int i = 0;
		    for (IAnalysisFlag flag : flags) {
		        flagStrs[i] = flag.getAcronym();
		        i++;
		    }
		}

		// Arrays.toString gives, for example, "[BL, NOAMP]". A length of 2 or less means "[]",
		// which shows as blank. Otherwise the brackets are stripped, leaving "BL, NOAMP".
		String flagStr = Arrays.toString(flagStrs);
		toolTip.append(mTooltipFlagsMsg + ((flagStr.length() <= 2) ? "" : flagStr.substring(1, flagStr.length()-1)) + mToolTipMsg);
		ISample sample = well.getSample();
		if (sample != null) {
			String sampleName = sample.getName();
			// Adds the colspan fragment before the sample row whenever earlier rows have produced
			// any text.
			if (toolTip.length() > 0 ) {
				toolTip.append(mTooltipColSpanMsg);
			}

			// A null sample name becomes a non-breaking-space entity, so the cell still renders.
			if (sampleName == null) {
				sampleName = "&nbsp;";
			}
			toolTip.append(mToolTipSampleMsg + sampleName + mToolTipMsg);
		}
		// Closes both nested tables. The matching opening tags are prepended in the return
		// statement.
		toolTip.append("</table></td></tr></table></html>");

		return "<html><table border=\"0\" cellpadding=\"4\"><tr><td><table border = \"0\" cellpadding=\"1\" cellspacing=\"0\">" + toolTip.toString() ;
    }

    /**
     * Uses the inherited paintFilterIndex. The detector filter looks the key up in the detector
     * colour map, and the sample filter uses the sample colour map. Any other filter, or a key
     * with no colour, gives Color.GRAY.brighter().
     */
    protected Color getColor(String key){
        Color colour = null;

        switch(paintFilterIndex){
           case DETECTOR_FILTER:
               colour = getDetectorColorMap().get(key);
               break;
           case SAMPLE_FILTER:
               colour = getSampleColorMap().get(key);
               break;
           default:
               break;
         }

         if(colour == null){
             colour = Color.GRAY.brighter();
         }

        return colour;
    }

    /**
     * The label is the well index as a decimal string.
     */
    protected String getWellLabel(int wellIndex){
        return Integer.toString(wellIndex);
    }

    /**
     * Returns one threshold for each name from getProbeNames, in the same order. Without a GEx
     * session every entry stays 0.0, and without an experiment the array is empty.
     */
    public double[] getThresholds() {
        if (getExperiment() == null)
            return new double[0];

        String[] detectorNames = getProbeNames();
        GExAnalysisSession session = getGExAnalysisSession();
        IAnalysisProtocol protocol = getExperiment().getAnalysisProtocol();
        int maxBaseline = getExperiment().calculateMaximumBaseline();

        double[] retVal = new double[detectorNames.length];

        if(session != null){
           for(int i=0; i<retVal.length; i++){
              retVal[i] = protocol.getOrCreateDetectorSettings(detectorNames[i], maxBaseline).getThreshold();
           }
        }

        return retVal;
    }

    /**
     * Colours are index-aligned with getProbeNames. A probe missing from the detector colour map
     * gets black.
     */
    public Color[] getThresholdColors(){
        String[] probeNames = getProbeNames();
        Color[] probeClrs = new Color[probeNames.length];
        for (int i = 0; i < probeClrs.length; i++) {
            probeClrs[i] = this.getDetectorColorMap().get(probeNames[i]);
            if (probeClrs[i] == null) {
                probeClrs[i] = Color.BLACK;
            }
        }
        return probeClrs;
    }

    /**
     * The filtered detector name alone is returned when it is set. Otherwise the object names of
     * all detector settings in the protocol are returned in list order. getThresholds,
     * getThresholdColors and the auto-flag arrays index by this order.
     */
    @Override
     public String[] getProbeNames() {
    	 if (mOnlyPlotThisDetector != null) {
    		 return new String[]{mOnlyPlotThisDetector};
    	 }
         IAnalysisProtocol protocol = mExperiment.getAnalysisProtocol();

         List<IAnalysisSettings> detSettingsList = protocol.getAnalysisSettingsList(IDetectorSettings.class);
         String[] probeNames = new String[detSettingsList.size()];
         for (int i = 0; i < probeNames.length; i++) {
            probeNames[i] = ((IDetectorSettings) detSettingsList.get(i)).getObjectName();
         }
        return probeNames;
     }

    /**
     * Per-probe auto-Ct flags, aligned with getProbeNames. Unlike getThresholds, these are read
     * even when no GEx session exists.
     */
    public boolean[] getIsAutoThresholds(){
        String[] detectorNames = getProbeNames();
        IAnalysisProtocol protocol =  mExperiment.getAnalysisProtocol();
        int maxBaseline = getExperiment().calculateMaximumBaseline();

        boolean[] retVal = new boolean[detectorNames.length];

        for(int i=0; i<retVal.length; i++){
           retVal[i] =  protocol.getOrCreateDetectorSettings(detectorNames[i], maxBaseline).isAutoCt();
        }

        return retVal;
    }

    /**
     * Per-probe auto-baseline flags, aligned with getProbeNames and read through the same settings
     * calls as getIsAutoThresholds.
     */
    public boolean[] getIsAutoBaseline(){
        String[] detectorNames = getProbeNames();
        IAnalysisProtocol protocol =  mExperiment.getAnalysisProtocol();
        int maxBaseline = getExperiment().calculateMaximumBaseline();

        boolean[] retVal = new boolean[detectorNames.length];

        for(int i=0; i<retVal.length; i++){
           retVal[i] =  protocol.getOrCreateDetectorSettings(detectorNames[i], maxBaseline).isAutoBaseline();
        }

        return retVal;
    }

    // plot type 0 is delta Rn vs cycle, 2 is Ct vs well, anything else Rn vs cycle
    private String getPlotPropertiesKey(){
        String key = null;
        switch(plotType){
        	case dRn_PLOT:
        		key = DELTA_RN_PLOT_PROPERTIES_KEY;
        		break;
            case CT_PLOT:
                key = CT_PLOT_PROPERTIES_KEY;
                break;
            default:
                key = RN_PLOT_PROPERTIES_KEY;
                break;
       }
       return key;
    }

    /**
     * Checks the local cache first, then converts the properties stored on the experiment under
     * the current plot type's key. If neither exists, it builds defaults with a title and axis
     * labels for that plot type. Whatever is chosen is cached under that key.
     */
    public ChartPlotProperties getPlotProperties(){
        String key = getPlotPropertiesKey();
        ChartPlotProperties retVal = mPlotPropertiesMap.containsKey(key) ? mPlotPropertiesMap.get(key) : ChartPlotProperties.getChartPlotProperties(mExperiment.getPlotProperties(key));
        if(retVal == null){
            retVal = new ChartPlotProperties();
            retVal.setName(key);
            retVal.setTitle(i18nHelper.getMessage(TITLE));

            switch(plotType){
            	case dRn_PLOT:
                    retVal.setXLabel(i18nHelper.getMessage("CYCLE")); //NOT18N
                    retVal.setYLabel(i18nHelper.getMessage(DELTA_RN_AXIS)); //NOT18N
                    break;
                case CT_PLOT:
                    retVal.setXLabel(i18nHelper.getMessage("WELL_NUMBER")); //NOT18N
                    retVal.setYLabel(i18nHelper.getMessage(CT_AXIS)); //NOT18N
                    break;
            default:
                retVal.setXLabel(i18nHelper.getMessage("CYCLE")); //NOT18N
                retVal.setYLabel(i18nHelper.getMessage(RN_AXIS)); //NOT18N
                break;
            }
        }
        mPlotPropertiesMap.put(key, retVal);
        return retVal;
    }

    /**
     * Stores the properties on the experiment, caches them under the current plot type's key, and
     * then passes them to the base class. The next getPlotProperties for this plot type returns
     * this same object.
     */
    @Override
    public void setPlotProperties(ChartPlotProperties plotProperties){
        mExperiment.addPlotProperties(plotProperties);
        String key = getPlotPropertiesKey();
        mPlotPropertiesMap.put(key, plotProperties);
        super.setPlotProperties(plotProperties);
    }

    /**
     * Adds two entries per plate marker, allele1 then allele2. Each entry carries the allele's
     * colour and is named by that allele's detector name. The list is rebuilt whenever it is found
     * empty, so a plate without markers rebuilds on every call.
     */
    protected List<IColorable> getAlleleColorList() {
       IPlate plate = (mExperiment != null) ? mExperiment.getPlate() : null;

       if (mAlleleColors.size() == 0) {
           mAlleleColors.clear();
    	   if (plate != null) {
    		   Set<IMarker> markers = plate.getMarkers();
                   if (markers != null && markers.size() > 0) {
                       Iterator markersIter = markers.iterator();
                       while (markersIter.hasNext()) {
                           IMarker marker = (IMarker)markersIter.next();
                           IAllele allele1 = marker.getAllele1();
                           mAlleleColors.add(new IColorable.Default(allele1.getColor(), allele1.getDetector().getName()));
                           IAllele allele2 = marker.getAllele2();
                           mAlleleColors.add(new IColorable.Default(allele2.getColor(), allele2.getDetector().getName()));
                       }
                   }
    	   }
       }
       return mAlleleColors;
    }

    /**
     * One entry per plate marker, carrying the marker's colour and name. The list is rebuilt
     * whenever it is found empty.
     */
    protected List<IColorable> getSNPASsayColorList() {
        IPlate plate = (mExperiment != null) ? mExperiment.getPlate() : null;
       if (mSnpAssayColors.size() == 0) {
          mSnpAssayColors.clear();
          if (plate != null) {
              Set<IMarker> markers = plate.getMarkers();
             if (markers != null && markers.size() > 0) {
                   Iterator markersIter = markers.iterator();
                   while (markersIter.hasNext()) {
                       IMarker marker = (IMarker)markersIter.next();
                       mSnpAssayColors.add(new IColorable.Default(marker.getColor(), marker.getName()));
                   }
             }
          }
       }
       return mSnpAssayColors;
    }

    /**
     * Walks every DetectorTaskList in the plate's detector-task feature map and maps each
     * detector's name to its colour. In genotyping experiments allele colours are then put under
     * their detector names and replace the detector colour. For example, a detector coloured green
     * whose allele is red maps to red.
     */
    protected Map<String, Color> getDetectorColorMap(){
		  IPlate plate = (mExperiment != null) ? mExperiment.getPlate() : null;

        if(mDetectorColorMap == null){
            mDetectorColorMap = new HashMap<>();

            DetectorTaskMap taskMap = (plate != null) ? (DetectorTaskMap)plate.getFeatureMap(Feature.DETECTOR_TASK) : null;
            Collection values = (taskMap != null) ? taskMap.getFeatureValues() : null;
            Iterator iterator = (values != null) ? values.iterator() : null;
            if (iterator != null) {
                while (iterator.hasNext()) {
                    DetectorTaskList taskList = (DetectorTaskList)iterator.next();
                    if (taskList != null) {
                        Set<IDetector> detectors = taskList.getDetectors();
                        Iterator detectorIterator = (detectors != null) ? detectors.iterator() : null;
                        if (detectorIterator != null) {
                            while (detectorIterator.hasNext()) {
                                IDetector detector = (IDetector)detectorIterator.next();
                                if(detector != null){
                                    mDetectorColorMap.put(detector.getName(), detector.getColor());
                                }
                            }
                        }
                    }
                }
            }
            if (isGenotyping()) {
            	List<IColorable> alleleColorList = getAlleleColorList();
            	Iterator<IColorable> alleleColorListIter = alleleColorList.iterator();
            	while (alleleColorListIter.hasNext()) {
            		IColorable colorable = alleleColorListIter.next();
            		mDetectorColorMap.put(colorable.getName(), colorable.getColor());
            	}
            }

        }
        return mDetectorColorMap;
    }

    /**
     * Fills the same cache field from the plate's detector set. A NullPointerException while
     * iterating leaves the map partly filled, and it stays cached until the listener resets it.
     */
    protected Map<String, Color> newgetDetectorColorMap() {
      if(mDetectorColorMap == null){
          mDetectorColorMap = new HashMap<>();
    	  try {
              for(IDetector det : mExperiment.getPlate().getDetectors()) {
                 mDetectorColorMap.put(det.getName(), det.getColor());
              }
    	  } catch (NullPointerException npe) {
    	  }
      }
       return mDetectorColorMap;
    }

    /**
     * Resolves the plate well for the value's well number and delegates to the IWell overload. It
     * returns null when there is no experiment or plate.
     */
    protected Color getFlagColor(IGexValue well){
        if (mExperiment != null && mExperiment.getPlate() != null) {
           IWell iWell = mExperiment.getPlate().getWell(well.getWellNumber());
           return getFlagColor(iWell);
        } else {
           return null;
        }
    }

    /**
     * Synchronized, so concurrent callers build the map only once. When sample names repeat, the
     * last sample's colour wins. A NullPointerException during the walk leaves a partial map
     * cached until the listener resets it.
     */
    protected synchronized Map<String, Color> getSampleColorMap(){
        if(mSampleColorMap == null){
            mSampleColorMap = new HashMap<>();
    	    try {
                for(ISample sample : mExperiment.getPlate().getSamples()) {
                    mSampleColorMap.put(sample.getName(), sample.getColor());
                }
    	    } catch (NullPointerException npe) {
    	    }
        }
        return mSampleColorMap;
    }

    /**
     * For each probe name, keeps the protocol's detector settings only when they were created by
     * the user. Otherwise it stores the protocol's default settings under that name.
     */
    protected Map<String, IDetectorSettings> getDetectorSettingsMap(){
       if(mDetectorSettingsMap == null){
         mDetectorSettingsMap = new HashMap<>();

         IAnalysisProtocol protocol = (mExperiment != null) ? mExperiment.getAnalysisProtocol() : null;
         String[] detectorNames = getProbeNames();
         int numOfNames = (detectorNames != null) ? detectorNames.length : 0;
         for(int i=0; i<numOfNames; i++){
            String detectorName = detectorNames[i];
            IDetectorSettings settings = (protocol != null) ? protocol.getDetectorSettings(detectorName) : null;
            if(settings == null || !settings.isCreatedByUser()){
               settings = protocol.getDefaultDetectorSettings();
            }

            mDetectorSettingsMap.put(detectorName, settings);
         }
       }
       return mDetectorSettingsMap;
    }

    /**
     * Returns {baselineStart, baselineStop} from the well-level settings obtained through
     * getOrCreateWellSettings.
     */
    protected int[] getProbeBaselineStartStop(int wellIndex, String detectorName){
       IWellSettings settings = getExperiment().getAnalysisProtocol().getOrCreateWellSettings(wellIndex, detectorName, getExperiment().calculateMaximumBaseline());
        int[] baselines = {settings.getBaselineStart(), settings.getBaselineStop()};
        return baselines;
    }

    /**
     * Detector-level {start, stop}. Like getDetectorSettingsMap, it falls back to the default
     * settings unless the stored settings were created by the user.
     */
    protected int[] getProbeBaselineStartStop(String detectorName){
       IDetectorSettings settings = getExperiment().getAnalysisProtocol().getDetectorSettings(detectorName);
       if(settings == null || !settings.isCreatedByUser()){
          settings = getExperiment().getAnalysisProtocol().getDefaultDetectorSettings();
       }
       int[] baselines = {settings.getBaselineStart(), settings.getBaselineStop()};
       return baselines;
    }


    /**
     * Uses getDetectorSettings, which accepts stored settings whether or not the user created
     * them.
     */
    protected boolean getIsProbeAutoBaseline(String detectorName) {
      IDetectorSettings settings = getDetectorSettings(detectorName);

      return settings.isAutoBaseline();
    }


    /**
     * Returns true only when the protocol already holds settings for this well and probe. It uses
     * getWellSettings, so nothing is created.
     */
    protected boolean canFindWellSettings(IGexValue wellrst){
      IAnalysisProtocol protocol = (mExperiment != null) ? mExperiment.getAnalysisProtocol() : null;
      if (protocol == null) {
    	  return false;
      }
      IWellSettings setting = protocol.getWellSettings(wellrst.getWellNumber(), wellrst.getProbeName());
      return setting != null;
    }

    /**
     * Falls back to the default settings only when none are stored for the name. This differs from
     * getDetectorSettingsMap and getProbeBaselineStartStop(String), which also replace settings
     * not created by the user.
     */
    private IDetectorSettings getDetectorSettings(String detectorName) {
	IDetectorSettings settings = getExperiment().getAnalysisProtocol().getDetectorSettings(detectorName);
	if(settings == null){
  	   settings = getExperiment().getAnalysisProtocol().getDefaultDetectorSettings();
	}
	return settings;
    }

    /**
     * In genotyping experiments the SNP-assay and allele filters return the cached marker or
     * allele lists. Every other case uses the base class legend.
     */
    @Override
    public Collection<IColorable> getLegendItems(){
        if (isGenotyping() ) {
            switch(paintFilterIndex){
                case SNP_ASSAY_FILTER:
                    return getSNPASsayColorList();
                case ALLELE_FILTER:
                    return getAlleleColorList();
                default:
                    break;
            }
        }
        return super.getLegendItems();
    }

    @Override
    protected List<IColorable> getDetectorLegendItems(){
      return getLegendItems(getDetectorColorMap());
   }

    /**
     * One IColorable per map entry. The order follows the map's iteration order, which for a
     * HashMap is not insertion order.
     */
    protected List<IColorable> getLegendItems(Map<String, Color> inMap){
        List<IColorable> list = new ArrayList<>();

        for(String name : inMap.keySet()){
                list.add(new IColorable.Default(inMap.get(name), name));
        }
        return list;
    }

    @Override
    public Paint getSeriesPaint(int seriesIndex) {
       int pf = getPaintFilterIndex();
       if (isGenotyping() && (pf == SNP_ASSAY_FILTER || pf == ALLELE_FILTER) && mWellResultList != null) {
          List<IGexValue> wellList = mWellResultList;
          if (seriesIndex < wellList.size()) {
             IGexValue gexValue = wellList.get(seriesIndex);
             String probeName = gexValue.getProbeName();
             switch (pf) {
                case SNP_ASSAY_FILTER :
                   IMarker m = findMarkerForDetector(probeName);
                   if (m != null) return m.getColor(); else return null;
                case ALLELE_FILTER :
                   IAllele al = findAlleleForDetector(probeName);
                   if (al != null) return al.getColor(); else return null;
             }
          }
          return null;

       } else {
          return super.getSeriesPaint(seriesIndex);
       }
    }

    /**
     * Returns the first marker in the experiment's list that has either allele's detector named
     * detectorName. Alleles or detectors that are null are skipped.
     */
    private IMarker findMarkerForDetector(String detectorName) {
       IExperiment exp = getExperiment();
       List<IMarker> markerList = exp.getMarkers();
       for (IMarker m : markerList) {
          IAllele al1 = m.getAllele1();
          IAllele al2 = m.getAllele2();
          IDetector d1 = (al1 == null) ? null : al1.getDetector();
          IDetector d2 = (al2 == null) ? null : al2.getDetector();
          if ( (d1 != null && d1.getName().equals(detectorName)) || (d2 != null && d2.getName().equals(detectorName)) )
             return m;
       }
       return null;
    }

   /**
    * Within each marker allele1 is checked before allele2, and the first allele whose detector
    * name matches is returned.
    */
   private IAllele findAlleleForDetector(String detectorName) {
       IExperiment exp = getExperiment();
       List<IMarker> markerList = exp.getMarkers();
       for (IMarker m : markerList) {
          IAllele al1 = m.getAllele1();
          IAllele al2 = m.getAllele2();
          IDetector d1 = (al1 == null) ? null : al1.getDetector();
          IDetector d2 = (al2 == null) ? null : al2.getDetector();
          if ( (d1 != null && d1.getName().equals(detectorName)) )
             return al1;
          if ( (d2 != null && d2.getName().equals(detectorName)) )
              return al2;
       }
       return null;
    }

    /**
     * Builds the sample legend from the sample colour map.
     */
    protected Collection<IColorable> getSampleLegendItems(){
        return getLegendItems(getSampleColorMap());
    }

    /**
     * In genotyping experiments the strings "SNP_ASSAY" and "ALLELE" map to the two local filter
     * constants. All other inputs, and all non-genotyping experiments, go to the base class.
     */
    @Override
    public int getStandardPaintFilterIndex(Object pf) {
       if (isGenotyping()) {
          if ("SNP_ASSAY".equals(pf)) // NOI18N
             return SNP_ASSAY_FILTER;
          if ("ALLELE".equals(pf)) // NOI18N
             return ALLELE_FILTER;
       }
       return super.getStandardPaintFilterIndex(pf);
    }

    /**
     * Returns null for every series index.
     */
    public Stroke getSeriesStroke(int i) {
      return null;
    }


}
