/*
 * Records the instrument's block, cover and sample temperatures into the experiment's current run
 * while collection is active. startCollect must be called first. It tags the run with instrument
 * and run IDs, replaces its time-temperature series with three new named series, and sets the
 * started flag. Status events received afterwards append one time-stamped point to each series. A
 * run-complete event clears the flag, so later status events are ignored, and run-start events
 * never change state.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.experiment.ExperimentRun;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.TimeTemperatureSeries;
import com.nortaro.sds.platform.instrument2.InstrumentEvent;
import com.nortaro.sds.platform.instrument2.InstrumentListener;
import com.nortaro.sds.platform.instrument2.InstrumentRunCompleteEvent;
import com.nortaro.sds.platform.instrument2.InstrumentRunStartEvent;
import com.nortaro.sds.platform.instrument2.InstrumentStatusEvent;

import org.apache.log4j.Logger;

public class ExperimentRunDataCollector implements InstrumentListener {

    private static final Logger LOGGER = Logger.getLogger(ExperimentRunDataCollector.class);

    private IExperiment mExperiment;

    private boolean mRunStarted = false;

    public ExperimentRunDataCollector(IExperiment exp) {
        this.mExperiment = exp;
    }

    @Override
    public void stateChanged(InstrumentEvent instrumentEvent) {
    	// Status and complete events count only while mRunStarted is true. Any other event type,
    	// or any event before startCollect, has no effect.
    	if (mRunStarted && instrumentEvent instanceof InstrumentStatusEvent) {
            processInstrumentStatusEvent((InstrumentStatusEvent) instrumentEvent);
        } else if (instrumentEvent instanceof InstrumentRunStartEvent) {
            // Run start events are ignored; collection begins via startCollect.
        } else if (mRunStarted && instrumentEvent instanceof InstrumentRunCompleteEvent) {
            processRunCompleteEvent((InstrumentRunCompleteEvent) instrumentEvent);
        }
    }

    public void startCollect(String instrumentID, String runID, long startTime) {
    	// The run must not be null here, unlike in processInstrumentStatusEvent, which checks for
    	// it.
    	ExperimentRun experimentRun = mExperiment.getExperimentRun();
    	experimentRun.setInstrumentID(instrumentID);
    	experimentRun.setRunID(runID);
    	// Clearing first means a second startCollect on the same run begins with three empty
    	// series instead of adding three more.
    	experimentRun.removeAllTimeTemperatureSeries();
    	
        // Create TimeTemperatureSeries for all experiment runs.
    	String[] seriesNames = new String[]{"Block Temperatures", "Cover Temperatures", "Sample Temperatures"};
    	for (String name : seriesNames) {
    		TimeTemperatureSeries temperature = new TimeTemperatureSeries(name);
    		experimentRun.addTimeTemperatureSeries(temperature);
		}
        // Set only after the series exist, so status events start appending only once there is
        // somewhere to append.
        mRunStarted = true;
    }

    private void processRunCompleteEvent(InstrumentRunCompleteEvent endEvent) {
        // Only the flag is cleared; the series keep their collected points.
        mRunStarted = false;
    }

    private void processInstrumentStatusEvent(InstrumentStatusEvent ev) {
        ExperimentRun experimentRun = mExperiment.getExperimentRun();
        if (experimentRun != null) {
            // One timestamp is used for all three points so the series stay aligned. The cover
            // reading is a single value wrapped in a one-element array, while block and sample
            // values are passed as the event returns them.
            long time = ev.getTimeStamp();
            experimentRun.getBlockTimeTemperatureSeries().appendDataPoint(time, ev.getBlockTemperature());
            experimentRun.getCoverTimeTemperatureSeries().appendDataPoint(time, new double[] { ev.getCoverTemperature() });
            experimentRun.getSampleTimeTemperatureSeries().appendDataPoint(time, ev.getSampleTemperature());
        }
    }

}
