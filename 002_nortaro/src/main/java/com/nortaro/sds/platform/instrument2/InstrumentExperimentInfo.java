package com.nortaro.sds.platform.instrument2;

import java.util.Locale;

/**
 * This class includes a instrument experiment properties such as name, state, collected state and creation date
 */
public class InstrumentExperimentInfo {
	
	/**
	 * Compare getState() against these constants; the constructor upper-cases the state, so
	 * "Running" from a caller is stored as RUNNING.
	 */
	public static final String EXPERIMENT_STATE_COMPLETED = "COMPLETED";
	public static final String EXPERIMENT_STATE_FAILED = "FAILED";
	public static final String EXPERIMENT_STATE_RUNNING = "RUNNING";
	public static final String EXPERIMENT_STATE_CREATED = "CREATED";
	public static final String EXPERIMENT_STATE_TERMINATED = "TERMINATED";
	
	
	private String mExperimentName;
	
	private String mExperimentState;
	
	private boolean mCollectedState;
	
	private long mCreationDate;
	
	public InstrumentExperimentInfo(String name, String state, boolean collected, long creationDate){
		this.mExperimentName = name;
		// State must not be null, or toUpperCase throws NullPointerException. Upper-casing uses
		// the root locale.
		this.mExperimentState = state.toUpperCase(Locale.ROOT);
		this.mCollectedState = collected;
		this.mCreationDate = creationDate;
	}
	
	/**
	 * Return the instrument experiment name
	 * @return String
	 */
	public String getName(){ return this.mExperimentName; }
	
	/**
	 * Return the instrument experiment state
	 * @return String
	 */
	public String getState(){ return this.mExperimentState; }
	
	/**
	 * Return the instrument experiment collected state
	 * @return boolean
	 * */
	public boolean getCollected(){ return this.mCollectedState; }
	
	/**
	 * Return the instrument experiment created date
	 * @return long
	 * */
	public long getCreationDate(){ return this.mCreationDate; }
}
