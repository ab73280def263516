package com.nortaro.sds.platform.calibration;

import com.nortaro.sds.platform.algorithms.AlgorithmException;
import com.nortaro.sds.platform.algorithms.calibration.ICalibration;
import com.nortaro.sds.platform.domain.DomainObjectHolder;
import com.nortaro.sds.platform.experiment.ExperimentUtils;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.experiment.service.ExperimentUsecaseController;
import com.nortaro.sds.platform.experiment.service.ExperimentUtil;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.instrument.vfs.IInstrumentVFS;
import com.nortaro.sds.platform.instrument2.InstrumentDataCollectionEvent;
import com.nortaro.sds.platform.instrument2.InstrumentErrorEvent;
import com.nortaro.sds.platform.instrument2.InstrumentHelper;
import com.nortaro.sds.platform.instrument2.InstrumentRunCompleteEvent;
import com.nortaro.sds.platform.protocol.InstrumentProtocol;
import com.nortaro.sds.platform.protocol.RunProtocol;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Runs a calibration experiment. It sets the scan protocol, analyzes at end of run, and records
 * either the pass flag or the error code.
 */
public class DefaultCalibUsecaseController extends ExperimentUsecaseController {

	public static final String SCAN_TYPE_NORMAL = "normal";
	public static final String SCAN_TYPE_DENSE = "calibrate";
	public static final String SCAN_TYPE_TEMP = "temp";

	private static final Logger LOGGER = Logger.getLogger(DefaultCalibUsecaseController.class);
	/** when set, the end of run analysis is skipped */
	private boolean mDummyRun = false;

	public static final String EXPERIMENT_PATH = "/calibrations/experiment/";

	private boolean mIsPassed = false;

	private int mErrorCode = 0;

	public DefaultCalibUsecaseController() {
		this(null, (IExperiment) null);
	}

	public DefaultCalibUsecaseController(IExperiment experiment) {
		this(null, experiment);
	}

	/**
	 * @param builder
	 * @param experimentHolder
	 */
	public DefaultCalibUsecaseController(IExperimentBuilder builder, DomainObjectHolder experimentHolder) {
		super(builder, experimentHolder);
	}

	/**
	 * @param builder
	 * @param experiment
	 */
	public DefaultCalibUsecaseController(IExperimentBuilder builder, IExperiment experiment) {
		super(builder, experiment);
	}

	/**
	 * get the actual scan type used
	 * 
	 * @return the scan profile key
	 */
	protected String getScanType() {
		// This key is put on the RunProtocol in setupRunProtocols. Overriding it changes the scan
		// profile used.
		return SCAN_TYPE_NORMAL;
	}

	/**
	 * whether the experiment is saved. this can be overridden by sub-class
	 * 
	 * @return boolean
	 */
	@Override
	protected boolean saveExperiment() {
		return true;
	}

	/** whether the experiment is saved at the end of the run */
	protected boolean toSaveExperiment = true;

	public void setToSaveExperimentFlag(boolean toSave) {
		toSaveExperiment = toSave;
	}

	/**
	 * End of run analysis.
	 */
	@Override
	protected void startEndOfRunAnalysis(InstrumentRunCompleteEvent ev) {
		// stop calibration when an error occurs

		try {

			// A dummy run skips analysis, so isPassed() stays false and getErrorCode() stays 0.
			if (mDummyRun) {
				return;
			}

			// Retrieve all the results
			Map updateMap = mExperiment.analyze();
			// If analyze() returns null, the final-analysis flag is not set and no update is
			// queued.
			if (updateMap != null) {
				// calibration has already put its result in
				// allCalibrations
				ICalibration results = (ICalibration) updateMap
						.get("sds_calibration");
				if (results != null) {
						// Only one field is written per run. A failing result sets the error code
						// and leaves mIsPassed as it was.
						if (results.isPassed()) {
							// store the checked pass status
							mIsPassed = results.isPassed();
						} else {
							mErrorCode = results.getErrorCode();
						}
				} else {
					// With no calibration result in the map, the run is marked complete and an
					// empty calibration map is stored.
					updateMap.put(IExperiment.RUN_STATE, RunState.COMPLETE);
					Map<String, ICalibration> allCalibrations = new HashMap<String, ICalibration>();
					updateMap.put(IExperiment.ALL_CALIBRATIONS,
							new HashMap<String, ICalibration>(allCalibrations));
				}

				// The flag is set before the update map is applied through the AWT event queue.
				mExperiment.setFinalAnalysisCompleted(true);
				ExperimentUtils.updateExperimentOnAWTEventQueue(mExperiment, updateMap);
			}

		} catch (AlgorithmException ae) {
			// display the error message and stop the run
			LOGGER.error("[" + ae.getAlgorithmDescription() + "]"
					+ "An error occured in analysis pipeline.", ae);
			// Both catch paths show the error to the user and then stop the run.
			Application.getInstance().getActiveDesktop().showException(ae);

			handleCalibrationException();

		} catch (Exception e) {
			LOGGER.error("An error occured in analysis pipeline.", e);
			Application.getInstance().getActiveDesktop().showException(e);
			handleCalibrationException();
		}
	}

