/*
 * Plugs genotyping experiments into the report framework: it accepts only experiments whose type
 * ID is "GT" and supplies the GT report generator and configuration view for them. The view's
 * options depend on whether the thermal protocol collects data during cycling and on the
 * post-read-only normalisation setting.
 */
package com.nortaro.sds.experiment.genotyping.report;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.report.ReportConfigurationView;
import com.nortaro.sds.platform.report.ReportGenerator;
import com.nortaro.sds.platform.report.ReportToolkit;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;

/**
 * Toolkit to handle generation of reports of GT experiments
 *
 */
public class GTReportToolkit implements ReportToolkit {

    @Override
    public boolean isSubjectSupported(Object subject) {
        if(subject instanceof IExperiment){
            IExperiment experiment = (IExperiment) subject;
            // Any non-experiment subject, or an experiment of another type, is reported as
            // unsupported.
            return experiment.getExperimentType().getID().equals("GT");
        }
        return false;
    }

    @Override
    public ReportGenerator createReportGenerator(Object subject) {
        // Assumes isSubjectSupported was checked first, because the cast throws for other subject
        // types.
        IExperiment experiment = (IExperiment) subject;
        return new GTReportGenerator(experiment);
    }

    @Override
    public ReportConfigurationView createReportConfigurationView(Object subject) {
        IExperiment experiment = (IExperiment) subject;

        // Amplification data exists only if some stage collects data during cycling.
        boolean hasAmpData = experiment.getTCProtocol().containsStageWithDataCollection(TCStageFlag.CYCLING);
        GTReportConfiguration config = new GTReportConfiguration(hasAmpData);
        boolean postReadOnly = experiment.getAnalysisProtocol().getNormalisationSettings().isAnalysingPostReadOnly();
        GTReportConfigurationView view = new GTReportConfigurationView(config, postReadOnly);
        return view;
    }

}
