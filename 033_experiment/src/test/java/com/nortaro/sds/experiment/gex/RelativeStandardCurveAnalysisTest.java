/*
 * Builds a relative standard curve run with GAPDH and IL6 standards on separate curves and two
 * samples of unknowns, then runs rscAnalysisPipeline and reads the GEx session from the returned
 * context. GAPDH is the endogenous control and "control" the calibrator. The treated IL6 quantity
 * is read from IL6's own curve, and its relative quantity is normalized by GAPDH and by the
 * calibrator sample.
 */
package com.nortaro.sds.experiment.gex;

import static org.junit.Assert.assertEquals;

import com.nortaro.sds.experiment.gex.application.RSCExperimentBuilder;
import com.nortaro.sds.experiment.gex.ddct.DDCtAnalysisSession;
import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.analysis.IDDCtAnalysisSettings;
import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;

import java.util.Map;

import org.junit.Test;

/**
 * The relative standard curve analysis of a run: each target's quantities come from its own
 * standard curve, and the treated sample holds 8 times the target of the control sample.
 */
public class RelativeStandardCurveAnalysisTest {

    @Test
    public void quantitiesFromTheCurvesGiveTheRelativeQuantity() throws Exception {
        // The builder returns GexRun's protocol for any mode, chemistry, zone count, instrument or
        // block type.
        GexRun run = new GexRun(new RSCExperimentBuilder() {
            public TCProtocol getDefaultTCProtocol(TCProtocolMode mode, Chemistry chemistry, int zones, String instrumentTypeId, int blockTypeId) {
                return GexRun.protocol();
            }
        });
        IDetector gapdh = GexRun.target("GAPDH", "VIC");
        IDetector il6 = GexRun.target("IL6", "FAM");
        // Four decades of standards, 10 to 10000, go in wells 0-3 for GAPDH and 12-15 for IL6, so
        // each target gets its own curve.
        double[] quantities = {10, 100, 1000, 10000};
        for (int i = 0; i < quantities.length; i++) {
            run.well(i, null, gapdh, DetectorTask.STANDARD, quantities[i]);
            run.well(12 + i, null, il6, DetectorTask.STANDARD, quantities[i]);
        }
        ISample control = ModelFactory.newSample("control");
        ISample treated = ModelFactory.newSample("treated");
        // Two replicates per sample and target, in groups starting at wells 24, 36, 48 and 60, so
        // well 60 is treated IL6 and well 36 is control IL6.
        for (int i = 0; i < 2; i++) {
            run.well(24 + i, control, gapdh, DetectorTask.UNKNOWN, 1000);
            run.well(36 + i, control, il6, DetectorTask.UNKNOWN, 50);
            run.well(48 + i, treated, gapdh, DetectorTask.UNKNOWN, 500);
            run.well(60 + i, treated, il6, DetectorTask.UNKNOWN, 200);
        }
        // The changed settings are set back on the protocol, so the analysis sees them whether or
        // not the getter returns a live object.
        IDDCtAnalysisSettings settings = run.experiment.getAnalysisProtocol().getDDCtAnalysisSettings();
        settings.setEndogenousControl("GAPDH");
        settings.setCalibrator("control");
        run.experiment.getAnalysisProtocol().setDDCtAnalysisSettings(settings);

        Map context = run.analyze("rscAnalysisPipeline");

        DDCtAnalysisSession session = (DDCtAnalysisSession) ((Map) context.get("AnalysisSession")).get("GEx");
        // The treated IL6 quantity of 200 comes back from IL6's curve within 5.
        assertEquals(200, session.getResult(60, "IL6").getQuantity(), 5);
        // (200 / 500) / (50 / 1000)
        assertEquals(8, session.getResult(60, "IL6").getRQData().getRQ(), 0.3);
        // The calibrator's own RQ is 1: (50 / 1000) / (50 / 1000).
        assertEquals(1, session.getResult(36, "IL6").getRQData().getRQ(), 0.01);
    }
}
