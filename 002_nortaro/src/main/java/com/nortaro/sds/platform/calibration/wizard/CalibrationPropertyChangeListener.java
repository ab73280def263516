/*
 * Passes a change to the experiment's set of calibrations on to the calibration controller, but
 * only when the experiment's run state is complete. Other property names, and calibration changes
 * during any other run state, are logged or ignored.
 */
package com.nortaro.sds.platform.calibration.wizard;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.apache.log4j.Logger;

public class CalibrationPropertyChangeListener implements PropertyChangeListener {
	private final static Logger LOGGER = Logger.getLogger(CalibrationPropertyChangeListener.class);
	
	private ICalibrationController mController;
		
	public CalibrationPropertyChangeListener(ICalibrationController controller) {
		mController = controller;
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals(IExperiment.ALL_CALIBRATIONS)) {
			LOGGER.debug("calibration changed. run state=" + mController.getExperiment().getRunState());
			// Calibration updates that arrive while the run is still going are dropped here, so
			// the controller's analysis-complete handling starts only after the run has finished.
			if (mController.getExperiment().getRunState() == RunState.COMPLETE) {
				mController.handleAnalysisCompleteEvent(evt);
			}
		}
	}
}
