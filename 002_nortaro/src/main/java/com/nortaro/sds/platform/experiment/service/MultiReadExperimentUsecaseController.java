/*
 * Runs an experiment whose thermal cycling may span two instrument runs, a pre-read and a
 * post-read, each sent as its own one-stage protocol. initTCProtocols splits the experiment's
 * protocol, and getProtocol picks the part for the current read from the pre-read state. A
 * listener rebuilds the parts whenever the stages change, and a single-run experiment uses the
 * whole protocol minus its dummy stages. A completion counter and the current stage flag decide
 * whether a run is pending, when analysis runs and which state a stop marks. Raw data from earlier
 * reads is kept and placed first at the end of each run.
 */
package com.nortaro.sds.platform.experiment.service;

import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.experimentworkflow.AnalysisExecutor;
import com.nortaro.sds.platform.experimentworkflow.AutoAnalysisExecutor;
import com.nortaro.sds.platform.experimentworkflow.ExperimentRunDataCollector;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.IRawData;
import com.nortaro.sds.platform.instrument2.InstrumentRunCompleteEvent;
import com.nortaro.sds.platform.instrument2.InstrumentStageEvent;
import com.nortaro.sds.platform.protocol.InstrumentProtocol;
import com.nortaro.sds.platform.protocol.RunProtocol;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCStage;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class is to handle pre read/ post read Experiment runs.
 *  
 */
public class MultiReadExperimentUsecaseController extends ExperimentUsecaseController {

	private TCProtocol mPreReadTCProtocol;
	private TCProtocol mPostReadTCProtocol;
	/**
	 * Counts run-complete events; for a multi-run experiment, 2 means both reads have finished.
	 */
	private int mCompleteCount;
	/**
	 * Tracks which read is in progress; it starts at PRE_READ and stage events update it.
	 */
	private TCStageFlag mCurrentStageFlag = TCStageFlag.PRE_READ;
	/**
	 * Holds the raw data already in the experiment when the current run was set up, so the
	 * post-read data is added to the pre-read data instead of replacing it.
	 */
	private List<IRawData> mPreviousRawDatas = new ArrayList<IRawData>();
	private PropertyChangeListener mProtocolChangeListener;

	public MultiReadExperimentUsecaseController(IExperimentBuilder builder, IExperiment experiment) {
		super(builder, experiment);
		// Restores progress for an experiment already under way. If it is running with the
		// pre-read complete, one read is done; if its run state is past RUNNING, both are. In
		// every other case the defaults of count 0 and PRE_READ stay.
		if (mExperiment.getRunState() == RunState.RUNNING && mExperiment.getPreReadState() == RunState.COMPLETE) {
			// exp is running at the post read stage
			mCompleteCount = 1;
			mCurrentStageFlag = TCStageFlag.POST_READ;
		} else if (mExperiment.getRunState().after(RunState.RUNNING)) {
			mCompleteCount = 2;
			mCurrentStageFlag = TCStageFlag.POST_READ;
		}
		// rebuild the run protocols whenever the stages change
		if (experiment != null && experiment.getTCProtocol() != null) {
			((IEventSource)experiment.getTCProtocol()).addPropertyChangeListener(TCProtocol.STAGES, getProtocolChangeListener());
		}
	}

