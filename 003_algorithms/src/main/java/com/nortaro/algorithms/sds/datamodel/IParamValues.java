/*
 * Gives typed access to named parameter values: int, float, double, String and boolean, plus int,
 * float and double arrays. Setters exist only for int and boolean.
 */
package com.nortaro.algorithms.sds.datamodel;

import java.util.List;

public interface IParamValues {
	public int getIntParam(String paramName);
	public int[] getIntArrayParam(String paramName);
	public float getFloatParam(String paramName);
	public float[] getFloatArrayParam(String paramName);
	public double[] getDoubleArrayParam(String paramName);
	public double getDoubleParam(String paramName);
	public String getStringParam(String paramName);
	public boolean getBooleanParam(String paramName);
	public List getParamList();
	public void setParam(String name, int value);
	public void setParam(String name, boolean value);
}
