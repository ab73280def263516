/*
 * Gets and sets an int holding flags packed as bits.
 */
package com.nortaro.algorithms.sds.expression.model;

public interface IBitFlags {

    public int getFlags();

    public void setFlags(int flags);
}
