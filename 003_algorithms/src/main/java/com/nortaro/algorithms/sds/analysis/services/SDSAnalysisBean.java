/*
 * Wraps a chain of calibration and analysis steps behind flat arrays. Each do* method reshapes its
 * linear input into multidimensional arrays, builds fresh ClientAlgParams and ClientRunParams, and
 * runs one analysis object. It then stores that object's results in fields, and the matching
 * getter flattens them back through MatrixUtil, so a getter returns whatever the last matching do*
 * call stored. Callers feed earlier outputs, such as peaks and background, back in as inputs to
 * later steps. The error code is shared by all steps and reset at the start of each do* call.
 */
package com.nortaro.algorithms.sds.analysis.services;

import com.nortaro.algorithms.sds.calibration.BackgroundCalibrationAztec;
import com.nortaro.algorithms.sds.calibration.DyeCalibrationAztec;
import com.nortaro.algorithms.sds.calibration.PeakCalibrationAztec;
import com.nortaro.algorithms.sds.calibration.ThetaCalibrationAztec;
import com.nortaro.algorithms.sds.clientModel.ClientAlgParams;
import com.nortaro.algorithms.sds.clientModel.ClientFilterData;
import com.nortaro.algorithms.sds.clientModel.ClientMultiCompMatrix;
import com.nortaro.algorithms.sds.clientModel.ClientRunParams;
import com.nortaro.algorithms.sds.spectral.analysis.BackgroundSubtraction;
import com.nortaro.algorithms.sds.spectral.analysis.DyeNormalization;
import com.nortaro.algorithms.sds.spectral.analysis.FilterQuantAztec;
import com.nortaro.algorithms.sds.spectral.analysis.Multicomponent;
import com.nortaro.algorithms.shared.numerics.MatrixUtil;

import java.io.Serializable;

public class SDSAnalysisBean implements Serializable {

	private static final long serialVersionUID = 5402580202184368726L;
	/**
	 * Set only by doThetaCalibration; the getters hand out clones, so callers cannot change these
	 * arrays.
	 */
	private int[] thetaLocations;
	private int[] scanStartLocations;
	private int[] scanEndLocations;
	private int distanceToScan;
	private int intervalToScan;
	/**
	 * Later steps reshape caller-supplied peaks as filter by row by column.
	 */
	private double[][][] peaks;
	private double[][][] bkgResults;
	/**
	 * Calibration matrix and mixed-dye correction are both written together by doDyeCalibration.
	 */
	private double[][][][]calMatrix;
	private double[][][]mixedDyeCorrection;
	/**
	 * Later steps reshape quant data as filter by cycle by row by column.
	 */
	private double[][][][] quantData;
	private double[][][][] backgroundSubtractedData;
	private double[][][][] dyeData;
	private double[] normalizedDyeData;
	/**
	 * Indexed by row and column, each entry holding the inverse matrix Multicomponent reports for
	 * that well.
	 */
	private double[][][][] matrixInv;
	/**
	 * Zero after a successful step; doDyeNormalization treats any positive code from its analyser
	 * as failure.
	 */
	private int errorCode;
	/**
	 * Only the four calibration methods set this, so after other steps it still holds the previous
	 * calibration's message.
	 */
	private String errorMsg = "";
	

	/**
	 * Runs theta calibration from the given theta and scan start points, then copies the scan
	 * locations, distance, interval, error code and message into fields before returning the
	 * analysis result.
	 */
	public boolean doThetaCalibration(int[] imageData, int numFilters, int numCycles, int imageWidth, int imageHeight, int numColumns, int numRows, int[] thetaStart, int[] scanStart, int distance, int interval){
		errorCode = 0;
		ClientAlgParams algParams = new ClientAlgParams();
		IFilterData data = linearToFilterData(imageData, numFilters, numCycles, imageWidth, imageHeight);
		ThetaCalibrationAztec calib = new ThetaCalibrationAztec(data, numColumns, numRows, thetaStart, scanStart, distance, interval, algParams);
		boolean result = calib.doAnalysis();
		thetaLocations = calib.getThetaScanLocations();
		scanStartLocations = calib.getScanStartScanner();
		scanEndLocations = calib.getScanEndScanner();
		distanceToScan = calib.getScanDistance();
		intervalToScan = calib.getScanInterval();
		errorCode = calib.getErrorCode();
		errorMsg = calib.getErrorMsg();
		return result;
	}
	
