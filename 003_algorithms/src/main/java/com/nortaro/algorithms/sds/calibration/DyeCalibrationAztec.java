/*
 * Builds dye calibration matrices and mixed-dye correction factors from one or two plates of
 * filter images, picking the procedure from the dye calibration plate code. The constructor copies
 * the inputs and sizes calMatrix, mixedDyeCorrection and failDyes from numDyes. doAnalysis must
 * then run once: it quantifies each plate through FilterQuantAztec and BackgroundSubtraction,
 * averages frames per well, and fills calMatrix[dye][filter][row][column] with per-dye filter
 * responses. Except for aztec1A and aztec2A, the normalized matrix then goes through checks that
 * append to the shared errorCodes list, the errorMsg text and the per-dye failDyes flags, which
 * the getters expose afterwards.
 */
package com.nortaro.algorithms.sds.calibration;

import com.nortaro.algorithms.sds.analysis.services.IFilterData;
import com.nortaro.algorithms.sds.analysis.services.IParameterMap;
import com.nortaro.algorithms.sds.clientModel.ClientMultiCompMatrix;
import com.nortaro.algorithms.sds.io.DebugOutput;
import com.nortaro.algorithms.sds.spectral.analysis.BackgroundSubtraction;
import com.nortaro.algorithms.sds.spectral.analysis.FilterQuantAztec;
import com.nortaro.algorithms.shared.numerics.ArrayUtil;
import com.nortaro.algorithms.shared.numerics.MatrixMath;
import com.nortaro.algorithms.shared.numerics.SingularValueDecomposition;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Multi-dye (up to 7 dyes) Aztec calibration analysis
 *
 */
public class DyeCalibrationAztec implements ICalibrationKeys, ICalibrationErrorCodes
{

	/**
	 * Formats matrix values and condition numbers with two decimals for errorMsg lines and debug
	 * prints.
	 */
	DecimalFormat format = new DecimalFormat("0.00");
	
	/**
	 * Analysis sizes: filters and frames come from plate 1, rows and columns from the run
	 * parameters, and every averaging array and loop below is bounded by them.
	 */
	int numFilters, numFrames, numRows, numCols;
	/**
	 * Set from the plate code in the constructor to 5, 7 or 1; an unrecognised code leaves it at
	 * 0, so the dye-indexed arrays are empty.
	 */
	int numDyes;
	/**
	 * Peak locations handed to FilterQuantAztec for both plates; the constructor stores its own
	 * copy made by ArrayUtil.deepCopy.
	 */
	double [][][] peakLoc;
	double [][][][] calMatrix, quantData1, quantData2; // calMatrix: [dye#][filter#][row][column], quantData: [filter#][frame#][row][column]
	double[][][] background; // [filter#][row][column]
	double [][][] mixedDyeCorrection;	//[dye#][row][column]
	/**
	 * Set points for the mixed-well ratios; each correction factor is a measured ratio divided by
	 * one entry here, and the index used per control code differs between routines.
	 */
	double[] dyeRatios;
	/**
	 * One flag per dye, 1 when that dye failed a check; the shown code only ever sets entries to 1
	 * and never clears them.
	 */
	int[] failDyes;
	
	/**
	 * Chooses the routine in doAnalysis and the dye count in the constructor; it is tested with
	 * String.matches, so the whole code must match the pattern.
	 */
	String dyeCalibrationPlateCode;
	
	CalibrationAlgParams algP;
	CalibrationRunParams runP;
	
	IFilterData tiffPlate1, tiffPlate2;

	/**
	 * Dye indices along the first axis of calMatrix and mixedDyeCorrection; they double as well
	 * codes in the plate layouts.
	 */
	private static final int FAM = 0, VIC = 1, ROX = 2, SYB = 3, JOE = 4, NED = 5, TAM = 6;
	/**
	 * Layout-only well codes: each *_R code marks a well unmixed as one dye plus ROX (index 2),
	 * and ANY marks every well of the single-dye plate. Since all of them are 7 or more, the
	 * layout version of getDyeResponse tells them from single-dye codes by testing dye < 7.
	 */
	private static final int F_R = 7, V_R = 8, S_R = 9, ANY = 10, N_R = 11, T_R = 12 ;

	
	//flag to turn on/off debug information
	private boolean isDebug=false;
	
	/**
	 * Multiplier of the spread (interquartile range or standard deviation) that checkOutlier uses
	 * as its cutoff.
	 */
	private double outlierK;
	/**
	 * Fractions of the mean used as a floor on the outlier cutoff: outlierFrameP for frame series,
	 * outlierRatioP for dye ratios; outlierRatioP is also the absolute tolerance that
	 * checkOutOfRange applies to spectral ratios.
	 */
	private double outlierFrameP, outlierWellP, outlierRatioP;
	private CalibrationAlgParams.OutlierApproach outlierApproach; 
	/**
	 * allowableOutlierWells caps the outlier control wells per mixed code; allowableOutlierFrames
	 * is derived in the constructor from a percentage of numFrames.
	 */
	private int allowableOutlierWells, allowableOutlierFrames;
	/**
	 * Floor that every normalized calMatrix entry must reach in the non-negativity checks; an
	 * entry below it records NEGATIVE_MATRIX even when it is positive.
	 */
	private double minDyeComponent;
	/**
	 * Error codes in the order they were raised; getErrorCode returns the first one.
	 */
	private ArrayList<Integer> errorCodes;
	private String errorMsg;
	/**
	 * Shared one-shot flag: a check sets it when it adds its error code so later hits only append
	 * message lines, and each check must reset it to false before the next one starts.
	 */
	private boolean errorCodeAdded;
	
	/**
	 * Condition-number limits: dye combinations expected to overlap must reach the bad threshold,
	 * all others must stay at or below the ok threshold.
	 */
	private double dDyeBadCombinationThreshold, dDyeOkCombinationThreshold;
	
	/**
	 * Reads every parameter and copies the inputs up front, then sizes the result arrays from the
	 * plate code; nothing is quantified until doAnalysis runs.
	 */
	public DyeCalibrationAztec(IFilterData plate1, IFilterData plate2, double[][][] peakLoc, 
			double[][][] background, 
			IParameterMap<Integer> runParams, IParameterMap<Object> algParams)
	{
		algP = new CalibrationAlgParams(algParams);
		runP = new CalibrationRunParams(runParams);
		
		tiffPlate1 = plate1;
		tiffPlate2 = plate2;
		this.peakLoc = ArrayUtil.deepCopy(peakLoc);
		// Frame and filter counts are taken from plate 1 only, and plate 2 is later read with the
		// same counts.
		numFrames = plate1.getNumFrames();
		numFilters = plate1.getNumFilters();
		numRows = runP.getNumberRows();
		numCols = runP.getNumberColumns();
		
		dyeCalibrationPlateCode = algP.getDyeCalibrationPlateCode();
		outlierK = algP.getOutlierK();
		outlierFrameP = algP.getOutlierFrameP();
		outlierWellP = algP.getOutlierWellP();
		outlierRatioP = algP.getOutlierRatioP();
		outlierApproach = algP.getOutlierApproach();
		allowableOutlierWells = algP.getAllowableOutlierWells();
		// Integer arithmetic truncates: 10 percent of 25 frames gives 250 / 100 = 2 allowed
		// outlier frames.
		allowableOutlierFrames = algP.getPercentAllowableOutlierFrames()*numFrames/100;
		dDyeBadCombinationThreshold = algP.getDyeBadCombinationThreshold();
		dDyeOkCombinationThreshold = algP.getDyeOkCombinationThreshold();
		dyeRatios = algP.getDyeRatios();
		minDyeComponent = algP.getMinDyeComponent();
		
		errorCodes = new ArrayList<Integer>();
		errorMsg = ""; 
		errorCodeAdded = false;
		
		// Without a supplied background, an all-zero array of [filter][row][column] shape is
		// passed to BackgroundSubtraction instead.
		if (background == null)
		{
			this.background = new double[numFilters][numRows][numCols];
		}
		else
		{
			this.background = ArrayUtil.deepCopy(background);
		}
		
		// Each code is a regular expression matched against the whole string; a code matching none
		// leaves numDyes at 0.
		if(dyeCalibrationPlateCode.matches("aztec1A"))
			numDyes = 5;
		else if(dyeCalibrationPlateCode.matches("aztec2A"))
			numDyes = 7;
		else if(dyeCalibrationPlateCode.matches("aztec2B"))
			numDyes = 7;
		else if(dyeCalibrationPlateCode.matches("aztec1B"))
			numDyes = 5;
		else if(dyeCalibrationPlateCode.matches("singleDyeUniformFilled"))
			numDyes = 1;
		
		// These three arrays depend on numDyes, so they can only be created after the plate code
		// is resolved.
		calMatrix = new double[numDyes][numFilters][numRows][numCols];
		mixedDyeCorrection = new double[numDyes][numRows][numCols];
		failDyes = new int[numDyes];
		
		// Starts every correction factor at 1, so a dye that no routine corrects keeps a neutral
		// factor.
		initMixedDyeCorrection();
	}

