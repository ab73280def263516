/*
 * Contract mapping one int array and a filter name to a float grid.
 */
package com.nortaro.sds.platform.algorithms.roi;

import java.util.Map;

public interface IROI {
    public void init(Map initParams);
    public float[][] analyse(int[] rawData, String filterName);
}
