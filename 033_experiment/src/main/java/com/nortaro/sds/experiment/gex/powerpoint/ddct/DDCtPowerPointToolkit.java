/*
 * Picks and serves the slide-deck support for experiments whose type ID is "rq". It builds the
 * configuration view and the generator, and holds the amplification and gene expression plot
 * panels that the generator renders from. One shared instance comes from getInstance. The panels
 * are set through the setters and dropped again by experimentClosed. When the experiment is not
 * finished, the two plot options are switched off before the view is built.
 */
package com.nortaro.sds.experiment.gex.powerpoint.ddct;

import com.nortaro.sds.experiment.gex.workflow.analysis.AmplificationPlotPanel;
import com.nortaro.sds.experiment.gex.workflow.ddct.DDCtBioReplicateGePlotPanel;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.powerpoint.PowerPointConfigurationView;
import com.nortaro.sds.platform.powerpoint.PowerPointGenerator;
import com.nortaro.sds.platform.powerpoint.PowerPointToolkit;

public class DDCtPowerPointToolkit implements PowerPointToolkit {

  private DDCtBioReplicateGePlotPanel gePlotcomp;
  private AmplificationPlotPanel ampPlotcomp;
  /**
   * Created lazily on the first getInstance call, then returned by every later call.
   */
  private static DDCtPowerPointToolkit instance;

  /*
   * Return a singleton instance of the DDCt powerpoint toolkit.
   */
  public static DDCtPowerPointToolkit getInstance() {
    if (instance == null) {
      instance = new DDCtPowerPointToolkit();
    }
    return instance;
  }

  @Override
  public boolean isSubjectSupported(Object subject) {
    if (subject instanceof IExperiment) {
      IExperiment experiment = (IExperiment) subject;
      // Only an IExperiment whose type ID equals "rq" is supported; any other experiment or
      // non-experiment subject gives false.
      return experiment.getExperimentType().getID().equals("rq");
    } else {
      return false;
    }
  }

  @Override
  public PowerPointGenerator createPowerPointGenerator(Object subject) {
    IExperiment experiment = (IExperiment) subject;
    // The generator gets the toolkit the experiment reports, not necessarily this instance, so
    // that toolkit must be a DDCtPowerPointToolkit or the cast fails.
    return new DDCtPowerPointGenerator(experiment, (DDCtPowerPointToolkit) experiment.getPowerPointToolkit());
  }

  @Override
  public PowerPointConfigurationView createPowerPointConfigurationView(Object subject) {
    DDCtPowerPointConfiguration config = new DDCtPowerPointConfiguration();
    IExperiment experiment = (IExperiment) subject;
    // For an unfinished experiment both plot choices start unchecked and cannot be changed in the
    // view.
    if(!isExperimentCompleted(experiment)) {
      config.setEnableAmplificationPlot(false);
      config.setShowAmplificationPlot(false);
      config.setEnableGeneExpressionPlot(false);
      config.setShowGeneExpressionPlot(false);
    }
    DDCtPowerPointConfigurationView view = new DDCtPowerPointConfigurationView(config);
    return view;
  }

  private boolean isExperimentCompleted(IExperiment experiment) {
    // Both conditions must hold. For example, a run in COMPLETE state whose final analysis is not
    // done returns false.
    return experiment.getRunState().equals(RunState.COMPLETE) && experiment.isFinalAnalysisCompleted();
  }

  public DDCtBioReplicateGePlotPanel getGEPlotPanel() {
    return gePlotcomp;
  }

  public void setGEPlotPanel(DDCtBioReplicateGePlotPanel plot) {
    gePlotcomp = plot;
  }

  public AmplificationPlotPanel getAmpPlotPanel() {
    return ampPlotcomp;
  }

  public void setAmpPlotPanel(AmplificationPlotPanel plot) {
    ampPlotcomp = plot;
  }

  /**
   * After this call both getters return null until new panels are set.
   */
  public void experimentClosed() {
    ampPlotcomp = null;
    gePlotcomp = null;
  }

}
