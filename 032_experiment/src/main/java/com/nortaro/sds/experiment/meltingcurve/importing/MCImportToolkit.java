/*
 * Plugs setup import into experiments whose type ID is "MC". It builds a default setup importer
 * whose validator allows only the UNKNOWN and NTC detector tasks and no marker tasks. It also
 * builds a default configuration view.
 */
package com.nortaro.sds.experiment.meltingcurve.importing;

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

public class MCImportToolkit implements ImportToolkit
{
    /**
     * Only these two detector task names pass the import validator. The empty marker set rejects
     * every marker task.
     */
    private static Collection<String> ACCEPTABLE_DETECTOR_TASKS = Arrays.asList(new String[] {"UNKNOWN", "NTC"});
    private static Collection<String> ACCEPTABLE_MARKER_TASKS = Collections.emptySet();
    
    public boolean isSubjectSupported(Object subject)
    {
        if (subject instanceof IExperiment)
        {
            IExperiment experiment = (IExperiment)subject;
            // Any subject that is not an experiment, or has a different type ID, is reported as
            // unsupported.
            return experiment.getExperimentType().getID().equals("MC");
        }
        else
        {
            return false;
        }
    }

    public Importer createImporter(Object subject)
    {
        // The subject is cast without a check, so callers are expected to have passed it through
        // isSubjectSupported first.
        DefaultSetupImporter importer = new DefaultSetupImporter((IExperiment)subject);
        importer.setValidator(new DefaultSetupImportValidator(ACCEPTABLE_DETECTOR_TASKS, ACCEPTABLE_MARKER_TASKS));
        return importer;
    }

    public ImportConfigurationView createImportConfigurationView(Object subject)
    {
        DefaultImportConfiguration config = new DefaultImportConfiguration();
        return new DefaultImportConfigurationView(config, (IExperiment)subject);
    }
}
