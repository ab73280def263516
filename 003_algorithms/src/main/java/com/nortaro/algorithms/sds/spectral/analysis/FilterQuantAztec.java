/*
 * Sums pixel counts of filter image frames in a window around each well's peak position, giving
 * one value per filter, cycle, row and column. The constructor copies every frame from the filter
 * data source, fills zero pixels in place by neighbour interpolation and sets two flags: whether
 * any frame was changed and whether zeros remain. doAnalysis derives a window half-width per
 * filter and column from the mean peak spacing, sums each window, keeps its max, min and centre
 * pixel and counts off-scale cycles per well. The result arrays hold zeros until doAnalysis has
 * run.
 */
package com.nortaro.algorithms.sds.spectral.analysis;

import com.nortaro.algorithms.sds.analysis.services.IFilterData;
import com.nortaro.algorithms.sds.analysis.services.IParameterMap;
import com.nortaro.algorithms.sds.io.DebugOutput;
import com.nortaro.algorithms.shared.numerics.ArrayUtil;

/*
 * FilterQuantAztec
 * 
 * This class quantifies amplification data using AZTEC
 * 
 */
public class FilterQuantAztec 
{
	int numFilters;
	int numCycles;
	int numRows;
	int numCols;
	int numFrames;
	/**
	 * Share of the mean peak spacing, in percent, that the summing window spans; 80 unless the
	 * algorithm parameters set it.
	 */
	int percentPeakDistQuant;
	/**
	 * Pixel count above which a window pixel marks that well's cycle as off-scale; 64000 unless
	 * set.
	 */
	int offScaleValue;
	
	/**
	 * Peak pixel positions indexed by filter, row, column; doAnalysis casts them to int, so
	 * fractions are truncated.
	 */
	double[][][] peakLocations;
	int[][][][] filterData;
	double[][][][] quantData;
	double[][][][] offsetCorrectedData;
	double[][] peakSep;
	/**
	 * Per row and column, the number of cycles in which any filter's window held an off-scale
	 * pixel; it is never reset, so each further doAnalysis call adds to it.
	 */
	int[][] offScale;
	
	/**
	 * True when a zero pixel is still present after correction.
	 */
	boolean hasMissingData;
	/**
	 * True when MissingDataCorrection wrote into at least one frame.
	 */
	boolean bMissingData;
	int[][][][] maxPixelCountPerWell;
	int[][][][] minPixelCountPerWell;
	int[][][][] leftBoundaryPixelCountPerWell;
	int[][][][] centerPixelCountPerWell;
	
	/**
	 * Constructor
	 * 
	 * Takes filter image data, peak locations and the run and algorithm parameters
	 * 
	 * @param tiffData filter image data
	 * @param peakLoc peak locations indexed by filter, row, column
	 * @param runParams run parameters
	 * @param algParams algorithm parameters
	 * 
	 */
	public FilterQuantAztec(IFilterData tiffData, double[][][] peakLoc, IParameterMap<Integer> runParams, IParameterMap<Object> algParams)
	{
		// create a container for the algorithm parameters
		SpectralAlgParams algP = new SpectralAlgParams( algParams );
		SpectralRunParams runP = new SpectralRunParams( runParams );
		
		this.bMissingData = false;
		this.hasMissingData = false;

		this.percentPeakDistQuant = algP.getPercentPeakDistQuant();
		this.offScaleValue = algP.getOffScaleValue();
		
		this.numCycles = runP.getNumberCycles();
		this.numRows = runP.getNumberRows();
		this.numCols = runP.getNumberColumns();
		this.numFilters = tiffData.getNumFilters();
		this.numFrames = tiffData.getNumFrames();
		
		this.peakLocations = ArrayUtil.deepCopy(peakLoc);
		this.quantData = new double[numFilters][numCycles][numRows][numCols];
		this.maxPixelCountPerWell = new int[numFilters][numCycles][numRows][numCols];
		this.minPixelCountPerWell = new int[numFilters][numCycles][numRows][numCols];
		this.centerPixelCountPerWell = new int[numFilters][numCycles][numRows][numCols];
		
		this.peakSep = new double[numFilters][numCols];
		
		this.filterData = new int[numFilters][numFrames][numRows][numCols];
		
		this.offScale = new int[numRows][numCols];
		
		// Correct missing data
		// copy tiff data in matrix and remove missing data
		for (int i = 0; i < numFilters; i++) 
		{
			for (int j = 0; j < numFrames; j++) 
			{
				// The frame returned by the source replaces the preallocated one, so its shape is
				// whatever tiffData supplies; the correction below then edits it in place.
				this.filterData[i][j] = tiffData.getFilterData(i, j);
				boolean bFault = MissingDataCorrection(this.filterData[i][j]);
				if (bFault)
				{
					this.bMissingData = bFault;
					DebugOutput.println("Filter:" + i + " Frame:" + j + " has missing data!");
				}
			}
		}
		
		// Check for invalid data
		for (int i = 0; i < numFilters; i++) {
			for (int j = 0; j < numFrames; j++) {
				for (int x = 0; x < numRows; x++) {
					for (int y = 0; y < numCols; y++) {
						// The break leaves only the column loop; once set, the flag stays true.
						if (this.filterData[i][j][x][y] == 0) {
							this.hasMissingData = true;
							break;
						}
					}
				}
			}
		}

	}
	
