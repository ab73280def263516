package com.nortaro.sds.experiment.gex.analysis;

import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.experiment.IExperiment;

/**
 * Represents an analysis that takes multicomponent data, processes it,
 * calculates CT values, and returns a GExAnalysisSession.
 */
public interface ICTAnalysis {

    /**
     * Returns the descriptive name of this analysis version.
     * 
     * @return	the descriptive name of this analysis version
     */
    public String getName();
    
    /**
     * Returns a globally unique string version label that depends on all the other
     * methods. For example, if part of the CT calculations changed, that change should be
     * reflected in the revision. 
     * @return the version
     */
    public String getVersion();
    
	/**
	 * Analyze a multicomponent data source and generate a GExAnalysisSession.
	 * @param multicomp the multicomponent data source
	 * @param experiment the experiment context, as needed.
	 * @return a GExAnalysisSession which is the input to the GEx the statistical analysis step.
	 * {@link IGExStatisticalAnalysis}
	 */
    GExAnalysisSession analyze(MulticomponentData multicomp, IExperiment experiment);

}
