/*
 * Tests genotyping in the running program by driving its Swing UI through the static helpers of
 * RunningProgram and reading the resulting experiment back through reflective calls. One program
 * is started for the whole class, and every test works in that same program and frame. Each test
 * records the active editor before its first menu click and then waits for a different editor,
 * which is how it finds the editor its own actions opened. The wizard tests move through pages
 * with nextPageUntil and enter numbers with type, both defined at the end.
 */
package com.nortaro.sds.aztec.jide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.nortaro.sds.aztec.jide.RunningProgram.button;
import static com.nortaro.sds.aztec.jide.RunningProgram.call;
import static com.nortaro.sds.aztec.jide.RunningProgram.click;
import static com.nortaro.sds.aztec.jide.RunningProgram.clickPanel;
import static com.nortaro.sds.aztec.jide.RunningProgram.experimentOf;
import static com.nortaro.sds.aztec.jide.RunningProgram.menuItem;
import static com.nortaro.sds.aztec.jide.RunningProgram.named;
import static com.nortaro.sds.aztec.jide.RunningProgram.showing;
import static com.nortaro.sds.aztec.jide.RunningProgram.stagesOf;
import static com.nortaro.sds.aztec.jide.RunningProgram.typeOf;
import static com.nortaro.sds.aztec.jide.RunningProgram.waitFor;
import static com.nortaro.sds.aztec.jide.RunningProgram.waitForShowing;
import static com.nortaro.sds.aztec.jide.RunningProgram.waitForWindow;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Genotyping in the running program with 001 and the StepOne instrument parts joined: the design
 * wizard switched to genotyping builds an experiment of SNP assays, samples, reaction setup and
 * the genotyping protocol that opens in its editor, whose analysis settings dialog stores an SNP
 * assay's own settings and whose slides go to the presentation program's stand-in; Advanced Setup
 * switched to genotyping and Quick Start give genotyping experiments too.
 */
public class GenotypingProgramTest {

    /**
     * Parts handed to RunningProgram.startBuilt, in this order, to build the program under test.
     */
    private static final String[] PARTS = { "001_com", "037_common", "036_instrument", "038_stepone" };

    /**
     * Shared by all tests and set once in start, so each test opens a new editor instead of
     * starting a new program.
     */
    private static RunningProgram program;
    /**
     * Kept so tests can reach the menu bar; menus are found by their names or by position, with
     * menu 0 holding the new-experiment and send items.
     */
    private static JFrame frame;

    @BeforeClass
    public static void start() throws Exception {
        program = RunningProgram.startBuilt(PARTS);
        frame = program.frame;
    }

    @AfterClass
    public static void stop() throws Exception {
        // Stays null if startBuilt threw, and then there is nothing to shut down.
        if (program != null) {
            program.shutdown();
        }
    }

    /** The design wizard switched to genotyping, with two SNP assays and four samples, finished into its editor. */
    private static Object designedExperiment() throws Exception {
        // Taken before the menu click so that waitForEditorOtherThan can tell the wizard's editor
        // apart from the one already open.
        Object welcome = program.activeEditor();
        click(menuItem(frame.getJMenuBar().getMenu(0), "newExperimentMenu", "designWizardMenuItem"));
        final Object wizard = program.waitForEditorOtherThan(welcome);
        // the type page's genotyping choice (the name is its label's) loads the genotyping wizard in the same editor
        clickPanel(waitForShowing("genotypingExperimentWizard").getParent());
        // The value typed here becomes the SNP assay count, and the test checks that getMarkers
        // returns two entries. The sample field is reached the same way, and its four is checked
        // against getSamples.
        type((JFormattedTextField) nextPageUntil("markerField"), "2");
        type((JFormattedTextField) nextPageUntil("sampleField"), "4");
        nextPageUntil("masterMixFactorField");
        // leaving the thermal protocol page took the hold times shown in its editor
        assertEquals("", RunningProgram.shownMessages());
        // Finishing opens a review dialog, and only its Edit Experiment button opens the
        // experiment in a new editor, which is found by waiting for one other than the wizard.
        click((AbstractButton) waitForShowing("wizardFinishButton"));
        click(button((Container) waitForWindow("WizardReviewDialog"), "Edit Experiment"));
        return experimentOf(program.waitForEditorOtherThan(wizard));
    }

