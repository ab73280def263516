/*
 * Declares an analysis engine that analyzes an experiment with options, optionally on a new
 * thread, and supplies extra Commons Chain Command steps.
 */
package com.nortaro.sds.platform.experiment;

import com.nortaro.sds.platform.validation.IValidator;

import java.util.List;
import java.util.Map;

import org.apache.commons.chain.Command;

public interface IExperimentProcessor extends IValidator
	{

	Map analyze(IExperiment experiment, List analysisOptions, boolean createNewThread);

	String getVersion();

	Command[] getAppendableAnalysisCommands();

	}
