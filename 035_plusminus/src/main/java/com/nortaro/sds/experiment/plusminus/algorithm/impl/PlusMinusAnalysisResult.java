package com.nortaro.sds.experiment.plusminus.algorithm.impl;

import com.nortaro.sds.experiment.plusminus.algorithm.INormalizedData;
import com.nortaro.sds.experiment.plusminus.algorithm.IPMAnalysisResult;
import com.nortaro.sds.experiment.plusminus.algorithm.PMClassification;
import com.nortaro.sds.experiment.plusminus.algorithm.PlusMinusCall;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.IDetector;

import java.util.Set;

/**
 * Plus Minus analysis result for a single well.
 * <p>
 */
public class PlusMinusAnalysisResult extends NormalizedData implements IPMAnalysisResult {

    /**
     * These are the values getCallType returns to classify a result.
     */
    static private int CALL_IPC = 1;
    static private int CALL_UNKNOWN = 2;
    static private int CALL_NTC_AGGREGATE = 4;


    /**
     * Well number from which the data came on the plate.
     */
    private int mWellNumber;

    /**
     * The Detectors that this well inherits from the detector task list.
     */
    private Set mDetectors;

    /**
     * The Detectors Tasks that this well has associated with it.
     */
    private DetectorTask[] mDetectorTasks;

    /**
     * The names of the detectors in this well.
     */
    private String[] mDetectorNames;

    /**
     * float array of delta Rn values, one per detector.
     */
    private float[] mDeltaRnValue;

    /**
     * the mean Delta Rn value.
     */
    private float[] mMeanRnValue;

    /**
     * The standard deviation of the replicate's dRn value.
     */
    private float[] mStandardDevRnValue;

    /**
     * the threshold value
     */
    private float[] mThresholdValue;

    /**
     * The IPC call.
     */
    private int mIPCCall;

    /**
     * the plus minus call, one per detector.
     */
    private int[] mPMCall;


    /**
     * The detector configuration index.
     */
    private int mGroupIndex;

    /**
     * the detector for which the plate has designated for the IPC reaction.  Null if there is no IPC.
     */
    private IDetector ipcDetector;


    /**
     * All per-detector arrays run parallel to rNames, are indexed through getIndexByDye, and start
     * at 0.
     */
    public PlusMinusAnalysisResult(INormalizedData normData, int wellNumber, String[] rNames) {
        super(normData, wellNumber);

        mWellNumber = wellNumber;
        // The array is kept by reference, so changes the caller makes to it change the lookups
        // here.
        mDetectorNames = rNames;            /*will refer after the name assigned to the detector object.*/
        mDeltaRnValue = new float[rNames.length];
        mMeanRnValue = new float[rNames.length];
        mStandardDevRnValue = new float[rNames.length];
        mThresholdValue = new float[mDetectorNames.length];

        // Each detector has one code slot shared by all kinds of call: 0 none, 1 minus, 2 plus, 3
        // unconfirmed minus, 5 NTC, 6 IPC failed, 7 blocked IPC, 9 IPC passed.
        mPMCall = new int[rNames.length];
    }


    /**
     * @return the detectorTasks
     */
    public DetectorTask[] getDetectorTasks() {
        return mDetectorTasks;
    }


    /**
     * @param detectorTasks the detectorTasks to set
     */
    public void setDetectorTasks(DetectorTask[] detectorTasks) {
        // Cleared first, so a task list without an IPC removes any IPC found earlier.
        this.ipcDetector = null;
        mDetectorTasks = detectorTasks;

        //find the IPC detector if there is one.
        if (detectorTasks != null) {
            for (DetectorTask detectorTask : detectorTasks) {
                // The match here ignores case, unlike the task check in calcDeltaRn. If several
                // tasks match, the last one wins.
                if ("BlockedIPC".equalsIgnoreCase(detectorTask.getName()) || "IPC".equalsIgnoreCase(detectorTask.getName())) {
                    this.ipcDetector = detectorTask.getDetector();         //assume no more than 1 per well.
                }
            }
        }
    }

    /**
     * get the detector associated with the IPC, if one exists for this reaction.
     *
     * @return the IPC detector, or null if there is none.
     */
    public IDetector getIPCDetector() {
        return this.ipcDetector;
    }


    /**
     * @param detectors the detectors to set
     */
    public void setDetectors(Set detectors) {
        mDetectors = detectors;
    }


    @Override
    public int getWellNumber() {
        return mWellNumber;
    }


