package com.nortaro.sds.aztec.jide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * File > New Experiment of the running program with the instrument parts joined: Advanced Setup
 * opens the default gene expression experiment in its editor, and the Design Wizard, finished
 * with its defaults and edited from the review dialog, opens the gene expression experiment it
 * built, with the platform's default thermal protocol.
 */
public class NewExperimentTest {

    private static final String[] INSTRUMENT_PARTS = { "037_common", "036_instrument", "038_stepone" };
    private static final List<String> GENE_EXPRESSION_TYPES = Arrays.asList("Std", "rq", "rsc");

    private static RunningProgram program;
    private static JFrame frame;
    private static Object editors;

    @BeforeClass
    public static void start() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // the StepOne part registers the instrument type (and block) a new experiment is made for
        for (String part : INSTRUMENT_PARTS) {
            Assume.assumeTrue(part + " is built", new File(new File(System.getProperty("basedir", ".")).getAbsoluteFile().getParentFile(), part + "/target/classes").isDirectory());
        }
        program = RunningProgram.start(INSTRUMENT_PARTS);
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
    public void advancedSetupAndDesignWizardOpenANewGeneExpressionExperiment() throws Exception {
        Object welcome = activeEditor();
        click(newExperimentItem("Advanced Setup"));
        Object setup = waitForEditorOtherThan(welcome);
        assertTrue(experimentTypeOf(setup), GENE_EXPRESSION_TYPES.contains(experimentTypeOf(setup)));

        click(newExperimentItem("Design Wizard"));
        Object wizard = waitForEditorOtherThan(setup);
        assertEquals("WizardEditor", wizard.getClass().getSimpleName());
        click(waitForFinishButton());
        JDialog review = waitForReview();
        click(button(review, "Edit Experiment"));
        Object edited = waitForEditorOtherThan(wizard);
        assertTrue(experimentTypeOf(edited), GENE_EXPRESSION_TYPES.contains(experimentTypeOf(edited)));
        // the platform's default thermal protocol: 40 cycles of 95 C / 60 C
        assertEquals("[PRE_CYCLING x1, CYCLING x40]", stagesOf(edited));
    }

    private static AbstractButton newExperimentItem(String text) {
        JMenu file = frame.getJMenuBar().getMenu(0);
        for (Component c : file.getMenuComponents()) {
            if ("newExperimentMenu".equals(c.getName())) {
                return RunningProgram.findItem((JMenu) c, text);
            }
        }
        throw new AssertionError("File > New Experiment");
    }

    private static Object activeEditor() throws Exception {
        return editors.getClass().getMethod("getActiveEditor").invoke(editors);
    }

    private static Object waitForEditorOtherThan(Object previous) throws Exception {
        for (int i = 0; i < 240; i++) {
            Object editor = activeEditor();
            if (editor != null && editor != previous) {
                return editor;
            }
            Thread.sleep(250);
        }
        throw new AssertionError("no new editor after " + previous);
    }

    private static Object experimentOf(Object editor) throws Exception {
        return editor.getClass().getMethod("getExperiment").invoke(editor);
    }

    private static String experimentTypeOf(Object editor) throws Exception {
        Object type = experimentOf(editor).getClass().getMethod("getExperimentType").invoke(experimentOf(editor));
        return (String) type.getClass().getMethod("getID").invoke(type);
    }

    private static String stagesOf(Object editor) throws Exception {
        Object protocol = experimentOf(editor).getClass().getMethod("getTCProtocol").invoke(experimentOf(editor));
        StringBuilder stages = new StringBuilder();
        for (Object stage : (List<?>) protocol.getClass().getMethod("getStages").invoke(protocol)) {
            stages.append(stages.length() == 0 ? "[" : ", ").append(stage.getClass().getMethod("getStageFlag").invoke(stage))
                    .append(" x").append(stage.getClass().getMethod("getNumRepetitions").invoke(stage));
        }
        return stages.append("]").toString();
    }

    private static JDialog waitForReview() throws InterruptedException {
        for (int i = 0; i < 240; i++) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w.getClass().getSimpleName().equals("WizardReviewDialog")) {
                    return (JDialog) w;
                }
            }
            Thread.sleep(250);
        }
        throw new AssertionError("the wizard's review dialog");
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

    private static AbstractButton waitForFinishButton() throws InterruptedException {
        for (int i = 0; i < 240; i++) {
            Component finish = named(frame, "wizardFinishButton");
            if (finish != null && finish.isShowing() && finish.isEnabled()) {
                return (AbstractButton) finish;
            }
            Thread.sleep(250);
        }
        throw new AssertionError("the wizard's Finish button");
    }

    private static Component named(Container in, String name) {
        for (Component c : in.getComponents()) {
            if (name.equals(c.getName())) {
                return c;
            }
            Component found = c instanceof Container ? named((Container) c, name) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