    @Test
    public void designWizardExperimentItsAnalysisSettingsAndPowerPoint() throws Exception {
        Object experiment = designedExperiment();
        assertEquals("GT", typeOf(experiment));
        List<?> markers = (List<?>) call(experiment, "getMarkers");
        assertEquals(2, markers.size());
        assertEquals(4, ((List<?>) call(experiment, "getSamples")).size());
        assertEquals("[PRE_READ x1, PRE_CYCLING x1, CYCLING x40, POST_READ x1]", stagesOf(experiment));

        // Analysis > Analysis Settings: the first SNP assay's own settings with two-cluster calling
        click(menuItem(frame.getJMenuBar(), "analysisMenu", "analysisSettingsMenuItem"));
        final Window settings = waitForWindow("GtAnalysisSettingsDialogue");
        // The row is selected on the event thread and invokeAndWait blocks until that is done, so
        // the assay in row 0 is selected before the checkboxes below are clicked.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ((JTable) named(settings, "MarkerAnalysisSettingsPanel.mTable")).setRowSelectionInterval(0, 0);
            }
        });
        // Each click toggles its checkbox. The assertions after Apply expect the first assay to
        // end with its own settings, two-cluster calling switched on, while the default marker
        // settings keep it switched off.
        click((AbstractButton) waitForShowing("AbstractDefaultAwareSettingsEditorPanel.mUseDefaultsCheckBox"));
        click((AbstractButton) waitForShowing("MarkerEditorViewPanel.mTwoClusterCallingEnabledCheckBox"));
        // A fixed pause between the last checkbox click and Apply.
        Thread.sleep(500);
        click(button((Container) settings, "Apply"));
        // waitFor keeps calling the callable until it returns true, so the protocol is read only
        // after the dialog has closed.
        waitFor("the settings dialog closes", new Callable<Boolean>() {
            public Boolean call() {
                return !settings.isShowing();
            }
        });
        Object protocol = call(experiment, "getAnalysisProtocol");
        // getMarkerSettings takes a String argument, so it is looked up with getMethod rather than
        // through the no-argument call helper. It is keyed by the first assay's name.
        Object markerSettings = protocol.getClass().getMethod("getMarkerSettings", String.class).invoke(protocol, call(markers.get(0), "getName"));
        assertEquals(Boolean.TRUE, call(markerSettings, "isTwoClusterCallingEnabled"));
        assertEquals(Boolean.FALSE, call(call(protocol, "getDefaultMarkerSettings"), "isTwoClusterCallingEnabled"));

        // File > Send to PowerPoint: the slides go to the presentation program's stand-in, and
        // the presentation saved is opened through the command shell (its stand-in)
        long shellLog = RunningProgram.shellLogLength();
        click(menuItem(frame.getJMenuBar().getMenu(0), "sendToPowerPointMenuItem"));
        final Window powerPoint = waitForWindow("SendToPowerPointDialog");
        click(button((Container) powerPoint, "Generate"));
        waitFor("the presentation is made", new Callable<Boolean>() {
            public Boolean call() {
                return !powerPoint.isShowing();
            }
        });
        String opened = RunningProgram.waitForShellRequest(shellLog, ".ppt");
        // The path is whatever follows "file: ", skipping its six characters. For example, "open
        // file: /tmp/presentation2.ppt " gives /tmp/presentation2.ppt once trimmed.
        File presentation = new File(opened.substring(opened.indexOf("file: ") + 6).trim());
        // The name must be "presentation" plus optional digits and ".ppt", and the file must
        // exist. The whole request is the failure message.
        assertTrue(opened, presentation.getName().matches("presentation\\d*\\.ppt") && presentation.isFile());
    }

    @Test
    public void theSampleCountChangesWhileNoReplicatesAreSet() throws Exception {
        Object welcome = program.activeEditor();
        click(menuItem(frame.getJMenuBar().getMenu(0), "newExperimentMenu", "designWizardMenuItem"));
        final Object wizard = program.waitForEditorOtherThan(welcome);
        clickPanel(waitForShowing("genotypingExperimentWizard").getParent());
        // Replicates are set to zero before the sample count is changed to five, and then set back
        // to one. The final count of five samples shows the change held.
        type((JFormattedTextField) nextPageUntil("replicateField"), "0");
        // showing is used here rather than nextPageUntil because the sample field is on the page
        // already shown.
        type((JFormattedTextField) showing("sampleField"), "5");
        type((JFormattedTextField) showing("replicateField"), "1");
        nextPageUntil("masterMixFactorField");
        click((AbstractButton) waitForShowing("wizardFinishButton"));
        click(button((Container) waitForWindow("WizardReviewDialog"), "Edit Experiment"));
        Object experiment = experimentOf(program.waitForEditorOtherThan(wizard));
        assertEquals(5, ((List<?>) call(experiment, "getSamples")).size());
    }

    @Test
    public void advancedSetupSwitchedToGenotyping() throws Exception {
        Object welcome = program.activeEditor();
        click(menuItem(frame.getJMenuBar().getMenu(0), "newExperimentMenu", "advancedSetupMenuItem"));
        Object setup = program.waitForEditorOtherThan(welcome);
        // The component named GT is found, and its parent panel is the one clicked. The experiment
        // then opens in an editor other than the setup's.
        clickPanel(waitForShowing("GT").getParent());
        Object experiment = experimentOf(program.waitForEditorOtherThan(setup));
        assertEquals("GT", typeOf(experiment));
        assertEquals("[PRE_READ x1, PRE_CYCLING x1, CYCLING x40, POST_READ x1]", stagesOf(experiment));
    }

    @Test
    public void quickStartSavesAndOpensAGenotypingExperiment() throws Exception {
        Object before = program.activeEditor();
        click(menuItem(frame.getJMenuBar(), "instrumentMenu", "quickStartMenuItem"));
        Window quickStart = waitForWindow("QuickStartDialog");
        // The Genotyping choice is found by its label's text, and the panel holding that label is
        // clicked.
        clickPanel(labelled(quickStart, "Genotyping").getParent());
        click(button((Container) quickStart, "Start Run"));
        Object experiment = experimentOf(program.waitForEditorOtherThan(before));
        assertEquals("GT", typeOf(experiment));
        File file = (File) call(experiment, "getFile");
        // A non-zero length shows the experiment file was written to disk when the run started.
        assertTrue(file + " is saved", file.length() > 0);
    }

    /**
     * Searches depth-first in component order and returns the first JLabel whose text equals the
     * given text, or null if there is none. text must not be null.
     */
    private static Component labelled(Component in, String text) {
        if (in instanceof JLabel && text.equals(((JLabel) in).getText())) {
            return in;
        }
        // A component that is not a Container has no children to search, so it gets an empty
        // array.
        for (Component c : in instanceof Container ? ((Container) in).getComponents() : new Component[0]) {
            Component found = labelled(c, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Runs on the event thread and waits for it to finish. postActionEvent sends the field's
     * action event after the text is set, as pressing Enter would.
     */
    private static void type(final JFormattedTextField field, final String text) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                field.setText(text);
                field.postActionEvent();
            }
        });
    }

    /** Goes on with the wizard's Next button until a page shows the component of that name. */
    private static Component nextPageUntil(String name) throws Exception {
        // The name is checked before each of up to eight Next clicks. If the name appears only
        // after the eighth click, it is never checked and the error is thrown.
        for (int page = 0; page < 8; page++) {
            Component shown = showing(name);
            if (shown != null) {
                return shown;
            }
            click((AbstractButton) waitForShowing("FlatExperimentWizard.Next"));
            // A one-second wait after each Next, before the next page is checked.
            Thread.sleep(1000);
        }
        throw new AssertionError("no wizard page shows " + name);
    }
}
