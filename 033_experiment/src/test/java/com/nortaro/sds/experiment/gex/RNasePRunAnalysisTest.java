package com.nortaro.sds.experiment.gex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nortaro.sds.experiment.gex.application.SCExperimentBuilder;
import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.algorithms.calibration.ICalibration;
import com.nortaro.sds.platform.algorithms.calibration.IRNasePCalibration;
import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;

import java.util.HashMap;

import org.junit.Test;

/**
 * The RNase P verification run's analysis: it passes when the quantities of the "5K" and "10K"
 * samples, read from the standard curve, are told apart.
 */
public class RNasePRunAnalysisTest {

    private static IRNasePCalibration verify(double copies5K, double copies10K) throws Exception {
        GexRun run = new GexRun(new SCExperimentBuilder() {
            public TCProtocol getDefaultTCProtocol(TCProtocolMode mode, Chemistry chemistry, int zones, String instrumentTypeId, int blockTypeId) {
                return GexRun.protocol();
            }
        });
        IDetector rnaseP = GexRun.target("RNase P", "FAM");
        double[] standards = {1250, 2500, 5000, 10000, 20000};
        for (int i = 0; i < standards.length; i++) {
            run.well(i, null, rnaseP, DetectorTask.STANDARD, standards[i]);
        }
        ISample fiveK = ModelFactory.newSample("5K");
        ISample tenK = ModelFactory.newSample("10K");
        // replicates within 4% of each other
        for (int i = 0; i < 3; i++) {
            run.well(12 + i, fiveK, rnaseP, DetectorTask.UNKNOWN, copies5K * (0.98 + 0.02 * i));
            run.well(24 + i, tenK, rnaseP, DetectorTask.UNKNOWN, copies10K * (0.98 + 0.02 * i));
        }
        // the run's calibrations, from the instrument at the start of the run
        run.experiment.setAllCalibrations(new HashMap<String, ICalibration>());
        return (IRNasePCalibration) run.analyze("RNasePCalibAnalysisPipeline").get("sds_calibration");
    }

    @Test
    public void fiveAndTenThousandCopiesAreToldApart() throws Exception {
        assertTrue(verify(5000, 10000).isPassed());
        // the "10K" wells hold no more than the "5K" wells
        assertFalse(verify(5000, 5000).isPassed());
    }
}
