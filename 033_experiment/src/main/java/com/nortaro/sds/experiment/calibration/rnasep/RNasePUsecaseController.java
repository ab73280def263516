/*
 * Drives an RNaseP calibration run by reacting to instrument events on top of the default
 * calibration use-case flow. At run completion it stops listening to the instrument, tags and
 * saves the experiment, closes the run session, starts end-of-run analysis and then notifies
 * use-case listeners. Each data-collection event fires two use-case notifications around a
 * realtime analysis job submitted to the shared executor. The experiment can be swapped mid-flow,
 * with listener registration moved from the old experiment to the new one.
 */
package com.nortaro.sds.experiment.calibration.rnasep;

import com.nortaro.sds.platform.calibration.DefaultCalibUsecaseController;
import com.nortaro.sds.platform.domain.DomainObjectHolder;
import com.nortaro.sds.platform.experiment.ExperimentType;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.service.ExperimentUsecaseController;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.experimentworkflow.AbstractUsecaseController;
import com.nortaro.sds.platform.instrument2.InstrumentDataCollectionEvent;
import com.nortaro.sds.platform.instrument2.InstrumentRunCompleteEvent;

public class RNasePUsecaseController extends DefaultCalibUsecaseController {
	public static final String REALTIME_ANALYSIS_PIPELINE = "RealtimeAnalysisPipeline";

	public RNasePUsecaseController() {
		super();
	}

	public RNasePUsecaseController(IExperiment experiment){
		super(experiment);
	}
	
	public RNasePUsecaseController(IExperimentBuilder builder, DomainObjectHolder experimentHolder) {
		super(builder, experimentHolder);

	}

	public RNasePUsecaseController(IExperimentBuilder builder, IExperiment experiment) {
		super(builder, experiment);

	}

	/*
	 * The experiment is managed by the Wizard. Do not allow the controller to
	 * save it at the end of the run.
	 * 
	 * @see com.nortaro.sds.platform.calibration.DefaultCalibUsecaseController#saveExperiment()
	 */
	@Override
	public boolean saveExperiment() {
		return true;
	}

	public void changeExperiment(IExperiment newExperiment) {

		// remove listen from the old one
		this.registerExperimentListener(this.mExperiment, newExperiment);

		// Assigned only after the listener swap, because the swap call still needs the old
		// experiment.
		this.mExperiment = newExperiment;
	}

	@Override
	protected void handleRunCompleteEvent(InstrumentRunCompleteEvent ev) {
		// Listeners are dropped first so no further instrument events arrive while the end-of-run
		// steps run.
		deRegisterInstrumentListeners();
		mRunCompleted = true;

		AbstractUsecaseController.UsecaseEvent uev = new ExperimentUsecaseController.ExperimentUsecaseInstrumentEvent(this, ev);

		// The type is set before the end-of-run update and save so the stored experiment carries
		// it.
		mExperiment.setExperimentType(new ExperimentType("rnasepRun"));

		updateExperimentEndOfRun(ev);

		// A save failure is only printed, so the session end, analysis and notification below
		// still happen.
		try {
			saveExperimentEndOfRun();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mInstrument.endRunSession(ev.getRunId());

		startEndOfRunAnalysis(ev);

		registerAutoAnalysisExectutor();

		// Listeners are told last, after the run session has ended and analysis has been started.
		fireUsecaseEvent(uev);
	}

	@Override
	protected void handleDataCollectionEvent(InstrumentDataCollectionEvent ev) {


		// The plain event goes out before the realtime job is queued, and the instrument event
		// after it.
		AbstractUsecaseController.UsecaseEvent uev = new AbstractUsecaseController.UsecaseEvent(this);
		fireUsecaseEvent(uev);

		// The job runs on the executor, so this handler returns without waiting for the analysis.
		EXECUTOR_SERVICE.submit(buildRealtimeAnalysisWorker(ev));

		AbstractUsecaseController.UsecaseEvent uevent = new ExperimentUsecaseController.ExperimentUsecaseInstrumentEvent(this, ev);
		fireUsecaseEvent(uevent);
	}

}
