/*
 * Holds one well's expression result on top of a well-plus-assay identifier: a threshold-cycle
 * value and its quantity, their control-adjusted counterparts, per-kind stats, two flag words and
 * the raw well data. setValue checks the value against the arrays in the current well data, so a
 * value set before setWellData is not checked again afterwards. isExpressed also reads the well
 * data's cycle count, which ties both results to which well data is attached.
 */
package com.nortaro.algorithms.sds.expression.model.impl;

import com.nortaro.algorithms.sds.expression.model.IAssayIdentifier;
import com.nortaro.algorithms.sds.expression.model.IGexValue;
import com.nortaro.algorithms.sds.expression.model.IInternalControl;
import com.nortaro.algorithms.sds.expression.model.IStats;
import com.nortaro.algorithms.sds.expression.model.IWellAssayIdentifier;
import com.nortaro.algorithms.sds.expression.model.IWellData;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

public class GexValue extends WellAssayIdentifier implements IGexValue
{
    protected double mValue = Double.NaN;
    protected double mQuantity = Double.NaN;
    protected double mControlledValue = Double.NaN;
    protected double mControlledQuantity = Double.NaN;
    protected SimpleStats stats = SimpleStats.NONE;
    protected SimpleStats controlledStats = SimpleStats.NONE;
    protected SimpleStats quantityStats = SimpleStats.NONE;
    protected Map dataMap;
    protected IInternalControl mControl;
    protected int mFlags; // from follow up algo
    protected int mExpressionFlags;
    protected boolean mOmitted = false;
    /**
     * Starts as an empty WellData, whose arrays are null and whose cycle count is 0.
     */
    protected IWellData wellData = new WellData();

    public GexValue(IWellAssayIdentifier id)
        {
        super(id);
        }

    public GexValue(IAssayIdentifier id)
        {
        // The argument must also implement IWellAssayIdentifier, otherwise the cast throws
        // ClassCastException.
        super((IWellAssayIdentifier)id);
        }

    public GexValue(String aSample, String aProbe, String aPlate, String task, int aWell, double aCt)
        {
        super(aSample, aProbe,task,aPlate,aWell);
        // The default well data has no arrays yet, so the given Ct is stored without a range
        // check.
        setValue(aCt);
        }

    public double getValue()
        {
        return mValue;
        }

    public void setValue(double d)
        {
        float[] rn = wellData.getRn();
        float[] drn = wellData.getDeltaRn();
        // A value at or past the length of the Rn or delta Rn array becomes NaN: with 40 cycles,
        // 39.5 is kept and 40 is replaced.
        if ((rn != null && d >= rn.length)
                || (drn != null && d >= drn.length)) mValue = Double.NaN;
        else mValue = d;
        }

    public void setValues(IGexValue ipav)
        {
        setValue(ipav.getValue());
        setQuantity(ipav.getQuantity());
        }

    public IInternalControl getInternalControl()
        {
        return mControl;
        }

    public double getControlledValue()
        {
        return mControlledValue;
        }

    public void setControlledValue(double d)
        {
        mControlledValue = d;
        }

    public double getControlledQuantity()
        {
        return mControlledQuantity;
        }

    public void setControlledQuantity(double d)
        {
        mControlledQuantity = d;
        }

    /**
     * Either sets the flags to 0 (fresh) or OR's them with the current flags.
     */
    public void setFollowUpAlgoFlags(int aFlags)
        {
        // With current flags 0b01, passing 0b10 gives 0b11; passing 0 afterwards gives 0.
        if (aFlags == 0) mFlags = 0;
        else mFlags |= aFlags;
        }

    public int getFollowUpAlgoFlags()
        {
        return mFlags;
        }

    public int getExpressionFlags()
        {
        return mExpressionFlags;
        }

    public void setExpressionFlags(int aFlags)
        {
        // Same rule as the follow-up flags: 0 clears, anything else is OR'd in.
        if (aFlags == 0) mExpressionFlags = 0;
        else mExpressionFlags |= aFlags;
        }

    public boolean isOmitted()
        {
        return mOmitted;
        }

    public void setOmitted(boolean aBoolean)
        {
        mOmitted = aBoolean;
        }

    public double getQuantity()
        {
        return mQuantity;
        }

    public void setQuantity(double quantity)
        {
        mQuantity = quantity;
        }

    public SimpleStats getValueStats()
        {
        return stats;
        }

    public SimpleStats getControlledStats()
        {
        return controlledStats;
        }

    public void setValueStats(SimpleStats ss)
        {
        stats = ss;
        }

    public void setControlledStats(SimpleStats ss)
        {
        controlledStats = ss;
        }

    public void setQuantityStats(SimpleStats ss)
        {
        quantityStats  = ss;
        }

    public Map dataMap() {
        // Created on first access and then reused, so later calls see the same entries.
        if(dataMap ==null) dataMap = new HashMap();
        return dataMap;
        }

    public IWellAssayIdentifier getID()
        {
        // The value serves as its own identifier; no copy is made.
        return this;
        }

    public IStats getQuantityStats()
        {
        return quantityStats;
        }

    public IWellData getWellData() {
        return wellData;
        }

    public void setWellData(IWellData wellData) {
        this.wellData = wellData;
        }


    /**
     * One formatter shared by all instances, set to at most two decimals, so 23.456 prints as
     * 23.46.
     */
    private static NumberFormat nFormat = NumberFormat.getNumberInstance();
    static {
        nFormat.setMaximumFractionDigits(2);
        }

    public String toString()
        {
        StringBuffer result = new StringBuffer(super.toString());

        // Appends the value and the controlled value after sample, probe, optional task, plate and
        // well, e.g. S.P.T.plate.5  23.46  d1.2.
        result.append("  " + nFormat.format(mValue) + "  d" + nFormat.format(mControlledValue));
        return result.toString();
        }

    public boolean isExpressed() {

        if(wellData != null) {
            // True only for a value above 0, not NaN and below the cycle count: with 40 cycles
            // 25.3 passes while 40 and NaN fail. With the default empty well data the count is 0,
            // so no value passes; with null well data any value counts as expressed.
            return mValue > 0 && !Double.isNaN(mValue) && mValue < wellData.getCycleCount();
            }
        else return true;
        }
}
