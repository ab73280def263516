/*
 * Builds a chart dataset of multicomponent fluorescence curves, with one XYSeries for each dye of
 * each well and the cycle number as x, starting at 1. While adding series, createDataset appends
 * to three parallel paint lists: detector or marker color, dye color and well color, where index i
 * belongs to series i. getSeriesPaint then reads one of these lists according to the paint filter.
 * The lists and the dye colorer exist only after createDataset has run. Tooltips join each series'
 * description with localized axis labels that are cached on first use.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.IColorable;
import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.charting.amp.ChartXYSeriesComparator;
import com.nortaro.sds.platform.charting.common.ColorManager;
import com.nortaro.sds.platform.charting.common.IColorManager;
import com.nortaro.sds.platform.charting.experiment.AnalysisDataSource;
import com.nortaro.sds.platform.charting.experiment.PlotIdentifierUtil;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.DetectorTaskList;
import com.nortaro.sds.platform.reagent.MarkerTask;
import com.nortaro.sds.platform.reagent.MarkerTaskList;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class MulticompDataSource extends AnalysisDataSource
{

    private static final String PLOT_PROPERTIES_KEY = "MutlicomponentPlot";
    /**
     * Message keys: the axis keys are resolved through i18nHelper for tooltip labels, and TITLE is
     * handed out by getTitleKey.
     */
    private static final String TITLE = "MulticomponentPlotPanel.Multicomponent_Data_Plot";
    private static final String X_AXIS_KEY = "CYCLE";
    private static final String Y_AXIS_KEY = "MulticomponentPlotPanel.Fluorescence";

    /**
     * Parallel to the series order in mDataset; createDataset adds exactly one entry to each list
     * per series.
     */
    private ArrayList<Paint> detectorSeriesColors;
    private ArrayList<Paint> dyeSeriesColors;
    private HashMap<String, Paint> dyeMap;
    private ArrayList<Paint> wellSeriesColors;

    /**
     * Built from the distinct dye names of the current data, and null until createDataset reaches
     * that point; getLegendItems checks for null.
     */
    private IColorManager dyeColorer;

    public MulticompDataSource(IExperiment experiment)
    {
        super (experiment);
    }

    @Override
    protected XYSeriesCollection createDataset() {

        // Recreated on every build, together with clearing the dataset, so list index i still
        // matches series i; keeping old entries would shift every color.
        detectorSeriesColors = new ArrayList<Paint>();
        dyeSeriesColors = new ArrayList<Paint>();
        wellSeriesColors = new ArrayList<Paint>();
        this.clearDataset();

        final IExperiment experiment = getExperiment();

        final IWell[] wells;
        final MulticomponentData mcData;
        final float[][][] signalData;
        final int numOfWells;

        try {
            wells = experiment.getPlate().getAllWells();

            mcData = experiment.getMulticomponentData();
            signalData = mcData.getSignalData();
            // The well count comes from the signal data, not from the plate, and wells[w] is
            // indexed with it below.
            numOfWells = signalData.length;

            String[][] allDyes = mcData.getDyeList();

            Set<String> uniqueDyes = new HashSet<String>();
            // Collapses dye names across wells, so wells listing [A, B] and [A] give the colorer
            // {A, B}.
            for (int i = 0; i < allDyes.length; i++) {
                for (String dye : allDyes[i]) {
                    uniqueDyes.add(dye);
                }
            }

            dyeColorer = new ColorManager.Dyes(uniqueDyes);

        } catch (NullPointerException npe) {
            // missing plate or multicomponent data leaves the dataset empty
            return mDataset;
        }

        // Detectors take precedence: marker tasks are consulted only when the plate has no
        // detectors.
        final boolean detectorsUsed = experiment.getPlate().getDetectors().size() > 0;
        final boolean markersUsed = experiment.getPlate().getMarkers().size() > 0;

        // Refilled below with the colorable of each well's first detector or marker task.
        mDetectors.clear();

        for (int w=0; w<numOfWells; w++)
        {
            IWell well = wells[w];

            IColorable detector = null;
            if( detectorsUsed )
            {
                // Only the first task of a well is used; a null well or a missing or empty task
                // list leaves detector null.
                DetectorTaskList taskList = (well != null) ? (DetectorTaskList)well.getFeatureValue(Feature.DETECTOR_TASK) : null;
                DetectorTask task = (taskList != null) && (taskList.size() > 0) ? taskList.get(0) : null;
                detector = (task != null) ? task.getDetector() : null;
            }
            else if( markersUsed )
            {
                MarkerTaskList markerTaskList = (well != null) ? (MarkerTaskList)well.getFeatureValue(Feature.MARKER_TASK) : null;
                MarkerTask markerTask = (markerTaskList != null) && (markerTaskList.size() > 0) ? markerTaskList.get(0) : null;
                detector = (markerTask != null) ? markerTask.getMarker() : null;
            }

            if( detector != null )
                mDetectors.add(detector);

            // A null entry counts as zero dyes, so that well adds no series and no colors, and the
            // lists stay aligned.
            float[][] dyeData = signalData[w];
            int numOfDyes = (dyeData != null) ? dyeData.length : 0;

            for (int dye=0; dye<numOfDyes; dye++)
            {
                // Assumes the dye list is indexed like the signal data: well first, then dye.
                String dyeName = mcData.getDyeList()[w][dye];
                float[] cycleData = dyeData[dye];

                // The display name is the localized WELL label, the well name, the localized DYE
                // label and the dye name, joined by the separator constants; generateToolTip shows
                // it as the description.
                String strName = "";
                strName += SPACE_SEPERATOR + i18nHelper.getMessage("WELL") + COLON_SEPERATOR;
                strName += (well != null) ? well.getName() : "";
                strName += SPACE_SEPERATOR + i18nHelper.getMessage("DYE") + COLON_SEPERATOR;
                strName += dyeName;

                String identifier = PlotIdentifierUtil.getPlotIdentifier(experiment, w);

                XYSeries series = new XYSeries(new ChartXYSeriesComparator(identifier,strName));
                int numOfCycleData = (cycleData != null) ? cycleData.length : 0;

                for(int cycle = 0; cycle < numOfCycleData; cycle++)
                {
                    // Cycle indices are 0-based but plotted 1-based, so cycleData[0] lands at x =
                    // 1.
                    series.add(cycle+1, cycleData[cycle]);
                }

                mDataset.addSeries(series);

                // A series whose well has no detector or marker is painted black under the
                // detector filter.
                detectorSeriesColors.add((detector!= null) ? detector.getColor() : Color.BLACK);
                dyeSeriesColors.add(dyeColorer.getColor(dyeName));
                wellSeriesColors.add(getWellColor(w));

            }
        }

        return mDataset;
    }

    @Override
    protected String getToolTipPrintfString() {
        // Built once and cached in tooltipPrintf, in the order well, dye, integer x, float y.
        if(tooltipPrintf==null)
        {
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
        return MulticompDataSource.PLOT_PROPERTIES_KEY;
    }
    protected String getTitleKey() {
        return MulticompDataSource.TITLE;
    }
    protected String getXLabelKey() {
        return MulticompDataSource.X_AXIS_KEY;
    }
    protected String getYLabelKey() {
        return MulticompDataSource.Y_AXIS_KEY;
    }

    /**
     * index is a series index into the lists filled by createDataset; the dye colors apply when no
     * explicit filter index is set and the filter is "DYE", as MulticompPlotPanel sets it.
     */
    public Paint getSeriesPaint(int index)
    {
        // if not explicitly set, use the Dyes colors by default
        if( (paintFilterIndex< 0) && "DYE".equals(paintFilter) )
            return dyeSeriesColors.get(index);
        // the colors corresponding with the series were collected in createDataset.
        else if( paintFilterIndex == DETECTOR_FILTER )
            return detectorSeriesColors.get(index);
        else if( paintFilterIndex == WELL_FILTER )
            return wellSeriesColors.get(index);
        else
            return super.getSeriesPaint(index);
    }

    public Collection<IColorable> getLegendItems()
    {
        // with the Dyes filter, the legend shows the dye colors
        if( ("DYE".equals(paintFilter)) && (dyeColorer != null) )
            return dyeColorer.getLegendColorables();
        else return super.getLegendItems();
    }

    public Stroke getSeriesStroke(int index)
    {
        return null;
    }

    @Override
    public String generateToolTip(XYDataset dataset, int series, int item) {
        String strToolTip = "";

        // The cast relies on every series key being the ChartXYSeriesComparator created in
        // createDataset. The x value arrives as a double, so the point at cycle index 2 shows as
        // 3.0.
        ChartXYSeriesComparator chartseries = (ChartXYSeriesComparator)dataset.getSeriesKey(series);
        strToolTip += chartseries.getDescription();

        strToolTip += getXLabelMsg();
        strToolTip += dataset.getXValue(series, item);

        strToolTip += getYLabelMsg();
        strToolTip += dataset.getYValue(series, item);

        return strToolTip;
    }


    /**
     * Localized label prefixes for the tooltip, built on first request and reused afterwards.
     */
    private String mXLabelKeyMsg;
    private String mYLabelKeyMsg;
    private String getXLabelMsg()
    {
        if( mXLabelKeyMsg == null )
            mXLabelKeyMsg = SPACE_SEPERATOR + i18nHelper.getMessage(getXLabelKey()) + COLON_SEPERATOR;

        return mXLabelKeyMsg;
    }
    private String getYLabelMsg()
    {
        if( mYLabelKeyMsg == null )
            mYLabelKeyMsg = SPACE_SEPERATOR + i18nHelper.getMessage(getYLabelKey()) + COLON_SEPERATOR;

        return mYLabelKeyMsg;
    }

}
