/*
 * Builds an AbstractGexDataSource over four study results of probe p1 with the calibrator cal, and
 * checks the dataset values, the value axis range on linear and log10 scales, and the order of the
 * sample columns. The result list is assigned straight to the field, so no loading path is
 * involved.
 */
package com.nortaro.sds.platform.charting.genexp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.nortaro.algorithms.sds.expression.model.impl.AssayIdentifier;
import com.nortaro.algorithms.sds.expression.model.rq.IStudyResult;
import com.nortaro.algorithms.sds.expression.model.rq.impl.RQResult;
import com.nortaro.algorithms.sds.expression.model.rq.impl.StudyResult;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jfree.data.Range;
import org.junit.Before;
import org.junit.Test;

/**
 * The gene expression bar chart's values and value axis range, built from made RQ results.
 */
public class AbstractGexDataSourceTest {

    private AbstractGexDataSource mSource;

    /**
     * Makes a result for one sample and probe with a single RQ entry under the calibrator cal.
     */
    private static IStudyResult result(String sample, String probe, double rq, double min, double max) {
        StudyResult sr = new StudyResult(new AssayIdentifier(sample, probe));
        sr.setRQResult("cal", new RQResult(rq, min, max));
        return sr;
    }

    @Before
    public void setUp() {
        List<IStudyResult> results = new ArrayList<IStudyResult>();
        results.add(result("s1", "p1", 4.0, 2.0, 8.0));
        results.add(result("s2", "p1", 0.5, 0.25, 1.0));
        results.add(result("cal", "p1", 1.0, 1.0, 1.0));
        StudyResult other = new StudyResult(new AssayIdentifier("s3", "p1"));
        // s3 has an RQ only for another calibrator, so with cal selected it must yield no value.
        other.setRQResult("elsewhere", new RQResult(9.0, 9.0, 9.0));
        results.add(other);
        mSource = new AbstractGexDataSource() {
            protected Map<String, Color> getColorMaps() {
                return new HashMap<String, Color>();
            }
        };
        mSource.mResultList = results;
        mSource.setCalibrator("cal");
    }

    @Test
    public void eachProbeAndSampleGetsItsRqWithLimitsOrNothing() {
        HighLowValue v = (HighLowValue) mSource.getDataset().getValue("p1", "s1");
        assertEquals(4.0, v.doubleValue(), 1e-12);
        assertEquals(2.0, v.getLow(), 1e-12);
        assertEquals(8.0, v.getHigh(), 1e-12);
        assertNull(mSource.getDataset().getValue("p1", "s3"));
    }

    @Test
    public void linearRangeStartsAtZeroAndLeavesTenPercentAboveTheHighestLimit() {
        Range r = mSource.getDataRange();
        assertEquals(0.0, r.getLowerBound(), 1e-12);
        // The highest high limit is 8.0 from s1, and 8.0 × 1.1 = 8.8.
        assertEquals(8.8, r.getUpperBound(), 1e-12);
    }

    @Test
    public void logScaleScalesValuesAndKeepsANegativeLowerBound() {
        mSource.setPlotScale(HighLowBarChartDataSource.PLOT_LOG10);
        HighLowValue v = (HighLowValue) mSource.getDataset().getValue("p1", "s2");
        // On the log10 scale the value is log10 of the RQ, so 0.5 gives about −0.301.
        assertEquals(Math.log10(0.5), v.doubleValue(), 1e-9);
        Range r = mSource.getDataRange();
        // The lowest limit 0.25 gives log10 ≈ −0.602, and times 1.1 that is ≈ −0.662, so the
        // margin pushes a negative bound further down; the upper bound is log10(8) ≈ 0.903 × 1.1.
        assertEquals(Math.log10(0.25) * 1.1, r.getLowerBound(), 1e-9);
        assertEquals(Math.log10(8.0) * 1.1, r.getUpperBound(), 1e-9);
    }

    @Test
    public void samplesThatDifferInTheLastLetterAreSorted() {
        List<IStudyResult> results = new ArrayList<IStudyResult>();
        results.add(result("sB", "p1", 1.0, 1.0, 1.0));
        results.add(result("sA", "p1", 1.0, 1.0, 1.0));
        AbstractGexDataSource source = new AbstractGexDataSource() {
            protected Map<String, Color> getColorMaps() {
                return new HashMap<String, Color>();
            }
        };
        source.mResultList = results;
        // With no calibrator set and equal RQs, sB added before sA must still come out in the
        // order sA, sB.
        assertEquals(Arrays.asList("sA", "sB"), source.getColumnNameList());
    }
}
