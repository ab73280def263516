/*
 * Checks that DashboardPanel keeps its grid of dials in step with addDial and removeDial. Each
 * dial is a plain panel carrying a combo-box text client property. The grid is found among the
 * dashboard's direct children by the component name DashboardPanel.ClusterPanel.
 */
package com.nortaro.sds.platform.experimentworkflow;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.junit.Test;

public class DashboardPanelTest {

    private static JComponent dial(String text) {
        JPanel dial = new JPanel();
        dial.putClientProperty(DialPanel.COMBOBOX_TEXT_PROPERTY, text);
        return dial;
    }

    private static Container clusterPanel(Container parent) {
        for (Component c : parent.getComponents()) {
            if ("DashboardPanel.ClusterPanel".equals(c.getName())) {
                return (Container) c;
            }
        }
        // Returns null when no direct child has that name, so a renamed grid makes the first count
        // fail with a NullPointerException.
        return null;
    }

    @Test
    public void aDialAddedOrRemovedIsShownOrTakenOutOfTheGrid() {
        JComponent removed = dial("B");
        DashboardPanel dashboard = new DashboardPanel(new JComponent[] {dial("A"), removed, dial("C")});
        Container cluster = clusterPanel(dashboard);
        assertEquals(3, cluster.getComponentCount());

        dashboard.addDial(dial("D"));
        assertEquals(4, cluster.getComponentCount());
        dashboard.removeDial(removed);

        assertEquals(3, cluster.getComponentCount());
        // Grid entries are DialPanel wrappers, so each wrapper's dial is compared by identity with
        // the removed one.
        for (Component c : cluster.getComponents()) {
            if (((DialPanel) c).getDial() == removed) {
                throw new AssertionError("the removed dial is still in the grid");
            }
        }
    }
}
