package com.nortaro.algorithms.sds.model.impl;

import com.nortaro.algorithms.sds.model.IRelativeQuantitation;

/**
 * Relative quantitation result, holding the delta-delta Ct and
 * the RQ value with its min and max.
 *
 */
public class RQResult extends Number 
implements IRelativeQuantitation
{
	/**
	 * NONE has every field NaN, so isPlottable is false.
	 */
	public static final RQResult NONE = new RQResult();
	private double mDeltaDeltaCt;
	private double mRQ;
	private double mRQMin;
	private double mRQMax;

	RQResult()
	{
		mRQMax = Double.NaN;
		mRQMin = Double.NaN;
		mRQ = Double.NaN;
		mDeltaDeltaCt = Double.NaN;
	}

	/**
	 * mDeltaDeltaCt is left at 0.0 here, not NaN.
	 */
	public RQResult(double rq, double rqMin, double rqMax)
	{
		mRQ = rq;
		mRQMin = rqMin;
		mRQMax = rqMax;
	}

	/**
	 * With ddCt 1 and halfWidth 0.5: RQ is 2^-1 = 0.5, min is 2^-1.5 ≈ 0.354, max is 2^-0.5 ≈
	 * 0.707. A NaN ddCt makes all three NaN.
	 */
	public RQResult(double ddCt, double halfWidth)
	{
		mDeltaDeltaCt = ddCt;
		if (!Double.isNaN(ddCt))
		{
			mRQMin = Math.pow(2.0, -ddCt - halfWidth);
			mRQ = Math.pow(2.0, -ddCt);
			mRQMax = Math.pow(2.0, -ddCt + halfWidth);
		} else
		{
			mRQMax = Double.NaN;
			mRQMin = Double.NaN;
			mRQ = Double.NaN;
		}
	}

	/** @return the delta-delta Ct value */
	public double getDDCt() { return mDeltaDeltaCt; }

	/** @return the relative quantitation value **/
	public double getRQ() { return mRQ;}

	/** @return the relative quantitation min value */
	public double getRQMin() { return mRQMin;}

	/** @return the relative quantitation max */
	public double getRQMax() { return mRQMax;}

	public boolean isPlottable()
	{
		return !Double.isNaN(mRQ);
	}

	/**
	 * intValue and longValue always return 0, while floatValue and doubleValue return the RQ.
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
}
