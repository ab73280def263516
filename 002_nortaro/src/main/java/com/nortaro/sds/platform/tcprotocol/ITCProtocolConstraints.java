package com.nortaro.sds.platform.tcprotocol;

import java.io.Serializable;

/**
 * The interface provide a set of methods describing a particular set of performance limits applicable to temperature control protocols.
 * @see TCProtocol
 */
public interface ITCProtocolConstraints extends Serializable
{
    /**
     * Get the minimum permissible temperature.
     * @return Minimum temperature.
     */
    public double getMinimumTemperature();

    /**
     * Gets the maximum temperature that a sample block can be cycled to.
     * @return Maximum temperature.
     */
    public double getMaximumTemperature();

    /**
     * Temperature-delta limits and default. These are doubles, while the time-delta values below
     * are whole seconds.
     */
    public double getMaximumTemperatureDelta();

    public double getMinimumTemperatureDelta();

    public double getDefaultTemperatureDelta();

    public int getDefaultTimeDelta() ;

    public int getMaximumTimeDelta();

    public int getMinimumTimeDelta();

    /**
     * Get the number of cycles required within each repeat stage.
     * @return number of cycles.
     */
    public int getNumberOfCyclesPerStage();

    /**
     * Bounds for the value returned by getNumberOfCyclesPerStage.
     */
    public int getMinimumNumberOfCyclesPerStage();

    public int getMaximumNumberOfCyclesPerStage();

    /**
     * Retrieves the ramp rate limit for the instrument in non-programmed ramp mode.
     * @return Ramp rate limit in non-programmed mode.
     */
    public double getDefaultRampRate();

    /**
     * Get the ramp rate limit for the instrument in programmed ramp mode.
     * @return Ramp rate limit in programmed mode.
     */
    public double getDefaultProgrammedRampRate();

    /**
     * Get the minimum permissible ramp rate.
     * @return Minimum ramp rate.
     */
    public double getMinimumRampRate();

    /**
     * Get the maximum permissible ramp rate.
     * @return Maximum ramp rate
     */
    public double getMaximumRampRate();

    /**
     * Get the minimum necessary amount of time necessary for the sample block to hold at a specified
     * temperature in order to guarentee conformance with the average temperature of the stage.
     * @return time in seconds
     */
    public double getMinimumHoldTime();

    /**
     * Get the preferred minimum hold time.
     * @return time in seconds
     */
    public double getPreferredMinimumHoldTime();

    /**
     * Get the maximum amount of time that a step can hold at its temperature.
     * @return time in seconds
     */
    public double getMaximumHoldTime();

    /**
     * Retrieve the minimum number of stages.
     * @return Integer
     */
    public int getMinimumNumberOfStages();

    /**
     * Set the minimum number of stages.
     * @param desiredNumberOfStages minimum number of stages
     */
    public void setMinimumNumberOfStages( final int desiredNumberOfStages );

    /**
     * Retrieve the maximum number of stages.
     * @return int maximum number of stages
     */
    public int getMaximumNumberOfStages();

    /**
     * Retrieve the minimum set of steps per stage that the cycler can reach.
     * @return int minimum number of steps.
     */
    public int getMinimumNumberOfSteps();

    /**
     * Retrieve the maximum set of steps per stage that the cycler can reach.
     * @return int maximum number of steps.
     */
    public int getMaximumNumberOfSteps();

    /**
     * Retrieve the minimum sample volume that the cycler can process.
     * @return minimum sample volume.
     */
    public int getMinimumSampleVolume();

    /**
     * Retrieve the maximum sample volume that the cycler can process.
     * @return maximum sample volume.
     */
    public int getMaximumSampleVolume();

    /**
     * Sample volumes are whole numbers, unlike the temperature and ramp values.
     */
    public int getDefaultSampleVolume();

    /**
     * Largest allowed temperature difference between zones.
     */
    public double getMaximumZoneTemperatureDiff();

    /**
     * Retrieve maximum allowed collection points.
     * @return maximum allowed collection points.
     */
    public int getMaximumAllowedCollectionPoints();
    
    /**
     * Setter paired with isCollectionPointsLimited. Together with the setters at the end, it makes
     * a constraint set mutable after creation.
     */
    public void setCollectionPointsLimited( boolean allowed );
    public boolean isCollectionPointsLimited();
    
    public boolean isStepAndHoldAllowed();
    public boolean isProgrammedRampAllowed();
    public boolean isExpertModeSupported();
    public boolean isRampRateConfigurable();
    public boolean isCollectionOnRampAllowed();  // not related to step and hold mode
    
    /**
     * Controls behaviour: when infinite hold allowed, protocol does 
     * not automatically add extended stage
     */
    public boolean isInfiniteHoldAllowed();
    
    /**
     * Setters for the two flags read by isCollectionOnRampAllowed and isInfiniteHoldAllowed.
     */
    public void setCollectionOnRampAllowed( boolean allowed );
    public void setInfiniteHoldAllowed( boolean allowed );
}
