/*
 * Computes the standard deviation of all Ct values with VectorMath.stddev and stores it on the
 * data; the algorithm parameters passed to the constructor are not used.
 */
package com.nortaro.algorithms.sds.expression.metrics;

import com.nortaro.algorithms.sds.io.DebugOutput;
import com.nortaro.algorithms.shared.numerics.VectorMath;

public class FindStandardDev extends ExpressionMetricsAlg {

    protected FindStandardDev(ExpressionMetricsAlgParams facParams){
    }

    protected void doAnalysis(ExpressionMetricsData inData){
        DebugOutput.println("...finding standard deviation...");
        inData.setStandardDeviation(VectorMath.stddev(inData.getCts()));
    }
}
