package com.nortaro.sds.experiment.gex;

import static org.junit.Assert.assertTrue;

import com.nortaro.sds.experiment.gex.report.sc.SCReportConfiguration;
import com.nortaro.sds.experiment.gex.report.sc.SCReportToolkit;
import com.nortaro.sds.experiment.gex.sc.SCExperimentProcessor;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintFrame;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;

import org.junit.Test;

/**
 * The print report of an analyzed standard curve run renders its results from the compiled
 * report templates.
 */
public class ReportTest {

    private static void texts(List elements, List<String> into) {
        for (Object element : elements) {
            if (element instanceof JRPrintText) {
                into.add(((JRPrintText) element).getText());
            } else if (element instanceof JRPrintFrame) {
                texts(((JRPrintFrame) element).getElements(), into);
            }
        }
    }

    @Test
    public void theStandardCurveReportShowsTheResults() throws Exception {
        GexRun run = GexRun.standardCurve();
        run.analyze(SCExperimentProcessor.ANALYSIS_PIPELINE_NAME);

        SCReportConfiguration config = new SCReportConfiguration(true);
        // the run has no melt curve; the plate grid picture is the platform's
        config.setShowMeltCurve(false);
        config.setShowRawMeltCurve(false);
        config.setShowPlateGrid(false);
        JasperPrint print = new SCReportToolkit().createReportGenerator(run.experiment).generateReport(config);

        List<String> texts = new ArrayList<String>();
        for (Object page : print.getPages()) {
            texts(((JRPrintPage) page).getElements(), texts);
        }
        assertTrue(texts.toString(), texts.contains("Standard curve experiment report"));
        // the results tables: the unknown sample and the target
        assertTrue(texts.toString(), texts.contains("liver"));
        assertTrue(texts.toString(), texts.contains("GAPDH"));
    }
}
