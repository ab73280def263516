package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.algorithms.meltingcurve.impl.MCAnalysisResult;
import com.nortaro.sds.platform.algorithms.meltingcurve.impl.MCAnalysisSession;
import com.nortaro.sds.platform.charting.common.IDataSourceEventListener;
import com.nortaro.sds.platform.charting.experiment.AnalysisDataSource;
import com.nortaro.sds.platform.charting.experiment.PlotIdentifierUtil;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;

import java.awt.Stroke;

import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * The MC DataSource
 *
 */
public class MCDataSource extends AnalysisDataSource {
    // private type constants -- for MC Plot Panel only
    private static final String RAW_PLOT_PROPERTIES_KEY = "DissociationPlot.Raw"; //$NON-NLS-1$
    private static final String DERIVATIVE_PLOT_PROPERTIES_KEY = "DissociationPlot.Derivative"; //$NON-NLS-1$
    private static final String TEMPERATURE_AXIS_KEY = "DissociationCurvePlotPanel.TEMPERATURE_AXIS"; //$NON-NLS-1$
    private static final String RAW_AXIS_KEY = "DissociationCurvePlotPanel.RAW_AXIS"; //$NON-NLS-1$
    private static final String DERIVATIVE_AXIS_KEY = "DissociationCurvePlotPanel.DERIVATIVE_AXIS"; //$NON-NLS-1$
    private static final String TITLE = "DissociationCurvePlotPanel.TITLE"; //$NON-NLS-1$

    public static final int RAW_PLOT_TYPE = 0;
    public static final int DERIVATIVE_PLOT_TYPE = 1;

    private int mPlotType = RAW_PLOT_TYPE;
    // indicate the maximum Tm among all the series.
    private float mTm = Float.NaN;

    /**
     * Constructs a <code>MCDataSource</code> .
     */
    public MCDataSource(IExperiment experiment) {
        super(experiment);
    }

    @Override
    protected XYSeriesCollection createDataset() {
        // Starts each build by clearing, and the series below are then added to mDataset, so every
        // result gets exactly one series.
        clearDataset();
        mTm = Float.NaN;
        IExperiment experiment = getExperiment();
        IPlate plate = experiment != null ? experiment.getPlate() : null;
        IWell[] wells = plate != null ? plate.getAllWells() : null;
        MCAnalysisSession session = (MCAnalysisSession) (experiment != null ? experiment.getAnalysisSession("MC")
                : null);
        MCAnalysisResult[] results = (MCAnalysisResult[]) (session != null ? session.getAnalysisResults() : null);

        // A missing experiment, session or result array leaves the loop unrun, and the dataset
        // gets no series.
        int numOfResults = results != null ? results.length : 0;
        for (int i = 0; i < numOfResults; i++) {
            MCAnalysisResult result = results[i];

            float[] rns = result != null ? result.getRn() : null;
            float[] dRns = result != null ? result.getDerivativeRNs() : null;
            float[] temperates = result != null ? result.getSampleTemperatures() : null;
            // wells[i] names the series for results[i], so the well array and the result array
            // must be in the same order.
            XYSeries series = new XYSeries(PlotIdentifierUtil.getPlotIdentifier(wells[i]));
            int numOfReadings = temperates != null ? temperates.length : 0;
            float temperate;
            float yValue;
            // Caps the series at one point per temperature reading.
            series.setMaximumItemCount(numOfReadings);
            for (int j = 0; j < numOfReadings; j++) {
                temperate = getCleanFloatValue(temperates[j]);
                // Any plot type other than RAW_PLOT_TYPE reads the derivative array. If the Y
                // array is shorter than the temperature array, the extra readings get NaN and are
                // dropped.
                yValue = mPlotType == RAW_PLOT_TYPE ? (rns != null && rns.length > j) ? getCleanFloatValue(rns[j])
                        : Float.NaN : (dRns != null && dRns.length > j) ? getCleanFloatValue(dRns[j]) : Float.NaN;
                // Readings where either value is NaN are skipped, so a series can hold fewer
                // points than there are readings.
                if (!Float.isNaN(temperate) && !Float.isNaN(yValue)) {
                    series.add(temperate, yValue);
                }
            }
            mDataset.addSeries(series);
            // Keeps a running maximum of Tm across results. The NaN check lets the first result
            // seed it, and a NaN from one result is replaced by the next one.
            if (result != null && (Float.isNaN(mTm) || mTm < result.getMaxTm())) {
                mTm = result.getMaxTm();
            }
        }
        return mDataset;
    }

    @Override
    protected String getToolTipPrintfString() {
        // Built on the first call and then cached. The fields are ordered well, X value, Y value.
        if (tooltipPrintf == null) {
            StringBuffer sb = new StringBuffer();
            sb.append(stringTooltipFormat("WELL"));
            sb.append(floatTooltipFormat(getXLabelKey()));
            sb.append(floatTooltipFormat(getYLabelKey()));
            tooltipPrintf = sb.toString();
        }

        return tooltipPrintf;
    }

    /**
     * Returns the properties key to use to draw this plot.
     */
    protected String getPlotPropertiesKey() {
        return mPlotType == RAW_PLOT_TYPE ? RAW_PLOT_PROPERTIES_KEY : DERIVATIVE_PLOT_PROPERTIES_KEY;
    }

    /**
     * Returns the i18n key to use for the plot title for this type
     */
    protected String getTitleKey() {
        return TITLE;
    }

    /**
     * Returns the i18n key to use for the X axis display label for this type
     */
    protected String getXLabelKey() {
        return TEMPERATURE_AXIS_KEY;
    }

    /**
     * Returns the i18n key to use for the y axis display label for this type
     */
    protected String getYLabelKey() {
        return mPlotType == RAW_PLOT_TYPE ? RAW_AXIS_KEY : DERIVATIVE_AXIS_KEY;
    }

    /**
     * Sets the plot type used. Possible values are <code>RAW_PLOT_TYPE</code> and
     * <code>DERIVATIVE_PLOT_TYPE</code>
     *
     * @param plotType the plot type
     */
    public void setPlotType(int plotType) {
        // Stores the value as given. Clearing the dataset and firing a modified event makes
        // listeners rebuild the plot from the other array.
        mPlotType = plotType;
        clearDataset();
        fireModifiedEvent(IDataSourceEventListener.DATASET_CHANGED_EVENT);
    }

    /**
     * Returns the plot type used. Possible values are <code>RAW_PLOT_TYPE</code> and
     * <code>DERIVATIVE_PLOT_TYPE</code>
     *
     */
    public int getPlotType() {
        return mPlotType;
    }

    /**
     * Returns the maximum Tm over all the series that is calculated during creating the dataset.
     *
     * @return the maximum Tm, or NaN if none
     */
    protected float getTm() {
        return mTm;
    }

    @Override
    public String generateToolTip(XYDataset dataset, int series, int item) {
        String desc = dataset.getSeriesKey(series).toString();
        // Produces "key : x,y". For example, x 65.5 and y 1.25 give "<key> : 65.5,1.25".
        return desc + " : " + dataset.getXValue(series, item) + "," + dataset.getYValue(series, item);
    }

    public Stroke getSeriesStroke(int series) {
        // No per-series stroke is supplied by this source.
        return null;
    }
}
