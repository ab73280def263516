/*
 * Identifies one standard curve chart series: either a well's result points for a detector or the
 * detector's fitted line. Equality, hash and ordering all use the string the key prints. That
 * string is the detector name followed by StandardSeries for a standard well, StandardCurveSeries
 * for the fitted line, or otherwise the well number. For example, ("FAM", 12) prints "FAM12", and
 * ("FAM", true) prints "FAMStandardCurveSeries".
 */
package com.nortaro.sds.experiment.gex.workflow.analysis;

/**
 * StdCurveSeriesKey class
 */
public class StdCurveSeriesKey implements Comparable {

    /**
     * constructor StdCurveSeriesKey
     * @param detectorName String
     * @param isStandardCurveSeries boolean
     */
    public StdCurveSeriesKey(String detectorName, boolean isStandardCurveSeries) {
        mDetectorName = detectorName;
        mIsStandardCurveSeries = isStandardCurveSeries;
    } // end constructor

    /**
     * constructor StdCurveSeriesKey
     * @param detectorName String
     * @param wellNumber int
     */
    public StdCurveSeriesKey(String detectorName, int wellNumber) {
        mDetectorName = detectorName;
        mWellNumber = wellNumber;
    }

    /**
     * constructor StdCurveSeriesKey
     * 
     * @param detectorName String
     * @param wellNumber int
     * @param isStandardSeries boolean
     */
    public StdCurveSeriesKey(String detectorName, int wellNumber , boolean isStandardSeries) {
    	mDetectorName = detectorName;
        mWellNumber = wellNumber;
        mIsStandardSeries = isStandardSeries;
    }     
    // getters    
    // returns isStandard here
    public boolean isStandardSeries() {
        return mIsStandardSeries;
    }
 
    public boolean isStandardCurveSeries() {
        return mIsStandardCurveSeries;
    }
    
    public int getWellNumber() {
        return mWellNumber;
    }

    /**
     * Orders keys by their strings; a null argument compares as equal.
     */
    public int compareTo(Object o) {
        return o != null ? this.toString().compareTo(o.toString()) : 0;
    }
    
    @Override
    public boolean equals(Object o) {
        // Because keys compare by string, ("D", 5) equals ("D", 5, false) but not ("D", 5, true),
        // which prints "DStandardSeries".
        return o != null && o instanceof StdCurveSeriesKey && o.toString().equals(this.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }
    
    @Override
    public String toString() {
        // The standard-well flag is checked before the fitted-line flag; a key with neither prints
        // its well number, which is -1 when none was given.
        return mDetectorName + (mIsStandardSeries? "StandardSeries" : ( mIsStandardCurveSeries ? "StandardCurveSeries" : Integer.toString(mWellNumber)));
    }

    public String getDetectorName() {
        return mDetectorName;
    }

    private boolean mIsStandardSeries = false;
    private boolean mIsStandardCurveSeries = false;
    private String mDetectorName;
    private int mWellNumber = -1;
    
} // end class StdCurveSeriesKey
