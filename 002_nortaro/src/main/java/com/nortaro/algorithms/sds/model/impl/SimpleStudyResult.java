/*
 * Holds one assay's relative quantitation outcome: the averaged delta Ct, its standard error and
 * degrees of freedom, the target and calibrator wells, a Wechser string, and one RQ result per
 * calibrator name. Identity, equality and ordering come from the sample and probe names held by
 * the superclass. Values arrive either all at once through setValues or piecemeal through the
 * narrower setters.
 */
package com.nortaro.algorithms.sds.model.impl;

import com.nortaro.algorithms.sds.model.IAssayIdentifier;
import com.nortaro.algorithms.sds.model.IRelativeQuantitation;
import com.nortaro.algorithms.sds.model.IStudyResult;
import com.nortaro.algorithms.sds.model.IWellResult;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SimpleStudyResult
extends SimpleAssayIdentifier
implements IStudyResult
{
	private Collection<? extends IWellResult> mTargetWells = Collections.emptyList();
	private Collection<? extends IWellResult> mCalibratorWells = Collections.emptyList();
	private String mWechserCall = "";
	private Map<String, IRelativeQuantitation> mMap;
	private double mDeltaCtAvg = Double.NaN;
	private double mDeltaCtStdError = Double.NaN;
	/**
	 * -1 here and NaN in the delta Ct fields mark values not yet set.
	 */
	private int mDOF = -1;
	/**
	 * getRQResult returns this for an unknown calibrator, so callers get an all-NaN result instead
	 * of null.
	 */
	private static RQResult NONE = new RQResult();


	public SimpleStudyResult(IAssayIdentifier id)
	{
		super(id);
		mMap = new HashMap<String, IRelativeQuantitation>();
	}
	public void setValues(double avgDCt,
							double avgDCtSE,
							String wechser,
							Collection<? extends IWellResult> target,
							Collection<? extends IWellResult> control,
							int degreesOfFreedom)
	{
		mDeltaCtAvg = avgDCt;
		mDeltaCtStdError = avgDCtSE;
		mWechserCall = wechser;
		mTargetWells = target;
		mCalibratorWells = control;
		mDOF = degreesOfFreedom;
	}

	public void setCalibratorWells(Collection<? extends IWellResult> aCalibratorWells)
	{
		mCalibratorWells = aCalibratorWells;
	}

	public void setDeltaCTValues(double dCtAvg, double dCtSE, int dof)
	{
		mDeltaCtAvg = dCtAvg;
		mDeltaCtStdError = dCtSE;
		mDOF = dof;
	}

	public IRelativeQuantitation getRQResult(String calibrator)
	{
		IRelativeQuantitation result = mMap.get(calibrator);
		return (result != null) ? result :NONE;
	}

	public IRelativeQuantitation setRQResult(String calibrator, IRelativeQuantitation rqr)
	{
		// Returns the result previously stored under this calibrator, or null if there was none.
		// Storing null makes getRQResult return NONE for that name.
		return mMap.put(calibrator, rqr);
	}

	public double getDCtAvg() { return mDeltaCtAvg; }
	public double getDCtSD() { return mDeltaCtStdError; }
	public String getWechser() { return mWechserCall; }
	public Collection<? extends IWellResult> getTargetWells() { return mTargetWells; }
	public Collection<? extends IWellResult> getCalibratorWells() { return mCalibratorWells; }

	public int getDegreesOfFreedom() { return mDOF; }
	/**
	 * A live view of the map's keys that reflects later setRQResult calls.
	 */
	public Set<String> getCalibratorStringSet() { return mMap.keySet();}

	public String toString()
	{
		StringBuffer sb = new StringBuffer(super.toString());
		sb.append(" DCt = ").append(mDeltaCtAvg).append(" +- ").append(mDeltaCtStdError).append(" dof = " ).append(mDOF);
		return sb.toString();
	}
}
