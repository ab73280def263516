/*
 * Holds one run's multicomponent results: raw spectra indexed by well, cycle and bin; signal
 * indexed by well, dye and cycle; per-well dye lists; and fitting matrices. It can also build
 * filtered copies. filter(flags) keeps only the cycle positions whose inherited stage flag is in
 * the requested set. filterAmplicationData keeps one collection per repetition of each cycling
 * stage of a protocol. Both copies come from createMulticomponentData, which shares the unfiltered
 * arrays by reference, then get new signal data and, when present, new sample temperatures. The
 * indexed getters return null instead of throwing when an index or array level is missing.
 */
package com.nortaro.sds.platform.algorithms.multicomponent;

import com.nortaro.sds.platform.preproc.AbstractPreprocResults;
import com.nortaro.sds.platform.tcprotocol.TCConstants;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCStage;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;
import com.nortaro.sds.platform.tcprotocol.TCStep;

import java.util.ArrayList;
import java.util.List;

public class MulticomponentData extends AbstractPreprocResults {
    /**
     * Passed to List.toArray so the result is typed CycleInfo[]; its zero length lets the list
     * allocate an array of the right size.
     */
    private static CycleInfo[] EMPTY_CYCLE_INFOS = new CycleInfo[0];

    public static final String PIPELINE_KEY = "MultiComponentData";
    private static final long serialVersionUID = 6287719663290086251L;

    private boolean[] mBinMask;

    /**
     * Indexed by well, then by dye position within that well; the signal array's dye axis follows
     * this order.
     */
    private String[][] mDyeList;

    private float[] mSVD;

    private float[][] mse;

    private float[][][] mPureDyeMatrix;

    private float[][][] mTransposedPureSpectraMatrix;

    private float[][][] mPseudoInverseMatrix;

    /**
     * Indexed [well][cycle][bin], as read by getRawData.
     */
    private float[][][] mRawData;

    private float[][][] mSubtractedRawData;

    /**
     * Indexed [well][dye][cycle], as read by getSignalData and getMaxCycleCount.
     */
    private float[][][] mSignalData;

    public void setBinMask(boolean[] binMask) {
        this.mBinMask = binMask;
    }

    public boolean[] getBinMask() {
        return mBinMask;
    }

    public void setDyeList(String[][] dyeList) {
        this.mDyeList = dyeList;
    }

    public String[][] getDyeList() {
        return mDyeList;
    }

    /**
     * Linear search that returns the first position of dyeName in the well's list, or -1 if it is
     * absent; for example {"A","B"} and "B" give 1. An out-of-range wellNum throws, and so does a
     * null entry met before a match.
     */
    public int getIndexByDye(int wellNum, String dyeName) {
        int ret = -1;
        for (int i = 0; i < mDyeList[wellNum].length; i++) {
            if (mDyeList[wellNum][i].equals(dyeName)) {
                ret = i;
                break;
            }
        }

        return ret;
    }

    public void setMse(float[][] mse) {
        this.mse = mse;
    }

    public float[][] getMse() {
        return mse;
    }

    public void setPureDyeMatrix(float[][][] pureDyeMatrix) {
        this.mPureDyeMatrix = pureDyeMatrix;
    }

    public float[][][] getPureDyeMatrix() {
        return mPureDyeMatrix;
    }

    public void setRawData(float[][][] rawData) {
        mRawData = rawData;
    }

    public float[][][] getRawData() {
        return mRawData;
    }

    /**
     * Each level is checked for null and bounds in turn, so any miss yields null rather than an
     * exception; otherwise the float is boxed.
     */
    public Float getRawData(int zeroBasedWellIndex,
                               int zeroBasedCycle,
                               int zeroBasedBin) {
        Float value = null;
        if (mRawData != null &&
                0 <= zeroBasedWellIndex &&
                zeroBasedWellIndex < mRawData.length) {
            float[][] wellData = mRawData[zeroBasedWellIndex];
            if (wellData != null &&
                    0 <= zeroBasedCycle &&
                    zeroBasedCycle < wellData.length) {
                float[] cycleData = wellData[zeroBasedCycle];
                if (cycleData != null &&
                        0 <= zeroBasedBin &&
                        zeroBasedBin < cycleData.length) {
                    value = cycleData[zeroBasedBin];
                }
            }
        }
        return value;
    }

