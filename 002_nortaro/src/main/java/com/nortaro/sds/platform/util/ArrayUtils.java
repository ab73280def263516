package com.nortaro.sds.platform.util;

import java.util.List;

/**
 * The array helpers of commons-lang plus the float/double conversions the analysis code needs.
 */
public class ArrayUtils extends org.apache.commons.lang.ArrayUtils
{
	public static double[] toDouble(float[] values)
	{
		if (values == null)
			return null;
		double[] rtn = new double[values.length];
		for (int i = 0; i < values.length; i++)
			rtn[i] = values[i];
		return rtn;
	}

	public static float[] toFloat(double[] values)
	{
		if (values == null)
			return null;
		float[] rtn = new float[values.length];
		copyArrayDouble2Float(values, rtn);
		return rtn;
	}

	/**
	 * Writes src into dest (as many values as the shorter one holds).
	 */
	public static void copyArrayDouble2Float(double[] src, float[] dest)
	{
		int n = Math.min(src.length, dest.length);
		for (int i = 0; i < n; i++)
			dest[i] = (float) src[i];
	}

	public static float[] toFloatArray(List<Float> values)
	{
		float[] rtn = new float[values.size()];
		for (int i = 0; i < rtn.length; i++)
			rtn[i] = values.get(i).floatValue();
		return rtn;
	}

	public static float[][] toFloatMatrix(double[][] values)
	{
		if (values == null)
			return null;
		float[][] rtn = new float[values.length][];
		for (int i = 0; i < values.length; i++)
			rtn[i] = toFloat(values[i]);
		return rtn;
	}

	public static float[][][] toFloatMatrix(double[][][] values)
	{
		if (values == null)
			return null;
		float[][][] rtn = new float[values.length][][];
		for (int i = 0; i < values.length; i++)
			rtn[i] = toFloatMatrix(values[i]);
		return rtn;
	}

	public static float[][][][] toFloatMatrix(double[][][][] values)
	{
		if (values == null)
			return null;
		float[][][][] rtn = new float[values.length][][][];
		for (int i = 0; i < values.length; i++)
			rtn[i] = toFloatMatrix(values[i]);
		return rtn;
	}

	/**
	 * @return a copy of values, row by row
	 */
	public static float[][] toFloatMatrix(float[][] values)
	{
		if (values == null)
			return null;
		float[][] rtn = new float[values.length][];
		for (int i = 0; i < values.length; i++)
			rtn[i] = values[i] == null ? null : values[i].clone();
		return rtn;
	}

	/**
	 * @return an array of count ones
	 */
	public static float[] buildUnitFloatArray(int count)
	{
		float[] rtn = new float[count];
		java.util.Arrays.fill(rtn, 1.0f);
		return rtn;
	}

	/**
	 * @return the index of the first element equal to key, or -1
	 */
	public static int findInArray(Object[] array, Object key)
	{
		return indexOf(array, key);
	}
}
