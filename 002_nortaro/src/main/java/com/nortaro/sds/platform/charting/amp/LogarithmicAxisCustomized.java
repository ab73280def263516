package com.nortaro.sds.platform.charting.amp;

import org.jfree.chart.axis.LogarithmicAxis;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.Range;
import org.jfree.data.xy.XYDataset;

/**
 * A log axis for amplification data, which holds zero and negative values: the automatic range
 * spans the positive values of the plot's data only (out to whole powers of ten when the
 * next-log flag is set), and the other values are left off the scale instead of failing.
 */
public class LogarithmicAxisCustomized extends LogarithmicAxis {
    private static final long serialVersionUID = 1L;

    /** Range used while the plot holds no positive value. */
    private static final Range EMPTY_RANGE = new Range(0.1, 10.0);

    public LogarithmicAxisCustomized(String label) {
        super(label);
        setStrictValuesFlag(false);
    }

    @Override
    public void autoAdjustRange() {
        Plot plot = getPlot();
        if (!(plot instanceof XYPlot) || !isAutoRange()) {
            super.autoAdjustRange();
            return;
        }
        XYPlot xyPlot = (XYPlot) plot;
        boolean isDomain = xyPlot.getDomainAxisIndex(this) >= 0;
        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;
        for (int d = 0; d < xyPlot.getDatasetCount(); d++) {
            XYDataset dataset = xyPlot.getDataset(d);
            if (dataset == null) {
                continue;
            }
            for (int s = 0; s < dataset.getSeriesCount(); s++) {
                for (int i = 0; i < dataset.getItemCount(s); i++) {
                    double v = isDomain ? dataset.getXValue(s, i) : dataset.getYValue(s, i);
                    if (v > 0.0 && !Double.isInfinite(v)) {
                        min = Math.min(min, v);
                        max = Math.max(max, v);
                    }
                }
            }
        }
        Range range;
        if (min > max) {
            range = EMPTY_RANGE;
        } else if (getAutoRangeNextLogFlag()) {
            double lower = computeLogFloor(min);
            double upper = computeLogCeil(max);
            range = new Range(lower, upper > lower ? upper : lower * 10.0);
        } else {
            range = new Range(min, max > min ? max : min * 10.0);
        }
        setRange(range, false, false);
    }
}
