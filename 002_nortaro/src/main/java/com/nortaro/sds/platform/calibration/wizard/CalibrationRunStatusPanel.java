/*
 * Calibration run status panel that supplies a calibration start button and passes the calibration
 * controller to it once construction is done.
 */
package com.nortaro.sds.platform.calibration.wizard;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.RunStatusPanel;

public class CalibrationRunStatusPanel extends RunStatusPanel {
	private static final long serialVersionUID = -3483819993983003619L;
	
	private CalibrationStartRunButton mStartRunButton;
	
	private ICalibrationController mController;
	
	public CalibrationRunStatusPanel(IExperiment experiment, ICalibrationController controller) {
		super(experiment);
		mController = controller;
		// init runs only after mController is assigned, because it passes the controller on to the
		// button, which needs it to start or stop a run.
		init();
	}
	
	private void init() {
		this.getStartRunButton().init(mController);
	}

	/**
	 * Creates the button on the first call and returns that same instance on every later call.
	 */
	protected CalibrationStartRunButton getStartRunButton(){
		if (mStartRunButton == null) {
			mStartRunButton = new CalibrationStartRunButton(getExperiment());
			mStartRunButton.setName("CalibrationRunStatusPanel.mStartRunButton");
        }
		return mStartRunButton;
    }
}
