/*
 * Builds one well's dye matrix from pure dye calibration spectra. It takes that well's value for
 * each dye and bin, then scales each dye row so its largest value becomes 1. The constructor
 * stores the calibration and a per-well dye name table, and generateDyeMatrix reads both for the
 * given well index.
 */
package com.nortaro.sds.platform.algorithms.multicomponent.impl;

import com.nortaro.sds.platform.algorithms.AlgorithmException;
import com.nortaro.sds.platform.algorithms.calibration.IPureDyeCalibration;
import com.nortaro.sds.platform.util.CheckParam;

public class DyeMatrix {
	private static final String NO_PURE_DYE_CALIBRATION_EXCEPTION = "No pure dye calibration data.";

	private final IPureDyeCalibration pdCalibration;

	private final String[][] mDyes;

	public DyeMatrix(IPureDyeCalibration pureDyeData, String[][] dyes) {
		CheckParam.notNull(pureDyeData, NO_PURE_DYE_CALIBRATION_EXCEPTION);
		this.pdCalibration = pureDyeData;
		this.mDyes = dyes;
	}

	public float[][] generateDyeMatrix(int wellIndex) throws AlgorithmException {
        final float[][][][] mSpectraMatrix = pdCalibration.getSpectraMatrix(mDyes[wellIndex]);
		CheckParam.notNull(mSpectraMatrix, NO_PURE_DYE_CALIBRATION_EXCEPTION);

        final int dyeCount = mSpectraMatrix.length;
		CheckParam.assertTrue(0 != dyeCount, NO_PURE_DYE_CALIBRATION_EXCEPTION);

        final int binCount = mSpectraMatrix[0].length;
		CheckParam.assertTrue(0 != binCount, NO_PURE_DYE_CALIBRATION_EXCEPTION);

        final int colCount = mSpectraMatrix[0][0][0].length;

        float[][] piMatrix = new float[dyeCount][binCount];

        // Calibration arrays are indexed [dye][bin][row][col]. With 12 columns, well index 26
        // gives row 2, col 2.
        final int row = wellIndex / colCount;
        final int col = wellIndex % colCount;

		for (int dye = 0; dye < dyeCount; dye++) {
			if (null != mDyes[wellIndex][dye]) {
				float maxQty = 0f;
				float value = 0f;
				for (int bin = 0; bin < binCount; bin++) {
					value = mSpectraMatrix[dye][bin][row][col];
					if (maxQty < value) {
						maxQty = value;
					}

					piMatrix[dye][bin] = value;
				}

				// A row with no positive value keeps its raw values, while 2,4,8 becomes
				// 0.25,0.5,1. Rows for null dye names stay all zero.
				if (0 != maxQty) {
					for (int bin = 0; bin < binCount; bin++) {
						piMatrix[dye][bin] /= maxQty;
					}
				}
			}
		}

		return piMatrix;
	}
}
