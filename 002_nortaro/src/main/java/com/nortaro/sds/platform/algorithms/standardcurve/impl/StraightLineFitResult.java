/*
 * Serializable holder for a fitted line: slope, intercept, standard deviation, R-squared and the x
 * and y data it came from. getYFromX evaluates the line forward, getXFromY inverts it and raises
 * 10 to the result, and getEfficiency derives amplification efficiency from the slope. The setMX
 * and setXAxisData pairs read and write the same arrays.
 */
package com.nortaro.sds.platform.algorithms.standardcurve.impl;

import com.nortaro.sds.platform.algorithms.standardcurve.IStraightLineFitResult;
import com.nortaro.sds.platform.i18n.I18nHelper;

import java.io.Serializable;

public class StraightLineFitResult implements IStraightLineFitResult, Serializable {

    double[]	mX = null;
    double[]	mY = null;

    double mR2;
    double mSlope;
    double mStdDev;
    double mYIntercept;

    public StraightLineFitResult() {

        mYIntercept = 0.;
        mR2 = 0.;
        mSlope	= 0.;
        mStdDev	= 0.;
    }

    /**
     * Copies the float arrays into new double arrays, keeping null as null.
     */
    public StraightLineFitResult( double slope, double yIntercept, double stdDev, double r2, float[] xData, float[] yData ) {

        double[] dataX = (xData==null)? null : new double[xData.length];
        double[] dataY = (yData==null)? null : new double[yData.length];

        if(dataX!=null){
            for(int i =0;i<dataX.length;i++){
                dataX[i] = xData[i];
            }
        }
        if(dataY!=null){
            for(int i =0;i<dataY.length;i++){
                dataY[i] = yData[i];
            }
        }

        mYIntercept = yIntercept;
        mR2 = r2;
        mSlope = slope;
        mStdDev= stdDev;
        mX = dataX;
        mY = dataY;
    }


    /**
     * Keeps the given arrays themselves, so later changes by the caller show through getMX and
     * getMY.
     */
    public StraightLineFitResult( double slope, double yIntercept, double stdDev, double r2, double[] xData, double[] yData ) {

        mYIntercept = yIntercept;
        mR2 = r2;
        mSlope = slope;
        mStdDev= stdDev;
        mX = xData;
        mY = yData;
    }

    @Override
    public void setMX(double []aMX){
        mX = aMX;
    }

    @Override
    public double[] getMX(){
        return mX;
    }

    @Override
    public void setMY(double aMY[] ){
        mY = aMY ;
    }

    @Override
    public double[] getMY(){
        return mY;
    }

    @Override
    public void setRSquare(double r2){
        mR2 = r2;
    }

    @Override
    public double getRSquare(){
        return mR2;
    }

    @Override
    public void setSlope(double slope){
        mSlope = slope;
    }

    @Override
    public double getSlope(){
        return mSlope;
    }

    /**
     * A slope of -3.3219 gives 10^0.30103, about 2, so roughly 100 percent. A slope of 0 makes the
     * exponent negative infinity and the result -100.
     */
    @Override
    public double getEfficiency() {
        // Amplification effeciency = (10^[-1/slope] - 1) * 100%.
        return (100.0 * (Math.pow(10, (-1/mSlope)) - 1));
    }

    @Override
    public void setStdDev(double dev){
        mStdDev = dev;
    }

    @Override
    public double getStdDev(){
        return mStdDev;
    }


    public void setXAxisData(double []X){
        mX = X;
    }

    public double[] getXAxisData(){
        return mX;
    }


    public void setYAxisData(double []Y){
        mY = Y;
    }

    public double[] getYAxisData(){
        return  mY;
    }

    @Override
    public double getXFromY(double y) {
        // A zero slope or zero intercept returns 0 rather than evaluating the curve; a zero slope
        // would otherwise divide by zero.
        if ((mSlope == 0.) || ( mYIntercept == 0.)) {
            return 0.;
        }

        // Copy number on the standard curve for the given Ct value.
        return Math.pow(10d, ((y - mYIntercept) / mSlope));
    }

    @Override
    public double getYFromX(double aX) {
        // Works in the fit's own x units, so for a curve over log10 copy number it takes the
        // logarithm, unlike getXFromY, which returns the copy number itself.
        return ((aX * mSlope) + mYIntercept);

    }

    @Override
    public void setYIntercept(double yInt){
        mYIntercept = yInt;
    }

    @Override
    public double getYIntercept(){
        return mYIntercept;
    }

    @Override
    public String toString() {
        // Formats slope, intercept and R-squared, in that order, into the localized description
        // message.
        final String slope[] = {I18nHelper.formatDouble(this.mSlope),I18nHelper.formatDouble(mYIntercept),I18nHelper.formatDouble(mR2)};
        return I18nHelper.getMessage(StraightLineFitResult.class,
                                           "StraightLineFitResult.DESCRIPTION",
                                           slope);

    }
}
