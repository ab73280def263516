/*
 * Declares per-well settings: an automatic-baseline flag, a baseline cycle range, an optional well
 * index and a switch for using detector defaults, with string keys and defaults.
 */
package com.nortaro.sds.platform.analysis;

public interface IWellSettings extends IAnalysisSettings {

    public static final boolean DEFAULT_AUTO_BASELINE = true;
    /**
     * Default baseline window runs from cycle 3 to cycle 15; nothing here checks that start does
     * not come after stop.
     */
    public static final int DEFAULT_BASELINE_START = 3;
    public static final int DEFAULT_BASELINE_STOP = 15;
    public static final String AUTO_BASELINE_PROPERTY_KEY = "IWellSettings.AUTO_BASELINE_PROPERTY_KEY";
    public static final String BASELINE_START_PROPERTY_KEY = "IWellSettings.BASELINE_START_PROPERTY_KEY";
    public static final String BASELINE_STOP_PROPERTY_KEY = "IWellSettings.BASELINE_STOP_PROPERTY_KEY";
    public static final String WELL_INDEX_PROPERTY_KEY = "IWellSettings.WELL_INDEX_PROPERTY_KEY";
    public static final String OBJECT_NAME_PROPERTY_KEY = "IWellSettings.OBJECT_NAME_PROPERTY_KEY";


    public void setAutoBaseline(boolean b);
    public boolean isAutoBaseline();
    public void setBaselineStart(int cycle);
    public int getBaselineStart();
    public void setBaselineStop(int cycle);
    public int getBaselineStop();
    /**
     * The well index is a boxed Integer, so unlike the int baseline cycles it can hold null.
     */
    public void setWellIndex(Integer wellIndex);
    public Integer getWellIndex();

        public boolean isUseDetectorDefaults();

        public void setUseDetectorDefaults(boolean useDetectorDefaults);


}
