/*
 * Counts wells by task type for the DDCt well count panel, limited to the unknown and
 * negativeControl types that getWellTypes returns.
 */
package com.nortaro.sds.experiment.gex.workflow.ddct;

import com.nortaro.sds.experiment.gex.workflow.setup.GexWellTaskTypeCounter;
import com.nortaro.sds.platform.experiment.IExperiment;

public class DDCtWellTaskTypeCounter extends GexWellTaskTypeCounter
{
    public DDCtWellTaskTypeCounter(IExperiment project)
    {
        super(project);
    }

    @Override
    public String[] getWellTypes()
    {
        return new String[] { unknown, negativeControl };
    }
}