	//--- Correct zeros ---
	private boolean MissingDataCorrection(int[][] bild)
	{
		// Works along the first index, one column at a time, and reads up to three entries in from
		// each edge. Two leading or trailing zeros take the third entry, interior zero pairs take
		// the integer mean of the entries around the pair, then single edge zeros copy their
		// neighbour and single interior zeros take the mean of both neighbours. Example: 5,0,0,9
		// becomes 5,7,7,9. A column of only zeros stays zero. Returns true if any value was
		// written.
		boolean bStatus = false;
		int firstDimension = bild.length;
		int secondDimension = bild[0].length;
		
		for (int j = 0; j < secondDimension; j++) {
			if (bild[0][j] == 0) {
				if (bild[1][j] == 0){
					if ( bild[2][j] != 0){
						bild[0][j] = bild[2][j];
						bild[1][j] = bild[2][j];
						bStatus = true;
					}
				}
			}
			
			if (bild[firstDimension-1][j] == 0) {
				if (bild[firstDimension-2][j] == 0){
					if ( (bild[firstDimension-3][j] != 0)  ){
						bild[firstDimension-1][j] = bild[firstDimension-3][j];
						bild[firstDimension-2][j] = bild[firstDimension-3][j];
						bStatus = true;
					}
				}
			}
	
			for (int i = 1; i < firstDimension-2; i++) {
				if (bild[i][j] == 0) {
					if (bild[i+1][j] == 0) {
						bild[i][j] = (bild[i-1][j] + bild[i+2][j])/2;
						bild[i+1][j] = bild[i][j];
						bStatus = true;
					}
				}
			}
			
			if (bild[0][j] == 0) {
				if ( (bild[1][j] != 0) ) {
					bild[0][j] = bild[1][j];
					bStatus = true;
				}
			}
			
			if (bild[firstDimension-1][j] == 0) {
				if ( (bild[firstDimension-2][j] != 0) ) {
					bild[firstDimension-1][j] = bild[firstDimension-2][j];
					bStatus = true;
				}
			}
	
			for (int i = 1; i < firstDimension-1; i++) {
				if (bild[i][j] == 0) {
					bild[i][j] = (bild[i-1][j] + bild[i+1][j])/2;
					bStatus = true;
				}
			}
		}
		return bStatus;
	}
	
	/**
	 * Get filter data that has been corrected for zeros
	 * 
	 * @return filter data
	 */
	public int[][][][] getCorrectedFilterData() {
		return ArrayUtil.deepCopy( this.filterData );
		
	}
	

