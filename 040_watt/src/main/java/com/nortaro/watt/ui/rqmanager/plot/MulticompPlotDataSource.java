/*
 * Builds the multicomponent fluorescence chart data for a study, with one XY series for each well,
 * each detector or marker assigned to it, and each dye, plotting the signal per cycle. When an
 * AnalysisCompletedEvent arrives, the dataset is rebuilt and chart listeners are told it changed;
 * a property change only clears it. Three colour lists are filled in step with the series, so
 * getSeriesPaint can look up a colour by series index under the chosen colouring. Plot properties
 * are cached per key, fall back to those stored in the study, and are written back to the study
 * when set.
 */
package com.nortaro.watt.ui.rqmanager.plot;

import com.nortaro.algorithms.sds.expression.model.IGexValue;
import com.nortaro.algorithms.sds.expression.model.impl.WellAssayIdentifier;
import com.nortaro.sds.platform.IColorable;
import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.charting.amp.XYChartDataSource;
import com.nortaro.sds.platform.charting.common.ChartPlotProperties;
import com.nortaro.sds.platform.charting.common.ColorManager;
import com.nortaro.sds.platform.charting.common.IColorManager;
import com.nortaro.sds.platform.charting.common.IDataSourceEventListener;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.DetectorTaskList;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.reagent.MarkerTaskList;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.watt.event.AnalysisCompletedEvent;
import com.nortaro.watt.event.GenericEventException;
import com.nortaro.watt.event.IStudyEventListener;
import com.nortaro.watt.model.plate.MetaPlate;
import com.nortaro.watt.model.study.WattStudy;
import com.nortaro.watt.study.StudyEditorManager;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Stroke;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class MulticompPlotDataSource extends XYChartDataSource implements IStudyEventListener {
    private static final I18nHelper I18N_HELPER = new I18nHelper(MulticompPlotDataSource.class);
    /**
     * Key under which plot properties are looked up in the study and in the local cache.
     */
    private static final String PLOT_PROPERTIES_KEY = "MutlicomponentPlot";
    private static final String TITLE = "MulticompPlotDataSource.Multicomponent_Data_Plot";
    /**
     * Message key for the x-axis label, resolved through the inherited i18nHelper.
     */
    private static final String X_AXIS_KEY = "CYCLE";
    private static final String Y_AXIS_KEY = "MulticompPlotDataSource.Fluorescence";
    /**
     * Used by generateToolTip between the label and value parts.
     */
    protected static String COLON_SEPARATOR = ": ";
    protected static String SPACE_SEPARATOR = " ";
    /**
     * Joins plate, well, detector and sample names into a series key.
     */
    protected static final String KEY_DELIMITER = "-";

    protected WattStudy mStudy;
    /**
     * Colours wells by index, using a palette chosen for the study's largest plate type.
     */
    protected IColorManager wellColorManager;
    /**
     * Assigned only in createDataset, from the dyes of every plate in the study.
     */
    private IColorManager dyeColorer;
    /**
     * This list and the two below are parallel: entry i holds the colour of series i of mDataset,
     * in the order the series were added.
     */
    private ArrayList<Paint> wellSeriesColors;
    private ArrayList<Paint> detectorSeriesColors;
    private ArrayList<Paint> dyeSeriesColors;
    /**
     * Union of the detectors or markers seen on all wells, used as the legend when colouring by
     * detector.
     */
    protected Collection<IColorable> mDetectors;
    /**
     * Built lazily by getToolTipPrintfString and then reused.
     */
    protected String tooltipPrintf;

    /**
     * Per-key cache of plot properties; only the key from getPlotPropertiesKey is used here.
     */
    private Map<String, ChartPlotProperties> mPlotPropertiesMap = new HashMap<String, ChartPlotProperties>(3);
    private PropertyChangeListener mListener;

    protected boolean isLog = false;


    public MulticompPlotDataSource(WattStudy study) {
        this(study, true);
    }

    /**
     * With registerEventListener false, no analysis events reach this object, so the data is only
     * rebuilt by calling createDataset directly.
     */
    public MulticompPlotDataSource(WattStudy study, boolean registerEventListener) {
        mStudy = study;
        wellColorManager = ColorManager.getInstanceForPlate(mStudy.getMaxWellPlateType(), true);
        if (registerEventListener) {
            StudyEditorManager.instance().registerStudyEventListener(study, this);
        }
    }

    public WattStudy getStudy() {
        return mStudy;
    }

    /**
     * The colour lists and detector set are replaced before the dataset is cleared, so series
     * indices and colour indices start from zero together.
     */
    protected XYSeriesCollection createDataset() {
        mDetectors = new HashSet<>();
        detectorSeriesColors = new ArrayList<>();
        dyeSeriesColors = new ArrayList<>();
        wellSeriesColors = new ArrayList<>();
        clearDataset();

        // Gather all dyes in the study for dye color mapping
        Set<String> uniqueDyes = new HashSet<>();
        // A first pass over all plates collects dye names. If any experiment has no multicomponent
        // data, the resulting NullPointerException returns the already cleared dataset, so the
        // whole plot stays empty.
        for (MetaPlate metaplate : mStudy.getMetaMap().values()) {
            IExperiment experiment = metaplate.getExperiment();
            try {
                String[][] allDyes = experiment.getMulticomponentData().getDyeList();
                for (int i=0;i<allDyes.length; i++) {
                    for (String dye : allDyes[i]) {
                        uniqueDyes.add(dye);
                    }
                }
            } catch (NullPointerException npe) {
                // No multicomponent data available
                return mDataset;
            }
        }
        // Built from the union of dyes, so a dye name gets the same colour on every plate.
        dyeColorer = new ColorManager.Dyes(uniqueDyes);

        for (MetaPlate metaplate : mStudy.getMetaMap().values()) {
            String plateName = metaplate.getPlateName();
            IExperiment experiment = metaplate.getExperiment();
            IWell[] wells = experiment.getPlate().getAllWells();
            MulticomponentData mcData = experiment.getMulticomponentData();

            float[][][] signalData = mcData.getSignalData();
            // Wells are walked by signal-data row, and row w is paired with wells[w], so both
            // arrays must be in the same order.
            int numOfWells = signalData.length;

            // Detectors take precedence: markers are read only when the plate has no detectors.
            boolean detectorsUsed = experiment.getPlate().getDetectors().size() > 0;
            boolean markersUsed = experiment.getPlate().getMarkers().size() > 0;

            for (int w = 0; w < numOfWells; w++) {
                IWell well = wells[w];
                ArrayList<IColorable> detectors = new ArrayList<>();
                if (detectorsUsed) {
                    DetectorTaskList taskList = well != null ? (DetectorTaskList) well.getFeatureValue(Feature.DETECTOR_TASK) : null;
                    if (taskList != null) {
                        for (IDetector detector : taskList.getDetectors()) {
                            detectors.add(detector);
                        }
                    }
                } else if (markersUsed) {
                    MarkerTaskList markerTaskList = well != null ? (MarkerTaskList) well.getFeatureValue(Feature.MARKER_TASK) : null;
                    if (markerTaskList!=null) {
                        Iterator markerIterator = markerTaskList.getMarkers().iterator();
                        while (markerIterator.hasNext()) {
                            IMarker detector = (IMarker) markerIterator.next();
                            detectors.add(detector);
                        }
                    }
                }
                mDetectors.addAll(detectors);

                ISample sample = well != null ? well.getSample() : null;
                String sampleName = sample != null ? sample.getName() : "";
                // A null well is skipped only after its sample lookup; its detector list is empty,
                // so nothing was added to mDetectors.
                if (well == null) {
                    continue;
                }
                String wellName = well.getName();
                int wellIndex = well.getIndex();

                for (IColorable detector : detectors) {
                    String detectorName = detector != null ? detector.getName() : "";

                    // The well result is looked up by sample, detector, plate and well index, and
                    // an omitted result drops every dye series for that well and detector.
                    WellAssayIdentifier id = new WellAssayIdentifier(sampleName, detectorName, "", plateName, wellIndex);
                    IGexValue result = mStudy.getWellResult(id);
                    if (result != null && result.isOmitted()) {
                        continue;
                    }

                    // Each detector receives its own series for every dye of the well. For
                    // example, 2 detectors and 4 dyes give 8 series, and series for the same dye
                    // carry the same numbers but a different detector colour.
                    float[][] dyeData = signalData[w];
                    int numOfDyes = (dyeData != null ? dyeData.length : 0);
                    for (int dye = 0; dye < numOfDyes; dye++) {
                        String dyeName = mcData.getDyeList()[w][dye];
                        float[] cycleData = dyeData[dye];

                        // Series key == combination of plateName, wellName, detectorName, and sampleName
                        String key = plateName + KEY_DELIMITER + wellName + KEY_DELIMITER + detectorName + KEY_DELIMITER + sampleName;
                        XYSeries series = new XYSeries(key);

                        int numOfCycleData = (cycleData != null ? cycleData.length : 0);
                        for (int cycle = 0; cycle < numOfCycleData; cycle++) {
                            // X values are 1-based cycle numbers: cycleData[0] is plotted at x =
                            // 1.
                            series.add(cycle + 1, cycleData[cycle]);
                        }
                        mDataset.addSeries(series);
                        // All three colours are appended right after addSeries to keep the lists
                        // aligned with the series; a null detector falls back to black.
                        detectorSeriesColors.add(detector != null ? detector.getColor() : Color.BLACK);
                        dyeSeriesColors.add(dyeColorer.getColor(dyeName));
                        // The well colour is chosen by the signal-data row w, not by
                        // well.getIndex().
                        wellSeriesColors.add(getWellColor(w));
                    }
                }
            }
        }

        return mDataset;
    }

    public void handleEvent(EventObject evt) throws GenericEventException {
        // Any other event type is ignored.
        if (evt instanceof AnalysisCompletedEvent) {
            createDataset();
            fireModifiedEvent(IDataSourceEventListener.DATASET_CHANGED_EVENT);
        }
    }

    /**
     * The pattern holds four fields in order: well (%s), dye (%s), cycle (%d) and fluorescence
     * (%.2f). Labels are translated on the first call and then cached.
     */
    protected String getToolTipPrintfString() {
        if (tooltipPrintf == null) {
            StringBuffer sb = new StringBuffer();
            sb.append(stringTooltipFormat("WELL"));
            sb.append(stringTooltipFormat("DYE"));
            sb.append(intTooltipFormat(getXLabelKey()));
            sb.append(floatTooltipFormat(getYLabelKey()));
            tooltipPrintf = sb.toString();
        }
        return tooltipPrintf;
    }

    protected String getPlotPropertiesKey() {
        return PLOT_PROPERTIES_KEY;
    }


    public Stroke getSeriesStroke(int i) {
        return null;
    }

    protected String getTitleKey() {
        return TITLE;
    }

    protected String getXLabelKey() {
        return X_AXIS_KEY;
    }

    protected String getYLabelKey() {
        return Y_AXIS_KEY;
    }


    /**
     * paintFilter and paintFilterIndex come from the superclass; the returned colour is read from
     * the list that matches the series index.
     */
    public Paint getSeriesPaint(int index) {
        // The dye colouring applies only while no index filter is set; DETECTOR_FILTER colours by
        // detector, WELL_FILTER by well, and any other state returns null.
        if (paintFilterIndex < 0 && "DYE".equals(paintFilter)) {
            return dyeSeriesColors.get(index);
        }
        if (paintFilterIndex == DETECTOR_FILTER) {
            return detectorSeriesColors.get(index);
        }
        if (paintFilterIndex == WELL_FILTER) {
            return wellSeriesColors.get(index);
        }

        return null;
    }

    /**
     * The tooltip shows the series key, followed by the x and y values as doubles. For example,
     * "P1-A1-FAM-S1 <cycle label>: 3.0 <fluorescence label>: 1250.0".
     */
    public String generateToolTip(XYDataset dataset, int series, int item) {
        String strToolTip = "";
        strToolTip += dataset.getSeriesKey(series);
        strToolTip += SPACE_SEPARATOR + i18nHelper.getMessage(getXLabelKey()) + COLON_SEPARATOR;
        strToolTip += dataset.getXValue(series, item);
        strToolTip += SPACE_SEPARATOR + i18nHelper.getMessage(getYLabelKey()) + COLON_SEPARATOR;
        strToolTip += dataset.getYValue(series, item);
        return strToolTip;
    }

    /**
     * Returns the same instance on every call, which matters wherever a listener is added and
     * later removed by identity.
     */
    protected PropertyChangeListener getPropertyChangeListener() {
        if (mListener == null) {
            mListener = new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent pce) {
                    propertyChanged(pce);
                }
            };
        }
        return mListener;
    }

    /**
     * The dataset is only cleared here, not rebuilt.
     */
    protected void propertyChanged(PropertyChangeEvent pce) {
        clearDataset();
        fireModifiedEvent(IDataSourceEventListener.DATASET_CHANGED_EVENT);
    }

    /**
     * Lookup order is the cache, then the properties stored in the study, then fresh defaults. The
     * result is put back into the cache on every call.
     */
    public ChartPlotProperties getPlotProperties() {
        String key = getPlotPropertiesKey();
        ChartPlotProperties retVal = mPlotPropertiesMap.containsKey(key)
                ? mPlotPropertiesMap.get(key) : ChartPlotProperties.getChartPlotProperties(mStudy.getPlotProperties(key));
        if (retVal == null) {
            retVal = createPlotProperties();
            retVal.setName(key);
        }
        mPlotPropertiesMap.put(key, retVal);
        return retVal;
    }

    /**
     * The title and y label are resolved with this class's I18N_HELPER, while the x label uses the
     * inherited i18nHelper.
     */
    protected ChartPlotProperties createPlotProperties() {
        ChartPlotProperties retVal = new ChartPlotProperties();
        retVal.setTitle(I18N_HELPER.getMessage(getTitleKey()));
        retVal.setXLabel(i18nHelper.getMessage(getXLabelKey()));
        retVal.setYLabel(I18N_HELPER.getMessage(getYLabelKey()));
        return retVal;
    }

    /**
     * The properties are stored in the study, the cache and the superclass, so later
     * getPlotProperties calls and saved studies see them.
     */
    @Override
    public void setPlotProperties(ChartPlotProperties plotProperties) {
        mStudy.addPlotProperties(plotProperties);
        mPlotPropertiesMap.put(getPlotPropertiesKey(), plotProperties);
        super.setPlotProperties(plotProperties);
    }


    public boolean getLinesVisible() {
        return true;
    }


    public boolean getShapesVisible() {
        return false;
    }


    /**
     * The "DYE" filter string is checked before the filter index; any unknown index falls back to
     * the well legend.
     */
    public Collection<IColorable> getLegendItems() {
        if ("DYE".equals(paintFilter)) {
            return dyeColorer.getLegendColorables();
        }
        int colorBy = getPaintFilterIndex();
        switch (colorBy) {
            case WELL_FILTER:
                return wellColorManager.getLegendColorables();
            case DETECTOR_FILTER:
                return mDetectors;
            default:
                return wellColorManager.getLegendColorables();
        }
    }

    /**
     * Looks up the colour by position in the plate colour manager.
     */
    protected Color getWellColor(int index) {
        return wellColorManager.getColor(index);
    }

    public void setLog(boolean isLog) {
        this.isLog = isLog;
    }


    /**
     * Each format ends with a space, so the patterns can be concatenated as in
     * getToolTipPrintfString.
     */
    protected String floatTooltipFormat(String key) {
        return i18nHelper.getMessage(key) + ": %.2f ";
    }

    protected String intTooltipFormat(String key) {
        return i18nHelper.getMessage(key) + ": %d ";
    }

    protected String stringTooltipFormat(String key) {
        return i18nHelper.getMessage(key) + ": %s ";
    }

    /**
     * Delegates unchanged to the superclass.
     */
    @Override
    public void fireModifiedEvent(int eventType) {
        super.fireModifiedEvent(eventType);
    }

}
