/*
 * Builds one target's well composition and renders it with both summary pipetting reports, the
 * plain one and the comparative Ct one. It rebuilds the text lines of each report's first page
 * from the elements' positions and checks the composition table row by row. Texts sharing a y
 * value form one line, joined left to right by x.
 */
package com.nortaro.sds.experiment.gex.pipetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nortaro.sds.platform.pipetting.SummaryProbePipettingInfo;
import com.nortaro.sds.platform.pipetting.WellCompositionInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;

import org.junit.Test;

/**
 * The summary reaction setup print (with and without standards): a target's well composition is a
 * table with a row per component, its volumes per reaction, per task and in total side by side.
 */
public class ReactionSetupReportTest {

    @Test
    public void theWellCompositionIsATableOfAComponentARow() throws Exception {
        // The expected rows below show the argument pairs as per-reaction and total volumes:
        // master mix 10 and 99, primer/probe 1 and 9.9, sample 2 and 19.8, water 7 and 69.3, and
        // reaction 20 and 198. Each total is 9.9 times its per-reaction volume.
        WellCompositionInfo composition = new WellCompositionInfo("GAPDH", 9, new BigDecimal("10"), new BigDecimal("99"),
                new BigDecimal("1"), new BigDecimal("9.9"), new BigDecimal("2"), new BigDecimal("19.8"),
                new BigDecimal("7"), new BigDecimal("69.3"), new BigDecimal("20"), new BigDecimal("198"));
        // The unknown task's master mix volume, shown between the per-reaction and total values in
        // "Master mix 10 33 99".
        composition.setUmmUnknownVol(new BigDecimal("33"));
        SummaryProbePipettingInfo probe = new SummaryProbePipettingInfo();
        probe.setProbeName("GAPDH");
        probe.setWellCompositionSeries(new WellCompositionInfo[] { composition });
        List<SummaryProbePipettingInfo> probes = Collections.singletonList(probe);

        PipettingUtil util = PipettingUtil.getInstance();
        // Both reports get an empty list and empty parameters besides the probes.
        JasperPrint[] prints = { util.generateSummaryPipettingReport(new ArrayList(), probes, new HashMap()),
                util.generateSummaryDDCtPipettingReport(new ArrayList(), probes, new HashMap<String, Object>()) };
        for (JasperPrint print : prints) {
            // the texts of each line of the page, left to right
            TreeMap<Integer, TreeMap<Integer, String>> lines = new TreeMap<Integer, TreeMap<Integer, String>>();
            // Only the first page is read; the table must be on it.
            for (Object element : ((JRPrintPage) print.getPages().get(0)).getElements()) {
                JRPrintElement e = (JRPrintElement) element;
                String text = e instanceof JRPrintText ? ((JRPrintText) e).getText() : null;
                // Empty texts are skipped, so blank cells leave no gaps, and label-only rows such
                // as "TaqMan assay" become one-word lines.
                if (text != null && text.length() > 0) {
                    // Both maps are TreeMaps, so lines come out top to bottom and texts left to
                    // right.
                    if (!lines.containsKey(e.getY())) {
                        lines.put(e.getY(), new TreeMap<Integer, String>());
                    }
                    lines.get(e.getY()).put(e.getX(), text);
                }
            }
            List<String> rows = new ArrayList<String>();
            for (TreeMap<Integer, String> line : lines.values()) {
                rows.add(String.join(" ", line.values()));
            }
            String header = "Component Per reaction Unknown Standard NTC PC Total";
            int table = rows.indexOf(header);
            assertTrue(rows.toString(), table >= 0);
            // The nine lines from the header on. Rows without volumes, such as Forward primer,
            // keep only their label.
            assertEquals(rows.toString(), Arrays.asList(header, "Master mix 10 33 99", "TaqMan assay", "Primer/probe mix 1 9.9",
                    "Forward primer", "Reverse primer", "Sample 2 19.8", "Water 7 69.3", "Reaction 20 198"),
                    rows.subList(table, table + 9));
        }
    }
}
