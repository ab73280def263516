/*
 * Holds the settings of the relative quantification mode: the calibrator sample, the endogenous
 * control gene, the organism and the probe. Each setter stores its value, marks the object changed
 * and notifies Observable listeners with the matching key string from
 * RelativeQuantificationMethod, so observers learn which setting moved.
 */
package com.nortaro.sds.experiment.gex.wizard.model;

import com.nortaro.sds.platform.experiment.flatwizard.model.Probe;
import com.nortaro.sds.platform.sample.Sample;
import com.nortaro.sds.platform.validation.ValidationResult;

import java.util.Observable;

/**
 * Describes DDCt quantification mode.
 *
 * TODO - Implement the definition of the three concepts: default autoanalysis settings, recommended cocktail setup, and default pipetting settings
 */

public class RelativeQuantificationMethodImpl extends Observable implements RelativeQuantificationMethod {

    public static final String DESCRIPTION = "<DDCT QM description>";

    private QuantificationExperiment experiment;

    private Sample calibratorSample;
    private String endogenousControlGene;
    private String endogenousControlOrganism;
    private Probe EndogenousControlProbe;

    public RelativeQuantificationMethodImpl(QuantificationExperiment experiment) {
        this.experiment = experiment;
    }

    public void setCalibratorSample(Sample sample) {
        calibratorSample = sample;

        // java.util.Observable only notifies when the changed flag is set, and notifyObservers
        // clears it again, so each setter must set it before notifying.
        this.setChanged();
        // The key string is the notification argument;
        // QuantificationExperimentValidator.validate(property, arg) matches CALIBRATOR_SAMPLE and
        // ENDOGENOUS_CONTROL_PROBE against such keys.
        this.notifyObservers(CALIBRATOR_SAMPLE);
    }

    public Sample getCalibratorSample() {
        return calibratorSample;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public void setEndogenousControlGene(String gene) {
        this.endogenousControlGene = gene;

        this.setChanged();
        this.notifyObservers(ENDOGENOUS_CONTROL_GENE);
    }

    public String getEndogenousControlGene() {
        return endogenousControlGene;
    }

    public void setEndogenousControlOrganism(String organism) {
        this.endogenousControlOrganism = organism;

        this.setChanged();
        this.notifyObservers(ENDOGENOUS_CONTROL_ORGANISM);
    }

    public String getEndogenousControlOrganism() {
        return endogenousControlOrganism;
    }

    public void setEndogenousControlProbe(Probe probe) {
        this.EndogenousControlProbe = probe;

        this.setChanged();
        this.notifyObservers(ENDOGENOUS_CONTROL_PROBE);
    }

    public Probe getEndogenousControlProbe() {
        return EndogenousControlProbe;
    }

    public String getName() {
        return RELATIVE_QUANTIFICATION;
    }

    /**
     * A null result is skipped by QuantificationExperimentValidator.validate, which checks for
     * null before merging messages.
     */
    public ValidationResult validate() {
        return null;
    }

    public ValidationResult validate(Object property, Object arg) {
        return null;
    }
}
