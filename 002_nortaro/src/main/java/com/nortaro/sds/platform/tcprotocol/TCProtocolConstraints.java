/*
 * Holds a mutable set of limits, defaults and feature flags for a TC protocol, covering ramp
 * rates, hold times, temperatures and their deltas, stage, step and cycle counts, sample volumes
 * and collection points. Each field starts from a TCConstants value or a literal, and each setter
 * simply overwrites its field without checking it, so nothing here keeps a minimum at or below its
 * maximum or a default inside its range. Callers create an instance with the implicit no-argument
 * constructor, adjust it through the setters and read it back through the getters;
 * TCProtocolImport, for example, hands a fresh instance to TCXmlUtil when it parses a protocol.
 * equals and hashCode both cover all 34 fields, so two instances match only when every limit and
 * flag is identical.
 */
package com.nortaro.sds.platform.tcprotocol;

/**
 * Implementation for various constraint fields defined in the protocol. If a new field is added to
 * the TC protocol, or a constraint is changed, it should be added to this class.
 *
 *
 */
public class TCProtocolConstraints implements ITCProtocolConstraints {
    // generated unique identification number, required for this serializable class
    private static final long serialVersionUID = 739298178076901714L;

    /**
     * The ramp-rate range and its default take their starting values from TCConstants, so a change
     * to those shared constants changes every new instance and also changes its hash.
     */
    private double mMinimumRampRate = TCConstants.DEFAULT_MINIMUM_RAMP_RATE;
    private double mMaximumRampRate = TCConstants.DEFAULT_MAXIMUM_RAMP_RATE;
    private double mDefaultRampRate = TCConstants.DEFAULT_RAMP_RATE;
    /**
     * A literal start value rather than a TCConstants entry; with it, the hashCode term for this
     * field is 1073217536, as traced in hashCode.
     */
    private double mDefaultProgrammedRampRate = 1.5;
    /**
     * Both hold-time fields and the preferred minimum are stored as int and set through int
     * parameters, but their getters widen them to double, so a caller never sees a fractional hold
     * time here.
     */
    private int mMinimumHoldTime = 1;
    private int mMaximumHoldTime = TCConstants.DEFAULT_MAXIMUM_HOLD_TIME;
    private double mMinimumTemperature = TCConstants.DEFAULT_MINIMUM_TEMPRATURE;
    private double mMaximumTemperature = TCConstants.DEFAULT_MAXIMUM_TEMPRATURE; //default
    /**
     * The default and minimum deltas start at zero for both temperature and time; only the maxima
     * come from TCConstants.
     */
    private double mDefaultTemperatureDelta = 0.0;
    private double mMinimumTemperatureDelta = 0.0;
    private double mMaximumTemperatureDelta = TCConstants.DEFAULT_MAXIMUM_TEMPRATURE_DELTA; //defaults
    private int mDefaultTimeDelta = 0;
    private int mMinimumTimeDelta = 0;
    private int mMaximumTimeDelta = TCConstants.DEFAULT_MAXIMUM_TIME_DELTA;
    private int mMinimumNumberOfStages = 1;
    private int mMaximumNumberOfStages = TCConstants.DEFAULT_MAXIMUM_STAGES; //default
    private int mMinimumNumberOfSteps = 1;
    private int mMaximumNumberOfSteps = TCConstants.DEFAULT_MAXIMUM_STEPS; //default
    private int mMinimumSampleVolume = TCConstants.DEFAULT_MINIMUM_SAMPLE_VOLUME; //default
    private int mMaximumSampleVolume = TCConstants.DEFAULT_MAXIMUM_SAMPLE_VOLUME; //default
    /**
     * A literal starting value; the class does not check that it lies between the sample-volume
     * minimum and maximum set above.
     */
    private int mDefaultSampleVolume = 5; //default
    private double mMaximumZoneTemperatureDiff = TCConstants.DEFAULT_MAXIMUM_ZONE_TEMPERATURE_DIFF; // the maximum zone temperature variation allowed
    /**
     * The starting cycle count per stage is a literal and is not checked against the cycle minimum
     * and maximum that follow.
     */
    private int mNumberOfCyclesPerStage = 40; //default
    private int mPreferredMinimumHoldTime = 1; //default
    private int mMinimumNumberOfCyclesPerStage = 1; //default
    private int mMaximumNumberOfCyclesPerStage = TCConstants.DEFAULT_MAXIMUM_NUM_OF_REPS; //default
    private int mMaximumAllowedCollectionPoints = TCConstants.DEFAULT_MAXIMUM_COLLECTION_POINTS; //default
    /**
     * The seven flags start with step-and-hold, programmed ramp, collection on ramp and infinite
     * hold enabled, and with ramp-rate configurability, expert mode and collection-point limiting
     * disabled.
     */
    private boolean mStepAndHoldAllowed = true;
    private boolean mProgrammedRampAllowed = true;
    private boolean mProgrammedRampRateConfigurable = false;
    private boolean mExpertModeSupported = false;
    private boolean mCollectionPointsLimited = false;
    private boolean mCollectionOnRampAllowed = true;
    private boolean mInfiniteHoldAllowed = true;

