/*
 * Aligns melt curves, one fluorescence row and one temperature row per well, to a reference well.
 * Each other curve is shifted along the sample axis to the offset with the smallest positive sum
 * of absolute differences against the reference. The constructor copies the inputs. An
 * AlignMeltCurves overload then picks or accepts the reference and fills the crossing indexes:
 * indexT for AlignSAD, or indexTLeft and indexTRight for AlignSADWithRegion. Those indexes must be
 * filled before the aligner runs, and the aligner writes the shifted curves into aFluorescence,
 * which the getters expose.
 */
package com.nortaro.algorithms.sds.HRMGenotyper;

public class HRMAlignSAD {
	/**
	 * Default matching window bounds in temperature units; the three-argument AlignMeltCurves
	 * overwrites both with its arguments.
	 */
	private float matchTempLow = (float)82.5 ;
	private float matchTempHigh = (float)84.5 ;
	private float percentMatchingRegion ;
	private int errorCode ;   
	private int nWells;
	private int nSamples;
	private float[][] fluorescence ;
	private float[][] aFluorescence ;
	private float[][] temperature ;
	private float[][] aTemperature ; 
	/**
	 * Fluorescence level at which each curve's crossing is found; it is percentMatchingRegion
	 * times topPoint, so 0.9 gives 900.
	 */
	private float level ;
	/**
	 * For each well, the first sample at or below level; filled only by the no-argument
	 * FindReferenceMeltCurve.
	 */
	private int[] indexT ;  
	/**
	 * For each well, the first samples at or below the control's fluorescence at matchTempLow and
	 * at matchTempHigh; filled by the three-argument AlignMeltCurves.
	 */
	private int[] indexTLeft ;
	private int[] indexTRight ;
	private Curculator _curculator = null; 
	public static final float topPoint = (float)1000.0 ;
	public static final float tempInfinity = (float)500.0;
	public static final float maxSAD = (float)5000.0;

	//******************************************************************************
	//     AlignSAD
	//******************************************************************************
	//  PURPOSE : Align melt curves to the minimum sum of absolute differences
	//  RETURN VALUE : bStatus
	//  FORMAL PARMS : indexRef designates the reference melt curve
	//
	//******************************************************************************
	public boolean AlignSAD(int indexRef){
		boolean bStatus = true;
		int indexLeft; 
		float[] lagMelt ;
		float[] dMetric; 
		int offset; 
		int leftRange; 
		int rightRange; 
		int nSteps; 
		float del; 
		int minStep; 
		float minSAD;
		// * Align the melt curves to the reference melt curve 
		for (int well=0; well < nWells; well++) {
			if(well == indexRef ) { 

			} else {
				// Shift range
				leftRange = -2*Math.abs(indexT[indexRef] - indexT[well]);
				rightRange = 2*Math.abs(indexT[indexRef] - indexT[well]);
				// number of steps in shift 
				nSteps = rightRange - leftRange + 1;
				indexLeft = indexT[indexRef]-leftRange;    // did not use "rightRange"
				//compute SAD for a range of offsets in time
				lagMelt = new float[nSamples] ; 
				dMetric = null;
				dMetric = new float[nSteps] ; 

				for (int step=0; step < nSteps; step++) {
					offset = leftRange+step;
					// Builds the shifted copy: each index takes the well's value at index minus
					// offset, clamped to the first and last sample. In the example above, offset
					// -3 puts the well's sample 23 at index 20.
					for (int index = 0; index < nSamples; index++) {
						int lag = index-offset;
						if(lag < 0) { 
							lag = 0;
						}
						if (lag > nSamples-1) {
							lag = nSamples-1;
						}
						lagMelt[index]= fluorescence[well][lag];
					}
					// if the reference Tm is a a higher temperature than the lower temperature
					// at 90% fluor point, search from index(reference Tm) - leftRange to 
					// temperature asymptote. 
					dMetric[step] = 0 ; 
					// If indexLeft reaches nSamples this loop never runs and every sum stays 0. No
					// step then qualifies below, so minStep stays 0 and the well is shifted by
					// leftRange.
					for (int index = indexLeft; index < nSamples; index++) {
						del = Math.abs(lagMelt[index] - fluorescence[indexRef][index]);
						dMetric[step] += del;
					}
				}
				// Only positive sums are candidates; ties keep the earliest step.
				minStep = 0;
				minSAD = Float.MAX_VALUE;   // maximum possible value
				for (int step=0; step < nSteps; step++) { 
					if (dMetric[step] > 0 && dMetric[step] < minSAD ) {
						minSAD = dMetric[step];
						minStep = step;
					}
				}

				// Subtract best location to remove shifts in melt curve fluorescence
				offset = leftRange+minStep;
				for (int index=0; index < nSamples; index++) {
					int lag = index-offset;
					if(lag < 0) { 
						lag = 0;
					}
					if (lag > nSamples-1) {
						lag = nSamples-1;
					}
					aFluorescence[well][index]= fluorescence[well][lag];
				}
			}
		}  
		// The reference row is copied unshifted after the loop, so aFluorescence holds every well
		// once the method ends.
		for (int index=0; index < nSamples; index++) {
			aFluorescence[indexRef][index] = fluorescence[indexRef][index]; 
		}

		// Nothing in this method sets bStatus to false, so it always returns true.
		return bStatus; 
	}

