/*
 * Runs the injected Rn-based metrics analysis on the "MultiComponentData" entry. If that entry is
 * not a MulticomponentData, or "Experiment" is not an IExperiment, it throws
 * IllegalStateException. The first pass covers all of the data with the flag false. If the
 * protocol has a cycling stage with data collection, a second pass covers only cycling-stage
 * amplification data with the flag true. setRnBasedMetricsAnalysis must be called before execute.
 */
package com.nortaro.sds.platform.pipeline;

import com.nortaro.sds.platform.algorithms.ct.IRnBasedMetricsAnalysis;
import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;

import org.apache.commons.chain.Command;
import org.apache.commons.chain.Context;

public class RnBasedMetricsAnalysisTask implements Command
{
	/**
	 * Set only through the setter; if it is never set, execute fails at the first analyze call.
	 */
	private IRnBasedMetricsAnalysis mAnalysis;
	
	
	public void setRnBasedMetricsAnalysis(IRnBasedMetricsAnalysis analysis){
		 mAnalysis = analysis;
	}

    public boolean execute(Context context) throws Exception
    {
        Object mcData = context.get("MultiComponentData");
        if(!(mcData instanceof MulticomponentData) ){
        	throw new IllegalStateException(I18nHelper.getMessage(RnBasedMetricsAnalysisTask.class, "RnBasedMetricsAnalysisTask.MULTICOMPONENT_ERROR"));
        }
       
        Object experiment = context.get("Experiment");
        if(!(experiment instanceof IExperiment) ){
        	throw new IllegalStateException(I18nHelper.getMessage(RnBasedMetricsAnalysisTask.class, "RnBasedMetricsAnalysisTask.EXPERIMENT_ERROR"));
        }
        
        MulticomponentData origData = (MulticomponentData) mcData;
        
        mAnalysis.analyze(origData, (IExperiment)experiment,false);
        
        if (((IExperiment) experiment).getTCProtocol().containsStageWithDataCollection(TCStageFlag.CYCLING)) {
            TCProtocol protocol = ((IExperiment) experiment).getTCProtocol();

            // Keeps cycling-stage data first, then narrows it to amplification data using the
            // protocol.
            MulticomponentData pcrData = origData.filter(TCStageFlag.CYCLING).filterAmplicationData(protocol);

            mAnalysis.analyze(pcrData, (IExperiment) experiment, true);
            
        }


        return false;
    }
}
