/*
 * Connects the genotyping reaction report to the platform report framework. It decides which
 * subjects are supported, builds a generator for a wizard model or an experiment, and wraps a
 * fresh default configuration in a view.
 */
package com.nortaro.sds.experiment.genotyping.pipetting.report;

import com.nortaro.sds.experiment.genotyping.wizard.GTXWizardModel;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.report.ReportConfigurationView;
import com.nortaro.sds.platform.report.ReportGenerator;
import com.nortaro.sds.platform.report.ReportToolkit;

public class GTReactionReportConfigurationToolkit implements ReportToolkit {


    public boolean isSubjectSupported(Object subject) {
        if (subject instanceof IExperiment) {
            IExperiment experiment = (IExperiment) subject;
            // Only experiments whose type ID is exactly "GT" are accepted; any subject that is not
            // an IExperiment returns false.
            return experiment.getExperimentType().getID().equals("GT");
        }
        return false;
    }

    public ReportGenerator createReportGenerator(Object subject) {
        GTReactionReportGenerator generator = null;
        if (subject instanceof GTXWizardModel) {
            GTXWizardModel model = (GTXWizardModel) subject;
            generator = new GTReactionReportGenerator(model);
        } else {
            // Every subject other than a wizard model is cast to IExperiment, so any other type
            // throws ClassCastException here.
            IExperiment experiment = (IExperiment) subject;
            generator = new GTReactionReportGenerator(experiment);
        }
        return generator;
    }

    public ReportConfigurationView createReportConfigurationView(Object subject) {
        GTReactionReportConfiguration config = new GTReactionReportConfiguration();
        GTReactionReportConfigurationView view = new GTReactionReportConfigurationView(config);
        return view;
    }

}
