/*
 * Runs expression metrics on one set of values. The constructor picks, once, which
 * standard-deviation and Grubbs-outlier algorithms to use from the factory parameters. Each
 * doAnalysis call wraps the input values in an ExpressionMetricsData, runs the two chosen
 * algorithms on it in that order, and returns it as the metrics map. Debug text goes to the
 * caller's stream only for the length of the call, because DebugOutput is pointed at it at the
 * start and cleared at the end.
 */
package com.nortaro.algorithms.sds.expression.metrics;

import com.nortaro.algorithms.sds.analysis.services.IExpressionMetrics;
import com.nortaro.algorithms.sds.analysis.services.IGeneExpression;
import com.nortaro.algorithms.sds.analysis.services.IMetricsMap;
import com.nortaro.algorithms.sds.analysis.services.IParameterMap;
import com.nortaro.algorithms.sds.io.DebugOutput;

import java.io.PrintStream;
import java.util.Map;

public class ExpressionMetrics implements IExpressionMetrics, IExpressionMetricsKeys {
    private ExpressionMetricsAlg findStandardDev;
    private ExpressionMetricsAlg findGrubbsOutlier;
    private ExpressionMetricsAlgParams algParams;
    private ExpressionMetricsRunParams runParams;
    private ExpressionMetricsData data;

    /**
     * Each step is switched on only by the exact, case-sensitive string "on"; any other value, or
     * a missing key, installs FindNothing, so doAnalysis can call both slots without checks.
     */
    public ExpressionMetrics(IParameterMap<Object> facParams){
        // get the factory parameters
        algParams = new ExpressionMetricsAlgParams(facParams);

        // determine the standard deviation algorithm to use
        Map paramMap = facParams.getParameterMap();
        if(paramMap.containsKey(STANDARD_DEVIATION_METHOD)){
            if(((String)paramMap.get(STANDARD_DEVIATION_METHOD)).equals(ON))
                findStandardDev = new FindStandardDev(algParams);
            else
                findStandardDev = new FindNothing();
        }else{
            findStandardDev = new FindNothing();
            DebugOutput.println("...could not find STANDARD_DEVIATION_METHOD parameter...");
        }
        // determine the Grubb's outlier algorithm to use
        if(paramMap.containsKey(GRUBBS_OUTLIER_METHOD)){
            if(((String)paramMap.get(GRUBBS_OUTLIER_METHOD)).equals(ON))
                findGrubbsOutlier = new FindGrubbsOutlier(algParams);
            else
                findGrubbsOutlier = new FindNothing();
        }else{
            findGrubbsOutlier = new FindNothing();
            DebugOutput.println("...could not find GRUBBS_OUTLIER_METHOD parameter...");
        }
    }

    public IMetricsMap doAnalysis(IGeneExpression inData, IParameterMap<Object> params, PrintStream out){
        DebugOutput.setOutStream(out);
        DebugOutput.println("Starting expression metrics calculations...");
        // Reset so that a failure while building the run data returns null rather than the
        // previous call's result.
        data = null;
        try{
            runParams = new ExpressionMetricsRunParams(params);
            data = new ExpressionMetricsData(inData, runParams);
            findStandardDev.doAnalysis(data);
            findGrubbsOutlier.doAnalysis(data);
            DebugOutput.println("...done...");
        }catch(Exception e){
            // An exception from any step is swallowed; if it came after data was built, the partly
            // filled data is still returned, for example with a standard deviation set and
            // isGrubbOutlier still null.
            DebugOutput.println("...caught algorithm exception...");
        }
        DebugOutput.println("...done expression metrics calculations.");
        DebugOutput.setOutStream(null);
        return data;
    }
}
