package com.nortaro.watt.model.analysis;

import com.nortaro.algorithms.sds.expression.model.IGexValue;
import com.nortaro.algorithms.sds.expression.model.rq.impl.RelativeQuantitationResults;
import com.nortaro.sds.study.shared.IStudyAnalysisSession;
import com.nortaro.watt.model.study.WattStudy;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Groups the UNKNOWN-task well results into replicate groups by sample and probe, then runs the
 * flags tied to RqBasedFlagging.
 */
public class RqBasedFlagging {
	private static final Logger LOGGER = Logger.getLogger(RqBasedFlagging.class);
	
	/**
	 * Selects the enabled flags whose metrics generating class is RqBasedFlagging, such as
	 * OutlierReplicateStudyFlag.
	 */
	private StudyFlaggingAgent mFlaggingAgent = new StudyFlaggingAgent(RqBasedFlagging.class);

	public void analyze(WattStudy study) {
		analyze(study, study.getCurrentSession());
	}
	
	public void analyze(WattStudy study, IStudyAnalysisSession session) {

		// A null session falls back to the study's current session.
		if (session == null) {
			// get the current analysis session
			session = study.getCurrentSession();
		}

		// get the RQ results out of the analysis session
		RelativeQuantitationResults rqs = (RelativeQuantitationResults)session.getResults();

		// With no RQ results there is nothing to group, and no flag runs.
		if (rqs == null) {
			return;
		}
		// get the well results from the RQ results
		List<? extends IGexValue> wellRslts = rqs.getWellResults();

		// the set of replicate groups (groups of wells with same sample and assay)
		HashSet<ReplicateGroup> replicateGroups = new HashSet<ReplicateGroup>();
		
		// loop through all the well results
		int wellCount = wellRslts.size(); 
		for (int i = 0; i < wellCount; i++) {

			// get the next well result
			IGexValue result = wellRslts.get(i);

			// if the well task is UNKNOWN, skip anything else. We only care about these wells.
			if (!"UNKNOWN".equals(result.getTaskName())) {
				continue;
			}
			
			// for each group we found, look for a match to this well
			boolean found = false;
			// Groups are matched by comparing names directly, with a linear search over the
			// existing groups.
			for (ReplicateGroup aGrp : replicateGroups) {
				// if a match is found for well/sample
				if (aGrp.getSampleName().equals(result.getSampleName()) && aGrp.getProbeName().equals(result.getProbeName())) {
					// push the well and match found
					aGrp.addWell(result);
					found = true;
					break;
				}
			}

			// if we didn't find a group for  sample name / assay name, create a new group
			if (!found) {
				// The first well seen for a sample/probe pair starts a new group.
				ReplicateGroup agroup = new ReplicateGroup(result.getSampleName(), result.getProbeName());
				agroup.addWell(result);
				replicateGroups.add(agroup);
			}
			
		}

		doFlagging(study, rqs, replicateGroups); 

	}
	
	/**
	 * The map keys are the classes the flags look up: RQ results, replicate groups and the study.
	 */
	private void doFlagging(WattStudy study, RelativeQuantitationResults rqResults, HashSet<ReplicateGroup> replicateGrps) {
		Map map = new HashMap();
		map.put(RelativeQuantitationResults.class, rqResults);
		map.put(ReplicateGroup.class, replicateGrps);
		map.put(WattStudy.class, study);
		mFlaggingAgent.execute(study, map);
	}
	
}
