/*
 * Drives the relative quantification algorithms on made Ct values.
 * SecondaryAnalysisAlgorithm.newInstance picks the non-multiplex or the multiplex implementation
 * from the first RQSettings flag, and run fills study and plate results. The tests check the delta
 * Ct, delta delta Ct and RQ arithmetic, the status after empty input, and SAAlgorithm's per-well
 * controlled value.
 */
package com.nortaro.algorithms.sds.rq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nortaro.algorithms.sds.expression.SASettings;
import com.nortaro.algorithms.sds.expression.algo.SAAlgorithm;
import com.nortaro.algorithms.sds.expression.model.IGexValue;
import com.nortaro.algorithms.sds.expression.model.impl.GexValue;
import com.nortaro.algorithms.sds.model.IConsensusCall;
import com.nortaro.algorithms.sds.model.IRelativeQuantitation;
import com.nortaro.algorithms.sds.model.IStudyResult;
import com.nortaro.algorithms.sds.model.IWellResult;
import com.nortaro.algorithms.sds.model.impl.SimpleAssayIdentifier;
import com.nortaro.algorithms.sds.model.impl.SimpleWellAssayIdentifier;
import com.nortaro.algorithms.sds.model.impl.SimpleWellResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Relative quantification (comparative Ct against one control detector) on made Ct values.
 */
public class NonMultiplexAlgorithmTest {

    /**
     * Incremented before use, so wells are numbered 1, 2, 3 and onward across every add call of
     * one test; JUnit makes a new instance for each test, so the count restarts there.
     */
    private int mWell;

    private void add(List<IWellResult> wells, String sample, String detector, double... cts) {
        for (double ct : cts) {
            wells.add(new SimpleWellResult(sample, detector, "P1", ++mWell, ct));
        }
    }

    private SecondaryAnalysisAlgorithm run(String calibrator, List<IWellResult> wells) {
        RQSettings settings = new RQSettings(false, false);
        settings.put(RQSettings.CONTROL_DETECTOR, "ctrl");
        settings.put(RQSettings.CALIBRATOR_SAMPLE, calibrator);
        SecondaryAnalysisAlgorithm algo = SecondaryAnalysisAlgorithm.newInstance(settings, wells);
        algo.run();
        return algo;
    }

    @Test
    public void rqIsTwoToTheMinusDeltaDeltaCtAgainstTheCalibrator() {
        List<IWellResult> wells = new ArrayList<IWellResult>();
        add(wells, "cal", "ctrl", 20.0, 20.2, 19.8);
        add(wells, "cal", "tgt", 25.1, 24.9, 25.0);
        add(wells, "test", "ctrl", 21.0, 21.2, 20.8);
        add(wells, "test", "tgt", 23.9, 24.1, 24.0);

        SecondaryAnalysisAlgorithm algo = run("cal", wells);

        assertTrue(algo instanceof NonMultiplexAlgorithm);
        assertEquals(SecondaryAnalysisAlgorithm.COMPLETE, algo.getStatus());
        IStudyResult test = algo.getOutput().getStudyResult(new SimpleAssayIdentifier("test", "tgt"));
        // Control means are 20.0 for cal and 21.0 for test, and target means are 25.0 and 24.0, so
        // delta Ct is 5.0 for cal and 3.0 for test.
        assertEquals(3.0, test.getDCtAvg(), 1e-9);
        IRelativeQuantitation rq = test.getRQResult("cal");
        // Delta delta Ct is the test's 3.0 minus the calibrator's 5.0, and RQ is 2^-(-2) = 4.
        assertEquals(-2.0, rq.getDDCt(), 1e-9);
        assertEquals(4.0, rq.getRQ(), 1e-9);
        // The limits are checked only to lie on either side of 4.
        assertTrue(rq.getRQMin() < 4.0 && rq.getRQMax() > 4.0);
        IStudyResult cal = algo.getOutput().getStudyResult(new SimpleAssayIdentifier("cal", "tgt"));
        // The calibrator compared with itself has delta delta Ct 0, and so RQ 1.
        assertEquals(1.0, cal.getRQResult("cal").getRQ(), 1e-9);
        assertEquals(1, algo.getOutput().getCalibratorNames().size());
    }

