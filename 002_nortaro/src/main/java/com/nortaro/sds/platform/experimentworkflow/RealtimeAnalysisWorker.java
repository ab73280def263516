/*
 * Wraps one real-time analysis pass as a Callable: set the data collection event, then call runs
 * the pipeline chain over that event's images and writes the results into the experiment. Without
 * an event, or once the run state is complete, it returns an empty map and does nothing else. The
 * returned map is the analysis context itself, holding whatever the pipeline placed in it.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.experiment.ExperimentUtils;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.InstrumentDataCollectionEvent;
import com.nortaro.sds.platform.pipeline.AnalysisContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.commons.chain.Chain;
import org.apache.log4j.Logger;

public class RealtimeAnalysisWorker implements Callable
{
	private static final Logger LOGGER = Logger.getLogger(RealtimeAnalysisWorker.class);
	private Chain               mPipeline;
	private IExperiment         mExperiment;
	private InstrumentDataCollectionEvent mInstrumentDataCollectionEvent;

	/**
	 * Both arguments are required; a null for either one throws IllegalArgumentException with a
	 * localized message.
	 */
	public RealtimeAnalysisWorker(Chain pipeline, IExperiment experiment)
	{
		if (pipeline == null)
		{
			throw new IllegalArgumentException(I18nHelper.getMessage(RealtimeAnalysisWorker.class, "RealtimeAnalysisWorker.PIPELINE_NULL"));
		}
		if (experiment == null)
		{
			throw new IllegalArgumentException(I18nHelper.getMessage(RealtimeAnalysisWorker.class, "RealtimeAnalysisWorker.EXPERIMENT_NULL"));
		}
		mPipeline = pipeline;
		mExperiment = experiment;
	}

	public void setInstrumentDataCollectionEvent(InstrumentDataCollectionEvent instrumentDataCollectionEvent)
	{
		mInstrumentDataCollectionEvent = instrumentDataCollectionEvent;
	}

	public Object call() throws Exception
	{
		if (mInstrumentDataCollectionEvent == null)
		{
			return new HashMap();
		}
		else
		{
			return performRealtimeAnalysis();
		}
	}

	private Map performRealtimeAnalysis() throws Exception
	{
		try
		{
			if(mExperiment.getRunState() == RunState.COMPLETE)
			{
				LOGGER.info("Experiment " + mExperiment.getName() + " is finished, skipping realtime analysis.");
				return new HashMap();
			}
			mExperiment.clearAnalysisFlags();
			// create a context object, and place the experiment and data into it
			AnalysisContext context = new AnalysisContext();
			context.put("Experiment", mExperiment);
			context.put("IRawData", extractCollectionImageData());

			// perform the analysis; we expect the mPipeline to place results back inside the same context
			mPipeline.execute(context);
			// remove the rawdata from the context
			context.put("IRawData", null);
			// update the experiment
			updateExperiment(context);
			return context;
		}
		catch (Exception e)
		{
			// The stack trace is printed here and the exception rethrown, so a caller waiting on
			// this task still receives the failure.
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Fetches the images for the event's run, stage, cycle and collection from the instrument that
	 * sent the event. The result is returned untyped, and its count is logged only when it is a
	 * List.
	 */
	private Object extractCollectionImageData()
	{
		String run = mInstrumentDataCollectionEvent.getRunId();
		int stage = mInstrumentDataCollectionEvent.getStageNumber();
		mInstrumentDataCollectionEvent.getStepNumber();
		int cycle = mInstrumentDataCollectionEvent.getRepetitionNumber();
		int seq = mInstrumentDataCollectionEvent.getSequenceNumber();
		LOGGER.info("About to retrieve images at realtime:  run-id=" + run +
			", cycle=" + cycle +
			", collection=" + seq +
			", stage=" + stage
		);
		IInstrument inst = mInstrumentDataCollectionEvent.getSource();
		Object rtn = inst.getCollectionImageData(run, stage, cycle, seq);
		if (rtn instanceof List)
		{
			LOGGER.info("Number of images retrieved at realtime = " + ((List) rtn).size());
		}
		return rtn;
	}

	private void updateExperiment(Map updateMap)
	{
		ExperimentUtils.updateExperiment(mExperiment, updateMap);
	}
}
