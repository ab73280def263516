/*
 * Analysis panel for the standard curve workflow that supplies standard-curve-specific pieces to
 * GEXAnalysisPanel. Its workspace is an SCAnalysisWorkspacePanel, and report configuration and
 * report generation use standard curve report classes built from the current experiment.
 */
package com.nortaro.sds.experiment.gex.workflow.sc;

import com.nortaro.sds.experiment.gex.report.sc.SCReportConfiguration;
import com.nortaro.sds.experiment.gex.report.sc.SCReportConfigurationView;
import com.nortaro.sds.experiment.gex.report.sc.SCReportGenerator;
import com.nortaro.sds.experiment.gex.workflow.analysis.GEXAnalysisPanel;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.AnalysisWorkspacePanel;
import com.nortaro.sds.platform.report.ReportConfigurationView;
import com.nortaro.sds.platform.report.ReportGenerator;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;

public class SCAnalysisPanel extends GEXAnalysisPanel {
    private static final long serialVersionUID = -5018541659719095889L;

    public SCAnalysisPanel(IExperiment experiment) {
        super(experiment);
    }

    public AnalysisWorkspacePanel createAnalysisWorkspacePanel() {
        return new SCAnalysisWorkspacePanel(getExperiment());
    }

    /**
     * The cast holds only while the workspace in use is the one created by
     * createAnalysisWorkspacePanel.
     */
    private SCAnalysisWorkspacePanel getSCAnalysisWorkspacePanel() {
        return (SCAnalysisWorkspacePanel) getAnalysisWorkspacePanel();
    }

    /**
     * Gets the report configuration view.
     *
     * @return the report configuration view
     */
    @Override
    protected ReportConfigurationView getReportConfigurationView() {
        // hasAmpData is true only when the experiment's thermal protocol contains a stage flagged
        // CYCLING that collects data. A new configuration and a new view are built on every call.
        boolean hasAmpData = getExperiment().getTCProtocol().containsStageWithDataCollection(TCStageFlag.CYCLING);
        SCReportConfiguration config = new SCReportConfiguration(hasAmpData);
        SCReportConfigurationView view = new SCReportConfigurationView(config);
        return view;
    }

    /**
     * Gets the report generator.
     *
     * @return the report generator.
     */
    @Override
    protected ReportGenerator getReportGenerator() {
        // A new generator bound to the current experiment is returned on every call.
        return new SCReportGenerator(getExperiment());
    }
}
