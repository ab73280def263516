package com.nortaro.algorithms.sds.dissociation;

/**
 * PedestalRemoval must run before FindPeaks, because FindPeaks reads peakDiffMeltCurve, which
 * stays all zero until then.
 */
public class DifferentialMeltCurve {

	private float[] temperature;    /// Array of floats storing the temperature data
	private float[] diffMeltCurve;    /// Array of floats storing the differential Melt Curve
	private float[] peakDiffMeltCurve;  /// Array of floats storing the peak differential Melt Curve
	private int[] landmarkPositions;    /// Array of int storing the peak of the differential Melt Curve
	private float[] landmarkValues;    /// Array of floats storing the peak values of the differential Melt Curve
	private int nSamples;

	
//================================================
	/**
	 * Utility method of the differential melt curve.
	 * Input: Poins of the segment from start to maximum (index)
	 * Output: Find the First Peak location
	 *
	 */
	private float[] IndexFirstPeak(float[] segment) {
		// Returns {height, index}. Index 0 means no peak, because the scan starts at 1. A peak
		// needs a strict rise on the left and no rise on the right, so the first sample of a
		// plateau counts. Fewer than three samples never yield a peak.
		int nData = segment.length;
		float answer[] = new float[2];
		answer[0] = 0.0f;
		answer[1] = 0.0f;
		boolean bFind = false;
		int index = 1;
		
		while( !bFind ) {
			if( index > nData-2 ) {
				bFind = true;
			} else {
				if( (segment[index] > segment[index-1]) && (segment[index] >= segment[index+1]) ) {
					bFind = true;
					answer[0] = segment[index];
					answer[1] = index;
				} else {
					index++;				
				}
			}
		}
		return answer;
	}

//----------------------------------------------------------------
	/**
	 * Utility method of the differential melt curve.
	 * Input: Poins of the segment from start to curve index
	 * Output: Find the Last Valley location
	 *
	 */
	private float[] IndexLastValley(float[] segment) {
		// Scans backward from nData-2 and returns {height, index}; index 0 means no valley. A
		// valley needs no drop on the left and a strict rise on the right.
		int nData = segment.length;
		float answer[] = new float[2];
		answer[0] = 0.0f;
		answer[1] = 0.0f;
		boolean bFind = false;
		int index = nData - 2;
		
		while( !bFind ) {
			if( index < 1 ) {
				bFind = true;
			} else {
				if( (segment[index] <= segment[index-1]) && (segment[index] < segment[index+1]) ) {
					bFind = true;
					answer[0] = segment[index];
					answer[1] = index;
				} else {
					index--;				
				}
			}
		}
		return answer;		
	}
		
//----------------------------------------------------------------
	/**
	 * Utility method of the differential melt curve.
	 * Input: Poins of the segment from maximum to end
	 * Output: Find the First Valley location
	 *
	 */
	private float[] IndexFirstValley(float[] segment) {
		// Returns {height, index}; index 0 means no valley. The first sample of a flat valley
		// floor is chosen.
		int nData = segment.length;
		float answer[] = new float[2];
		answer[0] = 0.0f;
		answer[1] = 0.0f;
		boolean bFind = false;
		int index = 1;
		
		while( !bFind ) {
			if( index > nData-2 ) {
				bFind = true;
			} else {
				if( (segment[index] < segment[index-1]) && (segment[index] <= segment[index+1]) ) {
					bFind = true;
					answer[0] = segment[index];
					answer[1] = index;
				} else {
					index++;				
				}
			}
		}
		return answer;
	}
//========================================================
	/**
	 * Utility method of the differential melt curve.
	 * Input: Array of float, baseline, heights to first peak
	 * Output: Baseline subtract next peak array
	 *
	 */
	private float[] BaselineSubtractionNext(float[] segment) {
		// Isolates the first peak between its neighbouring valleys. The baseline is clipped at the
		// higher valley, and segment minus baseline is returned for indices 0..right valley, so
		// the result can be shorter than the input. For {1,3,5,2,1,4,2}: peak at 2, left valley 0
		// (none found), right valley 4 at height 1, result {0,2,4,1,0}. Returns null when no peak
		// exists.
		float [] result = null;
		int nData = segment.length;
		float thisPeak[] = new float[2];   /// This peak in feature points (index or position, height value
		float left[] = new float[2];       /// Index-value of the left valley
		float right[] = new float[2];        /// Index-value of the right valley
		float pedestal;        /// Pedestal value of the baseline
		thisPeak = IndexFirstPeak(segment);
		int indexPeak = (int)thisPeak[1]; // Index Peak
		// The peak index is at most nData-2, so buffer2 below always holds at least one sample.
		if( indexPeak == 0 ) return result;  // No more peaks
		
		float buffer1[] = new float[indexPeak];
		
		for( int index=0; index<indexPeak; index++ ) {
			buffer1[index] = segment[index];
		}
		
		left = IndexLastValley( buffer1 );
		
		int indexLeft = (int)left[1];
		// With no left valley, the baseline starts at sample 0.
		if( indexLeft == 0 ) {
			left[0] = buffer1[0];
			left[1] = 0.0f;
		}
		
		float buffer2[] = new float[nData-indexPeak];
		for( int index=0; index<nData-indexPeak; index++ ) {
			buffer2[index] = segment[indexPeak+index];
		}
		right = IndexFirstValley( buffer2 );
		
		int indexRight = (int)right[1];
		if( indexRight == 0 ) {
			// With no right valley, the profile runs to the last sample.
			right[0] = segment[nData - 1];
			right[1] = nData - 1;
		} else {
			// Maps the buffer2 index back to a segment index.
			right[1] = indexRight + indexPeak;
		}
		
		// Left side of the baseline-peak profile
		indexLeft = (int)left[1];
		float heightLeft = left[0];
		indexRight = (int)right[1];
		float heightRight = right[0];
		int baseLineLength = indexRight+1;
		float baseLine[] = new float[baseLineLength];
		result = new float[baseLineLength];
		// Samples up to the left valley equal their baseline and subtract to zero.
		for( int index=0; index<=indexLeft; index++ ) {
			baseLine[index] = segment[index];
		}
		// Evaluate the interpolation start and final values
		pedestal = heightLeft;
		// The higher valley is the pedestal, so only the part of the peak above both valleys
		// survives.
		if( heightRight > heightLeft ) pedestal = heightRight;
		for( int index=indexLeft; index<=indexRight; index++ ) {
			if( segment[index] < pedestal ) baseLine[index] = segment[index];
			else baseLine[index] = pedestal;
		}

		// Peak substraction
		for( int index=0; index<= indexRight; index++ ) {
			result[index] = segment[index] - baseLine[index];
		}

		return result;
	}
	
//===============================================
	/**
	 * Utility method of the differential melt curve.
	 * Input: Get the segment of differential melt curve from start to curve index
	 * Output: Process the segment to remove the curve pedestal
	 *
	 */

