/*
 * Static argument checks. The one-argument forms pass a fixed default message to the two-argument
 * forms, which throw IllegalArgumentException when the check fails.
 */
package com.nortaro.sds.platform.util;

/**
 * Argument checks: each throws IllegalArgumentException when its condition fails.
 */
public class CheckParam
{
	protected CheckParam()
	{
	}

	public static void notNull(Object o)
	{
		notNull(o, "argument is null");
	}

	public static void notNull(Object o, String message)
	{
		if (o == null)
			throw new IllegalArgumentException(message);
	}

	public static void assertTrue(boolean condition)
	{
		assertTrue(condition, "argument check failed");
	}

	public static void assertTrue(boolean condition, String message)
	{
		if (!condition)
			throw new IllegalArgumentException(message);
	}
}
