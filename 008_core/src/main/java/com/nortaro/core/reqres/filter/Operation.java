/*
 * Fixed set of comparison operators usable in filters; the private constructor stops other code
 * creating more, so callers compare them with ==.
 */
package com.nortaro.core.reqres.filter;

import java.io.Serializable;

/**
 * This class represents the valid operations that may be used directly
 * in a filter.
 *
 */

public final class Operation
implements Serializable
{
	private static final long serialVersionUID = -5740158980218554502L;

	/**
	 * The operator text padded with spaces, joined directly between property and value: Timestamp
	 * with GT and 5 gives "Timestamp > 5".
	 */
	private final String mName;

	private Operation(String name)
	{
		mName = name;
	}


	public String toString() {
		return mName;
	}

	public static final Operation EQ = new Operation(" = ");
	public static final Operation NE = new Operation(" <> ");
	public static final Operation LT = new Operation(" < ");
	public static final Operation LE = new Operation(" <= ");
	public static final Operation GT = new Operation(" > ");
	public static final Operation GE = new Operation(" >= ");
	public static final Operation LIKE = new Operation(" LIKE ");
	public static final Operation NOT_LIKE = new Operation(" NOT LIKE ");
}
