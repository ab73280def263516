package com.nortaro.sds.platform.algorithms.multicomponent.impl;

import com.nortaro.sds.platform.algorithms.AlgorithmException;
import com.nortaro.sds.platform.algorithms.calibration.IPureDyeCalibration;
import com.nortaro.sds.platform.algorithms.multicomponent.IMulticomponent;
import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.plate.WellUtils;
import com.nortaro.sds.platform.util.CheckParam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Multicomponenting algorithm.
 */
public class MultiComponentAnalysis implements IMulticomponent { 

    public static final String ALGORITHM_NAME = "Multicomponenting";
    public static final String ALGORITHM_VERSION = "1.1";

    private static final String NULL_PARAMETER_EXCEPTION = "Null parameter";
    private static final String NOT_ENOUGH_RAW_SPECTRA_EXCEPTION = "signal matrix must have at least two rows";
    private static final String NOT_ENOUGH_BINS_EXCEPTION = "signal matrix must have at least two columns";
    private static final String NULL_RAW_SPECTRUM_EXCEPTION = "One of the raw spectra is null";
    private static final String COL_COUNT_MISMATCH_EXCEPTION = "Pure spectra rows are not all the same length";
    private static final String SIGNAL_COUNT_MISMATCH_EXCEPTION = "Signal count does not match the calibration matrix";
    private static final String READING_COUNT_MISMATCH_EXCEPTION = "Not the same reading count in both parameters";
    private static final String WELL_COUNT_MISMATCH_EXCEPTION = "Raw data well count does not match plate setup";
    private static final String BIN_COUNT_EXCEPTION = "Number of bins exceeded maximum numbers allowed";
    private static final String DYE_LIST_EXCEPTION = "Failed to create dye list for each well";
    private static final String BAD_CALIBRATION_EXCEPTION = "Bad calibration data";

    /**
     * Written once per well that has dyes, so after analysis it holds the value of the last such
     * well.
     */
    private float mConditionNumber;
    /**
     * The default passes signal data through unchanged.
     */
    private IDyeDataPostProcessor mDyeDataPostProcessor = new NullDyeDataPostProcessor();
    
    /** saved bin count */
    private int mUsedBinCount;

    /**
     * Set post-processor
     * @param dyeDataPostProcessor, null is not allowed.
     */
    public void setDyeDataPostProcessor(IDyeDataPostProcessor dyeDataPostProcessor) {
        CheckParam.notNull(dyeDataPostProcessor);
        mDyeDataPostProcessor = dyeDataPostProcessor;
    }

    /**
     * Condition number serves as a measure for the suitability of a matrix inverse.
     * If the Condition number is large, then there can be large errors in the inverse.
     * This means, that a small change in the measurement can influence the result dramatically.
     * @return condition number.
     */
    public float getConditionNumber() {
        return mConditionNumber;
    }

    public String getName() {
        return ALGORITHM_NAME;
    }

    public String getVersion() {
        return ALGORITHM_VERSION;
    }
    
