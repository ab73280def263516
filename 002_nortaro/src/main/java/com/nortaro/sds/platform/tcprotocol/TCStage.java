package com.nortaro.sds.platform.tcprotocol;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.validation.BusinessRuleViolationException;

import java.io.Serializable;
import java.util.Vector;

/**
 * The TCStage class defines the repeat times and all the TCSteps within a stage
 */
public class TCStage implements Serializable, Cloneable {
    private static final long serialVersionUID = 756783030123742217L;

    public boolean isAutoDeltaEnabled() {
        return mAutoDeltaEnabled;
    }

    public void setAutoDeltaEnabled(boolean autoDeltaEnabled) {
        mAutoDeltaEnabled = autoDeltaEnabled;
    }

    private static final I18nHelper I18N_HELPER = new I18nHelper(TCStage.class);
    /**
     * Each clone gets its own copy of this vector.
     */
    private Vector<TCStep> steps;							// Vector to hold TCSteps
    private int mZones;
    private int numRepetitions = 1;
    private TCStageFlag stageFlag = TCStageFlag.DEFAULT;

    private String mDescription;

    private int mStageType;
    private int mStartingCycle;
    private boolean mAutoDeltaEnabled;

    /**
     * Constructs a TCStage with a default of six zones.
     */
    public TCStage() {
        this(TCConstants.MULTI_ZONE_NUMBER);
    }

    /**
     * Constructs a TCStage with the specified number of zones.
     *
     * @param zones - Number of zones in stage
     */
    public TCStage(int zones) {
        mZones = zones;
        steps = new Vector<TCStep>();
        mStageType = TCConstants.STANDARD_STAGE;
    }

    /**
     * Returns the zones for this stage
     */
    public int getZones() {
        return mZones;
    }

    /**
     * Returns the number of TCSteps in this stage
     */
    public int getNumOfSteps() {
        return steps.size();
    }

    /**
     * Returns a new object which is a copy of this object
     */
    public TCStage clone() throws CloneNotSupportedException {
        //use Object clone()
        TCStage copyObj = (TCStage) super.clone();

        // the clone gets its own steps vector holding the same TCSteps
        copyObj.steps = new Vector<TCStep>(steps);

        return copyObj;
    }

    /**
     * Sets the number of repetitions for this stage
     *
     * @param numRepetitions
     */
    public void setNumRepetitions(int numRepetitions) {
        this.numRepetitions = numRepetitions;
    }

    /**
     * Returns number of repetitions for this stage
     *
     * @return Returns the numRepetitions.
     */
    public int getNumRepetitions() {
        return numRepetitions;
    }

    /**
     * Sets the flag for this stage.
     */
    public void setStageFlag(TCStageFlag stageFlag) {
        this.stageFlag = stageFlag;
    }


    public void setZones(int zones) {
        mZones = zones;
    }

    /**
     * Returns the flag for this stage.
     */
    public TCStageFlag getStageFlag() {
        return stageFlag;
    }

