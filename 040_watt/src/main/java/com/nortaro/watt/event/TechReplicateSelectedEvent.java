/*
 * Passes the set of technical replicates just selected to listeners.
 */
package com.nortaro.watt.event;

import com.nortaro.algorithms.sds.expression.model.rq.IStudyResult;

import java.util.EventObject;
import java.util.Set;

public class TechReplicateSelectedEvent extends EventObject {

	private static final long serialVersionUID = -5444334860001921921L;
	
	protected Set<IStudyResult> mReplicates = null;
	protected String mPlateName = "";

	/**
	 * Constructor
	 * 
	 * @param source
	 */
	public TechReplicateSelectedEvent(Object source, Set<IStudyResult> replicates) {
		super(source);
		// The caller's set is kept as is, so later changes to it show through getReplicates.
		mReplicates = replicates;
	}

	
	/**
	 * Get the set of technical replicates selected
	 * 
	 * @return
	 */
	public Set<IStudyResult> getReplicates() {
		return mReplicates;
	}	
}
