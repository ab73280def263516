/*
 * Turns a Properties set of instrument thermal-cycling limits into a protocol-constraints object.
 * The one static method creates a fresh TCProtocolConstraints, then reads each key named by the
 * constants below through FileUtilities as a Double, Integer or Boolean. Each value is written
 * through the matching setter only when the helper returns non-null, so absent keys keep the
 * object's built-in defaults. No state is kept between calls, and each call returns its own new
 * object.
 */
package com.nortaro.sds.platform.tcprotocol;

import com.nortaro.sds.platform.util.FileUtilities;

import java.util.Properties;

/**
 * Builds an ITCProtocolConstraints object from instrument TCP constraint properties.
 * NOTE:  Not all values might be set based on the properties.  For any values not defined in the properties,
 *        The ITCProtocolConstraints object will default to the hardforced defaults defined in the constraints object.
 */
public class TCPConstraintsFactory {

    /**
     * Ramp-rate keys are read as Double values. A property file uses these exact strings, so
     * renaming a constant changes which key is looked up.
     */
    public static final String PROP_MINIMUM_RAMP_RATE = "MINIMUM_RAMP_RATE";
    public static final String PROP_MAXIMUM_RAMP_RATE = "MAXIMUM_RAMP_RATE";
    public static final String PROP_DEFAULT_RAMP_RATE = "DEFAULT_RAMP_RATE";
    public static final String PROP_DEFAULT_PROGRAMMED_RAMP_RATE = "DEFAULT_PROGRAMMED_RAMP_RATE";
    /**
     * Hold-time keys are read as Integer, not Double, so their values must parse as whole numbers
     * for the typed helper.
     */
    public static final String PROP_MINIMUM_HOLD_TIME = "MINIMUM_HOLD_TIME";
    public static final String PROP_MAXIMUM_HOLD_TIME = "MAXIMUM_HOLD_TIME";
    /**
     * These step-temperature keys feed setMinimumTemperature and setMaximumTemperature, so the key
     * names and setter names differ.
     */
    public static final String PROP_MINIMUM_STEP_TEMP = "MINIMUM_STEP_TEMP";
    public static final String PROP_MAXIMUM_STEP_TEMP = "MAXIMUM_STEP_TEMP";
    /**
     * Temperature deltas are read as Double, while the time deltas that follow are read as
     * Integer.
     */
    public static final String PROP_DEFAULT_TEMP_DELTA = "DEFAULT_TEMP_DELTA";
    public static final String PROP_MINIMUM_TEMP_DELTA =  "MINIMUM_TEMP_DELTA";
    public static final String PROP_MAXIMUM_TEMP_DELTA =  "MAXIMUM_TEMP_DELTA";
    public static final String PROP_DEFAULT_TIME_DELTA = "DEFAULT_TIME_DELTA";
    public static final String PROP_MINIMUM_TIME_DELTA = "MINIMUM_TIME_DELTA";
    public static final String PROP_MAXIMUM_TIME_DELTA = "MAXIMUM_TIME_DELTA";
    /**
     * Stage, step and cycle counts are all read through getIntProperty.
     */
    public static final String PROP_MINIMUM_STAGES = "MINIMUM_STAGES";
    public static final String PROP_MAXIMUM_STAGES = "MAXIMUM_STAGES";
    public static final String PROP_MINIMUM_STEPS = "MINIMUM_STEPS";
    public static final String PROP_MAXIMUM_STEPS = "MAXIMUM_STEPS";
    /**
     * CYCLES_PER_STAGE sets a single per-stage count, separate from the minimum and maximum cycle
     * bounds beside it.
     */
    public static final String PROP_CYCLES_PER_STAGE = "CYCLES_PER_STAGE";
    public static final String PROP_MINIMUM_CYCLES_PER_STAGE = "MINIMUM_CYCLES_PER_STAGE";
    public static final String PROP_MAXIMUM_CYCLES_PER_STAGE = "MAXIMUM_CYCLES_PER_STAGE";
    public static final String PROP_MAXIMUM_ALLOWED_COLLECTION_POINTS = "MAXIMUM_ALLOWED_COLLECTION_POINTS";
    /**
     * The IS_ keys are read as Boolean. The method reads them in a different order from their
     * declaration here, but each one is read exactly once.
     */
    public static final String PROP_IS_STEP_AND_HOLD_ALLOWED = "IS_STEP_AND_HOLD_ALLOWED";
    public static final String PROP_IS_PROGRAMMED_RAMP_ALLOWED = "IS_PROGRAMMED_RAMP_ALLOWED";
    /**
     * This flag is applied through setExpertModeSupport rather than a setter named for "allowed".
     */
    public static final String PROP_IS_EXPERT_MODE_ALLOWED = "IS_EXPERT_MODE_ALLOWED";
    public static final String PROP_IS_RAMP_RATE_CONFIGURABLE = "IS_RAMP_RATE_CONFIGURABLE";
    /**
     * This flag maps to setCollectionPointsLimited; it is read independently of
     * MAXIMUM_ALLOWED_COLLECTION_POINTS, and neither value checks the other here.
     */
    public static final String PROP_IS_COLLECTION_POINT_LIMITED = "IS_COLLECTION_POINT_LIMITED";
    public static final String PROP_IS_COLLECTION_ON_RAMP_ALLOWED = "IS_COLLECTION_ON_RAMP_ALLOWED";
    public static final String PROP_IS_INFINITE_HOLD_ALLOWED = "IS_INFINITE_HOLD_ALLOWED";
    /**
     * Read as Integer and applied separately from MINIMUM_HOLD_TIME, so both can be present with
     * different values.
     */
    public static final String PROP_PREFERRED_MINIMUM_HOLD_TIME = "PREFERRED_MINIMUM_HOLD_TIME";
    /**
     * Sample-volume bounds and default are Integer keys; the factory does not check that the
     * default lies between the bounds.
     */
    public static final String PROP_MINIMUM_SAMPLE_VOLUME = "MINIMUM_SAMPLE_VOLUME";
    public static final String PROP_MAXIMUM_SAMPLE_VOLUME = "MAXIMUM_SAMPLE_VOLUME";
    public static final String PROP_DEFAULT_SAMPLE_VOLUME = "DEFAULT_SAMPLE_VOLUME";
    /**
     * The only Double key read after the sample-volume keys; it is handled last in the method.
     */
    public static final String PROP_MAXIMUM_ZONE_TEMP_DIFF = "MAXIMUM_ZONE_TEMP_DIFF";

