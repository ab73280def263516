/*
 * Identifies a well by its plate name and integer well number.
 */
package com.nortaro.algorithms.sds.expression.model;

public interface IWellIdentifier
{

    public final static int WELL_WILDCARD = -1;

    public String getPlateName();

    public int getWellNumber();
}
