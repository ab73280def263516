package com.nortaro.watt.model.study;

import com.nortaro.watt.model.analysis.ReplicateGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * This class identifies the session from where a rep. group was
 *  created.
 */
public class StudyAnalysisSession {

	/**
	 * Package-visible, so other code in this package can read or fill it. addReplicate leaves it
	 * unchanged.
	 */
	List<ReplicateGroup> replicates = new ArrayList<ReplicateGroup>(); //inefficient datastructure for searching, but given a small number, is ok
	
	/**
	 * Accepts a replicate for this replication session; the replicate is currently not stored.
	 * @param replicate
	 * Precondition: replicate != null
	 */
	public void addReplicate(ReplicateGroup replicate) {
	}

	
}
