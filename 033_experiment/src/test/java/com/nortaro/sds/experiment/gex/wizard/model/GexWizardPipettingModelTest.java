package com.nortaro.sds.experiment.gex.wizard.model;

import static org.junit.Assert.assertEquals;

import com.nortaro.sds.experiment.gex.GexRun;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;

import org.junit.Test;

/**
 * The wizard's reaction setup writes its entries into the wizard's experiment.
 */
public class GexWizardPipettingModelTest {

    @Test
    public void aFractionalCommonSampleConcentrationIsKept() {
        // the user preferences the wizard reads its instrument type from
        System.setProperty("preferences.dir", "target/prefs");
        QuantificationExperiment experiment = new QuantificationExperiment() {
            protected TCProtocol getDefaultTCProtocol(String type, TCProtocolMode mode) {
                return GexRun.protocol();
            }
        };
        new GexWizardPipettingModel(experiment).setCommonSampleConcentration(12.5);
        assertEquals(12.5, experiment.getCommonUnknownConcentration(), 0.0);
    }
}
