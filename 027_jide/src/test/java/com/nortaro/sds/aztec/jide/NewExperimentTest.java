package com.nortaro.sds.aztec.jide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.nortaro.sds.aztec.jide.RunningProgram.button;
import static com.nortaro.sds.aztec.jide.RunningProgram.click;
import static com.nortaro.sds.aztec.jide.RunningProgram.experimentOf;
import static com.nortaro.sds.aztec.jide.RunningProgram.menuItem;
import static com.nortaro.sds.aztec.jide.RunningProgram.stagesOf;
import static com.nortaro.sds.aztec.jide.RunningProgram.typeOf;
import static com.nortaro.sds.aztec.jide.RunningProgram.waitForShowing;
import static com.nortaro.sds.aztec.jide.RunningProgram.waitForWindow;

import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenu;

import org.junit.AfterClass;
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

    @BeforeClass
    public static void start() throws Exception {
        // the StepOne part registers the instrument type (and block) a new experiment is made for
        program = RunningProgram.startBuilt(INSTRUMENT_PARTS);
        frame = program.frame;
    }

    @AfterClass
    public static void stop() throws Exception {
        if (program != null) {
            program.shutdown();
        }
    }

    @Test
    public void advancedSetupAndDesignWizardOpenANewGeneExpressionExperiment() throws Exception {
        Object welcome = program.activeEditor();
        click(RunningProgram.findItem((JMenu) menuItem(frame.getJMenuBar().getMenu(0), "newExperimentMenu"), "Advanced Setup"));
        Object setup = program.waitForEditorOtherThan(welcome);
        assertTrue(typeOf(experimentOf(setup)), GENE_EXPRESSION_TYPES.contains(typeOf(experimentOf(setup))));

        click(RunningProgram.findItem((JMenu) menuItem(frame.getJMenuBar().getMenu(0), "newExperimentMenu"), "Design Wizard"));
        Object wizard = program.waitForEditorOtherThan(setup);
        assertEquals("WizardEditor", wizard.getClass().getSimpleName());
        click((AbstractButton) waitForShowing("wizardFinishButton"));
        click(button(waitForWindow("WizardReviewDialog"), "Edit Experiment"));
        Object edited = program.waitForEditorOtherThan(wizard);
        assertTrue(typeOf(experimentOf(edited)), GENE_EXPRESSION_TYPES.contains(typeOf(experimentOf(edited))));
        // the platform's default thermal protocol: 40 cycles of 95 C / 60 C
        assertEquals("[PRE_CYCLING x1, CYCLING x40]", stagesOf(experimentOf(edited)));
    }
}
