/*
 * Extends the well-and-assay identifier with the measured Ct and values derived from it. These
 * include a delta Ct against a control well, OK and expression flags, an omitted mark, replicate
 * averages and deviations, and lazily created well data. Callers set the Ct and the control, then
 * read the derived values. getDCt caches its first result, so the control should be set before the
 * first read.
 */
package com.nortaro.algorithms.sds.model.impl;

import com.nortaro.algorithms.sds.model.IAssayIdentifier;
import com.nortaro.algorithms.sds.model.IExpressionCall;
import com.nortaro.algorithms.sds.model.IExpressionCallMeasurements;
import com.nortaro.algorithms.sds.model.IWellAssayIdentifier;
import com.nortaro.algorithms.sds.model.IWellCallResult;
import com.nortaro.algorithms.sds.model.IWellData;
import com.nortaro.algorithms.sds.model.IWellResult;

public class SimpleWellResult extends SimpleWellAssayIdentifier implements IWellCallResult {

	/**
	 * A Ct at or above this value counts as not OK in isOk.
	 */
	public static final double MAX_CT = 40.0;
    
    protected double mCt = Double.NaN;
    protected IWellResult mControl;
    protected int mFlags;
    protected int mExpressionFlags;
    protected boolean mOmitted = false;

	private double mQuantity;
	private double mDCt = Double.NaN;
	private double ctAverage;
	private double ctStddev;
	private double quantityAverage;
	private double quantityStddev;
	private IWellData wellData;
    
	public SimpleWellResult(IWellAssayIdentifier id) {
		super(id);
	}

	public SimpleWellResult(IAssayIdentifier id) {
		// The id must be an IWellAssayIdentifier at runtime, or the cast throws
		// ClassCastException.
		super((IWellAssayIdentifier)id);
	}

	/**
	 * Uses the wildcard identity, with an empty plate name and well 0.
	 */
	public SimpleWellResult(String aSample, String aProbe, double aCt) {
		super(aSample, aProbe);
        setCt(aCt);
	}

	public SimpleWellResult(final String aSample, final String aProbe, final String aPlate, final int aWell, final double aCt) {
		super(aSample, aProbe, aPlate, aWell);
        setCt(aCt);
	}
	
	@Override
	public double getCt() {
		return mCt;
	}

	public void setCt(double aCt) {
	    mCt = aCt;
	}

	@Override
	public IWellResult getControl() {
		return mControl;
	}

    @Override
    public void setControl(IWellResult aWellResult) {
        mControl = aWellResult;
    }

	@Override
	public double getDCt(){
	    // Computed once from the control's Ct and cached in mDCt; for example, Ct 25.0 against a
	    // control of 20.0 gives 5.0. Later changes to the Ct or the control do not update it
	    // unless setDCt(Double.NaN) clears the cache.
	    if(Double.isNaN(mDCt) && getControl() != null){
	        mDCt = getCt() - getControl().getCt();
	    }
	    return mDCt;
	}

	@Override
	public boolean isOk() {
		// A NaN Ct fails this comparison, so a well without a Ct is never OK.
		return ((mFlags == 0) && (mCt < MAX_CT));
	}
	
	public void setFlags(int aFlags) {
	    // Nonzero values are OR-ed into the existing bits and 0 clears them, so setFlags(1)
	    // followed by setFlags(4) leaves 5.
	    if (aFlags == 0) {
	        mFlags = 0;
	    } else {
	        mFlags |= aFlags;
	    }
    }
	
	@Override
	public int getFlags() {
	    return mFlags;
	}
	
	@Override
	public int getExpressionFlags(){
	    return mExpressionFlags;
	}
	
	public void setExpressionFlags(int aFlags){
        if (aFlags == 0) {
            mExpressionFlags = 0;
        } else {
            mExpressionFlags |= aFlags;
        }
	}

	@Override
	public boolean isOmitted() {
	    return mOmitted;
	}

	public void setOmitted(boolean aBoolean) {
	    mOmitted = aBoolean;
	}

    public void setDCt(double DCt) {
        mDCt = DCt;
    }

    public void setQuantity(double quantity) {
    	mQuantity = quantity;
    }

    public double getCtAverage() {
        return ctAverage;
    }

    public void setCtAverage(double ctAverage) {
        this.ctAverage = ctAverage;
    }

    public double getCtStddev() {
        return ctStddev;
    }

    public void setCtStddev(double ctStddev) {
        this.ctStddev = ctStddev;
    }

    public double getQuantityAverage() {
        return quantityAverage;
    }

    public void setQuantityAverage(double quantityAverage) {
        this.quantityAverage = quantityAverage;
    }

    public double getQuantityStddev() {
        return quantityStddev;
    }

    public void setQuantityStddev(double quantityStddev) {
        this.quantityStddev = quantityStddev;
    }

    @Override
	public IWellData getWellData() {
    	// Created empty on first access, so callers always get an object to fill.
    	if(wellData == null){
    		wellData = new SimpleWellData();
    	}
        return wellData;
    }

	@Override
    public IExpressionCallMeasurements<? extends IExpressionCall> getComponents() {
    	return null;
    }
    
    public static String calcWechserCondition(int calES, int testES){
    	// Maps the two codes to a label: 3 and 3 give None, 3 and 1 give Max, 1 and 3 give Min,
    	// and any other pair keeps "???".
    	String result = "???";
    	if (calES == 3){
    		if (testES == 3){
        		result = "None";
        	} else if (testES == 1){
        		result = "Max";
        	}
    	} else if (calES == 1){
    		if (testES == 3){
        		result = "Min";
        	} 
    	} 
    	return result;
    }
}
