/*
 * Builds a JFreeChart category dataset of high/low bars from a list of study results, with one
 * cell for each probe and sample pair. createDataset walks the display probe and sample lists and
 * looks up each pair's relative quantitation for the current calibrator. It log-scales the RQ and
 * its bounds and tracks the overall extremes, which getDataRange later pads into an axis range.
 * The display lists are filled lazily by init when empty, and can be replaced through the row and
 * column setters or an OrderColumnRowEvent, which rebuilds the dataset and notifies listeners.
 * mSampleFirst decides whether samples or probes form the columns.
 */
package com.nortaro.sds.platform.charting.genexp;

import com.nortaro.algorithms.sds.expression.model.rq.IRelativeQuantitation;
import com.nortaro.algorithms.sds.expression.model.rq.IStudyResult;
import com.nortaro.algorithms.sds.expression.model.rq.impl.RQResult;
import com.nortaro.sds.platform.charting.common.ChartEvent;
import com.nortaro.sds.platform.charting.common.IDataSourceEventListener;
import com.nortaro.sds.platform.charting.common.OrderColumnRowEvent;
import com.nortaro.sds.platform.tools.NaturalStringSorter;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jfree.data.Range;
import org.jfree.data.category.DefaultCategoryDataset;

public abstract class AbstractGexDataSource extends HighLowBarChartDataSource {
    protected List<? extends IStudyResult> mResultList;
    /**
     * theMin and theMax start at the infinities as sentinels meaning no value has been seen yet,
     * which getDataRange tests for.
     */
    protected double theMin = Double.POSITIVE_INFINITY;
    protected double theMax = Double.NEGATIVE_INFINITY;

    protected Map<String, Color> colorMap = new Hashtable<String, Color>();

    /**
     * Both lists start empty, and a size of zero is what makes createDataset and the name-list
     * getters call init.
     */
    protected List<String> displayProbes = Collections.emptyList();
    protected List<String> displaySamples = Collections.emptyList();

    protected abstract Map<String, Color> getColorMaps();

    private static final Logger LOGGER = Logger.getLogger(AbstractGexDataSource.class);

    @Override
    public Range getDataRange() {
        // No non-NaN value was found during the last build, so a fixed 0 to 1 range is returned.
        if (theMin == Double.POSITIVE_INFINITY || theMax == Double.NEGATIVE_INFINITY) {
            return new Range(0, 1);
        } else {
            // Each bound moves outward by 10% of itself, e.g. theMin 0.5 and theMax 4 give 0.55
            // and 4.4, then the minimum is clamped to 0 so the axis includes zero.
            double minRange = theMin + theMin * 0.1;
            double maxRange = theMax + theMax * 0.1;
            if (minRange > 0)
                minRange = 0;
            return new Range(minRange, maxRange);
        }
    }

    /**
     * Searches the reslutlist for the study result coresponding to the sample
     * and probe name.
     * 
     * @param sample
     * @param probe
     * @param calibrator
     * @return an IRQ corresponding to the passed in params, else null.
     */
    public IRelativeQuantitation getRQStudyResult(String sample, String probe,
            String calibrator) {
        // Linear scan on every lookup, so createDataset costs probes x samples x results. Results
        // with no RQ for calibrator are skipped, and the first match wins.
        for (IStudyResult isr : mResultList) {
            // Results with no RQ for this calibrator return null here and are skipped.
            IRelativeQuantitation irq = isr.getRQResult(calibrator);
            if (irq != null) {
                String resultProbe = isr.getProbeName();
                String resultSample = isr.getSampleName();
                // Both names must match exactly, so case differences are not matched.
                if (sample.equals(resultSample) && probe.equals(resultProbe)) {
                    return irq;
                }
            }
        }
        return null;
    }

