/*
 * Builds a mock MulticomponentData for a 96-well plate (8 rows of 12) with three bins. Raw
 * readings come from the impl96 MockROIImpl, and the pure dye matrix gets one fixed 3-by-3 matrix
 * per well. Each call creates and initialises a new MockROIImpl, so readings always start at cycle
 * 0 and rawdata.properties and the CSVs are read again. Signal data and mse stay zero, and every
 * bin is enabled in the mask.
 */
package com.nortaro.sds.platform.algorithms.roi.impl96;

import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.algorithms.roi.IAztecROI;
import com.nortaro.sds.platform.plate.IPlate;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MockAztecROIImpl implements IAztecROI {
    public static final int NUM_WELLS = 96;
    public static final int NUM_CYCLES = 40;
    public static final int NUM_BINS = 3;
    public MockAztecROIImpl() {}
    public MulticomponentData analyse(List rawDatas, IPlate plate) {
        float[][][] rawData = new float[NUM_WELLS][NUM_CYCLES][NUM_BINS];
        MockROIImpl roi = new MockROIImpl();
        roi.init(null);
        // Three raw datas count as one cycle: 7 entries give 2 cycles, 150 give 40 after capping,
        // and a null list gives all 40.
        int size = rawDatas == null ? NUM_CYCLES : Math.min(rawDatas.size()/3, NUM_CYCLES);
        for(int i=0; i<size; i++) {
            float[][] value0 = roi.analyse(null, MockROIImpl.FAM);
            float[][] value1 = roi.analyse(null, MockROIImpl.VIC);
            float[][] value2 = roi.analyse(null, MockROIImpl.ROX);
            for(int j=0; j<8; j++) {
                for(int k=0; k<12; k++) {
                    // Well index is row times 12 plus column, so row 2, column 5 becomes well 29.
                    rawData[j*12+k][i][0] = value0[j][k];
                    rawData[j*12+k][i][1] = value1[j][k];
                    rawData[j*12+k][i][2] = value2[j][k];
                }
            }
        }

        mcData.setRawData(rawData);

        float[][] pureDyeData = new float[][] {
                {0.2177f, 0.4295f, 1},
                {0.7635f, 1, 0.7069f},
                {1, 0.1392f, 0.2823f},
        };
        float[][][] pureDyeDatas = new float[NUM_WELLS][NUM_BINS][NUM_BINS];
        for(int i=0; i<NUM_WELLS; i++) {
            for(int j=0; j<NUM_BINS; j++) {
                for(int k=0; k<NUM_BINS; k++) {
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
            dyeList[i][0] = MockROIImpl.FAM;
            dyeList[i][1] = MockROIImpl.VIC;
            dyeList[i][2] = MockROIImpl.ROX;
        }
        mcData.setDyeList(dyeList);

        return mcData;
    }

    public void init(Map initParams) {}

    public MulticomponentData analyse(List rawDatas) {
        return null;
    }

    /**
     * One object reused by every call; each analyse overwrites its fields and returns it.
     */
    private MulticomponentData mcData = new MulticomponentData();
}
