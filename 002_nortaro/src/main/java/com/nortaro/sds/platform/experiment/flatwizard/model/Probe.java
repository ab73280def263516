package com.nortaro.sds.platform.experiment.flatwizard.model;

import com.nortaro.sds.platform.reagent.Detector;
import com.nortaro.sds.platform.reagent.IDetector;

/**
 * This class represents a probe.
 */
public class Probe extends Detector implements IDetector {
    private Curve curve;
    private String task;
    private String gene;

    /**
     * Defaults to true, so a new probe sets up a standard curve unless this is turned off.
     */
    private boolean setupStandardCurve = true;

    /**
     * A non-null curve is pointed back at this probe so both sides agree. Passing null clears only
     * this side, and the old curve keeps its reference.
     */
    public void setCurve(Curve curve) {
        this.curve = curve;
        if (this.curve != null) {
            curve.setProbe(this);
        }
    }

    public Curve getCurve() {
        return this.curve;
    }

    public void setTask(String type) {
        this.task = type;
    }

    public String getTask() {
        return this.task;
    }

    public void setGene(String gene) {
        this.gene = gene;
    }

    public String getGene() {
        return this.gene;
    }

    /**
     * Method checks if there is a curve associated to this probe.
     */
    public boolean hasCurve() {
        // This reflects only this probe's own field.
        return this.curve != null;
    }

    /**
     * Method is a flag whether to setup a standard curve or not.
     *
     * @return true if a standard curve is to be set up
     */

    public boolean isSetupStandardCurve() {
        return setupStandardCurve;
    }

    /**
     * Method sets up a standard curve flag or checkbox.
     *
     * @param setupStandardCurve
     *            whether to set up a standard curve
     */
    public void setSetupStandardCurve(boolean setupStandardCurve) {

        this.setupStandardCurve = setupStandardCurve;

    }



}
