package com.nortaro.algorithms.sds.model;

/**
 * Measures taken from a well's amplification curve.
 */
public interface IWellTimeSeriesMetrics
{
}
