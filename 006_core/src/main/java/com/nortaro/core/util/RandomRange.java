package com.nortaro.core.util;

import java.util.Random;

/**
 * RandomRange wraps the Random class in the following ways.
 * <br><br>
 * <ul>
 *    <li>Numbers are allowed to range wildly, that is include negative
 *    values. The range can not be larger than the positive value
 *    of Long.MaxValue.</li>
 *    <li>Numbers are returned from within the lower and upper
 *    range limits. If the lower limit is greater than the upper limit
 *    the limits are swaped.</li>
 *    <li>The methods limit, lower and upper are used to set the
 *    range limits.</li>
 * </ul>
 */

public class RandomRange
{
/**
 * Half of each extreme keeps maxVal - minVal within a long: 2^62-1 - (-2^62) = Long.MAX_VALUE.
 */
private long lowerLimit	= Long.MIN_VALUE / (long) 2;
private long upperLimit	= Long.MAX_VALUE / (long) 2;

private long minVal	= Math.min(lowerLimit, upperLimit);
private long maxVal	= Math.max(lowerLimit, upperLimit);
/**
 * The initial range has no +1, unlike the value setLimit computes.
 */
private long randLimit  = maxVal - minVal;

protected Random jRandom;

/**
 * Create a RandomRange using a derived system time stamp.
 * To seed the number generater use the method
 * {@link #seed seed}.
 **/

public RandomRange()
{
    jRandom = new Random();
}

/**
 * Create a RandomRange with a seed value.
 * To reseed the number generater use the method
 * {@link #seed seed}.
 *
 * @param seed Number generater seed value
 **/

public RandomRange(long seed)
{
    jRandom = new Random(seed);
}

/**
 * Set number generater seed value.
 **/

public void
seed(long sVal)
{
    jRandom.setSeed(sVal);
}

/**
 * Limit the range of rendom numbers to between 
 * lower and upper values, inclusive!
 * 
 * @param lower long lower limit
 * @param upper long upper limit
 *
 **/

public void
limit(long lower, long upper)
{
    lowerLimit = lower;
    upperLimit = upper;
    setLimit();
}

/**
 * Set the lower limit if the range of rendom numbers.
 * 
 * @param lower long lower limit
 *
 **/

public void
lower(long lower)
{
    lowerLimit = lower;
    setLimit();
}

/**
 * Return the range of the returned numbers.
 * This value is calculated whenever the limits are set.
 **/

public long
range()
{
    return(randLimit);
}

/**
 * Return the lower limit of the returned numbers.
 **/

public long
lowerLimit()
{
    return(lowerLimit);
}

/**
 * Return the upper limit of the returned numbers.
 **/

public long
upperLimit()
{
    return(upperLimit);
}

/**
 * Set the upper limit if the range of rendom numbers.
 * 
 * @param upper long upper limit
 *
 **/

public void
upper(long upper)
{
    upperLimit = upper;
    setLimit();
}

/**
 * Return a random value within the limits defined in the
 * RandomRange. Values outside the limits are folded back
 * into them.
 **/

public long
nextValue()
{
    long tVal;

    // The remainder lies strictly between -randLimit and randLimit and is folded into range. For
    // limit(1,10), randLimit is 10; -3 becomes 1+3=4, 0 becomes 1, and 9 stays 9.
    tVal = jRandom.nextLong() % randLimit;
    if (tVal < minVal)
    {
	tVal = minVal + Math.abs(tVal);
    }
    else if (tVal > maxVal)
    {
	tVal = maxVal - Math.abs(tVal);
    }
    return(tVal);
}

/**
 * Sets all nternal min and max, plus randLimit based 
 * on protected min/max values, i.e. lowerLimit and
 * upperLimit. Should automatically be called after
 * modifing lowerLimit or upperLimit.
 **/

protected void
setLimit()
{
    // Limits given in reverse are swapped. For example, limit(10,1) stores lower 1 and upper 10.
    minVal = Math.min(lowerLimit, upperLimit);
    maxVal = Math.max(lowerLimit, upperLimit);
    lowerLimit = minVal;
    upperLimit = maxVal;
    // The +1 makes the upper limit reachable. It is skipped at Long.MAX_VALUE, where maxVal + 1
    // would overflow.
    if (maxVal < Long.MAX_VALUE)
    {
        randLimit = maxVal - minVal + 1;  // Zero based number generator
    }
    else
    {
	randLimit = maxVal - minVal;
    }
}


}
