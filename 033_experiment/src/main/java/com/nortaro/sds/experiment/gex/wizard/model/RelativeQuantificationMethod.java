package com.nortaro.sds.experiment.gex.wizard.model;

import com.nortaro.sds.platform.experiment.flatwizard.model.Probe;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.sample.Sample;

/**
 * Adds the calibrator sample and endogenous control settings used for delta-delta Ct. Its
 * constants also serve as the validator's property keys.
 */
public interface RelativeQuantificationMethod extends QuantificationMethod {

    /**
     * This localized name is compared with the experiment's quantification type to choose the well
     * count error message.
     */
    static final String RELATIVE_QUANTIFICATION = I18nHelper.getMessage(RelativeQuantificationMethod.class, "RelativeQuantificationMethod.RELATIVE_QUANTIFICATION");

    // Observer based notification strings
    static final String CALIBRATOR_SAMPLE = new String(I18nHelper.getMessage(RelativeQuantificationMethod.class, "RelativeQuantificationMethod.CALIBRATOR_SAMPLE"));        // Sample Object
    /**
     * Each key is built with new String, so it is a separate instance. Observers and the validator
     * must compare keys with equals, not with ==.
     */
    static final String ENDOGENOUS_CONTROL_PROBE = new String(I18nHelper.getMessage(RelativeQuantificationMethod.class, "RelativeQuantificationMethod.PROBE"));           // Probe Object
    /**
     * The gene and organism keys have no branch in the validator, so those changes fall through to
     * the base validator.
     */
    static final String ENDOGENOUS_CONTROL_GENE = new String(I18nHelper.getMessage(RelativeQuantificationMethod.class, "RelativeQuantificationMethod.GENE"));             // String Object
    static final String ENDOGENOUS_CONTROL_ORGANISM = new String(I18nHelper.getMessage(RelativeQuantificationMethod.class, "RelativeQuantificationMethod.ORGANISM"));         // String Object

    /**
     * Sets the calibrator sample for delta-delta ct quantification.
     *
     * @param sample the calibrator sample
     */
    void setCalibratorSample(Sample sample);

    /**
     * Gets the calibrator sample for delta-delta ct quantification.
     *
     * @return the calibrator sample
     */
    Sample getCalibratorSample();

    /**
     * Sets the name of the gene used to normalize samples over biological replicates for delta-delta ct quantification.
     *
     * @param gene the endogenous control gene
     */
    void setEndogenousControlGene(String gene);

    /**
     * Gets the name of the gene used to normalize samples over biological replicates for delta-delta ct quantification.
     *
     * @return the gene name
     */
    String getEndogenousControlGene();

    /**
     * Sets the name of the organism for endogenous control, e.g. human.
     *
     * @param organism the name of the organism
     */
    void setEndogenousControlOrganism(String organism);

    /**
     * Gets the name of the organism for endogenous control.
     *
     * @return the name of the organism
     */
    String getEndogenousControlOrganism();

    /**
     * Sets the endogenous control probe.
     *
     * @param endoCtrlProbe the probe to be used for endogenous control
     */
    void setEndogenousControlProbe(Probe endoCtrlProbe);

    /**
     * Gets the endogenous control probe.
     *
     * @return the endogenous control probe
     */
    Probe getEndogenousControlProbe();
}
