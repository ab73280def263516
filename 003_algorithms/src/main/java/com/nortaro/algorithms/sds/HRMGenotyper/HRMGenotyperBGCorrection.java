package com.nortaro.algorithms.sds.HRMGenotyper;

import com.nortaro.algorithms.sds.analysis.services.IParameterMap;

/**
 * Background correction of high resolution melting (HRM) curves.
 * For every well the fluorescence baseline before the melting transition region is fitted to a
 * straight line and extrapolated towards lower temperatures; the region after the transition is
 * fitted to a straight line as well. The transition region is located from the smoothed first
 * derivative of the extended curve, the baseline is bent towards the transition, and the result
 * is normalized to the range BOTTOM..TOP.
 */
public class HRMGenotyperBGCorrection {
	/**	@defgroup	HRMGenotyperBGCorr
	*/
	/**
	*@defgroup	HRMGenotyperBGClassFields
	*@ingroup	HRMGenotyperBGCorr
	* Fields description for HRM Background Correction.
	* @{
	*/
	private float[][] fluorescence ;			///< Fluorescence intensities of the wells.
	private float[][] temperature ;				///< Temperature values for each well. 
	private float lowTempLeft ;					///< Lower temperature value of the fit interval before the transition region.
	private float lowTempRight ;				///< Upper temperature value of the fit interval before the transition region.
	private float highTempLeft ;				///< Lower temperature value of the fit interval after the transition region.
	private float highTempRight ;				///< Upper temperature value of the fit interval after the transition region.
	private int indexInfLow;					///< Smallest index over all wells for lowTempLeft.
	private int indexSupLow;					///< Largest index over all wells for lowTempRight. 
	private int indexInfHigh;					///< Smallest index over all wells for highTempLeft.
	private int indexSupHigh;					///< Largest index over all wells for highTempRight.
	private boolean bSanity ;					///< Result of the sanity check of the transition region intervals.
	private int nWells;							///< Number of wells specified at the input for background correction.
	private Curculator _curculator;				///< Basic algorithm utilities.
	private float[][] bgCFluorescence ;			///< Background corrected fluorescence intensities.
	public static final int TOP = 1000;			///< Upper bound of the normalized corrected fluorescence.
	public static final int BOTTOM = 0;			///< Lower bound of the normalized corrected fluorescence.
	public static final float GRANDIENT_TOP = 1000;		///< Maximum intensity of the normalized first derivative of fluorescence with temperature.
	// Algorithm parameters
	//
	private float backgroundFraction = 0.10f;			///< Fraction of GRANDIENT_TOP used as reference slope when locating the end of the transition region.
	private int bendingSteps = 5;				///< Minimum number of steps used to bend the baseline into the transition region.
	// Run parameters
	//
	private float transitionRegionLowThreshold = 0.2f;	///< Relative change of the normalized derivative that marks the start of the transition region.
	private float transitionRegionHighThreshold = 0.010f;///< Fraction of the reference slope that marks the end of the transition region.   
	
	
	
