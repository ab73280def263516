package com.nortaro.core.presentation.util;

/**
 * Utility for building hash codes step by step, combining the hash code
 * calculated so far with the next value using a prime multiplier.
 *
 */
public final class HashCode
{
    /**
     * Every step multiplies the code so far by this prime before adding the next value.
     */
    private static final int PRIME = 1000003;

    /**
     * Given intCode so far, return hashCode for boolean x
     * 
     * @param intCode Earlier calculated hashcode.
     * @param x Boolean to add to the hashcode being built.
     * @return New hashcode.
     */
    public static int calculate( int intCode, boolean x )
    {
        // True adds 1 and false adds 0.
        return PRIME * intCode + ( x ? 1 : 0 );
    }

    /**
     * Given intCode so far, return hashCode for integer x
     * 
     * @param intCode Earlier calculated hashcode.
     * @param x Integer to add to the hashcode being built.
     * @return New hashcode.
     */
    public static int calculate( int intCode, int x )
    {
        // Example: calculate(0, 5) gives 5, then calculate(5, 7) gives 5 * 1000003 + 7 = 5000022.
        // Swapping the two values gives a different result, so call order matters.
        return PRIME * intCode + x;
    }

    /**
     * Given intCode so far, return hashCode for long x
     * 
     * @param intCode Earlier calculated hashcode.
     * @param x Long to add to the hashcode being built.
     * @return New hashcode.
     */
    public static int calculate( int intCode, long x )
    {
        // The long is folded to one int as the high 32 bits times PRIME plus the low part, and
        // that int is then combined like an int value.
        return PRIME * intCode + (int) ( PRIME * ( x >>> 32 ) + ( x & 0xFFFFFFFF ) );
    }

    /**
     * Given intCode so far, return hashCode for float x
     * 
     * @param intCode Earlier calculated hashcode.
     * @param x Float to add to the hashcode being built.
     * @return New hashcode.
     */
    public static int calculate( int intCode, float x )
    {
        // 0.0f == -0.0f is true, so both zeros hash as 0. NaN never equals 0, so it goes through
        // its bit pattern.
        return calculate( intCode, ( x == 0.0f ? 0 : Float.floatToIntBits( x ) ) );
    }

    /**
     * Given intCode so far, return hashCode for double x
     * 
     * @param intCode Earlier calculated hashcode.
     * @param x DOuble to add to the hashcode being built.
     * @return New hashcode.
     */
    public static int calculate( int intCode, double x )
    {
        // As with float, both double zeros map to 0L before the long fold.
        return calculate( intCode, ( x == 0.0 ? 0L : Double.doubleToLongBits( x ) ) );
    }

    /**
     * Given intCode so far, return hashCode for object x.
     * Note that null objects add 0 to the hash code.
     * 
     * @param intCode Earlier calculated hashcode.
     * @param x Object to add to the hashcode being built.
     * @return New hashcode.
     */
    public static int calculate( int intCode, Object x )
    {
        return PRIME * intCode + ( x == null ? 0 : x.hashCode() );
    }

    /**
     * Given intCode so far, return hashCode for object x.
     * 
     * @param intCode Earlier calculated hashcode.
     * @param x Object array to add to the hashcode being built.
     * @return New hashcode.
     */
    public static int calculate( int intCode, Object[] x )
    {
        // A null array throws NullPointerException. An empty array returns intCode unchanged.
        // Elements are combined in index order through the Object overload.
        for ( int i = 0; i < x.length; i++ )
        {
            intCode = calculate( intCode, x[i] );
        }
        return intCode;
    }
}