    @Test
    public void multiplexPlateResultKeepsCtApartFromDeltaCt() {
        List<IWellResult> wells = new ArrayList<IWellResult>();
        // Control and target share each well number here, as multiplexed detectors in one well do.
        double[] ctrl = {20.0, 20.2, 19.8};
        double[] tgt = {25.1, 24.9, 25.0};
        for (int w = 0; w < 3; w++) {
            wells.add(new SimpleWellResult("cal", "ctrl", "P1", w + 1, ctrl[w]));
            wells.add(new SimpleWellResult("cal", "tgt", "P1", w + 1, tgt[w]));
        }
        // With the first flag set to true, newInstance gives MultiplexAlgorithm.
        RQSettings settings = new RQSettings(true, false);
        settings.put(RQSettings.CONTROL_DETECTOR, "ctrl");
        settings.put(RQSettings.CALIBRATOR_SAMPLE, "cal");
        SecondaryAnalysisAlgorithm algo = SecondaryAnalysisAlgorithm.newInstance(settings, wells);
        algo.run();

        assertTrue(algo instanceof MultiplexAlgorithm);
        assertEquals(SecondaryAnalysisAlgorithm.COMPLETE, algo.getStatus());
        // The wildcard well identifier asks for the plate-level result of sample cal and detector
        // tgt on P1.
        IConsensusCall plate = algo.getOutput().getPlateResult(SimpleWellAssayIdentifier.wildCard("cal", "tgt", "P1"));
        assertEquals(25.0, plate.getCtAvg(), 1e-9);
        // The Ct average is the target mean 25.0, while the delta Ct average subtracts the control
        // mean 20.0 to give 5.0; the two fields must stay apart.
        assertEquals(5.0, plate.getDCtAvg(), 1e-9);
    }

    @Test
    public void noPlatesEndsAsRuntimeException() {
        // With no wells there are no plates; run is expected not to throw but to record a plain
        // RuntimeException and set the RUNTIME_EXCEPTION status.
        SecondaryAnalysisAlgorithm algo = run("cal", new ArrayList<IWellResult>());
        assertEquals(SecondaryAnalysisAlgorithm.RUNTIME_EXCEPTION, algo.getStatus());
        assertSame(RuntimeException.class, algo.getException().getClass());
    }

    /**
     * This overload for IGexValue lists shares mWell with the other add, so well numbers stay
     * unique.
     */
    private void add(List<IGexValue> wells, String detector, double... cts) {
        for (double ct : cts) {
            GexValue value = new GexValue("cal", detector, "P1", "UNKNOWN", ++mWell, ct);
            value.getWellData().setRn(new float[40]);   // 40 cycles, so the Ct counts as expressed
            wells.add(value);
        }
    }

    @Test
    public void comparativeCtGivesEachWellItsCtMinusTheControlMean() {
        List<IGexValue> wells = new ArrayList<IGexValue>();
        add(wells, "ctrl", 20.0, 20.2, 19.8);
        add(wells, "tgt", 25.1, 24.9, 25.0);
        Map settings = SASettings.createRQSettings(false);
        settings.put(SASettings.CONTROL_DETECTOR, "ctrl");
        settings.put(SASettings.CALIBRATOR_SAMPLE, "cal");
        // The DDCT type is created here and receives its settings and wells through init before
        // run.
        SAAlgorithm algo = SAAlgorithm.newInstance(SASettings.AlgorithmType.DDCT, false);
        algo.init(settings, wells);
        algo.run();

        assertEquals(1, algo.getStatus());
        int targets = 0;
        for (IGexValue wr : algo.getOutput().getWellResults()) {
            if ("tgt".equals(wr.getProbeName())) {
                // Each target well's controlled value is its own Ct minus the control mean 20.0;
                // for example, 25.1 gives 5.1, not the target mean's 5.0.
                assertEquals(wr.getValue() - 20.0, wr.getControlledValue(), 1e-9);
                targets++;
            }
        }
        // The count proves the loop saw all three target wells and did not pass on an empty
        // result.
        assertEquals(3, targets);
    }
}