    public double getMinimumRampRate() {
        return mMinimumRampRate;
    }

    /**
     * Like every setter in this class, it stores the argument as given, so setting a minimum above
     * the current maximum, or a negative value, is accepted without complaint.
     */
    public void setMinimumRampRate(double minimumRampRate) {
        mMinimumRampRate = minimumRampRate;
    }

    public double getMaximumRampRate() {
        return mMaximumRampRate;
    }

    public void setMaximumRampRate(double maximumRampRate) {
        mMaximumRampRate = maximumRampRate;
    }

    public double getDefaultRampRate() {
        return mDefaultRampRate;
    }

    public void setDefaultRampRate(double defaultRampRate) {
        mDefaultRampRate = defaultRampRate;
    }

    /**
     * Returns the int field widened to double; for example, a stored value of 1 comes back as 1.0.
     */
    public double getMinimumHoldTime() {
        return mMinimumHoldTime;
    }

    public void setMinimumHoldTime(int minimumHoldTime) {
        mMinimumHoldTime = minimumHoldTime;
    }

    /**
     * The preferred minimum is kept apart from mMinimumHoldTime, so the two can be set
     * independently of each other.
     */
    public double getPreferredMinimumHoldTime() {
        return mPreferredMinimumHoldTime;
    }

    public void setPreferredMinimumHoldTime(int preferredHoldTime) {
        mPreferredMinimumHoldTime = preferredHoldTime;
    }

    public double getMaximumTemperatureDelta() {
        return mMaximumTemperatureDelta;
    }

    public void setMaximumTemperatureDelta(double maximumTemperatureDelta) {
        mMaximumTemperatureDelta = maximumTemperatureDelta;
    }

    public int getMaximumTimeDelta() {
        return mMaximumTimeDelta;
    }

    public void setMaximumTimeDelta(int maximumTimeDelta) {
        mMaximumTimeDelta = maximumTimeDelta;
    }

    public double getMinimumTemperatureDelta() {
        return mMinimumTemperatureDelta;
    }

    public void setMinimumTemperatureDelta(double minimumTemperatureDelta) {
        mMinimumTemperatureDelta = minimumTemperatureDelta;
    }

    public int getMinimumTimeDelta() {
        return mMinimumTimeDelta;
    }

    public void setMinimumTimeDelta(int minimumTimeDelta) {
        mMinimumTimeDelta = minimumTimeDelta;
    }

    /**
     * The maximum hold time is also widened from int to double, matching the other hold-time
     * getters.
     */
    public double getMaximumHoldTime() {
        return mMaximumHoldTime;
    }

    public void setMaximumHoldTime(int maximumHoldTime) {
        mMaximumHoldTime = maximumHoldTime;
    }

    public double getMinimumTemperature() {
        return mMinimumTemperature;
    }

    public void setMinimumTemperature(double minimumTemperature) {
        mMinimumTemperature = minimumTemperature;
    }

    public double getMaximumTemperature() {
        return mMaximumTemperature;
    }

    public void setMaximumTemperature(double maximumTemperature) {
        mMaximumTemperature = maximumTemperature;
    }

    public int getMinimumNumberOfStages() {
        return mMinimumNumberOfStages;
    }

    public void setMinimumNumberOfStages(int minimumNumberOfStages) {
        mMinimumNumberOfStages = minimumNumberOfStages;
    }

    public int getMinimumNumberOfSteps() {
        return mMinimumNumberOfSteps;
    }

    public void setMinimumNumberOfSteps(int minimumNumberOfSteps) {
        mMinimumNumberOfSteps = minimumNumberOfSteps;
    }

    public double getMaximumZoneTemperatureDiff() {
        return mMaximumZoneTemperatureDiff;
    }

