/*
 * Supplies static text conversions shared by analysis result persisters, while leaving stream
 * reading and writing abstract. Float and double values map to and from strings, with NaN standing
 * for an empty or unparsable cell.
 */
package com.nortaro.sds.platform.persistence;

import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.plate.IPlate;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class AbstractResultPersister implements IAnalysisResultPersister {

    protected static final String SESSION_NAME = "Session Name";
    protected static final String TAB = "\t";

    public abstract AnalysisSession fromStream(InputStream in, IPlate plate) throws IOException;

    public abstract void toStream(AnalysisSession session, OutputStream out) throws Exception;

    public static String floatToString(final float f) {
        String retVal;
        if (Float.isNaN(f)) {
            retVal = "";
        } else if (f == 0F || f == 1F) {
            retVal = Integer.toString((int)f);
        } else {
            retVal = Float.toString(f);
        }
        return retVal;
    }

    public static float stringToFloat(String value) {
        // Null and unparsable text both yield NaN, so an empty string written for NaN reads back
        // as NaN.
        if (value == null) return Float.NaN;
        float retVal;
        try {
            retVal = Float.parseFloat(value);
        } catch (NumberFormatException ex) {
            retVal = Float.NaN;
        }
        return retVal;
    }
    
    public static String getMassagedString(String s){
        return (s != null) ? s : "";
    }
    
    public static String doubleToString(final double d) {
        String retVal;
        if (Double.isNaN(d)) {
            // Unlike floatToString, NaN becomes a single space here rather than an empty string.
            retVal = " ";
        } else if (d == 0d|| d == 1d) {
            retVal = Integer.toString((int)d);
        } else {
            retVal = Double.toString(d);
        }
        return retVal;
    }

    public static double stringToDouble(String value) {
        if (value == null) return Double.NaN;
        double retVal;
        try {
            retVal = Double.parseDouble(value);
        } catch (NumberFormatException ex) {
            retVal = Double.NaN;
        }
        return retVal;
    }
}
