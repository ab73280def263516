/*
 * Checks that closing MultipleControlsDlg from its title bar, after every detector was unchecked,
 * leaves the protocol's multiple endogenous controls unchanged. The test runs off the event
 * thread: it fills the combo box on the event thread, opens the modal dialog through invokeLater,
 * polls for the shown window, then acts on it and flushes the event queue before it asserts.
 */
package com.nortaro.sds.platform.analysis;

import static org.junit.Assert.assertArrayEquals;

import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.framework.IDesktop;
import com.nortaro.sds.platform.reagent.Detector;
import com.nortaro.sds.platform.reagent.IDetector;

import com.jidesoft.swing.CheckBoxList;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.lang.reflect.Proxy;
import java.util.Arrays;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class MultipleControlCBTest {

    @After
    public void dropTheDesktop() {
        // Clears the desktop proxy so that later tests don't see it.
        Application.getInstance().setActiveDesktop(null);
    }

    /** The user unchecks every detector and closes the dialog from its title bar. */
    @Test
    public void closingTheDialogFromItsTitleBarKeepsTheControls() throws Exception {
        // a desktop without a root frame: the dialog gets Swing's shared owner
        Application.getInstance().setActiveDesktop((IDesktop) Proxy.newProxyInstance(IDesktop.class.getClassLoader(),
                new Class<?>[] {IDesktop.class}, (proxy, method, args) -> null));
        final AnalysisProtocol protocol = new AnalysisProtocol();
        DDCtAnalysisSettings settings = new DDCtAnalysisSettings();
        settings.setEndogenousControl("IDDCtAnalysisSettings.MULTIPLE_CONTROLS");
        settings.setMultiEndogenousControls(new String[] {"ACTB", "GAPDH"});
        protocol.setDDCtAnalysisSettings(settings);
        final MultipleControlCB cb = new MultipleControlCB(protocol);
        SwingUtilities.invokeAndWait(() -> cb.update(Arrays.<IDetector>asList(
                new Detector("ACTB", "FAM", "NFQ-MGB"), new Detector("GAPDH", "VIC", "NFQ-MGB"))));

        // choosing the multiple entry opens the dialog, which blocks this call until it closes
        SwingUtilities.invokeLater(() -> cb.getComboBox().setSelectedIndex(0));
        MultipleControlsDlg dlg = null;
        // Polls up to 100 times at 100 ms, about ten seconds; if the dialog never shows, dlg stays
        // null and the next step fails.
        for (int i = 0; dlg == null && i < 100; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w instanceof MultipleControlsDlg && w.isShowing()) {
                    dlg = (MultipleControlsDlg) w;
                }
            }
        }
        final MultipleControlsDlg shown = dlg;
        // Clearing the checked detectors and then sending WINDOW_CLOSING models a user who
        // unchecks everything and presses the close button instead of confirming.
        SwingUtilities.invokeAndWait(() -> {
            ((CheckBoxList) ((JScrollPane) shown.getContentPane().getComponent(0)).getViewport().getView())
                    .setSelectedObjects(new Object[0]);
            shown.dispatchEvent(new WindowEvent(shown, WindowEvent.WINDOW_CLOSING));
        });
        // An empty task queued after the close lets the events that the close queued run before
        // the assertion.
        SwingUtilities.invokeAndWait(() -> { });

        assertArrayEquals(new String[] {"ACTB", "GAPDH"}, protocol.getDDCtAnalysisSettings().getMultiEndogenousControls());
    }
}