	/**
	 * Runs the routine for the plate code and returns its result; any exception is printed and
	 * turned into false, leaving the errors and fail flags recorded up to that point.
	 */
	public boolean doAnalysis()
	{
		try{
			DebugOutput.println("...starting dye calbration");
			
			//check the validity of inputs
			if(tiffPlate1 == null || (dyeCalibrationPlateCode.matches("aztec1B") && tiffPlate2 == null)){
				errorCodes.add(INVALID_DATA_INPUT);
				errorMsg += "Invalid Data Input (Two sets of tiff data required)\n";
				DebugOutput.println("...invalid data input, calibration failed.");
				
				for(int dyeInd = 0; dyeInd < failDyes.length; dyeInd++)
					failDyes[dyeInd] = 1;
			
				return false;
			}
			
			/////////call the corresponding routine for the specific calibration plate///////////
			//single dye on uniformly filled plate
			if(dyeCalibrationPlateCode.matches("singleDyeUniformFilled"))
			{
				DebugOutput.println("Dye Uniform");
				// For the single-dye, aztec1B and aztec2B branches, a quantification failure with
				// no earlier error records INVALID_DATA_INPUT and stops; if errors were already
				// recorded, every dye is flagged and the routine still runs.
				if(quantFilterData1() ==  false)
				{
					if(errorCodes.size() == 0){
						errorCodes.add(INVALID_DATA_INPUT);
						errorMsg += "Invalid Data Input\n";
						return false;
					}
					
					for(int dyeInd = 0; dyeInd < failDyes.length; dyeInd++)
						failDyes[dyeInd] = 1;
				}
				
				return do_Single_Dye_Uniform_Filled();	
			}
			else if(dyeCalibrationPlateCode.matches("aztec1A"))
			{
				DebugOutput.println("aztec_1_A calibration");
				// For aztec1A and aztec2A a quantification failure always stops the run, adding
				// INVALID_DATA_INPUT only when nothing else was recorded.
				if(quantFilterData1() == false){
					if(errorCodes.size() == 0){
						errorCodes.add(INVALID_DATA_INPUT);
						errorMsg += "Invalid Data Input\n";
					}
					return false;
				}
				
				return do_Aztec_1_A();
			}
			else if(dyeCalibrationPlateCode.matches("aztec2A"))
			{
				DebugOutput.println("aztec_2_A calibration");
				if(quantFilterData1() == false){
					if(errorCodes.size() == 0){
						errorCodes.add(INVALID_DATA_INPUT);
						errorMsg += "Invalid Data Input\n";
					}
					return false;
				}
				
				return do_Aztec_2_A();			
			}
			else if(dyeCalibrationPlateCode.matches("aztec1B"))
			{
				DebugOutput.println("aztec_1_B calibration");
				if(quantFilterData1() == false){
					if(errorCodes.size() == 0){
						errorCodes.add(INVALID_DATA_INPUT);
						errorMsg += "Invalid Data Input\n";
						return false;
					}
					
					for(int dyeInd = 0; dyeInd < failDyes.length; dyeInd++)
						failDyes[dyeInd] = 1;
				}
				// Plate 2 follows plate 1 with the same rules, so missing or saturated data on it
				// adds a second error code.
				if(quantFilterData2() == false){
					if(errorCodes.size() == 0){
						errorCodes.add(INVALID_DATA_INPUT);
						errorMsg += "Invalid Data Input\n";
						return false;
					}
					
					for(int dyeInd = 0; dyeInd < failDyes.length; dyeInd++)
						failDyes[dyeInd] = 1;
				}
				
				return do_Aztec_1_B();
			}
			else if(dyeCalibrationPlateCode.matches("aztec2B"))
			{
				DebugOutput.println("aztec_2_B calibration");
				if(quantFilterData1() == false){
					if(errorCodes.size() == 0){
						errorCodes.add(INVALID_DATA_INPUT);
						errorMsg += "Invalid Data Input\n";
						return false;
					}
					
					for(int dyeInd = 0; dyeInd < failDyes.length; dyeInd++)
						failDyes[dyeInd] = 1;
				}
				if(quantFilterData2() == false){
					if(errorCodes.size() == 0){
						errorCodes.add(INVALID_DATA_INPUT);
						errorMsg += "Invalid Data Input\n";
						return false;
					}
					
					for(int dyeInd = 0; dyeInd < failDyes.length; dyeInd++)
						failDyes[dyeInd] = 1;
				}
				
			return do_Aztec_2_B();
			}
			else
			{
				// Unrecognised plate code: every dye fails.
				errorCodes.add(INVALID_DATA_INPUT);
				errorMsg += "Invalid Data Input\n";
				DebugOutput.println("...invalid data input, calibration failed.");
				
				for(int dyeInd = 0; dyeInd < failDyes.length; dyeInd++)
					failDyes[dyeInd] = 1;
			
				return false;
			}
		}catch(Exception e){
			System.out.println("Exception is thrown");
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Builds a one-dye matrix from a uniformly filled plate: average the good frames, take
	 * per-column filter responses over all rows, then check that the brightest filter agrees
	 * across columns, that normalized values reach minDyeComponent, and that the minor filters do
	 * not all deviate in one column. It returns true only while errorCodes is empty, so
	 * quantification errors recorded earlier also fail it.
	 */
	private boolean do_Single_Dye_Uniform_Filled()
	{
		
		// Every well carries ANY, so getByColumnMatrixValue averages all rows of a column.
		int[][] plateLayout = new int[numRows][numCols];
		for(int i=0; i<numRows; i++)
			for(int j=0; j<numCols; j++)
				plateLayout[i][j] = ANY;			//All of the plate is with single dye
		
		double[][][] avg = new double[numFilters][numRows][numCols];
		// Flagged frames are left out of the average; exceeding allowableOutlierFrames records
		// OUTLIER_FRAME, but calibration still continues with the remaining frames.
		boolean[] outlierFrames = checkOutlierFrames(quantData1);
		
		DebugOutput.println("Start checking outlier Frames (Total Frames: " + numFrames + ")");
		
		int numOutlierFrames = 0;
		for(int i=0; i<outlierFrames.length; i++)
		{
			if(outlierFrames[i])
			{
				numOutlierFrames++;
				DebugOutput.println("Outlier Frame: " + (i+1));
			}
		}
		
		//the frames used to calculate the calibration matrix elements
		if( numOutlierFrames > allowableOutlierFrames)
		{
			errorCodes.add(OUTLIER_FRAME);

			errorMsg += "Fail the outlier Frame checking\nOutlier Frames:";
			for(int i=0; i<outlierFrames.length; i++)
			{
				if(outlierFrames[i]){
					errorMsg += " " + (i+1);
					DebugOutput.println("Outlier Frame: " + (i+1));
				}
			}
			errorMsg += "\n";
			DebugOutput.println("Fail the outlier Frames checking");
		}
		else
		{
			DebugOutput.println("Pass the outlier Frames checking");
		}

		int numGoodFrames = numFrames - numOutlierFrames;

		//Calculate the calibration matrix
		if(numGoodFrames != 0) {
			// When every frame is an outlier this block is skipped and the averages stay zero
			// rather than dividing by zero.
			for(int f = 0 ; f<numFilters; f++)
			{
				for(int i=0; i<numFrames; i++)
				{
					for(int r=0; r<numRows; r++)
					{
						for(int c=0; c<numCols; c++)
						{
							// Dividing each term by numGoodFrames sums to the mean of the good
							// frames: values 10 and 12 plus one outlier of 50 give 10/2 + 12/2 =
							// 11.
							if(!outlierFrames[i]) //take only good frames into consideration
								avg[f][r][c] += quantData1[f][i][r][c]/numGoodFrames;
						}
					}
				}
			}
		} 
		
		//Calculate the calibration matrix by column from the averaged quant data
		int[] maxIndex = new int[numCols];
		// Only row 0 of calMatrix is filled here, and maxIndex keeps each column's brightest
		// filter, the first one on ties because only a strictly greater value replaces it.
		for(int c=0; c<numCols; c++)
		{
			//Initialize the cal matrix with the first filter
			calMatrix[0][0][0][c] = getByColumnMatrixValue(c, 0, ANY, avg, plateLayout);
			double max = calMatrix[0][0][0][c];
			maxIndex[c] = 0;
			
			for(int f=1; f<numFilters; f++)
			{
				calMatrix[0][f][0][c] = getByColumnMatrixValue(c, f, ANY, avg, plateLayout);
				if(calMatrix[0][f][0][c] > max)
				{
					maxIndex[c] = f;
					max = calMatrix[0][f][0][c];
				}
			}
		}
		
		DebugOutput.println("Start checking the consistency of significant filter of calMatrix");
		// Each column's brightest filter is compared with its right neighbour; every differing
		// pair is listed, but SIGNIFICANT_FILTER_FAIL is added once.
		for(int c=0; c<numCols-1; c++)
		{
			if(maxIndex[c] != maxIndex[c+1])
			{
				DebugOutput.println("Fail checking the consistency of significant filter of calMatrix: " + maxIndex[c] + " vs " + maxIndex[c+1]);
				if(!errorCodeAdded){
					errorCodes.add(SIGNIFICANT_FILTER_FAIL);
					errorMsg += "Fail checking the consistency of significant filter of calMatrix. Significant filters are:\n";
					errorCodeAdded = true;
				}
				
				errorMsg += "Column("+(c+1)+"): " + maxIndex[c] + " vs. "+ "Column("+(c+2)+"): " + maxIndex[c+1] + "\n";
			}
		}
		if(errorCodeAdded)
		{
			errorCodeAdded = false;
			DebugOutput.println("Fail checking the consistency of significant filter of calMatrix");
		}
		else
		{
			DebugOutput.println("Pass checking the consistency of significant filter of calMatrix");
		}
		
		
		//Assign the calibration matrix to all wells
		for(int r=1; r<numRows; r++)
		{
			// Row 0 is copied to every row so each well in a column shares one matrix; this has to
			// happen before normalization, which works per well.
			for(int c=0; c<numCols; c++)
			{
				for(int f=0; f<numFilters; f++)
					calMatrix[0][f][r][c] = calMatrix[0][f][0][c];
			}
		}
		
		//normalize the calibration matrix
		normalizeAtecMatrix(calMatrix);
		DebugOutput.println("calMatrix after normalization");
		print(calMatrix[0]);
		
		//check the non-negativeness of calMatrix
		DebugOutput.println("Start checking the non-negativeness of calMatrix");
		// Only row 0 is tested because every row holds the same normalized values; anything below
		// minDyeComponent is reported as negative.
		for(int c=0; c<numCols; c++)
		{
			for(int f=0; f<numFilters; f++)
			{
				if(calMatrix[0][f][0][c] < minDyeComponent)	
				{
					if(!errorCodeAdded)
					{
						errorCodes.add(NEGATIVE_MATRIX);
						errorMsg += "Dye matrix has negative value:\n";
					}
					errorMsg += "Filter " + f + " and column " + c + " : " + calMatrix[0][f][0][c] + "\n";
					DebugOutput.println("Dye matrix has negative value at filter " + f + " and column " + c + " : " + calMatrix[0][f][0][c]);
					errorCodeAdded = true;
				}
			}
		}
		
		if(errorCodeAdded)
		{
			DebugOutput.println("Fail checking the non-negativeness of calMatrix");
			errorCodeAdded = false;
		}
		else
		{
			DebugOutput.println("Pass checking the non-negativeness of calMatrix");
		}
		
		//get the major component index
		DebugOutput.println("Start checking spectral ratio across columns");	
		//check minor components
		int[] minorCompInd = new int[numFilters-1];
		// Minor components are all filters except column 0's brightest, giving numFilters - 1
		// rows.
		int compInd = 0;
		for(int f=0; f<numFilters; f++)
		{
			if(f != maxIndex[0])
				minorCompInd[compInd++] = f;
		}
		
		double[][] minorComponentsMatrix = new double[minorCompInd.length][numCols];
		for(int f=0; f<minorCompInd.length; f++)
		{
			for(int c=0; c<numCols; c++)
			{
				minorComponentsMatrix[f][c] = calMatrix[0][minorCompInd[f]][0][c];
			}
		}
		
		// Each row holds 0/1 flags per column from checkOutOfRange, comparing one minor filter's
		// value in each column with that filter's mean over all columns, with tolerance
		// outlierRatioP.
		int[][] outOfRangeResults = new int[minorComponentsMatrix.length][minorComponentsMatrix[0].length];
		//outOfRange check for each minor components
		for(int f=0; f<minorCompInd.length; f++)	
		{
			outOfRangeResults[f] = checkOutOfRange(minorComponentsMatrix[f], outlierRatioP);	
		}
		
		int[] ratioOutlierResults = new int[numCols];
		//outOfRange check for each column
		for(int c=0; c<numCols; c++)
		{
			ratioOutlierResults[c] = 0;
			for(int f=0; f<outOfRangeResults.length; f++)
			{
				ratioOutlierResults[c] += outOfRangeResults[f][c];
			}
		}
		
		//find the column with outlier spectral ratio
		for(int i=0; i<ratioOutlierResults.length; i++)
		{
			// A column is reported only when every minor filter is out of range there; with 4
			// filters, all 3 minor flags must be 1.
			if(ratioOutlierResults[i] == minorComponentsMatrix.length)
			{
				if(!errorCodeAdded)
				{
					errorCodes.add(SPECTRAL_RATIO_INCONSISTENT);
					errorMsg += "Spectral ratio inconsistent.\n Ratio out of range at column ";
					errorCodeAdded = true;
				}
				errorMsg += " " + (i+1);
				DebugOutput.println("Ratio out of range (Column): " + (i+1));
			}
			
		}
		
		if(errorCodeAdded)
		{
			errorCodeAdded = false;
			errorMsg += "\n";
			DebugOutput.println("Fail checking spectral ratio across columns");
		}
		else
		{
			DebugOutput.println("Pass checking spectral ratio across columns");
		}
		
		//set the negative values to 0;
		for(int i=0; i<numDyes; i++)
		{
			// Negative entries are clamped to 0 only after all checks, so the checks see the
			// unclamped normalized values.
			for(int f=0; f<numFilters; f++)
			{
				for(int r=0; r<numRows; r++)
				{
					for(int c=0; c<numCols; c++)
					{
						if(calMatrix[i][f][r][c] < 0)
							calMatrix[i][f][r][c] = 0.0;
					}
				}
			}
		}
	
		// Any error code, including ones from quantification, fails the run and flags the single
		// dye.
		if(errorCodes.size() == 0)
		{
			return true;
		}
		else
		{
			for(int dyeInd = 0; dyeInd < failDyes.length; dyeInd++)
				failDyes[dyeInd] = 1;
			
			return false;
		}
	}
	
	/**
	 * Builds a five-dye matrix from one plate laid out in diagonals: dye d is the mean of wells
	 * (k, (k+d) mod 8) for k = 0..5, so the plate needs at least 6 rows and 8 columns. All frames
	 * are averaged with no outlier screening, every well gets the same matrix, and it is
	 * normalized. The diagonals at offsets 5, 6 and 7 are unmixed against ROX to derive FAM, VIC
	 * and SYB correction factors, and the method always returns true.
	 */
	private boolean do_Aztec_1_A()
	{
		DebugOutput.println("...doing Aztec_1_A...");
		
		// Plain mean over every frame; each term is divided by numFrames as it is added.
		double[][][] avg = new double[numFilters][numRows][numCols];
		for(int f = 0 ; f<numFilters; f++)
		{
			for(int i=0; i<numFrames; i++)
			{
				for(int r=0; r<numRows; r++)
				{
					for(int c=0; c<numCols; c++)
					{
						avg[f][r][c] += quantData1[f][i][r][c]/numFrames;
					}
				}
			}
		}

		//calculate calibration matrix, averaging the wells on each diagonal
		for(int r=0; r<numRows; r++)
		{
			// The same diagonal means are recomputed and written for every (r, c), so all wells
			// share one matrix.
			for(int c=0; c<numCols; c++)
			{
				for(int f=0; f<numFilters; f++)
				{
					calMatrix[0][f][r][c] = (avg[f][0][0] + avg[f][1][1] + avg[f][2][2] + avg[f][3][3] +  avg[f][4][4] + avg[f][5][5])/6;  // FAM
					calMatrix[1][f][r][c] = (avg[f][0][1] + avg[f][1][2] + avg[f][2][3] + avg[f][3][4] +  avg[f][4][5] + avg[f][5][6])/6;	// VIC
					calMatrix[2][f][r][c] = (avg[f][0][2] + avg[f][1][3] + avg[f][2][4] + avg[f][3][5] +  avg[f][4][6] + avg[f][5][7])/6;	// ROX
					calMatrix[3][f][r][c] = (avg[f][0][3] + avg[f][1][4] + avg[f][2][5] + avg[f][3][6] +  avg[f][4][7] + avg[f][5][0])/6;	// SYBR
					calMatrix[4][f][r][c] = (avg[f][0][4] + avg[f][1][5] + avg[f][2][6] + avg[f][3][7] +  avg[f][4][0] + avg[f][5][1])/6;	// JOE
				}
			}
		}
		
		// normalize and remap the calibration matrix
		normalizeAtecMatrix(calMatrix);

		// calculate the correction matrix
		// dye response as calibration response
		double[][] dyeResp = new double[6][];
		// Wells on diagonal offset 5, namely (0,5), (1,6), (2,7), (3,0), (4,1) and (5,2), are
		// unmixed into FAM (index 0) and ROX (index 2) amounts, and meanDye averages the six
		// results.
		dyeResp[0] = getDyeResponse(avg, calMatrix, 0, 5, 0, 2);
		dyeResp[1] = getDyeResponse(avg, calMatrix, 1, 6, 0, 2);
		dyeResp[2] = getDyeResponse(avg, calMatrix, 2, 7, 0, 2);
		dyeResp[3] = getDyeResponse(avg, calMatrix, 3, 0, 0, 2);
		dyeResp[4] = getDyeResponse(avg, calMatrix, 4, 1, 0, 2);
		dyeResp[5] = getDyeResponse(avg, calMatrix, 5, 2, 0, 2);

		double[] meanDyeResp = meanDye(dyeResp);
		// calculate Fam/Rox correction
		double FamRox = meanDyeResp[0] / meanDyeResp[1] / dyeRatios[0]; // f/r
		DebugOutput.println("Fam/Rox");
		DebugOutput.println(FamRox * dyeRatios[0]);

		// VIC
		dyeResp[0] = getDyeResponse(avg, calMatrix, 0, 6, 1, 2);
		dyeResp[1] = getDyeResponse(avg, calMatrix, 1, 7, 1, 2);
		dyeResp[2] = getDyeResponse(avg, calMatrix, 2, 0, 1, 2);
		dyeResp[3] = getDyeResponse(avg, calMatrix, 3, 1, 1, 2);
		dyeResp[4] = getDyeResponse(avg, calMatrix, 4, 2, 1, 2);
		dyeResp[5] = getDyeResponse(avg, calMatrix, 5, 3, 1, 2);

		meanDyeResp = meanDye(dyeResp);
		// calculate V_R correction
		double VicRox = meanDyeResp[0] / meanDyeResp[1] / dyeRatios[1]; // f/r
		DebugOutput.println("Vic/Rox");
		DebugOutput.println(VicRox * dyeRatios[1]);

		//SYBR
		dyeResp[0] = getDyeResponse(avg, calMatrix, 0, 7, 3, 2);
		dyeResp[1] = getDyeResponse(avg, calMatrix, 1, 0, 3, 2);
		dyeResp[2] = getDyeResponse(avg, calMatrix, 2, 1, 3, 2);
		dyeResp[3] = getDyeResponse(avg, calMatrix, 3, 2, 3, 2);
		dyeResp[4] = getDyeResponse(avg, calMatrix, 4, 3, 3, 2);
		dyeResp[5] = getDyeResponse(avg, calMatrix, 5, 4, 3, 2);

		meanDyeResp = meanDye(dyeResp);
		// calculate S_R correction
		double SybrRox = meanDyeResp[0] / meanDyeResp[1]/ dyeRatios[2]; // f/r
		DebugOutput.println("Sybr/Rox");
		DebugOutput.println(SybrRox * dyeRatios[2]);

		// populate correction factors
		for (int i = 0; i < numRows; i++) {
			// Every well gets the same three factors; VIC, ROX and JOE entries other than these
			// keep the initial 1.
			for (int j = 0; j < numCols; j++) {
				mixedDyeCorrection[FAM][i][j] = FamRox;
				mixedDyeCorrection[VIC][i][j] = VicRox;
				mixedDyeCorrection[SYB][i][j] = SybrRox;
			}
		}
			
		return true;
	}
	
	/**
	 * Builds a seven-dye matrix from two plates laid out as 8 rows by 12 columns: FAM, VIC, ROX
	 * and NED wells on plate 1, and SYB, JOE, TAM and the five dye-with-ROX control codes on plate
	 * 2. After outlier-frame removal and per-column averaging it runs the same check sequence as
	 * do_Aztec_1_B, with NED and TAM added, and derives five correction factors from the plate 2
	 * control wells. It returns true only when no error code was recorded during the whole run.
	 */
	private boolean do_Aztec_2_B()
	{
		//Plate 1: FAM, VIC, ROX and NED
		int[][] plate1Layout = {{NED,ROX,FAM,VIC,NED,ROX,FAM,VIC,NED,ROX,FAM,VIC},
				{VIC,NED,ROX,FAM,VIC,NED,ROX,FAM,VIC,NED,ROX,FAM},
			    {FAM,VIC,NED,ROX,FAM,VIC,NED,ROX,FAM,VIC,NED,ROX},
			    {ROX,FAM,VIC,NED,ROX,FAM,VIC,NED,ROX,FAM,VIC,NED},
			    {NED,ROX,FAM,VIC,NED,ROX,FAM,VIC,NED,ROX,FAM,VIC},
			    {VIC,NED,ROX,FAM,VIC,NED,ROX,FAM,VIC,NED,ROX,FAM},
			    {FAM,VIC,NED,ROX,FAM,VIC,NED,ROX,FAM,VIC,NED,ROX},
			    {ROX,FAM,VIC,NED,ROX,FAM,VIC,NED,ROX,FAM,VIC,NED}};

		//Plate 2: SYB, JOE, TAM and the dye ratio control wells
		int[][] plate2Layout = {{TAM,SYB,N_R,JOE,TAM,SYB,F_R,JOE,TAM,SYB,V_R,JOE},
			 	   				{JOE,TAM,SYB,T_R,JOE,TAM,SYB,V_R,JOE,TAM,SYB,N_R},
				   				{V_R,JOE,TAM,SYB,S_R,JOE,TAM,SYB,N_R,JOE,TAM,SYB},
				   				{SYB,N_R,JOE,TAM,SYB,F_R,JOE,TAM,SYB,T_R,JOE,TAM},
				   				{TAM,SYB,T_R,JOE,TAM,SYB,V_R,JOE,TAM,SYB,S_R,JOE},
				   				{JOE,TAM,SYB,S_R,JOE,TAM,SYB,N_R,JOE,TAM,SYB,F_R},
				   				{S_R,JOE,TAM,SYB,F_R,JOE,TAM,SYB,T_R,JOE,TAM,SYB},
				   				{SYB,F_R,JOE,TAM,SYB,V_R,JOE,TAM,SYB,S_R,JOE,TAM}};
 
		DebugOutput.println("...doing Aztec_2_B...");
	
		double[][][] avg1 = new double[numFilters][numRows][numCols];
		double[][][] avg2 = new double[numFilters][numRows][numCols];
		
		//check the outlier for two plates
		boolean[] outlierFramesPlate1 = checkOutlierFrames(quantData1);
		// Each plate is screened separately, so a frame can be dropped from one plate's average
		// and kept in the other's.
		boolean[] outlierFramesPlate2 = checkOutlierFrames(quantData2);
		
		DebugOutput.println("Start checking outlier Frames (Total Frames: " + numFrames + ")");
		
		int numOutlierFramesPlate1 = 0, numOutlierFramesPlate2 = 0;
		for(int i=0; i<numFrames; i++)
		{
			if(outlierFramesPlate1[i])
			{
				numOutlierFramesPlate1++;
				DebugOutput.println("Outlier Frame in Plate 1: " + (i+1));
			}

			if(outlierFramesPlate2[i])
			{
				numOutlierFramesPlate2++;
				DebugOutput.println("Outlier Frame in Plate 2: " + (i+1));
			}
		}
		
		//the frames used to calculate the calibration matrix elements
		if( numOutlierFramesPlate1 > allowableOutlierFrames || numOutlierFramesPlate2 > allowableOutlierFrames)
		{
			// Too many outlier frames on either plate records one OUTLIER_FRAME and flags every
			// dye, yet the matrix is still built from the good frames.
			errorCodes.add(OUTLIER_FRAME);
			
			errorMsg += "Fail the outlier Frame checking\n";
			errorMsg += "Outlier Frames in Plate 1("+numOutlierFramesPlate1+"):";
			for(int i=0; i<outlierFramesPlate1.length; i++)
			{
				if(outlierFramesPlate1[i]){
					errorMsg += " " + (i+1);
				}
			}
			errorMsg += "\n";
			
			errorMsg += "Outlier Frames in Plate 2("+numOutlierFramesPlate2+"):";
			for(int i=0; i<outlierFramesPlate2.length; i++)
			{
				if(outlierFramesPlate2[i]){
					errorMsg += " " + (i+1);
				}
			}
			errorMsg += "\n";
			
			for(int dyeInd = 0; dyeInd < failDyes.length; dyeInd++)
				failDyes[dyeInd] = 1;
			
			DebugOutput.println("Fail the outlier Frames checking");
		}
		else
		{
			DebugOutput.println("Pass the outlier Frames checking");
		}
		
		int numGoodFramesPlate1 = numFrames - numOutlierFramesPlate1;
		int numGoodFramesPlate2 = numFrames - numOutlierFramesPlate2;
		
		//Calculate the calibration matrix
		for(int f=0; f<numFilters; f++)
		{
			for(int i=0; i<numFrames; i++)
			{
				for(int r=0; r<numRows; r++)
				{
					for(int c=0; c<numCols; c++)
					{
						// A plate whose frames are all outliers keeps a zero average instead of
						// dividing by zero.
						if(!outlierFramesPlate1[i] && (numGoodFramesPlate1 != 0)) //take only good frames into consideration
						{
							avg1[f][r][c] += quantData1[f][i][r][c]/numGoodFramesPlate1;
						}
						if(!outlierFramesPlate2[i] && (numGoodFramesPlate2 != 0)) //take only good frames into consideration
						{
							avg2[f][r][c] += quantData2[f][i][r][c]/numGoodFramesPlate2;
						}
					}
				}
			}
		}

		//pull out like-dye wells and average them to get a response for the calibration matrix
		for(int c=0; c<numCols; c++)
		{
			for(int f=0; f<numFilters; f++)
			{
				// Within one column, the rows whose layout code equals the dye are averaged: plate
				// 1 column 0 reads NED, VIC, FAM, ROX, NED, VIC, FAM, ROX, so FAM there is the
				// mean of rows 2 and 6.
				calMatrix[FAM][f][0][c] = getByColumnMatrixValue(c, f, FAM, avg1, plate1Layout);
				calMatrix[VIC][f][0][c] = getByColumnMatrixValue(c, f, VIC, avg1, plate1Layout);
				calMatrix[ROX][f][0][c] = getByColumnMatrixValue(c, f, ROX, avg1, plate1Layout);
				calMatrix[SYB][f][0][c] = getByColumnMatrixValue(c, f, SYB, avg2, plate2Layout);
				calMatrix[JOE][f][0][c] = getByColumnMatrixValue(c, f, JOE, avg2, plate2Layout);
				calMatrix[NED][f][0][c] = getByColumnMatrixValue(c, f, NED, avg1, plate1Layout);
				calMatrix[TAM][f][0][c] = getByColumnMatrixValue(c, f, TAM, avg2, plate2Layout);
			}
		}
		
		//duplicate calibration matrix by column
		for(int r=1; r<numRows; r++)
		{
			// Every row gets a copy of row 0, so later checks that read only row 0 or row 1 see
			// the whole column.
			for(int c=0; c<numCols; c++)
			{
				for(int f=0; f<numFilters; f++)
				{
					calMatrix[FAM][f][r][c] = calMatrix[FAM][f][0][c];
					calMatrix[VIC][f][r][c] = calMatrix[VIC][f][0][c];
					calMatrix[ROX][f][r][c] = calMatrix[ROX][f][0][c];
					calMatrix[SYB][f][r][c] = calMatrix[SYB][f][0][c];
					calMatrix[JOE][f][r][c] = calMatrix[JOE][f][0][c];
					calMatrix[NED][f][r][c] = calMatrix[NED][f][0][c];
					calMatrix[TAM][f][r][c] = calMatrix[TAM][f][0][c];
				}
			}
		}
		
		// Each well's dye-by-filter block is normalized so every dye's largest filter value
		// becomes 1.
		normalizeAtecMatrix(calMatrix);
		
		//check the non-negativeness of calMatrix
		DebugOutput.println("Start checking the non-negativeness of calMatrix");
		
		// Maps dye indices to names for the messages; its key set also supplies the dye indices
		// walked below.
		HashMap<Integer, String> dyes = new HashMap<Integer, String>();
		dyes.put(FAM, "FAM");
		dyes.put(VIC, "VIC");
		dyes.put(ROX, "ROX");
		dyes.put(SYB, "SYB");
		dyes.put(JOE, "JOE");
		dyes.put(NED, "NED");
		dyes.put(TAM, "TAM");

		for(int c=0; c<numCols; c++)
		{
			for(int f=0; f<numFilters; f++)
			{
				Iterator keyIter = dyes.keySet().iterator();
				while (keyIter.hasNext())
				{
					int d = (Integer)keyIter.next();
					// Only row 0 is tested, since all rows of a column were copied from it; any
					// dye below minDyeComponent at any filter and column is flagged failed.
					if(calMatrix[d][f][0][c] < minDyeComponent)	
					{
						if(!errorCodeAdded){
							errorCodes.add(NEGATIVE_MATRIX);
							errorMsg += "Cal Matrix has negative value:\n";
							errorCodeAdded = true;
						}
						
						if(failDyes[d] != 1)
							failDyes[d] = 1;
						
						errorMsg += "Dye " + dyes.get(d) + " at filter " + f + " and column " + c + " : " + format.format(calMatrix[d][f][0][c]) + "\n";
						DebugOutput.println("Dye " + dyes.get(d) + " matrix has negative value at filter " + f + " and column " + c + " : " + calMatrix[d][f][0][c]);
					}
				}
			}
		}
		
		if(errorCodeAdded)
		{
			DebugOutput.println("Fail checking the non-negativeness of calMatrix");
			errorCodeAdded = false;
		}
		else
		{
			DebugOutput.println("Pass checking the non-negativeness of calMatrix");
		}
		
		//check significant filter: for 7 dyes with 1 column
		//FAM+SYB: should have the same major filter
		//NED + TAM: should have the same major filter
		//JOE + VIC: should have the same major filter
		DebugOutput.println("Start checking significant filter for each dye");
		
		// Pairs of dyes expected to share their brightest filter are compared in every column; the
		// helper appends messages and sets failDyes itself.
		boolean pass = checkSignificantFilterAztec2B(calMatrix);
		if(pass == false)
		{
			errorCodes.add(SIGNIFICANT_FILTER_FAIL);						
			DebugOutput.println("Fail checking significant filter for each dye");
		}
		else
		{
			DebugOutput.println("Pass checking significant filter for each dye");
		}
		
		// check spectral ratio by column
		DebugOutput.println("Start checking spectral ratio across columns");
	    // Failing dyes are flagged inside checkSpectralRatioAztec2B; on failure each column is
	    // printed through ClientMultiCompMatrix.
	    boolean spectralRatioCheck = checkSpectralRatioAztec2B(calMatrix);
		if(spectralRatioCheck == false)
		{
			errorCodes.add(SPECTRAL_RATIO_INCONSISTENT);
			errorMsg += "Spectral ratio inconsistent.";
			DebugOutput.println("Fail checking spectral ratio across columns");
			
			ClientMultiCompMatrix matrix = new ClientMultiCompMatrix(calMatrix);
			for(int i = 0; i < numCols; i++)
				matrix.printMatrix(1, i, System.out);
			System.out.println(" ");
		}
		else
		{
			DebugOutput.println("Pass checking spectral ratio across columns");
		}
		
		//set the negative values to 0;
		for(int i=0; i<numDyes; i++){
			// Clamping happens before the dye-ratio step, so the unmixing below uses the clamped,
			// normalized matrix.
			for(int f=0; f<numFilters; f++){
				for(int r=0; r<numRows; r++){
					for(int c=0; c<numCols; c++){
						if(calMatrix[i][f][r][c] < 0)
							calMatrix[i][f][r][c] = 0.0;
					}
				}
			}
		}
		
		//check the Dye Ratio with control wells
		//////////////////////////////Check Dye Ratio///////////////////////////
		DebugOutput.println("The dye ratio set points (F_R, V_R, N_R, S_R, T_R): " + dyeRatios[0] + " " + dyeRatios[1] + " " + dyeRatios[2] + " " + dyeRatios[3] + " " + dyeRatios[4]);
		
		// Every control code is handled the same way: unmix each control well into dye and ROX
		// amounts, flag outlier ratios, fail both dyes when more than allowableOutlierWells are
		// flagged, and average only the unflagged wells into the factor. isOutlierDyeRatio keeps
		// DYERATIO_OUTLIER from being added more than once.
		int numOutlierDyeRatio = 0;
		
		DebugOutput.println("Start checking OutlierDyeRatio...");	
		
		//F_R ratio: FAM
		double[][] dyeResp = getDyeResponse(avg2, calMatrix, F_R, plate2Layout);
		// F_R wells are read from the plate 2 averages because plate2Layout holds the control
		// codes.
		boolean[] outlierDyeRatio = checkOutlierDyeRatio(dyeResp);
				
		numOutlierDyeRatio = 0;
		for(int i=0; i<outlierDyeRatio.length; i++){
			if(outlierDyeRatio[i]){
				DebugOutput.println("OutlierDyeRatio(F_R): " + i);
				numOutlierDyeRatio++;
			}
		}
		
		boolean isOutlierDyeRatio = false;
		
		if(numOutlierDyeRatio > allowableOutlierWells)
		{
			errorCodes.add(DYERATIO_OUTLIER);	
			isOutlierDyeRatio = true;
			
			errorMsg += "Number of F_R dye ratio outliers: " + numOutlierDyeRatio + "\n";
			DebugOutput.println("Fail checking OutlierDyeRatio of F_R...");
			
			failDyes[FAM] = 1;
			failDyes[ROX] = 1;
		}
		else
		{
			DebugOutput.println("Pass checking OutlierDyeRatio of F_R...");
		}
		
		// If every well was flagged, meanDye returns zeros and the guard below leaves the factor
		// at 0.0, which checkCorrectionFactors then reports as too small for FAM.
		double[] meanDyeResp = meanDye(dyeResp, outlierDyeRatio);
		double FamRox = 0.0;
		if(meanDyeResp[1] != 0)
			FamRox = meanDyeResp[0] / meanDyeResp[1] / dyeRatios[0]; // f/r 
		DebugOutput.println("Fam/Rox: " + FamRox*dyeRatios[0]);
		
		//Check V_R ratio: VIC
		dyeResp = getDyeResponse(avg2, calMatrix, V_R, plate2Layout);
		outlierDyeRatio = checkOutlierDyeRatio(dyeResp);
						
		numOutlierDyeRatio = 0;
		for(int i=0; i<outlierDyeRatio.length; i++){
			if(outlierDyeRatio[i]){
				DebugOutput.println("OutlierDyeRatio(V_R): " + i);
				numOutlierDyeRatio++;
			}
		}
		
		if(numOutlierDyeRatio > allowableOutlierWells)
		{
			if(isOutlierDyeRatio == false)
				errorCodes.add(DYERATIO_OUTLIER);
			isOutlierDyeRatio = true;

			errorMsg += "Number of V_R dye ratio outliers: " + numOutlierDyeRatio + "\n";
			DebugOutput.println("Fail checking OutlierDyeRatio of V_R...");
			
			failDyes[VIC] = 1;
			failDyes[ROX] = 1;
		}
		else
		{
			DebugOutput.println("Pass checking OutlierDyeRatio of V_R...");
		}
		
		meanDyeResp = meanDye(dyeResp, outlierDyeRatio);
		// VIC/ROX factor, divided by set point dyeRatios[1].
		double VicRox = 0.0;
		if(meanDyeResp[1] != 0)
			VicRox = meanDyeResp[0] / meanDyeResp[1] / dyeRatios[1]; // f/r 
		DebugOutput.println("Vic/Rox: " + VicRox*dyeRatios[1]);
		
		//Check N_R ratio: NED
		dyeResp = getDyeResponse(avg2, calMatrix, N_R, plate2Layout);
		outlierDyeRatio = checkOutlierDyeRatio(dyeResp);
						
		numOutlierDyeRatio = 0;
		for(int i=0; i<outlierDyeRatio.length; i++){
			if(outlierDyeRatio[i]){
				DebugOutput.println("OutlierDyeRatio(N_R): " + i);
				numOutlierDyeRatio++;
			}
		}
		
		if(numOutlierDyeRatio > allowableOutlierWells)
		{
			if(isOutlierDyeRatio == false)
				errorCodes.add(DYERATIO_OUTLIER);
			isOutlierDyeRatio = true;

			errorMsg += "Number of N_R dye ratio outliers: " + numOutlierDyeRatio + "\n";
			DebugOutput.println("Fail checking OutlierDyeRatio of N_R...");
			
			failDyes[NED] = 1;
			failDyes[ROX] = 1;
		}
		else
		{
			DebugOutput.println("Pass checking OutlierDyeRatio of N_R...");
		}
		
		meanDyeResp = meanDye(dyeResp, outlierDyeRatio);
		// NED/ROX factor, divided by set point dyeRatios[2].
		double NedRox = 0.0;
		if(meanDyeResp[1] != 0)
			NedRox = meanDyeResp[0] / meanDyeResp[1] / dyeRatios[2]; // f/r 
		DebugOutput.println("Ned/Rox: " + NedRox*dyeRatios[2]);
		DebugOutput.println("Pass checking OutlierDyeRatio...");
		
		//Check S_R ratio: SyBr
		dyeResp = getDyeResponse(avg2, calMatrix, S_R, plate2Layout);
		outlierDyeRatio = checkOutlierDyeRatio(dyeResp);
				
		numOutlierDyeRatio = 0;
		for(int i=0; i<outlierDyeRatio.length; i++){
			if(outlierDyeRatio[i]){
				DebugOutput.println("OutlierDyeRatio(S_R): " + i);
				numOutlierDyeRatio++;
			}
		}
		
		if(numOutlierDyeRatio > allowableOutlierWells)
		{
			if(isOutlierDyeRatio == false)
				errorCodes.add(DYERATIO_OUTLIER);
			isOutlierDyeRatio = true;

			errorMsg += "Number of S_R dye ratio outliers: " + numOutlierDyeRatio + "\n";
			DebugOutput.println("Fail checking OutlierDyeRatio of S_R...");
			
			failDyes[SYB] = 1;
			failDyes[ROX] = 1;
		}
		else
		{
			DebugOutput.println("Pass checking OutlierDyeRatio of S_R...");
		}
		
		meanDyeResp = meanDye(dyeResp, outlierDyeRatio);
		// SYB/ROX factor, divided by set point dyeRatios[3].
		double SybrRox = 0.0;
		if(meanDyeResp[1] != 0)
			SybrRox = meanDyeResp[0] / meanDyeResp[1] / dyeRatios[3]; // f/r 
		DebugOutput.println("Sybr/Rox: " + SybrRox*dyeRatios[3]);
		DebugOutput.println("Pass checking OutlierDyeRatio...");
		
		//Check T_R ratio: TAM
		dyeResp = getDyeResponse(avg2, calMatrix, T_R, plate2Layout);
		outlierDyeRatio = checkOutlierDyeRatio(dyeResp);
				
		numOutlierDyeRatio = 0;
		for(int i=0; i<outlierDyeRatio.length; i++){
			if(outlierDyeRatio[i]){
				DebugOutput.println("OutlierDyeRatio(T_R): " + i);
				numOutlierDyeRatio++;
			}
		}
		
		if(numOutlierDyeRatio > allowableOutlierWells)
		{
			if(isOutlierDyeRatio == false)
				errorCodes.add(DYERATIO_OUTLIER);
			isOutlierDyeRatio = true;

			errorMsg += "Number of T_R dye ratio outliers: " + numOutlierDyeRatio + "\n";
			DebugOutput.println("Fail checking OutlierDyeRatio of T_R...");
			
			failDyes[TAM] = 1;
			failDyes[ROX] = 1;
		}
		else
		{
			DebugOutput.println("Pass checking OutlierDyeRatio of T_R...");
		}
		
		meanDyeResp = meanDye(dyeResp, outlierDyeRatio);
		// TAM/ROX factor, divided by set point dyeRatios[4].
		double TamRox = 0.0;
		if(meanDyeResp[1] != 0)
			TamRox = meanDyeResp[0] / meanDyeResp[1] / dyeRatios[4]; // f/r 
		DebugOutput.println("Tam/Rox: " + TamRox*dyeRatios[4]);
		DebugOutput.println("Pass checking OutlierDyeRatio...");
		
		// populate correction factors
		for (int i = 0; i < numRows; i++) {
			for (int j = 0; j < numCols; j++) {
				// The same five factors go to every well; ROX and JOE keep the initial 1.
				mixedDyeCorrection[FAM][i][j] = FamRox;
				mixedDyeCorrection[VIC][i][j] = VicRox;
				mixedDyeCorrection[SYB][i][j] = SybrRox;
				mixedDyeCorrection[NED][i][j] = NedRox;
				mixedDyeCorrection[TAM][i][j] = TamRox;
			}
		}
		
		DebugOutput.println("Correction Factors: " + mixedDyeCorrection[FAM][0][0] + " " + mixedDyeCorrection[VIC][0][0] + 
				" " + mixedDyeCorrection[ROX][0][0] + " " + mixedDyeCorrection[SYB][0][0] + " " + mixedDyeCorrection[JOE][0][0] + " " + mixedDyeCorrection[NED][0][0] + " " + mixedDyeCorrection[TAM][0][0]);
		
		//matrix check
		DebugOutput.println("Start checking matrix");
		// checkMatrix records MATRIX_RANK_DEFFICIENT itself; a failure here also flags every dye.
		if(checkMatrix())
		{
			DebugOutput.println("Pass checking matrix");
		}
		else
		{
			DebugOutput.println("Fail checking matrix");
			for(int dyeInd = 0; dyeInd < failDyes.length; dyeInd++)
				failDyes[dyeInd] = 1;
		}

		//condition number
		DebugOutput.println("Start checking condition number");
		// The condition-number helper returns true on failure, so the error is recorded on true.
		if(checkConditionNumbersAztec2B(calMatrix)){
			errorCodes.add(CONDITION_NUMBER);
			errorMsg += "Condition number failing\n";
			DebugOutput.println("FAIL Condition number tests");
			
			for(int dyeInd = 0; dyeInd < failDyes.length; dyeInd++)
				failDyes[dyeInd] = 1;
		}
		else
		{
			DebugOutput.println("Pass checking condition number");
		}
		
		// check the correction factors
		DebugOutput.println("Start checking instrument correction factor");
		// checkCorrectionFactors records its own error code and fail flag, so only logging happens
		// here.
		if(checkCorrectionFactors())
		{
			//all good
			DebugOutput.println("Pass checking instrument correction factor");
		}
		else
		{
			//something is wrong
			DebugOutput.println("fail checking instrument correction factor");
		}
		
		// Errors from every step, quantification included, make the routine return false.
		return errorCodes.size() == 0 ? true : false;
	}
	
	
	/**
	 * Builds a seven-dye matrix from one plate where dye d sits in wells (k, (k+d) mod 12) for k =
	 * 0..7, so the plate needs at least 8 rows and 12 columns. All frames are averaged without
	 * outlier screening, every well gets the same diagonal means, and the result is normalized. No
	 * checks or correction factors are computed, so mixedDyeCorrection stays at 1 and the method
	 * always returns true.
	 */
	private boolean do_Aztec_2_A()
	{
		double[][][] avg = new double[numFilters][numRows][numCols];
		for(int f = 0 ; f<numFilters; f++)
		{
			for(int i=0; i<numFrames; i++)
			{
				for(int r=0; r<numRows; r++)
				{
					for(int c=0; c<numCols; c++)
					{
						// Plain mean over all frames; each term is divided by numFrames as it is
						// added.
						avg[f][r][c] += quantData1[f][i][r][c]/numFrames;
					}
				}
			}
		}
		
		//each dye is averaged over the 8 wells of one diagonal
		for(int r=0; r<numRows; r++)
		{
			for(int c=0; c<numCols; c++)
			{
				for(int f=0; f<numFilters; f++)
				{
					// Wrap-around example: dye 5 uses (0,5) through (6,11) and then (7,0), because
					// 7 + 5 = 12 wraps to column 0.
					calMatrix[0][f][r][c] = (avg[f][0][0] + avg[f][1][1] + avg[f][2][2] + avg[f][3][3] +  avg[f][4][4] + avg[f][5][5] + avg[f][6][6] + avg[f][7][7])/8;
					calMatrix[1][f][r][c] = (avg[f][0][1] + avg[f][1][2] + avg[f][2][3] + avg[f][3][4] +  avg[f][4][5] + avg[f][5][6] + avg[f][6][7] + avg[f][7][8])/8;
					calMatrix[2][f][r][c] = (avg[f][0][2] + avg[f][1][3] + avg[f][2][4] + avg[f][3][5] +  avg[f][4][6] + avg[f][5][7] + avg[f][6][8] + avg[f][7][9])/8;
					calMatrix[3][f][r][c] = (avg[f][0][3] + avg[f][1][4] + avg[f][2][5] + avg[f][3][6] +  avg[f][4][7] + avg[f][5][8] + avg[f][6][9] + avg[f][7][10])/8;
					calMatrix[4][f][r][c] = (avg[f][0][4] + avg[f][1][5] + avg[f][2][6] + avg[f][3][7] +  avg[f][4][8] + avg[f][5][9] + avg[f][6][10] + avg[f][7][11])/8;
					calMatrix[5][f][r][c] = (avg[f][0][5] + avg[f][1][6] + avg[f][2][7] + avg[f][3][8] +  avg[f][4][9] + avg[f][5][10] + avg[f][6][11] + avg[f][7][0])/8;
					calMatrix[6][f][r][c] = (avg[f][0][6] + avg[f][1][7] + avg[f][2][8] + avg[f][3][9] +  avg[f][4][10] + avg[f][5][11] + avg[f][6][0] + avg[f][7][1])/8;
				}
			}
		}
		
		// normalize and remap the calibration matrix
		normalizeAtecMatrix(calMatrix);
		// Any error codes recorded by quantFilterData1 stay visible through the getters even
		// though this returns true.
		return true;
	}
	
	/**
	 * Builds a five-dye matrix from two plates laid out as 6 rows by 8 columns: FAM, ROX and the
	 * F_R, V_R and S_R control wells on plate 1, and VIC, SYB and JOE on plate 2. The steps mirror
	 * do_Aztec_2_B: outlier-frame screening, per-column averages copied to all rows,
	 * normalization, non-negativity, significant-filter and spectral-ratio checks, clamping, three
	 * correction factors from plate 1, then rank, condition-number and correction-factor checks.
	 * It returns true only when errorCodes is empty.
	 */
	private boolean do_Aztec_1_B()
	{
		//Plate 1 layout: FAM, ROX and the dye ratio control wells
		int[][] plate1Layout = {{ROX,FAM,ROX,S_R,FAM,ROX,F_R,FAM},
							    {F_R,ROX,FAM,ROX,V_R,FAM,ROX,S_R},
							    {FAM,V_R,F_R,FAM,ROX,S_R,FAM,ROX},
							    {ROX,FAM,ROX,V_R,FAM,ROX,S_R,FAM},
							    {S_R,ROX,FAM,ROX,F_R,FAM,ROX,F_R},
							    {FAM,F_R,S_R,FAM,ROX,V_R,FAM,ROX}};
		
		//Plate 2 layout: VIC, SYB and JOE
		int[][] plate2Layout = {{JOE,SYB,JOE,VIC,SYB,JOE,VIC,SYB},							  
								{VIC,JOE,SYB,JOE,VIC,SYB,JOE,VIC},
								{SYB,VIC,VIC,SYB,JOE,VIC,SYB,JOE},
							    {JOE,SYB,JOE,VIC,SYB,JOE,VIC,SYB},
								{VIC,JOE,SYB,JOE,VIC,SYB,JOE,VIC},
								{SYB,VIC,VIC,SYB,JOE,VIC,SYB,JOE}};	
		
		DebugOutput.println("...doing Aztec_1_B...");
		 
		double[][][] avg1 = new double[numFilters][numRows][numCols];
		double[][][] avg2 = new double[numFilters][numRows][numCols];
		
		// The two plates are screened independently, each against allowableOutlierFrames.
		boolean[] outlierFramesPlate1 = checkOutlierFrames(quantData1);
		boolean[] outlierFramesPlate2 = checkOutlierFrames(quantData2);
		
		DebugOutput.println("Start checking outlier Frames (Total Frames: " + numFrames + ")");
		
		int numOutlierFramesPlate1 = 0, numOutlierFramesPlate2 = 0;
		for(int i=0; i<numFrames; i++)
		{
			if(outlierFramesPlate1[i])
			{
				numOutlierFramesPlate1++;
				DebugOutput.println("Outlier Frame in Plate 1: " + (i+1));
			}

			if(outlierFramesPlate2[i])
			{
				numOutlierFramesPlate2++;
				DebugOutput.println("Outlier Frame in Plate 2: " + (i+1));
			}
		}
		
		//the frames used to calculate the calibration matrix elements
		if( numOutlierFramesPlate1 > allowableOutlierFrames || numOutlierFramesPlate2 > allowableOutlierFrames)
		{
			// One OUTLIER_FRAME covers both plates; every dye is flagged, and averaging still
			// proceeds with the good frames.
			errorCodes.add(OUTLIER_FRAME);
			
			errorMsg += "Fail the outlier Frame checking\n";
			errorMsg += "Outlier Frames in Plate 1("+numOutlierFramesPlate1+"):";
			for(int i=0; i<outlierFramesPlate1.length; i++)
			{
				if(outlierFramesPlate1[i]){
					errorMsg += " " + (i+1);
				}
			}
			errorMsg += "\n";
			
			errorMsg += "Outlier Frames in Plate 2("+numOutlierFramesPlate2+"):";
			for(int i=0; i<outlierFramesPlate2.length; i++)
			{
				if(outlierFramesPlate2[i]){
					errorMsg += " " + (i+1);
				}
			}
			errorMsg += "\n";
			
			for(int dyeInd = 0; dyeInd < failDyes.length; dyeInd++)
				failDyes[dyeInd] = 1;
			
			DebugOutput.println("Fail the outlier Frames checking");
		}
		else
		{
			DebugOutput.println("Pass the outlier Frames checking");
		}
		
		int numGoodFramesPlate1 = numFrames - numOutlierFramesPlate1;
		int numGoodFramesPlate2 = numFrames - numOutlierFramesPlate2;
		for(int f=0; f<numFilters; f++)
		{
			for(int i=0; i<numFrames; i++)
			{
				for(int r=0; r<numRows; r++)
				{
					for(int c=0; c<numCols; c++)
					{
						// Skipping the division when no good frames remain leaves that plate's
						// averages at zero.
						if(!outlierFramesPlate1[i] && (numGoodFramesPlate1 != 0)) //take only good frames into consideration
						{
							avg1[f][r][c] += quantData1[f][i][r][c]/numGoodFramesPlate1;
						}
						if(!outlierFramesPlate2[i] && (numGoodFramesPlate2 != 0)) //take only good frames into consideration
						{
							avg2[f][r][c] += quantData2[f][i][r][c]/numGoodFramesPlate2;
						}
					}
				}
			}
		}

		//set calibration matrix by column
		for(int c=0; c<numCols; c++)
		{
			for(int f=0; f<numFilters; f++)
			{
				// FAM and ROX come from plate 1, VIC, SYB and JOE from plate 2; plate 2 column 1
				// reads SYB, JOE, VIC, SYB, JOE, VIC, so SYB there is the mean of rows 0 and 3.
				calMatrix[FAM][f][0][c] = getByColumnMatrixValue(c, f, FAM, avg1, plate1Layout);
				calMatrix[VIC][f][0][c] = getByColumnMatrixValue(c, f, VIC, avg2, plate2Layout);
				calMatrix[ROX][f][0][c] = getByColumnMatrixValue(c, f, ROX, avg1, plate1Layout);
				calMatrix[SYB][f][0][c] = getByColumnMatrixValue(c, f, SYB, avg2, plate2Layout);
				calMatrix[JOE][f][0][c] = getByColumnMatrixValue(c, f, JOE, avg2, plate2Layout);
			}
		}
		//duplicate calibration matrix by column
		for(int r=1; r<numRows; r++)
		{
			for(int c=0; c<numCols; c++)
			{
				for(int f=0; f<numFilters; f++)
				{
					calMatrix[FAM][f][r][c] = calMatrix[FAM][f][0][c];
					calMatrix[VIC][f][r][c] = calMatrix[VIC][f][0][c];
					calMatrix[ROX][f][r][c] = calMatrix[ROX][f][0][c];
					calMatrix[SYB][f][r][c] = calMatrix[SYB][f][0][c];
					calMatrix[JOE][f][r][c] = calMatrix[JOE][f][0][c];
				}
			}
		}
		

		// Normalizes each well's block so each dye's largest filter value is 1.
		normalizeAtecMatrix(calMatrix);
	
		//check the non-negativeness of calMatrix
		DebugOutput.println("Start checking the non-negativeness of calMatrix");

		HashMap<Integer, String> dyes = new HashMap<Integer, String>();
		dyes.put(FAM, "FAM");
		dyes.put(VIC, "VIC");
		dyes.put(ROX, "ROX");
		dyes.put(SYB, "SYB");
		dyes.put(JOE, "JOE");
		
		for(int c=0; c<numCols; c++)
		{
			for(int f=0; f<numFilters; f++)
			{
				Iterator keyIter = dyes.keySet().iterator();
				while (keyIter.hasNext())
				{
					int d = (Integer)keyIter.next();
					// Only row 0 is tested because all rows were copied from it; a failing dye is
					// flagged, and the error code plus its header are added once.
					if(calMatrix[d][f][0][c] < minDyeComponent)	
					{
						if(!errorCodeAdded){
							errorCodes.add(NEGATIVE_MATRIX);
							errorMsg += "Cal Matrix has negative value:\n";
							errorCodeAdded = true;
						}
						
						if(failDyes[d] != 1)
							failDyes[d] = 1;
						
						errorMsg += "Dye " + dyes.get(d) + " at filter " + f + " and column " + c + " : " + format.format(calMatrix[d][f][0][c]) + "\n";
						DebugOutput.println("Dye " + dyes.get(d) + " matrix has negative value at filter " + f + " and column " + c + " : " + calMatrix[d][f][0][c]);
					}
				}
			}
		}
		
		if(errorCodeAdded)
		{
			DebugOutput.println("Fail checking the non-negativeness of calMatrix");
			errorCodeAdded = false;
		}
		else
		{
			DebugOutput.println("Pass checking the non-negativeness of calMatrix");
		}
		
		
		//check significant filter: for 5 dyes with 1 column
		//FAM+SYB: should have the same major filter
		//JOE + VIC: should have the same major filter
		DebugOutput.println("Start checking significant filter for each dye");
		
		// Checks that FAM shares its brightest filter with SYB, and JOE with VIC, in every column.
		boolean pass = checkSignificantFilterAztec1B(calMatrix);
		if(pass == false)
		{
			errorCodes.add(SIGNIFICANT_FILTER_FAIL);						
			DebugOutput.println("Fail checking significant filter for each dye");
		}
		else
		{
			DebugOutput.println("Pass checking significant filter for each dye");
		}
		
		DebugOutput.println("Start checking spectral ratio across columns");

		// On failure each column of the matrix is printed through ClientMultiCompMatrix.
		boolean spectralRatioCheck = checkSpectralRatioAztec1B(calMatrix);
		if(spectralRatioCheck == false)
		{
			errorCodes.add(SPECTRAL_RATIO_INCONSISTENT);
			errorMsg += "Spectral ratio inconsistent.";
			DebugOutput.println("Fail checking spectral ratio across columns");
			
			ClientMultiCompMatrix matrix = new ClientMultiCompMatrix(calMatrix);
			for(int i = 0; i < numCols; i++)
				matrix.printMatrix(1, i, System.out);
			System.out.println(" ");
		}
		else
		{
			DebugOutput.println("Pass checking spectral ratio across columns");
		}
		
		//set the negative values to 0;
		for(int i=0; i<numDyes; i++){
			// Clamping to zero comes after the checks and before unmixing the control wells.
			for(int f=0; f<numFilters; f++){
				for(int r=0; r<numRows; r++){
					for(int c=0; c<numCols; c++){
						if(calMatrix[i][f][r][c] < 0)
							calMatrix[i][f][r][c] = 0.0;
					}
				}
			}
		}
		
		//check the Dye Ratio with control wells
		//////////////////////////////Check Dye Ratio///////////////////////////////////
		
		DebugOutput.println("The dye ratio set points: " + dyeRatios[0] + " " + dyeRatios[1] + " " + dyeRatios[3]);
		
		// Control wells are on plate 1 here, so unmixing uses avg1 with plate1Layout; the set
		// points used are dyeRatios[0], [1] and [3].
		int numOutlierDyeRatio = 0;
		
		DebugOutput.println("Start checking OutlierDyeRatio...");	
		
		//F_R ratio: FAM
		double[][] dyeResp = getDyeResponse(avg1, calMatrix, F_R, plate1Layout);
		// Control-well ratios are flagged with the configured outlier approach; each flagged well
		// is logged by its position in row-major order.
		boolean[] outlierDyeRatio = checkOutlierDyeRatio(dyeResp);
				
		numOutlierDyeRatio = 0;
		for(int i=0; i<outlierDyeRatio.length; i++){
			if(outlierDyeRatio[i]){
				DebugOutput.println("OutlierDyeRatio(F_R): " + i);
				numOutlierDyeRatio++;
			}
		}
		
		boolean isOutlierDyeRatio = false;
		
		if(numOutlierDyeRatio > allowableOutlierWells)
		{
			errorCodes.add(DYERATIO_OUTLIER);	
			isOutlierDyeRatio = true;
			
			errorMsg += "Number of F_R dye ratio outliers: " + numOutlierDyeRatio + "\n";
			DebugOutput.println("Fail checking OutlierDyeRatio of F_R...");
			
			failDyes[FAM] = 1;
			failDyes[ROX] = 1;
		}
		else
		{
			DebugOutput.println("Pass checking OutlierDyeRatio of F_R...");
		}
		
		// Only unflagged wells are averaged; if all are flagged, the zero mean leaves the factor
		// at 0.0.
		double[] meanDyeResp = meanDye(dyeResp, outlierDyeRatio);
		double FamRox = 0.0;
		if(meanDyeResp[1] != 0)
			FamRox = meanDyeResp[0] / meanDyeResp[1] / dyeRatios[0];
		DebugOutput.println("Fam/Rox: " + FamRox*dyeRatios[0]);
		
		//Check V_R ratio: VIC
		dyeResp = getDyeResponse(avg1, calMatrix, V_R, plate1Layout);
		outlierDyeRatio = checkOutlierDyeRatio(dyeResp);
						
		numOutlierDyeRatio = 0;
		for(int i=0; i<outlierDyeRatio.length; i++){
			if(outlierDyeRatio[i]){
				DebugOutput.println("OutlierDyeRatio(V_R): " + i);
				numOutlierDyeRatio++;
			}
		}
		
		if(numOutlierDyeRatio > allowableOutlierWells)
		{
			if(isOutlierDyeRatio == false)
				errorCodes.add(DYERATIO_OUTLIER);
			isOutlierDyeRatio = true;
	
			errorMsg += "Number of V_R dye ratio outliers: " + numOutlierDyeRatio + "\n";
			DebugOutput.println("Fail checking OutlierDyeRatio of V_R...");
			
			failDyes[VIC] = 1;
			failDyes[ROX] = 1;
		}
		else
		{
			DebugOutput.println("Pass checking OutlierDyeRatio of V_R...");
		}
		
		meanDyeResp = meanDye(dyeResp, outlierDyeRatio);
		double VicRox = 0.0;
		if(meanDyeResp[1] != 0)
			VicRox = meanDyeResp[0] / meanDyeResp[1] / dyeRatios[1]; // f/r
		DebugOutput.println("Vic/Rox: " + VicRox*dyeRatios[1]);
			
		//Check S_R ratio: Sybr
		dyeResp = getDyeResponse(avg1, calMatrix, S_R, plate1Layout);
		outlierDyeRatio = checkOutlierDyeRatio(dyeResp);
						
		numOutlierDyeRatio = 0;
		for(int i=0; i<outlierDyeRatio.length; i++){
			if(outlierDyeRatio[i]){
				DebugOutput.println("OutlierDyeRatio(S_R): " + i);
				numOutlierDyeRatio++;
			}
		}
		
		if(numOutlierDyeRatio > allowableOutlierWells)
		{
			if(isOutlierDyeRatio == false)
				errorCodes.add(DYERATIO_OUTLIER);
			isOutlierDyeRatio = true;
			
			errorMsg += "Number of S_R dye ratio outliers: " + numOutlierDyeRatio + "\n";
			DebugOutput.println("Fail checking OutlierDyeRatio of S_R...");
				
			failDyes[SYB] = 1;
			failDyes[ROX] = 1;
		}
		else
		{
			DebugOutput.println("Pass checking OutlierDyeRatio of S_R...");
		}
			
		meanDyeResp = meanDye(dyeResp, outlierDyeRatio);
		double SybrRox = 0.0;
		if(meanDyeResp[1] != 0)
			SybrRox = meanDyeResp[0] / meanDyeResp[1] / dyeRatios[3]; // f/r
		DebugOutput.println("Sybr/Rox: " + SybrRox*dyeRatios[3]);
		DebugOutput.println("Pass checking OutlierDyeRatio...");
			
		// populate correction factors
		for (int i = 0; i < numRows; i++) {
			for (int j = 0; j < numCols; j++) {
				// Every well gets the three factors; ROX and JOE keep 1.
				mixedDyeCorrection[FAM][i][j] = FamRox;
				mixedDyeCorrection[VIC][i][j] = VicRox;
				mixedDyeCorrection[SYB][i][j] = SybrRox;
			}
		}
			
		DebugOutput.println("Correction Factors: " + mixedDyeCorrection[FAM][0][0] + " " + mixedDyeCorrection[VIC][0][0] + " " + mixedDyeCorrection[ROX][0][0] + " "
							 + mixedDyeCorrection[SYB][0][0]);
			
		//matrix check
		DebugOutput.println("Start checking matrix");
		// A rank failure also flags every dye.
		if(checkMatrix())
		{
			DebugOutput.println("Pass checking matrix");
		}
		else
		{
			DebugOutput.println("Fail checking matrix");
			for(int dyeInd = 0; dyeInd < failDyes.length; dyeInd++)
				failDyes[dyeInd] = 1;
		}

		//condition number
		DebugOutput.println("Start checking condition number");
		// True from the helper means at least one combination failed.
		if(checkConditionNumbersAztec1B(calMatrix)){
			errorCodes.add(CONDITION_NUMBER);
			errorMsg += "Condition number failing\n";
			DebugOutput.println("FAIL Condition number tests");
			
			for(int dyeInd = 0; dyeInd < failDyes.length; dyeInd++)
				failDyes[dyeInd] = 1;
		}
		else
		{
			DebugOutput.println("Pass checking condition number");
		}
			
		// check the correction factors
		DebugOutput.println("Start checking instrument correction factor");
		if(checkCorrectionFactors())
		{
			//all good
			DebugOutput.println("Pass checking instrument correction factor");
		}
		else
		{
			//something is wrong
			DebugOutput.println("fail checking instrument correction factor");
		}
			
		// Any error code recorded during the run makes this false.
		return errorCodes.size() == 0 ? true : false;
	
	}// end of do_Aztec_1_B
	

	/**
	 * Runs the per-dye spectral check on each of the five dyes and keeps going after a failure, so
	 * every failing dye gets flagged.
	 */
	private boolean checkSpectralRatioAztec1B(double[][][][] matrix)
	{	
		boolean result = true;
		
		if(checkSingleDyeSpectralRatio(FAM, matrix) == false)
		{
			failDyes[FAM] = 1;
			result = false;
		}
		if(checkSingleDyeSpectralRatio(VIC, matrix) == false)
		{
			failDyes[VIC] = 1;
			result = false;
		}
	
		if(checkSingleDyeSpectralRatio(ROX, matrix) == false)
		{
			failDyes[ROX] = 1;
			result = false;
		}
		if(checkSingleDyeSpectralRatio(SYB, matrix) == false)
		{
			failDyes[SYB] = 1;
			result = false;
		}
		if(checkSingleDyeSpectralRatio(JOE, matrix) == false)
		{
			failDyes[JOE] = 1;
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Finds the dye's brightest filter at well (0,0), then tests each other filter's row-0 values
	 * across columns against their mean with tolerance outlierRatioP. A column fails only when
	 * every minor filter is out of range there, and the first such column returns false. Example:
	 * minor values 0.10, 0.11, 0.12 and 0.25 across four columns with tolerance 0.05 have mean
	 * 0.145, so only the fourth column is out of range for that filter.
	 */
	private boolean checkSingleDyeSpectralRatio(int dye, double[][][][] matrix)
	{
		int nFilters = matrix[0].length;
		int nColumns = matrix[0][0][0].length;
		double[] data = new double[nFilters];
		
		for(int filter = 0; filter < nFilters; filter++)
			data[filter] = matrix[dye][filter][0][0];
		
		int majorCompInd = maxInd(data);
		double[][] dyeMinorSpectra = new double[nFilters-1][nColumns];
		
		int ind = 0;
		for(int filter = 0; filter < nFilters; filter++)
		{
			if(filter != majorCompInd)
			{
				for(int column = 0; column < nColumns; column++)
					dyeMinorSpectra[ind][column] = matrix[dye][filter][0][column];
				ind++;
			}
		}
		
		int[][] outlier = new int[nFilters - 1][nColumns];
		//outOfRange check for each minor components
		for(int ind1 = 0; ind1 < dyeMinorSpectra.length; ind1++)	
			outlier[ind1] = checkOutOfRange(dyeMinorSpectra[ind1], outlierRatioP);	
		
		for(int column = 0; column < nColumns; column++)
		{
			int outlierSum = 0;
			for(int ind1 = 0; ind1 < nFilters - 1; ind1++)
				outlierSum = outlierSum + outlier[ind1][column];
			
			if(outlierSum == (nFilters-1))
			{
				DebugOutput.println("Dye " + dye + " outier spectral ratio at column " + (column + 1));
				return false;
			}
		}
		
		return true;
		
	}
	/**
	 * Same as checkSpectralRatioAztec1B, over dye indices 0 to 6, which are the seven dye
	 * constants.
	 */
	private boolean checkSpectralRatioAztec2B(double[][][][] matrix)
	{	
		boolean result = true;
		
		if(checkSingleDyeSpectralRatio(0, matrix) == false)
		{
			failDyes[0] = 1;
			result = false;
		}
		if(checkSingleDyeSpectralRatio(1, matrix) == false)
		{
			failDyes[1] = 1;
			result = false;
		}
	
		if(checkSingleDyeSpectralRatio(2, matrix) == false)
		{
			failDyes[2] = 1;
			result = false;
		}
		if(checkSingleDyeSpectralRatio(3, matrix) == false)
		{
			failDyes[3] = 1;
			result = false;
		}
		if(checkSingleDyeSpectralRatio(4, matrix) == false)
		{
			failDyes[4] = 1;
			result = false;
		}
		if(checkSingleDyeSpectralRatio(5, matrix) == false)
		{
			failDyes[5] = 1;
			result = false;
		}
		if(checkSingleDyeSpectralRatio(6, matrix) == false)
		{
			failDyes[6] = 1;
			result = false;
		}
		
		return result;
	}
	/**
	 * Turns each control well's two unmixed amounts into first / second (0 when the second is 0)
	 * and flags the ratios that checkOutlier marks, using outlierRatioP as the mean-fraction
	 * floor.
	 */
	private boolean[] checkOutlierDyeRatio(double[][] dyeResp)
	{
		boolean[] result = new boolean[dyeResp.length];
		double[] ratio = new double[dyeResp.length];
		
		for(int i=0; i< dyeResp.length; i++){
			if(dyeResp[i][1] != 0)
				ratio[i] = dyeResp[i][0] / dyeResp[i][1];
			else 
				ratio[i] = 0;
		}

		int[] res = checkOutlier(ratio, outlierApproach, outlierK, outlierRatioP);
		
		for(int i=0; i<res.length; i++){
			if(res[i] == 1)
				result[i] = true;
			else
				result[i] = false; 
		}
		return result;
	}
		
	//check the significant filter for each dye by column
	private boolean checkSignificantFilterAztec1B(double[][][][] calMatrix)
	{
		// Compares the FAM/SYB and JOE/VIC brightest filters per column. A pair is skipped once
		// its first dye is flagged, whether by an earlier column or an earlier check, so each
		// pair's message appears at most once.
		boolean result = true;
		
		for(int c = 0; c < calMatrix[0][0][0].length; c++)
		{
			int[] majorCompInd = findMajorCompInd(calMatrix, c);
			if(majorCompInd[0] != majorCompInd[3] && failDyes[FAM] != 1)
			{
				DebugOutput.println("FAM and SYB should have same significant filter");
				errorMsg += "FAM and SYB should have same significant filter";
				failDyes[FAM] = 1;
				failDyes[SYB] = 1;
				result = false;
			}
			
			if(majorCompInd[4] != majorCompInd[1] && failDyes[JOE] != 1)
			{
				DebugOutput.println("JOE and VIC should have same significant filter");
				errorMsg += "JOE and VIC should have same significant filter";
				failDyes[JOE] = 1;
				failDyes[VIC] = 1;
				result = false;
			}
		}
		return result;
		
	}
	
	//check the significant filter for each dye by column
	private boolean checkSignificantFilterAztec2B(double[][][][] calMatrix)
	{
		// Like the aztec1B check, with NED and TAM as a third pair; again a pair is skipped once
		// its first dye is flagged.
		boolean result = true;
		
		for(int c = 0; c < calMatrix[0][0][0].length; c++)
		{
			int[] majorCompInd = findMajorCompInd(calMatrix, c);
			if(majorCompInd[0] != majorCompInd[3] && failDyes[FAM] != 1)
			{
				DebugOutput.println("FAM and SYB should have same significant filter");
				errorMsg += "FAM and SYB should have same significant filter";
				failDyes[FAM] = 1;
				failDyes[SYB] = 1;
				result = false;
			}
			
			if(majorCompInd[4] != majorCompInd[1] && failDyes[JOE] != 1)
			{
				DebugOutput.println("JOE and VIC should have same significant filter");
				errorMsg += "JOE and VIC should have same significant filter";
				failDyes[JOE] = 1;
				failDyes[VIC] = 1;
				result = false;
			}
			
			if(majorCompInd[5] != majorCompInd[6] && failDyes[NED] != 1)
			{
				DebugOutput.println("NED and TAM should have same significant filter");
				errorMsg += "NED and TAM should have same significant filter";
				failDyes[NED] = 1;
				failDyes[TAM] = 1;
				result = false;
			}
		}
		return result;
		
	}
	
	/**
	 * For one column, reads row 0 of every dye and returns the index of its largest filter value.
	 */
	private int[] findMajorCompInd(double[][][][] calMatrix, int column)
	{
		int nDyes = calMatrix.length;
		int nFilters = calMatrix[0].length;
		
		int[] majorInd = new int[nDyes];
		
		for(int dye = 0; dye < nDyes; dye++)
		{
			double[] data = new double[nFilters];
			for(int filter = 0; filter < nFilters; filter++)
				data[filter] = calMatrix[dye][filter][0][column];
			majorInd[dye] = maxInd(data);
		}
		
		return majorInd;
	}
	
	
	/**
	 * Index of the first largest element, so ties go to the lower index; -1 for null.
	 */
	private static int maxInd(double data[])
	{
		
		int ind = -1;
		
		if (data == null)   
			return ind;
		
		ind = 0;
		double max = data[0];
		for(int i = 1; i < data.length; i++)
		{
			if(data[i] > max)
			{
				max = data[i];
				ind = i;
			}
		}
		return ind;
	}
	
	
	/**
	 * Mean of quant[filt][row][col] over the rows of column col whose layout code equals dye, or 0
	 * when the column has no such well; the layout needs at least numRows rows.
	 */
	private double getByColumnMatrixValue(int col, int filt, int dye, double[][][] quant, int[][] plateLayout)
	{
		double val = 0;
		int count = 0;
		for (int i = 0; i < numRows; i++)
		{
			if(dye == plateLayout[i][col]){
				val = val + quant[filt][i][col];
				count++;
			}
		}
		if(count > 0)
			return val/count;
		else
			return 0;
	}
	
	
	/**
	 * Quantifies plate 1 into quantData1 [filter][frame][row][column] and subtracts the
	 * background. Missing pixels and off-scale wells are recorded as one error code plus message
	 * lines, but the method still returns true; only an exception returns false.
	 */
	private boolean quantFilterData1()
	{
		try{
			DebugOutput.println("...quantifying plate 1...");

			// The cycle count in the run parameters is set to the frame count before
			// FilterQuantAztec receives them.
			runP.setNumberCycles(numFrames);
			FilterQuantAztec ROI = new FilterQuantAztec(tiffPlate1, peakLoc, runP, algP);
			ROI.doAnalysis();
			
			boolean isDataMissing = false, isDataSaturated = false;
			//check missing data
			if(ROI.hasMissingData())
			{
				errorMsg += "There are more than 2 neighboring pixels having value of zero\n"; 
				isDataMissing = true;
				DebugOutput.println("There are more than 2 neighboring pixels having value of zero");
			}
			else
			{
				DebugOutput.println("The input data has no missing data after correction");
			}
			
			int[][] numOffScale = ROI.getOffScale();
			//check saturation
			for(int i=0; i<numOffScale.length; i++)
			{
				for(int j=0; j<numOffScale[0].length; j++)
				{
					// Any well with at least one off-scale pixel marks the data saturated; the
					// header line goes in once through errorCodeAdded, and every such well gets
					// its own line.
					if(numOffScale[i][j] > 0)
					{
						if(!errorCodeAdded){
							errorMsg += "Pixel Off Scale\n";
							isDataSaturated = true;
							errorCodeAdded = true;
						}
						
						errorMsg += "At Row ("+i+") Column ("+j+"): "  + numOffScale[i][j] + " " + "Off Scale pixels\n"; 
						DebugOutput.println("At Row" + i + " Column " + j + " Number of Off Scale pixels: " + numOffScale[i][j]);
					}
				}
			}
			
			// Reset so that later checks find the shared flag cleared.
			errorCodeAdded = false;
			
			// Exactly one code is added, the combined one when both problems occur.
			if(isDataMissing && isDataSaturated)
			{
				errorCodes.add(DYE_DATA_MISSING_SATURATED);
			}
			else if(isDataMissing)	
			{
				errorCodes.add(DYE_DATA_MISSING);
			}
			else if(isDataSaturated)
			{
				errorCodes.add(DYE_DATA_SATURATED);
			}
			
			quantData1 = ROI.getQuantData();
			
			// The background-subtracted result replaces the raw quantities used by every later
			// average.
			BackgroundSubtraction bks = new BackgroundSubtraction(quantData1, background, runP, algP);
			bks.doAnalysis();
			quantData1 = bks.getBackgroundSubtractedData();
		
			return true;	
		}
		catch (Exception e)
		{
			DebugOutput.println("...quantification failed...");
			return false;
		}
	}
	
	/**
	 * Same steps as quantFilterData1 for plate 2, storing quantData2; both plates use the same
	 * peak locations and background.
	 */
	private boolean quantFilterData2()
	{
		try{
			DebugOutput.println("...quantifying plate 2...");
			
			// Sets the same cycle count as for plate 1, because plate 2 is read with plate 1's
			// frame count.
			runP.setNumberCycles(numFrames);
			FilterQuantAztec ROI = new FilterQuantAztec(tiffPlate2, peakLoc, runP, algP);
			ROI.doAnalysis();
			
			boolean isDataMissing = false, isDataSaturated = false;
			//check missing data
			if(ROI.hasMissingData())
			{
				errorMsg += "There are more than 2 neighboring pixels having value of zero\n"; 
				isDataMissing = true;
				DebugOutput.println("There are more than 2 neighboring pixels having value of zero");
			}
			else
			{
				DebugOutput.println("The input data has no missing data after correction");
			}
			
			int[][] numOffScale = ROI.getOffScale();
			//check saturation
			for(int i=0; i<numOffScale.length; i++)
			{
				for(int j=0; j<numOffScale[0].length; j++)
				{
					if(numOffScale[i][j] > 0)
					{
						if(!errorCodeAdded){
							errorMsg += "Pixel Off Scale\n";
							isDataSaturated = true;
							errorCodeAdded = true;
						}
						 
						errorMsg += "At Row ("+i+") Column ("+j+"): "  + numOffScale[i][j] + " " + "Off Scale pixels\n";
						DebugOutput.println("At Row" + i + " Column " + j + " Number of Off Scale pixels: " + numOffScale[i][j]);
					}
				}
			}
			
			errorCodeAdded = false;
			
			if(isDataMissing && isDataSaturated)
			{
				errorCodes.add(DYE_DATA_MISSING_SATURATED);
			}
			else if(isDataMissing)	
			{
				errorCodes.add(DYE_DATA_MISSING);
			}
			else if(isDataSaturated)
			{
				errorCodes.add(DYE_DATA_SATURATED);
			}
			
			quantData2 = ROI.getQuantData();
			
			BackgroundSubtraction bks = new BackgroundSubtraction(quantData2, background, runP, algP);
			bks.doAnalysis();
			quantData2 = bks.getBackgroundSubtractedData();
		
			return true;	
		}
		catch (Exception e)
		{
			DebugOutput.println("...quantification failed...");
			return false;
		}
	}
	
	/**
	 * For each well, copies the dye-by-filter block out, normalizes each dye by its largest filter
	 * value and writes it back; a dye reading 200, 50, 10 becomes 1.0, 0.25, 0.05.
	 */
	private void normalizeAtecMatrix(double[][][][] matrix)
	{
		for(int r=0; r<numRows; r++){
			for(int c=0; c<numCols; c++){
				double[][] m = new double[numDyes][numFilters];
				for(int d=0; d<numDyes; d++){
					for(int f=0; f<numFilters; f++){
						m[d][f] = matrix[d][f][r][c];
					}
				}
				normalizeMatrix(m);
				for(int d=0; d<numDyes; d++){
					for(int f=0; f<numFilters; f++){
						matrix[d][f][r][c] = m[d][f];
					}
				}
			} 
		}
	}

	/**
	 * Divides each row in place by its own maximum; a row whose maximum is 0 is left unchanged.
	 */
	private void normalizeMatrix(double[][] matrix)
	{
		for(int r=0; r<matrix.length; r++){
			double maxValue = matrix[r][max(matrix[r])];
			for(int c=0; c<matrix[0].length; c++){
				if(maxValue != 0){
					matrix[r][c] = matrix[r][c]/maxValue;
				}
				else//all zeros
				{
					matrix[r][c] = matrix[r][c];  
				}
			}
		}
	}
	
	/**
	 * Index of the first largest element, or -1 for null or empty input; starting from
	 * -Double.MAX_VALUE lets an all-negative row still find its maximum.
	 */
	private int max(double[] data){
		int maxIndex = -1;
		double maxValue = -Double.MAX_VALUE;
		if (data != null) {
			for (int i = 0; i < data.length; i++) {
				if (data[i] > maxValue) {
					maxValue = data[i];
					maxIndex = i;
				}
			}
		}
		return maxIndex;
	}
	
	// extract a matrix from a plate for a given row and column
	private double[][] getWellMatrix(int row, int col, double[][][][] plateMatrix){
		// Builds a [dye][filter] block for one well from the [dye][filter][row][column] array; the
		// local counts shadow the fields.
		int numDyes = plateMatrix.length;
		int numFilters = plateMatrix[0].length;
		double[][] matrix = new double[numDyes][numFilters];
		for (int i = 0; i < numFilters; i++) {
			for (int j = 0; j < numDyes; j++) {
				matrix[j][i] = plateMatrix[j][i][row][col];
			}
		}
		return matrix;
	}
	
	// extract a matrix from a plate for a given row and column
	private double[][] getWellMatrix(int row, int col, int[] theseDyesOnly, double[][][][] plateMatrix){
		// Same as above, but only for the listed dye indices, in the order given.
		int numDyes = theseDyesOnly.length;
		int numFilters = plateMatrix[0].length;
		double[][] matrix = new double[numDyes][numFilters];
		for (int i = 0; i < numFilters; i++) {
			for (int j = 0; j < numDyes; j++) {
				matrix[j][i] = plateMatrix[theseDyesOnly[j]][i][row][col];
			}
		}
		return matrix;
	}
	
	/**
	 * Per-dye correction factors of one well, in dye-index order.
	 */
	private double[] getWellCorrectionFactor(int row, int col, double[][][] correctionFactor){
		double[] wellCorrectionFactor = new double[correctionFactor.length];
		for (int i = 0; i < correctionFactor.length; i++) {
				wellCorrectionFactor[i] = correctionFactor[i][row][col];
		}
		return wellCorrectionFactor;
	}
	
	/**
	 * Fills every factor with 1; the constructor calls it once the array exists.
	 */
	private void initMixedDyeCorrection(){
		for(int i = 0 ; i < mixedDyeCorrection.length; i++){
			for(int j = 0; j < mixedDyeCorrection[0].length; j++){
				for(int k = 0; k < mixedDyeCorrection[0][0].length; k++){
					mixedDyeCorrection[i][j][k] = 1;
				}
			}
		}
	}
	
	//get dye response
	private double[] getDyeResponse(double[][][] quant, double[][][][] matrix, int row, int col, int dye1, int dye2){
		// Unmixes one well into two dye amounts: the two dyes' filter rows form a 2 by nFilt
		// matrix, whose transpose goes through MatrixMath.inverse and is multiplied by the well's
		// filter values. Callers read result[0] as dye1's amount and result[1] as dye2's.
		int nFilt = matrix[0].length;
		double[][] inv = new double[2][nFilt];
		for (int j = 0; j < nFilt; j++) {
			inv[0][j] = matrix[dye1][j][row][col];	//First row of calMatrix is for dye1
			inv[1][j] = matrix[dye2][j][row][col];	//Second row of calMatrix is for dye2
		}
		inv = MatrixMath.inverse(MatrixMath.transpose(inv));
		double[] tempQuant = new double[nFilt];
		for (int i = 0; i < numFilters; i++) {
			tempQuant[i] = quant[i][row][col];
		}
		return MatrixMath.multiply(inv, tempQuant);
	}

	
	// correction factor response
	private double[][] getDyeResponse(double[][][] quant, double[][][][] matrix, int dye, int[][] plateLayout){
		// Collects one unmixed response per well carrying the given code, in row-major order.
		// Single-dye codes below 7 use that dye's row alone, and each *_R code pairs its dye with
		// ROX (index 2). The first pass only counts wells so the result can be sized; a code
		// outside these cases returns an empty array.
		int nFilt = matrix[0].length;
		double[] tempQuant = new double[nFilt];
		int numWells = 0;
		for (int x = 0; x < numRows; x++) {
			for (int y = 0; y < numCols; y++) {
				if (plateLayout[x][y] == dye) {
					numWells++;
				}
			}
		}
		
		double[][] dyeResp = new double[numWells][];
		int count = 0;
		for (int x = 0; x < numRows; x++) {
			for (int y = 0; y < numCols; y++) {
				if (plateLayout[x][y] == dye) {
					double[][] inv;
					// Codes below 7 are the dye indices themselves, so the well is unmixed against
					// that single dye.
					if (dye < 7) {
						inv = new double[1][nFilt];
						for (int j = 0; j < nFilt; j++) {
							inv[0][j] = matrix[dye][j][x][y];
						}
					}else if (dye == F_R) {
						inv = new double[2][nFilt];
						for (int j = 0; j < nFilt; j++) {
							inv[0][j] = matrix[0][j][x][y];	 //0: Fam
							inv[1][j] = matrix[2][j][x][y];	 //2: Rox
						}
					}else if (dye == V_R) {
						inv = new double[2][nFilt];
						for (int j = 0; j < nFilt; j++) {
							inv[0][j] = matrix[1][j][x][y];	 //1: Vic
							inv[1][j] = matrix[2][j][x][y];	 //2: Rox
						}
					} else if (dye == S_R) {
						inv = new double[2][nFilt];
						for (int j = 0; j < nFilt; j++) {
							inv[0][j] = matrix[3][j][x][y];	 //3: Sybr
							inv[1][j] = matrix[2][j][x][y];	 //2: Rox
						}
					} else if (dye == N_R) {
						inv = new double[2][nFilt];
						for (int j = 0; j < nFilt; j++) {
							inv[0][j] = matrix[5][j][x][y];	 //5: NED
							inv[1][j] = matrix[2][j][x][y];	 //2: Rox
						}
					} else if (dye == T_R) {
						inv = new double[2][nFilt];
						for (int j = 0; j < nFilt; j++) {
							inv[0][j] = matrix[6][j][x][y];	 //6: TAM
							inv[1][j] = matrix[2][j][x][y];	 //2: Rox
						}
					}
					else
						return new double[0][];
					
					// The same transpose-then-inverse step as the two-dye overload, rebuilt for
					// each well because the matrix is stored per well.
					inv = MatrixMath.inverse(MatrixMath.transpose(inv));

					for (int i = 0; i < numFilters; i++) {
						tempQuant[i] = quant[i][x][y];
					}
					
					dyeResp[count] = MatrixMath.multiply(inv, tempQuant );
					count++;
				}
			}
		}

		return dyeResp;
	}
	
	/**
	 * Element-wise mean of the responses, dividing each term by the row count as it is added;
	 * needs at least one row.
	 */
	private double[] meanDye(double[][] dyeResp){
		double[] m = new double[dyeResp[0].length];
		for (int i = 0; i < dyeResp.length; i++) {
				for(int j=0; j<dyeResp[0].length; j++){
					m[j] = m[j] + dyeResp[i][j]/dyeResp.length;
				}
		}
		return m;
	}
	
	private double[] meanDye(double[][] dyeResp, boolean[] outlierDyeRatio){
		// Mean over the rows that are not flagged; if every row is flagged nothing is added, and
		// the result stays all zeros.
		double[] m = new double[dyeResp[0].length];
		
		int numGoodRatios = 0;
		for(int i=0; i<outlierDyeRatio.length; i++)
		{
			if(outlierDyeRatio[i] == false)
				numGoodRatios++;
		}

		for (int i = 0; i < dyeResp.length; i++) {
				for(int j=0; j<dyeResp[0].length; j++){
					if(outlierDyeRatio[i] == false)
						m[j] = m[j] + dyeResp[i][j]/numGoodRatios;
				}
		}
		return m;
	}
	
    /**
     * Tries, for every well, to invert the transposed block of dyes 0, 1 and 2 and discards the
     * result. Any exception, starting from the first failing well, is recorded as
     * MATRIX_RANK_DEFFICIENT and returns false.
     */
    private boolean checkMatrix()
    {
        try
              {
      			int[] theseDyesOnly = {0,1,2};
        		for (int i = 0; i < numRows; i++)
        		{
        			for(int j = 0; j < numCols; j++)
        				MatrixMath.inverse(MatrixMath.transpose(getWellMatrix(i,j,theseDyesOnly,calMatrix)));
        		}
                return true;
              }
              catch (Exception e)
              {
                DebugOutput.println("Matrix is rank deficient. Calibration failed.");
                DebugOutput.println("ERROR: " + e + ".");
                errorMsg += "Matrix is rank deficient. Calibration failed.\n";
                errorCodes.add(MATRIX_RANK_DEFFICIENT);
                return false;
              }
    }

	/**
	 * Reads the factors of well (1,1), which match every well because the routines fill all wells
	 * alike, and checks dyes 0 and 1 against [0.2, 5]. The first factor out of range records its
	 * error code, flags that dye and returns false without checking the other one; values of
	 * exactly 0.2 or 5 pass.
	 */
	private boolean checkCorrectionFactors(){
		// out of range checking
		double[] correctionFactor = getWellCorrectionFactor(1,1, mixedDyeCorrection);
		for(int i = 0; i < 2; i++){
			if (correctionFactor[i] > 5.) {	//range [0.2, 5]
				DebugOutput.println("Correction factor greater than 5. Calibration failed.");
				errorMsg += "Correction factor greater than 5 (Acceptable range [0.2, 5]): " + correctionFactor[i] + "\n";
				errorCodes.add(INSTR_NORMALIZATION_TOO_LARGE);
				failDyes[i] = 1;
				return false;
			} else if (correctionFactor[i] < 0.2) {
				DebugOutput.println("Correction factor less than 0.5. Calibration failed.");
				errorMsg += "Correction factor less than 0.2 (Acceptable range range [0.2, 5]): " + correctionFactor[i] + "\n";
				errorCodes.add(INSTR_NORMALIZATION_TOO_SMALL);
				failDyes[i] = 1;
				return false;
			}
		}

		return true;
	}
	
	/**
	 * Debug print of a three-level array as a series of two-level blocks separated by blank lines.
	 */
	private void print(double[][][] d){
		for(int i = 0; i < d.length; i++){
			print(d[i]);
			DebugOutput.println("");
		}
	}
	
	private void print(double[][] d){
		for(int j = 0; j < d.length; j++){
			for(int k = 0; k < d[0].length; k++){
				DebugOutput.print(format.format(d[j][k]) + " ");
			}
			DebugOutput.println("");
		}
	}
	
	/**
	 * Marks frames that stand out across many wells. For each filter and well, checkOutlier runs
	 * over that well's frame series with outlierFrameP; then, per frame, flags are summed over
	 * wells one filter at a time, and the frame is an outlier once the running sum reaches numRows
	 * * numCols. Example: 96 wells with 60 flags in filter 0 and 40 in filter 1 reach 100 at
	 * filter 1.
	 */
	private boolean[] checkOutlierFrames(double[][][][] wellData){
		boolean[] result = new boolean[numFrames];
		double[][][][] isOutlierFrame = new double [numFilters][numFrames][numRows][numCols];
		for(int i = 0; i < numFilters; i++){
			for (int x = 0; x < numRows; x++){
				for(int y = 0; y < numCols; y++){
					double[] vecFrames = new double[numFrames];
					for(int j = 0; j < numFrames; j++){
						vecFrames[j] = wellData[i][j][x][y];
					}

					int[] res = checkOutlier(vecFrames, outlierApproach, outlierK, outlierFrameP);

					for(int j = 0; j < numFrames; j++){
						isOutlierFrame[i][j][x][y] = res[j];
					}
				}
			}
		}
		
		double outlierSum;
		double outlierCutoff = numRows*numCols*1.0;
		for(int j = 0 ; j < numFrames; j++){
			outlierSum = 0.;
			for(int i = 0; i < numFilters; i++){
				for(int x = 0; x < numRows; x++){
					for(int y = 0; y< numCols; y++){
						outlierSum = outlierSum + isOutlierFrame[i][j][x][y];
					}
				}
				// the frame is an outlier once the accumulated outlier count reaches the number of wells
				if(outlierSum >= outlierCutoff){
					result[j] = true;
					break;
				}
			}
		}
		
		return result;
	}
	
	//get number of dyes
	public int getNumDyes(){
		return numDyes;
	}
	
	public double[][][][] getMatrix(){
		return ArrayUtil.deepCopy(calMatrix);
	}
	
	/**
	 * Dye names in dye-index order for the two-plate codes; any other code, including aztec1A,
	 * aztec2A and the single-dye code, gives null.
	 */
	public String[] getDyeList(){

		if(dyeCalibrationPlateCode.matches("aztec1B")){
			String[] dyeList = { "FAM", "VIC", "ROX", "SYBR", "JOE"};
			return dyeList;
		}
		else if(dyeCalibrationPlateCode.matches("aztec2B")){
			String[] dyeList = { "FAM", "VIC", "ROX", "SYBR", "JOE", "NED", "TAMRA"};
			return dyeList;
		}
		else
			return null;
	}
	
	//return the mixed Dye correction factors
	public double[][][] getMixedDyeCorrection(){
		return ArrayUtil.deepCopy(mixedDyeCorrection);
	}
	
	/**
	 * First error raised, or -1 when there is none.
	 */
	public int getErrorCode(){
		if(errorCodes.size() != 0){
			return errorCodes.get(0);
		}
		else
			return -1;
	}
	
	/**
	 * All error codes in the order raised, or null rather than an empty array when there are none.
	 */
	public int[] getErrorCodes(){
		if(errorCodes.size() == 0)
			return null;
		else{
			int[] result = new int[errorCodes.size()];
			for(int i = 0; i < result.length; i++)
				result[i] = errorCodes.get(i);
			return result;
		}
	}
	
	public String getErrorMsg(){
		return errorMsg;
	}
	
	/**
	 * A copy of the flags, indexed like the dye axis of calMatrix, with 1 marking a failed dye.
	 */
	public int[] getFailDyes(){
		return failDyes.clone();
	}
	
	//input data is a vector of values, output is a vector with 1 for each outlier and 0 otherwise
	//approach: available check methods
	//outlierK: the multiple of a metric that is used to determine whether it is an outlier
	//outlierP: fraction of the mean used as the minimum cutoff (QUARTINT, STDINT)
	private static int[] checkOutlier(double data[], CalibrationAlgParams.OutlierApproach approach, double outlierK, double outlierP)
	{		
		// Every value starts flagged, so an approach not matched below leaves all of them marked
		// as outliers.
		int[] results = new int[data.length];
		
		//By default, it is outlier, and then update 
		for(int i = 0; i < results.length; i++)
			results[i] = 1;
	
		if(approach == CalibrationAlgParams.OutlierApproach.QUARTILE){
			//find first and third quartile value
			double[] sortedData = data.clone();
			Arrays.sort(sortedData);
			// Quartiles are chosen by integer index into the sorted copy: for n = 10, (10-3)/4 = 1
			// and (30-1)/4 = 7. Values more than K interquartile ranges outside them are flagged.
			double qFirst = sortedData[(data.length-3)/4];
			double qThird = sortedData[(3*data.length-1)/4];
			double iq = qThird -qFirst;
			
			for(int i=0; i<data.length; i++)
			{
				if(data[i] < qFirst - outlierK*iq || data[i] > qThird + outlierK*iq)
					results[i] = 1;
				else
					results[i] = 0;
			}
			
		} else if(approach == CalibrationAlgParams.OutlierApproach.QUARTINT){
			//find first and third quartile value
			double[] sortedData = data.clone();
			Arrays.sort(sortedData);
			double qFirst = sortedData[(data.length-3)/4];
			double qThird = sortedData[(3*data.length-1)/4];
			double iq = qThird - qFirst;
			// The cutoff is widened to at least P times the mean: K = 1.5 with an interquartile
			// range of 2 gives 3, but a mean of 100 with P = 0.1 raises it to 10.
			double cutOff = outlierK*iq;
			double mean = 0;
			for(double d:data)
				mean += d;
			mean = mean/data.length;

			if(cutOff < (outlierP * mean))	
				cutOff = (outlierP * mean);
			
			for(int i=0; i<data.length; i++){
				if(data[i] < qFirst - cutOff || data[i] > qThird + cutOff)
					results[i] = 1;
				else
					results[i] = 0;
			}

		} else if(approach == CalibrationAlgParams.OutlierApproach.STD){
			// Values more than K sample standard deviations (n - 1 divisor) from the mean are
			// flagged.
			double mean = 0;
			double std = 0;
			for(double d:data)
				mean += d;
			
			mean = mean/data.length;
			
			for(double d : data)
				std += (d - mean)*(d- mean);
			std = Math.sqrt(std/(data.length - 1));
			
			for(int i = 0; i < data.length; i++){
				if(data[i] < mean - outlierK*std || data[i] > mean + outlierK*std)
					results[i] = 1;
				else
					results[i] = 0;
			}
		} else if(approach == CalibrationAlgParams.OutlierApproach.STDINT) {
			double mean = 0;
			double std = 0;
			for(double d:data)
				mean += d;
			mean = mean/data.length;	

			for(double d : data)
				std += (d - mean)*(d - mean);
			std = Math.sqrt(std/(data.length - 1));
			
			// Uses the larger of K standard deviations and P times the mean as the half-width
			// around the mean.
			double cutOff = std*outlierK;
			if(cutOff < mean*outlierP)
				cutOff = mean*outlierP;	

			for(int i=0; i<data.length; i++){
				if(data[i] < mean - cutOff || data[i] > mean + cutOff)
					results[i] = 1;
				else
					results[i] = 0;
			}
		}
		return results;
	}
	
	// check if data fall outside of mean +/- allowable
	private static int[] checkOutOfRange(double data[], double allowable)
	{
		// Flags values further than allowable, an absolute amount, from the array's mean; a value
		// exactly at the limit passes.
		int[] results = new int[data.length];
		double mean = 0;
		for(int i = 0; i < data.length; i++)
			mean = mean + data[i];
		mean = mean/data.length;

		for(int i = 0; i < data.length; i++){
			if(data[i] > mean + allowable || data[i] < mean - allowable)
				results[i] = 1;
			else
				results[i] = 0;
		}
		return results;
	}
	
	protected void setDebugMode(boolean mode)
	{
		isDebug = mode;
	}

	//use dCalMatrix to check Condition Number for all dye combination in each column
	private boolean checkConditionNumbersAztec1B(double[][][][] dCalMatrix)
	{
		//3-dye matrix
		double [][] dDyeThree = new double[3][numFilters];
		//2-dye matrix
		double [][] dDyeTwo = new double[2][numFilters];
				
		// Returns true on failure. For each column, every combination of three and of two of the
		// five dyes (10 of each) is taken from row 1, transposed to filters by dyes, and given a
		// condition number by SingularValueDecomposition. Combinations containing FAM with SYB, or
		// VIC with JOE, must reach dDyeBadCombinationThreshold; all others must not exceed
		// dDyeOkCombinationThreshold. Checking continues after a failure so every number is
		// logged.
		boolean bFail = false;
		
		String [] strDyeNames = {"FAM","VIC","ROX","SYB","JOE" };
		DebugOutput.println("---------- Condition numbers by column ----------");
		
		for (int nDye1 = 0; nDye1 < 5; nDye1 ++)
			for (int nDye2 = nDye1 + 1; nDye2 < 5; nDye2 ++)
				for (int nDye3 = nDye2 + 1; nDye3 < 5; nDye3 ++)
				{
					DebugOutput.print (strDyeNames[nDye1] + " " + strDyeNames [nDye2] + " " + strDyeNames[nDye3]);
					
					for (int nColumn = 0; nColumn < numCols; nColumn++){
						 
						//current condition: one well with one rep for each column 
						for (int nFilter = 0; nFilter < numFilters; nFilter ++) {
							// Row 1 holds the same values as row 0 after the copy step, which
							// requires at least two rows.
							dDyeThree [0][nFilter] = dCalMatrix[nDye1][nFilter][1][nColumn];		//matrix [row][column]
							dDyeThree [1][nFilter] = dCalMatrix[nDye2][nFilter][1][nColumn];
							dDyeThree [2][nFilter] = dCalMatrix[nDye3][nFilter][1][nColumn];
						}
						//get condition number for this column
						double[][] dTranspose = MatrixMath.transpose ( dDyeThree );
						SingularValueDecomposition singularValueDecomposition = new SingularValueDecomposition(dTranspose);
						
						double dConditionNumber = singularValueDecomposition.getCondition();
						DebugOutput.print ("\t" + format.format (dConditionNumber));
										
						//check if FamSybr or JoeVic are part of the combination
						boolean bFamSyb = (nDye1 == 0) && (nDye2 == 3);
						
						// Since indices rise from nDye1 to nDye3, FAM (0) can only be first and
						// SYB (3) second or third, so these two tests cover every triple holding
						// both.
						bFamSyb = ((nDye1 == 0) && (nDye3 == 3)) || bFamSyb;
						// JOE (4) is always last when present, with VIC (1) first or second, so
						// these two tests cover every triple holding both.
						boolean bJoeVic = (nDye1 == 1) && (nDye3 == 4);
						bJoeVic = ((nDye2 == 1) && (nDye3 == 4)) || bJoeVic;
			
						if ( bFamSyb || bJoeVic){
							if (dConditionNumber < dDyeBadCombinationThreshold)
								bFail = true;	
						}
						else{				
							if (dConditionNumber > dDyeOkCombinationThreshold)
								bFail = true;
						}
					}
					
					DebugOutput.println(" ");
				}	
		
		//two dyes combination
		for (int nDye1 = 0; nDye1 < 5; nDye1 ++)
			for (int nDye2 = nDye1 + 1; nDye2 < 5; nDye2 ++)
				{
					DebugOutput.print (strDyeNames[nDye1] + " " + strDyeNames [nDye2]);
					
					for (int nColumn = 0; nColumn < numCols; nColumn++){
						 
						//current condition: one well with one rep for each column 
						for (int nFilter = 0; nFilter < numFilters; nFilter ++) {
							dDyeTwo [0][nFilter] = dCalMatrix[nDye1][nFilter][1][nColumn];		//matrix [row][column]
							dDyeTwo [1][nFilter] = dCalMatrix[nDye2][nFilter][1][nColumn];
						}
						//get condition number for this column
						double[][] dTranspose = MatrixMath.transpose ( dDyeTwo );
						SingularValueDecomposition singularValueDecomposition = new SingularValueDecomposition(dTranspose);
						
						double dConditionNumber = singularValueDecomposition.getCondition();
						DebugOutput.print ("\t" + format.format (dConditionNumber));
						
						
						//check if FamSybr or JoeVic are part of the combination
						boolean bFamSyb = (nDye1 == 0) && (nDye2 == 3);
						boolean bJoeVic = (nDye1 == 1) && (nDye2 == 4);
						
						if ( bFamSyb || bJoeVic){
							if (dConditionNumber < dDyeBadCombinationThreshold)
								bFail = true;	
						}
						else{				
							if (dConditionNumber > dDyeOkCombinationThreshold)
								bFail = true;
						}
					}
					
					DebugOutput.println(" ");
				}	

		return bFail;
	}
	
	
	//use dCalMatrix to check Condition Number for all dye combination in each column
	private boolean checkConditionNumbersAztec2B(double[][][][] dCalMatrix)
	{
		//3-dye combination
		double [][] dDyeThree = new double[3][numFilters];
		//2-dye combinations
		double [][] dDyeTwo = new double[2][numFilters];
				
		// Same scheme as checkConditionNumbersAztec1B over all seven dyes, giving 35 triples and
		// 21 pairs per column, with NED and TAM as a third pair expected to overlap.
		boolean bFail = false;
		
		String [] strDyeNames = {"FAM","VIC","ROX","SYB","JOE", "NED", "TAM" };
		DebugOutput.println("---------- Condition numbers by column ----------");
		
		for (int nDye1 = 0; nDye1 < numDyes; nDye1 ++)
			for (int nDye2 = nDye1 + 1; nDye2 < numDyes; nDye2 ++)
				for (int nDye3 = nDye2 + 1; nDye3 < numDyes; nDye3 ++)
				{
					DebugOutput.print (strDyeNames[nDye1] + " " + strDyeNames [nDye2] + " " + strDyeNames[nDye3]);
					
					for (int nColumn = 0; nColumn < numCols; nColumn++){		
						 
						//current condition: one well with one rep for each column 
						for (int nFilter = 0; nFilter < numFilters; nFilter ++) {
							dDyeThree [0][nFilter] = dCalMatrix[nDye1][nFilter][1][nColumn];		//matrix [row][column]
							dDyeThree [1][nFilter] = dCalMatrix[nDye2][nFilter][1][nColumn];
							dDyeThree [2][nFilter] = dCalMatrix[nDye3][nFilter][1][nColumn];
						}
						//get condition number for this column
						double [][] dTranspose = MatrixMath.transpose ( dDyeThree );
						SingularValueDecomposition singularValueDecomposition = new SingularValueDecomposition(dTranspose);
						
						double dConditionNumber = singularValueDecomposition.getCondition();
						DebugOutput.print ("\t" + format.format (dConditionNumber));
										
						//check if FamSybr or JoeVic, NED-TAM are part of the combination
						boolean bFamSyb = (nDye1 == FAM) && (nDye2 == SYB);
						
						bFamSyb = ((nDye1 == FAM) && (nDye3 == SYB)) || bFamSyb;
						// VIC (1) and JOE (4) can fill three position pairs in a triple, so three
						// tests are needed to cover them.
						boolean bJoeVic = (nDye1 == VIC) && (nDye2 == JOE);
						bJoeVic = ((nDye1 == VIC) && (nDye3 == JOE)) || bJoeVic;
						bJoeVic = ((nDye2 == VIC) && (nDye3 == JOE)) || bJoeVic;
						// NED (5) and TAM (6) are the two highest indices, so a triple can hold
						// both only as its second and third dye.
						boolean bNedTam = (nDye2 == NED) && (nDye3 == TAM);
			
						if ( bFamSyb || bJoeVic || bNedTam){
							if (dConditionNumber < dDyeBadCombinationThreshold)
								bFail = true;	
						}
						else{				
							if (dConditionNumber > dDyeOkCombinationThreshold)
								bFail = true;
						}
					}
					
					DebugOutput.println(" ");
				}	
		//two dye combination
		for (int nDye1 = 0; nDye1 < numDyes; nDye1 ++)
			for (int nDye2 = nDye1 + 1; nDye2 < numDyes; nDye2 ++)
				{
					DebugOutput.print (strDyeNames[nDye1] + " " + strDyeNames [nDye2]);
					
					for (int nColumn = 0; nColumn < numCols; nColumn++){	
						 
						//current condition: one well with one rep for each column 
						for (int nFilter = 0; nFilter < numFilters; nFilter ++) {
							// Pairs read the same row 1 as the triples.
							dDyeTwo [0][nFilter] = dCalMatrix[nDye1][nFilter][1][nColumn];		
							dDyeTwo [1][nFilter] = dCalMatrix[nDye2][nFilter][1][nColumn];
						}
						//get condition number for this column
						double [][] dTranspose = MatrixMath.transpose ( dDyeTwo );
						SingularValueDecomposition singularValueDecomposition = new SingularValueDecomposition(dTranspose);
						
						double dConditionNumber = singularValueDecomposition.getCondition();
						DebugOutput.print ("\t" + format.format (dConditionNumber));
						
						
						//check if FamSybr or JoeVic or Nedtam are part of the combination
						boolean bFamSyb = (nDye1 == FAM) && (nDye2 == SYB);
						boolean bJoeVic = (nDye1 == VIC) && (nDye2 == JOE);
						boolean bNedTam = (nDye1 == NED) && (nDye2 == TAM);
						
						if ( bFamSyb || bJoeVic || bNedTam){
							if (dConditionNumber < dDyeBadCombinationThreshold)
								bFail = true;	
						}
						else{				
							if (dConditionNumber > dDyeOkCombinationThreshold)
								bFail = true;
						}
					}
					
					DebugOutput.println(" ");
				}	

		return bFail;
	}	
}
