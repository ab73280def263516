package com.nortaro.sds.experiment.genotyping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nortaro.sds.experiment.genotyping.report.GTReportConfiguration;
import com.nortaro.sds.experiment.genotyping.report.GTReportToolkit;
import com.nortaro.sds.platform.reagent.MarkerTask;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperPrint;

import org.junit.Test;

public class GenotypingReportTest {

    @Test
    public void thePrintedReportListsTheCallOfEachWell() throws Exception {
        GenotypingRun run = new GenotypingRun();
        for (int i = 0; i < 3; i++) {
            run.well(i, MarkerTask.UNKNOWN, 5000 + 100 * i, 700);
            run.well(3 + i, MarkerTask.UNKNOWN, 650, 4800 + 100 * i);
            run.well(6 + i, MarkerTask.UNKNOWN, 3200, 3100 + 50 * i);
        }
        run.well(9, MarkerTask.NTC, 520, 510);
        run.analyze();
        run.experiment.setName("snp run");

        GTReportToolkit toolkit = new GTReportToolkit();
        assertTrue(toolkit.isSubjectSupported(run.experiment));
        GTReportConfiguration config = new GTReportConfiguration(false);
        config.setShowResultsTable(true);
        config.setShowClusterPlot(true);
        config.setShowQCSummary(true);
        JasperPrint print = toolkit.createReportGenerator(run.experiment).generateReport(config);

        List<String> texts = new ArrayList<String>();
        Matcher m = Pattern.compile("<textContent><!\\[CDATA\\[(.*?)\\]\\]>").matcher(JasperExportManager.exportReportToXml(print));
        while (m.find()) {
            texts.add(m.group(1));
        }
        assertTrue(texts.contains("snp run"));
        // the results table: well, sample, marker, task and call of each well
        assertEquals(Arrays.asList("A1", "S0", "rs1234", "UNKNOWN", "A/A"), texts.subList(texts.indexOf("A1"), texts.indexOf("A1") + 5));
        assertEquals("G/G", texts.get(texts.indexOf("A4") + 4));
        assertEquals("A/G", texts.get(texts.indexOf("A7") + 4));
        assertEquals(Arrays.asList("A10", "S9", "rs1234", "NTC", "NTC"), texts.subList(texts.indexOf("A10"), texts.indexOf("A10") + 5));
    }
}
