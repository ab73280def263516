/*
 * Turns a report configuration into a filled JasperPrint, and Jasper failures surface as
 * JRException.
 */
package com.nortaro.sds.platform.report;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

public interface ReportGenerator
{
	public JasperPrint generateReport(ReportConfiguration configuration)
			throws JRException;
}