	public int[] getThetaScanLocations(){
		return thetaLocations.clone();
	}
	public int[] getScanStartLocations(){
		return scanStartLocations.clone();
	}
	public int[] getScanEndLocations(){
		return scanEndLocations.clone();
	}
	public int getDistanceToScan() {
		return distanceToScan;
	}
	public int getIntervalToScan() {
		return intervalToScan;
	}
	
	/**
	 * Finds peak locations in the flattened image stack and keeps them for getPeaks.
	 */
	public boolean doPeakCalibration(int[] imageData, int numFilters, int numCycles, int imageWidth, int imageHeight, int numRows){
		errorCode = 0;
	    IFilterData data = linearToFilterData(imageData, numFilters, numCycles, imageWidth, imageHeight);
		ClientAlgParams algParams = new ClientAlgParams();
		PeakCalibrationAztec calib = new PeakCalibrationAztec (data, numRows, algParams);
		boolean result = calib.doAnalysis();
		peaks = calib.getPeakLocations();
		errorCode = calib.getErrorCode();
		errorMsg = calib.getErrorMsg();
		return result;
	}
	
	/**
	 * The flattened peaks are what the background, dye and quant steps expect as their peaks
	 * argument.
	 */
	public double[] getPeaks(){
		return MatrixUtil.multiDimToLinear(peaks);
	}
	
	public boolean doBackgroundCalibration(int[] imageData, int numFilters, int numCycles, int imageWidth, int imageHeight, int numRows, int numCols, double[] peaks){
		errorCode = 0;
		boolean result = true;
	    IFilterData data = linearToFilterData(imageData, numFilters, numCycles, imageWidth, imageHeight);
	    // Reshaped to numFilters by numRows by numCols, e.g. 2 filters over 8 by 12 wells gives
	    // 192 slots.
	    double[][][] peakLoc = MatrixUtil.linearToMultiDim(peaks, numFilters, numRows, numCols);
	    ClientAlgParams algParams = new ClientAlgParams();
	    ClientRunParams runParams = new  ClientRunParams();
	    runParams.setNumRows(numRows);
	    runParams.setNumCols(numCols);
	    BackgroundCalibrationAztec bkgCalibration = new BackgroundCalibrationAztec(data, peakLoc, runParams, algParams);
	    result = bkgCalibration.doAnalysis();
	    bkgResults = bkgCalibration.getBackground();
	    errorCode = bkgCalibration.getErrorCode();
	    errorMsg = bkgCalibration.getErrorMsg();
		return result;
	}

	
	public double[] getBkgResults(){
		return MatrixUtil.multiDimToLinear(bkgResults);
	}
	
