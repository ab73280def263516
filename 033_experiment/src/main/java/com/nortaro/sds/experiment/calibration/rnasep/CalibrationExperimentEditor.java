/*
 * Opens a calibration experiment in the editor by passing the experiment and a new
 * CalibrationWorkflow built from that same experiment to the base editor.
 */
package com.nortaro.sds.experiment.calibration.rnasep;

import com.nortaro.sds.platform.editor.AbstractExperimentEditor;
import com.nortaro.sds.platform.experiment.IExperiment;

/**
 * Experiment editor that supplies the calibration workflow.
 */
public class CalibrationExperimentEditor extends AbstractExperimentEditor {

  public CalibrationExperimentEditor(IExperiment experiment) {
      super(experiment, new CalibrationWorkflow(experiment));
  }

}
