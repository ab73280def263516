/*
 * Carries a selected experiment to listeners, optionally with a plate name and a set of experiment
 * names.
 */
package com.nortaro.watt.event;

import com.nortaro.sds.platform.experiment.IExperiment;

import java.util.EventObject;
import java.util.Set;

public class ExperimentSelectedEvent extends EventObject {

	private static final long serialVersionUID = -5444334860001921921L;
	
	protected IExperiment mExperiment;
	/**
	 * Left null by the two shorter constructors, so listeners must check it before use.
	 */
	protected Set<String> mExperiments = null;
	/**
	 * Stays empty unless a plate name is passed to a constructor.
	 */
	protected String mPlateName = "";

	public ExperimentSelectedEvent(Object source, IExperiment experiment) {
		super(source);
		mExperiment = experiment;
	}
	
	public ExperimentSelectedEvent(Object source, IExperiment experiment, String plateName) {
		super(source);
		mExperiment = experiment;
		mPlateName = plateName;
	}

	public ExperimentSelectedEvent(Object source, IExperiment experiment, Set<String> experiments, String plateName) {
		super(source);
		mExperiment = experiment;
		mExperiments = experiments;
		mPlateName = plateName;
	}

	
	public IExperiment getExperiment() {
		return mExperiment;
	}
	
	public String getPlateName() {
		return mPlateName;
	}
	
	public Set<String> getExperiments() {
		return mExperiments;
}
	
	

}