	//******************************************************************************
	//     AlignSADWithRegion
	//******************************************************************************
	//  PURPOSE : Align under the user setting.
	//  RETURN VALUE : bStatus
	//
	//******************************************************************************
	private boolean AlignSADWithRegion(int indexRef){
		boolean bStatus = true;
		int indexLeft; 
		float[] lagMelt ; 
		float[] dMetric; 
		int offset; 
		int leftRange; 
		int rightRange; 
		int nSteps; 
		float del; 
		int minStep; 
		float minSAD;

		// * Align the melt curves to the reference melt curve 
		for (int well=0; well < nWells; well++) {

			if(well == indexRef ) {
				// Leave reference melt curve as is. 
			} else {
				// Shift range
				leftRange = -Math.max(2*Math.abs(indexTLeft[indexRef] - indexTLeft[well]), indexTRight[indexRef]-indexTLeft[indexRef]);
				rightRange = Math.max(2*Math.abs(indexTRight[indexRef] - indexTRight[well]), indexTRight[indexRef]-indexTLeft[indexRef]) ;
				// number of steps in shift 
				nSteps = rightRange - leftRange + 1;
				indexLeft = indexTLeft[indexRef]-leftRange;    // did not use "rightRange"
				//compute SAD for a range of offsets in time
				lagMelt = null;
				lagMelt = new float[nSamples] ; 
				dMetric = null;
				dMetric = new float[nSteps] ; 

				for (int step=0; step < nSteps; step++) {
					offset = leftRange+step;
					for (int index = 0; index < nSamples; index++) {
						int lag = index-offset;
						if(lag < 0) { 
							lag = 0;
						}
						if (lag > nSamples-1) {
							lag = nSamples-1;
						}
						lagMelt[index]= fluorescence[well][lag];
					}
					// sum the differences over the matching region of the reference
					dMetric[step] = 0 ;
					// The sum covers only the reference window, from indexTLeft up to but
					// excluding indexTRight. If both edges are equal every sum is 0 and the well
					// is shifted by leftRange.
					for (int index = indexTLeft[indexRef]; index < indexTRight[indexRef]; index++) {
						del = Math.abs(lagMelt[index] - fluorescence[indexRef][index]);
						dMetric[step] += del;
					}
				}
				minStep = 0;
				minSAD = Float.MAX_VALUE;   // maximum possible value
				for (int step=0; step < nSteps; step++) { 
					if (dMetric[step] > 0 && dMetric[step] < minSAD ) {
						minSAD = dMetric[step];
						minStep = step;
					}
				}

				// Subtract best location to remove shifts in melt curve fluorescence
				offset = leftRange +minStep;
				for (int index=0; index < nSamples; index++) {
					int lag = index-offset; 
					if(lag < 0) { 
						lag = 0;
					}
					if (lag > nSamples-1) {
						lag = nSamples-1;
					}
					aFluorescence[well][index]= fluorescence[well][lag];
				}
			}
		}  
		for (int ii=0; ii < nSamples; ii++) {
			aFluorescence[indexRef][ii] = fluorescence[indexRef][ii]; 
		}


		return bStatus; 
	}
	//******************************************************************************
	//     FindReferenceMeltCurve
	//******************************************************************************
	//   PURPOSE : Picks the well whose crossing of the level is closest to the average
	//******************************************************************************

