package com.nortaro.algorithms.sds.calibration;

import com.nortaro.algorithms.sds.analysis.services.IFilterData;
import com.nortaro.algorithms.sds.analysis.services.IParameterMap;
import com.nortaro.algorithms.sds.io.DebugOutput;
import com.nortaro.algorithms.sds.spectral.analysis.FilterQuantAztec;
import com.nortaro.algorithms.shared.numerics.ArrayUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Calculate background for Aztec systems
 *
 */
public class BackgroundCalibrationAztec implements ICalibrationErrorCodes {

	DecimalFormat format = new DecimalFormat("0.00");
	
	protected int percentPeakDistQuant;
	
	int         numFilters;
	int         numFrames;
	int         numRows;
	int         numCols;
	double      [][][]    peakLocations; 	// 	2D coordinates within a well [number of filters] [column(x), row(y)] [peakIndex]
	IFilterData data;
	int         [][][][]  filterData; 		//  original data points [number of filters][number of Frames][x][y]
	double      [][][]    background;   		// 	generated background information, used for background correction
	double      [][][][]  wellData;     		//  quantified well intensity data [number of filters][number of Frames][x][y]
	double      [][][][]  offsetCorrectedWellData;//  average intensity data after offset correction
	int         [][][][]  centerPixelCountPerWell;
 	int         [][][][]  maxPixelCountPerWell;
 	int         [][][][]  minPixelCountPerWell;
	double   	          [][] peakSep;
	int			[][]	  outlierWells;
	
	CalibrationRunParams    runP;
	CalibrationAlgParams    algP;
	
	private boolean       isDebug;
	private double        outlierK;
	private double        outlierFrameP;
	private double        outlierWellP;
	private double        bkgMin;
	private double        bkgMax;
	private CalibrationAlgParams.OutlierApproach       outlierApproach;
	private int           allowableOutlierFrames;
	private ArrayList<Integer>   errorCodes;
	private String        errorMsg;
	private boolean       errorCodeAdded;


	private double		relativeBkgStd;
	

	 //---- C O N S T R U C T O R

	/**
	 * Create an object to calculate Background for the incoming data.
	 *   
	 * @param data          - filter data [number of filters] [number of Frames][x][y]
	 * @param peakLocations - location of peak in the well [number of filters] [column(x), row(y)] [peakIndex]
	 * @param runParams     - run specific information
	 * @param algParams     - algorithm specific information
	 */
	public 	BackgroundCalibrationAztec  (IFilterData data, double [][][] peakLocations, IParameterMap<Integer> runParams, IParameterMap<Object> algParams)
	{
		this.isDebug = false;
		this.peakLocations = ArrayUtil.deepCopy (peakLocations);
		this.data      = data;
		runP           = new CalibrationRunParams (runParams);
		algP           = new CalibrationAlgParams (algParams);
		percentPeakDistQuant = algP.getPercentPeakDistQuant();
		numFrames      = data.getNumFrames ();
		numFilters     = data.getNumFilters();
		numRows        = runP.numberRows;
		numCols        = runP.numberColumns;
		
		this.outlierK             = algP.getOutlierK();
		this.bkgMin               = algP.getBackgroundMin();
		this.bkgMax               = algP.getBackgroundMax();
		this.outlierFrameP        = algP.getOutlierFrameP();
		this.outlierWellP		  = algP.getOutlierWellP();
		this.outlierApproach      = algP.getOutlierApproach();
		// Integer arithmetic truncates the allowance. For example, 10 percent of 45 frames gives
		// 450 / 100 = 4 allowed outlier frames.
		this.allowableOutlierFrames	= algP.getPercentAllowableOutlierFrames() * numFrames / 100;
		this.relativeBkgStd		  = algP.getRelativeBkgStd();
		this.errorCodes           = new ArrayList<Integer>();
		this.errorMsg             = "";
		this.errorCodeAdded       = false;
	}

	// ---- Parsing input raw data and quantification
	
