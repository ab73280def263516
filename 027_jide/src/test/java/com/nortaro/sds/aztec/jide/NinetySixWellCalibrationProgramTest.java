package com.nortaro.sds.aztec.jide;

import org.junit.BeforeClass;

/**
 * The calibration jobs of {@link CalibrationProgramTest} on the 96-well type: the stand-in answers
 * as steponeplus, the program joins the StepOnePlus instrument and calibration parts too (as run.sh
 * joins all parts; the start's calibration checks are the 48-well type's controllers').
 */
public class NinetySixWellCalibrationProgramTest extends CalibrationProgramTest {

    @BeforeClass
    public static void start() throws Exception {
        start("steponeplus", "039_steponeplus", "031_steponeplus");
    }
}
