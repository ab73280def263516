package com.nortaro.sds.aztec.jide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * The study manager's jobs on the started program with the study part (040) joined: File > New
 * Study opens a study editor; two gene expression experiments (.eds files with run data made as
 * 040's own tests make them) are added through its Add Experiments button; on the Analysis step,
 * with the reference sample chosen from its menu, Analyze gives Ct and RQ per target and sample;
 * the filter shows only the rows it matches; the gene expression, amplification and
 * multicomponent plots draw the study's targets, wells and dyes; the results tree-table holds the
 * wells of the experiment chosen; the QC summary counts each flag; compare settings show the
 * current and the comparison settings side by side, and the comparison's settings edited (another
 * reference sample) give the comparison's results; biological replicate groups made in their
 * dialog from wells of both plates are analysed against the first group; File > Save As writes
 * the .edm, which File > Open reopens after Close; File > Print Report previews the study report;
 * an IL6 threshold dragged on the amplification plot is undone and redone by the study's undo and
 * redo actions (the main window has no Undo/Redo items for them). A study of a run the program
 * made on the stand-in instrument opens its Analysis Settings on its own reference sample and
 * exports the amplification data of all its wells; that run opened with File > Open analyses to
 * its own Cts.
 */
public class StudyProgramTest {

    private static final String[] PARTS = { "032_experiment", "037_common", "036_instrument", "038_stepone", "040_watt" };

    private RunningProgram program;
    private File root;

