package com.nortaro.sds.experiment.gex.wizard;

import com.nortaro.sds.experiment.gex.wizard.model.QuantificationExperiment;

import org.apache.commons.chain.impl.ContextBase;

/**
 * This is the central data context for the ExperimentWizard.
 */
public class ExperimentWizardContext extends ContextBase
{
    /**
     * Null until setModel is called.
     */
    private QuantificationExperiment model;
    /**
     * Both factors are 0.0 until set, and nothing here checks their range.
     */
    private double primerProbeXFactor;
    private double ummXFactor;

    /**
     * Sets the experiment model
     *
     * @param model this model
     */
    public void setModel(QuantificationExperiment model)
    {
        // Keeps the reference passed in, so later changes to that model are seen through getModel.
        this.model = model;
    }

    /**
     * Returns this model
     *
     * @return the model
     */
    public QuantificationExperiment getModel()
    {
        return model;
    }

    /**
     * Sets the primer probe XFactor
     *
     * @param primerProbeXFactor the xFactor
     */
    public void setPrimerProbeXFactor(double primerProbeXFactor)
    {
        this.primerProbeXFactor = primerProbeXFactor;
    }

    /**
     * Returns the primer probe XFactor
     *
     * @return the xFactor
     */
    public double getPrimerProbeXFactor()
    {
        return this.primerProbeXFactor;
    }

    /**
     * Sets the ummXFactor
     *
     * @param ummXFactor the xFactor
     */
    public void setUmmXFactor(double ummXFactor)
    {
        this.ummXFactor = ummXFactor;
    }

    /**
     * Returns the ummXFactor
     *
     * @return the xFactor
     */
    public  double getUmmXFactor()
    {
        return this.ummXFactor;
    }
}
