/*
 * Checks that SDSGlobalControls passes events on to its listeners. An action listener receives the
 * modifiers of the mouse press that came before the action, not those of the action event. An item
 * listener receives the event's item.
 */
package com.nortaro.sds.util;

import static org.junit.Assert.assertEquals;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;

import org.junit.Test;

public class SDSGlobalControlsTest {

    @Test
    public void forwardsActionsWithTheLastPressModifiersAndItemsToItsListeners() throws Exception {
        // the constants it builds read the program's configuration file (here an empty one)
        File config = File.createTempFile("config", ".properties");
        config.deleteOnExit();
        // The property points the configuration at the empty temporary file before the controls
        // are built.
        System.setProperty("com.nortaro.sds.global.config", config.getPath());
        SDSGlobalControls controls = new SDSGlobalControls();
        final List<Object> got = new ArrayList<Object>();
        controls.addActionListener(e -> got.add(e.getModifiers()));
        controls.addItemListener(e -> got.add(e.getItem()));
        JCheckBox box = new JCheckBox();
        // The press carries Shift; the action event built next has no modifiers of its own.
        controls.mousePressed(new MouseEvent(box, MouseEvent.MOUSE_PRESSED, 0, InputEvent.SHIFT_MASK, 0, 0, 1, false));
        controls.actionPerformed(new ActionEvent(box, ActionEvent.ACTION_PERFORMED, "open"));
        controls.itemStateChanged(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, "item", ItemEvent.SELECTED));
        // Shift reaching the action listener shows the press's modifiers were used; the list also
        // fixes the order, action before item.
        assertEquals(Arrays.<Object>asList(InputEvent.SHIFT_MASK, "item"), got);
    }
}
