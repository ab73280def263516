/*
 * Connects gene expression reporting to the platform report framework. It accepts only experiments
 * whose type ID is "rq", and for those it creates the DDCt report generator and the configuration
 * view.
 */
package com.nortaro.sds.experiment.gex.report.ddct;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.report.ReportConfigurationView;
import com.nortaro.sds.platform.report.ReportGenerator;
import com.nortaro.sds.platform.report.ReportToolkit;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;

public class DDCtReportToolkit implements ReportToolkit
{
    private IExperiment mExperiment;

    @Override
    public boolean isSubjectSupported(Object subject)
    {
        if (subject instanceof IExperiment)
        {
            IExperiment experiment = (IExperiment) subject;
            // Any subject that is not an IExperiment, including null, is reported as unsupported.
            return experiment.getExperimentType().getID().equals("rq");
        }

        return false;
    }

    @Override
    public ReportGenerator createReportGenerator(Object subject)
    {
        // The cast assumes isSubjectSupported was checked first; any other subject throws a
        // ClassCastException.
        IExperiment experiment = (IExperiment) subject;
        return new DDCtReportGenerator(experiment);
    }

    @Override
    public ReportConfigurationView createReportConfigurationView(Object subject)
    {
        IExperiment experiment = (IExperiment) subject;
        // The configuration learns whether the protocol has a cycling stage that collects data,
        // which decides whether amplification content can be offered.
        boolean hasAmpData = experiment.getTCProtocol().containsStageWithDataCollection(TCStageFlag.CYCLING);
        DDCtReportConfiguration config = new DDCtReportConfiguration(hasAmpData);
        
        // The view receives the experiment passed here as the subject.
        return new DDCtReportConfigurationView(config, experiment);
    }

    public void setExperiment(IExperiment experiment)
    {
        this.mExperiment = experiment;
    }

}
