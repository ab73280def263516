package com.nortaro.sds.experiment.gex.sc;

import com.nortaro.sds.experiment.gex.analysis.GExAnalysisSession;
import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.pipeline.AnalysisContextHelper;

import java.util.Map;

import org.apache.commons.chain.Command;
import org.apache.commons.chain.Context;

/**
 * Concrete interface implementation of the experiment analysis computation task.
 * This pipeline component takes a {@link com.nortaro.sds.experiment.gex.analysis.GExAnalysisSession}
 * as input and executes an
 * {@link ISCAnalysis}
 * processor to produce an output
 * {@link com.nortaro.sds.experiment.gex.analysis.GExAnalysisSession}
 * artifact.
 * <b>Pipeline context input</b>:
 * <ul>
 * <li>{@link com.nortaro.sds.platform.experiment.IExperiment} current experiment (must not be null)</li>
 * <li>{@link com.nortaro.sds.experiment.gex.analysis.GExAnalysisSession} analysis session which will be inputed to
 * the analyzer</li>
 * </ul>
 * <b>Pipeline context output</b>:
 * <ul>
 * <li>{@link com.nortaro.sds.experiment.gex.analysis.GExAnalysisSession} added analysis session object</li>
 * <li>{@link com.nortaro.sds.platform.experiment.RunState} the run execState enumeration
 * to indicate that the task is complete.</li>
 * </ul>
 *
 */
public class SCAnalysisTask implements Command 
{
    private ISCAnalysis mStdCurveAnalysis;

    /**
     * Executes the standard curve analysis on the GEx session to produce an
     * output
     * {@link com.nortaro.sds.experiment.gex.analysis.GExAnalysisSession}
     * analysis object as well as modifying the experiment state to indicate the analysis is complete.
     * {@inheritDoc}
     */
    public boolean execute(Context context) throws Exception 
    {
    	// The context holds a map of sessions keyed by type; only the "GEx" entry is analyzed
    	// here.
    	Map<String, AnalysisSession> sessionMap = (Map<String, AnalysisSession>) context.get("AnalysisSession");
    	if(sessionMap != null && sessionMap.get("GEx") != null)
    	{
    		GExAnalysisSession gexSession = (GExAnalysisSession)sessionMap.get("GEx");
	         
	        Object experiment = context.get("Experiment");        
	        // The experiment is checked only after a GEx session is found; without it the analysis
	        // has no plate to use.
	        if (!(experiment instanceof IExperiment))
	        {
	            throw new IllegalStateException(I18nHelper.getMessage(SCAnalysisTask.class, "SCAnalysisTask.ILLEGAL_STATE")); //$NON-NLS-N$
	        }
	        
	        IExperiment exp =(IExperiment) experiment;
	        // setStdCurveAnalysis must have been called before execute.
	        GExAnalysisSession newSession = mStdCurveAnalysis.analyze(gexSession, exp.getPlate());
	        AnalysisContextHelper.addAnalysisSession(context, newSession);
	        
	        // The run is marked complete only after the new session is added to the context.
	        context.put(IExperiment.RUN_STATE, RunState.COMPLETE);
	        
	        // In Commons Chain, false lets the chain go on; the true below, returned when there is
	        // no GEx session, ends it.
	        return false;
    	}
    	
        return true;
    }

    public void setStdCurveAnalysis(ISCAnalysis stdCurveAnalysis) 
    {
        mStdCurveAnalysis = stdCurveAnalysis;
    }
}
