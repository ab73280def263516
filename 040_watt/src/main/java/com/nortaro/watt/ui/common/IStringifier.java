/*
 * Converts values of one type to and from strings, singly or as arrays.
 */
package com.nortaro.watt.ui.common;

public interface IStringifier<T>
{
	Class getType();
	T valueOf(String value);
	String toString(T value);
	T[] arrayValueOf(String values);
	String arrayToString(T[] values);
}
