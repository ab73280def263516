/*
 * Sets up the editor for an RSC experiment: the constructor hands the superclass an RSCWorkflow
 * built on the same experiment, then registers that experiment with the contributed-components
 * helper. The two overrides give the superclass a report toolkit tied to the current experiment
 * and a plain import toolkit.
 */
package com.nortaro.sds.experiment.gex.rsc;

import com.nortaro.sds.experiment.gex.GExContributedComponentsHelper;
import com.nortaro.sds.experiment.gex.importing.rsc.RSCImportToolkit;
import com.nortaro.sds.experiment.gex.report.rsc.RSCReportToolKit;
import com.nortaro.sds.experiment.gex.workflow.RSCWorkflow;
import com.nortaro.sds.platform.editor.AbstractStandardExperimentEditor;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.importing.ImportToolkit;
import com.nortaro.sds.platform.report.ReportToolkit;

public class RSCExperimentEditor extends AbstractStandardExperimentEditor
{
    public RSCExperimentEditor(IExperiment experiment)
    {
        super(experiment, new RSCWorkflow(experiment));
        GExContributedComponentsHelper.registerExperimentForMCContributor(experiment, true);
    }

    /* Hidden helpers */

    @Override
    protected ReportToolkit getReportToolkit()
    {
        // A new report toolkit is built on every call and bound to whatever getExperiment returns
        // at that moment.
        RSCReportToolKit tk = new RSCReportToolKit();
        tk.setExperiment(getExperiment());
        return tk;
    }

    @Override
    protected ImportToolkit getImportToolkit()
    {
        // Unlike the report toolkit, the import toolkit is returned without an experiment set on
        // it.
        return new RSCImportToolkit();
    }
}
