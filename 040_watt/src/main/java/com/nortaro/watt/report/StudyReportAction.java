package com.nortaro.watt.report;

import com.nortaro.sds.platform.actions.PrintReportAction;
import com.nortaro.sds.platform.report.ReportConfigurationView;
import com.nortaro.sds.platform.report.ReportGenerator;
import com.nortaro.sds.platform.report.ReportToolkit;
import com.nortaro.sds.study.shared.IStudy;

/**
 * Prints the study report: the print dialog shows a StudyReportConfigurationView and fills
 * StudyReport.jasper through a StudyReportGenerator.
 */
public class StudyReportAction extends PrintReportAction
{
    private static final long serialVersionUID = 1L;

    /**
     * Makes the study report's configuration view and generator for a study.
     */
    public static final ReportToolkit TOOLKIT = new ReportToolkit()
    {
        public boolean isSubjectSupported(Object subject)
        {
            return subject instanceof IStudy;
        }

        public ReportGenerator createReportGenerator(Object subject)
        {
            return new StudyReportGenerator((IStudy) subject);
        }

        public ReportConfigurationView createReportConfigurationView(Object subject)
        {
            return new StudyReportConfigurationView(new StudyReportConfiguration(true));
        }
    };

    public StudyReportAction(IStudy study)
    {
        super(TOOLKIT, study);
    }
}