    public void analyze(MulticomponentData data, IExperiment experiment) throws AlgorithmException {

    	try {
	        initialize(data, experiment);
	
	        IWell[] wells = experiment.getPlate().getAllWells();
	        boolean[] offscale = new boolean[wells.length];
	
	        for (int wellIndex = 0; wellIndex < wells.length; wellIndex++) {
	        	// Empty wells keep their allocated signal rows and mse row, left at zero.
	        	if (wells[wellIndex].isEmpty()) continue;
	            int cycleCount = data.getRawData()[wellIndex].length;
	            // mse rows are sized to the maximum cycle count, so every non-empty well must have
	            // raw data for that many cycles.
	            CheckParam.assertTrue(cycleCount == data.getMse()[wellIndex].length, READING_COUNT_MISMATCH_EXCEPTION);
	            float[][] transposedPureSpectraMatrix = data.getTransposedPureSpectraMatrix()[wellIndex];
	            float[][] pseudoInverseMatrix = data.getPseudoInverseMatrix()[wellIndex];
	            if(transposedPureSpectraMatrix == null || pseudoInverseMatrix == null) {
	                // Wells with no dyes have null matrices and are skipped.
	                continue;
	            }
	            
	            // The number of signals equals the dye count, which is the column count of the
	            // transposed matrix.
	            int signalCount = transposedPureSpectraMatrix[0].length;
                // This buffer is reused for every cycle, which is why its values are copied into
                // signal data straight away.
                float[] signals = new float[signalCount];
                
	            /*
	             * For each cycle, multiply the pseudo-inverse matrix by the reading.
	             */
	            for (int cycle = 0; cycle < cycleCount; cycle++) {
	                float[] rawSpectrum = removeUnusedBinsFromReading(data, wellIndex, cycle);
	                // The dyes × usedBins pseudo-inverse times the usedBins reading gives one
	                // amplitude per dye.
	                SMatrix.multiply(pseudoInverseMatrix, rawSpectrum, signals);
	                
	                // now put the signal data into the results
	                for (int signal = 0; signal < signalCount; signal++) {
	                    data.getSignalData()[wellIndex][signal][cycle] = signals[signal]; 
	                }
	                
	                // error of the fit for this cycle, over the degrees of freedom and at least 1
	                data.getMse()[wellIndex][cycle] = (float) Math.sqrt(
	                            (float) calcResidual(rawSpectrum, signals, transposedPureSpectraMatrix)
	                            / Math.max(mUsedBinCount - signals.length, 1));
	            }
	            // Runs once per well after all cycles, and may replace the well's array.
	            data.getSignalData()[wellIndex] = mDyeDataPostProcessor.excecute(data.getSignalData()[wellIndex]);
	        }
    	} 
    	catch (AlgorithmException ae) {
    		//re throw algo exceptions...
    		throw ae;
    	}
    	catch (Exception e) {
    		// The source string concatenates name and version, as in "Multicomponenting1.1".
    		throw new AlgorithmException(ALGORITHM_NAME + ALGORITHM_VERSION, e);
    	}
    }
    
	public void doAnalysis(MulticomponentData data, IExperiment experiment) throws AlgorithmException {
		try {
			analyze(data, experiment);
		}
		catch (AlgorithmException ae) {
			throw ae;
		}
		catch (RuntimeException exp) {
    		throw new AlgorithmException(ALGORITHM_NAME + ALGORITHM_VERSION, exp);
		}
	}

    /**
     * Prepares bin mask, SVD, mse, signal data, dye list and the pure dye matrices.
     * @param mcData object to hold the data calculations
     * @param experiment that this analysis is being done for
     */
    protected void initialize(MulticomponentData mcData, IExperiment experiment) throws AlgorithmException {
        
        //check for null raw data
        CheckParam.notNull(mcData.getRawData(), NULL_RAW_SPECTRUM_EXCEPTION);
        
        //check for empty plate
        IPlate plate = experiment.getPlate();
    	// Must run before any well count is read, since every later step indexes by plate well.
    	if (plate == null) throw new AlgorithmException(ALGORITHM_NAME + ALGORITHM_VERSION, "Null plate");
    	IWell[] wells = plate.getAllWells();
		if (wells == null) throw new AlgorithmException(ALGORITHM_NAME + ALGORITHM_VERSION, "No wells in plate");

        int wellCount = mcData.getWellCount();
        int cycleCount = mcData.getMaxCycleCount();
        int binCount = mcData.getBinCount();
        // This throw runs before the assertion, so a mismatch surfaces as
        // IllegalArgumentException, which analyze wraps.
        if (wellCount != wells.length) throw new IllegalArgumentException(WELL_COUNT_MISMATCH_EXCEPTION + "; raw data well count: " + wellCount + "; plate well count: " + wells.length);
        CheckParam.assertTrue(wellCount == wells.length, WELL_COUNT_MISMATCH_EXCEPTION);
        // At most 5 bins are accepted.
        CheckParam.assertTrue(binCount <= 5, BIN_COUNT_EXCEPTION);

        // create filter masks
        boolean[] binMask = new boolean[binCount];
        int[] onFilters = experiment.getTCProtocol().getOnFilters();
        // A null filter list means every bin is used. Otherwise only the listed indices are used,
        // and an index at or beyond binCount throws.
        if (onFilters == null) {
            Arrays.fill(binMask, true);
        }
        else {
            Arrays.fill(binMask, false);
            for (int i = 0; i < onFilters.length; i++) {
                binMask[onFilters[i]] = true;
            }
        }
        mcData.setBinMask(binMask);
        // Must be set before the SVD array and the transposed matrices are sized from it.
        mUsedBinCount = countUsedBins(binMask);
        
        // SVD
        float[] svd = new float[mUsedBinCount];
        mcData.setSVD(svd);

        // mse (mean square error)
        float[][] mse = new float[wellCount][cycleCount];
        mcData.setMse(mse);

        // signal data and dye list
        float[][][] signalData = new float[wellCount][][];
        String[][] dyeList = new String[wellCount][];

        for (int i = 0; i < wellCount; i++) {
            // Null wells keep null dye lists and null signal rows. Each signal row has one entry
            // per dye.
            if (wells[i] != null) {
                dyeList[i] = WellUtils.getDyes(wells[i]);
            	signalData[i] = new float[dyeList[i].length][cycleCount];
            }
        }
        mcData.setSignalData(signalData);
        mcData.setDyeList(dyeList);

        // pure dye matrix
        try {
        	// Runtime failures are rethrown as AlgorithmException with a message.
        	calculatePureDyeMatrix(mcData, experiment);
        }
        catch(RuntimeException rte) {
            throw new AlgorithmException(ALGORITHM_NAME + ALGORITHM_VERSION, "Cannot calculate Pure Dye Matrix", rte);
        }
    }


