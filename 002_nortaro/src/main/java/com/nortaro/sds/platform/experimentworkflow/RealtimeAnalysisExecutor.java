/*
 * Runs experiment analysis as instrument events arrive, off the caller's thread. stateChanged
 * hands each event to a single worker thread shared by every instance, so events are handled one
 * at a time in the order they were submitted. A data collection event appends the new images to
 * the experiment's raw data and reanalyzes. A run complete event clears the raw data, runs a final
 * analysis and marks it done. Other event types are ignored.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.InstrumentDataCollectionEvent;
import com.nortaro.sds.platform.instrument2.InstrumentEvent;
import com.nortaro.sds.platform.instrument2.InstrumentListener;
import com.nortaro.sds.platform.instrument2.InstrumentRunCompleteEvent;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;

public class RealtimeAnalysisExecutor implements InstrumentListener
{
	private static final Logger LOGGER = Logger.getLogger(RealtimeAnalysisExecutor.class);

	/**
	 * Because this is static, all executors across experiments share this one thread and its
	 * queue.
	 */
	private static ExecutorService EXECUTOR_SERVICE = Executors.newSingleThreadExecutor();
	private IExperiment mExperiment;

	public RealtimeAnalysisExecutor(IExperiment exp)
	{
		mExperiment = exp;
	}
	
	public void stateChanged(final InstrumentEvent instrumentEvent)
	{
		EXECUTOR_SERVICE.submit(new Callable()
		{
			public Object call() throws Exception
			{
				if(instrumentEvent instanceof InstrumentDataCollectionEvent)
				{
					processDataCollectionEvent(instrumentEvent);
				}
				else if(instrumentEvent instanceof InstrumentRunCompleteEvent)
				{
					processRunCompleteEvent(instrumentEvent);
				}
				return null;
			}
		});
	}

	private void processRunCompleteEvent(InstrumentEvent instrumentEvent)
	{
		// clean up
		IInstrument inst = instrumentEvent.getSource();
		inst.getAllRawDatas();
		// Raw data is cleared before the final analysis, and the completion flag is set only after
		// the analysis returns.
		mExperiment.setRawData(null);
		
		// final analysis
		mExperiment.analyzeAndUpdate();
		mExperiment.setFinalAnalysisCompleted(true);
	}

	private void processDataCollectionEvent(InstrumentEvent instrumentEvent)
	{
		InstrumentDataCollectionEvent event = (InstrumentDataCollectionEvent)instrumentEvent;
		int stage = event.getStageNumber();
		event.getStepNumber();
		int cycle = event.getRepetitionNumber();
		int seq = event.getSequenceNumber();

		LOGGER.debug("run-id=" + event.getRunId() + ", cycle=" + cycle + ", collection=" + seq + ", stage=" + stage);
		IInstrument inst = instrumentEvent.getSource();
		
		// update the experiment raw data
		List newDatas = (List)inst.getCollectionImageData(event.getRunId(), stage, cycle, seq);

		if(newDatas != null && !newDatas.isEmpty())
		{		
			// Blocks until the data of earlier cycles is present, so the new images are appended
			// after them.
			List rawDatas = getExistingRawData(cycle, newDatas.size());
			
			rawDatas.addAll(newDatas);
			
			// trigger analysis
			long start = System.currentTimeMillis();
			mExperiment.analyzeAndUpdate();
			LOGGER.debug("analysis completed: " + (System.currentTimeMillis() - start) + " ms");
		}
		else
		{
			LOGGER.warn("InstrumentDataCollectionEvent contains no raw data.");
		}
	}

	private List getExistingRawData(int cycle, int newDataSize)
	{
		List rawDatas = null;
		
		// wait until the experiment raw data covers all preceding cycles
		while(true)
		{
			rawDatas = mExperiment.getRawData();
			
			// Counts the complete cycles already stored: with 8 images per collection and 16
			// stored, 16 / 8 = 2, which lets cycle 3 proceed.
			if(rawDatas.size() / newDataSize >= cycle - 1)
			{
				break;
			}
			
			// waiting for the rawData to be updated
			LOGGER.debug("Waiting for the experiment raw data to be updated.");
			try
			{
				// Polls every 50 ms; an interrupt is printed and the loop keeps waiting.
				Thread.sleep(50);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		return rawDatas;
	}
}
