/*
 * Supplies one flag column for every analysis flag defined by the experiment's analysis protocol,
 * whether or not any well carries it. initializeFlags() fills the parallel acronym, name and value
 * class arrays in protocol order; refresh() does nothing, so the arrays stay as first built.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.analysis.IAnalysisFlag;
import com.nortaro.sds.platform.experiment.IExperiment;

import java.util.List;

public class FlagDataProvider extends AbstractFlagDataProvider {

	public FlagDataProvider(IExperiment experiment) {
		super(experiment);
	}
	@Override
	protected void initializeFlags() {
		List<IAnalysisFlag> flags = getExperiment().getAnalysisProtocol().getAnalysisFlags();
		flagNames = new String[flags.size()];
		flagDescriptions = new String[flags.size()];
		flagValueClasses = new Class[flags.size()];
		for (int i = 0; i < flagNames.length; i++) {
			flagNames[i] = flags.get(i).getAcronym();
			flagDescriptions[i] = flags.get(i).getName();
			flagValueClasses[i] = IAnalysisFlag.class;
		}
	}

	@Override
	public void refresh() {
	}
}
