package com.nortaro.core.appobj;

/**
 * AO utility class used for hashing.
 *
 */
public final class HashCode {

	// 1M prime
	private static final int PRIME = 1000003;

	//****************************************************************

	/**
	 * Calculates a hash using a boolean field.
	 *
	 * @param source The hash accumulator.
	 * @para x The boolean field to add to the hash.
	 * @return the accumulated hash.
	 */
	public static final int calculate(int source, boolean x) {
		// Each step multiplies the accumulator by PRIME and adds the field, so field order matters
		// and int overflow wraps. For example, from 0, ints 1 then 2 give 1000003*1 + 2 = 1000005.
		return PRIME*source + (x ? 1 : 0);
	}

	//****************************************************************

	/**
	 * Calculates a hash using an int field.
	 *
	 * @param source The hash accumulator.
	 * @para x The int field to add to the hash.
	 * @return the accumulated hash.
	 */
	public static final int calculate(int source, int x) {
		return PRIME*source + x;
	}

	//****************************************************************

	/**
	 * Calculates a hash using a long field.
	 *
	 * @param source The hash accumulator.
	 * @para x The long field to add to the hash.
	 * @return the accumulated hash.
	 */
	public static final int calculate(int source, long x) {
		// x & ~0L keeps all 64 bits. The sum is then cast to int, which keeps its low 32 bits.
		return PRIME*source + (int)(PRIME*(x >>> 32) + (x & ~0L));
	}

	//****************************************************************

	/**
	 * Calculates a hash using a float field.
	 *
	 * @param source The hash accumulator.
	 * @para x The float field to add to the hash.
	 * @return the accumulated hash.
	 */
	public static final int calculate(int source, float x) {
		// x == 0 holds for both 0.0f and -0.0f, so the two hash alike.
		return calculate(source, x == 0 ? 0 : Float.floatToIntBits(x));
	}

	//****************************************************************

	/**
	 * Calculates a hash using a double field.
	 *
	 * @param source The hash accumulator.
	 * @para x The double field to add to the hash.
	 * @return the accumulated hash.
	 */
	public static final int calculate(int source, double x) {
		// Same zero handling as the float version. The long overload then folds the 64 bits.
		return calculate(source, (x == 0 ? 0 : Double.doubleToLongBits(x)));
	}

	//****************************************************************

	/**
	 * Calculates a hash using a Object field. A <code>null</code> field adds zero.
	 * Otherwise additively calls hashCode with the supplied
	 * object.
	 *
	 * @param source The hash accumulator.
	 * @para x The Object field to add to the hash.
	 * @return the accumulated hash.
	 */
	public static final int calculate(int source, Object x) {
		return PRIME*source + (x == null ? 0 : x.hashCode());
	}

	//****************************************************************

	/**
	 * Calculate the hash for an array by accumulating the hash of each entry.
	 * A <code>null</code> entry will return zero (see above).
	 *
	 * @param source The hash accumulator.
	 * @para x The array to hash.
	 * @return the accumulated hash.
	 */
	public static final int calculate(int source, Object[] x) {
		// x itself must not be null. A null entry resets the accumulator, so only entries after
		// the last null contribute.
		for (int i = 0; i < x.length; ++i) {
			source = calculate(source, x[i]);
		}
		return source;
	}

	//****************************************************************
}