	/**
	 * Quantify the data [number of filters] [number of Frames][x][y]
	 */
	@SuppressWarnings("deprecation")
	private boolean quantFilterData(IFilterData data, double[][][] peakLoc) {
		try
		{
			DebugOutput.println("...quantifying plate ...");

			// Quantify the calibration plate
			runP.setNumberCycles (numFrames);
			// runP carries the cycle count into FilterQuantAztec, so it is set before the
			// quantifier is built.
			FilterQuantAztec ROI = new FilterQuantAztec (data, peakLoc, runP, algP);
			ROI.doAnalysis();
			
			boolean isDataMissing = false;
			boolean isDataSaturated = false;
			if (ROI.hasMissingData())
			{
				this.errorMsg += "There are more than 2 neighboring pixels having value of zero\n";
				isDataMissing = true;
				DebugOutput.println("There are more than 2 neighboring pixels having value of zero");
			} else {
				DebugOutput.println("The input data has no missing data after correction");
			}
			
			// Check off scale pixels
			int[][] numOffScale = ROI.getOffScale();
			// Row and column indices are reported zero-based here, while the later checks print
			// them one-based.
			for (int i = 0; i < numOffScale.length; i++)
				for(int j = 0; j < numOffScale[0].length; j++)
				{
					if(numOffScale[i][j] > 0)
					{
						if (!this.errorCodeAdded)
						{
							this.errorMsg +=  "Pixel Off Scale\n";
							isDataSaturated = true;
							this.errorCodeAdded = true;
						}
						this.errorMsg += "At Row (" + i + ") Column (" + j + "): " + numOffScale[i][j] +" Off Scale pixels\n";
						DebugOutput.println("At Row" + i + " Column " + j + " Number of Off Scale pixels: " + numOffScale[i][j]);
					}
				}
			// Reset so later checks in doAnalysis can reuse errorCodeAdded as their own pass/fail
			// flag.
			this.errorCodeAdded = false;
			
			// Only one quantification code is recorded. The combined code 1406 takes the place of
			// both 1405 and 1407.
			if(isDataMissing && isDataSaturated){
				this.errorCodes.add(BACKGROUND_DATA_MISSING_SATURATED);
			} else if(isDataMissing){
				this.errorCodes.add(BACKGROUND_DATA_MISSING);
			} else if (isDataSaturated){
				this.errorCodes.add(BACKGROUND_DATA_SATURATED);
			}
			
			this.wellData        = ROI.getQuantData();
		
			
			// max, min, and middle value from the set
			this.maxPixelCountPerWell = ROI.getMaxPixelCounts();
			this.minPixelCountPerWell = ROI.getMinPixelCounts();
			this.centerPixelCountPerWell = ROI.getCenterPixelCounts();

		}
		catch (Exception e)
		{
			DebugOutput.println("...quantification failed...");
			return false;
		}
		
		return true;
	}
	
	/**
	 * Check the outlier frames for each well
	 * @return	(Number of frames) [wellx][welly]	value=true means outlier
	 */
	private boolean[][][] checkOutlierFrameByWell()
	{	
		// Indexed [frame][row][col], unlike wellData, which puts the filter first.
		boolean[][][] result = new boolean[numFrames][numRows][numCols];
		int[][][][] isOutlierFrame = new int[numFilters][numFrames][numRows][numCols];
			for (int i = 0; i < numFilters; i++)
			{
				for(int x = 0; x < numRows; x++)
					for(int y = 0; y < numCols; y++)
					{
						double[] vecFrames = new double[numFrames];
						for(int j = 0; j < numFrames; j++)
							vecFrames[j] = wellData[i][j][x][y];
						int[] res = checkOutlier(vecFrames, outlierApproach, outlierK, outlierFrameP);
						for(int j = 0; j < numFrames; j++)
							isOutlierFrame[i][j][x][y] = res[j];
					}
			}			
			// a frame is an outlier for a well if any filter considers it to be one
			for(int x = 0; x < numRows; x++)
				for(int y = 0; y < numCols; y++)
				{
					// The frame is dropped for the well if any filter flags it. The break only
					// ends the filter scan for that frame.
					for(int j = 0; j < numFrames; j++)
						for(int i = 0; i < numFilters; i++)
						{
							if(isOutlierFrame[i][j][x][y]==1)
							{
								result[j][x][y] = true;
								break;
							}
						}
				}
	
		
		return result;
	}
	
