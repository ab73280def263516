package com.nortaro.sds.platform.algorithms.multicomponent.impl;

import com.nortaro.sds.platform.algorithms.AlgorithmException;
import com.nortaro.sds.platform.algorithms.multicomponent.IMulticomponent;
import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.util.CheckParam;

import java.util.Arrays;

/**
 * Multicomponent analysis over a fixed three-dye, three-bin pure spectrum repeated for 96 wells.
 * Signal levels are found by multiplying each reading by the pseudo-inverse of the transposed pure
 * spectra.
 */
public class Mock2MultiComponentAnalysis implements IMulticomponent {
    /** exception when a null parameter is passed */
    private static final String NULL_PARAMETER_EXCEPTION = "Null parameter";

    /** exception when the signal matrix has fewer than two rows */
    private static final String NOT_ENOUGH_RAW_SPECTRA_EXCEPTION = "signal matrix must have at least two rows";

    /** exception when the signal matrix has fewer than two columns */
    private static final String NOT_ENOUGH_BINS_EXCEPTION = "signal matrix must have at least two columns";

    /** exception when the raw spectrum is null */
    private static final String NULL_RAW_SPECTRUM_EXCEPTION = "One of the raw spectra is null";

    /** exception when pure spectra provided are not all the same size */
    private static final String COL_COUNT_MISMATCH_EXCEPTION = "Pure spectra rows are not all the same length";

    /** exception when the raw spectrum bin count does not match the calibration matrix */
    private static final String BIN_COUNT_MISMATCH_EXCEPTION = "Bin count does not match the calibration matrix";

    /** exception when signal levels provided does not match pure spectra signal count */
    private static final String SIGNAL_COUNT_MISMATCH_EXCEPTION = "Signal count does not match the calibration matrix";

    /** exception when the reading counts of the parameters differ */
    private static final String READING_COUNT_MISMATCH_EXCEPTION = "Not the same reading count in both parameters";

    /** The algorithm version. */
    private static final String ALGORITHM_VERSION = "1.1";

    /** The algorithm name. */
    private static final String ALGORITHM_NAME = "Multicomponent";

    /**
     * Sizes the signal data, the bin mask and the dye list, so it must stay consistent with the
     * three-by-three mock matrix. It serves as both the bin count and the dye count.
     */
    private static int MAX_BIN_NUMBER = 3;

    /**
     * True marks a bin used in the fit; the array length is mBinCount.
     */
    private boolean[] mBinMask;

    /** pseudo-inverse of the transposed pure spectra matrix */
    private float[][] mPseudoInverseMatrix;

    /** singular values, where each value is a relative measure of condition */
    private float[] mSVD;

    /** pre-processed pure spectra matrix */
    private float[][] mTransposedPureSpectraMatrix;

    /** the condition number */
    private float mConditionNumber;

    /** bin count in raw spectra, pure spectra, and calculated signal levels */
    private int mBinCount;

    /** number of species in the pure spectra, and count of calculated signal levels */
    private int mSignalCount;

    /** number of bins used in the calculation */
    private int mUsedBinCount;

    public int getBinCount() { return mBinCount; }

    public float getConditionNumber() { return mConditionNumber; }

    public String getName() { return ALGORITHM_NAME; }

    public float[][] getPseusoInverseMatrix() { return mPseudoInverseMatrix; }

    public float[] getSVD() { return mSVD; }

    public int getSignalCount() { return mSignalCount; }

    public float[][] getTransposedPureSpectraMatrix() { return mTransposedPureSpectraMatrix; }

    public String getVersion() { return ALGORITHM_VERSION; }

    public float analyze(float[] rawSpectrum, float[] signalLevels) {
        CheckParam.notNull(rawSpectrum, NULL_PARAMETER_EXCEPTION);
        CheckParam.notNull(signalLevels, NULL_PARAMETER_EXCEPTION);

        CheckParam.assertTrue(rawSpectrum.length == mUsedBinCount, BIN_COUNT_MISMATCH_EXCEPTION);
        CheckParam.assertTrue(signalLevels.length == mSignalCount, SIGNAL_COUNT_MISMATCH_EXCEPTION);

        float[][] rawSpectra = new float[1][];
        rawSpectra[0] = rawSpectrum;

        float[][] signalLevelArray = new float[mSignalCount][1];

        float[] mse = new float[1];

        analyze(rawSpectra, signalLevelArray, mse);

        for (int signal = 0; signal < mSignalCount; signal++) {
            signalLevels[signal] = signalLevelArray[signal][0];
        }

        return mse[0];
    }