	/**
	 * Uses two separate image stacks of identical dimensions, plus the peaks and background from
	 * earlier steps; the plate code reaches the calibration only through algParams.
	 */
	public boolean doDyeCalibration(int[] filterData1, int[] filterData2, int numFilters, int numCycles, int imageWidth, int imageHeight, int numRows, int numCols, double[] peaks, double[] background, String plateCode){
		errorCode = 0;
		boolean result = true;
	    IFilterData data1 = linearToFilterData(filterData1, numFilters, numCycles, imageWidth, imageHeight);
	    IFilterData data2 = linearToFilterData(filterData2, numFilters, numCycles, imageWidth, imageHeight);
	    double[][][] peakLoc = MatrixUtil.linearToMultiDim(peaks, numFilters, numRows, numCols);
	    ClientAlgParams algParams = new ClientAlgParams();
	    ClientRunParams runParams = new  ClientRunParams();
	    runParams.setNumCols(numCols);
	    runParams.setNumRows(numRows);
	    double[][][] bkgnd = MatrixUtil.linearToMultiDim(background, numFilters, numRows, numCols);
	    algParams.setDyeCalibrationPlateCode(plateCode);
	    DyeCalibrationAztec dyeCalibration = new DyeCalibrationAztec(data1, data2, peakLoc, bkgnd, runParams, algParams);
	    result = dyeCalibration.doAnalysis();
		calMatrix = dyeCalibration.getMatrix();
		mixedDyeCorrection = dyeCalibration.getMixedDyeCorrection();
	    errorCode = dyeCalibration.getErrorCode();
	    errorMsg = dyeCalibration.getErrorMsg();
		return result;
		
	}
	public double[] getCalMatrix(){
		return MatrixUtil.multiDimToLinear(calMatrix);
	}
	public double[] getMixedDyeCorrection(){
		return MatrixUtil.multiDimToLinear(mixedDyeCorrection);
	}
	
	
	/**
	 * Success depends only on whether quant data came back; neither error code nor message is
	 * taken from the analysis.
	 */
	public boolean doFilterQuant(int[] filterData, int numFilters, int numCycles, int imageWidth, int imageHeight, int numRows, int numCols, double[] peaks){
		errorCode = 0;
		boolean result = true;
	    IFilterData data = linearToFilterData(filterData, numFilters, numCycles, imageWidth, imageHeight);
	    double[][][] peakLoc = MatrixUtil.linearToMultiDim(peaks, numFilters, numRows, numCols);
	    ClientAlgParams algParams = new ClientAlgParams();
	    ClientRunParams runParams = new ClientRunParams();
	    runParams.setNumCols(numCols);
	    runParams.setNumRows(numRows);
	    runParams.setNumCycles(numCycles);
	    runParams.setNumFilters(numFilters);
	    // Each cycle is counted as one frame.
	    runParams.setNumFrames(numCycles);
	    FilterQuantAztec ROI = new FilterQuantAztec(data, peakLoc,  runParams, algParams); 
	    ROI.doAnalysis();
	    quantData = ROI.getQuantData();
	    if (quantData == null){
	    	result = false;
	    }
	    return result;
	    	
	}
	public double[] getQuantData(){
		return MatrixUtil.multiDimToLinear(quantData);
	}
	
	
	/**
	 * Run parameters are left at their defaults here, so the dimensions reach the analysis only
	 * through the reshaped arrays.
	 */
	public boolean doBackgroundSubtraction(double[] quantData, double[] background, int numFilters, int numCycles, int numRows, int numCols){
		errorCode = 0;
		double[][][][] qData = MatrixUtil.linearToMultiDim(quantData, numFilters, numCycles, numRows, numCols);
		double[][][] backgroundData = MatrixUtil.linearToMultiDim(background, numFilters, numRows, numCols);
	    ClientAlgParams algParams = new ClientAlgParams();
	    ClientRunParams runParams = new ClientRunParams();
	    boolean result = true;
	    BackgroundSubtraction bkgSub = new BackgroundSubtraction(qData, backgroundData, runParams, algParams);
	    bkgSub.doAnalysis();
	    backgroundSubtractedData = bkgSub.getBackgroundSubtractedData();
	    if (backgroundSubtractedData == null){
	    	result = false;
	    }
	    return result;
	}
	
	public double[] getBackgroundSubtractedData(){
		return MatrixUtil.multiDimToLinear(backgroundSubtractedData);
	}
	
