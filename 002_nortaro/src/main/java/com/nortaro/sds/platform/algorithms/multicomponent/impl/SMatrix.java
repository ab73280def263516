package com.nortaro.sds.platform.algorithms.multicomponent.impl;

import com.nortaro.algorithms.shared.numerics.MatrixMath;

/**
 * Static float matrix helpers for the multicomponent analysis, the matrix counterpart of SVector.
 */
public class SMatrix {

    /**
     * Pseudo-inverse of the m x n matrix through its singular value decomposition: an n x m
     * matrix. The n singular values are written into the first entries of w.
     */
    public static float[][] pseudoInverse(float[][] m, float[] w) {
        double[][] dm = new double[m.length][];
        for (int i = 0; i < m.length; i++) {
            dm[i] = new double[m[i].length];
            for (int j = 0; j < m[i].length; j++) {
                dm[i][j] = m[i][j];
            }
        }
        double[] dw = new double[m[0].length];
        double[][] inverse = MatrixMath.pseudoInverse(dm, dw);
        for (int i = 0; i < dw.length && i < w.length; i++) {
            w[i] = (float) dw[i];
        }
        float[][] result = new float[inverse.length][];
        for (int i = 0; i < inverse.length; i++) {
            result[i] = new float[inverse[i].length];
            for (int j = 0; j < inverse[i].length; j++) {
                result[i][j] = (float) inverse[i][j];
            }
        }
        return result;
    }

    /**
     * result = m * v, where m has as many columns as v has entries and result one entry per row.
     */
    public static void multiply(float[][] m, float[] v, float[] result) {
        for (int i = 0; i < m.length; i++) {
            float sum = 0;
            for (int j = 0; j < v.length; j++) {
                sum += m[i][j] * v[j];
            }
            result[i] = sum;
        }
    }
}
