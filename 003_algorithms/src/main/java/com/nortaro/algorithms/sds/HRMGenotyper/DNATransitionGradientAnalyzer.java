package com.nortaro.algorithms.sds.HRMGenotyper;

/**
 * Finds the largest peaks of the negated difference melt curve once the pedestal under each peak
 * is removed. Call PedestalRemoval before FindPeaks; until then peakDiffMeltCurve is all zeros and
 * FindPeaks finds no peak.
 */
public class DNATransitionGradientAnalyzer {

	private float[] temperature ; 
	private float[] diffMeltCurve ; 
	private float[] peakDiffMeltCurve ; 
	private int nSamples;
	private int[] landmarkPositions; 
	private float[] landmarkValues; 

	//******************************************************************************
	//     IndexFirstPeak
	//******************************************************************************
	//  PURPOSE : Finds the first local maximum of the segment
	//  RETURN VALUE : [value, index] of the peak, [0, 0] if none is found
	//******************************************************************************
	private float[] IndexFirstPeak(float[] segment) {
		// Only samples 1..n-2 are tested, so a result index of 0 means no peak, and segments under
		// three samples give [0, 0]. On a flat top the leftmost sample wins: [1, 3, 3, 2] peaks at
		// index 1.
		int nData = segment.length ;
		int index ;
		float[] answer = new float[2];
		answer[0] = 0 ;
		answer[1] = 0 ;
		boolean bFind = false;

		// * FIND THE FIRST PEAK OF THE SEGMENT
		index = 1;
		while (!bFind){
			if (index > nData -2) {
				bFind = true;
			} else if (segment[index] > segment[index-1] && segment[index] >= segment[index+1]) {
				bFind = true;
				answer[0] = segment[index];
				answer[1] = index; 
			} else {
				index = index + 1;
			}
		} // while
		return answer ;
	}

	//******************************************************************************
	//     IndexLastValley
	//******************************************************************************
	//  PURPOSE : Finds the last local minimum of the segment
	//  RETURN VALUE : [value, index] of the valley, [0, 0] if none is found
	//******************************************************************************
	private float[] IndexLastValley(float[] segment) {
		// On a flat bottom the rightmost sample wins: [3, 1, 1, 2] gives index 2. Index 0 again
		// means none found.
		int nData = segment.length ;
		int index; 
		float[] answer = new float[2] ;
		answer[0] = 0 ;
		answer[1] = 0 ;
		boolean bFind = false ; 

		// * FIND THE LAST VALLEY OF THE SEGMENT
		index = nData - 2 ;
		while (!bFind){
			if (index < 1) {
				bFind = true;
			} else if (segment[index] <= segment[index-1] && segment[index] < segment[index+1] ) {
				bFind = true;
				answer[0] = segment[index];
				answer[1] = index; 				
			} else {
				index = index - 1;
			}
		}
		return answer ;
	}

	//******************************************************************************
	//     IndexFirstValley
	//******************************************************************************
	//  PURPOSE : Finds the first local minimum of the segment
	//  RETURN VALUE : [value, index] of the valley, [0, 0] if none is found
	//******************************************************************************
	private float[] IndexFirstValley(float[] segment) {
		// On a flat bottom the leftmost sample wins: [3, 1, 1, 2] gives index 1.
		int nData = segment.length ;
		int index; 
		float[] answer = new float[2] ;
		answer[0] = 0 ;
		answer[1] = 0 ;
		boolean bFind = false; 

		// * FIND THE FIRST VALLEY OF THE SEGMENT
		index = 1;
		while (!bFind){
			if (index > nData - 2 ) {
				bFind = true;
			} else if (segment[index] < segment[index-1] && segment[index] <= segment[index+1]) {
				bFind = true;
				answer[0] = segment[index];
				answer[1] = index; 
			} else {
				index = index + 1; 
			}
		}
		return answer ;
	}