    public void setMaximumZoneTemperatureDiff(double maximumZoneTemperatureDiff) {
        mMaximumZoneTemperatureDiff = maximumZoneTemperatureDiff;
    }

    public int getMinimumSampleVolume() {
        return mMinimumSampleVolume;
    }

    public void setMinimumSampleVolume(int minimumSampleVolume) {
        mMinimumSampleVolume = minimumSampleVolume;
    }

    public int getMaximumSampleVolume() {
        return mMaximumSampleVolume;
    }

    public void setMaximumSampleVolume(int maximumSampleVolume) {
        mMaximumSampleVolume = maximumSampleVolume;
    }

    public int getDefaultSampleVolume() {
        return mDefaultSampleVolume;
    }

    public void setDefaultSampleVolume(int defaultSampleVolume) {
        mDefaultSampleVolume = defaultSampleVolume;
    }

    public int getMaximumNumberOfSteps() {
        return mMaximumNumberOfSteps;
    }

    public void setMaximumNumberOfSteps(int maximumNumberOfSteps) {
        mMaximumNumberOfSteps = maximumNumberOfSteps;
    }

    public int getMaximumNumberOfStages() {
        return mMaximumNumberOfStages;
    }

    public void setMaximumNumberOfStages(int maximumNumberOfStages) {
        mMaximumNumberOfStages = maximumNumberOfStages;
    }

    public int getNumberOfCyclesPerStage() {
        return mNumberOfCyclesPerStage;
    }

    public void setNumberOfCyclesPerStage(int numberOfCyclesPerStage) {
        mNumberOfCyclesPerStage = numberOfCyclesPerStage;
    }

    public int getMinimumNumberOfCyclesPerStage() {
        return mMinimumNumberOfCyclesPerStage;
    }

    public void setMinimumNumberOfCyclesPerStage(int minimumNumberOfCyclesPerStage) {
        mMinimumNumberOfCyclesPerStage = minimumNumberOfCyclesPerStage;
    }

    public int getMaximumNumberOfCyclesPerStage() {
        return mMaximumNumberOfCyclesPerStage;
    }

    public void setMaximumNumberOfCyclesPerStage(int maximumNumberOfCyclesPerStage) {
        mMaximumNumberOfCyclesPerStage = maximumNumberOfCyclesPerStage;
    }

    public double getDefaultTemperatureDelta() {
        return mDefaultTemperatureDelta;
    }

    public void setDefaultTemperatureDelta(double defaultTemperatureDelta) {
        mDefaultTemperatureDelta = defaultTemperatureDelta;
    }

    public int getDefaultTimeDelta() {
        return mDefaultTimeDelta;
    }

    public void setDefaultTimeDelta(int defaultTimeDelta) {
        mDefaultTimeDelta = defaultTimeDelta;
    }

    public boolean isStepAndHoldAllowed() {
        return mStepAndHoldAllowed;
    }

    public void setStepAndHoldAllowed(boolean stepAndHoldAllowed) {
        mStepAndHoldAllowed = stepAndHoldAllowed;
    }

    public boolean isProgrammedRampAllowed() {
        return mProgrammedRampAllowed;
    }

    public void setProgrammedRampAllowed(boolean programmedRampAllowed) {
        mProgrammedRampAllowed = programmedRampAllowed;
    }

    public int getMaximumAllowedCollectionPoints() {
        return mMaximumAllowedCollectionPoints;
    }

    public void setMaximumAllowedCollectionPoints(int maximumAllowedCollectionPoints) {
        mMaximumAllowedCollectionPoints = maximumAllowedCollectionPoints;
    }

    /**
     * This getter and setExpertModeSupport below share one field even though their names differ,
     * so either name reaches the same flag.
     */
    public boolean isExpertModeSupported() {
        return mExpertModeSupported;
    }

    public void setExpertModeSupport(boolean exportModeSupport) {
        mExpertModeSupported = exportModeSupport;
    }

    /**
     * This getter and the setter below read and write mProgrammedRampRateConfigurable, whose name
     * carries the word Programmed that theirs drop.
     */
    public boolean isRampRateConfigurable() {
        return mProgrammedRampRateConfigurable;
    }

    public void setRampRateConfigurable(boolean flag) {
        mProgrammedRampRateConfigurable = flag;
    }

    public double getDefaultProgrammedRampRate() {
        return mDefaultProgrammedRampRate;
    }

