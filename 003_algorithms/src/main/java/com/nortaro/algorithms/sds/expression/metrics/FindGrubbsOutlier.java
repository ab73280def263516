/*
 * Flags outliers among the Ct values with the shared Grubb routine. The minimum Ct difference and
 * maximum cycle are copied from the algorithm parameters at construction. On the data it stores
 * one int flag per value, 1 for an outlier and 0 otherwise.
 */
package com.nortaro.algorithms.sds.expression.metrics;

import com.nortaro.algorithms.sds.io.DebugOutput;
import com.nortaro.algorithms.shared.numerics.Grubb;

public class FindGrubbsOutlier extends ExpressionMetricsAlg {
    double minCtDifference;
    double maxCycle;

    protected FindGrubbsOutlier(ExpressionMetricsAlgParams facParams){
        minCtDifference = facParams.getMinCtDifference();
        maxCycle = facParams.getMaxCycle();
    }

    protected void doAnalysis(ExpressionMetricsData inData){
        double[] cts = inData.getCts();
        int numWells = cts.length;
        boolean[] outlier = new boolean[numWells];
        int[] isGrubbOutlier = new int[numWells];
        DebugOutput.println("...finding Grubbs outlier...");
        DebugOutput.print("...Minimum Ct difference is ");
        DebugOutput.print(minCtDifference);
        DebugOutput.println(" ...");
        // The flags are read from the outlier array after this call; any entry the call leaves
        // untouched stays false and becomes 0.
        Grubb.removeOutliers(cts, minCtDifference, outlier, maxCycle);
        for(int i=0; i<numWells; i++){
            if(outlier[i])
                isGrubbOutlier[i] = 1;
            else
                isGrubbOutlier[i] = 0;
        }
        // report replicate group sizes for which no Grubbs threshold can be calculated
        if(numWells>100 || numWells<3){
            // Only a message; the flags computed above are still stored.
            DebugOutput.println("...Can not calculate Grubbs threshold because replicate group is greater than 100 or less than 3...");
        }
        inData.setIsGrubbOutlier(isGrubbOutlier);
    }
}
