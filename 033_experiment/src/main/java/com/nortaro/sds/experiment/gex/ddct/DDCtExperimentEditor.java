/*
 * Editor for a DDCt experiment. The constructor passes the experiment and a DDCtWorkflow built on
 * it to the standard editor base, then registers the experiment with the GEx
 * contributed-components helper. The two overrides supply a report toolkit bound to this
 * experiment and a DDCt import toolkit.
 */
package com.nortaro.sds.experiment.gex.ddct;

import com.nortaro.sds.experiment.gex.GExContributedComponentsHelper;
import com.nortaro.sds.experiment.gex.importing.ddct.DDCtImportToolkit;
import com.nortaro.sds.experiment.gex.report.ddct.DDCtReportToolkit;
import com.nortaro.sds.experiment.gex.workflow.DDCtWorkflow;
import com.nortaro.sds.platform.editor.AbstractStandardExperimentEditor;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.importing.ImportToolkit;
import com.nortaro.sds.platform.report.ReportToolkit;

public class DDCtExperimentEditor extends AbstractStandardExperimentEditor
{
	public DDCtExperimentEditor(final IExperiment e)
	{
		super(e, new DDCtWorkflow(e));
		GExContributedComponentsHelper.registerExperimentForMCContributor(e, true);
	}

	protected ReportToolkit getReportToolkit()
	{
		// Each call builds a new toolkit and gives it this editor's experiment before returning
		// it.
		DDCtReportToolkit tk = new DDCtReportToolkit();
		tk.setExperiment(getExperiment());
		return tk;
	}

    @Override
    protected ImportToolkit getImportToolkit() {
        return new DDCtImportToolkit();
    }
}