    /**
     * Signal data takes priority, and each well's cycle count is the length of its first dye row.
     * Wells with 40 and 45 cycles give 45. Raw data is consulted only when signal data is null, so
     * signal data with only null wells gives 0.
     */
    public int getMaxCycleCount() {
        int maxCycleCount = 0;
        if (mSignalData != null) {
            for (float[][] wellDyeData : mSignalData) {
                if (wellDyeData != null &&
                        wellDyeData.length > 0) {
                    maxCycleCount = Math.max(maxCycleCount, wellDyeData[0].length);
                }
            }
        } else if (mRawData != null) {
            for (float[][] wellCycleData : mRawData) {
                if (wellCycleData != null) {
                    maxCycleCount = Math.max(maxCycleCount, wellCycleData.length);
                }
            }
        }
        return maxCycleCount;
    }

    public int getWellCount() {
        return mRawData == null ? 0 : mRawData.length;
    }

    /**
     * Uses the first well that has at least one cycle and reads its first spectrum's length, so
     * every spectrum is taken to have the same bin count; 0 when no such well exists.
     */
    public int getBinCount() {
        if (mRawData != null) {
            for (float[][] wellCycleData : mRawData) {
                if (wellCycleData != null &&
                        wellCycleData.length > 0) {
                    float[] firstCycleSpectrum = wellCycleData[0];
                    return firstCycleSpectrum.length;
                }
            }
        }
        return 0;
    }

    public void setSubtractedRawData(float[][][] subtractedRawData) {
        this.mSubtractedRawData = subtractedRawData;
    }

    public float[][][] getSubtractedRawData() {
        return mSubtractedRawData;
    }

    public void setSVD(float[] svd) {
        this.mSVD = svd;
    }

    public float[] getSVD() {
        return mSVD;
    }

    public void setSignalData(float[][][] processedData) {
        mSignalData = processedData;
    }

    public float[][][] getSignalData() {
        return mSignalData;
    }

    public Float getSignalData(int zeroBasedWellIndex,
                               int zeroBasedDyeIndexInWell,
                               int zeroBasedCycle) {
        Float value = null;
        if (mSignalData != null &&
                0 <= zeroBasedWellIndex &&
                zeroBasedWellIndex < mSignalData.length) {
            float[][] wellData = mSignalData[zeroBasedWellIndex];
            if (wellData != null &&
                    0 <= zeroBasedDyeIndexInWell &&
                    zeroBasedDyeIndexInWell < wellData.length) {
                float[] dyeData = wellData[zeroBasedDyeIndexInWell];
                if (dyeData != null &&
                        0 <= zeroBasedCycle &&
                        zeroBasedCycle < dyeData.length) {
                    value = dyeData[zeroBasedCycle];
                }
            }
        }
        return value;
    }

    public float[][][] getPseudoInverseMatrix() {
        return mPseudoInverseMatrix;
    }

    public void setPseudoInverseMatrix(float[][][] pseudoInverseMatrix) {
        this.mPseudoInverseMatrix = pseudoInverseMatrix;
    }

    public float[][][] getTransposedPureSpectraMatrix() {
        return mTransposedPureSpectraMatrix;
    }

    public void setTransposedPureSpectraMatrix(
            float[][][] transposedPureSpectraMatrix) {
        this.mTransposedPureSpectraMatrix = transposedPureSpectraMatrix;
    }

    /**
     * Builds a copy that keeps only the cycle positions whose stage flag is one of the given
     * flags; the matrices and dye list are shared with this object.
     */
    public MulticomponentData filter(TCStageFlag[] flags) {
        MulticomponentData mcd = createMulticomponentData();

        float[][][] signalData = filterSingalData(flags);
        mcd.setSignalData(signalData);

        if (mSampleTemperatures != null) {
            float[][] temperautures = filterTemperatures(flags);
            mcd.setSampleTemperatures(temperautures);
        }

        return mcd;
    }

    /**
     * Copies references only; signal data and sample temperatures stay unset so each filter method
     * can supply its own filtered versions.
     */
    private MulticomponentData createMulticomponentData() {
        MulticomponentData mcd = new MulticomponentData();

        mcd.setBinMask(getBinMask());
        mcd.setDyeList(getDyeList());
        mcd.setMse(getMse());
        mcd.setPureDyeMatrix(getPureDyeMatrix());
        mcd.setPseudoInverseMatrix(getPseudoInverseMatrix());
        mcd.setSVD(getSVD());
        mcd.setTransposedPureSpectraMatrix(getTransposedPureSpectraMatrix());
        mcd.setTCStageFlags(getTCStageFlags());

        return mcd;
    }

