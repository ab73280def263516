/*
 * Calibration info panel for theta calibration. It is built from the controller's instrument type,
 * calibration type and the calibration read from the instrument, and it reports the spatial
 * calibration interval.
 */
package com.nortaro.sds.calibration.theta;

import com.nortaro.sds.platform.calibration.CalibrationIntervalController;
import com.nortaro.sds.platform.calibration.wizard.CalibrationInfoPanel;
import com.nortaro.sds.platform.calibration.wizard.ICalibrationController;

public class ThetaCalibrationInfoPanel extends CalibrationInfoPanel {

	private static final long serialVersionUID = -1612861575889364487L;
 
	public ThetaCalibrationInfoPanel(ICalibrationController controller) {
		super(controller.getInstrumentType(), controller.getCalibrationType(), controller.getCalibrationFromInstrument());
	}
	
	@Override
	protected int getCalibrationInterval() {
		// Uses the instrument type held by the base panel, as set from the constructor arguments.
		return CalibrationIntervalController.instance().getSpatialCalibrationInterval(mInstrumentType);
	}	
}
