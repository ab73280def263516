package com.nortaro.sds.platform.tcprotocol;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.validation.BusinessRuleViolationException;
import com.nortaro.sds.platform.validation.TCProtocolWarningException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The TCStep class specifies the parameters for a single step in a stage
 */

public class TCStep implements Serializable
{

    private static final long serialVersionUID = 1862685866836161779L;
    private static final I18nHelper I18N_HELPER = new I18nHelper(TCStep.class);
    public static final int DEFAULT_HOLD_TIME = 20;    // seconds
    private int mCollectionFlag;
    private int mHoldTime;
    private int mExtHoldTime;
    private double mExtTemperature;
    private double mRampRate;
    private List<Double> mHoldTempList;

    /**
     * Creates a step with collection flag 0, a ramp rate of 100%, hold
     * time of 120 seconds and a single temperature of 50 degrees C.
     */
    public TCStep()
    {
        mCollectionFlag = 0;
        mRampRate = 100.0;
        mHoldTime = 120;
        double temperature = 50.0;
        mHoldTempList = new ArrayList<Double>();
        mHoldTempList.add(0, temperature);
    }

    /**
     * Creates a new TCStep object with given parameters.
     *
     * @param collectionFlag
     *            -TCStepCollectionFlag (DATA_COLLECTION_NORMAL,
     *            DATA_COLLECTION_IMMEDIATE , DATA_COLLECTION_LONG, DISABLED)
     * @param rampRate
     *            - Ramp rate (percentage), normal ramp rate 100%
     * @param temperatures
     *            - Temperatures of each zone
     * @param holdTime
     *            - HOLD time in seconds
     */
    public TCStep(int collectionFlag, double rampRate, double[] temperatures, int holdTime)
    {
        mCollectionFlag = collectionFlag;
        mRampRate = rampRate;
        mHoldTime = holdTime;
        mHoldTempList = new ArrayList<Double>();

        // One entry per zone, in array order. The list is built from the array's values, so later
        // changes to the array do not reach the step.
        for (int i = 0; i < temperatures.length; i++)
            mHoldTempList.add(i, temperatures[i]);
    }

    /**
     * Sets the data collection flag for this step.
     *
     * @param collectionFlag - a value from TCStepCollectionFlag
     */
    public void setCollectionFlag(int collectionFlag)
    {
        mCollectionFlag = collectionFlag;
    }

    /**
     * Returns the data collection flag for this step.
     */
    public int getCollectionFlag()
    {
        return mCollectionFlag;
    }

    /**
     * Sets the Hold time for this step (in seconds)
     *
     * @param holdTime
     *            - hold time for step
     */
    public void setHoldTime(int holdTime)
    {
        mHoldTime = holdTime;
    }

    /**
     * Returns the hold time for this step (in seconds)
     */
    public int getHoldTime()
    {
        return mHoldTime;
    }

    /**
     * Returns the hold time plus the time needed to ramp from the given
     * start temperature to this step's average temperature.
     */
    public double getTotalTime(double startTemperature)
    {
        // A 100% ramp rate means 2.25 °C per second. Example: going from 50 to 95 °C at 50% takes
        // 45 / 1.125 = 40 s of ramp, plus the hold time. A ramp rate of 0 makes the ramp term
        // infinite.
        return getHoldTime()
                + (Math.abs(getAvgTemperature() - startTemperature) / (TCConstants.MAX_RAMP_SPEED * getRampRate() / 100.0));
    }

    /**
     * Sets the ramp rate for this step, 100% rate is nominal 2.25 degrees C per
     * second
     *
     * @param rampRate
     *            - Ramp rate in percent
     */
    public void setRampRate(double rampRate)
    {
        mRampRate = rampRate;
    }

    /**
     * Returns the ramp rate for this step
     */
    public double getRampRate()
    {
        return mRampRate;
    }

    /**
     * Sets the temperatures for this step
     *
     * @param temperatures
     *            - Array with length equal to the number of zones
     */
    public void setTemperature(double[] temperatures)
    {
        mHoldTempList.clear();
        for (int i = 0; i < temperatures.length; i++)
            mHoldTempList.add(i, temperatures[i]);
    }

    /**
     * Returns a copy of the temperatures for this step
     */
    public double[] getTemperatures()
    {
        double[] temps = new double[mHoldTempList.size()];
        for (int i = 0; i < mHoldTempList.size(); i++)
            temps[i] = mHoldTempList.get(i);
        return temps;
    }

    /**
     * Returns average temperature for this step
     */
    public double getAvgTemperature()
    {
        double total = 0;
        double aveTemp = 0.0;

        for (int i = 0; i < mHoldTempList.size(); i++)
            total += mHoldTempList.get(i);
        // With no temperatures this divides 0 by 0 and returns NaN.
        aveTemp = total / mHoldTempList.size();

        return aveTemp;
    }

    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (!(o instanceof TCStep))
            return false;
        TCStep s = (TCStep) o;

