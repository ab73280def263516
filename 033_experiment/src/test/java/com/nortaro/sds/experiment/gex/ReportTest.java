package com.nortaro.sds.experiment.gex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nortaro.sds.experiment.gex.report.ddct.DDCtReportConfiguration;
import com.nortaro.sds.experiment.gex.report.ddct.DDCtReportToolkit;
import com.nortaro.sds.experiment.gex.report.sc.SCReportConfiguration;
import com.nortaro.sds.experiment.gex.report.sc.SCReportToolkit;
import com.nortaro.sds.experiment.gex.sc.SCExperimentProcessor;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintFrame;
import net.sf.jasperreports.engine.JRPrintImage;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;

import org.junit.Test;

/**
 * The print report of an analyzed standard curve run renders its results from the compiled
 * report templates.
 */
public class ReportTest {

    /** The texts and the images' heights of the printed elements, frames' contents included. */
    private static void texts(List elements, List<String> into, List<Integer> imageHeights) {
        for (Object element : elements) {
            if (element instanceof JRPrintText) {
                into.add(((JRPrintText) element).getText());
            } else if (element instanceof JRPrintImage) {
                imageHeights.add(((JRPrintImage) element).getHeight());
            } else if (element instanceof JRPrintFrame) {
                texts(((JRPrintFrame) element).getElements(), into, imageHeights);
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
            texts(((JRPrintPage) page).getElements(), texts, new ArrayList<Integer>());
        }
        assertTrue(texts.toString(), texts.contains("Standard curve experiment report"));
        // the results tables: the unknown sample and the target
        assertTrue(texts.toString(), texts.contains("liver"));
        assertTrue(texts.toString(), texts.contains("GAPDH"));
    }

    @Test
    public void theComparativeCtReportShowsItsPlotsOnPagesOfTheProgramsSize() throws Exception {
        GexRun run = GexRun.comparativeCt();
        run.analyzeComparativeCt("control");

        DDCtReportConfiguration config = new DDCtReportConfiguration(true);
        config.setShowMeltCurve(false);
        config.setShowRawMeltCurve(false);
        config.setShowPlateGrid(false);
        config.setShowGexPlot_Target(true);
        // the plot chosen in the report dialog
        config.setShowAmpPlot_dRn(false);
        config.setShowAmpPlot_Rn(true);
        config.setShowAmpPlot_Ct(false);
        JasperPrint print = new DDCtReportToolkit().createReportGenerator(run.experiment).generateReport(config);

        assertEquals(842, print.getPageHeight());
        List<String> texts = new ArrayList<String>();
        List<Integer> images = new ArrayList<Integer>();
        for (Object page : print.getPages()) {
            // no page is left blank
            assertFalse(((JRPrintPage) page).getElements().isEmpty());
            texts(((JRPrintPage) page).getElements(), texts, images);
        }
        assertTrue(texts.toString(), texts.contains("treated") && texts.contains("IL6"));
        // the gene expression plot at its size, the amplification plot chosen, one image per target
        assertTrue(images.toString(), images.contains(642));
        assertTrue(texts.toString(), texts.contains("Amplification plot: Rn vs cycle") && !texts.contains("Amplification plot: Delta Rn vs cycle"));
        assertTrue(images.toString(), images.contains(632));
    }

    /**
     * The comparative Ct report's plate layout page: the plate grid, turned a quarter turn, fills
     * its 555 x 642 box whole, drawn at a size the page shows with its texts readable whatever the
     * screen.
     */
    @Test
    public void theComparativeCtReportsPlateLayoutFillsItsPage() throws Exception {
        GexRun run = GexRun.comparativeCt();
        run.analyzeComparativeCt("control");

        // the plate layout the report's only image
        DDCtReportConfiguration config = new DDCtReportConfiguration(false);
        config.setShowMeltCurve(false);
        config.setShowRawMeltCurve(false);
        config.setShowGexPlot_Target(false);
        config.setShowGexPlot_Sample(false);
        config.setShowGexPlot_BioReplicate_Target(false);
        config.setShowGexPlot_BioReplicate_Biogroup(false);
        JasperPrint print = new DDCtReportToolkit().createReportGenerator(run.experiment).generateReport(config);

        List<JRPrintImage> images = new ArrayList<JRPrintImage>();
        for (Object page : print.getPages()) {
            for (Object element : ((JRPrintPage) page).getElements()) {
                if (element instanceof JRPrintImage) {
                    images.add((JRPrintImage) element);
                }
            }
        }
        assertEquals(1, images.size());
        assertEquals(642, images.get(0).getHeight());
        BufferedImage grid = ImageIO.read(new ByteArrayInputStream(images.get(0).getRenderer().getImageData()));
        // the box's shape, so the grid fills its width and height, at two thirds or more of its size
        assertEquals(555.0 / 642, (double) grid.getWidth() / grid.getHeight(), 0.01);
        assertTrue(grid.getWidth() + " x " + grid.getHeight(), grid.getHeight() <= 642 * 3 / 2);
        // whole: the grid's bottom line, turned to the right edge, closes the picture
        int right = 0xff;
        for (int x = grid.getWidth() - 3; x < grid.getWidth(); x++) {
            right = Math.min(right, grid.getRGB(x, grid.getHeight() / 2) & 0xff);
        }
        assertTrue(Integer.toHexString(right), right < 0xe0);
    }
}
