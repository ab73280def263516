/*
 * Holds one table row's sample name, probe name and omit state, and orders the row against any
 * assay identifier by sample name, then probe name, then task name. The task name is always a
 * single space, so two rows with equal sample and probe names compare as equal. The setters
 * replace fields without any checks.
 */
package com.nortaro.sds.experiment.gex.workflow.common;

import com.nortaro.algorithms.sds.expression.model.IAssayIdentifier;
import com.nortaro.sds.platform.swing.tristate.TriState;
import com.jidesoft.grid.AbstractRow;

public abstract class ReplicateRow extends AbstractRow implements
        IAssayIdentifier
{
    private TriState mOmit;

    private String mSample;

    private String mProbe;

    public TriState getOmit()
    {
        return mOmit;
    }

    public void setOmit(TriState anOmit)
    {
        mOmit = anOmit;
    }

    public String getSampleName()
    {
        return mSample;
    }

    public void setSampleName(String aSample)
    {
        mSample = aSample;
    }

    public String getProbeName()
    {
        return mProbe;
    }

    public void setProbeName(String aProbe)
    {
        mProbe = aProbe;
    }

    public String getTaskName()
    {
        // GEX assays have no task; return a non-null, blank String
        return " ";
    }

    /**
     * Uses String.compareTo, so a null sample or probe name on either side throws
     * NullPointerException; for example, samples "A" and "B" give a negative result without
     * looking at probes.
     */
    public int compareTo(IAssayIdentifier inIdentifier)
    {
        int theResult = getSampleName().compareTo(inIdentifier.getSampleName());
        if (theResult == 0)
        {
            theResult = getProbeName().compareTo(inIdentifier.getProbeName());
        }
        if (theResult == 0)
        {
            theResult = getTaskName().compareTo(inIdentifier.getTaskName());
        }
        return theResult;
    }
}
