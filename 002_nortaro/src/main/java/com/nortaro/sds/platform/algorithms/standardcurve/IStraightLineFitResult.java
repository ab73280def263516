/*
 * Holds a fitted straight line's slope, intercept, R-squared and standard deviation with its axis
 * data, converts values along the line, and derives an efficiency from the slope.
 */
package com.nortaro.sds.platform.algorithms.standardcurve;

public interface IStraightLineFitResult {

    void		   setMX(double []aMX);
    double[]	   getMX();
    void		   setMY(double []aMY);
    double[]       getMY();
    void           setRSquare( double r2 );
    double 	       getRSquare( );
    void           setSlope( double slope);
    double 	 	   getSlope( );
    double         getEfficiency();
    void           setStdDev( double stdDev );
    double         getStdDev();
    double	       getXFromY( double y);
    double         getYFromX( double x);
    void           setYIntercept( double yIntercept);
    double 	       getYIntercept( );

}
