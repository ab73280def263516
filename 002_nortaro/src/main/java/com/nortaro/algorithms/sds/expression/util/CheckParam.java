package com.nortaro.algorithms.sds.expression.util;

/**
 * The argument checks of the platform, under the name the expression algorithms use.
 */
public final class CheckParam extends com.nortaro.sds.platform.util.CheckParam
{
	private CheckParam()
	{
	}
}
