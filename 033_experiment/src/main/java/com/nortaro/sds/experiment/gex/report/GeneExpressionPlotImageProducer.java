/*
 * Builds report images of gene-expression results for one experiment. Each public method looks up
 * an analysis session by key ("GEx" or "Bio"), turns its results into study results, and passes
 * them with the display options into a plot data source and chart. It then renders the chart and
 * its Swing legend panel separately and stacks them into one 555 by 642 image. The two paths match
 * step for step and differ only in session class, data source class and plot class.
 */
package com.nortaro.sds.experiment.gex.report;

import com.nortaro.algorithms.sds.expression.model.rq.IStudyResult;
import com.nortaro.sds.experiment.gex.ddct.BioReplicateAnalysisSession;
import com.nortaro.sds.experiment.gex.ddct.DDCtAnalysisSession;
import com.nortaro.sds.experiment.gex.ddct.DDCtResult;
import com.nortaro.sds.experiment.gex.workflow.ddct.ExpBioDDCtGexDataSource;
import com.nortaro.sds.experiment.gex.workflow.ddct.ExpGexDataSource;
import com.nortaro.sds.platform.charting.genexp.DDCtBioGexPlot;
import com.nortaro.sds.platform.charting.genexp.GexPlot;
import com.nortaro.sds.platform.experiment.IExperiment;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.title.TextTitle;

public class GeneExpressionPlotImageProducer
{
    /**
     * The experiment that supplies the analysis sessions; it is set once in the constructor.
     */
    private IExperiment experiment;

    public GeneExpressionPlotImageProducer(IExperiment experiment)
    {
        this.experiment = experiment;
    }

    public Image createGeneExperessionPlotImage(int width,
                                                int height,
                                                boolean isSampleFirst,
                                                boolean isHorizontal,
                                                int plotScale)
    {
        // collect study results from this experiment
        List<IStudyResult> studyResults = new ArrayList<IStudyResult>();
        // The session stored under "GEx" is cast to DDCtAnalysisSession, so a session of another
        // class throws ClassCastException. When no session exists, the plot is built from an empty
        // study-result list.
        DDCtAnalysisSession session = (DDCtAnalysisSession) experiment.getAnalysisSession("GEx");
        if (session != null)
        {
            DDCtResult[] results = (DDCtResult[]) session.getAnalysisResults();
            List<IStudyResult> myResults = DDCtResult.getStudyResults(results);
            studyResults.addAll(myResults);
        }

        // generate image
        ExpGexDataSource gexPlotDataSource = new ExpGexDataSource(studyResults,
                                                                  experiment);
        // These three display options must be set before GexPlot is built from the data source.
        gexPlotDataSource.setSampleFirst(isSampleFirst);
        gexPlotDataSource.setIsHorzontal(isHorizontal);
        gexPlotDataSource.setPlotScale(plotScale);
        GexPlot gexPlot = new GexPlot(gexPlotDataSource,
                                      true,
                                      false);

        JFreeChart chart = gexPlot.getChart();
        chart.setBackgroundPaint(Color.WHITE);
        // An empty TextTitle replaces the chart's title, so no title text appears in the image.
        chart.setTitle(new TextTitle());
        // The output size is fixed. The chart gets 642 - 50 = 592 pixels of height, and the legend
        // fills the remaining 50 pixels below it.
        int LEGEND_HEIGHT = 50;
        Dimension WHOLE_IMG_DIMENSION = new Dimension(555, 642);
        BufferedImage chartImg = chart.createBufferedImage(WHOLE_IMG_DIMENSION.width, WHOLE_IMG_DIMENSION.height - LEGEND_HEIGHT);

        BufferedImage legendImg = createGeneExpressionPlotLegendImage(gexPlot,
                                                                      WHOLE_IMG_DIMENSION.width,
                                                                      LEGEND_HEIGHT);
        // TYPE_3BYTE_BGR has no alpha channel, so the composite image is fully opaque.
        BufferedImage wholeImg = new BufferedImage(WHOLE_IMG_DIMENSION.width,
                                                   WHOLE_IMG_DIMENSION.height,
                                                   BufferedImage.TYPE_3BYTE_BGR);
        Graphics2D g2d = wholeImg.createGraphics();
        g2d.drawImage(chartImg,
                      0,
                      0,
                      null);
        // The legend is drawn at y = chartImg.getHeight(), which is 592, directly under the chart.
        g2d.drawImage(legendImg,
                      0,
                      chartImg.getHeight(),
                      null);
        g2d.dispose();
        return wholeImg;
    }

