/*
 * Supplies flag columns only for analysis flags that are set on at least one well of the
 * experiment's plate, keeping the order of the analysis protocol's flag list. initializeFlags()
 * rebuilds the parallel acronym, name and value class arrays, and refresh() reruns it so the
 * columns follow the current well data.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.analysis.IAnalysisFlag;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.plate.IWell;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FilteredFlagDataProvider extends AbstractFlagDataProvider {

	public FilteredFlagDataProvider(IExperiment experiment) {
		super(experiment);
	}

	private List<IAnalysisFlag> getFlags() {
		// The set removes duplicates across wells and gives quick membership tests; matching
		// depends on the equals and hashCode of IAnalysisFlag.
		Set<IAnalysisFlag> flags = new HashSet<>();
		for (IWell well : getExperiment().getPlate().getAllWells()) {
			flags.addAll(well.getFlags());
		}
		List<IAnalysisFlag> results = new ArrayList<>();
		for (IAnalysisFlag flag : getExperiment().getAnalysisProtocol().getAnalysisFlags()) {
			if (flags.contains(flag)) {
				results.add(flag);
			}
		}
		return results;
	}
	
	@Override
	protected void initializeFlags() {
		List<IAnalysisFlag> flags = getFlags();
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
		initializeFlags();
	}
}
