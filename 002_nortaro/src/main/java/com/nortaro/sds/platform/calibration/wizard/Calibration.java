/*
 * Mutable record of a calibration type string, the experiment it belongs to and a validity flag.
 * The constructor sets all three, and each has a plain getter and setter with no checks for null
 * or consistency.
 */
package com.nortaro.sds.platform.calibration.wizard;

import com.nortaro.sds.platform.experiment.IExperiment;

public class Calibration {
    protected boolean isValid;
    protected String type;
    protected IExperiment experiment;

    public Calibration(String type, IExperiment exp, boolean isValid) {
        this.isValid = isValid;
        this.experiment = exp;
        this.type = type;
    }

    public IExperiment getExperiment() {
        return experiment;
    }

    public void setExperiment(IExperiment experiment) {
        this.experiment = experiment;
    }

    public boolean isValid() {
        return isValid;
    }

    public void setValid(boolean valid) {
        isValid = valid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
