/*
 * Transforms a two-dimensional float data array into a result array.
 */
package com.nortaro.sds.platform.algorithms.multicomponent.impl;

public interface IDyeDataPostProcessor {
    float[][] excecute(float[][] data);
}
