package com.nortaro.core.util;

import com.nortaro.core.util.jni.NativeRandNum;

/**
 * RandNum generates random numbers through a native generator.
 */

public final class RandNum
{

private NativeRandNum nRandNum = null;

private int randNumPtr = 0;

/**
 * Default constructor.
 **/

public RandNum()
{
    if (this.nRandNum == null)
    {
        this.nRandNum = new NativeRandNum();
        // The returned handle identifies this generator in every later native call.
        this.randNumPtr = this.nRandNum.open();
    }
}


/**
 * Set the lower and upper limits fo the random number
 * range.
 * @param lower Lower limit of a random number
 * @param upper Upper limit of a random number
 **/

public void
limit(int lower, int upper)
{
    this.nRandNum.limit(this.randNumPtr, lower, upper);
}


/**
 * Set the lower limit fo the random number
 * range.
 * @param lower Lower limit of a random number
 **/

public void
lower(int lower)
{
    this.nRandNum.lower(this.randNumPtr, lower);
}


/**
 * Set the uper limit fo the random number
 * range.
 * @param upper Upper limit of a random number
 **/

public void
upper(int upper)
{
    this.nRandNum.upper(this.randNumPtr, upper);
}


/**
 * Return the next random value from the native generator.
 **/

public int
rVal()
{
    return(this.nRandNum.rVal(this.randNumPtr));
}


/**
 * Seed the native generator.
 **/

public void
seed()
{
    this.nRandNum.seed(this.randNumPtr, true);
}


/**
 * After calling close this object should not be used.
 **/

public void
close()
{
    // Afterwards nRandNum is null, so any further call, including close(), throws
    // NullPointerException.
    this.nRandNum.close(this.randNumPtr);
    this.nRandNum = null;
    this.randNumPtr = 0;
}

}
