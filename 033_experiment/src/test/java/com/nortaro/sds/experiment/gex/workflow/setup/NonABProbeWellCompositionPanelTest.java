/*
 * Selects the same target twice in a custom probe's reaction mix panel and types into its probe
 * concentration and final quantity fields. It checks that both fields keep the key listener counts
 * they had after the first selection.
 */
package com.nortaro.sds.experiment.gex.workflow.setup;

import static org.junit.Assert.assertEquals;

import com.nortaro.sds.experiment.gex.GexRun;
import com.nortaro.sds.experiment.gex.pipetting.GexExperimentPipettingModel;
import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.reagent.IDetector;

import org.junit.Test;

/**
 * The reaction mix panel of a custom probe: selecting a target and typing in its probe fields.
 */
public class NonABProbeWellCompositionPanelTest {

    @Test
    public void selectingAndTypingAddNoListenersToTheProbeFields() {
        GexRun run = GexRun.standardCurve();
        // a protocol that tells its changes, as the setup's protocols do
        run.experiment.setTCProtocol(ModelFactory.newTCProtocol());
        GexExperimentPipettingModel model = new GexExperimentPipettingModel(run.experiment);
        NonABProbeWellCompositionPanel panel = new NonABProbeWellCompositionPanel(model);
        // The run's first target and the first target's wells from the pipetting model.
        IDetector gapdh = run.experiment.getDetectors().get(0);
        DetectorWells wells = model.getDetectorWells().get(0);
        panel.probeSelectionChanged(gapdh, wells);
        // The counts after the first selection are the baseline; the second selection and the
        // typing must not add to them.
        int concentration = panel.getTaqmanProbeConcentrationField().getKeyListeners().length;
        int quantity = panel.getTaqmanProbeFinalQuantityField().getKeyListeners().length;

        panel.probeSelectionChanged(gapdh, wells);
        panel.getTaqmanProbeConcentrationField().setText("20");
        panel.getTaqmanProbeFinalQuantityField().setText("5");

        assertEquals(concentration, panel.getTaqmanProbeConcentrationField().getKeyListeners().length);
        assertEquals(quantity, panel.getTaqmanProbeFinalQuantityField().getKeyListeners().length);
    }
}