	public float[] PedestalRemoval() {
		// Peels peaks left to right into peakDiffMeltCurve. Each pass resumes just after the
		// previous right valley. It stops when fewer than three samples remain or no peak is found.
		// Positions never reached keep their prior values, which are zero after construction.
		int index;
		int roiLength;     /// Segment sample count
		int nOffset = 0;
		int nSegmentLength;
		int nSamplesLeft;
		float [] pt;
		float [] roi = null;
		pt = BaselineSubtractionNext(this.diffMeltCurve);
		if( pt == null ) return peakDiffMeltCurve;
		nSegmentLength = pt.length;
		nSamplesLeft = nSamples - nSegmentLength;
		// Pick and save this peak profile
		for( index=0; index<nSegmentLength; index++ ) {
			peakDiffMeltCurve[index] = pt[index];
		}
		
		while( nSamplesLeft >= 3 ) {
			// Get the segment count remaining
			nOffset = nSamples - nSamplesLeft;
			roi = null;   /// Segment data array
			roiLength = nSamples - nOffset;
			roi = new float[roiLength];
			// Pass the segment data to a working array
			for( index=0; index<roiLength; index++ ) {
				roi[index] = this.diffMeltCurve[nOffset + index];
			}
			pt = BaselineSubtractionNext(roi);
			if( pt == null ) break;
			nSegmentLength = pt.length;
			// Pick sub peak profiles
			for( index=0; index<nSegmentLength; index++ ) {
				peakDiffMeltCurve[nOffset+index] = pt[index];
			}
			// Reassign the remaining number of points
			nSamplesLeft = nSamples - nOffset - nSegmentLength;
		}
		return peakDiffMeltCurve;
	}

//==============================
	/**
	 * Utility method of the differential melt curve.
	 * Input: Array of floats to maximum
	 * Output: Find the maximum point
	 *
	 */
	private float[] IndexMax(float[] signal) {
		// Returns {index, value}, which is the reverse of the helpers above. Values of -1 or less
		// are never chosen, and an array of all -1 markers gives index -1. On ties, the first
		// position wins.
		int nData = signal.length;
		float[] rtnVector = new float[2];	/// Max Value in a vector array
		
		float rtnMax = -1.0f;
		int indexMax = -1;
		for( int n=0; n<nData; n++ ) {
			if( signal[n] > rtnMax ) {
				rtnMax = signal[n];
				indexMax = n;
			}
		}
		rtnVector[0] = indexMax; rtnVector[1] = rtnMax;	
		return rtnVector;
	}

//=============
	/**
	 * Method of the differential melt curve.
	 * Input: Fraction of the dominant peak height below which peaks are ignored
	 * Output: Index, height and percentage of the dominant peak for up to 5 peaks
	 *
	 */
	
