package com.nortaro.sds.calibration.stepone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nortaro.sds.calibration.CalibrationErrors;
import com.nortaro.sds.calibration.aztec.peak.PeakCalibUsecaseController;
import com.nortaro.sds.instrument.stepone.StepOneInstrumentFactory;
import com.nortaro.sds.platform.algorithms.calibration.IBackgroundCalibration;
import com.nortaro.sds.platform.algorithms.calibration.ICalibration;
import com.nortaro.sds.platform.algorithms.calibration.ISpatialCalibration;
import com.nortaro.sds.platform.algorithms.calibration.IPureDyeCalibration;
import com.nortaro.sds.platform.application.startup.CalibrationType;
import com.nortaro.sds.platform.application.startup.CheckCalibrationTask;
import com.nortaro.sds.platform.calibration.wizard.ICalibrationController;
import com.nortaro.sds.platform.instrument2.IInstrumentCalibrationManager;
import com.nortaro.sds.platform.instrument2.IRawData;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.image.Raster;
import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.commons.chain.impl.ContextBase;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;


/**
 * The 48-well calibrations as the program joins them (Spring beans of 029/030), on the stand-in
 * instrument, analysing made camera images with the 003 calibration algorithms.
 */
public class StepOneCalibrationTest extends CalibrationBench {

    @BeforeClass
    public static void connect() throws Exception {
        CalibrationBench.connect("stepone", new StepOneInstrumentFactory(), 6);
    }

    @AfterClass
    public static void disconnect() throws Exception {
        CalibrationBench.disconnect();
    }

    @Test
    public void peakThenBackgroundCalibrationPassAndATooDimBackgroundFails() throws Exception {
        Map<String, ICalibration> calibrations = peakAndBackground();

        // a background plate too dim for the algorithm's limits fails, reported by its error code
        IBackgroundCalibration background = (IBackgroundCalibration) analyse("BK",
                completedRun(calibrations), frames(3, image(1000, new int[0], 0)));
        assertFalse(background.isPassed());
        assertEquals("The background is out of range.\nError code: 1403", CalibrationErrors.getErrorMessage(background.getErrorCode()));
    }

    static boolean checkedValid(String controller) throws Exception {
        CheckCalibrationTask check = new CheckCalibrationTask();
        check.setCalibrationController((ICalibrationController) SDSApplicationContextFactory.buildContext().getBean(controller));
        return check.execute(new ContextBase());
    }

    @Test
    public void startupCheckFindsMissingAndExpiredCalibrations() throws Exception {
        // no pure dye calibration was ever saved to the instrument
        assertFalse(checkedValid("steponePureDyeCalibrationController"));

        ISpatialCalibration peaks = (ISpatialCalibration) analyse("Peak",
                completedRun(new HashMap<String, ICalibration>()), frames(1, image(1000, rows, 20000)));
        IInstrumentCalibrationManager calMgr = instrument.getCalibrationManager();
        String peakFile = calMgr.getCalibrationKey(CalibrationType.Theta);
        calMgr.setInstrumentCalibrations(Collections.singletonMap(peakFile, peaks.toString()));
        assertTrue(checkedValid("steponeThetaCalibrationController"));

        // the same calibration made two years ago has expired
        long twoYearsAgo = System.currentTimeMillis() - 2L * 365 * 24 * 3600 * 1000;
        calMgr.setInstrumentCalibrations(Collections.singletonMap(peakFile,
                peaks.toString().replaceFirst("timestamp=\\d+", "timestamp=" + twoYearsAgo)));
        assertFalse(checkedValid("steponeThetaCalibrationController"));
    }

    @Test
    public void customDyeCalibrationOfAUniformPlateGivesTheDyesSpectrum() throws Exception {
        IPureDyeCalibration dye = customDyeCalibration("ab-calib-customdye-48.eds", new int[] {30000, 9000, 3000});
        assertEquals("MYDYE", dye.getDyeNames()[0]);
        assertTrue(dye.getDyeCalibrationData("MYDYE").isPassed());
        // [dye][filter][row][column]: the dye is brightest through blue, then green, then red
        float[][][] spectrum = dye.getSpectraMatrix()[0];
        assertTrue(spectrum[0][2][3] > spectrum[1][2][3] && spectrum[1][2][3] > spectrum[2][2][3]);
        assertEquals(60.0f, dye.getDyeCalibrationData("MYDYE").getCalibrationTemperature(), 0.01f);
    }

    @Test
    public void thetaCalibrationFindsTheMadeImagesColumnsAndThePeakRunWithTheirProfileFailsOnTheStandIn() throws Exception {
        // the second of the 8 columns lies at image x 17.25 of 85, at theta 10 * (85 - 17.25)
        ISpatialCalibration theta = thetaCalibration(new double[] {1.125, 1.052, 1.010, 1.0, 1.012, 1.047, 1.118});
        assertEquals(677, theta.getTheta()[1], 2);
        PeakCalibUsecaseController peakRun = peakRunAfterTheta("ab-calib-peak-48.eds");
        // the peak run scanned with the profile made of them: in each filter's image a scan at
        // each column found, its reads over the distance found
        for (IRawData raw : peakRun.getExperiment().getRawData()) {
            Raster image = ImageIO.read(new ByteArrayInputStream((byte[]) raw.getData())).getRaster();
            assertEquals(theta.getTheta().length, image.getWidth());
            assertEquals(Math.abs(theta.getDistance()), image.getHeight());
        }
        // the made image's columns lie 100 theta apart from 790, the stand-in's lens puts its
        // plate's 80 apart about the dense profile's middle (695 to 105): the first scan misses the
        // plate, no peaks there, as reported
        assertFalse(peakRun.isPassed());
        assertEquals("The peaks could not be found.\nError code: 1301", CalibrationErrors.getErrorMessage(peakRun.getErrorCode()));
    }
}
