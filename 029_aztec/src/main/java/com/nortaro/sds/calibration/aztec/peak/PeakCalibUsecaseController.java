/*
 * Runs peak (Theta) calibration use cases on top of the default calibration controller. It
 * prepares the instrument run with a "temp" scan type. Before the run starts it checks
 * preconditions, unless the run is a dummy. It writes the experiment's spatial calibration back
 * into the instrument's stored configurations.
 */
package com.nortaro.sds.calibration.aztec.peak;

import com.nortaro.sds.platform.algorithms.calibration.ISpatialCalibration;
import com.nortaro.sds.platform.application.startup.CalibrationType;
import com.nortaro.sds.platform.calibration.DefaultCalibUsecaseController;
import com.nortaro.sds.platform.domain.DomainObjectHolder;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.service.ExperimentUsecaseController;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.instrument2.IInstrumentCalibrationManager;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.util.Map;

import org.apache.log4j.Logger;

public class PeakCalibUsecaseController  extends DefaultCalibUsecaseController {
	/**
	 * Selects the instrument calibration key that savePeaks writes under.
	 */
	public static final CalibrationType CALIBRATION_TYPE = CalibrationType.Theta;
	private static final Logger LOGGER = Logger.getLogger(PeakCalibUsecaseController.class);
	private double[][][] mPeaks;
	
	public PeakCalibUsecaseController() {
		super();
	}
	
	public PeakCalibUsecaseController(IExperiment experiment) {
		super(experiment);
	}
	
	public PeakCalibUsecaseController(IExperimentBuilder builder, DomainObjectHolder experimentHolder) {
		super(builder, experimentHolder);
	}
	
	public PeakCalibUsecaseController(IExperimentBuilder builder, IExperiment experiment) {
		super(builder, experiment);
	}
	
	/**
	 * Overrides the scan type with "temp", the same value that setupRunSpace passes to the
	 * instrument.
	 */
	protected String getScanType() {
        return("temp");
	}
	
	public void setPeaks(double[][][] peaks) {
		this.mPeaks = peaks;
	}
	
	public void savePeaks() {
		// The experiment keeps its calibrations in a map keyed by interface class name, so the
		// spatial calibration entry has to exist before savePeaks runs.
		ISpatialCalibration  calib = (ISpatialCalibration)mExperiment.getAllCalibrations().get(ISpatialCalibration.class.getName());
		IInstrumentCalibrationManager calMgr= mInstrument.getCalibrationManager();
		// Reads the whole configuration map, replaces the Theta entry with the calibration's
		// string form and writes the map back, so all other entries are kept.
		Map calibs = calMgr.getInstrumentConfigurations();
		String peakKey = calMgr.getCalibrationKey(CALIBRATION_TYPE);
		calibs.put(peakKey, calib.toString());
		calMgr.setInstrumentCalibrations(calibs);
	}
	
	protected void setupRunSpace() {
		// A fresh run ID is built for each setup; a failed setup aborts with an unchecked
		// exception naming that ID.
		mRunID = buildRunID();
        boolean ok = mInstrument.setupRun(mRunID, "temp");
        if (!ok) {
        	throw new RuntimeException("failed to setup run:" + mRunID);
        }
	}
	
	protected boolean validateExperimentPreStartRun() {
		boolean valid = true;
		
		// Dummy runs skip validation and count as valid.
		if(isDummyRun()) return(valid);
		
		try {
			// The validator reports problems by throwing InvalidStateException. That exception
			// becomes a false return and a debug log entry rather than being passed on.
			ExperimentUsecaseController.IPreStartRunValidator validator = (ExperimentUsecaseController.IPreStartRunValidator)(SDSApplicationContextFactory.buildContext().getBean("PreStartCalibrationRunValidator"));
			if(validator != null) {				
				validator.validate(this.mDomainObjectHolder, this.mInstrument);
			}

		}
		catch ( ExperimentUsecaseController.IPreStartRunValidator.InvalidStateException ex) {
			LOGGER.debug("validation failed.");
			valid= false;
		}		
		return(valid);
	}
}
