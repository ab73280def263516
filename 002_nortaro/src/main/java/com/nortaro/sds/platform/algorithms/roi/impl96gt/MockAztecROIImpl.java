/*
 * Builds a fake multicomponent result for a 96-well, 40-cycle, three-bin run, filling the raw data
 * from the gt MockROIImpl plate reads and the remaining fields with fixed or zero values. Each
 * analyse call creates and initialises a new MockROIImpl, so its per-filter counters restart at
 * cycle 0. By contrast, nextCycleNumber and the single mcData object persist on this instance, and
 * each call fills one more cycle than the last.
 */
package com.nortaro.sds.platform.algorithms.roi.impl96gt;

import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.algorithms.roi.IAztecROI;
import com.nortaro.sds.platform.plate.IPlate;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MockAztecROIImpl implements IAztecROI  {

	public static final int NUM_WELLS = 96;
	public static final int NUM_CYCLES = 40;
	public static final int NUM_BINS = 3;
	/**
	 * Shared across calls: every analyse call overwrites its arrays and returns this same object.
	 */
	MulticomponentData mcData = new MulticomponentData();

	/**
	 * Count of earlier analyse calls; call n (counting from zero) fills cycles 0 through n, capped
	 * at NUM_CYCLES.
	 */
	private int nextCycleNumber=0;

	public MockAztecROIImpl() {
	}

	/**
	 * @see IAztecROI#analyse(List rawData, IPlate plate)
	 */
	public MulticomponentData analyse(List rawData, IPlate plate) {
		float[][][] rawDatas = new float[NUM_WELLS][NUM_CYCLES][NUM_BINS];
		
		MockROIImpl roi = new MockROIImpl();
		roi.init(null);
	
		// each call returns one more cycle than the previous call, up to NUM_CYCLES
		for (int i = 0; i < Math.min(nextCycleNumber+1, NUM_CYCLES); i++) {
			float [][] famValues = roi.analyse(null, "fam");
			float [][] vicValues = roi.analyse(null, "vic");
			float [][] rocValues = roi.analyse(null, "roc");
			
			// Plate position row j, column k becomes well j*12+k, row-major, so row 1, column 2 is
			// well 14.
			for (int j=0;j<8;j++){
				for (int k=0;k<12;k++){
					rawDatas[j*12+k][i][0]= famValues[j][k];
					rawDatas[j*12+k][i][1]= vicValues[j][k];
					rawDatas[j*12+k][i][2]= rocValues[j][k];					
				}
			}
		}

		nextCycleNumber ++;
		
		mcData.setRawData(rawDatas);
		
		// PureDyeData 
		float[][] pureDyeData = {{0.0f, 0.0f, 1.0f},{0.0f, 1.0f, 0.0f},{1.0f, 0.0f, 0.0f}};
		// Each row of the fixed matrix holds a single 1: row 0 in bin 2, row 1 in bin 1, row 2 in
		// bin 0; every well gets a copy.
		float[][][] pureDyeDatas = new float[NUM_WELLS][NUM_BINS][NUM_BINS];
		for(int i=0;i<NUM_WELLS;i++){
			for(int j=0;j<NUM_BINS;j++) {
				for(int k=0;k<NUM_BINS;k++){
					pureDyeDatas[i][j][k] = pureDyeData[j][k];
				}
			}
		}
		mcData.setPureDyeMatrix(pureDyeDatas);
		
		// Signal data and mse are left all zero.
		float[][][] signalData = new float[NUM_WELLS][NUM_BINS][NUM_CYCLES];
		mcData.setSignalData(signalData);
		
		boolean[] binMask = new boolean[NUM_BINS];
		Arrays.fill(binMask, true);
		mcData.setBinMask(binMask);
		
		float[][] mse = new float[NUM_WELLS][NUM_CYCLES];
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
