/*
 * Tests the results export end to end: an analysed three-cluster run has one call changed by hand,
 * the ANALYSIS_RESULT table model is built and written as TSV through ExportController, and the
 * file's [Results] section is read back and checked column by column by header name.
 */
package com.nortaro.sds.experiment.genotyping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nortaro.sds.experiment.genotyping.algorithm.gt.GTAnalysisSession;
import com.nortaro.sds.experiment.genotyping.algorithm.gt.GTResult;
import com.nortaro.sds.experiment.genotyping.workflow.analysis.ADClassification;
import com.nortaro.sds.platform.export.ColumnInfoContainer;
import com.nortaro.sds.platform.export.ExportType;
import com.nortaro.sds.platform.export.IExportPreference;
import com.nortaro.sds.platform.export.OutputFormat;
import com.nortaro.sds.platform.export.editor.CustomizedExportInfo;
import com.nortaro.sds.platform.export.editor.ExportController;
import com.nortaro.sds.platform.export.editor.ExporterTask;
import com.nortaro.sds.platform.export.impl.SimplePreferencesManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The genotyping results export of an analysed run: a row per well with its SNP assay, alleles,
 * the allele values and the call from the analysis session the report reads, a manual call as
 * the plot's call change leaves it.
 */
public class GenotypingExportTest {
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Test
    public void theResultExportWritesEachWellsAssayAllelesValuesAndCallManualCallsIncluded() throws Exception {
        GenotypingRun run = GenotypingRun.threeClustersAnalyzed();
        // as GTScatterGraph does for a call the user sets
        GTResult b = ((GTAnalysisSession) run.experiment.getAnalysisSession("GT")).getResult(2, run.marker);
        // Both the method and the call change, so the row for this well must show the manual
        // method with the heterozygous call.
        b.setAutoCall(false);
        b.setCall(ADClassification.cXY);

        // Preferences for the "GT" type's result export, stored in a fresh temporary folder.
        IExportPreference preference = new SimplePreferencesManager(mFolder.newFolder()).marshall("GT", ExportType.ANALYSIS_RESULT);
        preference.setOutputFormat(OutputFormat.TSV);
        File file = new File(mFolder.getRoot(), "results.txt");
        preference.setFilePath(file.getPath());
        ColumnInfoContainer container = new ColumnInfoContainer();
        // The model is built first, filling the container that the preference then receives before
        // the export starts.
        TableModel model = run.experiment.getExportFactory(ExportType.ANALYSIS_RESULT).getTableModelGenerator()
                .getTableModel(run.experiment, preference, container);
        preference.setColumnInfoContainer(container);
        ExporterTask task = ExportController.getInstance().startExport(run.experiment, new CustomizedExportInfo(new JTable(model), preference));
        // Polls every 50 ms, 200 times at most, so the wait ends after about 10 seconds whether or
        // not the task completed.
        for (int i = 0; i < 200 && !task.isCompleted(); i++) {
            Thread.sleep(50);
        }
        assertTrue(task.isSuccessful());

        List<String> lines = Files.readAllLines(file.toPath());
        // The column header is the line after [Results]; data rows follow it.
        int header = lines.indexOf("[Results]") + 1;
        List<String> columns = Arrays.asList(lines.get(header).split("\t"));
        // One data row per well of the 96-well plate after the header.
        assertEquals(96, lines.size() - header - 1);
        // Rows header + 1, + 3 and + 10 hold well indices 0, 2 and 9: A1, the hand-called well and
        // a well the last assertion expects to be an NTC.
        String[] a1 = lines.get(header + 1).split("\t");
        String[] a3 = lines.get(header + 3).split("\t");
        String[] ntc = lines.get(header + 10).split("\t");
        assertEquals("A1 S0 rs1234 UNKNOWN A VIC G FAM", a1[columns.indexOf("Well")] + " " + a1[columns.indexOf("Sample Name")] + " "
                + a1[columns.indexOf("SNP Assay Name")] + " " + a1[columns.indexOf("Task")] + " " + a1[columns.indexOf("Allele1 Name")] + " "
                + a1[columns.indexOf("Allele1 Reporter")] + " " + a1[columns.indexOf("Allele2 Name")] + " " + a1[columns.indexOf("Allele2 Reporter")]);
        // A1 is called allele 1 homozygous, so its allele 1 Delta Rn must be the larger.
        assertTrue(Float.parseFloat(a1[columns.indexOf("Allele1 Delta Rn")]) > Float.parseFloat(a1[columns.indexOf("Allele2 Delta Rn")]));
        assertEquals(ADClassification.getADClassificationString(ADClassification.cXX, run.marker) + " Auto",
                a1[columns.indexOf("Call")] + " " + a1[columns.indexOf("Method")]);
        // The hand-set call shows with Manual, while A1 keeps Auto.
        assertEquals(ADClassification.getADClassificationString(ADClassification.cXY, run.marker) + " Manual",
                a3[columns.indexOf("Call")] + " " + a3[columns.indexOf("Method")]);
        assertEquals("NTC", ntc[columns.indexOf("Task")]);
    }
}
