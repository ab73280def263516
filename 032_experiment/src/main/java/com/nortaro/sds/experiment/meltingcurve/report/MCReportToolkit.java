/*
 * Offers melting-curve reporting for experiments whose type ID is "MC", supplying a report
 * generator and a settings view for them.
 */
package com.nortaro.sds.experiment.meltingcurve.report;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.report.ReportConfigurationView;
import com.nortaro.sds.platform.report.ReportGenerator;
import com.nortaro.sds.platform.report.ReportToolkit;

public class MCReportToolkit implements ReportToolkit {

	/**
	 * Any subject that is not an IExperiment, including null, gives false.
	 */
	public boolean isSubjectSupported(Object subject) {
		if(subject instanceof IExperiment) {
			IExperiment experiment = (IExperiment)subject;
			
			return experiment.getExperimentType().getID().equals("MC");
		} else {
			return false;
		}
	}

	/**
	 * Casts without checking, so it relies on isSubjectSupported having accepted the subject.
	 */
	public ReportGenerator createReportGenerator(Object subject) {
		IExperiment experiment = (IExperiment)subject;
		
		return new MCReportGenerator(experiment);
	}

	/**
	 * Ignores the subject and builds a view over a new configuration with all sections on.
	 */
	public ReportConfigurationView createReportConfigurationView(Object subject) {
		MCReportConfiguration config = new MCReportConfiguration();
		MCReportConfigurationView view = new MCReportConfigurationView(config);
		
		return view;
	}
}
