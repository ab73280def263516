/*
 * Checks a set of calibration frames for missing and saturated pixels, then locates a fixed number
 * of intensity peaks down each column and checks that they are evenly spaced. The constructor
 * copies every filter/frame image and sets the missing and saturated flags. doAnalysis, which may
 * run only once, turns those flags into error codes and then calls computePeakLocations. That
 * method averages all frames, asks PeakSplitter for each column's peak rows and judges the row
 * spacing by z-score. Getters for the results and error codes require or follow that single run.
 */
package com.nortaro.algorithms.sds.calibration;

import com.nortaro.algorithms.sds.analysis.services.IFilterData;
import com.nortaro.algorithms.sds.analysis.services.IParameterMap;
import com.nortaro.algorithms.sds.io.DebugOutput;

import java.util.ArrayList;

import org.apache.commons.math.stat.descriptive.DescriptiveStatistics;

public class PeakCalibrationAztec implements ICalibrationErrorCodes
{
	/**
	 * Indexed [filter][frame][row][column]; the image row count comes from the source arrays, not
	 * from the rows argument.
	 */
	int[][][][] filterData;
	/**
	 * Indexed [filter][peak][column], where the middle size is the requested peak count; every
	 * filter receives the same positions.
	 */
	double[][][] peakLocations;
	int filters;
	int frames;
	int columns;
	int rows;

	boolean bDataSaturated = false;
	boolean bDataMissing = false;
	boolean analysisDone = false;
	CalibrationAlgParams algP;
	double dPeakRowZScoreThreshold;
	/**
	 * Codes in the order they were raised; getErrorCode reports only the first.
	 */
	private ArrayList<Integer> errorCodes = new ArrayList<Integer>();
	private String errorMsg = new String("");

    public PeakCalibrationAztec(IFilterData data, int rows, IParameterMap<Object> algParams)
    {
        algP = new CalibrationAlgParams(algParams);
        dPeakRowZScoreThreshold = algP.getPeakRowZScoreThreshold();
        // Any pixel at or above this value counts as saturated.
        final int Saturation = algP.getSaturatedImageIntensity();

        this.rows = rows;
        this.columns = 0;
		this.filters = data.getNumFilters();
        this.frames = data.getNumFrames();
        filterData = new int[filters][frames][][];
        for(int filter = 0; filter < filters; filter++)
        {
            for(int frame = 0; frame < frames; frame++)
            {
                filterData[filter][frame] = data.getFilterData(filter, frame);
                // The first frame's row 0 fixes the column count. Only row 0 of each later frame
                // is compared, and a mismatch throws.
                if(columns == 0)
                    columns = filterData[filter][frame][0].length;
                else if(columns != filterData[filter][frame][0].length)
                {
                    throw new IllegalArgumentException("Bad number of columns for filter " + filter + ", frame " + frame + ": " + filterData[filter][frame][0].length + ", should be " + columns);
                }
            }
        }
		peakLocations = new double[filters][rows][columns];

		// The scan bounds come from filter 0, frame 0, so every frame is assumed to share that
		// shape.
		int nHigh = filterData[0][0].length;
		int nWide = filterData[0][0][0].length;
		for(int nFilter = 0; nFilter < filters; nFilter++)
			for(int nFrame = 0; nFrame < frames; nFrame++)
			{
				filterData[nFilter][nFrame] = data.getFilterData(nFilter, nFrame);
				for(int nRow = 0; nRow < nHigh; nRow++)
					for(int nCol = 0; nCol < nWide; nCol++)
					{
						int nDatum = filterData[nFilter][nFrame][nRow][nCol];
						// A zero pixel counts as missing. These flags only become error codes in
						// doAnalysis.
						if(0 == nDatum)
							bDataMissing = true;
						else if(nDatum >= Saturation)
							bDataSaturated = true;
					}
			}
	}

