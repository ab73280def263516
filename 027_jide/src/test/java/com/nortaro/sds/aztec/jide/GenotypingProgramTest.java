package com.nortaro.sds.aztec.jide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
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

    private static final String[] PARTS = { "001_com", "037_common", "036_instrument", "038_stepone" };

    private static RunningProgram program;
    private static JFrame frame;
    private static Object editors;

    @BeforeClass
    public static void start() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        for (String part : PARTS) {
            Assume.assumeTrue(part + " is built", new File(new File(System.getProperty("basedir", ".")).getAbsoluteFile().getParentFile(), part + "/target/classes").isDirectory());
        }
        program = RunningProgram.start(PARTS);
        frame = RunningProgram.waitForMainFrame(120000);
        assertNotNull("the main frame is shown", frame);
        editors = RunningProgram.loadFromBundle(program.starter, "com.nortaro.sds.platform",
                "com.nortaro.sds.platform.editor.EditorManager").getMethod("getInstance").invoke(null);
    }

    @AfterClass
    public static void stop() throws Exception {
        if (program != null) {
            program.shutdown();
        }
    }

    @Test
    public void designWizardExperimentItsAnalysisSettingsAndPowerPoint() throws Exception {
        Object welcome = activeEditor();
        click((AbstractButton) named(named(frame.getJMenuBar().getMenu(0), "newExperimentMenu"), "designWizardMenuItem"));
        final Object wizard = waitForEditorOtherThan(welcome);
        // the type page's genotyping choice (the name is its label's) loads the genotyping wizard in the same editor
        clickPanel(waitForNamed("genotypingExperimentWizard").getParent());
        type((JFormattedTextField) nextPageUntil("markerField"), "2");
        type((JFormattedTextField) nextPageUntil("sampleField"), "4");
        nextPageUntil("masterMixFactorField");
        // leaving the thermal protocol page took the hold times shown in its editor
        assertEquals("", shownMessages());
        click((AbstractButton) waitForNamed("wizardFinishButton"));
        click(button((Container) waitForWindow("WizardReviewDialog"), "Edit Experiment"));
        Object experiment = experimentOf(waitForEditorOtherThan(wizard));
        assertEquals("GT", call(call(experiment, "getExperimentType"), "getID"));
        List<?> markers = (List<?>) call(experiment, "getMarkers");
        assertEquals(2, markers.size());
        assertEquals(4, ((List<?>) call(experiment, "getSamples")).size());
        assertEquals("[PRE_READ x1, PRE_CYCLING x1, CYCLING x40, POST_READ x1]", stagesOf(experiment));

        // Analysis > Analysis Settings: the first SNP assay's own settings with two-cluster calling
        click((AbstractButton) named(named(frame.getJMenuBar(), "analysisMenu"), "analysisSettingsMenuItem"));
        final Window settings = waitForWindow("GtAnalysisSettingsDialogue");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ((JTable) named(settings, "MarkerAnalysisSettingsPanel.mTable")).setRowSelectionInterval(0, 0);
            }
        });
        click((AbstractButton) waitForNamed("AbstractDefaultAwareSettingsEditorPanel.mUseDefaultsCheckBox"));
        click((AbstractButton) waitForNamed("MarkerEditorViewPanel.mTwoClusterCallingEnabledCheckBox"));
        Thread.sleep(500);
        click(button((Container) settings, "Apply"));
        waitFor("the settings dialog closes", new Callable<Boolean>() {
            public Boolean call() {
                return !settings.isShowing();
            }
        });
        Object protocol = call(experiment, "getAnalysisProtocol");
        Object markerSettings = protocol.getClass().getMethod("getMarkerSettings", String.class).invoke(protocol, call(markers.get(0), "getName"));
        assertEquals(Boolean.TRUE, call(markerSettings, "isTwoClusterCallingEnabled"));
        assertEquals(Boolean.FALSE, call(call(protocol, "getDefaultMarkerSettings"), "isTwoClusterCallingEnabled"));

        // File > Send to PowerPoint: the slides go to the presentation program's stand-in
        click((AbstractButton) named(frame.getJMenuBar().getMenu(0), "sendToPowerPointMenuItem"));
        final Window powerPoint = waitForWindow("SendToPowerPointDialog");
        click(button((Container) powerPoint, "Generate"));
        waitFor("the presentation is made", new Callable<Boolean>() {
            public Boolean call() {
                return !powerPoint.isShowing();
            }
        });
    }

    @Test
    public void advancedSetupSwitchedToGenotyping() throws Exception {
        Object welcome = activeEditor();
        click((AbstractButton) named(named(frame.getJMenuBar().getMenu(0), "newExperimentMenu"), "advancedSetupMenuItem"));
        Object setup = waitForEditorOtherThan(welcome);
        clickPanel(waitForNamed("GT").getParent());
        Object experiment = experimentOf(waitForEditorOtherThan(setup));
        assertEquals("GT", call(call(experiment, "getExperimentType"), "getID"));
        assertEquals("[PRE_READ x1, PRE_CYCLING x1, CYCLING x40, POST_READ x1]", stagesOf(experiment));
    }

    @Test
    public void quickStartSavesAndOpensAGenotypingExperiment() throws Exception {
        Object before = activeEditor();
        click((AbstractButton) named(named(frame.getJMenuBar(), "instrumentMenu"), "quickStartMenuItem"));
        Window quickStart = waitForWindow("QuickStartDialog");
        clickPanel(labelled(quickStart, "Genotyping").getParent());
        click(button((Container) quickStart, "Start Run"));
        Object experiment = experimentOf(waitForEditorOtherThan(before));
        assertEquals("GT", call(call(experiment, "getExperimentType"), "getID"));
        File file = (File) call(experiment, "getFile");
        assertTrue(file + " is saved", file.length() > 0);
    }

    private static Object experimentOf(Object editor) throws Exception {
        return call(editor, "getExperiment");
    }

    private static String stagesOf(Object experiment) throws Exception {
        StringBuilder stages = new StringBuilder();
        for (Object stage : (List<?>) call(call(experiment, "getTCProtocol"), "getStages")) {
            stages.append(stages.length() == 0 ? "[" : ", ").append(call(stage, "getStageFlag")).append(" x").append(call(stage, "getNumRepetitions"));
        }
        return stages.append("]").toString();
    }

    /** A selectable panel takes a mouse click. */
    private static void clickPanel(final Component panel) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 5, 5, 1, false));
                panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false));
            }
        });
    }

    private static Component labelled(Component in, String text) {
        if (in instanceof JLabel && text.equals(((JLabel) in).getText())) {
            return in;
        }
        for (Component c : in instanceof Container ? ((Container) in).getComponents() : new Component[0]) {
            Component found = labelled(c, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Object call(Object target, String method) throws Exception {
        return target.getClass().getMethod(method).invoke(target);
    }

    private static void type(final JFormattedTextField field, final String text) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                field.setText(text);
                field.postActionEvent();
            }
        });
    }

    private static Object activeEditor() throws Exception {
        return editors.getClass().getMethod("getActiveEditor").invoke(editors);
    }

    private static Object waitForEditorOtherThan(final Object previous) throws Exception {
        final Object[] editor = new Object[1];
        waitFor("a new editor", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                editor[0] = activeEditor();
                return editor[0] != null && editor[0] != previous;
            }
        });
        return editor[0];
    }

    private static Component waitForNamed(final String name) throws Exception {
        final Component[] found = new Component[1];
        waitFor(name, new Callable<Boolean>() {
            public Boolean call() {
                found[0] = showing(name);
                return found[0] != null && (found[0].isEnabled() || !(found[0] instanceof AbstractButton));
            }
        });
        return found[0];
    }

    /** Goes on with the wizard's Next button until a page shows the component of that name. */
    private static Component nextPageUntil(String name) throws Exception {
        for (int page = 0; page < 8; page++) {
            Component shown = showing(name);
            if (shown != null) {
                return shown;
            }
            click((AbstractButton) waitForNamed("FlatExperimentWizard.Next"));
            Thread.sleep(1000);
        }
        throw new AssertionError("no wizard page shows " + name);
    }

    private static Component showing(String name) {
        for (Window w : Window.getWindows()) {
            Component found = w.isShowing() ? showing(w, name) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Component showing(Container in, String name) {
        for (Component c : in.getComponents()) {
            Component found = !c.isShowing() ? null : name.equals(c.getName()) ? c : c instanceof Container ? showing((Container) c, name) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Window waitForWindow(final String simpleName) throws Exception {
        final Window[] found = new Window[1];
        waitFor(simpleName, new Callable<Boolean>() {
            public Boolean call() {
                for (Window w : Window.getWindows()) {
                    if (w.isShowing() && w.getClass().getSimpleName().equals(simpleName)) {
                        found[0] = w;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    private static void click(final AbstractButton button) {
        assertNotNull(button);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
    }

    private static AbstractButton button(Container in, String text) {
        for (Component c : in.getComponents()) {
            if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
                return (AbstractButton) c;
            }
            AbstractButton found = c instanceof Container ? button((Container) c, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Component named(Component in, String name) {
        Component[] children = in instanceof JMenu ? ((JMenu) in).getMenuComponents() : in instanceof Container ? ((Container) in).getComponents() : new Component[0];
        for (Component c : children) {
            if (name.equals(c.getName())) {
                return c;
            }
            Component found = named(c, name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(what + shownMessages());
            }
            Thread.sleep(250);
        }
    }

    private static String shownMessages() {
        StringBuilder shown = new StringBuilder();
        for (Window w : Window.getWindows()) {
            JOptionPane pane = w.isShowing() ? find(w) : null;
            if (pane != null) {
                shown.append("; shown: ").append(pane.getMessage());
            }
        }
        return shown.toString();
    }

    private static JOptionPane find(Component c) {
        if (c instanceof JOptionPane) {
            return (JOptionPane) c;
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                JOptionPane found = find(child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
