/*
 * Checks that once a ComponentHierarchyDialogue exists for a frame, a panel later added to the
 * content pane gets the content pane's mouse-motion listener. The panel's existing child must get
 * the same listener.
 */
package com.nortaro.sds.platform.framework.debug;

import static org.junit.Assert.assertTrue;

import java.awt.event.MouseMotionListener;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

public class ComponentHierarchyDialogueTest {

    @Test
    public void aPanelAddedWithChildrenGetsThePointerListenerOnEachChild() {
        JFrame frame = new JFrame();
        ComponentHierarchyDialogue dialogue = new ComponentHierarchyDialogue(frame);
        try {
            JPanel panel = new JPanel();
            JLabel label = new JLabel("child");
            panel.add(label);
            frame.getContentPane().add(panel);

            // Taken as the content pane's first mouse-motion listener, so the test relies on the
            // dialogue's listener being first there.
            MouseMotionListener updater = frame.getContentPane().getMouseMotionListeners()[0];
            assertTrue(Arrays.asList(panel.getMouseMotionListeners()).contains(updater));
            assertTrue(Arrays.asList(label.getMouseMotionListeners()).contains(updater));
        } finally {
            // Both windows are disposed even when an assertion fails, so no frame outlives the
            // test.
            dialogue.dispose();
            frame.dispose();
        }
    }
}
