package com.nortaro.sds.experiment.gex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.nortaro.sds.experiment.gex.analysis.GExAnalysisSession;
import com.nortaro.sds.experiment.gex.sc.SCExperimentProcessor;
import com.nortaro.sds.platform.algorithms.standardcurve.IStraightLineFitResult;

import java.util.Map;

import org.junit.Test;

/**
 * The standard curve analysis of a run: Ct of each well, the curve's slope, intercept, R\u00b2 and
 * efficiency, and the quantity of the unknowns read from it.
 */
public class StandardCurveAnalysisTest {

    @Test
    public void standardsGiveTheCurveAndUnknownsTheirQuantity() throws Exception {
        GexRun run = GexRun.standardCurve();

        Map context = run.analyze(SCExperimentProcessor.ANALYSIS_PIPELINE_NAME);

        GExAnalysisSession session = (GExAnalysisSession) ((Map) context.get("AnalysisSession")).get("GEx");
        IStraightLineFitResult curve = session.getStdCurveResult("GAPDH");
        assertNotNull(curve);
        // one cycle per doubling: -log2(10) cycles per decade, 100% efficiency, a straight line
        assertEquals(-3.32, curve.getSlope(), 0.05);
        assertEquals(1.0, curve.getRSquare(), 0.001);
        assertEquals(100, curve.getEfficiency(), 2);
        // the standards lie on the line, so the fit's standard deviation is about 0
        assertEquals(0, curve.getStdDev(), 0.05);
        float ct10 = session.getResult(0, "GAPDH").getCt();
        assertEquals(ct10, curve.getYIntercept() + curve.getSlope(), 0.05);
        assertEquals(ct10 - 3 * 3.32, session.getResult(6, "GAPDH").getCt(), 0.1);
        assertEquals(500, session.getResult(12, "GAPDH").getQuantity(), 10);
        // the results are the experiment's now
        assertEquals(session, run.experiment.getAnalysisSession("GEx"));
    }

    @Test
    public void aPassiveReferenceNotInTheRunDataLeavesTheReporterCurve() throws Exception {
        GexRun run = GexRun.standardCurve();
        run.experiment.getPlate().setPassiveReferenceDye("ROX");

        Map context = run.analyze(SCExperimentProcessor.ANALYSIS_PIPELINE_NAME);

        GExAnalysisSession session = (GExAnalysisSession) ((Map) context.get("AnalysisSession")).get("GEx");
        assertEquals(500, session.getResult(12, "GAPDH").getQuantity(), 10);
    }
}
