/*
 * Builds a three-well run (two unknowns and one NTC) with an operator, and generates the reaction
 * setup report without the plate layout. The report is exported to JasperReports XML and the text
 * of each CDATA element is collected in document order. The test checks the sample's dilution row
 * and the marker's mix row as runs of texts that follow the row's first cell. It also checks the
 * common concentration through a report bean built from the generator's workbook.
 */
package com.nortaro.sds.experiment.genotyping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nortaro.sds.experiment.genotyping.pipetting.GTReactionWorkbook;
import com.nortaro.sds.experiment.genotyping.pipetting.report.GTReactionReportConfiguration;
import com.nortaro.sds.experiment.genotyping.pipetting.report.GTReactionReportConfigurationToolkit;
import com.nortaro.sds.experiment.genotyping.pipetting.report.GTReactionReportGenerator;
import com.nortaro.sds.experiment.genotyping.pipetting.report.GTSummaryPipettingReportBean_Sample;
import com.nortaro.sds.platform.reagent.MarkerTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperPrint;

import org.junit.Test;

public class GenotypingReactionSetupReportTest {

    @Test
    public void theReactionSetupReportGivesTheSampleDilutionsAndTheAssayMixVolumes() throws Exception {
        GenotypingRun run = new GenotypingRun();
        run.well(0, MarkerTask.UNKNOWN, 5000, 700);
        run.well(1, MarkerTask.UNKNOWN, 650, 4800);
        run.well(2, MarkerTask.NTC, 520, 510);
        run.experiment.setOperator("lab");

        GTReactionReportConfigurationToolkit toolkit = new GTReactionReportConfigurationToolkit();
        // The toolkit must accept the experiment before a generator is asked for.
        assertTrue(toolkit.isSubjectSupported(run.experiment));
        GTReactionReportConfiguration config = new GTReactionReportConfiguration();
        config.setIncludePlateLayout(false);
        GTReactionReportGenerator generator = (GTReactionReportGenerator) toolkit.createReportGenerator(run.experiment);
        JasperPrint print = generator.generateReport(config);

        List<String> texts = new ArrayList<String>();
        // The lazy group stops at the first closing CDATA marker, so each match is one text
        // element's content.
        Matcher m = Pattern.compile("<textContent><!\\[CDATA\\[(.*?)\\]\\]>").matcher(JasperExportManager.exportReportToXml(print));
        while (m.find()) {
            texts.add(m.group(1));
        }
        assertTrue(texts.contains("lab"));
        // each sample's dilution: stock and final concentration, DNA, water and total volume
        int s0 = texts.indexOf("S0");
        // The row is matched as six consecutive texts, starting at the first text equal to "S0".
        assertEquals(Arrays.asList("S0", "100.00", "1.10", "1.10", "2.20", "50.00"), texts.subList(s0, s0 + 6));
        // a sample row's common concentration is the one every sample is diluted to
        GTReactionWorkbook workbook = generator.getWorkbook();
        // The comparison allows no tolerance, so the value must be exactly 50.0.
        assertEquals(50.0, new GTSummaryPipettingReportBean_Sample(workbook.getWorksheetFor(workbook.getSamples().get(0))).getCommonConcentration(), 0.0);
        // the marker's reaction mix for 3 reactions of 20 uL with 10% excess: 2x master mix, 20x assay mix, water
        int marker = texts.indexOf("rs1234");
        // Total is 3 reactions x 20 uL x 1.1 = 66.00; a 2x mix is half of that (33.00) and a 20x
        // mix is one twentieth (3.30).
        assertEquals(Arrays.asList("rs1234", "33.00", "3.30", "23.10", "66.00"), texts.subList(marker, marker + 5));
    }
}