        // Doubles are compared exactly, and the zone temperatures must match in order.
        return (mCollectionFlag == s.mCollectionFlag &&
            mHoldTime == s.mHoldTime &&
            mExtTemperature == s.mExtTemperature &&
            mExtHoldTime == s.mExtHoldTime &&
            mRampRate == s.mRampRate &&
            mHoldTempList.equals(s.mHoldTempList));
    }

    public int hashCode()
    {
        // Leaves out the ext fields, which equals does check, so equal steps still get equal
        // hashes.
        int result = mCollectionFlag;
        result = 17 * result + mHoldTime;
        result = 17 * result + (int)Double.doubleToLongBits(mRampRate);
        result = 17 * result + mHoldTempList.hashCode();
        return result;
    }

    /**
     * @return Returns the extHoldTime.
     */
    public int getExtHoldTime()
    {
        return mExtHoldTime;
    }

    /**
     * @param extHoldTime The extHoldTime to set.
     */
    public void setExtHoldTime(int extHoldTime)
    {
        mExtHoldTime = extHoldTime;
    }

    /**
     * @return Returns the extTemperature.
     */
    public double getExtTemperature()
    {
        return mExtTemperature;
    }

    /**
     * @param extTemperature The extTemperature to set.
     */
    public void setExtTemperature(double extTemperature)
    {
        mExtTemperature = extTemperature;
    }

    /* --------------------------------------------------------------------------------------------
     *
     *                                         Validation section
     *
     * --------------------------------------------------------------------------------------------
     */

    public void validate(ITCProtocolConstraints constraints)
    {
        // The order decides which error is reported first: ramp rate, then hold time, then
        // temperatures.
        validateRampRate(constraints, getRampRate());
        validateHoldTime(constraints, getHoldTime());
        validateTemperatures(constraints, getTemperatures());
    }

    /**
     * @param constraints The given protocol constraint
     * @param rampRate    The ramp rate in this step
     */
    protected void validateRampRate(ITCProtocolConstraints constraints, double rampRate)
    {
        if (rampRate > constraints.getMaximumRampRate())
        {
            throw new BusinessRuleViolationException(I18N_HELPER.getMessage("TCStep.RAMPRATE_ABOVE_MAX") + rampRate
                    + I18N_HELPER.getMessage("TCStep.MAX_IS") + constraints.getMaximumRampRate());
        }
        if (rampRate < constraints.getMinimumRampRate())
        {
            throw new BusinessRuleViolationException(I18N_HELPER.getMessage("TCStep.RAMPRATE_BELOW_MIN") + rampRate
                    + I18N_HELPER.getMessage("TCStep.MIN_IS") + constraints.getMinimumRampRate());
        }
    }

    private void validateTemperatures(final ITCProtocolConstraints constraints, final double[] temperatures)
    {
        for (int j = 0; j < temperatures.length; j++)
        {
            // Throws on the first zone out of range. The message names the limit but not the zone
            // or its value.
            if (temperatures[j] > constraints.getMaximumTemperature())
            {
                throw new BusinessRuleViolationException(I18N_HELPER.getMessage("TCStep.TEMPERATURE_ABOVE_MAX") + "\n"
                        + I18N_HELPER.getMessage("TCStep.MAX_IS")
                        + String.valueOf(I18nHelper.formatDouble(constraints.getMaximumTemperature())) + " \u00b0C.");
            }
            if (temperatures[j] < constraints.getMinimumTemperature())
            {
                throw new BusinessRuleViolationException(I18N_HELPER.getMessage("TCStep.TEMPERATURE_BELOW_MIN") + "\n"
                        + I18N_HELPER.getMessage("TCStep.MIN_IS")
                        + String.valueOf(I18nHelper.formatDouble(constraints.getMinimumTemperature())) + " \u00b0C.");
            }
        }
    }

    private void validateHoldTime(ITCProtocolConstraints constraints, int holdTime)
    {
        if (holdTime > constraints.getMaximumHoldTime())
        {
            // The limit is shown as minutes and seconds; for example, a maximum of 5999 s displays
            // as 99 and 59.
            throw new BusinessRuleViolationException(I18N_HELPER.getMessage("TCStep.HOLDTIME_ABOVE_MAX") + "\n" + I18N_HELPER
                    .getMessage("TCStep.MAX_IS2",
                    new String[]{I18nHelper.formatInteger((int) (constraints.getMaximumHoldTime() / 60.0)),
                            I18nHelper.formatInteger((int) (constraints.getMaximumHoldTime() % 60.0))}));
        }
        if (holdTime < constraints.getMinimumHoldTime())
        {
            throw new BusinessRuleViolationException(I18N_HELPER.getMessage("TCStep.HOLDTIME_BELOW_MIN") + "\n" + I18N_HELPER
                    .getMessage("TCStep.MIN_IS2",
                    new String[]{I18nHelper.formatInteger((int) (constraints.getMinimumHoldTime() / 60.0)),
                            I18nHelper.formatInteger((int) (constraints.getMinimumHoldTime() % 60.0))}));
        }
        // collection on hold needs a hold time of at least MINIMUM_DATA_COLLECTION_HOLDTIME seconds
        if ((mCollectionFlag == TCConstants.DATA_COLLECT_ON_HOLD || mCollectionFlag == TCConstants.DATA_COLLECT_BOTH)
                && holdTime < TCConstants.MINIMUM_DATA_COLLECTION_HOLDTIME)
        {
            // Reported as a warning exception rather than a rule violation, and only after both
            // range checks have passed.
            throw new TCProtocolWarningException(I18N_HELPER.getMessage("TCStep.HOLDTIME_TOO_SHORT") + "\n"
                    + I18N_HELPER.getMessage("TCStep.MIN_HOLD_TIME") + TCConstants.MINIMUM_DATA_COLLECTION_HOLDTIME + " "
                    + I18N_HELPER.getMessage("TCStep.SECONDS"));
        }
    }

    /**
     * Validates the hold time and temperatures this step reaches at the last
     * cycle with auto delta applied. Throws a BusinessRuleViolationException
     * when the TCStep is not valid
     *
     * @param constraints  - protocol constraints for the instrument
     * @param startCycle   - the cycle auto delta starts at
     * @param totalCycleCount - Used to calculate the last cycle.
     * @throws BusinessRuleViolationException
     */
    public void validateAutoDelta(ITCProtocolConstraints constraints, int startCycle, int totalCycleCount) throws BusinessRuleViolationException
    {
        // Counts cycles from startCycle (a start of 0 counts from cycle 1) through totalCycleCount
        // inclusive. Example: start 1 and total 40 give a count of 40, so a 30 s hold with a 2 s
        // ext is checked as 30 + 40 × 2 = 110 s.
        int count = totalCycleCount - Math.max(startCycle, 1) + 1;
        int lastCycleHoldTime = this.mHoldTime + count * this.mExtHoldTime;

       //=============== Hold time =======================

        // Check Hold Time
        validateHoldTime(constraints, lastCycleHoldTime);

       //=============== Temperatures =======================

        //Check if temperature exceeds min, max
        double[] temperatures = getTemperatures();
        // getTemperatures returns a new array, so the shifted values are checked without changing
        // the step. Example: 60 °C with an ext of -0.5 over 40 cycles is checked as 40 °C.
        for (int j = 0; j < temperatures.length; j++)
        {
            temperatures[j] += count * this.mExtTemperature;
        }
        validateTemperatures(constraints, temperatures);
    }

    /**
     * Validates the infinite hold stage
     *
     * @param constraints
     * @throws BusinessRuleViolationException
     */
    public void validateInfiniteHold(ITCProtocolConstraints constraints) throws BusinessRuleViolationException
    {
        //check if temp and ramp rate are in bound
        validateRampRate(constraints, getRampRate());
        validateTemperatures(constraints, getTemperatures());
        // An infinite hold must have a hold time of exactly HOLD_STAGE_TIME_INFINITE. The normal
        // hold-time range is not applied.
        if (getHoldTime() != TCConstants.HOLD_STAGE_TIME_INFINITE)
            throw new BusinessRuleViolationException(I18N_HELPER.getMessage("TCStep.INVALID_INFINITE_HOLD"));
    }

    /**
     * Returns the number of data collection points for this step.
     * The result will be one of (0,1,2).
     *
     * @param startTemperature
     * @return 0, 1, or 2 data collection points.
     */
    public int getDataCollectionPoints(double startTemperature)
    {
        int collectionPoints = 0;

        // Collection on hold or on ramp gives one point, both give two, and anything else gives none.
        // startTemperature does not affect the count.
        switch (getCollectionFlag())
        {
            case TCConstants.DATA_COLLECT_ON_HOLD:
                collectionPoints = 1;
                break;
            case TCConstants.DATA_COLLECT_ON_RAMP:
                collectionPoints = 1;
                break;
            case TCConstants.DATA_COLLECT_BOTH:
                collectionPoints = 2;
                break;
            default:
                break;
        }
        return collectionPoints;
    }

    public boolean areTemperaturesEqual()
    {
        // Zones within 1e-7 °C of the first zone count as equal. A null or single-zone list always
        // counts as equal.
        if (mHoldTempList == null || mHoldTempList.size() == 1)
            return true;
        double firstTemp = mHoldTempList.get(0);
        for (int z = 1; z < mHoldTempList.size(); z++)
        {
            if (Math.abs(firstTemp - mHoldTempList.get(z)) > 1.0e-07)
                return false;
        }
        return true;
    }
}
