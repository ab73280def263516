/*
 * Declares reads and writes of analysis settings for each detector: Ct method, quality value,
 * threshold, and baseline method and range. It also lists the detector names, so callers can walk
 * every detector and query each one.
 */
package com.nortaro.sds.analysissettings;

import java.util.Iterator;

public interface AQAnalysisSettings
{
    public boolean isAutoCt(String detector);
    public float getQualityValue(String detector);
    public float getThreshold(String detector);
    public boolean isAutoBaseline(String detector);
    public int getBaselineStart(String detector);
    public int getBaselineEnd(String detector);
    /**
     * The raw Iterator the implementation returns walks the keys of the Detector map, which are
     * object names given as Strings.
     */
    public Iterator getDetectorList();

    public void setBaselineStart(String detector, int value);
    public void setBaselineEnd(String detector, int value);
    public void setAutoBaseline(String detector, boolean value);
    public void setAutoCt(String detector, boolean value);
    public void setQualityValue(String detector, float value);
    public void setThreshold(String detector, float value);
}