    /**
     * Same steps as createGeneExperessionPlotImage, using the "Bio" session,
     * ExpBioDDCtGexDataSource and DDCtBioGexPlot.
     */
    public Image createGeneExperessionBioReplicatePlotImage(int width,
                                                            int height,
                                                            boolean isSampleFirst,
                                                            boolean isHorizontal,
                                                            int plotScale)
    {
        // collect study results from this experiment
        List<IStudyResult> studyResults = new ArrayList<IStudyResult>();
        // The session is cast to BioReplicateAnalysisSession, but its results are still cast to
        // DDCtResult[]. An array of another type throws ClassCastException.
        BioReplicateAnalysisSession session = (BioReplicateAnalysisSession) experiment.getAnalysisSession("Bio");
        if (session != null)
        {
            DDCtResult[] results = (DDCtResult[]) session.getAnalysisResults();
            List<IStudyResult> myResults = DDCtResult.getStudyResults(results);
            studyResults.addAll(myResults);
        }

        // generate image
        ExpBioDDCtGexDataSource gexPlotDataSource = new ExpBioDDCtGexDataSource(studyResults,
                                                                                experiment);

        gexPlotDataSource.setSampleFirst(isSampleFirst);
        gexPlotDataSource.setIsHorzontal(isHorizontal);
        gexPlotDataSource.setPlotScale(plotScale);
        DDCtBioGexPlot gexPlot = new DDCtBioGexPlot(gexPlotDataSource);

        JFreeChart chart = gexPlot.getChart();
        chart.setBackgroundPaint(Color.WHITE);
        chart.setTitle(new TextTitle());

        int LEGEND_HEIGHT = 50;
        Dimension WHOLE_IMG_DIMENSION = new Dimension(555, 642);
        // This is the same 592-pixel chart height and 50-pixel legend strip as the
        // single-experiment image.
        BufferedImage chartImg = chart.createBufferedImage(WHOLE_IMG_DIMENSION.width, WHOLE_IMG_DIMENSION.height - LEGEND_HEIGHT);

        BufferedImage legendImg = createGeneExpression_BioReplicatePlotLegendImage(gexPlot,
                                                                                   WHOLE_IMG_DIMENSION.width,
                                                                                   LEGEND_HEIGHT);
        BufferedImage wholeImg = new BufferedImage(WHOLE_IMG_DIMENSION.width,
                                                   WHOLE_IMG_DIMENSION.height,
                                                   BufferedImage.TYPE_3BYTE_BGR);
        Graphics2D g2d = wholeImg.createGraphics();
        g2d.drawImage(chartImg,
                      0,
                      0,
                      null);
        g2d.drawImage(legendImg,
                      0,
                      chartImg.getHeight(),
                      null);
        g2d.dispose();
        return wholeImg;
    }

    /**
     * Sizes the legend panel to width by height, places it in a frame that is never shown, and
     * prints it into an opaque image of that size.
     */
    private BufferedImage createGeneExpressionPlotLegendImage(GexPlot gexPlot,
                                                              int width,
                                                              int height)
    {
        JPanel legend = gexPlot.getLegendPanel();
        Dimension legendSize = new Dimension(width,
                                             height);
        legend.setPreferredSize(legendSize);
        legend.setSize(legendSize);
        legend.doLayout();
        legend.setVisible(true);
        // Creating a JFrame throws HeadlessException when no display is available. Adding the
        // legend to the frame also removes it from any container it was in before.
        JFrame frame = new JFrame();
        frame.getContentPane().add(legend);
        // pack makes the frame displayable and lays out its contents, so printAll paints a panel
        // that has real child positions.
        frame.pack();
        BufferedImage img = new BufferedImage(width,
                                              height,
                                              BufferedImage.TYPE_3BYTE_BGR);
        Graphics2D g2d = img.createGraphics();
        // printAll paints the panel and all of its children into the image's graphics context.
        legend.printAll(g2d);
        g2d.dispose();
        // Disposing the frame releases its native resources; the image is already complete at this
        // point.
        frame.dispose();
        return img;
    }

    /**
     * Same steps as createGeneExpressionPlotLegendImage, applied to the legend panel of a
     * DDCtBioGexPlot.
     */
    private BufferedImage createGeneExpression_BioReplicatePlotLegendImage(DDCtBioGexPlot gexPlot,
                                                                            int width,
                                                                            int height)
    {
        JPanel legend = gexPlot.getLegendPanel();
        Dimension legendSize = new Dimension(width,
                                             height);
        legend.setPreferredSize(legendSize);
        legend.setSize(legendSize);
        legend.doLayout();
        legend.setVisible(true);
        JFrame frame = new JFrame();
        frame.getContentPane().add(legend);
        frame.pack();
        BufferedImage img = new BufferedImage(width,
                                              height,
                                              BufferedImage.TYPE_3BYTE_BGR);
        Graphics2D g2d = img.createGraphics();
        legend.printAll(g2d);
        g2d.dispose();
        frame.dispose();
        return img;
    }
}