	/**
	 * Performs the AZTEC quantification
	 * 
	 * 
	 */
	public void doAnalysis() 
	{
		// The frame index is taken as the cycle index below, so quantification runs only when both
		// counts match; otherwise every output keeps its zero start.
		if (this.numCycles != this.numFrames) {
			return;
		}
		
		// average peak separation per filter and column
		for (int i = 0; i < numFilters; i++) {
			for (int j = 0; j < numCols; j++) {
				this.peakSep[i][j] = 0;
				// The differences telescope to last peak minus first peak; peaks at 10, 30, 50
				// give (50-10)/2 = 20. With a single row this is 0 divided by 0, which gives NaN,
				// and Math.round then yields a half-width of 0.
				for (int k = 0; k < numRows-1; k++) {
					this.peakSep[i][j] += this.peakLocations[i][k+1][j] - this.peakLocations[i][k][j]; 
				}
				this.peakSep[i][j] = Math.abs(this.peakSep[i][j] / (numRows-1)); 
			}
		}
		
		// quantify
		int peakLoc = 0;
		int numQuantScans = 0;
		for (int r = 0; r < numRows; r++) { //for rows
			for (int c = 0; c < numCols; c++) { //for columns
				for (int k = 0; k < numCycles; k++) { //for cycles
					boolean hasOffScale = false;
					for (int f = 0; f < numFilters; f++) { //for filter
						this.maxPixelCountPerWell[f][k][r][c] = Integer.MIN_VALUE;
						this.minPixelCountPerWell[f][k][r][c] = Integer.MAX_VALUE;
						// Spacing 20 at 80 percent gives round(20*80/100/2) = 8, so the 17 pixels
						// from peakLoc-8 to peakLoc+8 are summed; the window must lie inside the
						// frame or indexing fails.
						numQuantScans = (int)(Math.round(this.peakSep[f][c]*this.percentPeakDistQuant/100/2));
						peakLoc = (int) this.peakLocations[f][r][c];
						
						this.quantData[f][k][r][c] = 0;
						this.centerPixelCountPerWell[f][k][r][c] = filterData[f][k][peakLoc][c];
						for (int x = peakLoc-numQuantScans; x <= peakLoc+numQuantScans; x++) {
							if (this.maxPixelCountPerWell[f][k][r][c] < filterData[f][k][x][c]) {
								this.maxPixelCountPerWell[f][k][r][c] = filterData[f][k][x][c];
							}
							if (minPixelCountPerWell[f][k][r][c] > filterData[f][k][x][c]) {
								this.minPixelCountPerWell[f][k][r][c] = filterData[f][k][x][c];
							}
							
							this.quantData[f][k][r][c] += filterData[f][k][x][c];
							
							if (filterData[f][k][x][c] > offScaleValue) {
								hasOffScale = true;
							}
						}
					}
					// One count per cycle, however many filters or pixels went over the value.
					if (hasOffScale) {
						this.offScale[r][c]++;
					}
				}
			}
		}
	}	
	
	//--- Get max, min and center peak heights ---
	/**
	 * @return the maxPixelCountPerWell
	 */
	public int[][][][] getMaxPixelCounts() {
		return ArrayUtil.deepCopy(this.maxPixelCountPerWell);
		
	}
	
	/**
	 * @return the minPixelCountPerWell
	 */
	public int[][][][] getMinPixelCounts() {
		return ArrayUtil.deepCopy(this.minPixelCountPerWell);
		
	}
	/**
	 * @return the centerPixelCountPerWell
	 */
	public int[][][][] getCenterPixelCounts() {
		return ArrayUtil.deepCopy(this.centerPixelCountPerWell);
		
	}
	//--- Get quantified data ---
	/**
	 * @return the quantData
	 */
	public double[][][][] getQuantData() {
		return ArrayUtil.deepCopy(this.quantData);
		
	}
	
	/**
	 * @return the offsetCorrectedData
	 */
	public double[][][][] getOffsetCorrectedData() {
		return ArrayUtil.deepCopy(this.offsetCorrectedData);
		
	}
	
	/**
	 * @return the percentPeakDistQuant
	 */
	protected int getPercentPeakDistQuant() {
		return percentPeakDistQuant;
	}
	
	public boolean isBMissingData() {
		return bMissingData;
	}
	
	public boolean hasMissingData() {
		return this.hasMissingData;
	}
	
	public int[][] getOffScale() {
		// Returns the live array rather than a copy, so caller changes reach this object.
		return offScale;
	}
}
