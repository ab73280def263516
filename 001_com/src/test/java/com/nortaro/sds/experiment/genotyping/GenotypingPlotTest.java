/*
 * Tests the allele discrimination plot on runs built by GenotypingRun. The data model tests check
 * each well's point in cartesian and polar form, its classification and its curve name. The panel
 * tests find child components by name through a depth-first search. One checks the call combo box.
 * The other paints the graph into an image, clicks every pixel coloured like an allele 1 symbol,
 * and checks that an observer of the graph is told about one of those wells.
 */
package com.nortaro.sds.experiment.genotyping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nortaro.sds.experiment.genotyping.algorithm.gt.GTAnalysisSession;
import com.nortaro.sds.experiment.genotyping.gtplot.GTPlotPanel;
import com.nortaro.sds.experiment.genotyping.gtplot.GTScatterPlotDataModel;
import com.nortaro.sds.experiment.genotyping.workflow.analysis.ADClassification;
import com.nortaro.sds.experiment.genotyping.workflow.analysis.ADUtilities;
import com.nortaro.sds.platform.reagent.MarkerTask;
import com.nortaro.sds.platform.swing.DefaultGridSelectionModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JComboBox;

import org.junit.Test;

/**
 * The allele discrimination plot of an analysed run: each well at its normalised allele signals
 * (post-read minus pre-read Rn), drawn with its call.
 */
public class GenotypingPlotTest {

    @Test
    public void eachWellIsPlacedAtItsNormalisedSignalsWithItsCall() throws Exception {
        GenotypingRun run = new GenotypingRun();
        for (int i = 0; i < 3; i++) {
            // Three clusters of three wells: 0-2 have high VIC, 3-5 have high FAM, and 6-8 have
            // both; well 9 is a low-signal NTC.
            run.well(i, MarkerTask.UNKNOWN, 5000, 700 + 100 * i);
            run.well(3 + i, MarkerTask.UNKNOWN, 650, 4800 + 100 * i);
            run.well(6 + i, MarkerTask.UNKNOWN, 3200, 3100 + 50 * i);
        }
        run.well(9, MarkerTask.NTC, 520, 510);
        run.analyze();
        GTAnalysisSession session = (GTAnalysisSession) run.experiment.getAnalysisSession("GT");

        GTScatterPlotDataModel cartesian = new GTScatterPlotDataModel(run.marker, session.getResults(run.marker));
        // well A2: VIC 5000 and FAM 800 over ROX 1000 after, 500 of each before
        assertEquals(4.5f, cartesian.getCurvePointX(1, 0), 1e-5f);
        assertEquals(0.3f, cartesian.getCurvePointY(1, 0), 1e-5f);
        // Curve index equals well index, so 1, 4, 7 and 9 each pick one well from a different
        // group.
        assertEquals(ADClassification.cXX, cartesian.getADClassification(1));
        assertEquals(ADClassification.cYY, cartesian.getADClassification(4));
        assertEquals(ADClassification.cXY, cartesian.getADClassification(7));
        assertEquals(ADClassification.cNTC, cartesian.getADClassification(9));

        // A second model over the same results; only this one is switched to polar.
        GTScatterPlotDataModel polar = new GTScatterPlotDataModel(run.marker, session.getResults(run.marker));
        polar.setPlotType(ADUtilities.TYPE_POLAR);
        // log10 of the distance from the origin, and the angle
        assertEquals((float) Math.log10(Math.hypot(4.5, 0.3)), polar.getCurvePointX(1, 0), 1e-5f);
        assertEquals((float) Math.atan2(0.3, 4.5), polar.getCurvePointY(1, 0), 1e-5f);
    }

    @Test
    public void aPointsTooltipNamesItsOwnWellAndSample() throws Exception {
        // the SNP assay in row B only (wells 12-21)
        GenotypingRun run = GenotypingRun.threeClustersAnalyzed(12);
        GTAnalysisSession session = (GTAnalysisSession) run.experiment.getAnalysisSession("GT");

        GTScatterPlotDataModel model = new GTScatterPlotDataModel(run.marker, session.getResults(run.marker));
        // the graph's curve index is the well number: well 14 is B3
        assertEquals("Well 15 Unknown S14", model.getCurveName(14));
    }

    @Test
    public void theCallChoicesAreThereWhenThePlotOpens() throws Exception {
        GenotypingRun run = GenotypingRun.threeClustersAnalyzed();

        // The item count must equal cCalls.length as soon as the panel is built, before any user
        // action.
        GTPlotPanel panel = new GTPlotPanel(run.experiment, new DefaultGridSelectionModel(), true);
        // allele 1, allele 2, both alleles and undetermined, for the only SNP assay shown
        assertEquals(ADClassification.cCalls.length, ((JComboBox) named(panel, "GTPlotPanel.CallComboBox")).getItemCount());
    }

    @Test
    public void aClickOnAWellsPointAsDrawnSelectsThatWell() throws Exception {
        GenotypingRun run = GenotypingRun.threeClustersAnalyzed();
        GTPlotPanel panel = new GTPlotPanel(run.experiment, new DefaultGridSelectionModel(), true);
        Component plot = named(panel, "GTScatterGraph");
        // The graph gets a real size before painting; otherwise it would paint at zero size and no
        // point would be drawn where the clicks land.
        plot.setSize(700, 400);
        BufferedImage image = new BufferedImage(700, 400, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        plot.paint(g);
        g.dispose();
        final List<Object> selected = new ArrayList<Object>();
        // The observer records whatever the graph passes when a selection happens.
        panel.getScatterGraph().addObserver(new Observer() {
            public void update(Observable o, Object wells) {
                selected.add(wells);
            }
        });
        // a click on any pixel of the allele 1 calls' red symbols (wells 0 to 2)
        for (int x = 0; x < 700; x++) {
            for (int y = 0; y < 400; y++) {
                Color c = new Color(image.getRGB(x, y));
                // A pixel counts as red when its red channel beats green and blue by more than 60
                // each; a press and a release are sent at every such pixel.
                if (c.getRed() - c.getGreen() > 60 && c.getRed() - c.getBlue() > 60) {
                    plot.dispatchEvent(new MouseEvent(plot, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_MASK, x, y, 1, false));
                    plot.dispatchEvent(new MouseEvent(plot, MouseEvent.MOUSE_RELEASED, 0, MouseEvent.BUTTON1_MASK, x, y, 1, false));
                }
            }
        }
        // List.contains uses equals, so an int here only matches if the graph reports Integer well
        // indexes; clicks on other symbols may add more entries, which this check ignores.
        assertTrue(selected.contains(0) || selected.contains(1) || selected.contains(2));
    }

    /**
     * Depth-first search that returns the first component with that name. Components with no name
     * never match, because the call is name.equals(c.getName()). It returns null when nothing
     * matches.
     */
    private static Component named(Container parent, String name) {
        for (Component c : parent.getComponents()) {
            Component found = name.equals(c.getName()) ? c : c instanceof Container ? named((Container) c, name) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