	/**
	 * Check the outlier frames for all wells combined
	 * @return	(Number of frames)	the frame index, value=true means outlier
	 */
	private boolean[] checkOutlierFrames()
	{	
		boolean[] result = new boolean[numFrames];
		int[][][][] isOutlierFrame = new int[numFilters][numFrames][numRows][numCols];
			for (int i = 0; i < numFilters; i++)
			{
				for(int x = 0; x < numRows; x++)
					for(int y = 0; y < numCols; y++)
					{
						double[] vecFrames = new double[numFrames];
						for(int j = 0; j < numFrames; j++)
							vecFrames[j] = wellData[i][j][x][y];
						int[] res = checkOutlier(vecFrames, outlierApproach, outlierK, outlierFrameP);
						for(int j = 0; j < numFrames; j++)
							isOutlierFrame[i][j][x][y] = res[j];
					}
			}			
			// sum up the outlier flags over filters and wells; the frame is an outlier once the sum reaches the number of wells
			int outlierCutoff = numRows * numCols;
			for(int j = 0; j < numFrames; j++)
			{
				int outlierSum = 0;
				// outlierSum is not reset per filter, so flags from all filters count toward the
				// cutoff. With 96 wells, 50 flags in filter 0 and 46 in filter 1 mark the frame.
				for(int i = 0; i < numFilters; i++)
				{
					for(int x = 0; x < numRows; x++)
						for(int y = 0; y < numCols; y++)
							outlierSum += isOutlierFrame[i][j][x][y];
					if(outlierSum >= outlierCutoff)
					{
						result[j] = true;
						break;
					}
				}
			}
					
	
		
		return result;
	}
	
