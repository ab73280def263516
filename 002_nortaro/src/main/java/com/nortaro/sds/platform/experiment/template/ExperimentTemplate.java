package com.nortaro.sds.platform.experiment.template;

import com.nortaro.sds.platform.experiment.Experiment;
import com.nortaro.sds.platform.experiment.IExperiment;

/**
 * An extended Experiment class.
 */
public class ExperimentTemplate extends Experiment {

    /**
     * Default ctor.
     */
    public ExperimentTemplate() {
    }


    /**
     * Creates the class using the supplied experiment as the base for a template.
     *
     * @param exp
     */
    public ExperimentTemplate(IExperiment exp) {
        setBaseExperiment(exp);
    }

    /**
     * Sets the supplied IExperiment object as the base template.
     *
     * @param exp
     */
    public void setBaseExperiment(IExperiment exp) {
        // Every field is copied from exp through its getters and setters, so exp must be non-null;
        // the name and description copied here can be overwritten by the caller afterwards.
        setName(exp.getName());
        setDescription(exp.getDescription());
        setChemistryType(exp.getChemistryType());
        setExperimentType(exp.getExperimentType());
        setDetectors(exp.getDetectors());
        setSamples(exp.getSamples());
        setMarkers(exp.getMarkers());
        setBiologicalGroups(exp.getBiologicalGroups());
        setPlate(exp.getPlate());
        setTCProtocol(exp.getTCProtocol());
        setTCProtocolMode(exp.getTCProtocolMode());
        setAnalysisProtocol(exp.getAnalysisProtocol());
        setInstrumentTypeId(exp.getInstrumentTypeId());
        setCocktailWastePercentage(exp.getCocktailWastePercentage());
        setUMMFactor(exp.getUMMFactor());
        setCommonSampleConcentration(exp.getCommonSampleConcentration());
        setCommonSampleConcentrationUnits(exp.getCommonSampleConcentrationUnits());
        setStockMap(exp.getStockMap());

        // Runs after all the copies, so the template ends with its analysis flags cleared whatever
        // the setters above left set.
        clearAnalysisFlags();
    }

}