    /**
     * rawSpectra is indexed [reading][bin] and signalLevels [signal][reading]; both signalLevels
     * and mse are filled in place. initialize must have run first. Only the first raw spectrum's
     * length is checked against the bin count.
     */
    public void analyze(float[][] rawSpectra, float[][] signalLevels, float[] mse) {
        CheckParam.notNull(rawSpectra, NULL_PARAMETER_EXCEPTION);
        CheckParam.notNull(signalLevels, NULL_PARAMETER_EXCEPTION);
        CheckParam.notNull(mse, NULL_PARAMETER_EXCEPTION);

        CheckParam.assertTrue(rawSpectra[0].length == mBinCount, BIN_COUNT_MISMATCH_EXCEPTION);
        CheckParam.assertTrue(signalLevels.length == mSignalCount, SIGNAL_COUNT_MISMATCH_EXCEPTION);

        int readingCount = rawSpectra.length;
        int signalCount = signalLevels.length;

        CheckParam.assertTrue(readingCount == signalLevels[0].length, SIGNAL_COUNT_MISMATCH_EXCEPTION);
        CheckParam.assertTrue(readingCount == mse.length, READING_COUNT_MISMATCH_EXCEPTION);

        // One buffer serves every reading; its values are copied out before the next reading
        // overwrites them.
        float[] signals = new float[signalCount];

        for (int reading = 0; reading < readingCount; reading++) {
            // When no bin is masked, this is the caller's reading array itself.
            float[] rawSpectrum = removeUnusedBinsFromReading(rawSpectra[reading]);

            SMatrix.multiply(mPseudoInverseMatrix, rawSpectrum, signals);

            for (int signal = 0; signal < signalCount; signal++) {
                signalLevels[signal][reading] = signals[signal];
            }

            // The squared residual is divided by the degrees of freedom, which is used bins minus
            // signals, and at least 1. For example, 5 bins and 3 signals give sqrt(residual / 2),
            // and the mock's 3 bins and 3 signals sqrt(residual / 1).
            mse[reading] = (float)Math.sqrt((float)calcResidual(rawSpectrum, signals) / Math.max(mUsedBinCount - signals.length, 1));
        }
    }

    /**
     * Do a multicomponent analysis
     *
     * @param data		The data to analyze
     * @param experiment	The experiment information
     *
     * @throws		AlgorithmException Throws an Algorithm.analysis exeception if that occurs
     */
    public void doAnalysis(MulticomponentData data, IExperiment experiment) throws AlgorithmException {
        // Must come first: it installs the signal and mse arrays this loop writes into and builds
        // the pseudo-inverse used by analyze.
        initialize(data, experiment);

        int totalWells = data.getRawData().length;
        for (int i = 0; i < totalWells; i++) {
            analyze(data.getRawData()[i], data.getSignalData()[i], data.getMse()[i]);
        }

        data.setSVD(mSVD);
    }

    /**
     * Do a multicomponent initialization
     *
     * @param mcData
     * @param experiment
     */
    protected void initialize(MulticomponentData mcData, IExperiment experiment) {
        //signal data
        float[][][] rawData = mcData.getRawData();
        int wells = rawData.length;
        int cycles = rawData[0].length;
        // Laid out as [well][signal][cycle], with MAX_BIN_NUMBER standing in as the signal count.
        float[][][] signalData = new float[wells][MAX_BIN_NUMBER][cycles];
        mcData.setSignalData(signalData);

        //pure dye data mock
        float[][] pureDyeData = new float[3][3];
        pureDyeData[0][0] = 0.2177f;
        pureDyeData[0][1] = 0.4295f;
        pureDyeData[0][2] = 1.0f;

        pureDyeData[1][0] = 0.7635f;
        pureDyeData[1][1] = 1.0f;
        pureDyeData[1][2] = 0.7069f;

        pureDyeData[2][0] = 1.0f;
        pureDyeData[2][1] = 0.1392f;
        pureDyeData[2][2] = 0.2823f;

        // The 96 here is fixed and independent of the well count in rawData; only entry 0 is read
        // below.
        float[][][] pureDyeDatas = new float[96][3][3];
        for (int i = 0; i < 96; i++) {
            for (int j = 0; j < 3; j++) {
                for (int k = 0; k < 3; k++) {
                    pureDyeDatas[i][j][k] = pureDyeData[j][k];
                }
            }
        }

        mcData.setPureDyeMatrix(pureDyeDatas);

        //bin mask mock
        boolean[] binMask = new boolean[MAX_BIN_NUMBER];
        Arrays.fill(binMask, true);
        mcData.setBinMask(binMask);

        //mse mock
        float[][] mse = new float[wells][cycles];
        mcData.setMse(mse);

        //dye list mock
        String[][] dyeList = new String[wells][MAX_BIN_NUMBER];
        for (int i = 0; i < wells; i++) {
            dyeList[i][0] = "FAM";
            dyeList[i][1] = "VIC";
            dyeList[i][2] = "ROX";
        }
        mcData.setDyeList(dyeList);

        // Only the first well's pure spectra are used, so all wells share one pseudo-inverse and
        // condition number.
        float[][] pureSpectraMatrix = mcData.getPureDyeMatrix()[0];

        validateSignalMatrix(pureSpectraMatrix);

        // Rows of the pure spectra are signals and columns are bins; validation requires at least
        // two of each.
        mSignalCount = pureSpectraMatrix.length;
        mBinCount = pureSpectraMatrix[0].length;

        mBinMask = new boolean[mBinCount];

        initializeBinMask(binMask, mBinMask, mBinCount);

        mUsedBinCount = countUsedBins(mBinMask);

        mSVD = new float[mSignalCount];
        // One row per used bin and one column per signal, so masked bins never enter the
        // least-squares system.
        mTransposedPureSpectraMatrix = new float[mUsedBinCount][mSignalCount]; // transposed

        // ub advances only on used bins, so the kept bins stay in order. For example, the mask
        // {true, false, true} maps bins 0 and 2 to rows 0 and 1.
        for (int b = 0, ub = 0; b < mBinCount; b++) {
            if (mBinMask[b]) {
                for (int s = 0; s < mSignalCount; s++) {
                    mTransposedPureSpectraMatrix[ub][s] = pureSpectraMatrix[s][b];
                }

                ub++;
            }
        }

        // mSVD is sized to the signal count before it is passed in, and calculateConditionNumber
        // reads it afterwards.
        mPseudoInverseMatrix = SMatrix.pseudoInverse(mTransposedPureSpectraMatrix, mSVD);

        mConditionNumber = calculateConditionNumber(mSVD);
    }

