/*
 * Wraps a four-level int array indexed as [filter][frame][row][col], keeping the result of
 * ArrayUtil.deepCopy rather than the caller's reference. Counts of filters and frames are fixed at
 * construction. fixDataDropouts then rewrites zero samples in place, each from its vertical
 * neighbours within the same frame.
 */
package com.nortaro.algorithms.sds.clientModel;

import com.nortaro.algorithms.sds.analysis.services.IFilterData;
import com.nortaro.algorithms.sds.io.DebugOutput;
import com.nortaro.algorithms.shared.numerics.ArrayUtil;

import java.io.PrintStream;

public class ClientFilterData implements IFilterData {

	int [][][][] filterData;
	int numFilters;
	int numFrames;

	
	/**
	 * ClientFilterData object constructor
	 * @param filterData an array of four dimensions containing filter data
	 */
	public ClientFilterData(int [][][][] filterData) {
		this.filterData = ArrayUtil.deepCopy(filterData);
		// The filter count comes from the argument, and an empty outer array is rejected.
		this.numFilters = filterData.length;
		if (numFilters == 0 ) {
			throw new IllegalArgumentException("Empty array not allowed.");			
		}
		// The frame count is read from filter 0 only.
		this.numFrames  = filterData[0].length;
	}

	public int[][] getFilterData(int Filter, int frame) {
		return filterData[Filter][frame];
	}

	public int getNumFrames() {
		return numFrames;
	}
	
	public int getNumFilters() {
		return numFilters;
	}

	public void fixDataDropouts() {
		for (int filter=0;filter<filterData.length;filter++) {
			for (int frame=0;frame<filterData[filter].length;frame++) {
				for (int row=0;row<filterData[filter][frame].length;row++) {
					for (int col=0;col<filterData[filter][frame][row].length;col++) {
						if (filterData[filter][frame][row][col] == 0) {
							// Repairs happen in scan order, so a repaired value feeds later ones
							// in the same column. For example, a column of 5,0,0,9 becomes
							// 5,2,5,9: row 1 is (5+0)/2=2, then row 2 is (2+9)/2=5.
							filterData[filter][frame][row][col] = findValue(filterData[filter][frame], row,col);
						}
					}					
				}				
			}			
		}		
	}

	/**
	 * Row 0 copies row 1, and the last row copies the row above. Any other row takes the integer
	 * mean of its neighbours, truncated, so (3+6)/2 gives 4. The plane needs at least two rows.
	 */
	private int findValue(int[][] data, int row, int col) {
		DebugOutput.print("Fix Dropout:  Row: " + row + "   Col: " + col + " ");
		int result = 0;
		if (row == 0) {
			result = data[1][col];
			DebugOutput.println(result);
		} else {
			if (row == data.length-1) {
				result = data[row-1][col];
				DebugOutput.println(result);				
			} else {
				result = (data[row-1][col]+data[row+1][col])/2;
				DebugOutput.println("   Data: " + data[row-1][col] + " " + result + " " + data[row+1][col]);
			}
		}
		return result;
	}

	public void printInfo(PrintStream streamForInfo) {
		streamForInfo.println("Number of Filters = " + getNumFilters());
		streamForInfo.println("Number of Frames = " + getNumFrames());
		// Row and column counts are taken from filter 0, frame 0.
		streamForInfo.println("Number of Rows = " + getFilterData(0, 0).length);
		streamForInfo.println("Number of Cols = " + getFilterData(0, 0)[0].length);
	}
	
}
