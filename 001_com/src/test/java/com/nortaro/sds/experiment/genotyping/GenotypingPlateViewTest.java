package com.nortaro.sds.experiment.genotyping;

import static org.junit.Assert.assertNotNull;

import com.nortaro.sds.experiment.genotyping.workflow.GTPlateWellRenderer;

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
}
