/*
 * Plugs the plus/minus report into the report framework. It accepts only experiments whose type ID
 * is exactly "PM", and for such a subject creates the report generator and a configuration view.
 */
package com.nortaro.sds.experiment.plusminus.report;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.report.ReportConfigurationView;
import com.nortaro.sds.platform.report.ReportGenerator;
import com.nortaro.sds.platform.report.ReportToolkit;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;

public class PlusMinusReportToolkit implements ReportToolkit {

	@Override
	public boolean isSubjectSupported(Object subject) {
		if (subject instanceof IExperiment) {
			IExperiment experiment = (IExperiment)subject;
			// Only the exact, case-sensitive type ID "PM" is supported.
			return experiment.getExperimentType().getID().equals("PM");
		}
		return false;
	}

	@Override
	public ReportGenerator createReportGenerator(Object subject) {
		// Assumes the subject already passed isSubjectSupported; any other object throws
		// ClassCastException.
		IExperiment experiment = (IExperiment)subject;
		return new PlusMinusReportGenerator(experiment);
	}

	@Override
	public ReportConfigurationView createReportConfigurationView(Object subject) {
		IExperiment experiment = (IExperiment)subject;
		// Amplification data counts as present only when the thermal protocol has a cycling stage
		// that collects data.
		boolean hasAmpData = experiment.getTCProtocol().containsStageWithDataCollection(TCStageFlag.CYCLING);
		PlusMinusReportConfig config = new PlusMinusReportConfig(hasAmpData);
		
		// The generator later reads this same setting again when it fills ANALYSIS_POST_READ_ONLY.
		boolean postReadOnly = experiment.getAnalysisProtocol().getNormalisationSettings().isAnalysingPostReadOnly();
		
		return new PlusMinusReportConfigurationView(config, postReadOnly);
	}
	
}
