/*
 * Connects setup-file import for experiments of type "GT" to the platform: isSubjectSupported
 * decides which subjects qualify, createImporter builds a GTSetupImporter checked against the task
 * lists below, and createImportConfigurationView pairs a new default configuration with the
 * experiment.
 */
package com.nortaro.sds.experiment.genotyping.importing;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.importing.DefaultImportConfiguration;
import com.nortaro.sds.platform.experiment.importing.DefaultImportConfigurationView;
import com.nortaro.sds.platform.experiment.importing.DefaultSetupImportValidator;
import com.nortaro.sds.platform.experiment.importing.ImportConfigurationView;
import com.nortaro.sds.platform.experiment.importing.ImportToolkit;
import com.nortaro.sds.platform.experiment.importing.Importer;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * This class is the toolkit to import sample setup file for GT experiments.
 *
 */
public class GTImportToolkit implements ImportToolkit
{
    
	/**
	 * Empty, so the validator accepts no detector tasks.
	 */
	private static Collection<String> ACCEPTABLE_DETECTOR_TASKS = Collections.emptySet(); 
	
	/**
	 * Marker task names the validator accepts; the list is fixed-size.
	 */
	private static Collection<String> ACCEPTABLE_MARKER_TASKS = 
		Arrays.asList("UNKNOWN", "NTC", "PC_ALLELE_1", "PC_ALLELE_2", "PC_ALLELE_BOTH");
	

    public  GTImportToolkit()
    {
    	// nothing to do
    }
    
    public boolean isSubjectSupported(Object subject)
    {
        if (subject instanceof IExperiment)
        {
            IExperiment experiment = (IExperiment)subject;
            // Case-sensitive exact match, so an ID of "gt" is rejected.
            return experiment.getExperimentType().getID().equals("GT");
        }
        
        // Null and non-experiment subjects end here.
        return false;
    }

    public Importer createImporter(Object subject)
    {
        // The cast expects isSubjectSupported to have returned true; any other subject throws
        // ClassCastException.
        GTSetupImporter importer = new GTSetupImporter((IExperiment)subject);
        importer.setValidator(new DefaultSetupImportValidator(ACCEPTABLE_DETECTOR_TASKS, ACCEPTABLE_MARKER_TASKS));
    	return importer;
    }

    public ImportConfigurationView createImportConfigurationView(Object subject)
    {    
        // Built fresh on each call, so no settings carry over between imports.
        DefaultImportConfiguration config = new DefaultImportConfiguration();
         
        return new DefaultImportConfigurationView(config, (IExperiment)subject);
    }


}
