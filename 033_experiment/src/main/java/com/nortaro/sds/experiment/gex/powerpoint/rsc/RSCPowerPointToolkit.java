/*
 * Picks and serves the slide-deck support for experiments whose type ID is "rsc". It builds the
 * configuration view and the RSCPowerPointGenerator, and holds the gene expression, amplification
 * and standard curve plot panels that the generator renders. One shared instance comes from
 * getInstance. The panels are set through the setters and cleared together by experimentClosed.
 * When the run is not complete or final analysis is not done, all three plot options start
 * unchecked and locked.
 */
package com.nortaro.sds.experiment.gex.powerpoint.rsc;

import com.nortaro.sds.experiment.gex.workflow.ddct.GePlotPanel;
import com.nortaro.sds.platform.charting.common.ChartPrinter;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.powerpoint.PowerPointConfigurationView;
import com.nortaro.sds.platform.powerpoint.PowerPointGenerator;
import com.nortaro.sds.platform.powerpoint.PowerPointToolkit;

public class RSCPowerPointToolkit implements PowerPointToolkit {

  private GePlotPanel gePlotcomp;
  private ChartPrinter ampPlotComp;
  private ChartPrinter stdCurvePlotComp;
  /**
   * Created lazily on the first getInstance call and returned by every later call.
   */
  private static RSCPowerPointToolkit instance;

  /*
   * Return a singleton instance of the SC powerpoint toolkit.
   */
  public static RSCPowerPointToolkit getInstance() {
    if (instance == null) {
      instance = new RSCPowerPointToolkit();
    }
    return instance;
  }

  public boolean isSubjectSupported(Object subject) {
    if (subject instanceof IExperiment) {
      IExperiment experiment = (IExperiment) subject;
      // Only an IExperiment whose type ID equals "rsc" is supported; anything else gives false.
      return experiment.getExperimentType().getID().equals("rsc");
    } else {
      return false;
    }
  }

  public PowerPointGenerator createPowerPointGenerator(Object subject) {
    IExperiment experiment = (IExperiment) subject;
    // Uses the toolkit the experiment reports, which must be an RSCPowerPointToolkit or the cast
    // fails.
    return new RSCPowerPointGenerator(experiment, (RSCPowerPointToolkit) experiment.getPowerPointToolkit());
  }

  public PowerPointConfigurationView createPowerPointConfigurationView(Object subject) {
    RSCPowerPointConfiguration config = new RSCPowerPointConfiguration();
    IExperiment experiment = (IExperiment) subject;
    // Only the three plot options are switched off; the plate grid stays checked and changeable.
    if(!isExperimentCompleted(experiment)) {
      config.setEnableAmplificationPlot(false);
      config.setShowAmplificationPlot(false);
      config.setEnableStandardPlot(false);
      config.setShowStandardPlot(false);
      config.setEnableGeneExpressionPlot(false);
      config.setShowGeneExpressionPlot(false);
    }
    RSCPowerPointConfigurationView view = new RSCPowerPointConfigurationView(config);
    return view;
  }

  private boolean isExperimentCompleted(IExperiment experiment) {
    // True only when both hold; for example, a COMPLETE run whose final analysis is still pending
    // counts as not completed.
    return experiment.getRunState().equals(RunState.COMPLETE) && experiment.isFinalAnalysisCompleted();
  }
  
  public GePlotPanel getGEPlotPanel() {
    return this.gePlotcomp;
  }

  public void setGEPlotPanel(GePlotPanel plot) {
    this.gePlotcomp = plot;
  }

  public ChartPrinter getAmpPlotPanel() {
    return this.ampPlotComp;
  }

  public void setAmpPlotPanel(ChartPrinter plot) {
    this.ampPlotComp = plot;
  }
  
  public ChartPrinter getStdCurvePlotPanel() {
    return this.stdCurvePlotComp;
  }

  public void setStdCurvePlotPanel(ChartPrinter plot) {
    this.stdCurvePlotComp = plot;
  }
  
  /**
   * After this call all three getters return null until new panels are registered.
   */
  public void experimentClosed() {
    gePlotcomp = null;
    stdCurvePlotComp = null;
    ampPlotComp = null;
  }

}