	/**
	 * Returns null if the sanity check failed. Before HRMGenotyperDoBGCorrection has run it is
	 * also null; after that it holds the last result.
	 */
	public float[][] getBgCFluorescence() {
		if(!bSanity) {
			System.out.println("Transition region specification out of bound!");
			return null;
		}
		return bgCFluorescence;
	}

	
	/** 
	 @ingroup	HRMGenotyperBGCorr
	 @subsection{Input values}
	 @code
	  float temp			temperature vector. 
	  float fluor			fluorescence vector. 
	  int lowTempLeft		index of the left end of the fit interval before the transition region. 
	  int lowTempRight		index of the right end of the fit interval before the transition region. 
	  int highTempLeft		index of the left end of the fit interval after the transition region. 
	  int highTempRight		index of the right end of the fit interval after the transition region.
	 * @endcode
	 *@subsection{Output}
	@code
	 float newTrace[nData]	is the background corrected vector.
	 @endcode	 */
	public float[] backGroundCorrection(float[] temp,float[] fluor, int lowTempLeft, int lowTempRight, int highTempLeft, int highTempRight)
	{
		if(!bSanity) {
			System.out.println("Transition region specification out of bound!");
			return null;
		}
		LinearFit linearFit = new LinearFit();
		// The index arguments are sample indices into temp and fluor. In the extended arrays
		// below, original sample i sits at i + nExtrapolationPoints.
		int nData = temp.length;
		
		float[] newTrace = _curculator.Zeros1(nData);
		
		double[] tBufferLeft = _curculator.VCopyF2D(temp, lowTempLeft, lowTempRight );
		double[] fBufferLeft = _curculator.VCopyF2D(fluor, lowTempLeft, lowTempRight );
		// fit
		double[] sigma = _curculator.Constant1(tBufferLeft.length, 1.0);
		boolean bMWT = false;
		double[]fitParams = null;
		fitParams = linearFit.DoLinearFit (tBufferLeft, fBufferLeft, sigma, bMWT);
		float[] p= new float[2]; 
		
		p[0] = (float)fitParams[0];
		p[1] = (float)fitParams[1];
		// end fit  
		_curculator.EstimateParams(nData);
		int nExtrapolationPoints = _curculator.getNExtrapolatedDataPoints();
		int nEData = nExtrapolationPoints + nData;
		float[] eTemp=_curculator.Zeros1(nEData);
		float[] eFluor=_curculator.Zeros1(nEData);
		int index0=lowTempRight;
		// Extended positions 0..nTotal are synthetic: the baseline line is evaluated there with a
		// constant step dT. dT is taken at lowTempRight, so a sample must follow it. Example: 30
		// extrapolated points and lowTempRight = 10 give nTotal = 39, with sample 10 at position
		// 40.
		int nTotal = index0 - 1 + nExtrapolationPoints;
		float dT = temp[index0+1] - temp[index0];
		eTemp = _curculator.VCopy(eTemp, nTotal+1, nEData-1, temp, index0, nData-1);
		eFluor = _curculator.VCopy(eFluor, nTotal+1, nEData-1, fluor, index0, nData-1);
		int k;
		for(k=0;k<=nTotal;k++) {
			eTemp[nTotal-k] = eTemp[nTotal-k+1] -dT;
			eFluor[nTotal-k] = p[1]*eTemp[nTotal-k] + p[0];
		}
		// The value at sample lowTempRight becomes the mean of its neighbours, which softens the
		// step between the fitted line and the measured data.
		eFluor[nTotal+1] = (float) ((eFluor[nTotal] + eFluor[nTotal+2])/2.0);
		
		//
		// fit straigth line to upper tail as well...
		
		double[] tBufferRight = _curculator.VCopyF2D(temp, highTempLeft, highTempRight );
		double[] fBufferRight = _curculator.VCopyF2D(fluor, highTempLeft, highTempRight );
		// fit
		sigma = null;
		sigma = _curculator.Constant1(tBufferRight.length, 1.0);
		bMWT = false;
		fitParams = linearFit.DoLinearFit (tBufferRight, fBufferRight, sigma, bMWT);
		p[0] = (float)fitParams[0];
		p[1] = (float)fitParams[1];
		int onDestData  = nExtrapolationPoints + highTempLeft;
		int onSourceData = nExtrapolationPoints + highTempRight;
		// Over the upper fit interval the data is replaced by the fitted line. From the interval's
		// right end onward the curve is held at the line's value there.
		for(k=onDestData;k<=onSourceData;k++) {
			eFluor[k] = p[1]*eTemp[k] + p[0];
		}
		for(k=onSourceData;k<nEData;k++) {
			eFluor[k] = eFluor[nExtrapolationPoints + highTempRight];
		}	
		//
		int thisLength = nEData + nExtrapolationPoints;
		float thisLine[] = new float[thisLength];
		thisLine = _curculator.VCopy(thisLine, 0, nEData-1, eFluor, 0, nEData -1);
		for(k=1;k<=nExtrapolationPoints;k++)
			thisLine[nEData+k-1] = thisLine[nEData-1];
		float gSigma = _curculator.getGaussianSigma();
		int nMaxSize = _curculator.getGaussianMaxLength();
		float epsilon = 5.0e-3f;
		_curculator.MakeDerivativeKernel(gSigma, nMaxSize, epsilon);
		float[] gk = _curculator.getGaussianKernel();
		float[] dgk = _curculator.getDiffGaussianKernel();
		float[] sma = _curculator.Convolution1(gk, thisLine);
		float[] smb = _curculator.Convolution1(dgk,sma);
		float[] Gradient = new float[nData];
		Gradient = _curculator.VCopy(Gradient, 0, nData-1, smb, nExtrapolationPoints, nExtrapolationPoints+nData-1);
		// Fluorescence falls while melting, so the steepest point is the most negative derivative.
		// Negating and scaling turns that peak into +GRANDIENT_TOP (1000).
		float gMax = -_curculator.FindMin(Gradient);
		float sc = GRANDIENT_TOP/gMax; // scales the gradient to GRANDIENT_TOP
		float[] gradientNorm =_curculator.VSMult(Gradient,-sc);
		
		
		float thisSlope = gradientNorm[0];
		boolean bFind = false;
		boolean bDone = false;
		int bendingPointLeft= 1;
		int bendingPointRight = nData-1;
		int kSlope;
		for(kSlope=1;(kSlope<=nData-1) && (!bDone);kSlope++) {
			// Start of the transition is the first sample whose normalized slope differs from the
			// slope at sample 0 by more than that fraction of it. Example: slope 50 with threshold
			// 0.2 stops at the first change above 10.
			if (Math.abs(gradientNorm[kSlope]-thisSlope) > transitionRegionLowThreshold*thisSlope ) {
				bendingPointLeft= kSlope;
				bFind= true;
				 bDone=true;
			}
		}
		// When no start is found, the input array itself is returned, unnormalized.
		if ( !bFind)
			return fluor;
		int nSteps = (int) Math.floor((double) bendingPointLeft/this.bendingSteps);
		if(nSteps < bendingSteps)
			nSteps = bendingSteps;

		int thisPoint = bendingPointLeft;
		float[] rBuffer = _curculator.VCopy(fluor,0,nData-1);
		nSteps = thisPoint;
		// Rebuilds the measured curve to the left of the bending point. Each step leftward is 95%
		// of the previous one and always upward, so a step of 10 continues as 9.5, 9.025 and so on
		// down to sample 0.
		for (k=0;k<nSteps;k++){
			float thisStep = Math.abs(rBuffer[thisPoint]-rBuffer[thisPoint+1]);
			rBuffer[thisPoint-1]=rBuffer[thisPoint]+0.95f*thisStep;
			thisPoint=thisPoint-1;
		}
		float deltaGrad = rBuffer[thisPoint]-rBuffer[thisPoint+1];
		float decay = (float) (1.0/(float)nSteps);
		int nCount = 1;
		k = thisPoint-1;
		thisSlope = GRANDIENT_TOP*this.backgroundFraction;
		bFind = false;
		bDone = false;
		// End of the transition is the last sample, scanning from the right, whose |normalized
		// slope| exceeds transitionRegionHighThreshold * GRANDIENT_TOP * backgroundFraction; with
		// the defaults that is 0.01 * 100 = 1.
		for(kSlope=nData-1;(kSlope>=0) && (!bDone);kSlope--) {
			if (Math.abs(gradientNorm[kSlope]) >  this.transitionRegionHighThreshold*thisSlope ) {
				bendingPointRight = kSlope;
				bFind= true;
				 bDone=true;
			}	
		}
		if( !bFind) {
			float[] thisTrace = _curculator.VCopy(rBuffer, 0, nData-1 );
			// Maps the first sample to TOP and the last to BOTTOM rather than the true extremes,
			// so other values can fall outside 0..1000. Example: first 5000, last 1000, and 3000
			// maps to 500.
			float thisMax = thisTrace[0];
			float thisMin = thisTrace[nData-1];
			for(k=0;k<thisTrace.length;k++)	{
				newTrace[k] = BOTTOM + (thisTrace[k]-thisMin)*(TOP-BOTTOM)/(thisMax-thisMin);
			}
			return newTrace;
		}
		// Taper length is the tail length divided by bendingSteps, with bendingSteps as the
		// minimum. Example: 200 samples, end at 150 and bendingSteps 5 give 10 steps and a decay
		// of 0.1.
		nSteps = (int) Math.floor((nData-bendingPointRight)/(double) this.bendingSteps);
		if(nSteps < bendingSteps)
			nSteps = bendingSteps;
		thisPoint = bendingPointRight;
		deltaGrad = rBuffer[thisPoint] - rBuffer[thisPoint-1];
		decay = (float) (1.0/(float)nSteps);
		nCount= 1;
		// From the end of the transition, each step repeats the slope there scaled by 0.9, 0.8 ...
		// 0.1, then 0.0001. The floor keeps every later step moving in the slope's direction, so
		// the tail stays monotone and nearly flat.
		for(k=thisPoint;k < nData;k++) {
			float thisFraction = (float) (1.0 - nCount*decay);
			if(thisFraction < 0.0001)
				thisFraction = (float) 0.0001;
			rBuffer[k]= rBuffer[k-1] + thisFraction*deltaGrad;
			nCount++;
		}
		float[] thisTrace = _curculator.VCopy(rBuffer, 0, nData-1 );
		float thisMax = thisTrace[0];
		float thisMin = thisTrace[nData-1];
		for(k=0;k<thisTrace.length;k++)	{
			newTrace[k] = BOTTOM + (thisTrace[k]-thisMin)*(TOP-BOTTOM)/(thisMax-thisMin);
		}
		return newTrace;
	}
	
