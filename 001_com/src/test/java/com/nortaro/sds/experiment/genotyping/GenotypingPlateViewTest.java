/*
 * Tests the two genotyping well renderers. One test checks that the plate renderer, built with a
 * null argument, has a component in its BorderLayout south slot. The other reads the GT result of
 * well 0 from an analysed run and checks that the results tooltip's HTML table labels the call and
 * both Rn values.
 */
package com.nortaro.sds.experiment.genotyping;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.nortaro.sds.experiment.genotyping.algorithm.gt.GTAnalysisSession;
import com.nortaro.sds.experiment.genotyping.algorithm.gt.GTResult;
import com.nortaro.sds.experiment.genotyping.workflow.GTPlateWellRenderer;
import com.nortaro.sds.experiment.genotyping.workflow.GtWellRenderer;

import java.awt.BorderLayout;

import org.junit.Test;

/**
 * The genotyping plate view's well renderer.
 */
public class GenotypingPlateViewTest {

    @Test
    public void theWellRendererLaysOutItsBottomPane() {
        GTPlateWellRenderer renderer = new GTPlateWellRenderer(null);
        // the pane that holds the labels a renderer adds at the bottom of each well
        assertNotNull(((BorderLayout) renderer.getLayout()).getLayoutComponent(BorderLayout.SOUTH));
    }

    @Test
    public void theResultsTooltipLabelsTheCallAndBothAllelesRn() throws Exception {
        GenotypingRun run = GenotypingRun.threeClustersAnalyzed();
        // The expected values come from the same session's result, so the test checks the labels
        // and table cells, not the numbers.
        GTResult result = ((GTAnalysisSession) run.experiment.getAnalysisSession("GT")).getResult(0, run.marker);
        String tip = new GtWellRenderer(run.experiment, true).getToolTipText(null, 0, 0);
        assertTrue(tip, tip.contains("<b>Call</b></td><td>" + result.getCall() + "</td>"));
        assertTrue(tip, tip.contains("<b>Rn X</b></td><td>" + result.getRnX() + "</td>"));
        assertTrue(tip, tip.contains("<b>Rn Y</b></td><td>" + result.getRnY() + "</td>"));
    }
}
