/*
 * Checks that a component added to a ConditionalWeightGridBagLayout panel without constraints is
 * still laid out. After doLayout at 200 by 100, the button is expected to have exactly its
 * preferred size.
 */
package com.nortaro.sds.platform.swing.layout;

import static org.junit.Assert.assertEquals;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.junit.Test;

public class ConditionalWeightGridBagLayoutTest {

    @Test
    public void aComponentAddedWithoutConstraintsIsLaidOut() {
        JPanel panel = new JPanel(new ConditionalWeightGridBagLayout());
        JButton button = new JButton("OK");
        panel.add(button);
        panel.setSize(200, 100);
        panel.doLayout();

        assertEquals(button.getPreferredSize(), button.getSize());
    }
}
