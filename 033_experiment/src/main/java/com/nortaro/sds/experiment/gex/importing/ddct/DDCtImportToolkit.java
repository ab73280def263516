/*
 * Offers setup import for experiments whose type ID is exactly "rq". A caller asks
 * isSubjectSupported first. It can then build an importer that validates with
 * DDCTSetupImportValidator, or a configuration view over a fresh default configuration.
 */
package com.nortaro.sds.experiment.gex.importing.ddct;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.importing.DDCTSetupImportValidator;
import com.nortaro.sds.platform.experiment.importing.DefaultImportConfiguration;
import com.nortaro.sds.platform.experiment.importing.DefaultImportConfigurationView;
import com.nortaro.sds.platform.experiment.importing.DefaultSetupImporter;
import com.nortaro.sds.platform.experiment.importing.ImportConfigurationView;
import com.nortaro.sds.platform.experiment.importing.ImportToolkit;
import com.nortaro.sds.platform.experiment.importing.Importer;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public class DDCtImportToolkit implements ImportToolkit {

    private static Collection<String> ACCEPTABLE_DETECTOR_TASKS =
            Arrays.asList("UNKNOWN", "NTC", "STANDARD");

    private static Collection<String> ACCEPTABLE_MARKER_TASKS = Collections.emptySet();

    public boolean isSubjectSupported(Object subject) {

        // A null or non-experiment subject fails instanceof and yields false.
        if (subject instanceof IExperiment) {
            IExperiment experiment = (IExperiment) subject;
            // The match is case-sensitive, so "RQ" is not supported.
            return experiment.getExperimentType().getID().equals("rq");
        }
        return false;
    }

    public Importer createImporter(final Object subject) {
        // Precondition: the subject must be an IExperiment, as isSubjectSupported confirms;
        // otherwise this cast throws ClassCastException.
        DefaultSetupImporter importer = new DefaultSetupImporter((IExperiment)subject);
        importer.setValidator(new DDCTSetupImportValidator());
        return importer;
    }

    public ImportConfigurationView createImportConfigurationView(Object subject) {
        // A new default configuration is made per call, so views from separate calls don't share a
        // configuration object.
        DefaultImportConfiguration config = new DefaultImportConfiguration();
        return new DefaultImportConfigurationView(config, (IExperiment)subject);
    }
}
