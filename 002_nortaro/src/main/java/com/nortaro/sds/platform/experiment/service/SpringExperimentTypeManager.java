package com.nortaro.sds.platform.experiment.service;

import com.nortaro.sds.platform.experiment.ExperimentType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SpringExperimentTypeManager implements IExperimentTypeManager based on spring application context.
 *
 */
public class SpringExperimentTypeManager implements IExperimentTypeManager {

	private IExperimentBuilder[] mExperimentBuilders;
	private ExperimentType[] mExperimentTypes;
	/**
	 * Maps an experiment type ID to its builder. It is filled only by buildTypes.
	 */
	private Map mType2Builder = new HashMap();

	/**
	 * Get the experiment builder for the specified experiment type.
	 *
	 * @param experimentTypeID the experiment type id
	 * @return a IExperimentBuilder of specified experiment type, if can not find the experiment type in the list, return null.
	 */
	public IExperimentBuilder getExperimentBuilder(String experimentTypeID) {
		// Returns null for an ID that no registered builder's type carries.
		return (IExperimentBuilder)mType2Builder.get(experimentTypeID);
	}

	/**
	 * Get all registered experiment builders.
	 *
	 * @return an array of IExperimentBuilder objects enlisted with <code>IExperementTypeManager</code>.
	 */
	public IExperimentBuilder[] getRegisteredExperimentBuilders() {
		return mExperimentBuilders;
	}

	/**
	 * Get all scanner experiment types.
	 *
	 * @return an array of ExperimentType objects enlisted with <code>IExperementTypeManager</code>.
	 */
	public ExperimentType[] getRegisteredExperimentTypes() {
		return mExperimentTypes;
	}

	/**
	 * Get the experiment builders list. Always returns null.
	 *
	 * @return null.
	 */
	public List getExperimentBuilders() {
		return null;
	}

	/**
	 * Set the experiment builders.
	 *
	 * @param experimentBuilders the experiment builders list to be set for building builder instances.
	 */
	public void setExperimentBuilders(List experimentBuilders) {
		// Replaces the builder array and rebuilds the types. The list must not be null.
		mExperimentBuilders = (IExperimentBuilder[])experimentBuilders.toArray(new IExperimentBuilder[0]);
		buildTypes();
	}

	/**
	 * Build the experiement types.
	 */
	private void buildTypes() {
		int n = mExperimentBuilders.length;
		mExperimentTypes = new ExperimentType[n];
		for (int i = 0; i < n; ++i) {
			mExperimentTypes[i] = mExperimentBuilders[i].getExperimentType();
			// With duplicate type IDs the later builder wins. The map is not cleared, so IDs from
			// earlier calls remain mapped.
			mType2Builder.put(mExperimentTypes[i].getID(), mExperimentBuilders[i]);
		}
	}
}