    public String getDescription() {
        // A DUMMY stage with no description of its own shows the localized cannot-edit message.
        // Any other stage returns its description, which may be null.
        if (mDescription == null && getStageFlag() == TCStageFlag.DUMMY)
            return I18nHelper.getMessage(TCStage.class, "TCStage.CANNOT_EDIT_MSG");
        else
            return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    /**
     * Replaces the TCStep at the specified position with a new TCStep.
     *
     * @param tcStep - The new TCStep
     * @param index  - The index of the TCStep to be replaced
     */
    public void setStep(TCStep tcStep, int index) {
        // index must be below getNumOfSteps(), otherwise Vector throws.
        steps.setElementAt(tcStep, index);
    }

    /**
     * Returns the TCStep at the specified position.
     *
     * @param index - The index of the TCStep
     */
    public TCStep getStep(int index) {
        return steps.get(index);
    }

    /**
     * Adds the specified TCStep to the end of this stage.
     *
     * @param tcStep - The TCStep to append to this stage
     */
    public void addStep(TCStep tcStep) {
        steps.addElement(tcStep);
    }

    public void clearAll() {
        // Resets only repetitions, flag and steps. Zones, description, stage type, starting cycle
        // and the auto-delta setting are kept.
        numRepetitions = 1;
        stageFlag = TCStageFlag.DEFAULT;
        steps.clear();
    }

    public int getStageHoldTime() {
        int retVal = 0, numOfSteps = steps.size();
        for (int i = 0; i < numOfSteps; i++) {
            TCStep step = getStep(i);
            retVal += step.getHoldTime();

        }//end for
        return retVal;
    }

    /**
     * Inserts the specified TCStep at the specified position.
     *
     * @param tcStep - TCStep to insert
     * @param index  - Location to insert
     */
    public void insertStep(TCStep tcStep, int index) {
        // index may equal getNumOfSteps(), which appends.
        steps.insertElementAt(tcStep, index);
    }

    public boolean isPreOrPostRead() {
        return (stageFlag == TCStageFlag.PRE_READ) || (stageFlag == TCStageFlag.POST_READ);
    }

    /**
     * Seconds for the whole stage. Each step ramps from the previous step's average temperature,
     * and the first from startTemperature. The sum is multiplied by numRepetitions and truncated.
     * Example at 100%, starting at 60, with steps 95 °C/15 s and 60 °C/60 s and 40 repetitions:
     * (15 + 15.56 + 60 + 15.56) × 40 = 4244.4, returned as 4244.
     */
    public int getTotalTime(double startTemperature) {
        double result = 0.0;
        int size = steps.size();
        double startTemp = startTemperature;
        for (int i = 0; i < size; ++i) {
            final TCStep step = getStep(i);
            result += step.getTotalTime(startTemp);
            startTemp = step.getAvgTemperature();
        }
        return (int) (result * numRepetitions);
    }

    /**
     * Points for one pass times numRepetitions. For example, one flag-3 step and one flag-1 step
     * over 40 repetitions give 120.
     */
    public int getTotalDataCollectionPoints(double startTemperature) {
        int result = 0;
        int size = steps.size();
        double startTemp = startTemperature;
        for (int i = 0; i < size; ++i) {
            final TCStep step = getStep(i);
            result += step.getDataCollectionPoints(startTemp);
            startTemp = step.getAvgTemperature();
        }
        return result * numRepetitions;
    }

    public double getLastTempature() {
        // An empty stage reports the default starting temperature.
        if (steps.size() == 0)
            return TCConstants.DEFAULT_STARTING_TEMP;
        else {
            return steps.get(steps.size() - 1).getAvgTemperature();
        }
    }

    /**
     * @return Returns the stageType.
     */
    public int getStageType() {
        return mStageType;
    }

    /**
     * @param stageType The stageType to set.
     */
    public void setStageType(int stageType) {
        mStageType = stageType;
    }
    
    /**
     * Compares every field, with step lists compared in order, element by element. Starting cycles
     * below 1 count as 1, so 0 and 1 are equal.
     */
    public boolean equals(Object o)
    {
    	if(this == o)
    		return true;
    	
    	if(!(o instanceof TCStage))
    		return false;
    	
    	TCStage s2 = (TCStage) o;
    	
    	boolean isDescEqual = (mDescription == null) ? s2.mDescription == null :
    		mDescription.equals(s2.mDescription);
    	
    	// Normalize starting cycle data.
    	boolean isStartingCycleEqual = Math.max(1, mStartingCycle) == Math.max(1, s2.mStartingCycle);
    	
    	boolean isTCStepListEqual = false;
    	if(steps == null)
    		isTCStepListEqual = s2.steps == null;
    	else if(s2.steps == null)
    		isTCStepListEqual = false;
    	else
    	{
    		if(steps.size() == s2.steps.size())
    		{	// equal steps counts; similar pattern as List.equals()
    			isTCStepListEqual = true;
    			for(int i = 0; i < steps.size(); i++)
    			{
    				final TCStep s1 = steps.get(i);
    				final TCStep o2 = s2.steps.get(i);
    				
    				if(!s1.equals(o2))
    				{
    					isTCStepListEqual = false;
    					break;
    				}
    			}
    		}
    		else
    		{	// Unequal steps counts
    			isTCStepListEqual = false;
    		}
    	}
    	
        return (isDescEqual &&
            stageFlag == s2.stageFlag &&
            mZones == s2.mZones &&
            numRepetitions == s2.numRepetitions &&
            isTCStepListEqual &&
            mAutoDeltaEnabled == s2.mAutoDeltaEnabled &&
            isStartingCycleEqual &&
            mStageType == s2.mStageType);
    }

    /**
     * Uses only fields that equal stages must share. mStartingCycle is left out because equals
     * treats 0 and 1 as the same, and hashing the raw value would split equal stages.
     */
    public int hashCode()
    {
        int result = 0;
        result = mDescription == null ? 0 : mDescription.hashCode();
        result = 17 * result + stageFlag.hashCode();
        result = 17 * result + mZones;
        result = 17 * result + numRepetitions;
        result = 17 * result + steps.hashCode();

        return result;
    }

    public int getStartingCycle() {
        return mStartingCycle;
    }

    public void setStartingCycle(int startingCycle) {
        this.mStartingCycle = startingCycle;
    }

    public boolean hasDataCollection() {
        for (Object element : steps) {
            TCStep step = (TCStep) element;
            // Any non-zero collection flag counts as collecting data.
            if (0 != step.getCollectionFlag())
                return true;
        }
        return false;
    }

    public void validate(ITCProtocolConstraints constraints) {
        // The start cycle is checked first, and only for a cycling stage with auto delta on.
        if(mAutoDeltaEnabled && stageFlag.equals(TCStageFlag.CYCLING))
            validateStartCycle();

        for (TCStep step : steps) {
            // Infinite-hold stages use the infinite-hold rules in place of the normal step checks.
            if (stageFlag.equals(TCStageFlag.INFINITE_HOLD)) {
                step.validateInfiniteHold(constraints);
            } else {
                step.validate(constraints);
            }
            if (mAutoDeltaEnabled && stageFlag.equals(TCStageFlag.CYCLING)) {
                step.validateAutoDelta(constraints, mStartingCycle, numRepetitions);
            }
        }
    }

    public void validateStartCycle()  throws BusinessRuleViolationException {
         // Starting on the last cycle (equal to numRepetitions) is allowed. Only a later start is
         // rejected.
         if (getStartingCycle() > numRepetitions) {
                throw new BusinessRuleViolationException(I18N_HELPER.getMessage("TCStage.STARTING_CYCLE_ABOVE_MAX"));
         }
    }

}