	public float[][] FindPeaks(float fractionalDetectablePeak) {		
		// Evaluate the max peak height
		float dominant;
		// Returns [3][5]: row 0 holds indices, row 1 heights, row 2 percent of the dominant peak,
		// in descending height. Unused columns stay 0. With dominant 8 and fraction 0.25 the
		// threshold is 2, and a peak of 6 scores 75.
		int index;
		float detectionThreshold;	
		float [][] scorePeaks = new float[3][5];
		
		for(int i=0; i<3;i++) {
			for(int j=0; j<5; j++) {
				scorePeaks[i][j] = 0;
			}
		}
		
		// Only positive strict local maxima count; the two end samples are never peaks.
		for( index=1; index<nSamples-1; index++ ) {
			if( this.peakDiffMeltCurve[index] > 0.0f ) {
				if( (this.peakDiffMeltCurve[index] > this.peakDiffMeltCurve[index-1]) && (this.peakDiffMeltCurve[index] >= this.peakDiffMeltCurve[index+1]) )
				{
					this.landmarkPositions[index] = 1;
					this.landmarkValues[index] = peakDiffMeltCurve[index];
				}
			}
		}
		
		// With no positive local maximum, dominant stays -1, IndexMax finds nothing, and every
		// column stays zero.
		dominant = -1.0f;
		for( index=0; index<nSamples; index++ ) {
			if( this.landmarkValues[index] > dominant ) {
				dominant = this.landmarkValues[index];
			}
		}
		// Eliminate undetectable peaks
		detectionThreshold = dominant * fractionalDetectablePeak;
		for( index=0; index<nSamples; index++ ) {
			if( this.landmarkValues[index] < detectionThreshold ) {
				this.landmarkValues[index] = -1.0f;
				this.landmarkPositions[index] = -1;
			}
		}
		// Find local peaks (up to 5 peaks)
		int nCount = 0;
		float [] maxVector = new float[2];
		boolean bDone = false;
		while( !bDone ) {
			if( nCount >= 5 ) {
				bDone = true;
			} else {
				maxVector = IndexMax( this.landmarkValues );
				int indexPeak = (int)maxVector[0];
				if( indexPeak < 0 || maxVector[1] < 0.0f ) {
					bDone = true;
				} else {
					scorePeaks[0][nCount] = indexPeak;
					scorePeaks[1][nCount] = this.landmarkValues[indexPeak];
					scorePeaks[2][nCount] = (float)(100.0 * this.landmarkValues[indexPeak] / dominant);
					// Marks the taken peak as -1 so the next IndexMax returns the next highest
					// one.
					this.landmarkValues[indexPeak] = -1.0f;
					this.landmarkPositions[indexPeak] = -1;
					nCount++;
				}
			}
		}
		return scorePeaks;
	}
	
//==============
	/**
	 * DifferentialMeltCurve object constructor
	 *	@param temperature	Array of floats storing the input temperature data
	 *	@param diffmeltcurve	Array of floats storing the input differential melt curve
	 */
	public DifferentialMeltCurve( float[] temperature, float[] diffmeltcurve) {
		// Array of temperatures
		this.nSamples = temperature.length;
		// diffmeltcurve must have at least temperature.length entries; only that many are read.
		this.temperature = new float[nSamples];
		this.diffMeltCurve = new float[nSamples];
		int index;
		for (index=0; index<this.nSamples; index++) {
			this.temperature[index] = temperature[index];
			// Negating turns dips in the input into peaks, which the peak helpers search for.
			this.diffMeltCurve[index] = -diffmeltcurve[index]; // Reverse the sign of the diff step
		}
		this.peakDiffMeltCurve = new float[nSamples];
		this.landmarkPositions = new int[nSamples];
		this.landmarkValues = new float[nSamples];
		for (index=0; index<this.nSamples; index++) {
			this.peakDiffMeltCurve[index] = 0.0f ;
			this.landmarkPositions[index] = -1 ;
			this.landmarkValues[index] = -1.0f ;
		}
	}
//==========================================================
	

}