    public void setDefaultProgrammedRampRate(double defaultProgrammedRampRate) {
        mDefaultProgrammedRampRate = defaultProgrammedRampRate;
    }

    public boolean isCollectionPointsLimited() {
        return mCollectionPointsLimited;
    }

    public void setCollectionPointsLimited(boolean isLimited) {
        mCollectionPointsLimited = isLimited;
    }

    public boolean isCollectionOnRampAllowed() {
        return mCollectionOnRampAllowed;
    }

    public void setCollectionOnRampAllowed(boolean isAllowed) {
        mCollectionOnRampAllowed = isAllowed;
    }

    public boolean isInfiniteHoldAllowed() {
        return mInfiniteHoldAllowed;
    }

    public void setInfiniteHoldAllowed(boolean isAllowed) {
        mInfiniteHoldAllowed = isAllowed;
    }

    @Override
    public int hashCode() {
        // Builds the hash as a running result = 31 * result + term over every field, letting int
        // arithmetic wrap on overflow. Any field added to the class needs a term here and a
        // matching comparison in equals, so that instances equal under equals keep producing the
        // same hash.
        final int prime = 31;
        int result = 1;
        // The constants 1231 and 1237 are the values Boolean.hashCode gives for true and false, so
        // each flag contributes exactly what its boxed form would.
        result = prime * result + (mCollectionOnRampAllowed ? 1231 : 1237);
        result = prime * result + (mCollectionPointsLimited ? 1231 : 1237);
        long temp;
        // Each double is folded into an int by XORing the high and low halves of its bit pattern.
        // For 1.5 the bits are 0x3FF8000000000000, and shifting right by 32 gives 0x3FF80000;
        // after the XOR the low 32 bits are 0x3FF80000, which is 1073217536 once cast to int.
        temp = Double.doubleToLongBits(mDefaultProgrammedRampRate);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(mDefaultRampRate);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        // int fields are added as they stand, so negative limits simply lower the running sum.
        result = prime * result + mDefaultSampleVolume;
        temp = Double.doubleToLongBits(mDefaultTemperatureDelta);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + mDefaultTimeDelta;
        result = prime * result + (mExpertModeSupported ? 1231 : 1237);
        result = prime * result + (mInfiniteHoldAllowed ? 1231 : 1237);
        result = prime * result + mMaximumAllowedCollectionPoints;
        result = prime * result + mMaximumHoldTime;
        result = prime * result + mMaximumNumberOfCyclesPerStage;
        result = prime * result + mMaximumNumberOfStages;
        result = prime * result + mMaximumNumberOfSteps;
        temp = Double.doubleToLongBits(mMaximumRampRate);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + mMaximumSampleVolume;
        temp = Double.doubleToLongBits(mMaximumTemperature);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(mMaximumTemperatureDelta);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + mMaximumTimeDelta;
        temp = Double.doubleToLongBits(mMaximumZoneTemperatureDiff);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + mMinimumHoldTime;
        result = prime * result + mMinimumNumberOfCyclesPerStage;
        result = prime * result + mMinimumNumberOfStages;
        result = prime * result + mMinimumNumberOfSteps;
        temp = Double.doubleToLongBits(mMinimumRampRate);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + mMinimumSampleVolume;
        temp = Double.doubleToLongBits(mMinimumTemperature);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(mMinimumTemperatureDelta);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + mMinimumTimeDelta;
        result = prime * result + mNumberOfCyclesPerStage;
        result = prime * result + mPreferredMinimumHoldTime;
        result = prime * result + (mProgrammedRampAllowed ? 1231 : 1237);
        result = prime * result + (mProgrammedRampRateConfigurable ? 1231 : 1237);
        result = prime * result + (mStepAndHoldAllowed ? 1231 : 1237);
        // The hash follows the current field values, so calling any setter on an instance already
        // held in a HashMap or HashSet moves it to a different bucket from the one it was stored
        // in.
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Returning early on the same reference skips all 34 comparisons.
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Because it compares exact runtime classes, an instance of a subclass never equals a
        // plain TCProtocolConstraints, and the symmetry of equals holds either way.
        if (getClass() != obj.getClass()) {
            return false;
        }
        // The cast is safe after the class check, and it gives direct access to the other
        // instance's private fields.
        TCProtocolConstraints other = (TCProtocolConstraints) obj;
        // The int and boolean fields are compared first and the doubles last. The order only
        // decides which mismatch ends the method first, never the result.
        if (mCollectionOnRampAllowed != other.mCollectionOnRampAllowed) {
            return false;
        }
        if (mCollectionPointsLimited != other.mCollectionPointsLimited) {
            return false;
        }
        if (mDefaultSampleVolume != other.mDefaultSampleVolume) {
            return false;
        }
        if (mDefaultTimeDelta != other.mDefaultTimeDelta) {
            return false;
        }
        if (mExpertModeSupported != other.mExpertModeSupported) {
            return false;
        }
        if (mInfiniteHoldAllowed != other.mInfiniteHoldAllowed) {
            return false;
        }
        if (mMaximumAllowedCollectionPoints != other.mMaximumAllowedCollectionPoints) {
            return false;
        }
        if (mMaximumHoldTime != other.mMaximumHoldTime) {
            return false;
        }
        if (mMaximumNumberOfCyclesPerStage != other.mMaximumNumberOfCyclesPerStage) {
            return false;
        }
        if (mMaximumNumberOfStages != other.mMaximumNumberOfStages) {
            return false;
        }
        if (mMaximumNumberOfSteps != other.mMaximumNumberOfSteps) {
            return false;
        }
        if (mMaximumSampleVolume != other.mMaximumSampleVolume) {
            return false;
        }
        if (mMaximumTimeDelta != other.mMaximumTimeDelta) {
            return false;
        }
        if (mMinimumHoldTime != other.mMinimumHoldTime) {
            return false;
        }
        if (mMinimumNumberOfCyclesPerStage != other.mMinimumNumberOfCyclesPerStage) {
            return false;
        }
        if (mMinimumNumberOfStages != other.mMinimumNumberOfStages) {
            return false;
        }
        if (mMinimumNumberOfSteps != other.mMinimumNumberOfSteps) {
            return false;
        }
        if (mMinimumSampleVolume != other.mMinimumSampleVolume) {
            return false;
        }
        if (mMinimumTimeDelta != other.mMinimumTimeDelta) {
            return false;
        }
        if (mNumberOfCyclesPerStage != other.mNumberOfCyclesPerStage) {
            return false;
        }
        if (mPreferredMinimumHoldTime != other.mPreferredMinimumHoldTime) {
            return false;
        }
        if (mProgrammedRampAllowed != other.mProgrammedRampAllowed) {
            return false;
        }
        if (mProgrammedRampRateConfigurable != other.mProgrammedRampRateConfigurable) {
            return false;
        }
        if (mStepAndHoldAllowed != other.mStepAndHoldAllowed) {
            return false;
        }
        // Doubles are compared by their bit patterns, as in hashCode, so NaN equals NaN while 0.0
        // and -0.0 count as different, which keeps equals consistent with the hash.
        if (Double.doubleToLongBits(mDefaultProgrammedRampRate) != Double
                .doubleToLongBits(other.mDefaultProgrammedRampRate)) {
            return false;
        }
        if (Double.doubleToLongBits(mDefaultRampRate) != Double.doubleToLongBits(other.mDefaultRampRate)) {
            return false;
        }
        if (Double.doubleToLongBits(mDefaultTemperatureDelta) != Double
                .doubleToLongBits(other.mDefaultTemperatureDelta)) {
            return false;
        }
        if (Double.doubleToLongBits(mMaximumZoneTemperatureDiff) != Double
                .doubleToLongBits(other.mMaximumZoneTemperatureDiff)) {
            return false;
        }
        if (Double.doubleToLongBits(mMinimumRampRate) != Double.doubleToLongBits(other.mMinimumRampRate)) {
            return false;
        }
        if (Double.doubleToLongBits(mMaximumRampRate) != Double.doubleToLongBits(other.mMaximumRampRate)) {
            return false;
        }
        if (Double.doubleToLongBits(mMaximumTemperature) != Double.doubleToLongBits(other.mMaximumTemperature)) {
            return false;
        }
        if (Double.doubleToLongBits(mMaximumTemperatureDelta) != Double.doubleToLongBits(other.mMaximumTemperatureDelta)) {
            return false;
        }
        if (Double.doubleToLongBits(mMinimumTemperature) != Double.doubleToLongBits(other.mMinimumTemperature)) {
            return false;
        }
        if (Double.doubleToLongBits(mMinimumTemperatureDelta) != Double.doubleToLongBits(other.mMinimumTemperatureDelta)) {
            return false;
        }
        // This is reached only when all 34 fields match; in particular, two fresh instances are
        // equal.
        return true;
    }
}
