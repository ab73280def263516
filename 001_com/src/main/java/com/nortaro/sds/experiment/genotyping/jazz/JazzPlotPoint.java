/*
 * Immutable two-dimensional point with float coordinates, plus helpers that derive angles, lengths
 * and new points relative to an origin and a per-axis scale or extent point. The arithmetic
 * helpers return new instances and leave their arguments unchanged.
 */
package com.nortaro.sds.experiment.genotyping.jazz;

public class JazzPlotPoint {
    private final float mX;
    private final float mY;

    public JazzPlotPoint(float x, float y)
    {
        mX = x;
        mY = y;
    }
    
    public JazzPlotPoint(JazzPlotPoint src)
        {
        mX = src.mX;
        mY = src.mY;
        }

    public double getAmplitude()
    {
        return Math.sqrt(mX*mX + mY*mY);
    }

    /**
     * Dividing each axis by the scale before subtracting the scaled origin equals (x-ox)/sx and
     * (y-oy)/sy, done in float precision; e.g. point (3,4), origin (1,2), scale (2,2) gives (1,1)
     * and π/4. A zero scale component yields infinite or NaN values.
     */
    public double getAngle(JazzPlotPoint theJakeOrigin, JazzPlotPoint theScaleFactor)
    {
        float yValue = mY; 


        float xValue = mX / theScaleFactor.mX;
        yValue /= theScaleFactor.mY;
        xValue -= theJakeOrigin.mX / theScaleFactor.mX;
        yValue -= theJakeOrigin.mY / theScaleFactor.mY;

        // Angle of the scaled point relative to the scaled origin
        double theAngle = Math.atan2(yValue, xValue);

        return theAngle;
    }

    /**
     * Angle in radians of this point relative to an unscaled offset.
     */
    public double getAngle(JazzPlotPoint theOffset)
        {
        float xValue = mX - theOffset.mX;
        float yValue = mY  - theOffset.mY;
        double theAngle = Math.atan2(yValue, xValue);

        return theAngle;
        }
    
    /**
     * Returns radians relative to (0,0).
     */
    public double getAngle()
        {
    	double theAngle = Math.atan2(mY, mX);
    	double theAngleInDegrees = (theAngle * 360) / (2 * Math.PI);
    	return theAngle;
        }

    /**
     * Same shift and scale as the two-argument getAngle, but in double precision, returning the
     * Euclidean length.
     */
    public double getVector(JazzPlotPoint theOrigin, JazzPlotPoint theScaleFactor)
    {
        double xVal = (mX - theOrigin.mX) / theScaleFactor.mX;
        double yVal = (mY - theOrigin.mY) / theScaleFactor.mY;
        double theVector = Math.sqrt(xVal * xVal + yVal * yVal);
        return theVector;
    }

    public float getX()
    {
        return mX;
    }

    public float getY()
    {
        return mY;
    }

    public static JazzPlotPoint add(JazzPlotPoint theFirstPoint, JazzPlotPoint theSecondPoint)
        {
        return new JazzPlotPoint(theFirstPoint.mX + theSecondPoint.mX, theFirstPoint.mY + theSecondPoint.mY);
        }

    public static JazzPlotPoint average(JazzPlotPoint theFirstPoint, JazzPlotPoint theSecondPoint)
    {
        return new JazzPlotPoint((theFirstPoint.mX + theSecondPoint.mX) / 2,
                                          (theFirstPoint.mY + theSecondPoint.mY) / 2);
    }

    /**
     * Dividing each axis by its data extent lets axes with different ranges count equally; e.g. a
     * difference of (2,8) with extent (4,16) gives (0.5,0.5), about 0.707.
     */
    public static double axisEqualizedDistance(JazzPlotPoint theRelativePoint, JazzPlotPoint theReferencePoint, JazzPlotPoint theDataExtent)
        {
        double x = (theReferencePoint.mX - theRelativePoint.mX) / theDataExtent.mX;
        double y = (theReferencePoint.mY - theRelativePoint.mY) / theDataExtent.mY;
        return Math.sqrt(x * x + y * y);
        }

    public double distanceFromPoint(JazzPlotPoint otherPoint)
        {
        return substract(this, otherPoint).getAmplitude();
        }

    public static JazzPlotPoint scale(JazzPlotPoint srcPoint, JazzPlotPoint extentPoint)
        {
        return new JazzPlotPoint(srcPoint.mX / extentPoint.mX, srcPoint.mY / extentPoint.mY);
        }

    public static JazzPlotPoint shiftAndScale(JazzPlotPoint srcPoint, JazzPlotPoint orgPoint, JazzPlotPoint extentPoint)
        {
        return new JazzPlotPoint((srcPoint.mX - orgPoint.mX) / extentPoint.mX, (srcPoint.mY - orgPoint.mY) / extentPoint.mY);
        }

    public static JazzPlotPoint substract(JazzPlotPoint theFirstPoint, JazzPlotPoint theSecondPoint)
        {
        return new JazzPlotPoint(theFirstPoint.mX - theSecondPoint.mX, theFirstPoint.mY - theSecondPoint.mY);
        }
}