    /**
     * Get ITCProtocolConstraints object based on the values in properties.  Only parameters defined in the properties will
     * be set in the TCProtocolConstraints object.
     *
     * @return ITCProtocolConstraints defined by the properties.
     */
    public synchronized static ITCProtocolConstraints getTCProtocolConstraints(Properties constraintProperties) {
        // Start from a new object so that every unset field keeps its constructor default. For
        // example, a set holding only MAXIMUM_STAGES=5 yields an object in which only
        // setMaximumNumberOfStages(5) was called.
        TCProtocolConstraints constraints = new TCProtocolConstraints();

        // Each block below follows the same pattern: a typed lookup, then a null guard. A null
        // result means the setter is skipped and the existing default stands.
        Double minimumRampRate = FileUtilities.getDoubleProperty(constraintProperties, PROP_MINIMUM_RAMP_RATE);
        if (minimumRampRate != null) constraints.setMinimumRampRate(minimumRampRate);

        Double maximumRampRate = FileUtilities.getDoubleProperty(constraintProperties, PROP_MAXIMUM_RAMP_RATE);
        if (maximumRampRate != null) constraints.setMaximumRampRate(maximumRampRate);

        Double defaultRampRate = FileUtilities.getDoubleProperty(constraintProperties, PROP_DEFAULT_RAMP_RATE);
        if (defaultRampRate != null) constraints.setDefaultRampRate(defaultRampRate);

        Double defaultProgrammedRampRate = FileUtilities.getDoubleProperty(constraintProperties, PROP_DEFAULT_PROGRAMMED_RAMP_RATE);
        if (defaultProgrammedRampRate != null) constraints.setDefaultProgrammedRampRate(defaultProgrammedRampRate);

        // Uses getIntProperty because the setter takes a whole-number hold time; reading it as
        // Double would not match the Integer local.
        Integer minimumHoldTime = FileUtilities.getIntProperty(constraintProperties, PROP_MINIMUM_HOLD_TIME);
        if (minimumHoldTime != null) constraints.setMinimumHoldTime(minimumHoldTime);

        Integer maximumHoldTime = FileUtilities.getIntProperty(constraintProperties, PROP_MAXIMUM_HOLD_TIME);
        if (maximumHoldTime != null) constraints.setMaximumHoldTime(maximumHoldTime);

        // Written to the temperature field, not a field named for "step temp". Search for
        // setMinimumTemperature when tracing where this value is used.
        Double minimumStepTemp = FileUtilities.getDoubleProperty(constraintProperties, PROP_MINIMUM_STEP_TEMP);
        if (minimumStepTemp != null) constraints.setMinimumTemperature(minimumStepTemp);

        Double maximumStepTemp = FileUtilities.getDoubleProperty(constraintProperties, PROP_MAXIMUM_STEP_TEMP);
        if (maximumStepTemp != null) constraints.setMaximumTemperature(maximumStepTemp);

        // Minimum, maximum and default deltas are each set independently. The factory does not
        // order-check them, so an inconsistent file passes through as written.
        Double defaultTempDelta = FileUtilities.getDoubleProperty(constraintProperties, PROP_DEFAULT_TEMP_DELTA);
        if (defaultTempDelta != null) constraints.setDefaultTemperatureDelta(defaultTempDelta);

        Double minimumTempDelta = FileUtilities.getDoubleProperty(constraintProperties, PROP_MINIMUM_TEMP_DELTA);
        if (minimumTempDelta != null) constraints.setMinimumTemperatureDelta(minimumTempDelta);

        Double maximumTempDelta = FileUtilities.getDoubleProperty(constraintProperties, PROP_MAXIMUM_TEMP_DELTA);
        if (maximumTempDelta != null) constraints.setMaximumTemperatureDelta(maximumTempDelta);

        // Time deltas use the Integer reader, in contrast to the Double temperature deltas just
        // above.
        Integer defaultTimeDelta = FileUtilities.getIntProperty(constraintProperties, PROP_DEFAULT_TIME_DELTA);
        if (defaultTimeDelta != null) constraints.setDefaultTimeDelta(defaultTimeDelta);

        Integer minimumTimeDelta = FileUtilities.getIntProperty(constraintProperties, PROP_MINIMUM_TIME_DELTA);
        if (minimumTimeDelta != null) constraints.setMinimumTimeDelta(minimumTimeDelta);

        Integer maximumTimeDelta = FileUtilities.getIntProperty(constraintProperties, PROP_MAXIMUM_TIME_DELTA);
        if (maximumTimeDelta != null) constraints.setMaximumTimeDelta(maximumTimeDelta);

        // Stage and step limits are applied one key at a time. Supplying only a maximum leaves the
        // minimum at its default.
        Integer minimumStages = FileUtilities.getIntProperty(constraintProperties, PROP_MINIMUM_STAGES);
        if (minimumStages != null) constraints.setMinimumNumberOfStages(minimumStages);

        Integer maximumStages = FileUtilities.getIntProperty(constraintProperties, PROP_MAXIMUM_STAGES);
        if (maximumStages != null) constraints.setMaximumNumberOfStages(maximumStages);

        Integer minimumSteps = FileUtilities.getIntProperty(constraintProperties, PROP_MINIMUM_STEPS);
        if (minimumSteps != null) constraints.setMinimumNumberOfSteps(minimumSteps);

        Integer maximumSteps = FileUtilities.getIntProperty(constraintProperties, PROP_MAXIMUM_STEPS);
        if (maximumSteps != null) constraints.setMaximumNumberOfSteps(maximumSteps);

        // A single cycles-per-stage value is set here apart from the bounds read next.
        Integer cyclesPerStage = FileUtilities.getIntProperty(constraintProperties, PROP_CYCLES_PER_STAGE);
        if (cyclesPerStage != null) constraints.setNumberOfCyclesPerStage(cyclesPerStage);

        Integer minimumCyclesPerStage = FileUtilities.getIntProperty(constraintProperties, PROP_MINIMUM_CYCLES_PER_STAGE);
        if (minimumCyclesPerStage != null) constraints.setMinimumNumberOfCyclesPerStage(minimumCyclesPerStage);

        Integer maximumCyclesPerStage = FileUtilities.getIntProperty(constraintProperties, PROP_MAXIMUM_CYCLES_PER_STAGE);
        if (maximumCyclesPerStage != null) constraints.setMaximumNumberOfCyclesPerStage(maximumCyclesPerStage);

        // Applied regardless of whether IS_COLLECTION_POINT_LIMITED is present or true.
        Integer maximumAllowedCollectionPoints = FileUtilities.getIntProperty(constraintProperties, PROP_MAXIMUM_ALLOWED_COLLECTION_POINTS);
        if (maximumAllowedCollectionPoints != null) constraints.setMaximumAllowedCollectionPoints(maximumAllowedCollectionPoints);

        // Boolean flags follow the same null-skip rule, so an absent flag keeps its default rather
        // than becoming false.
        Boolean collectionPointLimited = FileUtilities.getBooleanProperty(constraintProperties, PROP_IS_COLLECTION_POINT_LIMITED);
        if (collectionPointLimited != null) constraints.setCollectionPointsLimited(collectionPointLimited);

        Boolean collectionOnRampAllowed = FileUtilities.getBooleanProperty(constraintProperties, PROP_IS_COLLECTION_ON_RAMP_ALLOWED);
        if (collectionOnRampAllowed != null) constraints.setCollectionOnRampAllowed(collectionOnRampAllowed);

        Boolean infiniteHoldAllowed = FileUtilities.getBooleanProperty(constraintProperties, PROP_IS_INFINITE_HOLD_ALLOWED);
        if (infiniteHoldAllowed != null) constraints.setInfiniteHoldAllowed(infiniteHoldAllowed);

        Boolean stepAndHoldAllowed = FileUtilities.getBooleanProperty(constraintProperties, PROP_IS_STEP_AND_HOLD_ALLOWED);
        if (stepAndHoldAllowed != null) constraints.setStepAndHoldAllowed(stepAndHoldAllowed);

        Boolean programmedRampAllowed = FileUtilities.getBooleanProperty(constraintProperties, PROP_IS_PROGRAMMED_RAMP_ALLOWED);
        if (programmedRampAllowed != null) constraints.setProgrammedRampAllowed(programmedRampAllowed);

        Boolean rampRateConfigurable = FileUtilities.getBooleanProperty(constraintProperties, PROP_IS_RAMP_RATE_CONFIGURABLE);
        if (rampRateConfigurable != null) constraints.setRampRateConfigurable(rampRateConfigurable);

        // The property value lands in the expert-mode support field through setExpertModeSupport.
        Boolean expertModeAllowed = FileUtilities.getBooleanProperty(constraintProperties, PROP_IS_EXPERT_MODE_ALLOWED);
        if (expertModeAllowed != null) constraints.setExpertModeSupport(expertModeAllowed);

        // Stored through its own setter; it does not replace the value set from MINIMUM_HOLD_TIME.
        Integer preferredMinimumHoldTime = FileUtilities.getIntProperty(constraintProperties, PROP_PREFERRED_MINIMUM_HOLD_TIME);
        if (preferredMinimumHoldTime != null) constraints.setPreferredMinimumHoldTime(preferredMinimumHoldTime);

        // Sample volumes are read as Integer, so their values must be whole numbers.
        Integer minimumSampleVolume = FileUtilities.getIntProperty(constraintProperties, PROP_MINIMUM_SAMPLE_VOLUME);
        if (minimumSampleVolume != null) constraints.setMinimumSampleVolume(minimumSampleVolume);

        Integer maximumSampleVolume = FileUtilities.getIntProperty(constraintProperties, PROP_MAXIMUM_SAMPLE_VOLUME);
        if (maximumSampleVolume != null) constraints.setMaximumSampleVolume(maximumSampleVolume);

        Integer defaultSampleVolume = FileUtilities.getIntProperty(constraintProperties, PROP_DEFAULT_SAMPLE_VOLUME);
        if (defaultSampleVolume != null) constraints.setDefaultSampleVolume(defaultSampleVolume);

        // Read as Double like the other temperature keys, and applied last before the object is
        // returned.
        Double maximumZoneTempDiff = FileUtilities.getDoubleProperty(constraintProperties, PROP_MAXIMUM_ZONE_TEMP_DIFF);
        if (maximumZoneTempDiff != null) constraints.setMaximumZoneTemperatureDiff(maximumZoneTempDiff);

        // Returned through the interface type. The concrete object is newly built per call and is
        // not cached by this class.
        return constraints;
    }

}
