/*
 * Turns the plus/minus export settings into a list of slides. A plate grid slide and a plus/minus
 * plot slide are each added only when enabled, and a summary slide goes first when at least one
 * section was added. Images come from a plate grid renderer built on PM-specific providers and
 * from the plot panel held by the toolkit. Each slide is titled by its section and subtitled with
 * the truncated experiment name. A helper also reads per-detector thresholds from the PM analysis
 * results.
 */
package com.nortaro.sds.experiment.plusminus.powerpoint;

import com.nortaro.sds.experiment.plusminus.algorithm.impl.PlusMinusAnalysisResult;
import com.nortaro.sds.experiment.plusminus.workflow.PMExperimentDataProvider;
import com.nortaro.sds.experiment.plusminus.workflow.PMPlateWellRenderer;
import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.plate.editor.GridWellRenderer;
import com.nortaro.sds.platform.plate.editor.newui.FlagSummaryProvider;
import com.nortaro.sds.platform.plate.editor.newui.WellRendererDataProvider;
import com.nortaro.sds.platform.powerpoint.AbstractPowerPointGenerator;
import com.nortaro.sds.platform.powerpoint.PowerPointConfiguration;
import com.nortaro.sds.platform.powerpoint.SlideContent;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.report.PlateGridImageProducer;
import com.nortaro.sds.platform.util.StringUtils;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * This class generates the slides to share to powerpoint as one slide per selected section
 *
 */
public class PlusMinusPowerPointGenerator extends AbstractPowerPointGenerator {

  private I18nHelper i18n = new I18nHelper(PlusMinusPowerPointGenerator.class);
  private PlusMinusPowerPointToolkit pmToolKit;

  public PlusMinusPowerPointGenerator(IExperiment experiment, PlusMinusPowerPointToolkit toolKit) {
    super(experiment);
    this.pmToolKit = toolKit;
  }

  @Override
  public List<SlideContent> generateSlides(PowerPointConfiguration config) throws Exception {
    // The cast requires the plus/minus configuration; any other type fails here with a
    // ClassCastException.
    PlusMinusPowerPointConfiguration theConfg = (PlusMinusPowerPointConfiguration) config;
    List<SlideContent> slides = new ArrayList<SlideContent>();
    if (theConfg.isShowPlateGrid()) {
      slides.add(createPlateGridSlide());
    }
    if (theConfg.isShowPlusMinusPlot()) {
      slides.add(createPlusMinusPlotSlide());
    }

    if (!slides.isEmpty()) {
      // Put a summary slide at the beginning if there are any sections with content
      SlideContent summarySlide = createSummarySlide();
      // The summary is skipped if none is produced, so the list can then hold only the section
      // slides.
      if (summarySlide != null) {
        slides.add(0, summarySlide);
      }
    }
    return slides;
  }

  private SlideContent createPlateGridSlide() {
    // The plate's dimensions set the grid size of the rendered image.
    int cols = experiment.getPlate().getColumns();
    int rows = experiment.getPlate().getRows();

    WellRendererDataProvider dataProvider = new PMExperimentDataProvider(experiment);
    GridWellRenderer gridRenderer = new PMPlateWellRenderer(dataProvider, new FlagSummaryProvider(experiment));
    BufferedImage image = PlateGridImageProducer.generatePlateGridImage(gridRenderer, rows, cols, experiment.getPlate());
    return new SlideContent(i18n.getMessage("PLATE_GRID_SECTION"), StringUtils.truncateStringValue(getExperimentName()), image);
  }

  private SlideContent createPlusMinusPlotSlide() {
    // Takes the image from the plot panel of the toolkit given at construction.
    BufferedImage image = pmToolKit.getPlusMinusPlotPanel().createClusterPlotImage();
    return new SlideContent(i18n.getMessage("PLUS_MINUS_PLOT_SECTION"), StringUtils.truncateStringValue(getExperimentName()), image);
  }

  @SuppressWarnings("unused")
  private Float targetThreshold() {
    return thresholdForTask("UNKNOWN");
  }

  @SuppressWarnings("unused")
  private Float ipcThreshold() {
    return thresholdForTask("IPC");
  }

  /**
   * Walks the PM session's results in order. For each result's well, it returns the threshold of
   * the first detector whose task name matches. It returns null when there is no session, no
   * results or no match. The cast assumes the session stores plus/minus result objects.
   */
  private Float thresholdForTask(String task) {
    AnalysisSession session = experiment.getAnalysisSession("PM");
    if (session != null) {
      PlusMinusAnalysisResult[] results = (PlusMinusAnalysisResult[]) session.getAnalysisResults();
      if (results != null) {
        for (PlusMinusAnalysisResult result : results) {
          int wellNumber = result.getWellNumber();
          IWell well = experiment.getPlate().getWell(wellNumber);
          for (DetectorTask detectorTask : well.getDetectorTasks()) {
            String taskName = detectorTask.getTask();
            if (task.equals(taskName)) {
              return result.getThresholdValue(detectorTask.getDetector().getName());
            }
          }
        }
      }
    }
    return null;
  }
}
