/*
 * Computes the experiment's replicate groups and hands them, with the gene-expression session, to
 * a flagging agent built for ICtBasedMetricsAnalysis.
 */
package com.nortaro.sds.experiment.gex.analysis.impl;

import com.nortaro.sds.experiment.gex.analysis.GExAnalysisSession;
import com.nortaro.sds.experiment.gex.analysis.ICtBasedMetricsAnalysis;
import com.nortaro.sds.platform.analysis.FlaggingAgent;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.IReplicateGroup;

import java.util.HashMap;
import java.util.Map;

public class CtBasedMetricsAnalysis implements ICtBasedMetricsAnalysis{

	private FlaggingAgent mFlaggingAgent = new FlaggingAgent(ICtBasedMetricsAnalysis.class);

	@Override
	public void analyze(GExAnalysisSession session, IExperiment experiment) {
		// Runs first so that the groups put into the map below are freshly computed.
		experiment.computeReplicateGroups();
		Map map = new HashMap();
		map.put(GExAnalysisSession.class, session);
		map.put(IReplicateGroup.class, experiment.getReplicateGroups());
        mFlaggingAgent.execute(experiment, map);

	}

}
