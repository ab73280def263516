/*
 * Plugs the RSC report into the platform's report toolkit by accepting only experiments whose type
 * ID is "rsc" and creating the generator and configuration view for them. The configuration is
 * told whether the protocol collects data in a cycling stage.
 */
package com.nortaro.sds.experiment.gex.report.rsc;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.report.ReportConfigurationView;
import com.nortaro.sds.platform.report.ReportGenerator;
import com.nortaro.sds.platform.report.ReportToolkit;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;

public class RSCReportToolKit implements ReportToolkit {
    private IExperiment mExperiment;

    @Override
    public boolean isSubjectSupported(Object subject) {
        if (subject instanceof IExperiment) {
            IExperiment experiment = (IExperiment) subject;
            return experiment.getExperimentType().getID().equals("rsc");
        }
        return false;
    }

    @Override
    public ReportGenerator createReportGenerator(Object subject) {
        // The subject is cast without a check, so callers must first confirm it with
        // isSubjectSupported; any other object fails with a ClassCastException here and in
        // createReportConfigurationView.
        IExperiment experiment = (IExperiment) subject;
        return new RSCReportGenerator(experiment);
    }

    @Override
    public ReportConfigurationView createReportConfigurationView(Object subject) {
        IExperiment experiment = (IExperiment) subject;
        // Amplification data exists only when a cycling stage collects data, and the configuration
        // is built around that flag.
        boolean hasAmpData = experiment.getTCProtocol().containsStageWithDataCollection(TCStageFlag.CYCLING);
        RSCReportConfiguration config = new RSCReportConfiguration(hasAmpData);
        // The view gets the subject experiment, the same one the configuration was computed from.
        RSCReportConfigurationView view = new RSCReportConfigurationView(config, experiment);
        return view;
    }

    public void setExperiment(IExperiment experiment) {
        mExperiment = experiment;
    }
}