	public boolean doAnalysis()
	{
		if(analysisDone)
			throw new IllegalStateException("Analysis can only be run once");

		boolean bResult;
		if(bDataMissing)
		{
			bResult = false;
			if(bDataSaturated)
			{
				errorCodes.add(PEAK_CALIBRATION_DATA_MISSING_SATURATED);
				errorMsg += "Peak calibration data contains missing and saturated data\r\n";
			}
			else
			{
				errorCodes.add(PEAK_CALIBRATION_DATA_MISSING);
				errorMsg += "Peak calibration data contains missing data\r\n";
			}
		}
		else if(bDataSaturated)
		{
			errorCodes.add(PEAK_CALIBRATION_DATA_SATURATED);
			errorMsg += "Peak calibration data contains saturated data\r\n";
			bResult = false;
		}
		else
			bResult = true;		// All looks good, so far

		// computePeakLocations is the left operand, so it always runs, and peaks and codes are
		// produced even when the data flags have already failed.
		bResult = computePeakLocations() && bResult;

		analysisDone = true;
		return bResult;
	}

	private boolean computePeakLocations()
	{
		DescriptiveStatistics descriptiveStatistics = DescriptiveStatistics.newInstance();
		descriptiveStatistics.clear();
		boolean result = true;

		// Average each pixel over all filters and frames
		final int nFilterFrame = filters * frames;
		int nFilterDataRow = filterData[0][0].length;
		// Integer mean over every filter and frame, truncated by the long division; for example, 2
		// filters × 3 frames with a pixel sum of 605 gives 100.
		int nFilterFrameAverage[][] = new int[nFilterDataRow][columns];
		for(int nColumn = 0; nColumn < columns; nColumn++)
			for(int nRow = 0; nRow < nFilterDataRow; nRow++)
			{
				long lFilterFrameSum = 0L;
				for(int nFilter = 0; nFilter < filters; nFilter++)
					for(int nFrame = 0; nFrame < frames; nFrame++)
						lFilterFrameSum += (long)filterData[nFilter][nFrame][nRow][nColumn];
				nFilterFrameAverage[nRow][nColumn] = (int)(lFilterFrameSum / nFilterFrame);
			}

        for(int nColumn = 0; nColumn < columns; nColumn++)
        {
            // Returns exactly rows positions, in ascending order, for this column, or null when
            // that many peaks cannot be found.
            double[] rowPos = PeakSplitter.getPeaks(nFilterFrameAverage, nColumn, rows);
			if(null != rowPos)
			{
				// Adds onto the zero-filled array, so each cell ends up holding the single
				// position for this column.
				for(int nRow = 0; nRow < rows; nRow++)
					for(int nFilter = 0; nFilter < filters; nFilter++)
						peakLocations[nFilter][nRow][nColumn] += rowPos[nRow];

				// Accumulate the separations between adjacent peak rows
				updateRowStatistics(descriptiveStatistics, rowPos);
			}
			else
			{
				DebugOutput.println("Could not find peaks: Column=" + nColumn);
				// Zeroes every column, including ones already filled. The loop still continues, so
				// later columns are processed and reported too.
				setResultsToFail();

				errorCodes.add(PEAK_CALIBRATION_COULD_NOT_FIND_PEAKS);
				errorMsg += "Could not find peaks: Column=" + nColumn + "\r\n";
				result = false;
			}
		}

		// Spacing is judged only when every column produced peaks.
		if(true == result)
		{
			result = areRowsValidBySample(descriptiveStatistics);
			if(false == result)
			{
				errorCodes.add(PEAK_CALIBRATION_PEAK_LOCATION_STATISTICS);
				errorMsg += "Peak calibration fail row statistics\r\n";
			}
		}

		return result;
	}

	private void updateRowStatistics(DescriptiveStatistics descriptiveStatistics, double[] rowPos)
	{
    	if(descriptiveStatistics == null)
    		return;

		int nRowLeft = 0;
		// Adds rows-1 gaps per column; peaks at 10, 30, 52 contribute 20 and 22.
		for(int nRowRight = 1; nRowRight < rows; nRowRight++)
		{
			descriptiveStatistics.addValue(rowPos[nRowRight] - rowPos[nRowLeft]);
			nRowLeft++;
		}
	}