    private void calculatePureDyeMatrix(MulticomponentData mcData, IExperiment experiment) throws AlgorithmException {
        float[][] pureSpectraMatrix;
        float[][] transposedPureSpectraMatrix;
        float[][] pseudoInverseMatrix;
        List<float[][]> pureSpectraMatrixList = new ArrayList<float[][]>();
        List<float[][]> pseudoInverseMatrixList = new ArrayList<float[][]>();
        List<float[][]> transposedPureSpectraMatrixList = new ArrayList<float[][]>();

        IPureDyeCalibration pdCalibration =
            (IPureDyeCalibration)experiment.getCalibration(IPureDyeCalibration.class.getName());
        CheckParam.notNull(pdCalibration, BAD_CALIBRATION_EXCEPTION);
        String[][] dyes = mcData.getDyeList();
        DyeMatrix matrix = new DyeMatrix(pdCalibration, dyes);
        int di;
        IWell[] wells = experiment.getPlate().getAllWells();

        for (int i = 0; i < wells.length; i++) {
            // Null placeholders keep list positions equal to well indices. add(i, ...) needs the
            // list size to equal i, so wells must be visited in order.
            if (dyes[i] == null || dyes[i].length <= 0) {
                pureSpectraMatrixList.add(i, null);
                transposedPureSpectraMatrixList.add(i, null);
                pseudoInverseMatrixList.add(i, null);
            }
            else {
                pureSpectraMatrix = matrix.generateDyeMatrix(i);
                CheckParam.notNull(pureSpectraMatrix, BAD_CALIBRATION_EXCEPTION);
                pureSpectraMatrixList.add(i, pureSpectraMatrix);
                int dyeCount = pureSpectraMatrix.length;

                /*
                 * We have to transpose the pureSpectraMatrix and get only the used columns
                 */
                transposedPureSpectraMatrix = new float[mUsedBinCount][dyeCount];
                int ub = 0;
                boolean[] binMask = mcData.getBinMask();
                float[] svd = mcData.getSVD();
                for (int bi = 0; bi < binMask.length; bi++) {
                    if (binMask[bi]) {
                        for (di = 0; di < dyeCount; di++) {
                            transposedPureSpectraMatrix[ub][di] = pureSpectraMatrix[di][bi];
                        }
                        ub++;
                    }
                }
                transposedPureSpectraMatrixList.add(i, transposedPureSpectraMatrix);
                pseudoInverseMatrix = SMatrix.pseudoInverse(transposedPureSpectraMatrix, svd);
                pseudoInverseMatrixList.add(i, pseudoInverseMatrix);
                // Reads the SVD array after pseudoInverse has been given it, so the value reflects
                // that well.
                mConditionNumber = calculateConditionNumber(svd);
            }
        }
        // Wells without dyes appear as null entries in all three arrays.
        float[][][] pureSpectraMatrixs = pureSpectraMatrixList.toArray(new float[0][0][0]);
        float[][][] transposedPureSpectraMatrixs = transposedPureSpectraMatrixList.toArray(new float[0][0][0]);
        float[][][] pseudoInverseMatrixs = pseudoInverseMatrixList.toArray(new float[0][0][0]);
        mcData.setPureDyeMatrix(pureSpectraMatrixs);
        mcData.setTransposedPureSpectraMatrix(transposedPureSpectraMatrixs);
        mcData.setPseudoInverseMatrix(pseudoInverseMatrixs);
    }