	/**
	 * Check the outlier wells
	 * @param wellData	(Number of filters) (Number of frames) [wellx][welly]
	 * @return		true - is outlier well
	 */
	private boolean[][] checkOutlierWells(double[][][][] wellData)
	{
		
		boolean[][] result = new boolean[numRows][numCols];
		double[][][][] isOutlierWell = new double[numFilters][numFrames][numRows][numCols];
		// Check the outlier wells per frame and per filter	
		for (int i = 0; i < numFilters; i++){
			for(int j = 0; j < numFrames; j++){
				double[] vecWells = new double[numRows * numCols];
				for(int x = 0; x < numRows; x++){
					for(int y = 0; y < numCols; y++){						
						// Wells are flattened row-major as x * numCols + y. Line 272 reverses this
						// with k / numCols and k % numCols.
						vecWells[x * numCols + y] = wellData[i][j][x][y];
					}
				}
				int[] res = checkOutlier(vecWells, outlierApproach, outlierK, outlierWellP);
				for (int k = 0; k < res.length; k++)
					isOutlierWell[i][j][k/numCols][k%numCols] = res[k];
			}
		}
		
		// For each well, sum up the outlier flags
		int outlierSum = 0;
		
		// A well is an outlier once its flags, summed over frames and filters, reach the frame
		// count. With 40 frames, 25 flags in filter 0 and 15 in filter 1 are enough.
		int outlierCutoff = numFrames;
		for(int x = 0; x < numRows; x++){
			for(int y = 0; y < numCols; y++){
				outlierSum = 0;
				for (int i = 0; i < numFilters; i++){
					for(int j = 0; j < numFrames; j++){							
						outlierSum += isOutlierWell[i][j][x][y];
					}
					if(outlierSum>=outlierCutoff){
						result[x][y] = true;
						break;
					}
				}			
			}
		}
		return result;
	}

	
	/**
	 * check whether background is in the range [bkgMin, bkgMax]
	 * @return  true - is out of range
	 */
	private boolean[][][] checkOutOfRange(){
		boolean[][][] res = new boolean[numFilters][numRows][numCols];
		for(int i = 0; i < background.length; i++)
			for(int x = 0; x < background[0].length; x++)
				for(int y = 0; y < background[0][0].length; y++)
				{
					// Both bounds are inclusive; only values strictly below bkgMin or strictly
					// above bkgMax are flagged.
					if(background[i][x][y] < bkgMin || background[i][x][y] > bkgMax)
						res[i][x][y] = true;
				}
		return res;
	}

	
	
	
	/**
	 * Calculate the background information used for background correction
	 * and check it for outlier frames, outlier wells, uniformity and range.
	 */
	public boolean doAnalysis ()
	{
		this.background = new double[numFilters][numRows][numCols];
		this.outlierWells = new int[numRows][numCols];
		// quantify data
		if (!quantFilterData (this.data, this.peakLocations) && errorCodes.size() == 0)
		{
			this.errorCodes.add(INVALID_DATA_INPUT);
			this.errorMsg += "Invalid Data Input\n";
			return false;
		}

		// check outlier frames for all filter and wells
		// if > allowable number, an error code is added
		boolean[] outlierFrames = checkOutlierFrames();
		DebugOutput.println("Start checking outlier Frames");
		int numOutlierFrames = 0;
		for(int i = 0; i < outlierFrames.length; i++)
			if(outlierFrames[i])
			{
				numOutlierFrames ++;
				DebugOutput.println("Outlier Frame: " + (i+1));
			}
		if(numOutlierFrames>this.allowableOutlierFrames)
		{
			this.errorCodes.add(BACKGROUND_OUTLIER_FRAME);
			this.errorMsg += "Fail the outlier Frame checking\nOutlier Frames:";
			for(int i = 0; i < outlierFrames.length; i++)
				if(outlierFrames[i])
				{
					this.errorMsg += " " + (i+1);
					DebugOutput.println("Outlier Frame: " + (i+1));
				}
			this.errorMsg += "\n";
			DebugOutput.println("Fail the outlier Frames checking");
		}else{
			DebugOutput.println("Pass the outlier Frames checking");
		}
		
		// check whether well data is uniform over wells
		double[] stdPeakPixel = new double[numFilters];
		double[] medianDiffMinPeak = new double[numFilters];
		DebugOutput.println("\tstdPeakPixel\tMedianDiffMinPeak\tstdPeakPixel/MedianDiffMinPeak");
		for(int i = 0; i < numFilters; i++)
		{
			// Sized from the global outlier count. It must match the frames skipped below, or the
			// fill index overruns or leaves zeros.
			double [] tempPixelArray = new double[(numFrames-numOutlierFrames)*numRows*numCols];
			 int [] diffMinPeakArray = new int[(numFrames-numOutlierFrames)*numRows*numCols];
			 int tempPixelInd = 0;			 
			 for(int j = 0; j < numFrames; j++)
			 {
				 if(!outlierFrames[j])
				 {
					 for(int x = 0; x < numRows; x++)
						 for(int y =0 ; y < numCols; y++)
						 {
							 tempPixelArray[tempPixelInd] = this.maxPixelCountPerWell[i][j][x][y];
							 // Per-sample spread between the brightest and dimmest pixel of the
							 // well. Its median is the scale for the uniformity and outlier-well
							 // thresholds.
							 diffMinPeakArray[tempPixelInd] = this.maxPixelCountPerWell[i][j][x][y] - this.minPixelCountPerWell[i][j][x][y];
							 tempPixelInd ++;
						 }
				 }
			 }
			 Arrays.sort(diffMinPeakArray);
			 // Averages the entries at length/2-1 and length/2 in int arithmetic, so the result is
			 // truncated: 3 and 6 give 4. At least two samples are needed.
			 medianDiffMinPeak[i] = (diffMinPeakArray[diffMinPeakArray.length/2-1] + diffMinPeakArray[diffMinPeakArray.length/2])/2;			 
			 double tempMean = 0;
			 for(int k = 0; k < tempPixelArray.length; k++)
				 tempMean += tempPixelArray[k];
			 tempMean /= tempPixelArray.length;
			 double tempStd = 0;
			 for(int k = 0; k < tempPixelArray.length; k++)
				tempStd += Math.pow((tempPixelArray[k]-tempMean), 2);
			 // Sample standard deviation with n-1 in the divisor.
			 tempStd = Math.sqrt(tempStd / (tempPixelArray.length-1));			 
			 stdPeakPixel[i] = tempStd;
			 DebugOutput.println("Filter " + i + "\t" + format.format(stdPeakPixel[i]) + "\t" + format.format(medianDiffMinPeak[i]) + "\t" + format.format(stdPeakPixel[i] / medianDiffMinPeak[i]));
		}
		
		DebugOutput.println("Start checking whether background is uniform across wells");
		boolean isNotUniform = false;
		for(int i = 0; i < numFilters; i++){
			// A zero median spread makes this ratio Infinity, or NaN when the std is also zero.
			// NaN compares false and passes the check.
			if(stdPeakPixel[i]/medianDiffMinPeak[i]>this.relativeBkgStd)
			{
				this.errorMsg += "Well Data is not uniformly distributed\n";
				this.errorCodes.add(BACKGROUND_NOT_UNIFORM);
				this.errorCodeAdded = true;
				isNotUniform = true;
				break;
			}
		}
		if(this.errorCodeAdded){
			DebugOutput.println("Fail: Background is not uniform across wells");
			this.errorCodeAdded = false;
		}else{
			DebugOutput.println("Pass: Background is uniform across wells");
		}	
		
		// check outlier frames by well, these frames are left out of the averages
		boolean[][][] outlierFrameByWell = checkOutlierFrameByWell();
		
		// background calculation
		double[][][] peakPixelAverage = new double [numFilters][numRows][numCols];
		for (int i = 0; i < numFilters; i++){
			for(int x = 0; x < numRows; x ++){
				for(int y = 0; y< numCols; y++)
				{					
					double sum = 0;
					double peakSum = 0;
					int frames = 0;
					for(int j = 0; j < numFrames; j++){
						if(!outlierFrameByWell[j][x][y])
						{
							sum += wellData[i][j][x][y];
							peakSum += centerPixelCountPerWell[i][j][x][y];
							frames ++;
						}else if(i==0)
							DebugOutput.println("Remove outlier Frame" + j + " at Well: Row (" + x + ")" + "Col(" + y + ")");
					}
					// Returns false without adding an error code, so getErrorCode reports -1 in
					// this case.
					if(frames==0)
					{
						DebugOutput.println("No qualified frames available!");
						return false;
					}
					this.background[i][x][y] = sum/frames;
					peakPixelAverage[i][x][y] = peakSum/frames;
				}
			}
		}
		
		
		// check outlier wells for each filter
		DebugOutput.println("Start checking outlier Wells");
		
		for (int i = 0; i < numFilters; i++)
		{
			// The threshold applies only above the grid mean. For example, K 3, relative std 0.1
			// and median spread 200 allow 60 counts above the mean center-pixel average.
			double allowable = this.outlierK * this.relativeBkgStd * medianDiffMinPeak[i];
			boolean[][] outliers = checkPlusOutOfRange(peakPixelAverage[i], allowable);
			for(int x = 0; x < outliers.length; x++)
				for(int y = 0; y < outliers[0].length; y++)
					if(outliers[x][y])
					{
						if(!this.errorCodeAdded)
						{
							this.errorCodes.add(BACKGROUND_OUTLIER_WELL);
							this.errorMsg +=  "Outlier Well\n";
							this.errorCodeAdded = true;
						}
					}
		}
		
		if(this.errorCodeAdded)
		{
			for (int i = 0; i < numFilters; i++)
			{
				// Three quarters of the threshold that triggered 1402. More wells are listed and
				// marked in outlierWells than caused the failure.
				double stringentAllowable = 0.75 * this.outlierK * this.relativeBkgStd * medianDiffMinPeak[i];
				// A smaller threshold is used to print out the outliers
				boolean[][] outliers = checkPlusOutOfRange(peakPixelAverage[i], stringentAllowable);
				for(int x = 0; x < outliers.length; x++)
					for(int y = 0; y < outliers[0].length; y++)
					{
						if(outliers[x][y])
						{
							// The test uses the center-pixel average, but the message reports the
							// quantified background of the well.
							this.errorMsg +=  "Filter(" + (i+1) + ") Row(" + (x+1) + ") Column(" + (y+1) + "): well signal " + this.format.format(background[i][x][y]) + "\n";
						}
						if(outliers[x][y] && this.outlierWells[x][y]==0)
							this.outlierWells[x][y] = 1;
					}
			}
			DebugOutput.println("Fail the outlier Wells checking");
			this.errorCodeAdded = false;
		}
		else
			DebugOutput.println("Pass the outlier Wells checking");
		
		
		// check Out of Range
		
		boolean[][][] isOutOfRange = checkOutOfRange();
		DebugOutput.println("Start Out of Range checking");
		for(int i = 0; i < isOutOfRange.length; i++)
			for(int x = 0; x < isOutOfRange[0].length; x++)
				for(int y = 0; y < isOutOfRange[0][0].length; y++)
				{
					if(isOutOfRange[i][x][y])
					{
						if(!this.errorCodeAdded)
						{
							this.errorMsg +=  "Out of Range\n";
							this.errorCodes.add(BACKGROUND_OUTOFRANGE);
							this.errorCodeAdded = true;
						}
						this.errorMsg +=  "Filter(" + (i+1) + ") Row(" + (x+1) + ") and Col(" + (y+1) + "): " + background[i][x][y] + "\n";
						DebugOutput.println("Out of Range Well at Filter(" + (i+1) + ") Row(" + (x+1) + ") and Col(" + (y+1) + "): " + background[i][x][y]);
					}
				}		
		if(this.errorCodeAdded)
		{
			DebugOutput.println("Fail the Out of Range checking");
			this.errorCodeAdded = false;
		}
		else
			DebugOutput.println("Pass the Out of Range checking");
		// Any recorded code fails the analysis, including codes added during quantification. This
		// is true even though the background was computed.
		if(this.errorCodes.size()!=0)
			return false;
		return true;
	}
	
