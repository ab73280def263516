/*
 * Preprocessing step that turns raw spectral data into multicomponent data by delegating to an
 * injected IMulticomponent. The generic map-based analyze reads the experiment from the
 * "Experiment" key and forwards to the typed analyze. The typed analyze builds the result
 * container and runs the multicomponent analysis on it.
 */
package com.nortaro.sds.experiment.plusminus.pipeline;

import com.nortaro.sds.platform.algorithms.multicomponent.IMulticomponent;
import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.preproc.AbstractPreprocResults;
import com.nortaro.sds.platform.preproc.IPreprocessing;

import java.util.List;
import java.util.Map;

public class PMPreprocessing implements IPreprocessing{

    /**
     * This must be set through setMulticomponent before either analyze method is called, because
     * init does not set it.
     */
    private IMulticomponent multiComponent;
    
    /**
     * @param multicomponent the multicomponent to set
     */
    public void setMulticomponent(IMulticomponent multicomponent) {
        this.multiComponent = multicomponent;
    }

    /**
     * {@inheritDoc}
     */
    public MulticomponentData analyze(List spectralData, IExperiment experiment) {
     
        IPlate plate = experiment.getPlate();
        MulticomponentData mcData = new MulticomponentData();
        // The list only decides whether a wellCount×3 dye grid is attached, and its elements are
        // not read here. A null list leaves the dye list unset.
        if (spectralData != null) {
        	// three dye slots per well
        	String[][] dyes = new String[plate.getWellCount()][3];
        	mcData.setDyeList(dyes);
        }
        
        this.multiComponent.doAnalysis(mcData, experiment);
        
        return mcData;
    }

    @Override
    public void init(Map initParams) {
        // NOOP
    }
    
    @Override
    public AbstractPreprocResults analyze(Map analysisParams, Object rawData) {
        IExperiment experiment = (IExperiment)analysisParams.get("Experiment");
        
        // rawData must be a List or null, otherwise the cast throws ClassCastException.
        return analyze((List)rawData, experiment);
    }
    
    @Override
    public String getVersion() {
        return "1.0.0";
    }

    @Override
    public String getInstrumentTypeID() {
        return null;
    }
}
