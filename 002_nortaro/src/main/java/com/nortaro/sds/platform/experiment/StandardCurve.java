/*
 * Extends the quantification method with one flag, includeDiss, that can be set and read.
 */
package com.nortaro.sds.platform.experiment;

import com.nortaro.sds.platform.analysis.QuantificationMethod;

public class StandardCurve extends QuantificationMethod
{
    private boolean includeDiss;

    public void setIncludeDiss(boolean includeDiss)
    {
        this.includeDiss = includeDiss;
    }

    public boolean isIncludeDiss()
    {
        return includeDiss;
    }

}
