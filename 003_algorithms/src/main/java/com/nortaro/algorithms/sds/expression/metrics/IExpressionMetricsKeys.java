/*
 * Shared string keys for the parameter and result maps, plus the "on" and "off" values;
 * ExpressionMetrics compares the method values against ON exactly and case-sensitively.
 */
package com.nortaro.algorithms.sds.expression.metrics;

public interface IExpressionMetricsKeys {
    public static final String STANDARD_DEVIATION_METHOD = "standardDeviationMethod";
    public static final String STANDARD_DEVIATION = "standardDeviation";

    public static final String GRUBBS_OUTLIER_METHOD = "grubbsOutlierMethod";
    public static final String MIN_CT_DIFFERENCE = "minCtDifference";
    public static final String IS_GRUBB_OUTLIER = "isGrubbOutlier";
    public static final String MAX_CYCLE = "maxCycle";

    public static final String ON = "on";
    public static final String OFF = "off";
}
