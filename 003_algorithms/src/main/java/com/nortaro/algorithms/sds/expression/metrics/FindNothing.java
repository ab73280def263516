/*
 * Used for a switched-off step: it only writes a debug line and leaves the data untouched.
 */
package com.nortaro.algorithms.sds.expression.metrics;

import com.nortaro.algorithms.sds.io.DebugOutput;

public class FindNothing extends ExpressionMetricsAlg {

    protected void doAnalysis(ExpressionMetricsData inData){
        DebugOutput.println("...doing nothing...");
    }
}
