/*
 * Checks that five button and menu item classes built from one Action take its name as their text
 * and its SELECTED_KEY value as their selected state.
 */
package com.nortaro.core.apv.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;

import org.junit.Test;

public class JToggleButtonAPVTest {

    @Test
    public void buttonsMadeFromASelectedActionShowItsNameAndStaySelected() {
        Action action = new AbstractAction("Show Grid") {
            public void actionPerformed(ActionEvent e) {
            }
        };
        // The action is selected before any button is built, so each constructor must pick up
        // state the action already has.
        action.putValue(Action.SELECTED_KEY, Boolean.TRUE);

        for (AbstractButton button : new AbstractButton[] {
                new JToggleButtonAPV(action), new JRadioButtonMenuItemAPV(action),
                new JRadioButtonAPV(action), new JCheckBoxAPV(action), new JCheckBoxMenuItemAPV(action)}) {
            assertEquals("Show Grid", button.getText());
            assertTrue(button.isSelected());
        }
    }
}
