package com.nortaro.watt.model;

import java.util.List;

/**
 * Describes the ability to expose call measurements for expression values
 */
public interface IExpressionCallMeasurements<E> {

    /**
     * Gets the average CT value for these measurements
     */
    double getCtAvg();

    /**
     * Gets the standard error for CT for these measurements
     */
    double getCtStandardError();

    /**
     * Gets the list of leaf measurements
     */
    List<E> getList();

    /**
     * Adds one leaf measurement; the boolean result is left to the implementation to define.
     */
    boolean add(E measurement);



}
