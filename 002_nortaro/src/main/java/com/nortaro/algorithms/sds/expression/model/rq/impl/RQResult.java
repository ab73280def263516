/*
 * Holds a delta-delta Ct and the relative quantity RQ with its lower and upper bounds, and exposes
 * RQ as a Number. The two-argument constructor derives all three as powers of two. For example,
 * ddCt 1 with halfWidth 0.5 gives RQ 0.5, min about 0.354 and max about 0.707. The no-argument
 * constructor and NONE leave every value NaN, which isPlottable reports as false.
 */
package com.nortaro.algorithms.sds.expression.model.rq.impl;

import com.nortaro.algorithms.sds.expression.model.rq.IRelativeQuantitation;

public class RQResult extends Number implements IRelativeQuantitation
{
    public static final RQResult NONE = new RQResult();

    private double mDeltaDeltaCt;
    private double mRQ;
    private double mRQMin;
    private double mRQMax;


    public RQResult()
    {
        mRQ = mRQMin = mRQMax = mDeltaDeltaCt = Double.NaN;
    }

    /**
     * mDeltaDeltaCt keeps its field default of 0.0 here unless setDeltaDeltaCt is called.
     */
    public RQResult(double rq, double rqMin, double rqMax)
    {
        mRQ = rq;
        mRQMin = rqMin;
        mRQMax = rqMax;
    }

    public RQResult(double ddCt, double halfWidth)
    {
        mDeltaDeltaCt = ddCt;

        if (!Double.isNaN(ddCt))
        {
            mRQ = Math.pow(2, -ddCt);
            // Subtracting halfWidth from the exponent gives the lower bound, because a larger ddCt
            // means a smaller RQ.
            mRQMin = Math.pow(2, -ddCt - halfWidth);
            mRQMax = Math.pow(2, -ddCt + halfWidth);
        }
        else
        {
            mRQ = mRQMin = mRQMax = Double.NaN;
        }
    }

    public double getDDCt()
    {
        return mDeltaDeltaCt;
    }

    public double getRQ()
    {
        return mRQ;
    }

    public double getRQMin()
    {
        return mRQMin;
    }

    public double getRQMax()
    {
        return mRQMax;
    }

    public boolean isPlottable()
    {
        return !Double.isNaN(mRQ);
    }

    /**
     * calculate the percent knockdown based on this library member knocking down expression of the (probe,calibrator) vs (probe, sample)
     *
     * @return the percent knockdown, positive meaning this is knocking down, negative meaning this is knocking up
     */
    public double getPercentKnockdown()
    {
        // Uses ddCt directly, not the stored RQ: ddCt 1 gives fold 0.5 and 50, ddCt -1 gives fold
        // 2 and -100, and a NaN ddCt gives NaN.
        final double foldChange = Math.pow(2, -mDeltaDeltaCt);
        return 100.0 * (1 - foldChange);
    }


    /**
     * Integer views always return 0, while the float and double views return RQ.
     */
    public int intValue()
    {
        return 0;
    }

    public long longValue()
    {
        return 0;
    }

    public float floatValue()
    {
        return (float) mRQ;
    }

    public double doubleValue()
    {
        return mRQ;
    }

    /**
     * Falls back to RQ when the upper bound is NaN, and returns NaN only if both are NaN.
     */
    public static double getMax(IRelativeQuantitation irq)
    {
        double value = irq.getRQMax();
        if (Double.isNaN(value))
        {
            value = irq.getRQ();
        }
        return value;
    }

    public static double getMin(IRelativeQuantitation irq)
    {
        double value = irq.getRQMin();
        if (Double.isNaN(value))
        {
            value = irq.getRQ();
        }
        return value;
    }


    @Override
    public String toString()
    {
        return " RQ = " + mRQ + " RQMin = " + mRQMin + " RQMax = " + mRQMax;
    }

    /**
     * Changes only the stored ddCt, without recomputing RQ or its bounds.
     */
    public void setDeltaDeltaCt(double deltaDeltaCt)
    {
        mDeltaDeltaCt = deltaDeltaCt;
    }
}
