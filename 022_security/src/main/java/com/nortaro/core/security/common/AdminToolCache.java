/*
 * Empty holder class with only a protected no-argument constructor.
 */
package com.nortaro.core.security.common;

public class AdminToolCache
{
	protected AdminToolCache()
	{
	}
}
