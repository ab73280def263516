/*
 * Promotes the temporary scanner profile written during a theta calibration run to the
 * instrument's "normal" profile, and names "calibrate" as the scan type for this controller. The
 * constructors only pass their arguments up to the base use-case controller. The base class sets
 * mInstrument, which saveScanProfile reads. saveScanProfile must run after a temp profile has been
 * stored on the instrument.
 */
package com.nortaro.sds.calibration.aztec.theta;

import com.nortaro.sds.calibration.theta.ThetaCalibExperimentUsecaseController;
import com.nortaro.sds.instrument.aztec.IAztecInstrument;
import com.nortaro.sds.platform.domain.DomainObjectHolder;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.ThermalBlock;

import org.apache.log4j.Logger;

public class AztecThetaCalibExperimentUsecaseController extends ThetaCalibExperimentUsecaseController {
	private final static Logger LOGGER = Logger.getLogger(AztecThetaCalibExperimentUsecaseController.class);

	/**
	 * Builds a controller with neither builder nor experiment; the cast picks the IExperiment
	 * overload over the DomainObjectHolder one.
	 */
	public AztecThetaCalibExperimentUsecaseController() {
		this(null, (IExperiment) null);
	}
	
	/**
	 * Wraps an existing experiment with no builder.
	 */
	public AztecThetaCalibExperimentUsecaseController(IExperiment exp) {
		this(null, exp);
	}

	public AztecThetaCalibExperimentUsecaseController(IExperimentBuilder builder, DomainObjectHolder holder) {
		super(builder, holder);
	}
	
	public AztecThetaCalibExperimentUsecaseController(IExperimentBuilder builder, IExperiment experiment) {
		super(builder, experiment);
	}

    @Override
    protected String getScanType() {
        return "calibrate";
    }

	public void saveScanProfile() {
		// promote the temporary scan profile to the normal one and drop the temporary one
    	LOGGER.debug(I18nHelper.getMessage(AztecThetaCalibExperimentUsecaseController.class, "ThetaCalibExperimentUsecaseController.MSG_START_SAVING_SCAN_PROFILE"));
    	
    	ThermalBlock tb = mInstrument.getCurrentBlock();
    	
    	String blockType = tb.getBlockType().getID();

        String tempScanProfileName = "temp";
    	    	
    	// Needs the current instrument to be an Aztec instrument, otherwise a ClassCastException
    	// ends the save before any profile changes.
    	IAztecInstrument aztecInstrument = (IAztecInstrument) mInstrument;

    	Object prof = aztecInstrument.getScannerProfile(tempScanProfileName);
    	
    	aztecInstrument.saveScannerProfile("normal", prof);
    	// Deleting only after the save succeeds means a failed save leaves the temp profile in
    	// place.
    	aztecInstrument.deleteScannerProfile(tempScanProfileName);

    	LOGGER.debug(I18nHelper.getMessage(AztecThetaCalibExperimentUsecaseController.class, "ThetaCalibExperimentUsecaseController.MSG_SAVED_SCAN_PROFILE"));
	}

}
