/*
 * Builds a fake single-cycle multicomponent result for 96 wells and three bins, reading one plate
 * per filter from the puredye MockROIImpl and giving every well the same fixed pure-dye matrix. A
 * new MockROIImpl is created and initialised on each call; that class holds one cycle per filter,
 * so it can be read once per filter per instance. The same mcData object is overwritten and
 * returned on every call.
 */
package com.nortaro.sds.platform.algorithms.roi.impl96puredye;

import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.algorithms.roi.IAztecROI;
import com.nortaro.sds.platform.plate.IPlate;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MockAztecROIImpl implements IAztecROI {

	public static final int NUM_WELLS = 96;
	public static final int NUM_CYCLES = 1;
	public static final int NUM_BINS = 3;
	private MulticomponentData mcData = new MulticomponentData();

	public MockAztecROIImpl() {
	}

	/**
	 * @see IAztecROI#analyse(List rawData, IPlate plate)
	 */
	public MulticomponentData analyse(List rawData, IPlate plate) {
		float[][][] rawDatas = new float[NUM_WELLS][NUM_CYCLES][NUM_BINS];
		
		MockROIImpl roi = new MockROIImpl();
		roi.init(null);
	
		// Cycles to fill: 1 when rawData is null, otherwise 1 if the list has at least three
		// elements (7 gives 7/3 = 2, capped to 1); fewer than three gives 0 and leaves the raw
		// data all zero, though init has already loaded the files.
		int size = rawData == null ? 1 : Math.min(rawData.size() / 3, 1);
		for (int i = 0; i < size; i++) {
			float [] [] out1 = roi.analyse(null, MockROIImpl.FILTER1);
			float [] [] out2 = roi.analyse(null, MockROIImpl.FILTER3);
			float [] [] out3 = roi.analyse(null, MockROIImpl.FILTER2);
			
			// Row j, column k maps to well j*12+k.
			for (int j=0;j<8;j++){
				for (int k=0;k<12;k++){
					// Bins 0, 1, 2 take FILTER1, FILTER3, FILTER2 (the FAM, VIC and ROX files), the
					// same order as the dye list below.
					rawDatas[j*12+k][i][0]= out1[j][k];
					rawDatas[j*12+k][i][1]= out2[j][k];
					rawDatas[j*12+k][i][2]= out3[j][k];					
				}
			}
		}

		mcData.setRawData(rawDatas);
		
		// PureDyeData 
		float[][] pureDyeData = {{0.2177f, 0.4295f, 1.0000f}, {0.7635f, 1.0000f, 0.7069f}, {1.0000f, 0.1392f, 0.2823f}};
		// Every well receives a copy of the same 3 by 3 table.
		float[][][] pureDyeDatas = new float[NUM_WELLS][NUM_BINS][NUM_BINS];
		for(int i=0;i<NUM_WELLS;i++){
			for(int j=0;j<NUM_BINS;j++) {
				for(int k=0;k<NUM_BINS;k++){
					pureDyeDatas[i][j][k] = pureDyeData[j][k];
				}
			}
		}
		mcData.setPureDyeMatrix(pureDyeDatas);
		
		// Signal data and mse are zero arrays sized for 40 cycles rather than NUM_CYCLES.
		float[][][] signalData = new float[NUM_WELLS][NUM_BINS][40];
		mcData.setSignalData(signalData);
		
		boolean[] binMask = new boolean[NUM_BINS];
		Arrays.fill(binMask, true);
		mcData.setBinMask(binMask);
		
		float[][] mse = new float[NUM_WELLS][40];
		mcData.setMse(mse);
		
		String[][] dyeList = new String[NUM_WELLS][NUM_BINS];
		for(int i=0;i<NUM_WELLS;i++){
			dyeList[i][0]= "FAM";
			dyeList[i][1]= "VIC";
			dyeList[i][2]= "ROX";
		}
		 
		
		mcData.setDyeList(dyeList);
		return mcData;

	}

	public void init(Map initParams) {
	}

	/**
	 * @see IAztecROI#analyse(List rawDatas)
	 */
	public MulticomponentData analyse(List rawDatas) {
		// Returns null; only the two-argument analyse builds data.
		return null;
	}
}