	//******************************************************************************
	//     BaselineSubtractionNext
	//******************************************************************************
	//  PURPOSE: Remove a segment of a pedestal under a peak and substract from
	//           the input Melt-Curve 
	//  RETURN VALUE : A segment of the pedestal corrected Melt-Curve, null if no peak is found
	//  FORMAL PARMS : inMeltCurveSegment[] - possible sub-interval of the Melt-Curve that has a bell shape
	//******************************************************************************
	private float[] BaselineSubtractionNext(float[] inMeltCurveSegment) {
		float[] p = null; 		
		float[] thisPeak = new float[2] ;
		float[] baseLine;
		float[] baseLineSubtractedMeltCurve ; 
		float pedestal; 
		float[] buffer1; 
		float[] buffer2; 
		float[] leftValley = new float[2] ;
		float[] rightValley = new float[2] ;

		// Returns samples 0 up to the right valley. From the left valley on, each is max(sample -
		// pedestal, 0); before it, each is 0. Example: [1, 2, 5, 3, 2, 4] peaks at 2 and has no
		// left valley, so the edge is index 0 with value 1. Its right valley is at 4 with value 2,
		// so the pedestal is 2 and the result is [0, 0, 3, 1, 0]. Whenever a peak exists the
		// length is at least 3.
		int nData = inMeltCurveSegment.length ;
		int indexPeak ;
		int indexLeft ;
		int indexRight; 

		//  Find the first peak then the first left valley and first the peak first right valley
		//  The left and the right valleys define the left and right edge of the base line
		thisPeak = IndexFirstPeak(inMeltCurveSegment);		
		indexPeak = (int)thisPeak[1];
		if (indexPeak == 0) {
			return p ; 
		}
		// The left and the right valleys define the left and right edge of the base line
		buffer1 = new float[indexPeak]; 
		for (int index=0; index < indexPeak; index++) {
			buffer1[index] = inMeltCurveSegment[index]; 
		}
		leftValley = IndexLastValley(buffer1); 
		indexLeft = (int)leftValley[1] ; 
		// A missing valley reports value 0, so the edge value is reread from the curve before it
		// feeds the pedestal.
		if (indexLeft == 0 ) {
			leftValley[0] = buffer1[0] ;
			leftValley[1] = 0 ;
		}
		// right half of segment 
		buffer2 = new float[nData-indexPeak]; 
		for (int index=0; index < nData-indexPeak; index++) {
			buffer2[index] = inMeltCurveSegment[indexPeak + index]; 
		}
		rightValley = IndexFirstValley(buffer2) ; 
		indexRight = (int)rightValley[1] ;		
		// buffer2 starts at the peak, so its indexes are shifted back by indexPeak. A result of 0
		// means no valley, and the edge falls back to the last sample.
		if (indexRight == 0 ) {
			rightValley[0] = inMeltCurveSegment[nData-1] ;
			rightValley[1] = nData-1;
		} else {
			rightValley[1] = (indexRight + indexPeak) ;
		}
		// * Make a base line extending from the leftValley to the rightValley (segment defined)
		indexLeft = (int)leftValley[1] ;
		pedestal = leftValley[0] ;
		indexRight = (int)rightValley[1] ;		
		if (rightValley[0] > leftValley[0]) {
			pedestal = rightValley[0] ; 
		}
		baseLine = new float[indexRight+1];
		baseLineSubtractedMeltCurve = new float[indexRight+1];
		for (int index = 0; index <= indexLeft; index++) {
			baseLine[index] = inMeltCurveSegment[index] ; 
		}
		for (int index = indexLeft; index <= indexRight; index++) {
			if (inMeltCurveSegment[index] < pedestal) {
				baseLine[index] = inMeltCurveSegment[index] ; 
			} else {
				baseLine[index] = pedestal ; 
			}
		}
		for (int index = 0; index <= indexRight; index++) {
			baseLineSubtractedMeltCurve[index] = inMeltCurveSegment[index] - baseLine[index] ; 
		}
		return baseLineSubtractedMeltCurve ; 
	}

