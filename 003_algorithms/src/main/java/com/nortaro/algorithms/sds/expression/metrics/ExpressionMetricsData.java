/*
 * Carries one set of expression values through the metrics run and collects what the algorithms
 * compute. FindStandardDev and FindGrubbsOutlier read the values through getCts and store their
 * results through the setters. getMetrics then hands those results to the caller of
 * ExpressionMetrics.doAnalysis as a map.
 */
package com.nortaro.algorithms.sds.expression.metrics;

import com.nortaro.algorithms.sds.analysis.services.IGeneExpression;
import com.nortaro.algorithms.sds.analysis.services.IMetricsMap;
import com.nortaro.algorithms.sds.analysis.services.IParameterMap;

import java.util.HashMap;
import java.util.Map;

public class ExpressionMetricsData implements IExpressionMetricsKeys, IMetricsMap, IGeneExpression {
    /**
     * Stored by reference as given; this class makes no copy of the array.
     */
    private double[] cts;
    private double standardDeviation;
    private int[] isGrubbOutlier;

    protected ExpressionMetricsData(double[] cts){
        this.cts = cts;
    }

    protected ExpressionMetricsData(IGeneExpression data, IParameterMap<Object> params){
        this.cts = data.getGeneExpression();
        setInputParams(params.getParameterMap());
    }

    protected ExpressionMetricsData(double[] inData, Map<String, Object> params){
        this.cts = inData;
        setInputParams(params);
    }

    protected void setInputParams(IParameterMap<Object> params){
        setInputParams(params.getParameterMap());
    }

    protected void setInputParams(Map<String, Object> params){
    }

    /**
     * Results that were never computed come out as field defaults: with the standard-deviation
     * step off the value is 0.0, and with the Grubbs step off the outlier entry is null.
     */
    public Map<String, ? extends Object> getMetrics(){
        HashMap m = new HashMap<String, Object>();
        m.put(STANDARD_DEVIATION, new Double(standardDeviation));
        m.put(IS_GRUBB_OUTLIER, isGrubbOutlier);
        return m;
    }

    public double[] getGeneExpression(){
        return getCts();
    }

    protected double[] getCts() {
        return cts;
    }

    protected void setCts(double[] cts) {
        this.cts = cts;
    }

    protected int[] getIsGrubbOutlier() {
        return isGrubbOutlier;
    }

    protected void setIsGrubbOutlier(int[] isGrubbOutlier) {
        this.isGrubbOutlier = isGrubbOutlier;
    }

    protected double getStandardDeviation() {
        return standardDeviation;
    }

    protected void setStandardDeviation(double standardDeviation) {
        this.standardDeviation = standardDeviation;
    }

}