    public MulticomponentData filter(TCStageFlag flag) {
        return filter(new TCStageFlag[] { flag });
    }

    /**
     * Each temperature row is compacted, in order, to the positions whose stage flag is requested.
     * If positions 0–3 carry flags X, CYCLING, CYCLING, Y and only CYCLING is requested, entries 1
     * and 2 remain and the row's length is 2.
     */
    private float[][] filterTemperatures(TCStageFlag[] flags) {
        float[][] temperautures = new float[mSampleTemperatures.length][];

        for (int i = 0; i < temperautures.length; i++) {
            float[] tmpTemp = new float[mSampleTemperatures[i].length];

            int count = 0;
            for (int j = 0; j < tmpTemp.length; j++) {
                if (containsFlag(flags, getTCStageFlag(j))) {
                    tmpTemp[count++] = mSampleTemperatures[i][j];
                }
            }

            temperautures[i] = new float[count];
            System.arraycopy(tmpTemp, 0, temperautures[i], 0, count);
        }

        return temperautures;
    }

    /**
     * Matches by identity (==), so the flags must be the same constant instances; a null in flags
     * matches a null flag.
     */
    private static boolean containsFlag(TCStageFlag[] flags, TCStageFlag flag) {
        for (TCStageFlag value : flags) {
            if (value == flag) {
                return true;
            }
        }

        return false;
    }

    /**
     * The dye count per well comes from mDyeList, so each signal row must have at least that many
     * dyes.
     */
    private float[][][] filterSingalData(TCStageFlag[] flags) {
        float[][][] signalData = new float[mSignalData.length][][];

        for (int i = 0; i < signalData.length; i++) {
            signalData[i] = new float[mDyeList[i].length][];

            for (int j = 0; j < signalData[i].length; j++) {
                int count = 0;

                float[] tmpData = new float[0];
                // A well with no signal is replaced in place by a zero matrix of dye count × the
                // first raw well's cycle count, so this object also keeps the filled well
                // afterwards.
                if (mSignalData[i] == null) {
                    mSignalData[i] = new float[mDyeList[i].length][mRawData[0].length];
                }
                tmpData = new float[mSignalData[i][j].length];
                for (int k = 0; k < tmpData.length; k++) {
                    // The stage flag is looked up by cycle position k, so positions line up across
                    // wells and dyes.
                    if (containsFlag(flags, getTCStageFlag(k))) {
                        tmpData[count++] = mSignalData[i][j][k];
                    }
                }

                signalData[i][j] = new float[count];
                System.arraycopy(tmpData, 0, signalData[i][j], 0, count);
            }
        }

        return signalData;
    }

    /**
     * Picks the positions listed in indices for every dye row; unlike the flag-based filter, it
     * expects every well's signal to be present.
     */
    private float[][][] filterSignalData(int[] indices) {
        float[][][] signalData = new float[mSignalData.length][][];

        for (int i = 0; i < signalData.length; i++) {
            signalData[i] = new float[mDyeList[i].length][];

            for (int j = 0; j < signalData[i].length; j++) {
                signalData[i][j] = filterFloatArray(mSignalData[i][j], indices);
            }
        }

        return signalData;
    }

    private float[][] filterTemperatures(int[] indices) {
        float[][] temperautures = new float[mSampleTemperatures.length][];

        for (int i = 0; i < temperautures.length; i++) {
            temperautures[i] = filterFloatArray(mSampleTemperatures[i], indices);
        }

        return temperautures;
    }

    /**
     * Copies data at each listed index in order and stops at the first index not below
     * data.length. With data of length 5 and indices {1, 3, 6, 2}, the result is {data[1],
     * data[3]}. A negative index throws.
     */
    static float[] filterFloatArray(float[] data, int[] indices) {
        float[] temp = new float[data.length];

        int i;
        for (i = 0; i < indices.length && indices[i] < data.length; i++) {
            temp[i] = data[indices[i]];
        }

        float[] results = new float[i];
        System.arraycopy(temp, 0, results, 0, i);

        return results;
    }

