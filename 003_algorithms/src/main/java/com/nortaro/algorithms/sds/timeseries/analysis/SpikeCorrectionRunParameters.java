/*
 * Holds the spike-correction run settings: three double factors, a minimum cycle count, a debug
 * level and three run-mode integers, each with a default. The constructor pulls another parameter
 * map's contents through setParams, and getParameterMap writes the same eight keys back, so a map
 * taken from one instance can seed another. Keys are case-sensitive, and the run-mode keys start
 * lower-case unlike the rest.
 */
package com.nortaro.algorithms.sds.timeseries.analysis;

import com.nortaro.algorithms.sds.analysis.services.IParameterMap;

import java.util.HashMap;
import java.util.Map;

public class SpikeCorrectionRunParameters implements IParameterMap<Object>, ISpikeCorrectionKeys {

   /**
    * These defaults apply whenever the source map lacks a key or holds a value of the wrong boxed
    * type under it.
    */
   double noiseToleranceFactor = 3.0;
   double negativeSpikeRangeFactor = 0.5;
   double positiveSpikeRangeFactor = 0.5;
   int minCycles = 9;

   int debug = 0;
   int runMode1 = 0;
   int runMode2 = 0;
   int runMode3 = 0;

   /**
    * The source is read only through its getParameterMap result; if that result were null,
    * setParams would throw on the first p.get.
    */
   public SpikeCorrectionRunParameters(IParameterMap<Object> runParams) {
      setParams(runParams.getParameterMap());
   }

   /**
    * Builds a new map on each call; doubles and ints are autoboxed to Double and Integer, the same
    * types setParams accepts, so the map round-trips.
    */
   public Map<String, Object> getParameterMap() {
      Map<String, Object> p = new HashMap<String, Object>();

      p.put("NoiseToleranceFactor", noiseToleranceFactor);
      p.put("NegativeSpikeRangeFactor", negativeSpikeRangeFactor);
      p.put("PositiveSpikeRangeFactor", positiveSpikeRangeFactor);
      p.put("MinCycles", minCycles);
      p.put("Debug", debug);
      p.put("runMode1", runMode1);
      p.put("runMode2", runMode2);
      p.put("runMode3", runMode3);

      return p;
   }

   @SuppressWarnings("cast")
   public void setParams(Map<String, Object> p) {
      Object value;

      value = p.get("NoiseToleranceFactor");
      // Only a Double is taken here; an Integer 3 or a Float under this key leaves the default
      // 3.0.
      if (value instanceof Double) noiseToleranceFactor = (Double)value;

      value = p.get("NegativeSpikeRangeFactor");
      if (value instanceof Double) negativeSpikeRangeFactor = (Double)value;

      value = p.get("PositiveSpikeRangeFactor");
      if (value instanceof Double) positiveSpikeRangeFactor = (Double)value;

      value = p.get("MinCycles");
      // Only an Integer is taken; a Double 9.0 or a Long under MinCycles is skipped and the
      // current value stays.
      if (value instanceof Integer) minCycles = (Integer)value;

      value = p.get("Debug");
      if (value instanceof Integer) debug = (Integer)value;

      value = p.get("runMode1");
      if (value instanceof Integer) runMode1 = (Integer)value;

      value = p.get("runMode2");
      if (value instanceof Integer) runMode2 = (Integer)value;

      value = p.get("runMode3");
      if (value instanceof Integer) runMode3 = (Integer)value;

   }

   public int getDebug() {
      return this.debug;
   }
   public void setDebug(int debug) {
      this.debug = debug;
   }

   public double getNegativeSpikeRangeFactor() {
      return negativeSpikeRangeFactor;
   }
   public void setNegativeSpikeRangeFactor(double negativeSpikeRangeFactor) {
      this.negativeSpikeRangeFactor = negativeSpikeRangeFactor;
   }

   public double getNoiseToleranceFactor() {
      return noiseToleranceFactor;
   }
   public void setNoiseToleranceFactor(double noiseToleranceFactor) {
      this.noiseToleranceFactor = noiseToleranceFactor;
   }

   public double getPositiveSpikeRangeFactor() {
      return positiveSpikeRangeFactor;
   }
   public void setPositiveSpikeRangeFactor(double positiveSpikeRangeFactor) {
      this.positiveSpikeRangeFactor = positiveSpikeRangeFactor;
   }

   public int getRunMode1() {
      return runMode1;
   }
   public void setRunMode1(int runMode1) {
      this.runMode1 = runMode1;
   }

   public int getRunMode2() {
      return runMode2;
   }
   public void setRunMode2(int runMode2) {
      this.runMode2 = runMode2;
   }

   public int getRunMode3() {
      return runMode3;
   }
   public void setRunMode3(int runMode3) {
      this.runMode3 = runMode3;
   }

   public int getMinCycles() {
      return minCycles;
   }
   public void setMinCycles(int minCycles) {
       this.minCycles = minCycles;
   }

}
