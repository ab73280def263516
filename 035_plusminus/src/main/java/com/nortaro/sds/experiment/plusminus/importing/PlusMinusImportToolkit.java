/*
 * Connects the import framework to experiments whose type ID is "PM". For such subjects it builds
 * a setup importer whose validator accepts only the listed detector tasks and gets an empty
 * marker-task set. It also builds a configuration view over a fresh default configuration. Both
 * create methods cast the subject to IExperiment without checking, so callers must ask
 * isSubjectSupported first.
 */
package com.nortaro.sds.experiment.plusminus.importing;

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

public class PlusMinusImportToolkit implements ImportToolkit {

	/**
	 * These detector task names go to the validator built in createImporter, and every importer
	 * shares this one list instance.
	 */
	private static Collection<String> ACCEPTABLE_DETECTOR_TASKS =
			Arrays.asList("UNKNOWN", "IPC", "BlockedIPC", "NTC");
	private static Collection<String> ACCEPTABLE_MARKER_TASKS = Collections.emptySet();

	@Override
	public boolean isSubjectSupported(Object subject) {
		if (subject instanceof IExperiment) {
			IExperiment experiment = (IExperiment) subject;
			// The type ID comparison is exact and case-sensitive, so "pm" or any other type
			// returns false, as does any subject that is not an IExperiment.
			return experiment.getExperimentType().getID().equals("PM");
		}
		return false;
	}

	@Override
	public Importer createImporter(Object subject) {
		DefaultSetupImporter importer = new DefaultSetupImporter((IExperiment) subject);
		importer.setValidator(new DefaultSetupImportValidator(ACCEPTABLE_DETECTOR_TASKS,
				ACCEPTABLE_MARKER_TASKS));
		return importer;
	}

	@Override
	public ImportConfigurationView createImportConfigurationView(Object subject) {
		DefaultImportConfiguration config = new DefaultImportConfiguration();
		return new DefaultImportConfigurationView(config,(IExperiment) subject);
	}
}