	public double [][][] getBackground()
	{	return  ArrayUtil.deepCopy (this.background);}
	
	public int[][] getOutlierWells()
	{return  ArrayUtil.deepCopy (this.outlierWells);}
	
	
	public int getErrorCode()
	{
		// The first code is the earliest one recorded in doAnalysis.
		if(this.errorCodes.size() != 0)
			return this.errorCodes.get(0);
		return -1;
	}
	public int[] getErrorCodes(){
		// Returns null, not an empty array, when nothing was recorded.
		if(this.errorCodes.size() == 0)
			return null;
		int[] result = new int[this.errorCodes.size()];
		for(int i = 0; i < result.length; i++)
			result[i] = this.errorCodes.get(i);
		return result;
	}
	
	public String getErrorMsg(){
		return this.errorMsg;
	}
	
	
	
	
	
	/**
	 * Check for the outlier among the data points
	 * @param data       -double[]	a vector of data points to be checked for outliers
	 * @param approach   -OutlierApproach
	 * @param outlierK   -double	Criterion to determine outlier
	 * @param outlierP   -double	Criterion to determine outlier
	 * @return           -int[]		a vector the length of data, and value 0/1 indicating if it is a normal point/outlier
	 */
	private static int[] checkOutlier(double[] data, CalibrationAlgParams.OutlierApproach approach, double outlierK, double outlierP)
	{
		// Every point starts flagged. An approach other than the four handled below leaves all
		// points marked as outliers.
		int[] results = new int[data.length];
		for (int i = 0; i < results.length; i++)
			results[i] = 1;
		if(approach==CalibrationAlgParams.OutlierApproach.QUARTILE)
		{
			double[] sortedData = data.clone();
			Arrays.sort(sortedData);
			// Quartile positions use integer division. For 11 points the indices are 2 and 8, and
			// for 4 points they are 0 and 2.
			double qFirst = sortedData[(data.length - 3) / 4];
			double qThird = sortedData[(3 * data.length - 1) / 4];
			double iq = qThird - qFirst;
			for (int i = 0; i < data.length; i++)
			{
				if (data[i] < qFirst - outlierK * iq 
						|| data[i] > qThird + outlierK * iq)
					results[i] = 1;
				else
					results[i] = 0;
			}
		}else if(approach==CalibrationAlgParams.OutlierApproach.QUARTINT)
		{
			double[] sortedData = data.clone();
			Arrays.sort(sortedData);
			double qFirst = sortedData[(data.length - 3) / 4];
			double qThird = sortedData[(3 * data.length - 1) / 4];
			double iq = qThird - qFirst;
			double cutOff = outlierK * iq;
			double mean = 0.0;
			for(double d: data)
				mean += d;
			mean /= data.length;
			// The cutoff is the larger of K times the IQR and P times the mean. With mean 1000 and
			// P 0.05, points within 50 of the quartiles are never flagged, however tight the data.
			if(cutOff<outlierP*mean)
				cutOff = outlierP*mean;
			for (int i = 0; i < data.length; i++)
			{
				if (data[i] < qFirst - cutOff 
						|| data[i] > qThird + cutOff)
					results[i] = 1;
				else
					results[i] = 0;
			}			
		}
		else if(approach==CalibrationAlgParams.OutlierApproach.STD)
		{
			double mean = 0.0;
			double std = 0.0;
			for(double d: data)
				mean += d;
			mean /= data.length;
			for(double d: data)
				std += (d-mean)*(d-mean);
			// With a single point this is 0/0, which gives NaN. Every comparison is then false, so
			// the point is not flagged.
			std = Math.sqrt(std / (data.length-1));
			for (int i = 0; i < data.length; i++)
			{
				if (data[i] < mean - outlierK * std 
						|| data[i] > mean + outlierK*std)
					results[i] = 1;
				else
					results[i] = 0;
			}			
		}
		else if(approach==CalibrationAlgParams.OutlierApproach.STDINT)
		{
			double mean = 0.0;
			double std = 0.0;
			for(double d: data)
				mean += d;
			mean /= data.length;
			for(double d: data)
				std += (d-mean)*(d-mean);
			std = Math.sqrt(std / (data.length-1));
			double cutOff = std * outlierK;
			// Same floor as QUARTINT: the cutoff never drops below P times the mean.
			if(cutOff<mean*outlierP)
				cutOff = mean*outlierP;			
			for (int i = 0; i < data.length; i++)
			{
				if (data[i] < mean - cutOff 
						|| data[i] > mean + cutOff)
					results[i] = 1;
				else
					results[i] = 0;
			}			
		}
		return results;
	}
	