	/**
	 * Creates one listener on first use and reuses it after that. On a STAGES change it rebuilds
	 * the pre-read and post-read protocols, and it compares the property name to the constant by
	 * reference.
	 */
	private PropertyChangeListener getProtocolChangeListener() {
		if (mProtocolChangeListener == null) {
			mProtocolChangeListener = new PropertyChangeListener() {

				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					String property = evt.getPropertyName();
					if (property == TCProtocol.STAGES) {
						initTCProtocols();
					}
				}

			};
		}
		return mProtocolChangeListener;
	}

	@Override
	protected void handleStageEvent(InstrumentStageEvent event) {
		super.handleStageEvent(event);
		// Only events with stage state 0 change the flag. The instrument's 1-based stage number
		// becomes an index into the current read's protocol (number 1 gives index 0), and numbers
		// below 1 are ignored.
		if (event.getStageState() == 0) {
			int stageNumber = event.getStageNumber() - 1;// stage number starts at 1
			if (stageNumber >= 0) {
				TCStage stage = getProtocol().getStage(stageNumber);
				mCurrentStageFlag = stage.getStageFlag();
			}
		}
	}

	@Override
	protected void setupRunProtocols() {
		// Sends a copy of the current read's protocol and a RunProtocol to the instrument. It then
		// records the experiment's current raw data so that updateExperimentEndOfRun can put it
		// before the new run's data.
		if (mPostReadTCProtocol == null) {
			initTCProtocols();
		}
		Set<InstrumentProtocol> protocols = new HashSet<>();
		protocols.add(convertTCProtocol());
		protocols.add(new RunProtocol());
		mInstrument.setInstrumentProtocols(protocols);
		mPreviousRawDatas.clear();
		mPreviousRawDatas.addAll(getExperiment().getRawData());
	}

	@Override
	protected boolean publishProtocol() {
		// Builds the split protocols on first use, then publishes a copy of the current read's
		// protocol.
		if (mPostReadTCProtocol == null) {
			initTCProtocols();
		}
		return publishProtocol(convertTCProtocol());
	}

	/**
	 * With multiple runs, the pre-read protocol is a clone holding only stage 0 and the post-read
	 * protocol a clone holding only stage 2. Otherwise only the post-read protocol is set, as a
	 * clone without DUMMY stages, and the pre-read protocol is left unchanged.
	 */
	private void initTCProtocols() {
		TCProtocol protocol = mExperiment.getTCProtocol();

		if (mExperiment.hasMultipleRuns()) {
			mPreReadTCProtocol = createProtocol(protocol, 0);
			mPostReadTCProtocol = createProtocol(protocol, 2);
		} else {
			mPostReadTCProtocol = removeDummyIfNeed(protocol);
		}
	}

	private TCProtocol removeDummyIfNeed(TCProtocol protocol) {
		TCProtocol result = (TCProtocol)protocol.clone();
		result.clearStagesWith(TCStageFlag.DUMMY);
		return result;
	}

	private TCProtocol createProtocol(TCProtocol protocol, int stageIndex) {
		TCProtocol result = (TCProtocol)protocol.clone();
		result.clearAllStages();
		result.addStage(protocol.getStage(stageIndex));
		return result;
	}

	private TCProtocol convertTCProtocol() {
		// a copy of the protocol of the current read
		return (TCProtocol)getProtocol().clone();

	}

	/**
	 * Returns the pre-read protocol until the pre-read state passes RUNNING, then the post-read
	 * one. A single-run experiment always gets the post-read protocol. The result can be null
	 * before initTCProtocols has run.
	 */
	public TCProtocol getProtocol() {
		TCProtocol protocol;
		if (mExperiment.hasMultipleRuns()) {
			protocol = isInPostRead() ? mPostReadTCProtocol : mPreReadTCProtocol;
		} else {
			protocol = mPostReadTCProtocol;
		}
		return protocol;
	}

	public boolean isInPostRead() {
		return getExperiment().getPreReadState().after(RunState.RUNNING);
	}

	@Override
	protected void registerInstrumentListeners() {
		// Registers the controller's own listener first, then a new collector for this
		// experiment's run data.
		mInstrument.addInstrumentListener(mInstrumentListener);
		mExperimentRunDataCollector = new ExperimentRunDataCollector(mExperiment);
		mInstrument.addInstrumentListener(mExperimentRunDataCollector);

	}

	@Override
	protected void handleRunCompleteEvent(InstrumentRunCompleteEvent ev) {
		// Counts the completion before delegating to the superclass. Only a post-read completion
		// assigns a new AnalysisExecutor, which happens before the superclass call; a pre-read
		// completion keeps the existing executor.
		mCompleteCount++;
		if (mCurrentStageFlag == TCStageFlag.POST_READ) {
			mAnalysisExecutor = new AnalysisExecutor(mExperiment);
		}
		super.handleRunCompleteEvent(ev);
	}

	@Override
	protected void registerAutoAnalysisExectutor() {
		// Registers auto analysis only for the post-read, never after the pre-read.
		if ((mCurrentStageFlag == TCStageFlag.POST_READ)) {
			AutoAnalysisExecutor.registerExperiemnt(getExperiment());
		}
	}

	@Override
	public boolean hasPendingRun() {
		// For example, once the pre-read of a multi-run experiment completes, the count is 1,
		// which is below 2. A run is then pending, so isRunnable is true even when the base class
		// says otherwise.
		return mExperiment.hasMultipleRuns() && mCompleteCount < 2;
	}

	@Override
	public boolean isRunnable() {
		return super.isRunnable() || hasPendingRun();
	}

	@Override
	public void stopRunProcess(boolean stopImmediately) {
		super.stopRunProcess(stopImmediately);
		// During the post-read, a stop marks the run state as STOPPED; otherwise it marks the
		// pre-read state.
		if (isInPostRead()) {
			mExperiment.setRunState(RunState.STOPPED);
		} else {
			mExperiment.setPreReadState(RunState.STOPPED);
		}
	}

	public TCStageFlag getCurrentStageFlag() {
		return mCurrentStageFlag;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void updateExperimentEndOfRun(InstrumentRunCompleteEvent instrumentEvent) {
		// update the experiment with collected raw data.
		IInstrument inst = instrumentEvent.getSource();
		List<IRawData> rawDatas = inst.getAllRawDatas();
		LOGGER.info("Retrieved all raw data at the end of run, # of images = " + rawDatas.size());
		// After the post-read of a multi-run experiment, each new raw data gets the post-read
		// stage's 1-based position in the full protocol; a stage index of 2 gives 3. The earlier
		// and new data are then joined, so 40 entries plus 40 give 80.
		if ((mCurrentStageFlag == TCStageFlag.POST_READ) && getExperiment().hasMultipleRuns()) {
			int stageNumber = getExperiment().getTCProtocol().getStageIndex(TCStageFlag.POST_READ) + 1;// stage index begin at 1
			assert stageNumber > 0;
			int size = rawDatas.size();
			for (int i = 0; i < size; i++) {
				rawDatas.get(i).setStageIndex(stageNumber);
			}
		}
		List<IRawData> all = new ArrayList<IRawData>(mPreviousRawDatas);
		all.addAll(rawDatas);
		mExperiment.setRawData(all);
	}
}
