package com.nortaro.sds.platform.experiment.service;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.ExperimentWorkflowStep;
import com.nortaro.sds.platform.export.ExportType;
import com.nortaro.sds.platform.export.IExportFactory;
import com.nortaro.sds.platform.swing.GridSelectionModel;

import javax.swing.JComponent;

import org.apache.commons.chain.Command;

/**
 * Every experiment type needs to contribute several elements to the QPCR application. This interface defines the simple structure for making those
 * contributions.
 *
 */
public interface IExperimentContributor {
	/**
	 * Get the feature ID as defined by this contribution's contributing plugin.
	 *
	 * @return a string containing the feature ID
	 */
	String getFeatureID();

	/**
	 * Get an array of the appendable analysis commands.
	 *
	 * @return an array containing the appendable analysis command objects
	 */
	Command[] getAppendableAnalysisCommands();

	/**
	 * Gets the experiment components contained in this contribution. These include setup, resultsTable and results contributor.
	 * 
	 * @return an array containing the experiment component objects
	 */
	JComponent[] getExperimentComponents(IExperiment experiment, GridSelectionModel gridSelectionModel, ExperimentWorkflowStep step, boolean reuseEditor);

	/**
	 * Gets the experiment components contained in this contribution. These include setup, resultsTable and results contributor.
	 * 
	 * @return an array containing the experiment component objects
	 */
	JComponent[] getExperimentComponents(IExperiment experiment, GridSelectionModel gridSelectionModel, ExperimentWorkflowStep step);

	/**
	 * Gets the name of the extension point containing the IExperimentResultPersisters that are relevant to this contribution.
	 * 
	 * @return the extension point name containing the IExperimentResultPersisters that are relevant to this contribution.
	 */
	String getResultPersisterName();

	/**
	 * Registers experiment
	 * 
	 * @param experiment WellFile experiment.
	 */
	void registerExperimentForUpdate(IExperiment experiment, boolean registerForUpdate);


	/**
	 * Gets well result provider of experiment. Because the well result was stored in other format.
	 * 
	 * @param experiment the experiment that contains well results.
	 * @return the well result provider that provide well result.
	 */

	IWellResultProvider getWellResultProvider(IExperiment experiment);

	/**
	 * Get export factory for specified well file.
	 *
	 * @param exportType the type of the well file(ews, rws, wws and ss)
	 * @return the export factory of the specified well file.
	 */
	IExportFactory getExportFactory(ExportType exportType);
}