	/**
	 * Fit intervals are given as temperatures and converted to indices per well. The union over
	 * wells is kept so every well is fitted over the same index range. An interval with left >=
	 * right, or a temperature for which GetIndex returns -1, clears bSanity.
	 */
	public HRMGenotyperBGCorrection(float[][] fluorescence, float[][] temperature, float lowTempLeft, float lowTempRight, float highTempLeft, float highTempRight, IParameterMap<Object> runParams,
				IParameterMap<Object> algParams) 
	{
		_curculator = new Curculator();
		this.fluorescence = _curculator.MatrixCopy(fluorescence);
		this.temperature = _curculator.MatrixCopy(temperature);
		this.lowTempLeft = lowTempLeft;
		this.lowTempRight = lowTempRight;
		this.highTempLeft = highTempLeft;
		this.highTempRight = highTempRight;
		HRMGenotyperAlgParameters algP = new HRMGenotyperAlgParameters(algParams);
		backgroundFraction = algP.backgroundFraction;
		bendingSteps = algP.bendingSteps;
		
		HRMGenotyperRunParameters runP = new HRMGenotyperRunParameters(runParams);
		transitionRegionLowThreshold = runP.transitionRegionLowThreshold;
		transitionRegionHighThreshold = runP.transitionRegionHighThreshold;
		
		// Sentinels for the min/max search over the wells.
		indexInfLow = 1000000;	
		indexSupLow = -1;
		indexInfHigh = 1000000;
		indexSupHigh = -1;
		nWells = this.temperature.length;
		bSanity = true;
		if( this.lowTempLeft >= this.lowTempRight)
			bSanity = false;
		if( this.highTempLeft >= this.highTempRight)
			bSanity = false;
		for(int well=0;well<nWells;well++) {
			int thisPtr = _curculator.GetIndex(temperature[well], this.lowTempLeft);
			if (thisPtr > -1 && thisPtr < indexInfLow)
				indexInfLow = thisPtr;
			else if( thisPtr == -1)
				bSanity = false;
			thisPtr = _curculator.GetIndex(temperature[well], this.lowTempRight);
			if (thisPtr > -1 && thisPtr > indexSupLow)
				indexSupLow= thisPtr;
			else if( thisPtr == -1)
				bSanity = false;
			thisPtr = _curculator.GetIndex(temperature[well], this.highTempLeft);
			if (thisPtr > -1 && thisPtr < indexInfHigh)
				indexInfHigh = thisPtr;
			else if( thisPtr == -1)
				bSanity = false;
			thisPtr = _curculator.GetIndex(temperature[well], this.highTempRight);
			if (thisPtr > -1 && thisPtr > indexSupHigh)
				indexSupHigh = thisPtr;
			else if( thisPtr == -1)
				bSanity = false;
		}
	}

	
	
	/** 
	 @ingroup	HRMGenotyperBGCorr
	 * Runs the background correction for every well.
	 * @return the corrected fluorescence per well, or null if the sanity check failed
	 		*/
	public float[][] HRMGenotyperDoBGCorrection()
	{
		if( !bSanity) {
			System.out.println("Transition region specification out of bound!");
			return null;
		}
		// Every well is assumed to have as many samples as the first. Each row is replaced by the
		// returned array, which can be that well's stored fluorescence row itself.
		int nSamples = temperature[0].length;
		bgCFluorescence = new float[nWells][nSamples];
		for(int well = 0;well<nWells;well++) {
			float[] cLine;
			cLine = backGroundCorrection( temperature[well], fluorescence[well], indexInfLow, indexSupLow, indexInfHigh, indexSupHigh);
			bgCFluorescence[well] = cLine;
		}
		return bgCFluorescence;
	}
	
	
	/**
	 * sets bSanity
	 * @param sanity
	 */
	public  void setBSanity(boolean sanity) {
		// Overrides the constructor's check result, which all three result-producing methods
		// consult.
		bSanity = sanity;
	}
	
}
