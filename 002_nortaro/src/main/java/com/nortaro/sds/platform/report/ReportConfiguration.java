/*
 * Marker interface for report settings that configuration views pass to a ReportGenerator.
 */
package com.nortaro.sds.platform.report;

public interface ReportConfiguration {}
