/*
 * Common base for the steps ExpressionMetrics runs on each data object.
 */
package com.nortaro.algorithms.sds.expression.metrics;

abstract class ExpressionMetricsAlg {
    protected abstract void doAnalysis(ExpressionMetricsData inData);
}
