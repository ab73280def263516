/*
 * Offers setup import for experiments whose type ID is exactly "Std". It pairs the default
 * importer with SCSetupImportValidator, so standard wells need positive concentrations.
 */
package com.nortaro.sds.experiment.gex.importing.sc;

import com.nortaro.sds.experiment.gex.importing.SCSetupImportValidator;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.importing.DefaultImportConfiguration;
import com.nortaro.sds.platform.experiment.importing.DefaultImportConfigurationView;
import com.nortaro.sds.platform.experiment.importing.DefaultSetupImporter;
import com.nortaro.sds.platform.experiment.importing.ImportConfigurationView;
import com.nortaro.sds.platform.experiment.importing.ImportToolkit;
import com.nortaro.sds.platform.experiment.importing.Importer;

public class SCImportToolkit implements ImportToolkit {

    public boolean isSubjectSupported(Object subject) {

        // Null fails instanceof, so it is unsupported.
        if (subject instanceof IExperiment) {
            IExperiment experiment = (IExperiment) subject;
            // The mixed-case "Std" must match exactly; "std" or "STD" return false.
            return experiment.getExperimentType().getID().equals("Std");
        }
        return false;
    }

    public Importer createImporter(Object subject) {
        // The cast assumes isSubjectSupported returned true; any other subject throws
        // ClassCastException.
        DefaultSetupImporter importer = new DefaultSetupImporter((IExperiment)subject);
        importer.setValidator(new SCSetupImportValidator());
        return importer;
    }

    public ImportConfigurationView createImportConfigurationView(Object subject) {
        // Each view gets its own fresh default configuration.
        DefaultImportConfiguration config = new DefaultImportConfiguration();
        return new DefaultImportConfigurationView(config, (IExperiment)subject);
    }
}
