/*
 * Checks each imported well's detector and marker tasks against the allowed task names given to
 * the constructor. It throws InvalidStateException at the first task that is not allowed.
 */
package com.nortaro.sds.platform.experiment.importing;

import com.nortaro.sds.platform.reagent.DetectorTaskList;
import com.nortaro.sds.platform.reagent.MarkerTaskList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class DefaultSetupImportValidator 
    implements SetupImportValidator {

    private final List<String> mAcceptableDetectorTaskList = new ArrayList<String>();
    private final List<String> mAcceptableMarkerTaskList = new ArrayList<String>();
    
    public DefaultSetupImportValidator(
        final Collection<String> detectorTaskList, 
        final Collection<String> markerTaskList)
    {
        // A null collection leaves its list empty, so every task of that kind is then rejected.
        if (null != detectorTaskList) {
            this.mAcceptableDetectorTaskList.addAll(detectorTaskList);
        }
        if (null != markerTaskList) {
            this.mAcceptableMarkerTaskList.addAll(markerTaskList);
        }
    }
    
    public void validate(
        final String wellName, 
        final DetectorTaskList detectorTaskList, 
        final MarkerTaskList markerTaskList) throws InvalidStateException
    {
        // A null task list skips that check. When several tasks are invalid, the one named in the
        // message depends on the set's iteration order.
        if (null != detectorTaskList) {
            final Set<String> detectorTasks = detectorTaskList.getTasks();
            for (final String task: detectorTasks) {
                // Matching uses equals, so task names must match exactly, including case.
                if (!this.mAcceptableDetectorTaskList.contains(task)) {
                    throw new InvalidStateException("Well [" + wellName + "] contains invalid detector task [" + task + "]");
                }
            }
        }
        if (null != markerTaskList) {
            final Set<String> markerTasks = markerTaskList.getTasks();
            for (final String task: markerTasks) {
                if (!this.mAcceptableMarkerTaskList.contains(task)) {
                    throw new InvalidStateException("Well [" + wellName + "] contains invalid marker task [" + task + "]");
                }
            }
        }
    }
}