    /**
     * Get the index of where the detector appears in the detector name array.
     *
     * @param detectorName name of the detector.
     * @return int the index, or -1 if not found.
     */
    private int getIndexByDye(String detectorName) {
        // Looks up by detector name. With duplicate names, only the first position is ever used.
        int indx = -1;        //not found.

        for (int i = 0; i < mDetectorNames.length; i++) {
            if (mDetectorNames[i].equals(detectorName)) {
                indx = i;
                break;
            }
        }
        return indx;
    }


    /**
     * set the delta normalized signal for the given fluorohpore for this well.
     *
     * @param detectorName - name of the detector
     * @param deltaRnValue - the value.
     */
    public void setDeltaRnValue(String detectorName, float deltaRnValue) {
        deltaRnValue = cleanupInfinity(deltaRnValue);
        // An unknown name gives index -1 and throws ArrayIndexOutOfBoundsException, so setters
        // fail on unknown names while getters return 0.
        mDeltaRnValue[getIndexByDye(detectorName)] = deltaRnValue;
    }

    /**
     * Get the delta normalized signal for the listed detectorName.
     *
     * @param detectorName - the name of the detector of interest.
     * @return float value of the normalized dRn value
     */
    public float getDeltaRnValue(String detectorName) {
        int idx = getIndexByDye(detectorName);
        // All per-detector arrays have the same length, so checking the bounds of mDeltaRnValue
        // covers the others.
        if (idx >= 0 && idx < mDeltaRnValue.length) {
            return mDeltaRnValue[idx];
        } else {
            return 0;
        }
    }


    /**
     * set the mean delta normalized signal for the given fluorohpore for this well.
     *
     * @param detectorName - name of the detector
     * @param deltaRnValue - the value.
     */
    public void setMeanRnValue(String detectorName, float deltaRnValue) {
        deltaRnValue = cleanupInfinity(deltaRnValue);
        mMeanRnValue[getIndexByDye(detectorName)] = deltaRnValue;
    }

    /**
     * Get the mean delta normalized signal for the listed detectorName.
     *
     * @param detectorName - the name of the detector of interest.
     * @return float value of the normalized dRn value
     */
    public float getMeanRnValue(String detectorName) {
        int idx = getIndexByDye(detectorName);
        if (idx >= 0 && idx < mDeltaRnValue.length) {
            return mMeanRnValue[getIndexByDye(detectorName)];
        } else {
            return 0;
        }
    }

    /**
     * set the standard deviation of the delta normalized signal for the given fluorohpore for this well.
     *
     * @param detectorName - name of the detector
     * @param deltaRnValue - the value.
     */
    public void setStandardDeviationRnValue(String detectorName, float deltaRnValue) {
        deltaRnValue = cleanupInfinity(deltaRnValue);
        mStandardDevRnValue[getIndexByDye(detectorName)] = deltaRnValue;
    }

    /**
     * get the standard deviation of the delta normalized signal for the listed detectorName.
     *
     * @param detectorName - the name of the detector of interest.
     * @return float value of the normalized dRn value
     */
    public float getStandardDeviationRnValue(String detectorName) {
        int idx = getIndexByDye(detectorName);
        if (idx >= 0 && idx < mDeltaRnValue.length) {
            return mStandardDevRnValue[getIndexByDye(detectorName)];
        } else {
            return 0;
        }
    }

    /**
     * set the threshold value for the given detector.
     *
     * @param detectorName - the name of the detector of interest.
     * @param value        - the threshold value.
     */
    public void setThresholdValue(String detectorName, float value) {
        // Unlike the Rn setters, this setter does not pass the value through cleanupInfinity.
        mThresholdValue[getIndexByDye(detectorName)] = value;
    }

    /**
     * get the threshold value in the given detector.
     *
     * @param detectorName - the name of the detector of interest.
     * @return float value of the threshold value.
     */
    public float getThresholdValue(String detectorName) {
        int idx = getIndexByDye(detectorName);
        if (idx >= 0 && idx < mDeltaRnValue.length) {
            return mThresholdValue[getIndexByDye(detectorName)];
        } else {
            return 0;
        }
    }

    public void setPMCall(String detectorName, int call) {
        mPMCall[getIndexByDye(detectorName)] = call;
    }

    public void setUnknownCall(String detectorName, PlusMinusCall pmUnknownCall) {
        int call = 0;
        // A null call leaves the stored code unchanged.
        if (pmUnknownCall != null) {
            switch (pmUnknownCall) {
                case PLUS:
                    call = PMClassification.CALL_PLUS;
                    break;
                case MINUS:
                    call = PMClassification.CALL_MINUS;
                    break;
                case UNCONFIRMED_MINUS:
                    call = PMClassification.CALL_UNCONFIRMED;
                    break;
                case UNDETERMINED:
                    call = 0;
                    break;
                default:
                    call = 0;
                    break;
            }
            setPMCall(detectorName, call);
        }
    }