    @Override
    public synchronized DefaultCategoryDataset createDataset() {
        // The extremes are reset so the axis range reflects only this build.
        mDataset = new DefaultCategoryDataset();
        theMin = Double.POSITIVE_INFINITY;
        theMax = Double.NEGATIVE_INFINITY;

        // A null result list yields an empty dataset after logging, and theMin and theMax stay at
        // their sentinels.
        if (mResultList == null) {
            String errorMsg = "Secondary analysis session contains no results";
            System.err.println(errorMsg);
            LOGGER.error(errorMsg);
            return mDataset;
        }

        if (displayProbes.size() == 0)
            init();

        for (String probeName : displayProbes) {
            for (String sampleName : displaySamples) {
                // value stays null when no RQ is found or the RQ is NaN, and the null is still
                // added so the cell exists as an empty category.
                HighLowValue value = null;
                IRelativeQuantitation irq = getRQStudyResult(sampleName, probeName, mCalibrator);
                if (irq != null) {
                    double rq = irq.getRQ();
                    if (!Double.isNaN(rq)) {
                        // The RQ and its max and min all go through doLogScaling, so bar and
                        // whiskers share the selected scale.
                        rq = doLogScaling(rq);
                        double rqmax = doLogScaling(RQResult.getMax(irq));
                        double rqmin = doLogScaling(RQResult.getMin(irq));
                        if (rqmin < theMin) {
                            theMin = rqmin;
                        }

                        if (rqmax > theMax) {
                            theMax = rqmax;
                        }

                        value = new HighLowValue(rq, rqmin, rqmax);
                    }
                }

                // With mSampleFirst the row key is the probe and the column key is the sample, and
                // otherwise the keys are swapped, which matches getColumnNameList.
                if (mSampleFirst) {
                    mDataset.addValue(value, probeName, sampleName);
                } else {
                    mDataset.addValue(value, sampleName, probeName);
                }
            }
        }

        // Colors are refreshed after every build from the subclass's getColorMaps.
        createColorMap();

        return mDataset;
    }

    /**
     * Collects distinct probe and sample names in first-seen order and then sorts both naturally,
     * ignoring case. contains is a linear search, so cost grows with the square of the distinct
     * name count. With a null result list both lists stay empty, so init runs again on the next
     * call.
     */
    protected void init() {
        displayProbes = new ArrayList<String>();
        displaySamples = new ArrayList<String>();
        if (mResultList != null) {
            for (int i = 0; i < mResultList.size(); i++) {
                IStudyResult result = mResultList.get(i);
                String probeName = result.getProbeName();
                String sampleName = result.getSampleName();
                if (!displayProbes.contains(probeName)) {
                    displayProbes.add(probeName);
                }
                if (!displaySamples.contains(sampleName)) {
                    displaySamples.add(sampleName);
                }
            }
        }

        Collections.sort(displayProbes, NaturalStringSorter.CASE_INSENSITIVE_COMPARATOR);
        Collections.sort(displaySamples, NaturalStringSorter.CASE_INSENSITIVE_COMPARATOR);
    }

    @Override
    public List<String> getColumnNameList() {
        // The live list is returned, not a copy, so changes a caller makes to it alter what is
        // displayed.
        if (displayProbes.size() == 0)
            init();
        if (mSampleFirst) {
            return displaySamples;
        } else {
            return displayProbes;
        }
    }

    @Override
    public List<String> getRowNameList() {
        if (displayProbes.size() == 0)
            init();
        if (mSampleFirst) {
            return displayProbes;
        } else {
            return displaySamples;
        }
    }

    /**
     * The given list is stored by reference, and an empty list makes the next createDataset call
     * init, which rebuilds both lists.
     */
    public void setColumnNameList(List<String> columnNames) {
        if (mSampleFirst) {
            displaySamples = columnNames;
        } else {
            displayProbes = columnNames;
        }
    }

    public void setRowNameList(List<String> rowNames) {
        if (mSampleFirst) {
            displayProbes = rowNames;
        } else {
            displaySamples = rowNames;
        }
    }

    @Override
    public Color getColor(String columnName) {
        return colorMap.get(columnName);
    }

    /**
     * The next createDataset replaces colorMap with the result of getColorMaps, so entries copied
     * here last only until then.
     */
    public void setColorMap(Map<String, Color> in) {
        colorMap.clear();
        colorMap.putAll(in);
    }

    protected void createColorMap() {
        colorMap = getColorMaps();
    }

    public void onEvent(ChartEvent event) {
        // Both orders are set before clearing and rebuilding, so createDataset reads the new
        // order, and listeners are told only after the dataset is complete.
        if (event instanceof OrderColumnRowEvent) {
            setColumnNameList(((OrderColumnRowEvent) event).getColumnList());
            setRowNameList(((OrderColumnRowEvent) event).getRowList());
            mDataset.clear();
            createDataset();
            fireModifiedEvent(IDataSourceEventListener.DATASET_CHANGED_EVENT);
        }
    }
}
