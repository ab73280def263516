/*
 * Offers setup import for experiments whose type ID is exactly "rsc", validating wells with the
 * generic validator configured by the task lists below. Callers check isSubjectSupported before
 * creating the importer or configuration view, since both cast the subject.
 */
package com.nortaro.sds.experiment.gex.importing.rsc;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.importing.DefaultImportConfiguration;
import com.nortaro.sds.platform.experiment.importing.DefaultImportConfigurationView;
import com.nortaro.sds.platform.experiment.importing.DefaultSetupImportValidator;
import com.nortaro.sds.platform.experiment.importing.DefaultSetupImporter;
import com.nortaro.sds.platform.experiment.importing.ImportConfigurationView;
import com.nortaro.sds.platform.experiment.importing.ImportToolkit;
import com.nortaro.sds.platform.experiment.importing.Importer;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public class RSCImportToolkit implements ImportToolkit {

    /**
     * Allowed detector tasks: the same three names the standard curve validator accepts, but
     * without the positive-concentration rule that SCSetupImportValidator adds.
     */
    private static Collection<String> ACCEPTABLE_DETECTOR_TASKS =
            Arrays.asList("UNKNOWN", "NTC", "STANDARD");

    /**
     * The marker task list handed to the validator is empty.
     */
    private static Collection<String> ACCEPTABLE_MARKER_TASKS = Collections.emptySet();


    public boolean isSubjectSupported(Object subject) {

        // Null and non-experiment subjects give false.
        if (subject instanceof IExperiment) {
            IExperiment experiment = (IExperiment) subject;
            return experiment.getExperimentType().getID().equals("rsc");
        }
        return false;
    }

    public Importer createImporter(final Object subject) {
        DefaultSetupImporter importer = new DefaultSetupImporter((IExperiment)subject);
        // Each importer gets a new validator, built from the shared static lists.
        importer.setValidator(new DefaultSetupImportValidator(ACCEPTABLE_DETECTOR_TASKS, ACCEPTABLE_MARKER_TASKS));
        return importer;
    }

    public ImportConfigurationView createImportConfigurationView(Object subject) {
        DefaultImportConfiguration config = new DefaultImportConfiguration();
        return new DefaultImportConfigurationView(config, (IExperiment)subject);
    }

}