	public int FindReferenceMeltCurve()  {
		int index = 0; 
		int indexRef = 0; 
		float averageT = 0;
		float minDelta = tempInfinity; 
		float[] deltaT ;
		indexT = new int[nWells];
		for (int well= 0; well < nWells; well++) {
			index = 0; 
			boolean bFind = false ; 
			// find the first sample at or below the level
			while (!bFind) {
				if (fluorescence[well][index] <= level) {
					bFind = true ; 
				} else {
					index++; 
				}
			}
			indexT[well] = index ;
		}
		// compute average
		averageT = 0 ; 
		for (int well = 0; well < nWells; well++) {
			averageT += (float) indexT[well]; 
		}
		averageT /= (float) nWells ; 
		deltaT = new float[nWells] ;
		for (int well = 0; well  < nWells; well++) {
			deltaT[well] = Math.abs(indexT[well] - averageT); 
		}
		// find min
		minDelta = tempInfinity; 
		for (int well = 0; well < nWells; well++){
			if(deltaT[well] < minDelta) {
				minDelta = deltaT[well]; 
				indexRef = well; 
			}
		}
		return indexRef; 
	}
	//******************************************************************************
	//     FindReferenceMeltCurve
	//******************************************************************************
	//
	//******************************************************************************
	public int FindReferenceMeltCurve(float matchTempLow, float matchTempHigh) {
		int indexF = 0; 		
		int indexRef = 0; 
		int nBins = 0; 
		// This indexT is a local array; the field of the same name is left untouched, so this
		// overload does not prepare AlignSAD.
		int[] indexT ;
		int[] wellBins ;
		float[] fValue; 
		float[] fBins ;  
		float fMax; 
		float fMin; 
		float refTemp;
		float dF; 
		float[] rtnValue; 

		// Each well is sampled at the midpoint of the two bounds, 83.5 for 82.5 and 84.5, at the
		// index _curculator.GetIndex returns for that well's temperature row.
		refTemp = (matchTempLow + matchTempHigh)/(float)2.0 ; 
		indexT = new int[nWells]; 
		fValue = new float[nWells]; 
		wellBins = new int[nWells];
		for (int well = 0; well < nWells; well++) {
			indexF = _curculator.GetIndex(temperature[well], refTemp) ;
			fValue[well] = fluorescence[well][indexF]; 
			indexT[well] = indexF; 
		}		
		fMax = _curculator.FindMax(fValue);
		fMin = _curculator.FindMin(fValue);
		// The value range is split into nWells - 1 bins. Example: five wells valued 100 to 500
		// give dF 100 and four bins; the 500 well maps to bin 4 and is clamped into bin 3. With
		// one well, or with all values equal, the divisions yield NaN, which casts to 0, so nBins
		// is 1 and every well lands in bin 0.
		dF = (fMax - fMin)/(nWells - 1); 
		nBins = Math.max(1, (int)Math.ceil((fMax - fMin)/dF));		
		fBins = _curculator.Zeros1(nBins);			
		for (int well = 0; well < nWells; well++) {
			indexF = (int)Math.floor((fValue[well] - fMin)/dF);
			if (indexF < 0) {
				indexF = 0; 
			}
			if(indexF > nBins-1) {
				indexF = nBins-1 ; 
			}	
			fBins[indexF] += 1 ;
			wellBins[well] = indexF;
		}		
		rtnValue = _curculator.IndexMax(fBins);
		indexRef = 0;
		// The reference is the first well, in well order, whose bin equals the bin number taken
		// from rtnValue[0]; if none matches it stays well 0.
		for (int well = 0; well < nWells; well++) {
			if (wellBins[well] == (int)rtnValue[0]) {
				indexRef = well;
				break;
			}
		}
		return indexRef ; 
	}

	//******************************************************************************
	//     AlignMeltCurves
	//******************************************************************************
	//
	//******************************************************************************
	public boolean AlignMeltCurves(float percentMatchingRegion)  {
		boolean bStatus = true ; 
		int indexRef ;

		this.percentMatchingRegion = percentMatchingRegion ;
		level = percentMatchingRegion * topPoint ;
		// The reference is the well whose crossing is nearest the average crossing, and AlignSAD
		// sums differences from that crossing onward.
		indexRef = FindReferenceMeltCurve(); 
		bStatus = AlignSAD(indexRef); 
		return bStatus ; 
	}

	//******************************************************************************
	//     AlignMeltCurves
	//******************************************************************************
	//
	//******************************************************************************
	public boolean AlignMeltCurves(int indexControl, float percentMatchingRegion)  {
		boolean bStatus = true ; 

		this.percentMatchingRegion = percentMatchingRegion ;
		level = percentMatchingRegion * topPoint ;
		// fills indexT, which AlignSAD needs
		FindReferenceMeltCurve(); 
		bStatus = AlignSAD(indexControl); 
		return bStatus ; 
	}

