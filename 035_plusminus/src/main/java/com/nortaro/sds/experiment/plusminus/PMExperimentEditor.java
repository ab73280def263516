/*
 * Experiment editor for plus/minus experiments: builds the standard editor around a PMWorkflow and
 * supplies plus/minus report and import toolkits to the base class.
 */
package com.nortaro.sds.experiment.plusminus;

import com.nortaro.sds.experiment.plusminus.importing.PlusMinusImportToolkit;
import com.nortaro.sds.experiment.plusminus.report.PlusMinusReportToolkit;
import com.nortaro.sds.experiment.plusminus.workflow.PMWorkflow;
import com.nortaro.sds.platform.editor.AbstractStandardExperimentEditor;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.importing.ImportToolkit;
import com.nortaro.sds.platform.report.ReportToolkit;

public class PMExperimentEditor extends AbstractStandardExperimentEditor {

	public PMExperimentEditor(IExperiment experiment) {
		super(experiment, new PMWorkflow(experiment));
		// Runs after the base editor is set up and registers the experiment with the RT
		// contributor, asking for immediate synchronization.
		PMContributedComponentsHelper.registerExperimentForRTContributor(experiment, true);
	}

	protected ReportToolkit getReportToolkit() {
		return new PlusMinusReportToolkit();
	}
	
	protected ImportToolkit getImportToolkit() {
		return new PlusMinusImportToolkit();
	}
	
}
