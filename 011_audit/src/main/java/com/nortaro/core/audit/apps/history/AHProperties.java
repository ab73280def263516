/*
 * Holds the viewer's property file name and comment and builds column keys, e.g.
 * getWidthColName("Host") gives "AHV.report.col.Host.width".
 */
package com.nortaro.core.audit.apps.history;

class AHProperties {
    static String m_strPropFileName = "AuditHistoryViewer.properties";
    static String m_strPropFileComment = "Audit History Viewer";
    static String getWidthColName(String prodName) {
        return "AHV.report.col." + prodName + ".width";
    }
    static String getShowColName(String prodName) {
        return "AHV.report.col." + prodName + ".show";
    }
}
