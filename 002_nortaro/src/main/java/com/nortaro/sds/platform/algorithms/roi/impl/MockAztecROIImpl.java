/*
 * Builds a mock MulticomponentData for a 48-well plate (6 rows of 8) with three bins. Raw readings
 * come from MockROIImpl's per-filter CSV grids, and the other fields get fixed or zero values.
 * Each analyse call creates and initialises a fresh MockROIImpl, so every call reads from cycle 0,
 * while the counter nextCycleNumber makes each later call cover one more cycle. The same mcData
 * object is filled and returned by every call, and the list and plate arguments are not read.
 */
package com.nortaro.sds.platform.algorithms.roi.impl;

import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.algorithms.roi.IAztecROI;
import com.nortaro.sds.platform.plate.IPlate;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MockAztecROIImpl implements IAztecROI {
    public static final int NUM_WELLS = 48;
    public static final int NUM_CYCLES = 40;
    public static final int NUM_BINS = 3;
    public MockAztecROIImpl() {}
    public MulticomponentData analyse(List rawDatas, IPlate plate) {
        float[][][] rawData = new float[NUM_WELLS][NUM_CYCLES][NUM_BINS];
        MockROIImpl roi = new MockROIImpl();
        roi.init(null);

        // On the first call nextCycleNumber is 0, so one cycle is filled; the 40th and later calls
        // fill all 40, and unfilled cycles stay zero.
        for(int i=0; i<Math.min(nextCycleNumber+1, NUM_CYCLES); i++) {
            float[][] value0 = roi.analyse(null, "fam");
            float[][] value1 = roi.analyse(null, "vic");
            float[][] value2 = roi.analyse(null, "roc");
            for(int j=0; j<6; j++) {
                for(int k=0; k<8; k++) {
                    // Well index is row times 8 plus column, so row 2, column 3 becomes well 19;
                    // bins 0, 1 and 2 take the fam, vic and roc grids.
                    rawData[j*8+k][i][0] = value0[j][k];
                    rawData[j*8+k][i][1] = value1[j][k];
                    rawData[j*8+k][i][2] = value2[j][k];
                }
            }
        }
        // The counter grows by one per call, so each call returns one cycle more, up to NUM_CYCLES.
        nextCycleNumber++;

        mcData.setRawData(rawData);

        float[][] pureDyeData = new float[][] {
                {0.2177f, 0.4295f, 1},
                {0.7635f, 1, 0.7069f},
                {1, 0.1392f, 0.2823f},
        };
        float[][][] pureDyeDatas = new float[96][3][3];
        for(int i=0; i<96; i++) {
            for(int j=0; j<3; j++) {
                for(int k=0; k<3; k++) {
                    pureDyeDatas[i][j][k] = pureDyeData[j][k];
                }
            }
        }
        mcData.setPureDyeMatrix(pureDyeDatas);

        float[][][] signalData = new float[NUM_WELLS][NUM_BINS][NUM_CYCLES];
        mcData.setSignalData(signalData);

        boolean[] binMask = new boolean[NUM_BINS];
        Arrays.fill(binMask, true);
        mcData.setBinMask(binMask);

        float[][] mse = new float[NUM_WELLS][NUM_CYCLES];
        mcData.setMse(mse);

        String[][] dyeList = new String[NUM_WELLS][NUM_BINS];
        for(int i=0; i<NUM_WELLS; i++) {
            dyeList[i][0] = "FAM";
            dyeList[i][1] = "VIC";
            dyeList[i][2] = "ROX";
        }
        mcData.setDyeList(dyeList);

        return mcData;
    }

    public void init(Map initParams) {}

    public MulticomponentData analyse(List rawDatas) {
        return null;
    }

    /**
     * Shared across calls: each analyse overwrites its fields and returns this same object.
     */
    MulticomponentData mcData = new MulticomponentData();

    private int nextCycleNumber = 0;
}
