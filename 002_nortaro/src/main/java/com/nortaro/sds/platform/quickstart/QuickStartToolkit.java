package com.nortaro.sds.platform.quickstart;

import com.nortaro.sds.platform.experiment.IExperiment;

/**
 * Creates the quick start view and the quick start experiment
 * for a given preference.
 */
public interface QuickStartToolkit {
    
	 /**
	  * Both methods take the same preference, so the view and the experiment are built from one
	  * set of settings.
	  */
	 public QuickStartView createView (QuickStartPreference pref);
	 public IExperiment createQuickStartExperiment (QuickStartPreference pref);
}