	//******************************************************************************
	//     PedestalRemoval
	//******************************************************************************
	//  PURPOSE :
	//   This algorithm removes the ever-present melt-curve "pedestal"
	//   by removing "segments" that look like peaks.  
	//     Need to double check for a peak over and over again with segments 
	//     shorter and shorter than the next choice.
	//******************************************************************************
	public float[] PedestalRemoval() {
		float[] pt ;
		float[] roi ; 
		int nSegmentLength = 0; 
		int nSamplesLeft = 0 ;
		int nOffset = 0 ; 
		int roiLength = 0 ; 
		// Each segment starts where the previous one ended. Samples after the last segment keep
		// their prior values. The returned array is the field itself.
		pt = BaselineSubtractionNext(diffMeltCurve);
		if (pt != null ) {
			nSegmentLength = pt.length ; 
		} else {
			return peakDiffMeltCurve ; 
		}
		// E.g. nSamples 20 and a first segment of 5 leave 15 samples, and the next region starts
		// at offset 5.
		nSamplesLeft = nSamples - nSegmentLength ; 
		for (int index = 0 ; index < nSegmentLength; index++ ) {
			peakDiffMeltCurve[index] = pt[index] ; 
		}
		// A peak needs three samples. Each segment is at least 3 long, so nSamplesLeft always
		// falls and the loop ends.
		while (nSamplesLeft >= 3) {
			nOffset = nSamples - nSamplesLeft;
			roi = null; 
			roiLength = nSamples-nOffset;  
			roi = new float[roiLength] ; 			
			for (int index=0; index < roiLength; index++) {
				roi[index] = diffMeltCurve[nOffset + index] ; 
			}
			pt = BaselineSubtractionNext(roi);
			if (pt != null ) {
				nSegmentLength = pt.length ; 
			} else {
				return peakDiffMeltCurve ;
			}
			for (int index = 0 ; index < nSegmentLength; index++ ) {
				peakDiffMeltCurve[nOffset + index] = pt[index] ; 
			}
			nSamplesLeft = nSamples - nOffset - nSegmentLength ; 
		} // while
		return peakDiffMeltCurve ; 

	}

	//******************************************************************************
	//     IndexMax
	//******************************************************************************
	//  PURPOSE : Returns index and value of maximum element
	//  RETURN VALUE : [index, value] of maximum element in a vector of values
	//  FORMAL PARMS : float[] signal
	//******************************************************************************
	private float[] IndexMax(float[] signal) {
		// Starting at -1 means entries at or below -1, the "removed" marker, are never picked; if
		// all are, [-1, -1] comes back. Ties keep the lowest index. The order is [index, value],
		// unlike the peak and valley helpers.
		int indexMax; 
		float rtnMax ; 
		float[] rtnVector = new float[2];
		int nData = signal.length ;
		rtnMax = -1 ; 
		indexMax = -1 ; 
		for (int n=0; n < nData; n++) {
			if (signal[n] > rtnMax) {
				rtnMax = signal[n];
				indexMax = n ;
			}
		}
		rtnVector[0] = indexMax; 
		rtnVector[1] = rtnMax ; 
		return rtnVector ; 
	}