	@Override
	protected void saveExperimentEndOfRun() throws Exception {
		// toSaveExperiment gates only this end-of-run save. forceSavingExperiment saves regardless
		// of it.
		if (toSaveExperiment) {

			super.saveExperimentEndOfRun();
		}
	}

	public void forceSavingExperiment() throws Exception {
		super.saveExperimentEndOfRun();
	}

	private void handleCalibrationException() {
		stopRunProcess(true);
	}



	// TODO may be can implement in a better way
	@Override
	protected void handleRunCompleteEvent(InstrumentRunCompleteEvent ev) {
		// Listeners are removed and mRunCompleted is set before the run-complete event is fired.
		deRegisterInstrumentListeners();

		mRunCompleted = true;
		UsecaseEvent uev = new ExperimentUsecaseInstrumentEvent(this, ev);
		fireUsecaseEvent(uev);
		// if the run state is stopped or aborted,
		// do not analysis it
		if (mExperiment.getRunState().equals(RunState.STOPPED)
				|| mExperiment.getRunState().equals(RunState.ABORTED)) {
			// nothing to analyze
		} else {
			// update the experiment with the run complete event
			updateExperimentEndOfRun(ev);
			// The save runs before analysis. A failed save is reported, the run is stopped and
			// analysis is skipped.
			try {
				saveExperimentEndOfRun();
				startEndOfRunAnalysis(ev);
			} catch (Exception e) {
				LOGGER.error("An error occured while saving the experiment.", e);
				Application.getInstance().getActiveDesktop().showException(e);
				handleCalibrationException();
			}
		}
		// The run session is ended for every run, including stopped and aborted ones.
		mInstrument.endRunSession(ev.getRunId());
	}

	/**
	 * 
	 * @return boolean
	 */
	public boolean isPassed() {
		return mIsPassed;
	}


	/**
	 * validate the experiment only for newly experiment
	 * 
	 * @return boolean
	 */
	@Override
	protected boolean validateExperimentPreStartRun() {
		// Only InvalidStateException marks the run invalid. Any other exception from the lookup or
		// validation propagates.
		boolean valid = true;
		try {
			final IPreStartRunValidator validator = (IPreStartRunValidator) SDSApplicationContextFactory
					.buildContext().getBean("PreStartCalibrationRunValidator");
			// A null validator counts as a valid run.
			if (validator != null) {
				validator.validate(mDomainObjectHolder, mInstrument);
			}
		} catch (IPreStartRunValidator.InvalidStateException ex) {
			LOGGER.debug("validation failed.");
			valid = false;
		}
		return valid;
	}


	@Override
	public boolean publishExperiment(String fullPathName, IExperiment experiment) {
		// Writes the serialized experiment to the instrument file system and always reports
		// success.
		IInstrumentVFS vfs = InstrumentHelper.getInstrumentVFS(mInstrument);
		vfs.updateFile(fullPathName, ExperimentUtil.toByteArray(experiment));
		return true;
	}

	/**
	 * 
	 * @return int
	 */
	public int getErrorCode() {
		return mErrorCode;
	}

	public boolean isDummyRun() {
		return mDummyRun;
	}

	public void setDummyRun(boolean dummyRun) {
		this.mDummyRun = dummyRun;
	}

	/**
	 * the lock is always granted
	 * 
	 * @return boolean
	 */
	@Override
	public boolean acquireFileLock() {
		// No lock is taken. Callers always get true.
		return true;
	}

	/**
	 * Sets the thermal cycling protocol and the scan protocol for the run.
	 */
	@Override
	protected void setupRunProtocols() {
		// The set carries the thermal cycling protocol plus a RunProtocol keyed by getScanType().
		HashSet<InstrumentProtocol> protocols = new HashSet<InstrumentProtocol>();
		protocols.add(mExperiment.getTCProtocol());
		RunProtocol runp = new RunProtocol();
		runp.setScanProfileKey(getScanType());
		protocols.add(runp);
		mInstrument.setInstrumentProtocols(protocols);
	}



	/**
	 * @param ev
	 *            DataCollectionEvent
	 */
	@Override
	protected void handleDataCollectionEvent(InstrumentDataCollectionEvent ev) {
		// Two events are fired for each collection event: a plain one first, then one carrying ev.
		UsecaseEvent uev = new UsecaseEvent(this);
		fireUsecaseEvent(uev);
		UsecaseEvent uevent = new ExperimentUsecaseInstrumentEvent(this, ev);
		fireUsecaseEvent(uevent);
	}

	/**
	 * @param event
	 *            ErrorEvent
	 */
	@Override
	protected void handleErrroEvent(InstrumentErrorEvent event) {
		LOGGER.debug("instrument error message received. message=" + event.getErrorMessage() + ",level="
				+ event.getErrorLevel());
		UsecaseEvent uevent = new ExperimentUsecaseInstrumentEvent(this, event);
		fireUsecaseEvent(uevent);
	}
}