	private boolean areRowsValidBySample(DescriptiveStatistics descriptiveStatistics)
	{
        if(descriptiveStatistics == null)
        	return false;

		// Convert to Z stats
		final double dMean = descriptiveStatistics.getMean();
		// Sample variance; gaps 20, 22, 20, 22 give a mean of 21, an SD of about 1.155 and
		// z-scores of ±0.866.
		final double dStandardDeviation = Math.sqrt(descriptiveStatistics.getVariance());
    	final double dMinimum = descriptiveStatistics.getMin();
    	final double dMaximum = descriptiveStatistics.getMax();
    	final double dSkewness = descriptiveStatistics.getSkewness();
    	final double dKurtosis = descriptiveStatistics.getKurtosis();

    	double [] dValues = descriptiveStatistics.getValues();
    	boolean bPass = true;			// Innocent til proved guilty
    	long lN = descriptiveStatistics.getN();
    	// The values and the count are read before clearing. The statistics object is then
    	// refilled with z-scores, which feed only the debug output below.
    	descriptiveStatistics.clear();
		for(int i = 0; i < lN; i++)
		{
			// If every gap is equal, the SD is zero and each z is NaN; both comparisons below are
			// then false, so the check passes.
			double dZScore = (dValues[i] - dMean) / dStandardDeviation;
			descriptiveStatistics.addValue(dZScore);
			// The limit is symmetric: one gap too wide or too narrow fails the whole calibration.
			if((dZScore > dPeakRowZScoreThreshold) || (dZScore < -dPeakRowZScoreThreshold))
				bPass = false;
		}

    	DebugOutput.println("Peak row separation statistics by sample:");
    	DebugOutput.print("  Mean " + dMean);
    	DebugOutput.print("  Standard deviation " + dStandardDeviation);
    	DebugOutput.print("  Minimum " + dMinimum);
    	DebugOutput.print("  Maximum " + dMaximum);
    	DebugOutput.print("  Skewness " + dSkewness);
    	DebugOutput.println("  Kurtosis " + dKurtosis);

    	DebugOutput.println("Z score statistics by sample:");
    	DebugOutput.print("  Mean " + descriptiveStatistics.getMean());
    	DebugOutput.print("  Standard deviation " + Math.sqrt(descriptiveStatistics.getVariance()));
    	DebugOutput.print("  Minimum " + descriptiveStatistics.getMin());
    	DebugOutput.print("  Maximum " + descriptiveStatistics.getMax());

		DebugOutput.println("  Pass-Fail=" + bPass);
		return bPass;
	}

	public double[][][] getPeakLocations()
	{
		checkIsAnalyzed();
		// Array clone copies only the outer level, so the per-filter arrays are shared with this
		// object.
		return peakLocations.clone();
	}

	private void checkIsAnalyzed()
	{
		if(!analysisDone)
			throw new IllegalStateException("Analysis has not been run");
	}

	public int getErrorCode()
	{
		if(0 != errorCodes.size())
			return errorCodes.get(0);
		// -1 means no code has been recorded.
		return -1;				// Success
	}

	public int[] getErrorCodes()
	{
		if(0 == errorCodes.size())	// Success
			return null;

		int[] errorHistory = new int[errorCodes.size()];
		for(int i = 0; i < errorHistory.length; i++)
			errorHistory[i] = errorCodes.get(i);
		return errorHistory;
	}

	public String getErrorMsg()
	{
		return errorMsg;
	}
	
	private void setResultsToFail()
	{
		if(null == peakLocations)
			peakLocations = new double[filters][rows][columns];
		for(int nFilter = 0; nFilter < filters; nFilter++)
			for(int nRow = 0; nRow < rows; nRow++)
				for(int nColumn = 0; nColumn < columns; nColumn++)
					peakLocations[nFilter][nRow][nColumn] = 0.0;
	}
}
