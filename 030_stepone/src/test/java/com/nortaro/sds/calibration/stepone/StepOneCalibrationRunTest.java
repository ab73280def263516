/*
 * Runs a background calibration through the controller bean, as its wizard would, on an experiment
 * loaded from a 48-well plate template, and checks that the run completes and is analysed but is
 * judged invalid. The class connects to the instrument once before all its tests and disconnects
 * after them. Saved peak and background calibrations are made first. The test then starts the
 * controller, polls its validity until a verdict arrives and reads the error through the
 * controller's current sub-controller.
 */
package com.nortaro.sds.calibration.stepone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nortaro.sds.calibration.CalibrationErrors;
import com.nortaro.sds.instrument.stepone.StepOneInstrumentFactory;
import com.nortaro.sds.platform.algorithms.calibration.IBackgroundCalibration;
import com.nortaro.sds.platform.calibration.wizard.AbstractCalibrationController;
import com.nortaro.sds.platform.calibration.wizard.CalibrationPropertyChangeListener;
import com.nortaro.sds.platform.calibration.wizard.ICalibrationController;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A 48-well calibration run on the stand-in instrument, as the background wizard starts it.
 */
public class StepOneCalibrationRunTest extends CalibrationBench {

    @BeforeClass
    public static void connect() throws Exception {
        CalibrationBench.connect("stepone", new StepOneInstrumentFactory(), 6);
    }

    @AfterClass
    public static void disconnect() throws Exception {
        CalibrationBench.disconnect();
    }

    @Test
    public void backgroundCalibrationRunOnTheStandInIsAnalysedAndItsFailureReported() throws Exception {
        // Called only for what it sets up before the run; the calibrations it returns are not used
        // here.
        peakAndBackground();
        // the wizard's run: the background controller bean runs the plate template's experiment
        IExperiment exp = template("ab-calib-background-48.eds");
        // The cast is needed because setExperiment is used on the abstract controller type.
        AbstractCalibrationController controller = (AbstractCalibrationController) SDSApplicationContextFactory.buildContext()
                .getBean("steponeBackgroundCalibrationController");
        // The experiment is set and the listener attached before calibrate, so the controller
        // hears the experiment's property changes from the start of the run.
        controller.setExperiment(exp);
        ((IEventSource) exp).addPropertyChangeListener(new CalibrationPropertyChangeListener(controller));
        controller.calibrate();
        // Polls at most 120 times, 250 ms apart (about 30 s), and stops early once validity is
        // FAILED or PASSED. If neither arrives, the loop just ends and the assertions below fail.
        for (int i = 0; i < 120 && !ICalibrationController.VALIDITY_FAILED.equals(controller.getCalibrationValidity())
                && !ICalibrationController.VALIDITY_PASSED.equals(controller.getCalibrationValidity()); i++) {
            Thread.sleep(250);
        }
        assertTrue(exp.isFinalAnalysisCompleted());
        assertEquals(RunState.COMPLETE, exp.getRunState());
        // one image per filter, collected from the stand-in
        assertEquals(3, exp.getRawData().size());
        // Calibrations are keyed by the interface's class name, so a background result is present
        // even though it did not pass.
        assertTrue(exp.getAllCalibrations().get(IBackgroundCalibration.class.getName()) != null);
        // the stand-in's plate images do not lie where the saved peaks say: the background algorithm refuses them
        assertEquals(ICalibrationController.VALIDITY_FAILED, controller.getCalibrationValidity());
        // The error code comes from the controller's current sub-controller, not from the outer
        // controller.
        assertEquals("The data are not valid.\nError code: 1207",
                CalibrationErrors.getErrorMessage(controller.getCurrentController().getErrorCode()));
        waitForTheLockGivenBack();
    }
}
