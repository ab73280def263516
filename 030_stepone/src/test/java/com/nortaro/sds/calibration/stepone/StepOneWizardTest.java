package com.nortaro.sds.calibration.stepone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.nortaro.sds.instrument.stepone.StepOneInstrumentFactory;
import com.nortaro.sds.platform.calibration.wizard.AbstractCalibrationController;
import com.nortaro.sds.platform.calibration.wizard.Wizard;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.GraphicsEnvironment;

import javax.swing.JFrame;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;

/**
 * The calibration wizards the 48-well controllers open (Instrument > Calibration), built from
 * their Spring beans with their pages; needs a display (CI runs under xvfb). The custom dye wizard
 * differs in its first page only, which reads the program's dye library.
 */
public class StepOneWizardTest extends CalibrationBench {

    private static boolean connected;

    @BeforeClass
    public static void connect() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        CalibrationBench.connect("stepone", new StepOneInstrumentFactory(), 6);
        connected = true;
        // the program's main window, which the wizard dialogs belong to
        beans().registerSingleton("root-frame", new JFrame());
    }

    static DefaultListableBeanFactory beans() {
        return (DefaultListableBeanFactory) SDSApplicationContextFactory.buildContext().getBeanFactory();
    }

    @AfterClass
    public static void disconnect() throws Exception {
        if (connected) {
            ((JFrame) beans().getBean("root-frame")).dispose();
            beans().destroySingleton("root-frame");
            CalibrationBench.disconnect();
        }
    }

    @Test
    public void eachControllerOpensItsWizardWithItsPages() throws Exception {
        String[][] wizards = {{"steponeThetaCalibrationController", "stepOneThetaCalibrationWizard", "theta"},
            {"steponeBackgroundCalibrationController", "stepOneBackgroundCalibrationWizard", "background"},
            {"steponePureDyeCalibrationController", "stepOneSystemPuredyeCalibrationWizard", "puredye1"}};
        for (String[] w : wizards) {
            // the experiment each controller prepares from its plate template (outside the bundles here)
            ((AbstractCalibrationController) SDSApplicationContextFactory.buildContext().getBean(w[0]))
                    .setExperiment(template("ab-calib-" + w[2] + "-48.eds"));
            Wizard wizard = (Wizard) SDSApplicationContextFactory.buildContext().getBean(w[1]);
            assertSame(SDSApplicationContextFactory.buildContext().getBean(w[0]), wizard.getController());
            wizard.init();
            assertEquals(w[1], 3, wizard.getWizardSteps().length);
            assertEquals(wizard.getController().getTitle(), wizard.getTitle());
            wizard.dispose();
        }
    }
}
