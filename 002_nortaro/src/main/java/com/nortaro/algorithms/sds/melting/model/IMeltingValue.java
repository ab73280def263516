package com.nortaro.algorithms.sds.melting.model;

import com.nortaro.algorithms.sds.expression.model.IWellIdentifier;

import java.util.Map;

/**
 * Implementors will hold the raw data as well as some additional annotation
 * data about the data, like the temperature series and the Tm, when
 * these things have been calculated.
 */

public interface IMeltingValue extends IWellIdentifier {

    /**
     * These are keys of dataMap(). TEMPS and RN are inputs of the same array type, float[] or
     * double[]. DRN is written by the analysis.
     */
    public static final String TEMPS = "TEMPS";

    public static final String RN = "RN";

    public static final String DRN = "DRN";

    /**
     * Return the cycle number
     */
    int getCycle();

    /**
     * A temperature (change the name?), for this value.
     */
    double getTm();

    /**
     * Set the Tm for this value, along with the index it was found at
     */
    void setTm(double tm, int index);

    /**
     * Most of the time, we'd only want one detector task from each well.
     */
    String getTask();

    /**
     * Raw data for this well
     */
    Map dataMap();

}