	/**
	 * The multicomponent matrix is reshaped dye by filter by row by column, e.g. 4 dyes, 2 filters
	 * and 8 by 12 wells gives 768 values.
	 */
	public boolean doMulticomponenting(double[] quantData, double[] multicompMatrix, int numFilters, int numCycles, int numRows, int numCols, int numDyes){
		errorCode = 0;
		    boolean result = true;
		    double[][][][]qData = MatrixUtil.linearToMultiDim(quantData, numFilters, numCycles, numRows, numCols);
		    double[][][][]mMatrix = MatrixUtil.linearToMultiDim(multicompMatrix, numDyes, numFilters, numRows, numCols);
		    ClientAlgParams algParams = new ClientAlgParams();
		    ClientRunParams runParams = new ClientRunParams();
		    runParams.setNumRows(numRows);
		    runParams.setNumCols(numCols);
		    runParams.setNumDyes(numDyes);
		    runParams.setNumFilters(numFilters);
		    runParams.setNumCycles(numCycles);
		    ClientMultiCompMatrix matrix = new ClientMultiCompMatrix(mMatrix);
		    Multicomponent deconvolveDyes = new Multicomponent(qData, matrix, runParams, algParams);
		    deconvolveDyes.doAnalysis();
		    dyeData = deconvolveDyes.getDyeData();
		    // One inverse per well is gathered by iterating rows and columns.
		    matrixInv = new double[numRows][numCols][][];
		    for (int i = 0; i < numRows; i++){
		    	for (int j = 0; j < numCols; j++){
		    		matrixInv[i][j] = deconvolveDyes.getMatrixInverse(i, j);
		    	}
		    }
		    // The inverses are gathered before this check, so they are stored even when dye data
		    // is null.
		    if (dyeData == null){
		    	result = false;
		    }
		    return result;
	}

	public double[] getDyeData(){
		return MatrixUtil.multiDimToLinear(dyeData);
	}
	
	public double[] getMatrixInv(){
		return MatrixUtil.multiDimToLinear(matrixInv);
	}
	
	/**
	 * Returns true on success despite the variable name; errorCode changes only when the
	 * normaliser reports a positive code.
	 */
	public boolean doDyeNormalization(double[] reporter, double[] passiveRef){
		errorCode = 0;
	    boolean err = true;
	    ClientAlgParams algParams = new ClientAlgParams();
	    DyeNormalization dn = new DyeNormalization(algParams);
	    normalizedDyeData = dn.passiveRefNorm(reporter, passiveRef);
	    if (dn.getErrorCode() > 0){
	    	err = false;
	    	errorCode = dn.getErrorCode();
	    }
		return err;
	}
	
	/**
	 * Same as the two-argument form but also passes an instrument normalisation factor to the
	 * normaliser.
	 */
	public boolean doDyeNormalization(double[] reporter, double[] passiveRef, double instrNormFactor){
		errorCode = 0;
	    boolean err = true;
	    ClientAlgParams algParams = new ClientAlgParams();
	    DyeNormalization dn = new DyeNormalization(algParams);
	    normalizedDyeData = dn.passiveRefNorm(reporter, passiveRef, instrNormFactor);
	    if (dn.getErrorCode() > 0){
	    	err = false;
	    	errorCode = dn.getErrorCode();
	    }
		return err;
	}

	/**
	 * Returns the stored array itself rather than a copy.
	 */
	public double[] getNormalizedDyeData(){
		return normalizedDyeData;
	}
	
	/**
	 * Builds a new services object on each call just to read its version string.
	 */
	public String getPluginVersion(){
		SDSAnalysisServices s = new SDSAnalysisServices();
		return s.getPluginVersion();
	}
	

	public int getErrors(){
		return this.errorCode;
	}
	
	public String getErrorMsg(){
		return this.errorMsg;
	}

	/**
	 * Fills a filter, cycle, row, column array with the column varying fastest; for 1 filter, 2
	 * cycles and a 2 by 3 image, signal[7] lands at cycle 1, row 0, column 1.
	 */
	private IFilterData linearToFilterData(int[] signal, int numFilters, int numCycles, int imageWidth, int imageHeight){
	    int[][][][] filterInput = new int[numFilters][numCycles][imageHeight][imageWidth];
	    // Checked only when assertions are enabled; otherwise a short signal throws
	    // ArrayIndexOutOfBoundsException and surplus values are ignored.
	    assert (numFilters*numCycles*imageHeight*imageWidth == signal.length);
	    int index = 0;
	    for (int i = 0; i < numFilters; i++){
	    	for (int j = 0; j < numCycles; j++){
	    		for (int k = 0; k < imageHeight; k++){
	    			for (int l = 0; l < imageWidth; l++){
	    				filterInput[i][j][k][l] = signal[index++];
	    			}
	    		}
	    	}
	    }
	    IFilterData data = new ClientFilterData(filterInput);
	    return data;
	}

	
}
