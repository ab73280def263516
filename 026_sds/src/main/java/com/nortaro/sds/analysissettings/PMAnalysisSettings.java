/*
 * Looks up a float confidence value by a string pair key.
 */
package com.nortaro.sds.analysissettings;

public interface PMAnalysisSettings {
  public float getConfidence(String pair);
}
