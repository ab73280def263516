/*
 * Writes float or double arrays as tab-separated text to the single path given at construction.
 * Each call opens that path afresh, replacing any earlier contents, then writes every value and
 * closes the file. The out field holds only the latest call's stream.
 */
package com.nortaro.algorithms.sds.dissociation;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class SaveArrayData
{
	private String strPathName;
	PrintWriter out;

	public SaveArrayData(String strPathName)
	{
		this.strPathName = strPathName;
	}

	public boolean Save1DArray(float[] array)
	{
		boolean bStatus = true;
		int nSamples = array.length;
		try
		{
			out = new PrintWriter(new BufferedWriter(new FileWriter(strPathName)));
		}
		catch (IOException e)
		{
			System.out.println(strPathName + " File open error");
			e.printStackTrace();
			bStatus = false;
			return bStatus;
		}
		for (int i = 0; i < nSamples; i++)
		{
			// Values go on one line, and each one, including the last, is followed by a tab.
			out.print(array[i] + "\t");
		}
		out.close();
		// checkError after close reports any write failure on the stream.
		bStatus = !out.checkError();
		return bStatus;
	}

	public boolean Save2DArray(float[][] array)
	{
		boolean bStatus = true;
		int nRows = array.length;
		// The column count comes from the first row, so the array needs at least one row and every
		// later row must be at least that long.
		int nColumns = array[0].length;
		try
		{
			out = new PrintWriter(new BufferedWriter(new FileWriter(strPathName)));
		}
		catch (IOException e)
		{
			System.out.println(strPathName + " File open error");
			e.printStackTrace();
			bStatus = false;
			return bStatus;
		}
		for (int i = 0; i < nRows; i++)
		{
			// The newline comes before each row, so the file starts with a blank line and the last
			// row has no line ending.
			out.println();
			for (int j = 0; j < nColumns; j++)
			{
				out.print(array[i][j] + "\t");
			}
		}
		out.close();
		// The result reflects only whether the file could be opened.
		return bStatus;
	}

	public boolean Save2DArrayDouble(double[][] array)
	{
		boolean bStatus = true;
		int nRows = array.length;
		int nColumns = array[0].length;
		try
		{
			out = new PrintWriter(new BufferedWriter(new FileWriter(strPathName)));
		}
		catch (IOException e)
		{
			System.out.println(strPathName + " File open error");
			e.printStackTrace();
			bStatus = false;
			return bStatus;
		}
		for (int i = 0; i < nRows; i++)
		{
			out.println();
			for (int j = 0; j < nColumns; j++)
			{
				// Values are cast to float, so they print at float precision.
				out.print((float) array[i][j] + "\t");
			}
		}
		out.close();
		return bStatus;
	}
}
