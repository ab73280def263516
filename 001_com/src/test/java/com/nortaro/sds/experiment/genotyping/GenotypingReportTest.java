/*
 * Generates the printed genotyping report for an analysed three-cluster run with the results
 * table, cluster plot and QC summary turned on. The report is exported to XML to read its texts in
 * order, which is used to check each well's row. The page elements are then walked to find the top
 * of each text and image. With page offsets added, the test checks that the sections run in order
 * down the report.
 */
package com.nortaro.sds.experiment.genotyping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nortaro.sds.experiment.genotyping.report.GTReportConfiguration;
import com.nortaro.sds.experiment.genotyping.report.GTReportToolkit;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintFrame;
import net.sf.jasperreports.engine.JRPrintImage;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;

import org.junit.Test;

public class GenotypingReportTest {

    @Test
    public void thePrintedReportListsTheCallOfEachWell() throws Exception {
        GenotypingRun run = GenotypingRun.threeClustersAnalyzed();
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
        // The NTC well's call column shows NTC rather than a genotype.
        assertEquals(Arrays.asList("A10", "S9", "rs1234", "NTC", "NTC"), texts.subList(texts.indexOf("A10"), texts.indexOf("A10") + 5));

        // each section below the one before: the allelic discrimination plot image, the results, the QC summary
        Map<Object, Integer> tops = new HashMap<Object, Integer>();
        for (int i = 0; i < print.getPages().size(); i++) {
            // Adding each page's index times the page height lays the pages one under another, so
            // tops on different pages can be compared directly.
            addTops(((JRPrintPage) print.getPages().get(i)).getElements(), i * print.getPageHeight(), tops);
        }
        assertTrue(tops.containsKey(642));
        assertTrue(tops.get(642) < tops.get("A1"));
        assertTrue(tops.get("A10") < tops.get("QC summary"));
    }

    /** The top of each text (its first) and of each image (by its height), on the pages laid one below the other. */
    private static void addTops(List<?> elements, int top, Map<Object, Integer> tops) {
        // Frames nest, so the frame's y is added to the offset passed down; texts record only
        // their first top, and a later image of the same height overwrites the earlier one.
        for (Object element : elements) {
            JRPrintElement e = (JRPrintElement) element;
            if (e instanceof JRPrintFrame) {
                addTops(((JRPrintFrame) e).getElements(), top + e.getY(), tops);
            } else if (e instanceof JRPrintText && !tops.containsKey(((JRPrintText) e).getText())) {
                // The containsKey check keeps a repeated text, such as a column header on every
                // page, at its first position.
                tops.put(((JRPrintText) e).getText(), top + e.getY());
            } else if (e instanceof JRPrintImage) {
                tops.put(e.getHeight(), top + e.getY());
            }
        }
    }
}
