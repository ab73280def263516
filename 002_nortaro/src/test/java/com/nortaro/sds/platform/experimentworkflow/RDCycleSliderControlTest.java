/*
 * Checks that setDescription replaces the text of the label shown beside the slider of an
 * RDCycleSliderControl.
 */
package com.nortaro.sds.platform.experimentworkflow;

import static org.junit.Assert.assertEquals;

import java.awt.Container;

import javax.swing.JLabel;

import org.junit.Test;

public class RDCycleSliderControlTest {

    @Test
    public void aNewDescriptionIsShownBesideTheSlider() {
        RDCycleSliderControl control = new RDCycleSliderControl("Show Cycle:", 40);

        control.setDescription("Cycle:");

        // The label is expected to be the first child of the control's first child.
        JLabel shown = (JLabel) ((Container) control.getComponent(0)).getComponent(0);
        assertEquals("Cycle:", shown.getText());
    }
}
