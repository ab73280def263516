/*
 * Holds the algorithm settings and converts them to and from a string-keyed map. The defaults are
 * off for both steps, 0.25 for the minimum Ct difference and 60.0 for the maximum cycle.
 * FindGrubbsOutlier reads its two numbers from here. getParameterMap and setParams use the same
 * keys, so a map from one fed to the other restores the same values.
 */
package com.nortaro.algorithms.sds.expression.metrics;

import com.nortaro.algorithms.sds.analysis.services.IParameterMap;

import java.util.HashMap;
import java.util.Map;

public class ExpressionMetricsAlgParams implements IParameterMap<Object>, IExpressionMetricsKeys {
    private String standardDeviationMethod = OFF;
    private String grubbsOutlierMethod = OFF;
    private double minCtDifference = 0.25;
    private double maxCycle = 60.0;

    protected ExpressionMetricsAlgParams(IParameterMap<Object> params){
        setParams(params);
    }

    protected ExpressionMetricsAlgParams(){}

    /**
     * Builds a new map on each call, so changes to the returned map do not reach these fields.
     */
    public Map<String, Object> getParameterMap(){
        // Stuff algorithm parameters into a map and return it
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(STANDARD_DEVIATION_METHOD, standardDeviationMethod);
        params.put(GRUBBS_OUTLIER_METHOD, grubbsOutlierMethod);
        params.put(MIN_CT_DIFFERENCE, new Double(minCtDifference));
        params.put(MAX_CYCLE, new Double(maxCycle));
        return params;
    }

    /**
     * Only keys present in the map overwrite a field, so missing keys keep the defaults or earlier
     * values. Method values go through toString and so accept any non-null object, while the two
     * numeric values are cast to Double and then unboxed.
     */
    @SuppressWarnings("unchecked")
    protected void setParams(Map params){
        // set algorithm parameters
        if(params.containsKey(STANDARD_DEVIATION_METHOD)){
            standardDeviationMethod = params.get(STANDARD_DEVIATION_METHOD).toString();
        }
        if(params.containsKey(GRUBBS_OUTLIER_METHOD)){
            grubbsOutlierMethod = params.get(GRUBBS_OUTLIER_METHOD).toString();
        }
        if(params.containsKey(MIN_CT_DIFFERENCE)){
            minCtDifference = (Double) params.get(MIN_CT_DIFFERENCE);
        }
        if(params.containsKey(MAX_CYCLE)){
            maxCycle = (Double) params.get(MAX_CYCLE);
        }
    }

    protected void setParams(IParameterMap<Object> params){
        setParams(params.getParameterMap());
    }

    protected String getStandardDeviationMethod() {
        return standardDeviationMethod;
    }

    protected void setStandardDeviationMethod(String standardDeviationMethod) {
        this.standardDeviationMethod = standardDeviationMethod;
    }

    protected String getGrubbsOutlierMethod() {
        return grubbsOutlierMethod;
    }

    protected void setGrubbsOutlierMethod(String grubbsOutlierMethod) {
        this.grubbsOutlierMethod = grubbsOutlierMethod;
    }

    protected double getMinCtDifference() {
        return minCtDifference;
    }

    protected void setMinCtDifference(double minCtDifference) {
        this.minCtDifference = minCtDifference;
    }

    protected double getMaxCycle() {
        return maxCycle;
    }

    protected void setMaxCycle(double maxCycle) {
        this.maxCycle = maxCycle;
    }
}
