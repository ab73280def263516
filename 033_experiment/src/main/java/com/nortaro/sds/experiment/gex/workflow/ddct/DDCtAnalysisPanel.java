/*
 * Supplies the DDCt parts of the generic GEX analysis panel: a workspace panel, a report
 * configuration view and a report generator, each built new on every call around the panel's
 * experiment. Only the report configuration looks further into the experiment, reading its TC
 * protocol.
 */
package com.nortaro.sds.experiment.gex.workflow.ddct;

import com.nortaro.sds.experiment.gex.report.ddct.DDCtReportConfiguration;
import com.nortaro.sds.experiment.gex.report.ddct.DDCtReportConfigurationView;
import com.nortaro.sds.experiment.gex.report.ddct.DDCtReportGenerator;
import com.nortaro.sds.experiment.gex.workflow.analysis.GEXAnalysisPanel;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.AnalysisWorkspacePanel;
import com.nortaro.sds.platform.report.ReportConfigurationView;
import com.nortaro.sds.platform.report.ReportGenerator;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;

public class DDCtAnalysisPanel extends GEXAnalysisPanel
{
    public DDCtAnalysisPanel(final IExperiment definition)
    {
        super(definition);
    }

    public AnalysisWorkspacePanel createAnalysisWorkspacePanel()
    {
        // Gives the new workspace panel the same experiment this panel holds.
        return new DDCtAnalysisWorkspacePanel(getExperiment());
    }

    @Override
    protected ReportConfigurationView getReportConfigurationView()
    {
        // Amplification data exists only if a cycling stage collects data
        final boolean hasAmpData = getExperiment().getTCProtocol().containsStageWithDataCollection(TCStageFlag.CYCLING);
        // The configuration gets false for a protocol with no data-collecting cycling stage, and
        // the view then wraps that configuration together with the experiment.
        final DDCtReportConfiguration config = new DDCtReportConfiguration(hasAmpData);
        return new DDCtReportConfigurationView(config, getExperiment());
    }

    @Override
    protected ReportGenerator getReportGenerator()
    {
        return new DDCtReportGenerator(getExperiment());
    }
}
