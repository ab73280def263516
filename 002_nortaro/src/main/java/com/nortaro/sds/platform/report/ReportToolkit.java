/*
 * Checks whether a report subject is supported and creates the generator and configuration view
 * that match it.
 */
package com.nortaro.sds.platform.report;

public interface ReportToolkit {
	boolean isSubjectSupported(Object subject);

	ReportGenerator createReportGenerator(Object subject);

	ReportConfigurationView createReportConfigurationView(Object subject);
}
