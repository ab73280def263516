/*
 * Builds the editor for one genotyping experiment: the constructor hands the superclass a
 * GenotypingWorkflow made for the same experiment, then registers that experiment with the RT
 * contributor helper, and the report and import hooks return a new genotyping toolkit on each
 * call.
 */
package com.nortaro.sds.experiment.genotyping;

import com.nortaro.sds.experiment.genotyping.importing.GTImportToolkit;
import com.nortaro.sds.experiment.genotyping.report.GTReportToolkit;
import com.nortaro.sds.experiment.genotyping.workflow.GenotypingWorkflow;
import com.nortaro.sds.platform.editor.AbstractStandardExperimentEditor;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.importing.ImportToolkit;
import com.nortaro.sds.platform.report.ReportToolkit;

/**
 * Editor for genotyping experiments: the genotyping workflow with the genotyping report and
 * import toolkits.
 */
public class GTExperimentEditor extends AbstractStandardExperimentEditor {

	public GTExperimentEditor(IExperiment experiment) {
		super(experiment, new GenotypingWorkflow(experiment));
		// Runs only after the superclass is set up, and again for every editor built on the
		// experiment.
		GTContributedComponentsHelper.registerExperimentForRTContributor(experiment, true);
	}

	protected ReportToolkit getReportToolkit() {
		return new GTReportToolkit();
	}

	protected ImportToolkit getImportToolkit() {
		return new GTImportToolkit();
	}
}
