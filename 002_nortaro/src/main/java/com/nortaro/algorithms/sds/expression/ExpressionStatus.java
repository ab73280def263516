package com.nortaro.algorithms.sds.expression;

/**
 * The status of a Detector/Sample combination can be:
 * 
 *  NONE
 *  CONTROL
 *  TARGET
 *  BOTH_CONTROL_AND_TARGET
 */
public class ExpressionStatus 
{
	public static final int NONE = 0;
	public static final int CONTROL = 1;
	public static final int TARGET = 2;
	/**
	 * BOTH_CONTROL_AND_TARGET equals CONTROL | TARGET (1|2), so the values can be tested as bits.
	 */
	public static final int BOTH_CONTROL_AND_TARGET = 3;
}
