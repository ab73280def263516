/*
 * Editor for standard curve experiments. It passes the experiment and a new SCWorkflow to the
 * standard editor base and registers the experiment with GExContributedComponentsHelper. It also
 * provides the report and import toolkits specific to standard curve experiments.
 */
package com.nortaro.sds.experiment.gex.sc;

import com.nortaro.sds.experiment.gex.GExContributedComponentsHelper;
import com.nortaro.sds.experiment.gex.importing.sc.SCImportToolkit;
import com.nortaro.sds.experiment.gex.report.sc.SCReportToolkit;
import com.nortaro.sds.experiment.gex.workflow.SCWorkflow;
import com.nortaro.sds.platform.editor.AbstractStandardExperimentEditor;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.importing.ImportToolkit;
import com.nortaro.sds.platform.report.ReportToolkit;

/**
 * GEx Quantation Standard Curve Experiment Editor
 */
public class SCExperimentEditor extends AbstractStandardExperimentEditor
{
    public SCExperimentEditor(IExperiment experiment) 
    {
        super(experiment, new SCWorkflow(experiment));
        // Registration runs after the base constructor has set up the workflow, passing true for
        // this experiment type.
        GExContributedComponentsHelper.registerExperimentForMCContributor(experiment, true);
    }
    
    protected ReportToolkit getReportToolkit()
    {
        // A new report toolkit on each call, bound to the current experiment before it is
        // returned.
        SCReportToolkit tk = new SCReportToolkit();
        tk.setExperiment(getExperiment());
        return tk;
    }
    
    protected ImportToolkit getImportToolkit()
    {
        return new SCImportToolkit();
    }
}
