/*
 * Defines the editor workflow for a calibration experiment. Setup uses CalibrationSetupPanel, run
 * monitoring reuses GExRunMonitorPanel, and no analysis panel is supplied. Construction also hands
 * the experiment's TC protocol to the default instrument, when one exists. The analysis settings
 * action opens an empty dialog.
 */
package com.nortaro.sds.experiment.calibration.rnasep;

import com.nortaro.sds.experiment.calibration.rnasep.setup.CalibrationSetupPanel;
import com.nortaro.sds.experiment.gex.workflow.GExRunMonitorPanel;
import com.nortaro.sds.platform.actions.ShowAnalysisSettingsAction;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.ExperimentPanel;
import com.nortaro.sds.platform.experimentworkflow.ExperimentWorkflow;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.InstrumentHelper;
import com.nortaro.sds.platform.protocol.InstrumentProtocol;

import java.util.HashSet;

import javax.swing.JDialog;

import org.apache.log4j.Logger;

/**
 * Implements the workflow facility for Calibration.
 */
public class CalibrationWorkflow extends ExperimentWorkflow {

	// - CONSTANT ----------------------------------------------------------------------------------
	private static final long serialVersionUID = 759663308559197510L;

	private static final Logger LOGGER = Logger.getLogger(CalibrationWorkflow.class);

	// - CONSTRUCT ---------------------------------------------------------------------------------
	public CalibrationWorkflow(IExperiment experiment) {
		super(experiment);
		setName("RNasePCalibrationWorkflow");
		LOGGER.debug("new RNasePCalibrationWorkflow: enter");
		// init reads mExperiment, so it is called at the end of construction, after
		// super(experiment).
		init();
		LOGGER.debug("new RNasePCalibrationWorkflow: exit");
	}

	private void init() {
		// The set given to the instrument holds only this experiment's TC protocol.
		HashSet<InstrumentProtocol> protocols = new HashSet<InstrumentProtocol>();
		protocols.add(mExperiment.getTCProtocol());
		IInstrument inst = InstrumentHelper.getDefaultInstrument(false);
		// When there is no default instrument, init returns early and the protocol set is
		// discarded.
		if (inst == null) {
			return;
		}
		inst.setInstrumentProtocols(protocols);
	}

	@Override
	protected ExperimentPanel createRunExperimentComponent() {
    return new GExRunMonitorPanel(getExperiment());
	}

	@Override
	protected ExperimentPanel createSetupExperimentComponent() {
    return new CalibrationSetupPanel(getExperiment());
	}

	/* (non-Javadoc)
   * @see com.nortaro.sds.platform.experimentworkflow.ExperimentWorkflow#createAnalysisExperimentComponent()
   */
  @Override
  protected ExperimentPanel createAnalysisExperimentComponent() {
    // There is no analysis step, so null is returned in place of a panel.
    return null;
  }

  @Override
  protected ShowAnalysisSettingsAction createShowAnalysisSettingsAction() {
    return new ShowAnalysisSettingsAction() {
      private static final long serialVersionUID = -8715095060309316676L;

      @Override
      public JDialog createAnalysisSettingsDialog() {
        // The settings action produces a bare JDialog with no content.
        return new JDialog();
      }
    };
  }
}
