/*
 * Holds the one spike-correction algorithm setting, the error-bar spike range factor, and converts
 * it to and from a string-keyed map. The constructor copies values from another parameter map
 * through setParams, so a key that map lacks keeps the default 0.5.
 */
package com.nortaro.algorithms.sds.timeseries.analysis;

import com.nortaro.algorithms.sds.analysis.services.IParameterMap;

import java.util.HashMap;
import java.util.Map;

public class SpikeCorrectionAlgParameters implements IParameterMap<Object>, ISpikeCorrectionKeys {

   double errorBarSpikeRangeFactor = 0.5;

   public SpikeCorrectionAlgParameters(IParameterMap<Object> algParams) {
      setParams(algParams.getParameterMap());
   }

   public Map<String, Object> getParameterMap() {
      Map<String, Object> p = new HashMap<String, Object>();
      p.put("ErrorBarSpikeRangeFactor", errorBarSpikeRangeFactor);
      return p;
   }

   @SuppressWarnings("cast")
   public void setParams(Map<String, Object> p) {
      Object value;
      value = p.get("ErrorBarSpikeRangeFactor");
      // A value under this key that is not a Double, for example an Integer 1, is ignored and the
      // field keeps its current value.
      if (value instanceof Double) errorBarSpikeRangeFactor = (Double)value;
   }

   public double getErrorBarSpikeRangeFactor() {
      return errorBarSpikeRangeFactor;
   }

   public void setErrorBarSpikeRangeFactor(double errorBarSpikeRangeFactor) {
      this.errorBarSpikeRangeFactor = errorBarSpikeRangeFactor;
   }

}