    public PlusMinusCall getUnknownCall(String detectorName) {
        int call = getPMCall(detectorName);
        PlusMinusCall pmCall = null;

        switch (call) {
            case PMClassification.CALL_MINUS:
                pmCall = PlusMinusCall.MINUS;
                break;
            case PMClassification.CALL_PLUS:
                pmCall = PlusMinusCall.PLUS;
                break;
            case PMClassification.CALL_UNCONFIRMED:
                pmCall = PlusMinusCall.UNCONFIRMED_MINUS;
                break;
            // Control codes 5, 6, 7 and 9, as well as 0, all read back as UNDETERMINED.
            default:
                pmCall = PlusMinusCall.UNDETERMINED;
                break;
        }

        return pmCall;
    }


    /**
     * get the plus minus call for the given detector.
     *
     * @param detectorName - the name of the detector of interest.
     * @return int value of the plus minus call.
     */
    public int getPMCall(String detectorName) {
        int idx = getIndexByDye(detectorName);
        // An unknown name gives 0 rather than an exception.
        if (idx >= 0) {
            return mPMCall[getIndexByDye(detectorName)];
        } else {
            return 0;
        }
    }


    /**
     * Set the detector Configuration Index for this set of wells.
     *
     * @param index int.
     */
    public void setDetectorConfigurationIndex(int index) {
        mGroupIndex = index;
    }

    /**
     * get the detector configuration index for which this analysis belongs.
     *
     * @return int value of the configuration index.
     */

    public int getDetectorConfigurationIndex() {
        return mGroupIndex;
    }


    /**
     * Used to classify the returned objects for the user.<br>
     *
     * @param task - the detector task name.
     * @return int - the call type.
     */
    public static int getCallType(String task) {
        // Any task other than IPC or NTC, including null, is classified as unknown.
        int typeInt = 0;
        if ("IPC".equalsIgnoreCase(task)) {
            typeInt = CALL_IPC;
        } else if ("NTC".equalsIgnoreCase(task)) {
            typeInt = CALL_NTC_AGGREGATE;
        } else if ("UNKNOWN".equalsIgnoreCase(task)) {
            typeInt = CALL_UNKNOWN;
        } else {
            typeInt = CALL_UNKNOWN;
        }
        return typeInt;
    }


    /** (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuffer retBuff = new StringBuffer();
        int call = 0;
        for (int i = 0; i < mDetectorNames.length; i++) {
            call = getPMCall(mDetectorNames[i]);
            retBuff.append(this.mWellNumber);
            retBuff.append("\t");
            retBuff.append(mDetectorNames[i]);
            retBuff.append("\t");
            retBuff.append(getDyes()[i]);
            retBuff.append("\t");

            retBuff.append(getDeltaRnValue(mDetectorNames[i]));
            retBuff.append("\t");

            retBuff.append(getMeanRnValue(mDetectorNames[i]));
            retBuff.append("\t");

            retBuff.append(getStandardDeviationRnValue(mDetectorNames[i]));
            retBuff.append("\t");

            retBuff.append(getThresholdValue(mDetectorNames[i]));
            retBuff.append("\t");

            retBuff.append(call);
            retBuff.append(" = ");

            // Codes above 2 print as "Control", so IPC_CALL_STRINGS is only indexed with 0 to 2.
            if (call > 2) {
                retBuff.append("Control");
            } else {
                retBuff.append(PMClassification.IPC_CALL_STRINGS[call]);
            }
            retBuff.append("\t");

            retBuff.append(getPMCall(mDetectorNames[i]));
            retBuff.append(" = ");
            retBuff.append(PMClassification.getPMCall(getPMCall(mDetectorNames[i])));
        }

        return retBuff.toString();
    }

    /**
     * @return Set of the detectors associated with this well
     */
    public Set getDetectors() {
        return mDetectors;
    }

    /**
     * Get the IPC call for this well.
     *
     * @return the IPC call for this well. O if no IPC exists for this well.
     */
    public int getIPCCall() {
        // Returns the IPC detector's code: 9 or 6 once callIPCs has run, 7 for a blocked IPC
        // flagged in calcDeltaRn, and 0 otherwise.
        if (this.ipcDetector != null) {
            return this.getPMCall(this.ipcDetector.getName());
        }
        return 0;
    }

}