    @Test
    public void studyJobs() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        root = new File(System.getProperty("basedir", ".")).getAbsoluteFile().getParentFile();
        for (String part : PARTS) {
            Assume.assumeTrue(part + " is built", new File(root, part + "/target/classes").isDirectory());
        }
        // the run data is made by 040's test with 033's test helpers
        for (String tests : new String[] { "040_watt", "033_experiment" }) {
            Assume.assumeTrue(tests + "'s tests are built", new File(root, tests + "/target/test-classes").isDirectory());
        }
        program = RunningProgram.start(PARTS);
        try {
            final JFrame frame = RunningProgram.waitForMainFrame(120000);
            assertNotNull("the main frame is shown", frame);

            // File > New Study
            RunningProgram.click(RunningProgram.findItem(frame.getJMenuBar().getMenu(0), "New Study"));
            RunningProgram.waitFor("a study editor is open", new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    Object editor = program.activeEditor();
                    return editor != null && editor.getClass().getSimpleName().equals("StudyEditor");
                }
            });
            Object editor = program.activeEditor();
            final Object study = RunningProgram.call(editor, "getStudy");
            // the study's name typed in the Setup step's Name field
            type((JTextField) RunningProgram.showing(frame, "Study Name"), "StudyOne");
            assertEquals("StudyOne", RunningProgram.call(study, "getName"));

            // Add Experiments: two plates, a control and a treated sample with 8 times the IL6,
            // and a sample with 4 times the IL6, at equal GAPDH
            File plate1 = eds("plate1", new String[] { "control", "treated" }, new double[] { 100, 800 });
            File plate2 = eds("plate2", new String[] { "treated2" }, new double[] { 400 });
            RunningProgram.click(button(frame, "Add Experiments"));
            chooseAll(plate1, plate2);
            added(study, 2);

            // the Analysis step, Analyze: Ct and RQ per sample and target in the technical replicates
            analysisStep(frame);
            // the reference sample control (the study chose one of its samples by itself), analysed again
            pick(named(frame, "ReplicateResultsPanel.RefSample"), "control");
            RunningProgram.click(button(frame, "Analyze"));
            RunningProgram.waitFor("the treated sample holds 8 times the IL6 of the control", new Callable<Boolean>() {
                public Boolean call() {
                    JTable shown = table(frame, "TechReplicateResultsTable");
                    return shown != null && shown.getRowCount() == 6 && Math.abs(number(shown, "treated", "IL6", "RQ") - 8) < 0.1;
                }
            });
            JTable replicates = table(frame, "TechReplicateResultsTable");
            assertEquals(1, number(replicates, "control", "IL6", "RQ"), 0.01);
            // across plates, whose curves are normalized and thresholded each on its own
            assertEquals(4, number(replicates, "treated2", "IL6", "RQ"), 0.25);
            assertEquals(3, number(replicates, "control", "IL6", "Ct Mean") - number(replicates, "treated", "IL6", "Ct Mean"), 0.1);

            // the gene expression plot by target
            assertTrue(labels(RunningProgram.showing(frame, "GexPlot")).containsAll(Arrays.asList("IL6", "GAPDH")));

            // filter: only the rows of the sample treated, then all again
            JComboBox<?> filterColumn = combos(frame, "StudyFilterPanel").get(0);
            select(filterColumn, "Sample");
            select(combos(frame, "StudyFilterPanel").get(1), 0);
            type(RunningProgram.find(filterColumn.getParent(), JTextField.class), "treated");
            RunningProgram.click(button(frame, "Apply Filter"));
            RunningProgram.waitFor("the filtered replicates are shown", new Callable<Boolean>() {
                public Boolean call() {
                    return table(frame, "TechReplicateResultsTable").getRowCount() == 2;
                }
            });
            assertEquals(8, number(table(frame, "TechReplicateResultsTable"), "treated", "IL6", "RQ"), 0.1);
            RunningProgram.click(button(frame, "Remove Filter"));
            RunningProgram.waitFor("all replicates are shown again", new Callable<Boolean>() {
                public Boolean call() {
                    return table(frame, "TechReplicateResultsTable").getRowCount() == 6;
                }
            });

            // Experiment data: the amplification plot, and the results tree-table of the experiment chosen
            RunningProgram.click(named(frame, "Experiment data"));
            RunningProgram.waitFor("the well results of the first plate", new Callable<Boolean>() {
                public Boolean call() {
                    JTable wells = table(frame, "ResultsTable");
                    return wells != null && wells.getRowCount() == 12;
                }
            });
            assertEquals(8, number(table(frame, "ResultsTable"), "treated", "IL6", "RQ"), 0.1);
            assertTrue(labels(RunningProgram.showing(frame, "AmpPlot")).containsAll(Arrays.asList("A", "D")));
            final JTable experiments = table(frame, "ExperimentResultsTable");
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    experiments.setRowSelectionInterval(1, 1);
                }
            });
            RunningProgram.waitFor("the well results of the second plate", new Callable<Boolean>() {
                public Boolean call() {
                    return table(frame, "ResultsTable").getRowCount() == 6;
                }
            });
            assertEquals(4, number(table(frame, "ResultsTable"), "treated2", "IL6", "RQ"), 0.25);
            // Copy takes the rows as shown: sorted by target, last first, the first row is an IL6 well
            final JTable wells = table(frame, "ResultsTable");
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    RunningProgram.call(wells, "sortColumn", wells.convertColumnIndexToModel(wells.getColumnModel().getColumnIndex("Target")), true, false);
                    wells.setRowSelectionInterval(0, 0);
                    for (Object key : wells.getActionMap().keys()) {
                        if (wells.getActionMap().get(key).getClass().getSimpleName().equals("CopyAction")) {
                            wells.getActionMap().get(key).actionPerformed(new java.awt.event.ActionEvent(wells, 0, (String) key));
                        }
                    }
                    RunningProgram.call(wells, "unsort");
                }
            });
            String copied = (String) java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().getData(java.awt.datatransfer.DataFlavor.stringFlavor);
            assertTrue(copied, copied.startsWith("treated2\tIL6\t"));

            // the multicomponent plot: a curve per dye
            RunningProgram.click(named(frame, "Multicomponent data"));
            RunningProgram.waitFor("the multicomponent plot", new Callable<Boolean>() {
                public Boolean call() {
                    return RunningProgram.showing(frame, "MulticompPlotPanel") != null;
                }
            });
            assertTrue(labels(RunningProgram.showing(frame, "MulticompPlotPanel")).containsAll(Arrays.asList("FAM", "VIC")));

            // QC summary: a row per flag of the study's analysis, none of them raised
            RunningProgram.click(named(frame, "QC summary"));
            RunningProgram.waitFor("the flag summary", new Callable<Boolean>() {
                public Boolean call() {
                    return table(frame, "TreeTable") != null;
                }
            });
            JTable flags = table(frame, "TreeTable");
            int flagRows = 0;
            for (int row = 0; row < flags.getRowCount(); row++) {
                if (flags.getValueAt(row, 2) != null) {
                    assertEquals(0, ((Number) flags.getValueAt(row, 2)).intValue());
                    flagRows++;
                }
            }
            assertEquals(13, flagRows);
            // a range from the first group's row (a shift-click there) replaces the selection
            final boolean[] selected = new boolean[2];
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    int last = flags.getRowCount() - 1;
                    flags.getSelectionModel().setSelectionInterval(last, last);
                    flags.getSelectionModel().setSelectionInterval(0, 1);
                    selected[0] = flags.isRowSelected(last);
                    selected[1] = flags.isRowSelected(1);
                    flags.clearSelection();
                }
            });
            assertTrue(!selected[0] && selected[1]);

            // biological replicate groups: untreated (control) and treated (treated on the first
            // plate and treated2 on the second), analysed against the first group
            RunningProgram.click(named(frame, "Gene Expression"));
            RunningProgram.waitFor("the gene expression data", new Callable<Boolean>() {
                public Boolean call() {
                    return button(frame, "Create Biological Replicate") != null;
                }
            });
            RunningProgram.click(button(frame, "Create Biological Replicate"));
            final Window dialog = RunningProgram.waitForWindow("AddReplicateGroupDialog");
            group(dialog, "untreated", 0, 0, 1, 0);
            RunningProgram.click(button(dialog, "Save and Create Another"));
            RunningProgram.waitFor("the next group is begun", new Callable<Boolean>() {
                public Boolean call() {
                    return "Untitled".equals(nameField(dialog).getText());
                }
            });
            group(dialog, "treated", 2, 0, 3, 0);
            for (JComboBox<?> plates : all(dialog, JComboBox.class)) {
                if (plates.getItemCount() == 2 && "plate2.eds".equals(plates.getItemAt(1))) {
                    select(plates, "plate2.eds");
                }
            }
            group(dialog, null, 0, 0, 1, 0);
            RunningProgram.click(button(dialog, "Save and Close"));
            RunningProgram.waitFor("the groups are saved", new Callable<Boolean>() {
                public Boolean call() {
                    return !dialog.isShowing();
                }
            });
            assertEquals(2, ((java.util.Collection<?>) RunningProgram.call(study, "getBiologicalReplicates")).size());
            RunningProgram.click(button(frame, "Analyze"));
            for (final JTabbedPane replicateKinds : all(frame, JTabbedPane.class)) {
                if (replicateKinds.indexOfTab("Biological Replicates") >= 0) {
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            replicateKinds.setSelectedIndex(replicateKinds.indexOfTab("Biological Replicates"));
                        }
                    });
                }
            }
            RunningProgram.waitFor("the groups' results", new Callable<Boolean>() {
                public Boolean call() {
                    JTable groups = table(frame, "BioReplicateResultsTable");
                    return groups != null && groups.getRowCount() == 4;
                }
            });
            // the group's delta Ct is the mean of its samples' (3 and 2 cycles below the control)
            assertEquals(Math.pow(2, 2.5), number(table(frame, "BioReplicateResultsTable"), "Biogroup", "treated", "Probe", "IL6", "RQ"), 0.3);

            // Compare settings: the current and the comparison settings side by side, with their results
            RunningProgram.click(named(frame, "Compare settings"));
            RunningProgram.waitFor("the settings compared", new Callable<Boolean>() {
                public Boolean call() {
                    return table(frame, "TreeTable") != null && table(frame, "CompareSettingsReplicateTable") != null;
                }
            });
            JTable settings = table(frame, "TreeTable");
            assertEquals("Reference sample", settings.getValueAt(1, 0));
            assertEquals("control", settings.getValueAt(1, 1));
            assertEquals("control", settings.getValueAt(1, 2));
            // the comparison's Edit (its column header) opens its analysis settings: with the
            // reference sample treated, the control holds an eighth of its IL6
            final JTable compared = settings;
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    try {
                        Component edit = (Component) RunningProgram.call(compared.getColumnModel().getColumn(2).getHeaderRenderer(), "getPlus");
                        int x = compared.getColumnModel().getColumn(0).getWidth() + compared.getColumnModel().getColumn(1).getWidth()
                                + edit.getX() + edit.getWidth() / 2;
                        int y = edit.getY() + edit.getHeight() / 2;
                        compared.getTableHeader().dispatchEvent(new java.awt.event.MouseEvent(compared.getTableHeader(),
                                java.awt.event.MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, y, 1, false, java.awt.event.MouseEvent.BUTTON1));
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                }
            });
            Window comparison = RunningProgram.waitForWindow("StudyAnalysisSettingsDlg");
            for (final JTabbedPane tabs : all(comparison, JTabbedPane.class)) {
                for (int tab = 0; tab < tabs.getTabCount(); tab++) {
                    if (holds(tabs.getComponentAt(tab), "StudyDdctAnalysisSettingsPanel")) {
                        assertEquals("Relative Quantitation Settings", tabs.getTitleAt(tab));
                        select(tabs, tab);
                    }
                }
            }
            // the RQ tab in plain words, its reference sample and endogenous control choosers shown
            final Component rqTab = typed(comparison, "StudyDdctAnalysisSettingsPanel");
            RunningProgram.waitFor("the RQ tab is laid out", new Callable<Boolean>() {
                public Boolean call() {
                    return rqTab.getHeight() > 0;
                }
            });
            List<String> texts = labels(rqTab);
            for (AbstractButton b : all(rqTab, AbstractButton.class)) {
                texts.add(b.getText());
            }
            assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Reference Sample:", "Endogenous Control:", "Multiplex", "Singleplex")));
            for (String text : texts) {
                assertTrue(text, text == null || !text.startsWith("##"));
            }
            for (String chooser : new String[] { "mCalibratorSampleComboBox", "mEndogenousControlDetectorComboBox" }) {
                Component shown = (Component) RunningProgram.field(rqTab, chooser);
                assertTrue(chooser + " " + shown.getSize(), shown.isShowing() && shown.getHeight() > 10);
            }
            for (JComboBox<?> samples : all(comparison, JComboBox.class)) {
                Object last = samples.getItemCount() == 3 ? samples.getItemAt(2) : null;
                if (last != null && !(last instanceof String) && "treated2".equals(RunningProgram.call(last, "getName"))) {
                    select(samples, 1);
                }
            }
            RunningProgram.click(button(comparison, "Analyze"));
            RunningProgram.waitFor("the comparison takes the treated sample as reference", new Callable<Boolean>() {
                public Boolean call() {
                    return "treated".equals(table(frame, "TreeTable").getValueAt(1, 2));
                }
            });
            JTable replicatesCompared = table(frame, "CompareSettingsReplicateTable");
            int rq = replicatesCompared.getColumnModel().getColumnIndex("RQ");
            int control = -1;
            for (int row = 0; row < replicatesCompared.getRowCount(); row++) {
                if ("control".equals(replicatesCompared.getValueAt(row, 1)) && "IL6".equals(replicatesCompared.getValueAt(row, 2))) {
                    control = row;
                }
            }
            assertEquals(1, ((Number) replicatesCompared.getValueAt(control, rq)).doubleValue(), 0.01);
            assertEquals(0.125, ((Number) replicatesCompared.getValueAt(control, rq + 1)).doubleValue(), 0.01);

            // File > Save As writes the .edm, Close, File > Open reopens it with its experiments,
            // groups and reference sample
            JMenu file = frame.getJMenuBar().getMenu(0);
            final File edm = new File(program.home, "study.edm");
            RunningProgram.click(item(file, "saveAsMenuItem"));
            RunningProgram.choose(edm);
            RunningProgram.waitFor("the study is saved", new Callable<Boolean>() {
                public Boolean call() {
                    return edm.length() > 0;
                }
            });
            Thread.sleep(1000);
            RunningProgram.click(item(file, "closeMenuItem"));
            RunningProgram.waitFor("the study is closed", new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    Object shown = program.activeEditor();
                    return shown == null || !shown.getClass().getSimpleName().equals("StudyEditor");
                }
            });
            RunningProgram.click(item(file, "openMenuItem"));
            RunningProgram.choose(edm);
            RunningProgram.waitFor("the saved study is open", new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    Object editor = program.activeEditor();
                    return editor != null && editor.getClass().getSimpleName().equals("StudyEditor");
                }
            });
            Object reopened = RunningProgram.call(program.activeEditor(), "getStudy");
            // its name in the header and the Setup step's Name field, its type once analysed
            assertEquals("StudyOne", RunningProgram.call(reopened, "getName"));
            final Component header = typed(frame, "StudyTitlePanel");
            assertEquals("StudyOne", ((JLabel) RunningProgram.field(header, "mStudyLabel")).getText());
            assertEquals(2, ((Map<?, ?>) RunningProgram.call(reopened, "getMetaMap")).size());
            assertEquals(2, ((java.util.Collection<?>) RunningProgram.call(reopened, "getBiologicalReplicates")).size());
            RunningProgram.waitFor("the reopened study is analysed", new Callable<Boolean>() {
                public Boolean call() {
                    JTable shown = table(frame, "TechReplicateResultsTable");
                    return shown != null && shown.getRowCount() == 6 && Math.abs(number(shown, "treated", "IL6", "RQ") - 8) < 0.1;
                }
            });
            RunningProgram.waitFor("the header shows the study's type", new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    return "RQ".equals(((JLabel) RunningProgram.field(header, "mTypeLabel")).getText());
                }
            });
            RunningProgram.click(named(frame, "Setup"));
            RunningProgram.waitFor("the Setup step is shown", new Callable<Boolean>() {
                public Boolean call() {
                    return RunningProgram.showing(frame, "Study Name") != null;
                }
            });
            assertEquals("StudyOne", ((JTextField) RunningProgram.showing(frame, "Study Name")).getText());
            // Define replicates: Remove Group on the first group, its confirmation closed unanswered
            RunningProgram.click(named(frame, "Define replicates"));
            RunningProgram.waitFor("the replicate groups are shown", new Callable<Boolean>() {
                public Boolean call() {
                    return button(frame, "Remove Group") != null && button(frame, "Remove Group").isShowing();
                }
            });
            for (final JTable groups : all(frame, JTable.class)) {
                if (groups.isShowing() && groups.getColumnCount() == 4) {
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            groups.setRowSelectionInterval(0, 0);
                        }
                    });
                }
            }
            RunningProgram.click(button(frame, "Remove Group"));
            final Window confirm = SwingUtilities.getWindowAncestor(RunningProgram.waitForButton("Confirm", "No"));
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    confirm.dispatchEvent(new java.awt.event.WindowEvent(confirm, java.awt.event.WindowEvent.WINDOW_CLOSING));
                }
            });
            Thread.sleep(1000);
            assertEquals(2, ((java.util.Collection<?>) RunningProgram.call(reopened, "getBiologicalReplicates")).size());
            RunningProgram.click(named(frame, "Analysis"));

            // File > Print Report: the study report's preview
            RunningProgram.click(item(file, "printReportMenuItem"));
            Window print = RunningProgram.waitForWindow("PrintReportDialog");
            for (AbstractButton b : all(print, AbstractButton.class)) {
                if (b.getAction() != null && b.getAction().getClass().getSimpleName().equals("PreviewAction")) {
                    RunningProgram.click(b);
                }
            }
            RunningProgram.waitForWindow("ReportPreviewDialog").dispose();

            // undo and redo (the study's actions): an IL6 threshold dragged on the amplification plot
            final Object editor2 = program.activeEditor();
            RunningProgram.click(named(frame, "Experiment data"));
            RunningProgram.waitFor("the amplification plot", new Callable<Boolean>() {
                public Boolean call() {
                    return RunningProgram.showing(frame, "ampBaselineChartPanel") != null;
                }
            });
            final Component plot = RunningProgram.showing(frame, "AmpPlot");
            select((JComboBox<?>) RunningProgram.showing(frame, "AmpPlot.targetBox"), "IL6");
            AbstractButton autoCt = (AbstractButton) RunningProgram.showing(frame, "AmpPlotControlsPane.autoCtCheckBox");
            if (autoCt.isSelected()) {
                RunningProgram.click(autoCt);
            }
            RunningProgram.click((AbstractButton) RunningProgram.showing(frame, "AmpPlot.thresholdBox"));
            final double auto = threshold(reopened, "IL6");
            drag(RunningProgram.showing(frame, "ampBaselineChartPanel"), -40);
            final double dragged = threshold(reopened, "IL6");
            assertTrue(auto + " -> " + dragged, dragged > auto);
            final javax.swing.ActionMap actions = ((javax.swing.JComponent) RunningProgram.call(editor2, "getEditorComponent")).getActionMap();
            for (final String step : new String[] { "undo", "redo" }) {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        actions.get(step).actionPerformed(new java.awt.event.ActionEvent(plot, 0, step));
                    }
                });
                assertEquals(step, "undo".equals(step) ? auto : dragged, threshold(reopened, "IL6"), 1e-9);
            }

            // the linear plot zoomed in twice and out once: both axes show the first zoom's ranges
            select((JComboBox<?>) RunningProgram.showing(frame, "graphTypeCB"), 0);
            final java.awt.event.ActionListener zoom = (java.awt.event.ActionListener) RunningProgram.showing(frame, "ampBaselineChartPanel");
            final Object[] zoomed = new Object[2];
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    zoom.actionPerformed(new java.awt.event.ActionEvent(zoom, 0, "ZOOM_IN_BOTH"));
                    zoomed[0] = ranges(zoom);
                    zoom.actionPerformed(new java.awt.event.ActionEvent(zoom, 0, "ZOOM_IN_BOTH"));
                    zoom.actionPerformed(new java.awt.event.ActionEvent(zoom, 0, "ZOOM_OUT_BOTH"));
                    zoomed[1] = ranges(zoom);
                }
            });
            assertEquals(zoomed[0], zoomed[1]);

            studyOfTheProgramsRun(frame, editor2);
        } finally {
            program.shutdown();
        }
    }

    /**
     * A study of a comparative Ct run that the program made on the stand-in instrument and saved
     * after its analysis (040's liver1.eds: GAPDH and TP53 for liver, brain and heart, NTCs of both
     * in A1-A6; TP53 3 cycles earlier in brain than in liver): with the reference sample brain
     * chosen and analysed, Analysis Settings opens on the study's own settings (brain), whose
     * Analyze keeps it; the export writes the amplification data of each of its 24 wells; a save
     * on Close that fails is told and keeps the study open. The run itself, opened with File > Open
     * (no instrument known), gives its wells the run's Cts.
     */
    private void studyOfTheProgramsRun(final JFrame frame, Object previous) throws Exception {
        RunningProgram.click(RunningProgram.findItem(frame.getJMenuBar().getMenu(0), "New Study"));
        Object study = RunningProgram.call(program.waitForEditorOtherThan(previous), "getStudy");
        RunningProgram.click(button(frame, "Add Experiments"));
        chooseAll(new File(root, "040_watt/src/test/resources/liver1.eds"));
        added(study, 1);
        analysisStep(frame);
        pick((AbstractButton) RunningProgram.showing(frame, "ReplicateResultsPanel.RefSample"), "brain");
        RunningProgram.click(button(frame, "Analyze"));
        final Callable<Boolean> againstBrain = new Callable<Boolean>() {
            public Boolean call() {
                JTable shown = table(frame, "TechReplicateResultsTable");
                return shown != null && shown.getRowCount() == 6 && Math.abs(number(shown, "liver", "TP53", "RQ") - 0.125) < 0.01;
            }
        };
        RunningProgram.waitFor("liver holds an eighth of the TP53 of brain", againstBrain);

        RunningProgram.click(button(frame, "Analysis Settings"));
        final Window settings = RunningProgram.waitForWindow("StudyAnalysisSettingsDlg");
        Object reference = ((JComboBox<?>) RunningProgram.field(RunningProgram.ofClass(settings, "StudyDdctAnalysisSettingsPanel"), "mCalibratorSampleComboBox")).getSelectedItem();
        assertEquals("brain", RunningProgram.call(reference, "getName"));
        RunningProgram.click(button(settings, "Analyze"));
        RunningProgram.waitFor("the settings are closed", new Callable<Boolean>() {
            public Boolean call() {
                return !settings.isShowing();
            }
        });
        RunningProgram.waitFor("the study's Analyze keeps brain the reference", againstBrain);

        // File > Export: Amplification Data alone, as text
        RunningProgram.click(item(frame.getJMenuBar().getMenu(0), "exportMenuItem"));
        final Window export = RunningProgram.waitForWindow("ExportUtilityDialog");
        final List<javax.swing.JCheckBox> amplification = new ArrayList<javax.swing.JCheckBox>();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                for (javax.swing.JCheckBox type : all(export, javax.swing.JCheckBox.class)) {
                    if (type.getClass().getSimpleName().equals("ExportTypeCheckBox")) {
                        type.setSelected(type.getText().equals("Amplification Data") && type.isEnabled());
                        if (type.isSelected()) {
                            amplification.add(type);
                        }
                    }
                }
                for (JComboBox<?> format : all(export, JComboBox.class)) {
                    if (format.getItemCount() > 0 && format.getItemAt(0).getClass().getSimpleName().equals("ExportFileTypeHolder")) {
                        format.setSelectedIndex(1);
                    }
                }
                for (String[] field : new String[][] { { "mFileName", "liver" }, { "mFileLocation", program.home.getPath() } }) {
                    JTextField text = (JTextField) RunningProgram.named(export, field[0]);
                    text.setText(field[1]);
                    text.postActionEvent();
                }
            }
        });
        assertEquals("Amplification Data is enabled", 1, amplification.size());
        RunningProgram.click(button(export, "Start Export"));
        final File file = new File(program.home, "liver.txt");
        final AbstractButton[] close = new AbstractButton[1];
        RunningProgram.waitFor("the export is written and asks what next", new Callable<Boolean>() {
            public Boolean call() {
                for (Window w : Window.getWindows()) {
                    if (w.isShowing() && !all(w, javax.swing.JOptionPane.class).isEmpty()) {
                        close[0] = button(w, "Close");
                    }
                }
                return file.length() > 0 && close[0] != null;
            }
        });
        RunningProgram.click(close[0]);
        // a row per cycle of each well, the NTCs' too
        java.util.TreeMap<String, Integer> rows = new java.util.TreeMap<String, Integer>();
        List<String> lines = java.nio.file.Files.readAllLines(file.toPath());
        for (String line : lines.subList(lines.indexOf("[Amplification Data]") + 2, lines.size())) {
            if (line.isEmpty() || line.startsWith("[")) {
                break;
            }
            String[] row = line.split("\t", -1);
            rows.merge(row[1] + " " + row[4], 1, Integer::sum);
        }
        assertEquals(rows.toString(), 24, rows.size());
        assertEquals(rows.toString(), Arrays.asList(40), new ArrayList<Integer>(new java.util.HashSet<Integer>(rows.values())));

        // File > Export to the same file again: the Replace File prompt closed unanswered keeps the file
        java.nio.file.Files.write(file.toPath(), Arrays.asList("kept"), java.nio.file.StandardOpenOption.APPEND);
        RunningProgram.click(item(frame.getJMenuBar().getMenu(0), "exportMenuItem"));
        final Window[] shown = new Window[1];
        RunningProgram.waitFor("the export dialog again", new Callable<Boolean>() {
            public Boolean call() {
                for (Window w : Window.getWindows()) {
                    if (w != export && w.isShowing() && w.getClass().getSimpleName().equals("ExportUtilityDialog")
                            && button(w, "Start Export") != null) {
                        shown[0] = w;
                    }
                }
                return shown[0] != null;
            }
        });
        final Window again = shown[0];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                for (javax.swing.JCheckBox type : all(again, javax.swing.JCheckBox.class)) {
                    if (type.getClass().getSimpleName().equals("ExportTypeCheckBox")) {
                        type.setSelected(type.getText().equals("Amplification Data") && type.isEnabled());
                    }
                }
                for (JComboBox<?> format : all(again, JComboBox.class)) {
                    if (format.getItemCount() > 0 && format.getItemAt(0).getClass().getSimpleName().equals("ExportFileTypeHolder")) {
                        format.setSelectedIndex(1);
                    }
                }
                for (String[] field : new String[][] { { "mFileName", "liver" }, { "mFileLocation", program.home.getPath() } }) {
                    JTextField text = (JTextField) RunningProgram.named(again, field[0]);
                    text.setText(field[1]);
                    text.postActionEvent();
                }
            }
        });
        RunningProgram.click(button(again, "Start Export"));
        final Window[] replace = new Window[1];
        RunningProgram.waitFor("the Replace File prompt", new Callable<Boolean>() {
            public Boolean call() {
                for (Window w : Window.getWindows()) {
                    if (w.isShowing() && w instanceof java.awt.Dialog && "Replace File".equals(((java.awt.Dialog) w).getTitle())) {
                        replace[0] = w;
                    }
                }
                return replace[0] != null;
            }
        });
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                replace[0].dispatchEvent(new java.awt.event.WindowEvent(replace[0], java.awt.event.WindowEvent.WINDOW_CLOSING));
            }
        });
        RunningProgram.waitFor("the prompt is closed", new Callable<Boolean>() {
            public Boolean call() {
                return !replace[0].isShowing();
            }
        });
        Thread.sleep(2000);
        assertTrue("the file is kept", file.exists() && java.nio.file.Files.readAllLines(file.toPath()).contains("kept"));
        RunningProgram.click(button(again, "Cancel"));
        RunningProgram.waitFor("the export dialog is closed", new Callable<Boolean>() {
            public Boolean call() {
                return !again.isShowing();
            }
        });

        // File > Close, Yes to save, and a file in a folder that is not there: the failed save is
        // told and the study stays open
        Object studyEditor = program.activeEditor();
        RunningProgram.click(item(frame.getJMenuBar().getMenu(0), "closeMenuItem"));
        RunningProgram.click(RunningProgram.waitForButton("Unsaved Changes", "Yes"));
        RunningProgram.choose(new File(program.home, "gone/liver.edm"));
        RunningProgram.click(RunningProgram.waitForButton("Unsaved Changes", "OK"));
        assertSame(studyEditor, program.activeEditor());

        // the run itself opened with File > Open, no instrument known: its analysis gives the wells the run's Cts
        File run = new File(program.home, "liver1.eds");
        java.nio.file.Files.copy(new File(root, "040_watt/src/test/resources/liver1.eds").toPath(), run.toPath());
        Object before = program.activeEditor();
        RunningProgram.click(item(frame.getJMenuBar().getMenu(0), "openMenuItem"));
        RunningProgram.choose(run);
        final Object experiment = RunningProgram.call(program.waitForEditorOtherThan(before), "getExperiment");
        final Map<Integer, Float> ct = new java.util.TreeMap<Integer, Float>();
        RunningProgram.waitFor("the run's Cts", new Callable<Boolean>() {
            public Boolean call() {
                Object session = RunningProgram.call(experiment, "getAnalysisSession", "GEx");
                for (Object result : session == null ? new Object[0] : (Object[]) RunningProgram.call(session, "getAnalysisResults")) {
                    ct.put((Integer) RunningProgram.call(result, "getWellNumber"), (Float) RunningProgram.call(result, "getCt"));
                }
                return ct.size() == 24;
            }
        });
        // A7 (liver GAPDH) and TP53 of liver (B2), brain (B8) and heart (C6), as the run's own analysis saved them
        int[] wells = { 6, 9, 15, 21 };
        double[] saved = { 17.885, 22.962, 19.971, 24.931 };
        for (int w = 0; w < wells.length; w++) {
            assertEquals(ct.toString(), saved[w], ct.get(wells[w]), 0.05);
        }
    }

    /**
     * Waits for the experiments added to the study, and for the end of the adding thread, which
     * analyses the study and builds its views' listeners (the study's event support is no
     * thread-safe set).
     */
    private static void added(final Object study, final int experiments) throws Exception {
        RunningProgram.waitFor(experiments + " experiments are added", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return ((Map<?, ?>) RunningProgram.call(study, "getMetaMap")).size() == experiments;
            }
        });
        RunningProgram.waitFor("the experiments' analysis is done", new Callable<Boolean>() {
            public Boolean call() {
                for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                    for (StackTraceElement at : stack) {
                        if (at.getClassName().startsWith("com.nortaro.watt.study.StudyPropertiesPanel$Add")) {
                            return false;
                        }
                    }
                }
                return true;
            }
        });
    }

    /** The shown study's Analysis step, once enabled, with its Analyze button and reference sample menu. */
    private static void analysisStep(final JFrame frame) throws Exception {
        AbstractButton step = null;
        for (AbstractButton shown : all(frame, AbstractButton.class)) {
            step = "Analysis".equals(shown.getName()) ? shown : step;
        }
        final AbstractButton analysis = step;
        RunningProgram.waitFor("the analysis step is enabled", new Callable<Boolean>() {
            public Boolean call() {
                return analysis.isEnabled();
            }
        });
        RunningProgram.click(analysis);
        RunningProgram.waitFor("the Analyze button is shown", new Callable<Boolean>() {
            public Boolean call() {
                return button(frame, "Analyze") != null;
            }
        });
        RunningProgram.waitFor("the replicates are shown", new Callable<Boolean>() {
            public Boolean call() {
                return RunningProgram.showing(frame, "ReplicateResultsPanel.RefSample") != null;
            }
        });
    }

    /**
     * An analysed comparative Ct run saved as an .eds file, made by 040's study test in the
     * running program (its classes and 033's test run through the study bundle).
     */
    private File eds(String name, String[] samples, double[] quantities) throws Exception {
        Class<?> bundleClass = RunningProgram.loadFromBundle(program.starter, "com.nortaro.watt", "com.nortaro.watt.model.study.WattStudy");
        ClassLoader tests = new URLClassLoader(new URL[] { new File(root, "040_watt/target/test-classes/").toURI().toURL(),
                new File(root, "033_experiment/target/test-classes/").toURI().toURL() }, bundleClass.getClassLoader());
        Class<?> jobs = tests.loadClass("com.nortaro.watt.StudyJobsTest");
        Object maker = jobs.newInstance();
        Field folder = jobs.getField("mFolder");
        folder.get(maker).getClass().getMethod("create").invoke(folder.get(maker));
        Method eds = jobs.getDeclaredMethod("eds", String.class, String[].class, double[].class);
        eds.setAccessible(true);
        return (File) eds.invoke(maker, name, samples, quantities);
    }

    private static JMenuItem item(JMenu menu, String name) {
        for (Component c : menu.getMenuComponents()) {
            if (name.equals(c.getName())) {
                return (JMenuItem) c;
            }
        }
        throw new AssertionError("no menu item " + name);
    }

    /** The showing table of the class named. */
    private static JTable table(Container in, String type) {
        return (JTable) typed(in, type);
    }

    /** Whether a component is or holds one of the class named, shown or not. */
    private static boolean holds(Component c, String type) {
        if (c.getClass().getSimpleName().equals(type)) {
            return true;
        }
        for (Component child : c instanceof Container ? ((Container) c).getComponents() : new Component[0]) {
            if (holds(child, type)) {
                return true;
            }
        }
        return false;
    }

    private static void select(final JTabbedPane tabs, final int tab) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                tabs.setSelectedIndex(tab);
            }
        });
    }

    /** The showing component of the class named. */
    private static Component typed(Container in, String type) {
        for (Component c : in.getComponents()) {
            if (c.isShowing() && c.getClass().getSimpleName().equals(type)) {
                return c;
            }
            Component found = c instanceof Container ? typed((Container) c, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static AbstractButton named(Container in, String name) {
        for (Component c : in.getComponents()) {
            if (c instanceof AbstractButton && name.equals(c.getName())) {
                return (AbstractButton) c;
            }
            AbstractButton found = c instanceof Container ? named((Container) c, name) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * In the replicate group dialog: names the group (unless name is null), selects each well at
     * the (row, column) pairs on its plate grid and adds its sample and target to the group.
     */
    private static void group(final Window dialog, final String name, final int... wells) throws Exception {
        final Component grid = typed(dialog, "PlateGrid");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    if (name != null) {
                        nameField(dialog).setText(name);
                    }
                    Method select = grid.getClass().getMethod("selectWellAt", int.class, int.class, boolean.class);
                    for (int i = 0; i < wells.length; i += 2) {
                        select.invoke(grid, wells[i], wells[i + 1], true);
                        button(dialog, "    >>    ").doClick();
                    }
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        });
    }

    private static JTextField nameField(Window dialog) {
        for (JTextField field : all(dialog, JTextField.class)) {
            if (field.getColumns() == 25) {
                return field;
            }
        }
        throw new AssertionError("no group name field");
    }

    /** The threshold of the study's analysis settings for a target. */
    private static double threshold(Object study, String target) throws Exception {
        Object protocol = RunningProgram.call(study, "getAnalysisProtocol");
        Object settings = RunningProgram.call(protocol, "getDetectorSettings", target);
        return ((Number) RunningProgram.call(settings, "getThreshold")).doubleValue();
    }

    /** The domain and range axis ranges of a chart panel's plot. */
    private static List<Object> ranges(Object chart) {
        Object plot = RunningProgram.call(RunningProgram.call(chart, "getChart"), "getXYPlot");
        return Arrays.asList(RunningProgram.call(RunningProgram.call(plot, "getDomainAxis"), "getRange"),
                RunningProgram.call(RunningProgram.call(plot, "getRangeAxis"), "getRange"));
    }

    /** Drags the selected target's threshold line on an amplification chart by dy pixels. */
    private static void drag(final Component chart, final int dy) throws Exception {
        final java.awt.geom.Rectangle2D[] line = new java.awt.geom.Rectangle2D[1];
        RunningProgram.waitFor("the threshold is drawn", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                java.awt.geom.Rectangle2D[] recs = (java.awt.geom.Rectangle2D[]) RunningProgram.field(chart, "thresholdRecs");
                line[0] = recs == null ? null : recs[(Integer) RunningProgram.field(chart, "userSelectedThresholdIndex")];
                return line[0] != null;
            }
        });
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    java.awt.geom.Point2D at = (java.awt.geom.Point2D) chart.getClass().getMethod("translateJava2DToScreen", java.awt.geom.Point2D.class)
                            .invoke(chart, new java.awt.geom.Point2D.Double(line[0].getCenterX(), line[0].getCenterY()));
                    int x = (int) at.getX();
                    int y = (int) at.getY();
                    long now = System.currentTimeMillis();
                    chart.dispatchEvent(new java.awt.event.MouseEvent(chart, java.awt.event.MouseEvent.MOUSE_PRESSED, now, java.awt.event.InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, java.awt.event.MouseEvent.BUTTON1));
                    chart.dispatchEvent(new java.awt.event.MouseEvent(chart, java.awt.event.MouseEvent.MOUSE_DRAGGED, now + 10, java.awt.event.InputEvent.BUTTON1_DOWN_MASK, x, y + dy, 0, false, java.awt.event.MouseEvent.NOBUTTON));
                    chart.dispatchEvent(new java.awt.event.MouseEvent(chart, java.awt.event.MouseEvent.MOUSE_RELEASED, now + 20, 0, x, y + dy, 1, false, java.awt.event.MouseEvent.BUTTON1));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        });
    }

    /** Picks the item of a menu button's popup menu. */
    private static void pick(final AbstractButton button, final String item) throws Exception {
        final javax.swing.JPopupMenu menu = (javax.swing.JPopupMenu) RunningProgram.call(button, "getPopupMenu");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                for (Component c : menu.getComponents()) {
                    if (c instanceof AbstractButton && item.equals(((AbstractButton) c).getText())) {
                        ((AbstractButton) c).doClick();
                        return;
                    }
                }
                throw new AssertionError("no menu item " + item);
            }
        });
    }

    /** The number in a table's row of the sample and target, in the column named. */
    private static double number(JTable table, String sample, String target, String column) {
        return number(table, "Sample", sample, "Target", target, column);
    }

    private static double number(JTable table, String samples, String sample, String targets, String target, String column) {
        int sampleColumn = table.getColumnModel().getColumnIndex(samples);
        int targetColumn = table.getColumnModel().getColumnIndex(targets);
        for (int row = 0; row < table.getRowCount(); row++) {
            if (sample.equals(table.getValueAt(row, sampleColumn)) && target.equals(table.getValueAt(row, targetColumn))) {
                return ((Number) table.getValueAt(row, table.getColumnModel().getColumnIndex(column))).doubleValue();
            }
        }
        throw new AssertionError("no row " + sample + "/" + target);
    }

    /** Picks the files in the file chooser the program shows (its multiple selection). */
    private static void chooseAll(final File... files) throws Exception {
        final JFileChooser[] chooser = new JFileChooser[1];
        RunningProgram.waitFor("a file chooser is shown", new Callable<Boolean>() {
            public Boolean call() {
                for (Window w : Window.getWindows()) {
                    chooser[0] = w.isShowing() ? RunningProgram.find(w, JFileChooser.class) : null;
                    if (chooser[0] != null) {
                        return true;
                    }
                }
                return false;
            }
        });
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                chooser[0].setSelectedFiles(files);
                chooser[0].approveSelection();
            }
        });
    }

    /** The showing button with the text. */
    private static AbstractButton button(Container in, String text) {
        for (Component c : in.getComponents()) {
            if (c instanceof AbstractButton && c.isShowing() && text.equals(((AbstractButton) c).getText())) {
                return (AbstractButton) c;
            }
            AbstractButton found = c instanceof Container ? button((Container) c, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }


    /** The texts of the showing labels in a component (a plot's legend). */
    private static List<String> labels(Component in) {
        List<String> texts = new ArrayList<String>();
        for (JLabel label : all(in, JLabel.class)) {
            texts.add(label.getText());
        }
        return texts;
    }

    /** The showing combo boxes of the panel class named. */
    private static List<JComboBox<?>> combos(Container in, String panel) {
        List<JComboBox<?>> found = new ArrayList<JComboBox<?>>();
        for (JComboBox<?> combo : all(in, JComboBox.class)) {
            if (combo.getParent().getClass().getSimpleName().equals(panel)) {
                found.add(combo);
            }
        }
        return found;
    }

    private static void select(final JComboBox<?> combo, final Object item) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                if (item instanceof Integer) {
                    combo.setSelectedIndex((Integer) item);
                    return;
                }
                for (int i = 0; i < combo.getItemCount(); i++) {
                    if (item.equals(String.valueOf(combo.getItemAt(i)))) {
                        combo.setSelectedIndex(i);
                        return;
                    }
                }
                throw new AssertionError("no item " + item);
            }
        });
    }

    private static void type(final JTextField field, final String text) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                field.setText(text);
            }
        });
    }

    private static <T> List<T> all(Component c, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(c) && c.isShowing()) {
            found.add(type.cast(c));
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                found.addAll(all(child, type));
            }
        }
        return found;
    }
}
