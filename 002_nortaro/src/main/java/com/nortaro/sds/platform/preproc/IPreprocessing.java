/*
 * Declares a preprocessing module, identified by version and instrument type, that takes parameter
 * maps and turns raw data into results.
 */
package com.nortaro.sds.platform.preproc;

import java.util.Map;

public interface IPreprocessing {
    final public static String METRICS_OFF_SCALE = "METRICS_OFF_SCALE";
    public String getVersion();
    public String getInstrumentTypeID();
    public void init(Map params);
    public AbstractPreprocResults analyze(Map params, Object rawData);
}
