/*
 * Filters wells for the endogenous-control lookup in DDCtResultTableModelGenerator: a well matches
 * when it has a detector whose name equals the control name ignoring case and, if a sample was
 * given, when it holds an equal sample.
 */
package com.nortaro.sds.experiment.gex.export.ddct;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.WellGroupExpression;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;

public class EndoWellGroupExpression implements WellGroupExpression
{
    private ISample sample;
    private String endo;

    public EndoWellGroupExpression(ISample sample, String endo)
    {
        this.sample = sample;
        this.endo = endo;
    }

    /**
     * If endo is null, no well matches, because match starts as false and matchEndo is never
     * reached; a null sample skips the sample test.
     */
    public boolean match(IExperiment experiment, IWell well)
    {
        boolean match = false;

        if (endo != null)
        {
            match = matchEndo(well);
        }

        if (match && sample != null)
        {
            match = matchSample(well);
        }

        return match;
    }

    private boolean matchSample(IWell well)
    {
        if (sample == null)
        {
            return true;
        }

        // Relies on ISample.equals, so a well whose sample is null never matches a non-null
        // sample.
        return sample.equals(well.getSample());
    }

    private boolean matchEndo(IWell well)
    {
        if (endo == null)
        {
            return true;
        }

        for (IDetector detector : well.getDetectors())
        {
            String name = detector.getName();
            if (name != null && endo.equalsIgnoreCase(name))
            {
                return true;
            }
        }

        return false;
    }
}
