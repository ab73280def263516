package com.nortaro.sds.platform.algorithms.meltingcurve;

import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.experiment.IExperiment;

/**
 * This interface represents an analysis algorithm that can be used on a meltingcurve file. 
 */
public interface IMCAnalysis {
   /**
    * Runs the melting curve analysis on the multicomponent data and returns the session holding
    * its results.
    */
   AnalysisSession analyze( MulticomponentData data
                            ,IExperiment experiment
                            );
}
