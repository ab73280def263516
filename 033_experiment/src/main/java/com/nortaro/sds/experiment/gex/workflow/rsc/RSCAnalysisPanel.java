/*
 * Gene expression analysis panel variant whose workspace is an RSCAnalysisWorkspacePanel built for
 * the same experiment. Its report configuration view and report generator hooks both return null.
 */
package com.nortaro.sds.experiment.gex.workflow.rsc;

import com.nortaro.sds.experiment.gex.workflow.analysis.GEXAnalysisPanel;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.AnalysisWorkspacePanel;
import com.nortaro.sds.platform.report.ReportConfigurationView;
import com.nortaro.sds.platform.report.ReportGenerator;

public class RSCAnalysisPanel extends GEXAnalysisPanel
{


    public RSCAnalysisPanel(IExperiment experiment)
    {
       super(experiment);
    }

    /**
     * A new workspace panel is built on every call.
     */
    public AnalysisWorkspacePanel createAnalysisWorkspacePanel() {
        return new RSCAnalysisWorkspacePanel(getExperiment());
    }




    @Override
    protected ReportConfigurationView getReportConfigurationView()
    {
        return null;
    }

    @Override
    protected ReportGenerator getReportGenerator()
    {

        return null;
    }

}
