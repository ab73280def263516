package com.nortaro.sds.platform.algorithms.standardcurve.impl;

import com.nortaro.algorithms.shared.numerics.VectorMath;
import com.nortaro.sds.platform.algorithms.standardcurve.IStraightLineFit;
import com.nortaro.sds.platform.algorithms.standardcurve.IStraightLineFitResult;
import com.nortaro.sds.platform.i18n.I18nHelper;

public class StraightLineFit implements IStraightLineFit {
    /**
     * Overwritten by every fit() call and copied into the returned result.
     */
    double mR2;
    double mSlope;
    double mStdDev;
    double mYintercept;

    public String getName() {
        return I18nHelper.getMessage(StraightLineFit.class, "StraightLineFit.SDS_STRAIGHT_LINE_FIT");
    }

    public String getVersion() {
        return I18nHelper.getMessage(StraightLineFit.class, "StraightLineFit.VERSION");
    }

    /**
     * fit
     * 
     * 
     * This implements a straight line fit.
     * 
     * Returns slope, yintercept, r2, Standard error
     * 
     * 
     * xAxis is y-variable[it is held constant], yAxis is x-variable, anArrSigs is pa->w (weights) [ if not null]
     */

    public IStraightLineFitResult fit(final double[] xAxis, final double[] yAxis, final double[] anArrSigs) {

        final int N = xAxis.length;

        // Only the lengths of the two axes are checked; the length of anArrSigs is not.
        if( N != yAxis.length ) {
            throw new IllegalArgumentException(
                    I18nHelper.getMessage(StraightLineFit.class,
                                    "StraightLineFit.ILLEGAL_ARGUMENT_EXCEPTION"));
        }

        // Find out if there are any two y increase or decreasing.
        // So to do linear regression you need two point who have
        // seperation.

        boolean atLeastTwoStandardValues = false;

        // With N of 0 or 1 the flag stays false, and the result is all zeros.
        for( int i = 1; i < N; i++ ) {
            if( yAxis[i] != yAxis[0] ) {
                atLeastTwoStandardValues = true;
                break;
            }
        }

        if( atLeastTwoStandardValues ) {
            double dRSquare = 0.;

            // r² is the square of the Pearson correlation between the two axes.
            final double pearVal = VectorMath.pearsn( xAxis, yAxis );
            dRSquare = pearVal * pearVal;

            double results[] = VectorMath.fit( xAxis, yAxis, anArrSigs, false );
            // results[0] is the intercept and results[1] the slope, matching the residual formula
            // below.
            mSlope = results[1];
            mYintercept = results[0];

            double sum = 0.0;

            for( int i = 0; i < N; i++ ) {
                final double diff = yAxis[i] - results[0] - results[1] * xAxis[i];
                sum += diff * diff;
            }

            // Square root of the residual sum of squares divided by N-2. For example, 5
            // points with a sum of 0.6 give the square root of 0.2. Two points use the raw sum.
            double FitStdDev = Math.sqrt( ( N >= 3 ) ? sum / ( N - 2 ) : sum );

            // now populate our vars.
            mStdDev = FitStdDev;
            mR2 = dRSquare;

        } else {
            // All second-axis values are equal, so no line can be fitted. The zeros make
            // hasValidStandardCurve return false.
            mR2 = 0.;
            mSlope = 0.;
            mYintercept = 0.;
            mStdDev = 0.;
        }

        // The input arrays are stored by reference, not copied.
        StraightLineFitResult result = new StraightLineFitResult( mSlope, mYintercept, mStdDev, mR2, xAxis,
                        yAxis );

        return result;
    }

    @Override
    public IStraightLineFitResult fit( float[] xAxis, float[] yAxis, float[] sigs) {
        // Only the double overload computes a fit; this one returns null.
        return null;
    }

}
