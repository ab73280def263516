/*
 * Run-time parameter holder needed by ExpressionMetricsData's constructor; it reads no keys from
 * the supplied map, and getParameterMap returns a new empty map on every call.
 */
package com.nortaro.algorithms.sds.expression.metrics;

import com.nortaro.algorithms.sds.analysis.services.IParameterMap;

import java.util.HashMap;
import java.util.Map;

public class ExpressionMetricsRunParams implements IParameterMap<Object> {
    protected ExpressionMetricsRunParams(){}

    protected ExpressionMetricsRunParams(IParameterMap<Object> params){
        setParams(params.getParameterMap());
    }

    protected ExpressionMetricsRunParams(Map<String, Object> params){
        setParams(params);
    }

    protected void setParams(Map<String, Object> params){
    }

    public Map<String, Object> getParameterMap(){
        // Stuff run parameters into a map and return it
        return new HashMap<String, Object>();
    }
}
