/*
 * Declares normalisation settings with a single boolean, AnalysingPostReadOnly, and string keys
 * for it and the object name; its default is false.
 */
package com.nortaro.sds.platform.analysis;

public interface INormalisationSettings extends IAnalysisSettings {

    public static final String OBJECT_NAME = "INormalisationSettings.OBJECT_NAME";
    public static final String ANALYSING_POST_READ_ONLY = "INormalisationSettings.ANALYSING_POST_READ_ONLY";

    public static final boolean DEFAULT_ANALYSING_POST_READ_ONLY = false;

    public boolean isAnalysingPostReadOnly();

    public void setAnalysingPostReadOnly(boolean b);
}
