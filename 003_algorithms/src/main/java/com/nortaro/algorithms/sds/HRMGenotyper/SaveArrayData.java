package com.nortaro.algorithms.sds.HRMGenotyper;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes arrays as tab-separated text to one path; every save truncates and rewrites that file.
 */
public class SaveArrayData {
	
	private String strPathName;
	/**
	 * Replaced on every save call, and closed at the end of each save that opened it.
	 */
	PrintWriter out;
	
	public SaveArrayData(String PathName) {
		strPathName = PathName;
	}
	
	/**
	 * Write data from an array to the file specified in the constructor
	 * @param array array that contains the data to be written to file
	 * @return false if the file could not be opened
	 */
	
	//------------------------------------------------------------------------------------
	public boolean Save1DArray(float[] array) {
		boolean bStatus = true;
		
		int nSamples = array.length;
		
		try {
		out = new PrintWriter(new BufferedWriter(new FileWriter(strPathName)));
		} catch (IOException e) {
			System.out.println(strPathName + " File open error");
			e.printStackTrace();
			bStatus = false;
			return bStatus;
		}

		// All values go on a single line, each followed by a tab, including the last.
		for (int i = 0; i < nSamples; i++) {
			out.print(array[i] + "\t"); // this is for saving spreadsheets with columns of data
		}
		out.close();
		
		// true only means the file opened; PrintWriter does not throw on write errors.
		return bStatus;
	}
	
	//------------------------------------------------------------------------------------
	/**
	 * Write data from an array to the file specified in the constructor, each element of its innermost vector in a row
	 * @param array array that contains the data to be written to file
	 * @return false if the file could not be opened
	 */
	public boolean Save2DArray(int[][] array) {
		boolean bStatus = true;
		
		int nRows = array.length;
		// array needs at least one row or array[0] throws. Every row is read to the first row's
		// length, so a shorter row throws and a longer one is cut.
		int nColumns = array[0].length;
		
		try {
		out = new PrintWriter(new BufferedWriter(new FileWriter(strPathName)));
		} catch (IOException e) {
			System.out.println(strPathName + " File open error");
			e.printStackTrace();
			bStatus = false;
			return bStatus;
		}

		for (int i = 0; i < nRows; i++) {
			// The line break comes before each row, so the file starts with an empty line and the
			// last row has no line ending.
			out.println();
			for (int j = 0; j < nColumns; j++) {
				out.print(array[i][j] + "\t"); // this is for saving spreadsheets with columns of data
			}
		}
		out.close();

		return bStatus;
	}

	//------------------------------------------------------------------------------------
	/**
	 * Write data from an array to the file specified in the constructor, each element of its innermost vector in a row
	 * @param array array that contains the data to be written to file
	 * @return false if the file could not be opened
	 */
	public boolean Save2DArray(float[][] array) {
		boolean bStatus = true;
		
		int nRows = array.length;
		int nColumns = array[0].length;
		
		try {
		out = new PrintWriter(new BufferedWriter(new FileWriter(strPathName)));
		} catch (IOException e) {
			System.out.println(strPathName + " File open error");
			e.printStackTrace();
			bStatus = false;
			return bStatus;
		}

		for (int i = 0; i < nRows; i++) {
			out.println();
			for (int j = 0; j < nColumns; j++) {
				out.print(array[i][j] + "\t"); // this is for saving spreadsheets with columns of data
			}
		}
		out.close();
		return bStatus;
	}

	//------------------------------------------------------------------------------------
	/**
	 * Write data from an array to the file specified in the constructor, each element of its innermost vector in a row
	 * @param array array that contains the data to be written to file
	 * @return false if the file could not be opened
	 */
	public boolean Save2DArrayDouble(double[][] array) {
		boolean bStatus = true;
		
		int nRows = array.length;
		int nColumns = array[0].length;
		
		try {
		out = new PrintWriter(new BufferedWriter(new FileWriter(strPathName)));
		} catch (IOException e) {
			System.out.println(strPathName + " File open error");
			e.printStackTrace();
			bStatus = false;
			return bStatus;
		}

		for (int i = 0; i < nRows; i++) {
			out.println();
			for (int j = 0; j < nColumns; j++) {
				// The cast to float writes fewer significant digits than the double holds.
				out.print((float)array[i][j] + "\t"); // this is for saving spreadsheets with columns of data
			}
		}
		out.close();
		return bStatus;
	}


}
