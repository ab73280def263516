package com.nortaro.sds.calibration.steponeplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nortaro.sds.calibration.stepone.CalibrationBench;
import com.nortaro.sds.instrument.steponeplus.StepOnePlusInstrumentFactory;
import com.nortaro.sds.platform.algorithms.calibration.IBackgroundCalibration;
import com.nortaro.sds.platform.algorithms.calibration.ICalibration;
import com.nortaro.sds.platform.algorithms.calibration.ISpatialCalibration;
import com.nortaro.sds.platform.algorithms.calibration.IPureDyeCalibration;

import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The 96-well calibrations as the program joins them (Spring beans of 029/031), on the stand-in
 * instrument with its four filters.
 */
public class StepOnePlusCalibrationTest extends CalibrationBench {

    @BeforeClass
    public static void connect() throws Exception {
        CalibrationBench.connect("steponeplus", new StepOnePlusInstrumentFactory(), 8);
    }

    @AfterClass
    public static void disconnect() throws Exception {
        CalibrationBench.disconnect();
    }

    @Test
    public void peakThenBackgroundCalibrationOfTheEightRowBlockPass() throws Exception {
        Map<String, ICalibration> calibrations = peakAndBackground();
        IBackgroundCalibration background = (IBackgroundCalibration) calibrations.get(IBackgroundCalibration.class.getName());
        // one background per filter and well
        assertEquals(4, background.getRawBackground().length);
        assertEquals(8, background.getRawBackground()[0].length);
        assertEquals(12, background.getRawBackground()[0][0].length);
        assertTrue(background.getRawBackground()[3][7][11] > 0);
    }

    @Test
    public void customDyeCalibrationOfTheUniformPlateGivesTheDyesSpectrumThroughFourFilters() throws Exception {
        IPureDyeCalibration dye = customDyeCalibration("ab-calib-customdye-96.eds", new int[] {30000, 12000, 6000, 3000});
        assertTrue(dye.getDyeCalibrationData("MYDYE").isPassed());
        // [dye][filter][row][column]: brightest through blue, falling through yellow and red
        float[][][] spectrum = dye.getSpectraMatrix()[0];
        assertEquals(4, spectrum.length);
        assertTrue(spectrum[0][7][11] > spectrum[2][7][11] && spectrum[2][7][11] > spectrum[3][7][11]);
    }

    @Test
    public void thetaCalibrationFindsTheMadeImagesTwelveColumnsAndThePeakRunWithTheirProfileFailsOnTheStandIn() throws Exception {
        ISpatialCalibration theta = thetaCalibration(new double[] {1.550, 1.267, 1.126, 1.051, 1.013, 1.0, 1.011, 1.050, 1.123, 1.257, 1.535});
        assertEquals(12, theta.getTheta().length);
        // the peak run scans with the 'temp' profile of those columns, which are not where the
        // stand-in's lens puts its plate's (as in StepOneCalibrationTest): no peaks found, as reported
        assertEquals(1301, peakRunAfterTheta("ab-calib-peak-96.eds").getErrorCode());
    }
}