    /**
     * Walks positions counted from 0 across cycling stages only, in stage order, with each
     * repetition taking getNumberOfCollections slots. It adds the chosen slot of each repetition.
     * Example: a stage with 2 cycles, 3 collections and index 1, then a stage with 1 cycle, 2
     * collections and index -1, gives {1, 4}.
     */
    static int[] computeIndices(CycleInfo[] cycleInfos) {
        List<Integer> indices = new ArrayList<Integer>();

        int pos = 0;
        for (CycleInfo info : cycleInfos) {
            for (int j = 0; j < info.getNumberOfCyles(); j++) {
                if (info.getCollectionAtLastHoldIndex() >= 0) {
                    indices.add(pos + info.getCollectionAtLastHoldIndex());
                }

                // Advances even when no index was added, so later stages stay aligned.
                pos += info.getNumberOfCollections();
            }
        }

        int[] results = new int[indices.size()];
        for (int i = 0; i < results.length; i++) {
            results[i] = indices.get(i);
        }

        return results;
    }

    /**
     * Reduces the data to one signal value per cycling repetition, the collection chosen in
     * computeCycleInfos. The early return hands back this same object, not a copy.
     */
    public MulticomponentData filterAmplicationData(TCProtocol protocol) {
        CycleInfo[] cycleInfos = computeCycleInfos(protocol);

        // no rearrange of amplication data is needed
        if (cycleInfos.length == 1 &&
                cycleInfos[0].getNumberOfCollections() == 1 &&
                cycleInfos[0].getCollectionAtLastHoldIndex() == 0) {
            return this;
        }

        // create multicomponent data
        MulticomponentData mcd = createMulticomponentData();

        int[] indices = computeIndices(cycleInfos);

        float[][][] signalData = filterSignalData(indices);
        mcd.setSignalData(signalData);

        if (mSampleTemperatures != null) {
            float[][] temperautures = filterTemperatures(indices);
            mcd.setSampleTemperatures(temperautures);
        }

        return mcd;
    }

    /**
     * For each CYCLING stage, records its repetition count, its collections per repetition and the
     * index of the chosen collection. A hold step adds one collection, a ramp step adds one and a
     * step collecting on both adds two. Only hold or both steps move lastIndex, to the newest
     * collection. Steps ramp, hold, ramp give 3 collections and index 1; with no hold collection
     * the index stays -1.
     */
    private CycleInfo[] computeCycleInfos(TCProtocol protocol) {
        List<CycleInfo> cycleInfos = new ArrayList<CycleInfo>();

        // iterate through all stages
        for (TCStage stage : protocol.getStages()) {
            if (stage.getStageFlag() == TCStageFlag.CYCLING) {
                int numOfCyles = stage.getNumRepetitions();

                int numOfCollections = 0;
                int lastIndex = -1;

                for (int i = 0; i < stage.getNumOfSteps(); i++) {
                    TCStep step = stage.getStep(i);

                    // collection flag values 1 and 3 end with the collection that is used for amplification
                    switch (step.getCollectionFlag()) {
                    case TCConstants.DATA_COLLECT_ON_HOLD:
                        numOfCollections++;
                        lastIndex = numOfCollections - 1;

                        break;
                    case TCConstants.DATA_COLLECT_ON_RAMP:
                        numOfCollections++;

                        break;
                    case TCConstants.DATA_COLLECT_BOTH:
                        numOfCollections += 2;
                        lastIndex = numOfCollections - 1;

                        break;
                    default:
                        break;
                    }
                }

                cycleInfos.add(new CycleInfo(numOfCyles, numOfCollections, lastIndex));
            }
        }

        return cycleInfos.toArray(EMPTY_CYCLE_INFOS);
    }

    /**
     * Per-stage record of repetitions, collections per repetition and the index within a
     * repetition of the collection to keep, or -1 if none. It has no setters, so values are fixed
     * at construction.
     */
    static class CycleInfo {
        private int mNumberOfCyles;
        private int mNumberOfCollections;
        private int mCollectionAtLastHoldIndex;

        public CycleInfo(int numberOfCyles, int numberOfCollections,
                int collectionAtLastHoldIndex) {
            this.mNumberOfCyles = numberOfCyles;
            this.mNumberOfCollections = numberOfCollections;
            this.mCollectionAtLastHoldIndex = collectionAtLastHoldIndex;
        }

        public int getCollectionAtLastHoldIndex() {
            return mCollectionAtLastHoldIndex;
        }

        public int getNumberOfCyles() {
            return mNumberOfCyles;
        }

        public int getNumberOfCollections() {
            return mNumberOfCollections;
        }
    }
}
