/*
 * Extends TCStep with a temperature increment and a collection mode for a step that moves from a
 * start temperature to its average temperature in small increments. From the increment and the
 * hold time it estimates the total run time and the number of data points. Ramp rates are checked
 * against a fixed lower bound and against the instrument's maximum. Selecting continuous ramping
 * also sets the inherited collection flag to collect on ramp, and deserialization fills in
 * step-and-hold when the stream carries no mode.
 */
package com.nortaro.sds.platform.tcprotocol;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.validation.BusinessRuleViolationException;

import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * DissociationStep represents a temperature change in temp cycling curve, collected either
 * step and hold or with continuous ramping.
 * @see TCStep
 **/
public class DissociationStep extends TCStep
{
	private static final long serialVersionUID = 1467898654747661257L;

	/** In deg Celsius, minimum temperature ramp step */
	public static final double MINIMUM_DELTA_TEMPERATURE = 0.1;
    public static final double DEFAULT_DELTA_TEMPERATURE = 0.3;
    /**
     * Fixed lower bound applied by validateRampRate, whatever the constraints object allows.
     */
    public static final double MIN_CONTINUOUS_RAMP_RATE = 0.3; //degC/s
    public static final String STEP_AND_HOLD = "StepAndHold";
    public static final String CONTINUOUS_RAMPING = "Continuous";

    /**
     * Floor applied to the hold time in getTotalTime.
     */
    private static final int MINIMUM_HOLD_TIME = 3;

    private static final double DISSOCIATION_RAMP_RATE = 10;

    /**
     * temperature delta for dissociation step
     */
    private double mDeltaTemperature = DEFAULT_DELTA_TEMPERATURE;

    /**
     * mode of Dissociation Step
     */
    protected String mCollectionMode = STEP_AND_HOLD;
    
    /**
     * The increment starts at 0.3 and the mode at step-and-hold, both from field initializers.
     */
    public DissociationStep()
    {
        // empty
    }

    public DissociationStep(int collectionFlag, double rampRate, double[] temperatures, int holdTime) {
        // Only the TCStep values are taken here; the increment and mode keep their field defaults.
        super(collectionFlag, rampRate, temperatures, holdTime);
    }

    /**
     * Return the temperature increment for dissociation step.
     * @return double - Constant incremental step.
     */
    public double getDeltaTemperature()
    {
        return mDeltaTemperature;
    }

    /**
     * Set the temperature increment for each dissociation step.
     * @param deltaTemperature The temperature increment.
     * @throws IllegalArgumentException If less than MINIMUM_DELTA_TEMPERATURE
     */
    public void setDeltaTemperature( double deltaTemperature )
    {
        if ( deltaTemperature < MINIMUM_DELTA_TEMPERATURE)
            throw new IllegalArgumentException( "Delta temperature must be >= " + MINIMUM_DELTA_TEMPERATURE + ": " + deltaTemperature );
        mDeltaTemperature = deltaTemperature;
    }

    public double getTotalTime( double startTemp )
    {
        int holdTime = getHoldTime() > MINIMUM_HOLD_TIME ? getHoldTime() : MINIMUM_HOLD_TIME;
        // The increment divided by a fixed 0.225 degrees per second gives the ramp seconds per
        // increment.
        double rampTime = mDeltaTemperature / 0.225;

        // Each increment costs hold plus ramp time, and the number of increments is the span
        // divided by the increment. With increment 0.3, hold 1 raised to 3, start 60 and average
        // 95: ramp is 1.33 s, the span gives 35 / 0.3 ≈ 116.7 increments, and the total is about
        // 4.33 × 116.7 ≈ 506 seconds. abs makes a downward span count the same as an upward one.
        return Math.abs( (holdTime + rampTime) * (getAvgTemperature() - startTemp ) / mDeltaTemperature );
    }

    public int getDataCollectionPoints( double startTemp )
    {
        // One point per started increment, rounded up: a 35 degree span at 0.3 gives 116.67, so
        // 117 points.
        return (int) Math.ceil( Math.abs(getAvgTemperature() - startTemp ) / mDeltaTemperature );
    }

    public boolean equals(Object object)
    {
        if ( this == object )
        {
            return true;
        }

        if ( ! (object instanceof DissociationStep) )
        {
            return false;
        }

        DissociationStep step = (DissociationStep)object;

        // Increments compare as exact doubles; the collection mode is not part of equality.
        return (mDeltaTemperature == step.mDeltaTemperature) && super.equals(object);
    }

    public String getCollectionMode ()
    {
        return mCollectionMode;
    }
    public void setCollectionMode (final String mode)
    {
        mCollectionMode = mode;
        // A null mode is stored and then throws NullPointerException here; choosing step-and-hold
        // later leaves the collection flag as it was set.
        if ( mode.equals(CONTINUOUS_RAMPING) )
        {
            setCollectionFlag (TCConstants.DATA_COLLECT_ON_RAMP);
        }
    }
    /**
     * Messages are looked up against TCStep, so the keys carry the TCStep prefix.
     */
    private static final I18nHelper I18N_HELPER = new I18nHelper(com.nortaro.sds.platform.tcprotocol.TCStep.class);

    protected void validateRampRate( ITCProtocolConstraints constraints, double rampRate )
    {
        if (rampRate < MIN_CONTINUOUS_RAMP_RATE)
        {
            throw new BusinessRuleViolationException
                (I18N_HELPER.getMessage("TCStep.RAMPRATE_BELOW_MIN") + rampRate + " < " + MIN_CONTINUOUS_RAMP_RATE);
        }
        else
        {
            // Only the upper bound comes from the constraints object.
            if (rampRate > constraints.getMaximumRampRate())
            {
                throw new BusinessRuleViolationException
                    (I18N_HELPER.getMessage("TCStep.RAMPRATE_ABOVE_MAX") + rampRate + " < " + constraints.getMaximumRampRate());
            }
        }
    }



    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        // Restores the serialized fields before the null check can see them.
        in.defaultReadObject();
        // older serialized forms have no collection mode
        if ( mCollectionMode == null )
        {
            mCollectionMode = STEP_AND_HOLD;
        }
    }
}
