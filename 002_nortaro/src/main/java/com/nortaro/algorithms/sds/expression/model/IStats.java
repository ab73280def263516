/*
 * Read-only mean, median, getSD, getStdError and getDOF of a statistics summary.
 */
package com.nortaro.algorithms.sds.expression.model;

public interface IStats
{

    public double getMean();

    public double getMedian();

    public double getSD();

    public double getStdError();

    public int getDOF();
}
