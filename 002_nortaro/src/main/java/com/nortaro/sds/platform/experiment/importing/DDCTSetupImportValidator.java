/*
 * Validator that accepts only UNKNOWN and NTC detector tasks and no marker tasks, by passing those
 * lists to DefaultSetupImportValidator. Its validate adds no checks of its own.
 */
package com.nortaro.sds.platform.experiment.importing;

import com.nortaro.sds.platform.reagent.DetectorTaskList;
import com.nortaro.sds.platform.reagent.MarkerTaskList;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public class DDCTSetupImportValidator
    extends DefaultSetupImportValidator
{

    private static Collection<String> ACCEPTABLE_DETECTOR_TASKS = Arrays.asList(new String[] {"UNKNOWN", "NTC"});
    /**
     * An empty set, so any well with a marker task fails validation.
     */
    private static Collection<String> ACCEPTABLE_MARKER_TASKS = Collections.<String>emptySet();

    public DDCTSetupImportValidator()
    {
        super(ACCEPTABLE_DETECTOR_TASKS, ACCEPTABLE_MARKER_TASKS);
    }

    @Override
    public void validate(String wellName, DetectorTaskList detectorTaskList, MarkerTaskList markerTaskList) throws InvalidStateException {
        super.validate(wellName, detectorTaskList, markerTaskList);
    }
}