    /**
     * count the number of TRUE booleans in the binMask
     * @param binMask
     * @return count of TRUE
     */
    private static int countUsedBins(boolean[] binMask) {
        int count = 0;
        int len = binMask.length;
        for (int i = 0; i < len; i++) {
            if (binMask[i]) {
                count++;
            }
        }
        return count;
    }

    /**
     * Residual is a measure of how well a solution to an inverse problem "fits" the actual data.
     * The residual vector r is defined as follows:
     *
     *     rp = Zp - GMp
     *
     * @param rawSpectrum
     * @param signals
     * @param transposedPureSpectraMatrix
     * @return residual error
     */
    private double calcResidual(float[] rawSpectrum, float[] signals,
            float[][] transposedPureSpectraMatrix) {
        int bin, sig;
        float estimateBin, residual = 0f;
        int numBins = mUsedBinCount;
        for (bin = 0; bin < numBins; bin++) {
            estimateBin = 0f;
            for (sig = 0; sig < signals.length; sig++) {
                estimateBin += signals[sig] * transposedPureSpectraMatrix[bin][sig];
            }
            // Sums squared differences between measured and reconstructed values over the used
            // bins only.
            residual += Math.pow(rawSpectrum[bin] - estimateBin, 2);
        }
        return residual;
    }

    /**
     * Condition number is the ratio between the largest and smallest singular values.
     * Returns 0 if the smallest singular value is zero.
     * @param svd singular values
     * @return condition number
     */
    private static float calculateConditionNumber(float[] svd) {
        // Needs at least one used bin; an empty array fails at index 0.
        float min = svd[0];
        float max = svd[0];
        for (int i = 1; i < svd.length; i++) {
            float svdi = svd[i];
            if (min > svdi) {
                min = svdi;
            }
            if (max < svdi) {
                max = svdi;
            }
        }
        if (min != 0) {
            // For example, singular values {4, 2, 0.5} give 4 / 0.5 = 8.
            return max / min;
        }
        return 0;
    }

    /**
     * Removes unused bins from the given reading.
     * @param data
     * @param wellIndex
     * @param cycleIndex - 0 based cycle index
     * @return new reading (array)
     */
    private float[] removeUnusedBinsFromReading(MulticomponentData data, int wellIndex, int cycleIndex) {
        
        float[][][] substractedRawData = data.getSubtractedRawData();
        if(substractedRawData == null) {
            // Subtracted data takes precedence; raw data is used only when no subtracted data is
            // set.
            substractedRawData = data.getRawData();
        }
        
        float[] reading = substractedRawData[wellIndex][cycleIndex];
        int binCount = reading.length;
        boolean[] binMask = data.getBinMask();
        
        // This assumes the reading length equals the mask length. For example, mask T,F,T applied
        // to {5,6,7} gives {5,7}.
        if (mUsedBinCount != binCount) {
            float[] usedSpectrum = new float[mUsedBinCount];
            int ub = 0;
            for (int b = 0; b < binCount; b++) {
                if (binMask[b]) {
                    usedSpectrum[ub] = reading[b];
                    ub++;
                }
            }
            return usedSpectrum;
        }
        // Returns the stored array itself, not a copy.
        return reading; // no unused bins
    }

}
