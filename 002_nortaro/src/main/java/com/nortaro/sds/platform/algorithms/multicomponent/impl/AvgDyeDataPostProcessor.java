/*
 * Smooths each row of a 2D float array into new arrays with a three-point weighted moving average.
 */
package com.nortaro.sds.platform.algorithms.multicomponent.impl;

public class AvgDyeDataPostProcessor implements IDyeDataPostProcessor {

    @Override
    public float[][] excecute(float[][] data) {
        float[][] results = new float[data.length][];
        for (int i = 0; i < data.length; i++) {
            results[i] = avg(data[i]);
        }
        return results;
    }

    private float[] avg(float[] values) {
        final float[] results = new float[values.length];
        System.arraycopy(values, 0, results, 0, values.length);
        // The 0.3/0.4/0.3 weights read only the original values, so a row 1,2,6 gets a middle
        // value of 2.9. The end values, and any row shorter than three, stay as copied.
        for (int i = 1; i < values.length - 1; i++) {
            results[i] = values[i - 1] * 0.3f + values[i] * 0.4f + values[i + 1] * 0.3f;
        }
        return results;
    }

}
