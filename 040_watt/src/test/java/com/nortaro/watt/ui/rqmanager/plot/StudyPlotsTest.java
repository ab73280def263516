/*
 * Tests the gex plot data source, the amp plot threshold control and the study dashboard panel,
 * each over a freshly analysed study. The threshold test swaps in a desktop without a root frame
 * and runs a Swing timer that disposes dialogs, then restores both in a finally block. The
 * dashboard test reads the shown dials back from the panels in the centre of the dashboard's
 * BorderLayout.
 */
package com.nortaro.watt.ui.rqmanager.plot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.nortaro.sds.platform.experimentworkflow.DialPanel;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.framework.impl.Desktop;
import com.nortaro.sds.platform.validation.Severity;
import com.nortaro.sds.platform.validation.ValidateUtils;
import com.nortaro.watt.StudyJobsTest;
import com.nortaro.watt.event.AnalysisCompletedEvent;
import com.nortaro.watt.model.study.WattStudy;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.Timer;

import org.junit.Test;

/**
 * The study's plots and their controls.
 */
public class StudyPlotsTest {

    /** The study of StudyJobsTest (two plates: control, treated and treated2; GAPDH and IL6), analysed. */
    static class Jobs extends StudyJobsTest {
        WattStudy analysed() throws Exception {
            mFolder.create();
            study();
            assertNull(mStudy.analyze(null));
            return mStudy;
        }
    }

    /**
     * Each call builds and analyses a new study, so tests share no study state.
     */
    private static WattStudy study() throws Exception {
        return new Jobs().analysed();
    }

    @Test
    public void theGexPlotKeepsTheUsersOrderOfSamplesAndTargetsAfterAnAnalysis() throws Exception {
        WattStudy study = study();
        GexPlotDataSource plot = new GexPlotDataSource(study, false);
        // The reversal only reaches the plot if these getters return the plot's own lists.
        Collections.reverse(plot.getRowNameList());
        Collections.reverse(plot.getColumnNameList());
        // Copies fix the expected order, so later changes to the plot's lists cannot alter it.
        List<String> rows = new ArrayList<String>(plot.getRowNameList());
        List<String> columns = new ArrayList<String>(plot.getColumnNameList());

        plot.handleEvent(new AnalysisCompletedEvent(study, 0));

        assertEquals(rows, plot.getRowNameList());
        assertEquals(columns, plot.getColumnNameList());
    }

    @Test
    public void aThresholdOfZeroIsRefused() throws Exception {
        // Entering 0 must mark the field as invalid.
        JFormattedTextField threshold = new AmpPlotControlsPane(new AmpPlotDataSource(study(), false)).getThresholdTextField();
        threshold.setText("0");
        // the error message, with no program window here, is closed as soon as it shows
        Application.getInstance().setActiveDesktop(new Desktop() {
            public Frame getRootFrame() {
                return null;
            }
        });
        // The Swing timer repeats every 100 ms and disposes every open JDialog.
        Timer close = new Timer(100, e -> Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog).forEach(Window::dispose));
        close.start();
        try {
            threshold.getAction().actionPerformed(new ActionEvent(threshold, ActionEvent.ACTION_PERFORMED, "0"));
        } finally {
            // Stopping the timer and clearing the desktop in finally keeps later tests free of
            // both, even when the action throws.
            close.stop();
            Application.getInstance().setActiveDesktop(null);
        }

        // The validation result is read from the field's client property.
        assertEquals(Severity.ERROR, threshold.getClientProperty(ValidateUtils.VALIDATION_STATE_CLIENT_PROPERTY_NAME));
    }

    /**
     * A bare panel tagged with combo-box text stands as a dial.
     */
    private static JComponent dial(String text) {
        JPanel dial = new JPanel();
        dial.putClientProperty(DialPanel.COMBOBOX_TEXT_PROPERTY, text);
        return dial;
    }

    /**
     * Each child of the centre container must be a DialPanel; their order is the grid order.
     */
    private static List<JComponent> shown(StudyDashboardPanel dashboard) {
        List<JComponent> dials = new ArrayList<JComponent>();
        for (Component panel : ((Container) ((BorderLayout) dashboard.getLayout()).getLayoutComponent(BorderLayout.CENTER)).getComponents()) {
            dials.add(((DialPanel) panel).getDial());
        }
        return dials;
    }

    @Test
    public void aDialAddedOrRemovedIsShownOrTakenOutOfTheGrid() {
        JComponent a = dial("A"), b = dial("B"), c = dial("C"), d = dial("D");
        // three dials take a 2x2 grid
        StudyDashboardPanel dashboard = new StudyDashboardPanel(new JComponent[] {a, b, c});

        dashboard.addDial(d);
        assertEquals(Arrays.asList(a, b, c, d), shown(dashboard));
        // Removing b closes the gap, and the other dials keep their relative order.
        dashboard.removeDial(b);
        assertEquals(Arrays.asList(a, c, d), shown(dashboard));
    }
}
