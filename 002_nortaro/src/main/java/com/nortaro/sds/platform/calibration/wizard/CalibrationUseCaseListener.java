/*
 * Routes use-case events to the calibration controller by the type of instrument event they wrap.
 * Only experiment use-case events that carry an instrument event are looked at. Each recognised
 * instrument event subtype goes to its matching controller handler, and any other subtype is
 * ignored without effect. The controller therefore sees run start, data collection, run
 * completion, status, connection, error, information and calibration data as separate calls.
 */
package com.nortaro.sds.platform.calibration.wizard;

import com.nortaro.sds.platform.experiment.service.ExperimentUsecaseController;
import com.nortaro.sds.platform.experimentworkflow.AbstractUsecaseController;
import com.nortaro.sds.platform.instrument2.InstrumentCalibrationDataEvent;
import com.nortaro.sds.platform.instrument2.InstrumentConnectionEvent;
import com.nortaro.sds.platform.instrument2.InstrumentDataCollectionEvent;
import com.nortaro.sds.platform.instrument2.InstrumentErrorEvent;
import com.nortaro.sds.platform.instrument2.InstrumentEvent;
import com.nortaro.sds.platform.instrument2.InstrumentInformationEvent;
import com.nortaro.sds.platform.instrument2.InstrumentRunCompleteEvent;
import com.nortaro.sds.platform.instrument2.InstrumentRunStartEvent;
import com.nortaro.sds.platform.instrument2.InstrumentStatusEvent;

public class CalibrationUseCaseListener implements AbstractUsecaseController.UsecaseListener {

	private ICalibrationController mController;

	public CalibrationUseCaseListener(ICalibrationController controller) {
		mController = controller;
	}

	public void stateChanged(AbstractUsecaseController.UsecaseEvent event) {
		// Use-case events of any other kind are dropped here.
		if (event instanceof ExperimentUsecaseController.ExperimentUsecaseInstrumentEvent) {
			InstrumentEvent instrEvent = ((ExperimentUsecaseController.ExperimentUsecaseInstrumentEvent) event).getInstrumentEvent();
			// The instanceof chain is checked in order, so an event that matches more than one
			// listed type reaches only the first matching handler.
			if (instrEvent instanceof InstrumentRunStartEvent) {
				mController.handleRunStartEvent(instrEvent);
			} else if (instrEvent instanceof InstrumentDataCollectionEvent) {
				mController.handleDataCollectionEvent(instrEvent);
			} else if (instrEvent instanceof InstrumentRunCompleteEvent) {
				// analysis completion is handled in CalibrationPropertyChangeListener
				mController.handleRunCompleteEvent(instrEvent);
			} else if (instrEvent instanceof InstrumentStatusEvent) {
				mController.handleInstrumentStatusEvent(instrEvent);
			} else if (instrEvent instanceof InstrumentConnectionEvent) {
				mController.handleConnectionEvent(instrEvent);
			} else if (instrEvent instanceof InstrumentErrorEvent) {
				mController.handleInstrumentErrorEvent(instrEvent);
			} else if (instrEvent instanceof InstrumentInformationEvent) {
				mController.handleInstrumentInformationEvent(instrEvent);
			} else if (instrEvent instanceof InstrumentCalibrationDataEvent) {
				mController.handleInstrumentCalibrationDataEvent(instrEvent);
			}
		}
	}
}
