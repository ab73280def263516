/*
 * Checks each imported well of a standard curve setup. The inherited checks run first, using the
 * task names given here. Then every STANDARD detector task must have a concentration above zero.
 * The first failure ends validation with an InvalidStateException.
 */
package com.nortaro.sds.experiment.gex.importing;

import com.nortaro.sds.platform.experiment.importing.DefaultSetupImportValidator;
import com.nortaro.sds.platform.experiment.importing.InvalidStateException;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.DetectorTaskList;
import com.nortaro.sds.platform.reagent.MarkerTaskList;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public class SCSetupImportValidator extends DefaultSetupImportValidator {

    /**
     * These are the detector task names given to the base validator; "STANDARD" here must match
     * the literal tested below.
     */
    private static Collection<String> ACCEPTABLE_DETECTOR_TASKS =
        Arrays.asList("UNKNOWN", "NTC", "STANDARD");

    private static Collection<String> ACCEPTABLE_MARKER_TASKS = Collections.emptySet();

    public SCSetupImportValidator() {
        super(ACCEPTABLE_DETECTOR_TASKS, ACCEPTABLE_MARKER_TASKS);
    }

    @Override
    public void validate(final String wellName, final DetectorTaskList detectorTaskList, final MarkerTaskList markerTaskList)
        throws InvalidStateException {

        super.validate(wellName, detectorTaskList, markerTaskList);
        // Reached only if the base checks throw nothing.
        validateStandardConcentration(wellName, detectorTaskList);

    }

    private void validateStandardConcentration(String wellName, DetectorTaskList detectorTaskList) throws InvalidStateException {

        for (DetectorTask task : detectorTaskList.toDetectorTasks()) {

            if (task.getTask().equals("STANDARD")) {
                final double conc = task.getConcentration();
                // Zero is rejected as well as negatives. For well A1 at 0.0, the message is a
                // localized prefix, then A1, a second fragment, then 0.0.
                if (conc <= 0) {
                    throw new InvalidStateException(I18nHelper.getMessage(SCSetupImportValidator.class, "SCSetupImportValidator.ILLEGAL_STATE4") + wellName + I18nHelper.getMessage(SCSetupImportValidator.class, "SCSetupImportValidator.ILLEGAL_STATE5") + conc);
                }
            }
        }
    }
}
