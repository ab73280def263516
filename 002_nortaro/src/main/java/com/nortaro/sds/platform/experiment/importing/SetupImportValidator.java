package com.nortaro.sds.platform.experiment.importing;

import com.nortaro.sds.platform.reagent.DetectorTaskList;
import com.nortaro.sds.platform.reagent.MarkerTaskList;

/**
 * <code>SetupImportValidator</code> describes methods that need to be implemented in order
 * to validate the importing of the setup.
 *
 * 
 */
public interface SetupImportValidator {

    /**
     * This method should be implemented to perform any validation on the
     * DetectorTaskList and MarkerTaskList. If there is any error, an
     * InvalidStateException is thrown.
     *
     * @param mode The name of the mode the detector must be compatible with.
     * @param detectorTaskList the detector tasks list imported from the
     * experiment.
     * @param markerTaskList the marker tasks list imported from the experiment.
     * @throws InvalidStateException when there is an error.
     */
    public void validate(String mode, DetectorTaskList detectorTaskList,
            MarkerTaskList markerTaskList) throws InvalidStateException;

}