	// When outlierP is set to 0, P only functions in case of "QUARTINT" and "STDINT"
	private static int[] checkOutlier(double[] data, CalibrationAlgParams.OutlierApproach approach, double outlierK)
	{
		// With P = 0 the mean-based floor never exceeds a non-negative K-based cutoff. QUARTINT
		// and STDINT then behave like QUARTILE and STD.
		return checkOutlier (data, approach, outlierK, 0);
	}
	
	/**
	 * check if the data is out of +-allowable range
	 * -true: out of range
	 */
	private boolean [][] checkOutOfRange(double[][] data, double allowable)
	{
		boolean [][] results = new boolean[data.length][data[0].length];
		double mean = 0;
		for(int i = 0; i < data.length; i++)
			for(int j = 0; j < data[0].length; j++)
				mean += data[i][j];
		mean = mean/( data.length * data[0].length);
		for (int i = 0; i < data.length; i++)
		{
			for (int j = 0; j < data[0].length; j++)
				if (data [i][j] > mean + allowable 
					|| data[i][j] < mean - allowable)
					results[i][j] = true;
				else
					results[i][j] = false;
		}
		return results;
	}
	
	/**
	 * check if the data is above the mean plus the allowable range
	 * -true: out of range
	 */
	private boolean [][] checkPlusOutOfRange(double[][] data, double allowable)
	{
		// One-sided check against the mean of the whole grid. Data must have at least one row, and
		// every row must be as long as row 0.
		boolean [][] results = new boolean[data.length][data[0].length];
		double mean = 0;
		for(int i = 0; i < data.length; i++)
			for(int j = 0; j < data[0].length; j++)
				mean += data[i][j];
		mean = mean/( data.length * data[0].length);
		for (int i = 0; i < data.length; i++)
		{
			for (int j = 0; j < data[0].length; j++)
				if (data [i][j] > mean + allowable )
					results[i][j] = true;
				else
					results[i][j] = false;
		}
		return results;
	}
	
	private void print(double[][][] d)
	{
		for(int i = 0; i < d.length; i++)
		{
			this.print(d[i]);
			DebugOutput.println("");
		}
	}
	
	private void print(double[][] d)
	{
		for(int j = 0; j < d.length; j++)
		{
			for(int k = 0; k < d[0].length; k++)
			{
				DebugOutput.print(this.format.format(d[j][k])+" ");
			}
			DebugOutput.println("");
		}
	}
		
	protected void setDebugMode(boolean mode)
	{
		this.isDebug = mode;
	}
}
