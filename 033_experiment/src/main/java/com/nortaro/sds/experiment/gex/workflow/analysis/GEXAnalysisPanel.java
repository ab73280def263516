/*
 * Base for GEX analysis panels: it runs AnalysisPanel's initialization, then enables the panel,
 * and each subclass must supply its report configuration view and report generator.
 */
package com.nortaro.sds.experiment.gex.workflow.analysis;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.AnalysisPanel;
import com.nortaro.sds.platform.report.ReportConfigurationView;
import com.nortaro.sds.platform.report.ReportGenerator;

public abstract class GEXAnalysisPanel extends AnalysisPanel {
	public GEXAnalysisPanel(IExperiment experiment) {
		super(experiment);
	}
	
	@Override
	protected void initialize() {
		super.initialize();
		setEnabled(true);
	}
	
	protected abstract ReportConfigurationView getReportConfigurationView();
	
	protected abstract ReportGenerator getReportGenerator();

}
