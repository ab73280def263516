/*
 * Builds the melting-curve experiment's realtime analysis worker. For each data collection event
 * it fetches the chain registered as mcRealtimeAnalysisPipeline from the application context and
 * hands it, with the experiment, to a RealtimeAnalysisWorker that is bound to that event.
 */
package com.nortaro.sds.experiment.meltingcurve.service;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.service.ExperimentUsecaseController;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.experimentworkflow.RealtimeAnalysisWorker;
import com.nortaro.sds.platform.instrument2.InstrumentDataCollectionEvent;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.util.concurrent.Callable;

import org.apache.commons.chain.Chain;

public class MCExperimentUsecaseController extends ExperimentUsecaseController
{

    public MCExperimentUsecaseController(IExperimentBuilder builder,
				    IExperiment experiment)
    {
        super(builder, experiment);
    }
    
    protected Callable buildRealtimeAnalysisWorker(InstrumentDataCollectionEvent ev)
    {
        // The cast throws ClassCastException if the bean registered under that name is not a
        // Chain.
        Chain pipeline = (Chain) SDSApplicationContextFactory.buildContext().getBean("mcRealtimeAnalysisPipeline");
        RealtimeAnalysisWorker realtimeAnalysisWorker = new RealtimeAnalysisWorker(pipeline, mExperiment);
        // Without this event the worker would hold only the pipeline and experiment, not the
        // collected data it is meant to analyse.
        realtimeAnalysisWorker.setInstrumentDataCollectionEvent(ev);
        return realtimeAnalysisWorker;
    }
}
