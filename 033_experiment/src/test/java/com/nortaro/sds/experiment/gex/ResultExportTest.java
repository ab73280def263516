/*
 * Analyzes a standard curve or comparative Ct run and exports its analysis results through the
 * export controller into a temporary folder, as tab-separated text or as an XLS workbook. It then
 * checks the rows by well. The export helper follows the dialog's steps. It takes the default
 * analysis-result preference and sets the format and path. It wraps the result factory's table
 * model in a JTable and starts an export task, which it polls until it completes. In the text
 * file, the line after "[Results]" is the column header.
 */
package com.nortaro.sds.experiment.gex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nortaro.sds.experiment.gex.sc.SCExperimentProcessor;
import com.nortaro.sds.platform.export.IExportPreference;
import com.nortaro.sds.platform.export.ExportType;
import com.nortaro.sds.platform.export.OutputFormat;
import com.nortaro.sds.platform.export.ColumnInfoContainer;
import com.nortaro.sds.platform.export.editor.CustomizedExportInfo;
import com.nortaro.sds.platform.export.editor.ExportController;
import com.nortaro.sds.platform.export.editor.ExporterTask;
import com.nortaro.sds.platform.reagent.DetectorTask;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The result export of an analyzed standard curve run, as text and as an Excel workbook: one row
 * per well and target, as the export dialog shows them.
 */
public class ResultExportTest {

    /**
     * Each test gets a fresh folder, removed afterwards, so both tests can write results.txt.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Runs one export and returns the finished task; the test fails here if the task did not
     * succeed.
     */
    private static ExporterTask export(GexRun run, OutputFormat format, File file) throws Exception {
        // the dialog starts from the experiment's default export configuration
        IExportPreference pref = ExportController.getInstance().getDefaultExportConfig(run.experiment)
                .getPreference(ExportType.ANALYSIS_RESULT);
        pref.setOutputFormat(format);
        pref.setFilePath(file.getPath());
        // the dialog's table: the rows the result factory's table model generator makes
        TableModel rows = run.experiment.getExportFactory(ExportType.ANALYSIS_RESULT).getTableModelGenerator()
                .getTableModel(run.experiment, pref, new ColumnInfoContainer());
        // startExport hands back a task that is polled below, so the export need not be done when
        // this call returns.
        ExporterTask task = ExportController.getInstance().startExport(run.experiment, new CustomizedExportInfo(new JTable(rows), pref));
        // Waits at most 200 x 50 ms = 10 s; if the task still isn't completed, isSuccessful is
        // asserted anyway.
        for (int i = 0; i < 200 && !task.isCompleted(); i++) {
            Thread.sleep(50);
        }
        assertTrue(task.isSuccessful());
        return task;
    }

    @Test
    public void textAndExcelHoldTheResultRows() throws Exception {
        GexRun run = GexRun.standardCurve();
        run.analyze(SCExperimentProcessor.ANALYSIS_PIPELINE_NAME);

        File text = new File(folder.getRoot(), "results.txt");
        export(run, OutputFormat.TSV, text);
        List<String> lines = Files.readAllLines(text.toPath(), StandardCharsets.UTF_8);
        // indexOf gives -1 when the section is missing, which makes header 0 and fails the next
        // assertion.
        int header = lines.indexOf("[Results]") + 1;
        assertTrue(header > 0);
        // a row per well: the standards in A1-A8, the unknown in B1 with its quantity
        assertTrue(lines.get(header + 1), lines.get(header + 1).startsWith("A1\t\tGAPDH\tSTANDARD\t"));
        // One line per well in plate order, 12 wells to a row: header + 1 is A1, so header + 13 is
        // well 12, B1.
        String[] unknown = lines.get(header + 13).split("\t");
        assertEquals("B1", unknown[0]);
        assertEquals("liver", unknown[1]);
        assertEquals("UNKNOWN", unknown[3]);
        // Column 9 holds the quantity, which must come back as 500 within 10.
        assertEquals(500, Double.parseDouble(unknown[9]), 10);

        File excel = new File(folder.getRoot(), "results.xls");
        export(run, OutputFormat.XLS, excel);
        HSSFSheet sheet = new HSSFWorkbook(new FileInputStream(excel)).getSheet("Results");
        int first = 0;
        // Skips title rows, which may be missing or lack a first cell, until the A1 row; row
        // offset 12 then gives B1, as in the text file.
        while (sheet.getRow(first) == null || sheet.getRow(first).getCell(0) == null
                || !"A1".equals(sheet.getRow(first).getCell(0).getStringCellValue())) {
            first++;
        }
        assertEquals("B1", sheet.getRow(first + 12).getCell(0).getStringCellValue());
        assertEquals("liver", sheet.getRow(first + 12).getCell(1).getStringCellValue());
    }

    @Test
    public void theComparativeCtExportHoldsTheReplicatesCtMeanAndStddev() throws Exception {
        GexRun run = GexRun.comparativeCt();
        // the control's GAPDH replicates in A2 and A3 hold 2 and 8 times the template of A1's
        run.well(1, null, GexRun.target("GAPDH", "VIC"), DetectorTask.UNKNOWN, 2000);
        run.well(2, null, GexRun.target("GAPDH", "VIC"), DetectorTask.UNKNOWN, 8000);
        // The analysis uses "control" as the calibrator sample.
        run.analyzeComparativeCt("control");

        File text = new File(folder.getRoot(), "results.txt");
        export(run, OutputFormat.TSV, text);
        List<String> lines = Files.readAllLines(text.toPath(), StandardCharsets.UTF_8);
        int header = lines.indexOf("[Results]") + 1;
        // Columns are found by header name, so the checks hold whatever the column order.
        List<String> columns = Arrays.asList(lines.get(header).split("\t"));
        String[][] replicates = new String[3][];
        double[] ct = new double[3];
        for (int i = 0; i < 3; i++) {
            // Limit -1 keeps trailing empty fields, so columns at the row's end stay at their
            // header index.
            replicates[i] = lines.get(header + 1 + i).split("\t", -1);
            ct[i] = Double.parseDouble(replicates[i][columns.indexOf("Ct")]);
        }
        // one and three cycles before A1
        assertEquals(ct[0] - 1, ct[1], 0.1);
        // Twice the template is one cycle earlier: log2(2) = 1 and log2(8) = 3.
        assertEquals(ct[0] - 3, ct[2], 0.1);
        double mean = (ct[0] + ct[1] + ct[2]) / 3;
        // Sample standard deviation, dividing by n - 1 = 2. For example, Ct 25, 24 and 22 give a
        // mean of 23.67 and squared deviations summing to 4.67, so 4.67 / 2 = 2.33 and the square
        // root is 1.53.
        double stddev = Math.sqrt((Math.pow(ct[0] - mean, 2) + Math.pow(ct[1] - mean, 2) + Math.pow(ct[2] - mean, 2)) / 2);
        for (String[] replicate : replicates) {
            // Each replicate row carries its group's mean and stddev.
            assertEquals(mean, Double.parseDouble(replicate[columns.indexOf("Ct mean")]), 0.01);
            assertEquals(stddev, Double.parseDouble(replicate[columns.indexOf("Ct stddev")]), 0.01);
        }
    }
}
