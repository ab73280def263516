/*
 * Editor for melting-curve experiments. It hands the experiment to the standard editor base class
 * together with an MCWorkflow built from that same experiment. It also supplies the melting-curve
 * report and import toolkits, creating a new toolkit instance on each call.
 */
package com.nortaro.sds.experiment.meltingcurve;

import com.nortaro.sds.experiment.meltingcurve.importing.MCImportToolkit;
import com.nortaro.sds.experiment.meltingcurve.report.MCReportToolkit;
import com.nortaro.sds.experiment.meltingcurve.workflow.MCWorkflow;
import com.nortaro.sds.platform.editor.AbstractStandardExperimentEditor;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.importing.ImportToolkit;
import com.nortaro.sds.platform.report.ReportToolkit;

public class MCExperimentEditor extends AbstractStandardExperimentEditor {

    public MCExperimentEditor(IExperiment experiment) {
        super(experiment, new MCWorkflow(experiment));
    }
    
    protected ReportToolkit getReportToolkit() {
        return new MCReportToolkit();
    }

    protected ImportToolkit getImportToolkit() {
        return new MCImportToolkit();
    }

}
