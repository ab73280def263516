/*
 * Runs as a Commons Chain step after theta analysis and stores the result on the instrument. It
 * reads the experiment and the spatial calibration from the shared context and applies the
 * calibration's theta values, scan starts, distance and interval to a copy of the instrument's
 * "normal" scanner profile. The result is saved as "temp", so the normal profile stays as it was
 * until a later step promotes it. It then writes a rebuilt spatial calibration into the
 * experiment's calibrations, and a COMPLETE run state, back into the context for the steps that
 * follow.
 */
package com.nortaro.sds.calibration.aztec.theta.pipeline;

import com.nortaro.sds.instrument.aztec.IAztecInstrument;
import com.nortaro.sds.platform.algorithms.AlgorithmException;
import com.nortaro.sds.platform.algorithms.calibration.ICalibration;
import com.nortaro.sds.platform.algorithms.calibration.ISpatialCalibration;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.IInstrumentManager;
import com.nortaro.sds.platform.instrument2.InstrumentProfile;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.chain.Command;
import org.apache.commons.chain.Context;
import org.apache.log4j.Logger;

public class UpdateScanProfileTask implements Command {

	private final static Logger LOGGER = Logger.getLogger(UpdateScanProfileTask.class);

	@Override
	public boolean execute(Context context) throws Exception {
		
		Object exp = context.get("Experiment");
        if (!(exp instanceof IExperiment)) {
			throw new IllegalStateException(I18nHelper.getMessage(UpdateScanProfileTask.class, "UpdateScanProfileTask.ERR_MSG_EXP_NOT_EXISTING"));
		}
        
        // A stopped run skips all profile and calibration work; returning CONTINUE_PROCESSING lets
        // the rest of the chain run.
        if (((IExperiment) exp).getRunState().equals(RunState.STOPPED)) {
        	return UpdateScanProfileTask.CONTINUE_PROCESSING;
        }
        
		Object o = context.get("sds_calibration");

		// The instanceof test already rejects null, so a missing or wrongly typed result throws
		// the same error.
		if (o==null || !(o instanceof ISpatialCalibration)) {
			throw new IllegalStateException(I18nHelper.getMessage(UpdateScanProfileTask.class, "UpdateScanProfileTask.ERR_MSG_THETA_CALIB_RESULT_NOT_EXISTING"));
		}

		ISpatialCalibration thetaCalibResults = (ISpatialCalibration) o;


		// When no thetas come back, handleError throws, so the exception leaves execute before
		// updateExperiment.
		boolean ok = updateScanProfile(thetaCalibResults, (IExperiment) exp);

		updateExperiment(context, (IExperiment) exp);
		
		// In Commons Chain, PROCESSING_COMPLETE (true) stops the chain and CONTINUE_PROCESSING
		// (false) lets it go on.
		return ok?CONTINUE_PROCESSING:PROCESSING_COMPLETE;
	}

	private boolean updateScanProfile(ISpatialCalibration thetaCalibResults, IExperiment exp) {
		// get the instrument profile of the experiment run
		InstrumentProfile profile = exp.getExperimentRun().getInstrumentProfile();
		
		// look up the instrument manager bean from spring
		IInstrumentManager im = (IInstrumentManager) SDSApplicationContextFactory.buildContext().getBean("instrumentManager");
		// The instrument is found through the run's instrument profile, not the current default
		// instrument, and must be an Aztec instrument.
		IAztecInstrument inst = (IAztecInstrument) im.getInstrument(profile);
		String scanType = "normal";
		// The normal profile is the base that the calibration values are written into.
		Object prof = inst.getScannerProfile(scanType);
		int[] thetas = thetaCalibResults.getTheta();
		
		if (thetas==null || thetas.length==0) {
			handleError(thetaCalibResults);
			return false;
		}
		
		int[] scanstart = thetaCalibResults.getScanStart();
		int distance = thetaCalibResults.getDistance();
		int interval = thetaCalibResults.getInterval();
		LOGGER.debug("scan distance="+distance);
		LOGGER.debug("scan interval="+interval);
		
		
		// Profile, scan starts, thetas, distance and interval are passed on to the instrument as
		// given; this method does no range or length checks.
		inst.updateScannerProfile(prof, scanstart, thetas, distance, interval);

		LOGGER.debug(I18nHelper.getMessage(UpdateScanProfileTask.class, "UpdateScanProfileTask.MSG_TO_SAVE_PROFILE") + inst.getScannerProfileString(prof));
		// Stored under "temp", the name that saveScanProfile later reads, saves as "normal" and
		// deletes.
		inst.saveScannerProfile("temp", prof);
		LOGGER.debug("temp scan profile generated = temp");
        
		return true;
	}

	private void handleError(ISpatialCalibration thetaResults) {
		LOGGER.error(I18nHelper.getMessage(UpdateScanProfileTask.class, "UpdateScanProfileTask.ERR_MSG_THETA_ALGO_GENERATE_NO_RESULT"));
		// Always throws, so the false return after it in updateScanProfile is never reached.
		throw new AlgorithmException("Theta Analysis Failed", 	
				I18nHelper.getMessage(UpdateScanProfileTask.class, "UpdateScanProfileTask.ERR_MSG_THETA_CALIB_FALIURE"));
	}
	
	private void updateExperiment(Context context, IExperiment experiment) {
		InstrumentProfile profile = experiment.getExperimentRun().getInstrumentProfile();
		IInstrumentManager im = (IInstrumentManager) SDSApplicationContextFactory.buildContext().getBean("instrumentManager");
		IInstrument inst = im.getInstrument(profile);
		// Copies the map so the put below does not change the map the experiment returned.
		Map<String, ICalibration> allCalibs = new HashMap<String, ICalibration>(experiment.getAllCalibrations());
		// Spatial calibrations are keyed by the interface's class name.
		ISpatialCalibration bgc = (ISpatialCalibration) allCalibs.get(ISpatialCalibration.class.getName());
		
		// An existing calibration is copied through its string form into a new object from the
		// instrument's calibration manager; with none present, an empty new one is used.
		if (null!=bgc) {
			String bgcs = bgc.toString();
			bgc = inst.getCalibrationManager().buildNewSpatialCalibration();
			bgc.loadCalibration(bgcs);
		} else {
			bgc = inst.getCalibrationManager().buildNewSpatialCalibration();
		}
		

		((Map) allCalibs).put(ISpatialCalibration.class.getName(), bgc);
		// Later steps get a fresh copy of the calibrations and a COMPLETE run state through the
		// context, not through the experiment object.
		context.put(IExperiment.ALL_CALIBRATIONS, new HashMap<String, ICalibration>(allCalibs));
		context.put(IExperiment.RUN_STATE,RunState.COMPLETE);
	}

}
