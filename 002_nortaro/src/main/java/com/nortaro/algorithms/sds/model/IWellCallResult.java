package com.nortaro.algorithms.sds.model;

/**
 * A well result that is the call of a single well.
 */
public interface IWellCallResult extends IWellResult
{
}
