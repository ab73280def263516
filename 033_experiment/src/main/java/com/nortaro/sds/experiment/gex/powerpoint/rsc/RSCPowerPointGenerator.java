/*
 * Turns an RSC configuration into an ordered list of slides for one experiment. It builds a plate
 * grid image from the experiment's plate and images of the amplification, standard curve and gene
 * expression plots. The plot images come from the panels held by the RSC toolkit. Each slide gets
 * a section title and the truncated experiment name as subtitle. A summary slide from the base
 * class goes first when any content slide was made.
 */
package com.nortaro.sds.experiment.gex.powerpoint.rsc;

import com.nortaro.sds.experiment.gex.plate.SCExperimentDataProvider;
import com.nortaro.sds.experiment.gex.plate.SCPlateWellRenderer;
import com.nortaro.sds.experiment.gex.workflow.ddct.GePlotPanel;
import com.nortaro.sds.platform.charting.common.ChartPrinter;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.editor.GridWellRenderer;
import com.nortaro.sds.platform.plate.editor.newui.FlagSummaryProvider;
import com.nortaro.sds.platform.plate.editor.newui.WellRendererDataProvider;
import com.nortaro.sds.platform.powerpoint.AbstractPowerPointGenerator;
import com.nortaro.sds.platform.powerpoint.PowerPointConfiguration;
import com.nortaro.sds.platform.powerpoint.SlideContent;
import com.nortaro.sds.platform.report.PlateGridImageProducer;
import com.nortaro.sds.platform.util.StringUtils;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class RSCPowerPointGenerator extends AbstractPowerPointGenerator {

  private I18nHelper i18n = new I18nHelper(RSCPowerPointGenerator.class);
  /**
   * The source of the plot panels; they must already be registered on it when slides are
   * generated.
   */
  private RSCPowerPointToolkit rscToolkit;

  /**
   * Create a report generator for the SC powerpoint documents.
   * 
   * @param experiment the experiment that will be printed
   * @param rscToolkit the toolkit used to print experiment specific items such as amplification graphs and
   *          the standard curve plot.
   */
  public RSCPowerPointGenerator(IExperiment experiment, RSCPowerPointToolkit rscToolkit) {
    super(experiment);
    this.rscToolkit = rscToolkit;
  }

  public List<SlideContent> generateSlides(PowerPointConfiguration config) throws Exception {

    // The configuration must be an RSCPowerPointConfiguration, or this cast throws.
    RSCPowerPointConfiguration theConfig = (RSCPowerPointConfiguration)config;

    List<SlideContent> slides = new ArrayList<SlideContent>();

    // The order of these checks fixes the slide order: plate grid, amplification, standard curve,
    // gene expression.
    if (theConfig.isShowPlateGrid()) {
      slides.add(createPlateGridSlide());
    }
    
    if (theConfig.isShowAmplificationPlot()) {
      slides.add(createAmpPlotSlide());
    }
    if (theConfig.isShowStandardPlot()) {
      // addAll because the standard curve builder returns a list; here it always holds one slide.
      slides.addAll(createStandardCurvePlotSlides());
    }
    if (theConfig.isShowGeneExpressionPlot()) {
      slides.add(createGeneExpressionPlotSlide());
    }
    
    // create a summary page for the report header if any content is to be printed
    if (!slides.isEmpty()) {
      SlideContent summarySlide = createSummarySlide();
      if (summarySlide != null) {
        // Inserted at index 0 so the summary comes first; a null summary is skipped and the
        // content slides keep their order.
        slides.add(0, summarySlide);
      }
    }

    return slides;
  }


  private SlideContent createPlateGridSlide() {

    // The grid image uses the plate's own row and column counts.
    int columns = experiment.getPlate().getColumns();
    int rows = experiment.getPlate().getRows();

    WellRendererDataProvider dataProvider = new SCExperimentDataProvider(experiment);
    FlagSummaryProvider flagProvider = new FlagSummaryProvider(experiment);
    // The renderer draws each well from the SC data provider, adding flag information from the
    // flag summary provider.
    GridWellRenderer gridRenderer = new SCPlateWellRenderer(dataProvider, flagProvider);

    BufferedImage image = PlateGridImageProducer.generatePlateGridImage(gridRenderer, rows, columns, experiment.getPlate());

    // Every slide uses a section title from the message bundle and the truncated experiment name
    // as its subtitle.
    return new SlideContent(i18n.getMessage("PLATE_GRID_SECTION"), StringUtils.truncateStringValue(getExperimentName()),
        image);
  }

  // start amp plot
  private SlideContent createAmpPlotSlide() {
    // Requires an amplification panel set on the toolkit; experimentClosed clears it to null.
    ChartPrinter cp = rscToolkit.getAmpPlotPanel();
    BufferedImage image = cp.createBufferedImage(0, 0);

    return new SlideContent(i18n.getMessage("AMPLIFICATION_PLOT_SECTION"), StringUtils.truncateStringValue(getExperimentName()),
        image);
  }

  // end amp plot

  // start std curve plot
  private List<SlideContent> createStandardCurvePlotSlides() {
    List<SlideContent> slides = new ArrayList<SlideContent>();
    BufferedImage image = null;
    ChartPrinter cp = rscToolkit.getStdCurvePlotPanel();
    // When no standard curve panel is set, the slide is still added, with a null image.
    if (cp != null) {
      image = cp.createBufferedImage(0, 0);
    }
    SlideContent slide = new SlideContent(i18n.getMessage("STANDARD_PLOT_SECTION"), StringUtils.truncateStringValue(getExperimentName()), image);
    slides.add(slide);
    return slides;
  }

  // end std curve plot

  // start gene expression plot
  private SlideContent createGeneExpressionPlotSlide() {
    GePlotPanel panel = rscToolkit.getGEPlotPanel();
    // Requires a gene expression panel on the toolkit; its image comes through the panel's chart
    // printer.
    BufferedImage image = panel.getChartPrinter().createBufferedImage(0, 0);
    return new SlideContent(i18n.getMessage("GENE_EXPRESSION_PLOT_SECTION"), StringUtils.truncateStringValue(getExperimentName()),
        image);
  }

}