	//******************************************************************************
	//     AlignMeltCurves
	//******************************************************************************
	//
	//******************************************************************************
	public boolean AlignMeltCurves(int indexControl, float matchTempLow, float matchTempHigh)  {
		boolean bStatus = true ; 
		boolean bFind = false ; 
		int index; 
		float levelLeft, levelRight; 

		// These overwrite the default window, so later calls on this object see the new bounds.
		this.matchTempLow = matchTempLow ; 
		this.matchTempHigh = matchTempHigh; 
		indexTLeft = new int[nWells] ; 
		indexTRight = new int[nWells] ; 

		// Find left level for control (indexControl)
		index = 0 ; 
		// Finds the control's first sample at or above matchTempLow. If there is none, the left
		// level falls back to sample 0.
		while (!bFind) {
			if (index > nSamples-1) {
				bFind = true; 
			} else if (temperature[indexControl][index] >= this.matchTempLow) {
				bFind = true; 
			} else {
				index++;
			}
		}
		if (index > nSamples-1) {
			index = 0 ;
		}
		levelLeft = fluorescence[indexControl][index] ; 
		// Find right level for control (indexControl)
		index = 0 ; 
		bFind = false ; 
		// The same scan for matchTempHigh, except that a missing sample falls back to the last
		// one.
		while (!bFind) {
			if (index > nSamples-1) {
				bFind = true; 
			} else if (temperature[indexControl][index] >= this.matchTempHigh) {
				bFind = true; 
			} else {
				index++;
			}
		}
		if (index > nSamples-1) {
			index = nSamples-1 ;
		}
		levelRight = fluorescence[indexControl][index] ; 
		// Build index-maps (indexTLeft, indexTRight)
		for (int well = 0; well < nWells; well++) {
			// find left index
			index = 0 ; 
			bFind = false; 
			// A well's edges are its first samples at or below the control's two levels. A well
			// that never drops to levelLeft gets 0, and one that never drops to levelRight gets
			// nSamples - 1. When fluorescence falls steadily as temperature rises, levelRight is
			// the lower level and indexTRight does not come before indexTLeft.
			while (!bFind) {
				if (index > nSamples-1) {
					bFind = true; 
				} else if (fluorescence[well][index] <= levelLeft) {
					bFind = true; 
				} else {
					index++ ;
				}
			}
			if (index > nSamples-1) {
				indexTLeft[well] = 0 ; 
			} else {
				indexTLeft[well] = index ;
			}
			// find right index
			index = 0 ; 
			bFind = false; 
			while (!bFind) {
				if (index > nSamples-1) {
					bFind = true; 
				} else if (fluorescence[well][index] <= levelRight) {
					bFind = true; 
				} else {
					index++ ;
				}
			}
			if (index > nSamples-1) {
				indexTRight[well] = nSamples-1 ; 
			} else {
				indexTRight[well] = index ;
			}
		}

		// Align
		bStatus = AlignSADWithRegion(indexControl); 

		return bStatus ; 
	}

	//******************************************************************************
	//     HRMAlignSAD constructor
	//******************************************************************************
	//   PURPOSE : align all of the melt curves to one of themselves
	//            SAD (minimum sum of absolute-differences) is used. 
	//******************************************************************************
	public HRMAlignSAD (float[][] fluorescence, float[][] temperature) {
		// Wells are rows and the sample count comes from row 0, so the input needs at least one
		// well.
		nWells = fluorescence.length; 
		nSamples = fluorescence[0].length;
		// Only the row count and row 0's length are compared. On a mismatch errorCode becomes -200
		// and the constructor returns before allocating anything, so the getters return null;
		// check getErrorCode before aligning.
		if (temperature.length != nWells) {
			errorCode = -200 ;
			return; 
		}
		if (temperature[0].length != nSamples) {
			errorCode = -200;
			return; 		
		}
		if (percentMatchingRegion > (float)1.0) {
			errorCode = -2010 ; 
			return ;
		}
		_curculator = new Curculator(); 
		// Inputs are copied element by element, so later changes to the caller's arrays do not
		// affect alignment. aFluorescence holds zeros until an alignment call fills it.
		this.temperature = new float[nWells][nSamples] ;
		this.fluorescence = new float[nWells][nSamples] ;
		aTemperature = new float[nWells][nSamples] ;
		aFluorescence = new float[nWells][nSamples] ;
		for (int indexWell=0; indexWell < nWells; indexWell++) {
			for (int indexSample = 0; indexSample < nSamples; indexSample++){
				this.temperature[indexWell][indexSample] = temperature[indexWell][indexSample] ;
				this.fluorescence[indexWell][indexSample] = fluorescence[indexWell][indexSample] ;
				aTemperature[indexWell][indexSample] = temperature[indexWell][indexSample] ;
			}
		}
	}	

	//******************************************************************************
	//     getAFluorescence
	//******************************************************************************
	//   PURPOSE : Returns the aligned fluorescence
	//             
	//******************************************************************************
	public float[][] getAFluorescence() {
		// Returns the internal array, not a copy, so changes made by the caller show through.
		return aFluorescence;
	}

	//******************************************************************************
	//     getATemperature
	//******************************************************************************
	//   PURPOSE : Returns the copied melt curve temperatures
	//             
	//******************************************************************************
	public float[][] getATemperature() {
		// Holds the input temperatures unchanged, since alignment shifts only fluorescence.
		return aTemperature;
	}

	//******************************************************************************
	//     getErrorCode
	//******************************************************************************
	//   PURPOSE : Returns the error code
	//             
	//******************************************************************************
	public int getErrorCode() {
		// Returns 0 after successful construction and -200 when the temperature and fluorescence
		// sizes differ.
		return errorCode;
	}
}