	//******************************************************************************
	//     FindPeaks
	//******************************************************************************
	//  PURPOSE :   Returns up to five largest peaks of a transition gradient
	//  RETURN VALUE : scorePeaks[0];[1];[2];[3]
	//   index, value, percentage of the dominant peak, temperature
	//  FORMAL PARMS : fractionalDetectablePeak - fraction of the dominant peak
	//   below which peaks are ignored
	//******************************************************************************
	public float[][] FindPeaks(float fractionalDetectablePeak) {
		// Up to five peaks fill the columns in falling height; unused columns stay 0. E.g.
		// dominant 0.8 and fraction 0.1 give threshold 0.08, and a peak of 0.4 scores 50 percent.
		float dominant ; 
		float[] maxVector = new float[2]; 
		float detectionThreshold;
		float[][] scorePeaks = new float[4][5] ;
		int nCount;
		int indexPeak; 

		for (int i=0; i < 4; i++) {
			for (int j=0; j < 5; j++) {
				scorePeaks[i][j] = 0 ;
			}
		}
		// (1) Find any and all peaks (the given curve caould be the smoothed, 
		//     pedestal removed, first differential
		for (int index=1; index < nSamples-1; index++) {
			if (peakDiffMeltCurve[index] > 0 && peakDiffMeltCurve[index] > peakDiffMeltCurve[index-1] && peakDiffMeltCurve[index] >= peakDiffMeltCurve[index+1]) {
				landmarkPositions[index] = 1;
				landmarkValues[index] = peakDiffMeltCurve[index];
			}
		}
		// (2) Find the most dominant value.
		dominant = -1 ; 
		// Entries never marked as a peak hold -1, so with no peak dominant stays -1.
		for (int index=0; index < nSamples; index++) {
			if (landmarkValues[index] > dominant) {
				dominant = landmarkValues[index];
			}
		}
		detectionThreshold = dominant * fractionalDetectablePeak; 
		for (int index=0; index < nSamples; index++) {
			if (landmarkValues[index] < detectionThreshold) {
				landmarkValues[index] = -1;
				landmarkPositions[index] = -1 ; 
			}
		}
		nCount = 0 ; 
		maxVector = new float[2];
		boolean bDone = false; 
		while (!bDone) {			
			if (nCount >= 5) {
				bDone = true; 
			} else { 
				maxVector = IndexMax(landmarkValues);
				indexPeak = (int)maxVector[0] ; 
				if (indexPeak < 0 || maxVector[1] < 0) {
					bDone = true; 
				} else {
					scorePeaks[0][nCount] = indexPeak ;
					scorePeaks[1][nCount] = landmarkValues[indexPeak];
					scorePeaks[2][nCount] = (float)(100.0 * (double)landmarkValues[indexPeak]/(double)dominant) ;
					scorePeaks[3][nCount] = temperature[indexPeak];
					// Removing the chosen peak lets the next IndexMax find the next largest.
					landmarkValues[indexPeak] = -1 ; 
					landmarkPositions[indexPeak] = -1; 
					nCount = nCount + 1; 
				}
			}
		} // while 
		return scorePeaks ; 
	}

	//******************************************************************************
	//     DNATransitionGradientAnalyzer()
	//******************************************************************************
	//  PURPOSE : Copies the temperatures and the negated difference melt curve
	//******************************************************************************
	public DNATransitionGradientAnalyzer(float[] temperatureIn, float[] inDifferenceMeltCurve) {

		this.nSamples = temperatureIn.length; 
		temperature = new float[this.nSamples] ; 
		diffMeltCurve = new float[this.nSamples] ; 
		// inDifferenceMeltCurve must be at least as long as temperatureIn. Negation turns dips
		// into the positive peaks FindPeaks looks for.
		for (int i = 0; i < nSamples; i++) {
			temperature[i] = temperatureIn[i]; 
			diffMeltCurve[i] = - inDifferenceMeltCurve[i]; 
		}
		peakDiffMeltCurve = new float[this.nSamples] ; 
		landmarkPositions = new int[this.nSamples] ;
		landmarkValues = new float[this.nSamples];
		// initialize the working arrays. 
		for (int index = 0; index < nSamples; index++) {
			this.peakDiffMeltCurve[index] = 0; 
			// -1 marks "no landmark", which IndexMax never picks.
			this.landmarkPositions[index] = -1 ; 
			this.landmarkValues[index] = -1;
		}

	}
}
