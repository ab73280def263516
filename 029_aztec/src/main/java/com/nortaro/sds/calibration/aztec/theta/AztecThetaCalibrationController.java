/*
 * Defines the Aztec order for storing theta calibration results: scan profile first, then peaks,
 * then the calibration experiment, then a reload from the instrument.
 */
package com.nortaro.sds.calibration.aztec.theta;

import com.nortaro.sds.calibration.aztec.peak.PeakCalibUsecaseController;
import com.nortaro.sds.calibration.theta.AbstractThetaCalibrationController;

public abstract class AztecThetaCalibrationController extends
        AbstractThetaCalibrationController {

    /**
     * Requires the theta use-case controller to be the Aztec subclass.
     */
    private void doUpdateScanProfile() {
        ((AztecThetaCalibExperimentUsecaseController) mThetaUseCaseController)
                .saveScanProfile();
    }

    protected void doUpdatePeaks() {
        ((PeakCalibUsecaseController) mPeakUseCaseController).savePeaks();
    }

    @Override
    protected boolean updateCalibrations() {
        // The temp profile is promoted before peaks and the experiment are saved, so the final
        // reload sees the new profile.
        doUpdateScanProfile();
        doUpdatePeaks();
        saveCalibrationExperiment();
        getCalibrationFromInstrument();
        return true;
    }

}
