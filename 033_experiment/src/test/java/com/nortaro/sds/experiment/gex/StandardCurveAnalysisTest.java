package com.nortaro.sds.experiment.gex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.nortaro.sds.experiment.gex.analysis.GExAnalysisSession;
import com.nortaro.sds.experiment.gex.application.SCExperimentBuilder;
import com.nortaro.sds.experiment.gex.sc.SCExperimentProcessor;
import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.algorithms.standardcurve.IStraightLineFitResult;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;

import java.util.Map;

import org.junit.Test;

/**
 * The standard curve analysis of a run: Ct of each well, the curve's slope, intercept, R² and
 * efficiency, and the quantity of the unknowns read from it.
 */
public class StandardCurveAnalysisTest {

    @Test
    public void standardsGiveTheCurveAndUnknownsTheirQuantity() throws Exception {
        GexRun run = new GexRun(new SCExperimentBuilder() {
            public TCProtocol getDefaultTCProtocol(TCProtocolMode mode, Chemistry chemistry, int zones, String instrumentTypeId, int blockTypeId) {
                return GexRun.protocol();
            }
        });
        IDetector gapdh = GexRun.target("GAPDH", "FAM");
        ISample liver = ModelFactory.newSample("liver");
        double[] quantities = {10, 100, 1000, 10000};
        for (int i = 0; i < quantities.length; i++) {
            run.well(2 * i, null, gapdh, DetectorTask.STANDARD, quantities[i]);
            run.well(2 * i + 1, null, gapdh, DetectorTask.STANDARD, quantities[i]);
        }
        run.well(12, liver, gapdh, DetectorTask.UNKNOWN, 500);

        Map context = run.analyze(SCExperimentProcessor.ANALYSIS_PIPELINE_NAME);

        GExAnalysisSession session = (GExAnalysisSession) ((Map) context.get("AnalysisSession")).get("GEx");
        IStraightLineFitResult curve = session.getStdCurveResult("GAPDH");
        assertNotNull(curve);
        // one cycle per doubling: -log2(10) cycles per decade, 100% efficiency, a straight line
        assertEquals(-3.32, curve.getSlope(), 0.05);
        assertEquals(1.0, curve.getRSquare(), 0.001);
        assertEquals(100, curve.getEfficiency(), 2);
        float ct10 = session.getResult(0, "GAPDH").getCt();
        assertEquals(ct10, curve.getYIntercept() + curve.getSlope(), 0.05);
        assertEquals(ct10 - 3 * 3.32, session.getResult(6, "GAPDH").getCt(), 0.1);
        assertEquals(500, session.getResult(12, "GAPDH").getQuantity(), 10);
    }
}
