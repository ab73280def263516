package com.nortaro.sds.experiment.gex.workflow.ddct;

import com.nortaro.sds.experiment.gex.workflow.common.GexWellTypeSelectionController;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.swing.GridSelectionModel;

public class DDCtWellTypeSelectionController extends GexWellTypeSelectionController
{
    /**
     * Task choices offered in DDCt setup: unknown and NTC only.
     */
    public static final String[] TASK_DESCRIPTOR_ARRAY = new String[] { UNKNOWN_DESCRIPTOR, NTC_DESCRIPTOR };

    public DDCtWellTypeSelectionController(IExperiment experiment, GridSelectionModel selectionModel)
    {
        super(experiment, selectionModel);
    }

    @Override
    protected Object[] getChoicesForType(Object aType)
    {
        // Null and unrecognized types get the empty array. Sample and detector choices are new
        // arrays copied from the experiment lists at call time, so later list changes do not
        // appear in them.
        Object[] result = EMPTY_TYPE_ARRAY;
        if (aType == null)
        {
            result = EMPTY_TYPE_ARRAY;
        }
        // if it's a sample...
        else if (SAMPLE.equals(aType))
        { // return the list of samples in the experiment

            result = getExperiment().getSamples().toArray();
        }
        // if it's a detector
        else if (DETECTOR.equals(aType))
        { // return the list of detectors in the experiment
            result = getExperiment().getDetectors().toArray();
        }
        else if (TASK.equals(aType))
        { // return unknown and NTC
            result = TASK_DESCRIPTOR_ARRAY;
        }
        else
        { // return nothing
            result = EMPTY_TYPE_ARRAY;
        }

        return result;
    }
}