    private static int countUsedBins(boolean[] binMask) {
        int count = 0;

        for (int i = 0, len = binMask.length; i < len; i++) {
            if (binMask[i]) {
                count++;
            }
        }

        return count;
    }

    /**
     * Copies srcMask into dstMask. A mask whose length differs from binCount throws
     * IllegalArgumentException.
     */
    private static void initializeBinMask(boolean[] srcMask, boolean[] dstMask, int binCount) {
        if (srcMask == null) {
            Arrays.fill(srcMask, true);
        }
        else if (srcMask.length != binCount) {
            throw new IllegalArgumentException(NOT_ENOUGH_BINS_EXCEPTION);
        }
        else {
            System.arraycopy(srcMask, 0, dstMask, 0, binCount);
        }
    }

    /**
     * Calculate the residual for the raw spectrum error
     *
     * @param rawSpectrum the raw spectrum
     * @param signals the signal levels
     * @return the sum of squared differences between the raw spectrum and its re-estimate
     */
    private double calcResidual(float[] rawSpectrum, float[] signals) {
        float residual = 0;

        // Re-estimates each used bin from the fitted signals and sums the squared differences.
        // rawSpectrum must already have its masked bins removed.
        for (int bin = 0; bin < mUsedBinCount; bin++) {
            float estimateBin = 0;

            for (int sig = 0; sig < mSignalCount; sig++) {
                estimateBin += signals[sig] * mTransposedPureSpectraMatrix[bin][sig];
            }

            residual += Math.pow(rawSpectrum[bin] - estimateBin, 2.0);
        }

        return residual;
    }

    /**
     * Largest over smallest singular value, so 4.0 and 0.5 give 8. Returns 0 instead when the
     * smallest is 0.
     */
    private static float calculateConditionNumber(float[] svd) {
        float min = svd[0];
        float max = svd[0];

        for(int i = 1; i < svd.length; i++) {
            float svdi = svd[i];

            if (min > svdi) {
                min = svdi;
            }

            if (max < svdi) {
                max = svdi;
            }
        }

        return (min != 0) ? max / min : 0;
    }

    /**
     * Build an estimate of the reading with the unused bins removed.
     *
     * @param reading the reading
     * @return the original reading if no bins are masked, or a smaller array with the values
     */
    private float[] removeUnusedBinsFromReading(float[] reading) {
        // A reduced copy is built only when at least one bin is masked.
        if (mUsedBinCount != mBinCount) {
            float[] usedSpectrum = new float[mUsedBinCount];

            for (int b = 0, ub = 0; b < mBinCount; b++) {
                if (mBinMask[b]) {
                    usedSpectrum[ub] = reading[b];
                    ub++;
                }
            }

            return usedSpectrum;
        }

        return reading;
    }

    private static void validateRow(
            int colCount,
            float[] row) {

        if (row == null) {
            throw new IllegalArgumentException(NULL_RAW_SPECTRUM_EXCEPTION);
        }
        if (row.length != colCount) {
            throw new IllegalArgumentException(COL_COUNT_MISMATCH_EXCEPTION);
        }
    }

    /**
     * Perform validation on the signal matrix.
     *
     * @param signalMatrix The signal matrix to validate
     *
     * @throws IllegalArgumentException if there is an error in this object or the array it creates
     */
    private static void validateSignalMatrix(float[][] signalMatrix) {
        // Requires at least two rows and two columns, with every row non-null and as long as the
        // first.
        CheckParam.notNull(signalMatrix, NULL_PARAMETER_EXCEPTION);
        CheckParam.assertTrue(signalMatrix.length > 1, NOT_ENOUGH_RAW_SPECTRA_EXCEPTION);

        CheckParam.notNull(signalMatrix[0], NULL_RAW_SPECTRUM_EXCEPTION);

        int colCount = signalMatrix[0].length;
        CheckParam.assertTrue(colCount > 1, NOT_ENOUGH_BINS_EXCEPTION);

        for(int r = 0; r < signalMatrix.length; r++) {
            float[] row = signalMatrix[r];

            validateRow(colCount, row);
        }
    }
}
