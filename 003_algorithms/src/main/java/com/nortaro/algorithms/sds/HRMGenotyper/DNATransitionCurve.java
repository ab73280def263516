/*
 * Computes a smoothed first derivative of a fluorescence curve with respect to sample index,
 * alongside its temperatures, for display next to the raw curve. The constructor, and any later
 * call with a new input length, picks a Gaussian width from the sample count and builds a
 * smoothing kernel and a derivative kernel into shared fields. CalculateFirstDerivative pads the
 * signal at both ends, with a fitted line on the left and a flat mean on the right. It then runs
 * the smoothing pass and the derivative pass, and rescales the gradient against the fluorescence
 * maximum. Each call replaces the result arrays that the getters return.
 */
package com.nortaro.algorithms.sds.HRMGenotyper;

public class DNATransitionCurve
{

	public static final float nominalTempStep7500 = 0.024f;
	public static final int nNeighborsEnvelopeSmoothing = 2;
	// hard-wired
	public static final float epsilon = 1E-6f;
	/**
	 * Copies of the last input curve, read by the padding steps of both derivative methods.
	 */
	private float[] eTemperature;
	private float[] eFluorescence;
	/**
	 * Outputs of the last CalculateFirstDerivative call: the whole-curve overload sizes them to
	 * the input length, the windowed overload to the padded window length.
	 */
	private float[] mFluorescence;
	private float[] mGradient;
	private float[] mTemperature;
	
	/**
	 * Set to -300 by MakeDerivativeKernel when sigma is zero and never reset, so once it is
	 * negative CalculateNNeighbors keeps reporting false.
	 */
	private int errorCode;
	private int[] errorVector;
	private int spectralNoiseThreshold;
	private float emptyWellRatio;
	private int nWells;
	/**
	 * Also the length the current kernels were built for; both derivative methods rebuild the
	 * kernels when the input length differs.
	 */
	private int nSamples;  // number of measurement points of raw data
	private int overSamplingFactor;
	private int nNeighbors;
	private int nWindowLength;
	private int nOutputLength;
	private float tempInf;
	private float tempSup;
	/**
	 * Normalised Gaussian smoothing kernel and its antisymmetric derivative, both of odd length
	 * gaussianKernelLength, built together by MakeDerivativeKernel.
	 */
	private float[] gKernel;
	private float[] dKernel;
	private float gaussianSigma;
	private int gaussianKernelLength;
	private boolean bDebug= false;
	private boolean runMode1=false;
	private boolean runMode2=false;
	private String strDirectory;
	private String strFileName;
	private String strAFileName;

	/**
	 * Chooses settings from nSamples in bands: 800 and up gives sigma 6, 400 to 799 gives sigma 5,
	 * 100 to 399 gives sigma 3, and anything under 100, zero or negative included, gives sigma 2.
	 * Every band rebuilds both kernels. Returns false only when errorCode is negative, which
	 * includes an error left from an earlier build.
	 */
	private boolean CalculateNNeighbors() {

		boolean bStatus=true;

		//hard coded for long runs

		if (nSamples>=800) {
			nNeighbors=3; nWindowLength=25;
			gaussianSigma=6.0f;
			gaussianKernelLength = MakeDerivativeKernel( gaussianSigma);
		}

		else if (nSamples>=400 && nSamples < 800) {
			nNeighbors=3; nWindowLength=19;
			gaussianSigma=5.0f;
			gaussianKernelLength = MakeDerivativeKernel( gaussianSigma);
		}

		else if (nSamples>=200 && nSamples < 400) {
			nNeighbors=2; nWindowLength=13;
			gaussianSigma=3.0f;
			gaussianKernelLength = MakeDerivativeKernel( gaussianSigma);
		}

		else if (nSamples>=100) {
			nNeighbors=2; nWindowLength=10;
			gaussianSigma=3.0f;
			gaussianKernelLength = MakeDerivativeKernel( gaussianSigma);
		}

		else  {
			nNeighbors=2; nWindowLength=7;
			gaussianSigma=2.0f;
			gaussianKernelLength = MakeDerivativeKernel( gaussianSigma);
		}


		// check for errors

		if (errorCode < 0)
			bStatus=false;

		return bStatus;
	}


	/**
	 * Smooths signal with window as a centred correlation and returns a new array of the same
	 * length. The taps are scaled to sum to 1, so a constant signal keeps its level away from the
	 * ends. The signal is zero-padded by half the window on each side. The signal must hold at
	 * least halfKLength samples for the border copy below.
	 */
	private float[] fir1D(float[] window, float[] signal) {

		float filteredData[];
		int kLength;
		int halfKLength;
		int nSamples;
		int buffLength;
		int remainder;
		float norm;

		kLength= window.length;
		nSamples = signal.length;

		float myWindow[];
		filteredData = new float[nSamples];

		remainder=kLength%2;
		if (remainder > 0) {
			halfKLength = kLength/2;
			myWindow = new float[kLength];
			for (int index=0;index<kLength;index++)
				myWindow[index]= window[index];
		}
		else {
			// An even window is made odd by inserting 1.0 at its centre; for example a, b, c, d
			// becomes a, b, 1.0, c, d with halfKLength 2.
			kLength = kLength+1;
			halfKLength = kLength/2;
			myWindow = new float[kLength];
			halfKLength = kLength/2;
			myWindow[halfKLength] = 1.0f;
			for (int index=0;index<halfKLength;index++) {
				myWindow[index] = window[index];
				myWindow[halfKLength+1+index] = window[halfKLength+index];
			}
		}

		norm=0.0f;
		for (int index=0;index<kLength;index++) {
			norm += myWindow[index];
		}

		norm=(float)(1.0/norm);
		for (int index=0;index<kLength;index++) {
			myWindow[index] = norm*myWindow[index];
		}

		// The padding lets the inner loop reach halfKLength samples on either side of every output
		// without bounds checks.
		buffLength = nSamples + 2*halfKLength;

		float[] buffer = new float[buffLength];

		for (int i=0; i<buffLength; ++i) {
			buffer[i] = 0.0f;
		}

		//
		// perform convolution
		//

		for (int index=0;index<nSamples;index++) {
			buffer[halfKLength+index]=signal[index];
		}

		for (int indexK=0;indexK<nSamples;indexK++) {
			float fSample=0.0f;
			// Each tap is multiplied by the sample at the same offset, with no flip, so the sign
			// layout of an antisymmetric kernel decides the sign of the output.
			for (int index=-halfKLength;index<=halfKLength;index++) {
				fSample+=buffer[halfKLength+index+indexK]*myWindow[halfKLength+index];
			}
			filteredData[indexK]=fSample;
		}

		// copy border

		for (int index=0;index<halfKLength;index++) {
			// The first and last halfKLength outputs, which would mix in the zero padding, are
			// replaced by the raw input samples.
			filteredData[index]=signal[index];
			filteredData[nSamples-1-index]=signal[nSamples-1-index];
		}

		return filteredData;
	}



	/**
	 * Applies a derivative kernel the same way as fir1D, but scales the taps so their absolute
	 * values sum to 2. For an antisymmetric kernel this makes the positive side sum to 1 and the
	 * negative side sum to -1, so a unit step from 0 to 1 just after the centre yields exactly 1.
	 * Unlike fir1D, the ends are held flat instead of being copied from the input.
	 */
	private float[] diff1D(float[] window, float[] signal) {

		float filteredData[];
		int kLength;
		int halfKLength;
		int nSamples;
		int buffLength;
		int remainder;
		float norm;

		kLength= window.length;
		nSamples = signal.length;

		float myWindow[];
		filteredData = new float[nSamples];

		remainder=kLength%2;
		if (remainder > 0) {
			halfKLength = kLength/2;
			myWindow = new float[kLength];
			for (int index=0;index<kLength;index++)
				myWindow[index]= window[index];
		}
		else {
			kLength = kLength+1;
			halfKLength = kLength/2;
			myWindow = new float[kLength];
			halfKLength = kLength/2;
			myWindow[halfKLength] = 1.0f;
			for (int index=0;index<halfKLength;index++) {
				myWindow[index] = window[index];
				myWindow[halfKLength+1+index] = window[halfKLength+index];
			}
		}


		norm=0.0f;
		for (int index=0;index<kLength;index++) {
			norm += Math.abs(myWindow[index]);
		}

		// Example: taps -0.5, 0, 0.5 have an absolute sum of 1, so norm is 2 and they become -1,
		// 0, 1.
		norm=(float)(2.0/norm);
		for (int index=0;index<kLength;index++) {
			myWindow[index] = norm*myWindow[index];
		}

		buffLength = nSamples + 2*halfKLength;

		float[] buffer = new float[buffLength];

		for (int i=0; i<buffLength; ++i) {
			buffer[i] = 0.0f;
		}

		//
		// perform convolution
		//

		for (int index=0;index<nSamples;index++) {
			buffer[halfKLength+index]=signal[index];
		}

		for (int indexK=0;indexK<nSamples;indexK++) {
			float fSample=0.0f;
			for (int index=-halfKLength;index<=halfKLength;index++) {
				fSample+=buffer[halfKLength+index+indexK]*myWindow[halfKLength+index];
			}
			filteredData[indexK]=fSample;
		}

		for (int index=0;index<=halfKLength;index++) {
			// The first and last halfKLength+1 outputs take the nearest value outside that span;
			// with a 15-tap kernel (halfKLength 7), entries 0..7 copy entry 8. The signal must be
			// longer than halfKLength+1 for these reads to stay in range.
			filteredData[index] = filteredData[halfKLength+1];
			filteredData[nSamples-1-index] = filteredData[nSamples-2-halfKLength];
		}

		return filteredData;
	}


	/**
	 * Returns a Hann window of NSamples taps scaled to sum to 1. Example: 5 taps give 0, 0.5, 1,
	 * 0.5, 0 before scaling and 0, 0.25, 0.5, 0.25, 0 after.
	 */
	private float[] HannWindow(int NSamples) {

		int n;
		float y[] = new float[NSamples];

		double pi = 3.1415926535;

		for (n=0; n<=NSamples-1; n++) {
			y[n] = (float)(0.5*(1.0-Math.cos(2.0*pi*n/(NSamples-1))));
		}

		double sum;
		sum = 0.0;

		for (n=0; n<=NSamples-1; n++) {
			sum = sum + y[n];
		}

		for (n=0; n<=NSamples-1; n++) {
			y[n] = (float)(y[n]/sum);
		}

		return y;
	}




	//--------------------------------------------------------------------------------


	private float BlackmanHarris(float T, float Range) {

		// Evaluates a four-term Blackman-Harris window at offset T from its centre, for a window
		// spanning Range. The coefficients sum to about 1, so T = 0 gives about 1. At T = ±Range/2
		// the cosines are -1, 1 and -1, giving a0-a1+a2-a3, about 0.00005.
		float y;
		double a0 = 0.35875;
		double a1 = 0.48829;
		double a2 = 0.14128;
		double a3 = 0.01169;
		double pi = 3.1415926535;

		y = (float)(a0 +
				a1*Math.cos(2.0*pi*T/Range) +
				a2*Math.cos(2.0*pi*2.0*T/Range) +
				a3*Math.cos(2.0*pi*3.0*T/Range));


		return y;
	}




	/**
	 * Returns {index, value} of the largest element as doubles, and the strict comparison keeps
	 * the first of equal maxima. An empty array, or one with no value above -1.0E12, returns index
	 * -1 and value -1.0E12; NaN elements are never chosen.
	 */
	private double[] IndexMax(double vector[]) {

		int nSamples = vector.length;
		int n;
		double[] rtnVector = new double[2];

		double rtnMax = -1.0E12;
		int indexMax = -1;

		for (n=0; n<nSamples; n++) {
			if (vector[n] > rtnMax) {
				rtnMax = vector[n];               // Max
				indexMax    = n;                   // Index
			}
		}

		rtnVector[0] = indexMax;
		rtnVector[1] = rtnMax;

		return rtnVector;
	}



	/**
	 * Samples g(x)=exp(-x²/(2σ²)) and its derivative -x/σ²·g at x = 1, 2, ..., stopping once g
	 * drops below 5E-3 or x passes 499. It mirrors them around a centre tap and returns the odd
	 * kernel length. Sigma 0 sets errorCode to -300, returns 0 and leaves both kernels as they
	 * were.
	 */
	private int  MakeDerivativeKernel (float sigma) {

		//
		// Generates the Gaussian smoothing kernel and its first derivative
		//

		// maximum filter length
		int   gaussianMaxFilterLength = 500;
		float norm;

		// short sigma
		if (sigma==0.0f) {
			errorCode=-300;
			return 0;
		}

		float  gau[] = new float[gaussianMaxFilterLength];
		float dgau[] = new float[gaussianMaxFilterLength];

		for(int index=0;index<gaussianMaxFilterLength;index++)
		{
			gau[index] = 0.0f;
			dgau[index] = 0.0f;
		}

		boolean done = false;

		int index=1;
		while (!done) {
			if (index > gaussianMaxFilterLength-1)
				done = true;
			else {
				double x=index;
				double g = Math.exp(-x*x/(2.0*sigma*sigma));

				gau[index-1] = (float)g;
				// negative, in order to get the right step when subtracting the last point from the next
				dgau[index-1]= (float)(-x/(sigma*sigma)*g);
				//
				if (gau[index-1] < 5E-3)  //cutoff
					done = true;
				else index++;
			}
		}

		// classic symmetry
		int halfWidth = index;
		// Example with sigma 2: g is 0.0111 at x=6 and 0.0022 at x=7, below the cutoff, so the
		// loop stops at index 7 with that tap included, giving 15 taps. Sigma 3, 5 and 6 give 21,
		// 35 and 41 taps.
		int fullWidth = 2*halfWidth+1;

		gKernel= new float[fullWidth];
		dKernel= new float[fullWidth];

		for (index=0;index<halfWidth;index++) {
			// gau[index] holds x = index+1, so it lands index+1 taps from the centre on both
			// sides. dKernel gets +x/σ²·g on the right and the negative on the left, so its
			// correlation is positive where the signal rises with index.
			gKernel[halfWidth+index+1]=gau[index];
			gKernel[halfWidth-index-1]=gau[index];
			// negative, in order to get the right step when subtracting the last point from the next
			dKernel[halfWidth+index+1]=-dgau[index];
			dKernel[halfWidth-index-1]= dgau[index];
		}
		// center
		gKernel[halfWidth]=1.0f;
		// The derivative is zero at x = 0. dKernel is not normalised here because diff1D rescales
		// it by the absolute sum of its taps.
		dKernel[halfWidth]=0.0f;

		// Gaussian kernel normalization
		norm=0.0f;
		// After this step gKernel sums to 1, so the renormalisation inside fir1D leaves it
		// unchanged.
		for (index=0;index<fullWidth;index++)
			norm += gKernel[index];

		norm=(float)(1.0/norm);
		for (index=0;index<fullWidth;index++) {
			gKernel[index] =  norm*gKernel[index];
		}

		return fullWidth;
	}





	/**
	 * Computes the derivative of a whole curve. temperature needs at least as many entries as
	 * fluorescence. fluorescence needs at least as many points as the front fit uses (10, 40, 60
	 * or 80 by length band). Always returns true; the output arrays have the input length, and
	 * mFluorescence is a copy of the input.
	 */
	public boolean CalculateFirstDerivative(float[] fluorescence, float[] temperature) {

		boolean bStatus=true;

		int mSamples = fluorescence.length;
		int nExtrapolatedDataPoints = 0;
		int nFrontSupportSampleDataPoints = 0;
		int nBackSupportSampleDataPoints = 0;

		// temp buffers
		eFluorescence = new float[mSamples];
		eTemperature = new float[mSamples];

		// Internal Data
		for (int index=0;index<mSamples;index++) {
			eFluorescence[index] = fluorescence[index];
			eTemperature[index]  = temperature[index];
		}

		// recalculate stats
		if (mSamples!= nSamples) {
			nSamples=mSamples;
			CalculateNNeighbors();
		}

		// The padding size and the point counts for the left line fit and the right mean grow with
		// length. For 250 samples, 15 points are added on each side, fitted from the first 10
		// samples and averaged from the last 5.
		if (mSamples<300) {
			nExtrapolatedDataPoints = 15;         // total length of the left side
			nFrontSupportSampleDataPoints = 10;    // number of points used to get the line (pre transition)
			nBackSupportSampleDataPoints  = 5;     // number if points used to get the posttransition baseline
		} else if (mSamples<600){
			nExtrapolatedDataPoints = 60;
			nFrontSupportSampleDataPoints = 40;
			nBackSupportSampleDataPoints  = 10;
		} else if (mSamples<1000){
			nExtrapolatedDataPoints = 90;
			nFrontSupportSampleDataPoints = 60;
			nBackSupportSampleDataPoints  = 15;
		} else {
			nExtrapolatedDataPoints = 120;
			nFrontSupportSampleDataPoints = 80;
			nBackSupportSampleDataPoints  = 20;
		}

		//----------------------------------------------------------------
		// extrapolate data outside the region of interest
		//----------------------------------------------------------------

		// allocate new arrays
		int mDataEx        = mSamples + 2*nExtrapolatedDataPoints;
		float[] exTempBuffer        = new float[mDataEx];
		float[] exFluorBuffer        = new float[mDataEx];



		double[] x     = new double[nFrontSupportSampleDataPoints];
		double[] y     = new double[nFrontSupportSampleDataPoints];
		double[] sigma = new double[nFrontSupportSampleDataPoints];

		double[] fitParams = null;
		boolean bMWT;
		float  nc;
		Double ncd;

		// Perform Fit
		LinearFit linearFit= new LinearFit();

		// The line is fitted to fluorescence against temperature over the first points with unit
		// weights. fitParams[0] is used as the intercept and fitParams[1] as the slope.
		for(int index=0;index<nFrontSupportSampleDataPoints;index++)
		{
			x[index]=(double)(eTemperature[index]);
			y[index]=(double)(eFluorescence[index]);
			sigma[index]=1.0;
		}
		bMWT=false;


		// left side
		float  a,b;
		float  thisDeltaTemp;
		int    iTemp, index;
		double meanY;

		int nMiddle = mSamples/2;
		// The temperature step between the two middle samples sets the spacing of every synthetic
		// point on both sides.
		thisDeltaTemp = eTemperature[nMiddle]-eTemperature[nMiddle-1];


		// perform fit, get coeff, and extrapolate

		fitParams = linearFit.DoLinearFit(x,y,sigma,bMWT);

		a= (float)fitParams[0];
		b= (float)fitParams[1];

		// Synthetic left points count back from the first temperature: with 15 points and step Δ,
		// buffer index 0 gets T0-15Δ and index 14 gets T0-Δ. Each takes the fitted line's
		// fluorescence.
		for(iTemp=0,index=0;index<nExtrapolatedDataPoints;index++,iTemp++)
		{
			exTempBuffer[index]= eTemperature[0]-(nExtrapolatedDataPoints-index)*thisDeltaTemp;
			exFluorBuffer[index]= a + b*exTempBuffer[index];
		}

		// index carries on from the left padding, so the measured data starts at buffer index
		// nExtrapolatedDataPoints.
		for(int k=0;k<mSamples;k++,index++)
		{
			exTempBuffer[index] =  eTemperature[k];
			exFluorBuffer[index]= eFluorescence[k];
		}

		// right side

		int nEndPoints=nBackSupportSampleDataPoints;

		meanY=0.0f;

		// The y array, sized for the front fit, is reused for the last points; the back count is
		// smaller than the front count in every band, so it fits.
		for(iTemp=0,index=0;index<nEndPoints;index++,iTemp++)
		{
			// point in data
			y[index]=(double)(eFluorescence[mSamples-nEndPoints+index]);
			meanY+=y[index];
		}
		meanY /= ((float)(nEndPoints));

		// flat envelope on the right side of the signal

		for(iTemp=0,index=0;index<nExtrapolatedDataPoints;index++,iTemp++)
		{
			// The right padding continues the temperature grid past the last sample at the same
			// step and holds fluorescence flat at that mean.
			exTempBuffer[mSamples+nExtrapolatedDataPoints+index]= eTemperature[mSamples-1]+(index+1)*thisDeltaTemp;
			exFluorBuffer[mSamples+nExtrapolatedDataPoints+index]= (float)(meanY);
		}

		//----------------------------------------------------------------
		// Apply Gaussian
		//----------------------------------------------------------------

		float[]  temp  = new float[mDataEx];
		float[]  gBuffer = new float[mDataEx];

		mGradient=   new float[mSamples];
		mTemperature=new float[mSamples];
		mFluorescence=new float[mSamples];

		// perform convolution
		temp   = fir1D(gKernel, exFluorBuffer);
		gBuffer= diff1D(dKernel, temp);

		for(iTemp=0,index=0;index<mSamples;index++,iTemp++)
		{
			// Only the centre section, which lines up with the measured samples, is kept; the
			// padding is dropped.
			mGradient[index]= gBuffer[nExtrapolatedDataPoints+index];
			mTemperature[index]= exTempBuffer[nExtrapolatedDataPoints+index];
			// no mean data required
			mFluorescence[index]  = eFluorescence[index];
		}


		//--------------------------------------------------------------------
		// transform for correct visualization
		//--------------------------------------------------------------------

		float eMax=-1.0E9f;
		float dMax= 1.0E9f;
		//calculate the right transformation coefficient
		for(int k=0;k<mSamples;k++)
		{
			if (eFluorescence[k] > eMax)
				eMax=eFluorescence[k];
			if (mGradient[k] < dMax)
				dMax=mGradient[k];
		}

		// nc maps the most negative gradient to -0.4 times the largest fluorescence. Example: a
		// fluorescence peak of 1000 and a gradient minimum of -50 give nc = 8, so that minimum
		// becomes -400. A zero minimum makes the ratio infinite or NaN, and nc falls back to 1.0.
		ncd = -0.4*eMax/dMax;
		if (ncd.isNaN() || ncd.isInfinite())
			ncd=1.0;

		nc = ncd.floatValue();

		for(int k=0;k<mSamples;k++)
		{
			mGradient[k]=nc*mGradient[k];
		}

		return bStatus;
	}



	// calculate first derivative within boundaries only


	public int CalculateFirstDerivative(float[] fluorescence, float[] temperature, int indexLeft, int indexRight) {

		// Windowed variant: computes the derivative over samples indexLeft..indexRight, padded on
		// each side with neighbouring measured samples where they exist and synthetic points
		// beyond the curve's ends. The outputs cover the whole padded buffer, and the return value
		// is the padding size, which is where the window starts in them. Example: indices 100..149
		// of a 400-sample curve give 10 points of padding, 70-entry outputs and the window at
		// 10..59.
		boolean bStatus=true;
		boolean bLeftExtrapolate=false;
		boolean bRightExtrapolate=false;

		int indexInf, indexSup;

		int mSamples = fluorescence.length;
		int nExtrapolatedDataPoints = 0;
		int nFrontSupportSampleDataPoints = 0;
		int nBackSupportSampleDataPoints = 0;

		// temp buffers
		eFluorescence = new float[mSamples];
		eTemperature = new float[mSamples];

		// Internal Data
		for (int index=0;index<mSamples;index++) {
			eFluorescence[index] = fluorescence[index];
			eTemperature[index]  = temperature[index];
		}

		// recalculate stats
		if (mSamples!= nSamples) {
			nSamples=mSamples;
			CalculateNNeighbors();
		}

		// From here mSamples is the window length. Taken first from the indices as passed (before
		// the clamping below), it selects the padding sizes, and it is recomputed after the
		// clamping. The kernel stays tied to the full length nSamples.
		mSamples = indexRight-indexLeft+1;

		if (mSamples<100) {
			nExtrapolatedDataPoints = 10;
			nFrontSupportSampleDataPoints = 10;    // number of points used to get the line (pre transition)
			nBackSupportSampleDataPoints  = 5;     // number if points used to get the posttransition baseline
		} else if (mSamples<300) {
			nExtrapolatedDataPoints = 30;
			nFrontSupportSampleDataPoints = 20;    // number of points used to get the line (pre transition)
			nBackSupportSampleDataPoints  = 5;     // number if points used to get the posttransition baseline
		} else if (mSamples<600) {
			nExtrapolatedDataPoints = 60;
			nFrontSupportSampleDataPoints = 40;
			nBackSupportSampleDataPoints  = 10;
		} else if (mSamples<1000) {
			nExtrapolatedDataPoints = 90;
			nFrontSupportSampleDataPoints = 60;
			nBackSupportSampleDataPoints  = 15;
		} else {
			nExtrapolatedDataPoints = 120;
			nFrontSupportSampleDataPoints = 80;
			nBackSupportSampleDataPoints  = 20;
		}


		if (indexLeft < 0)
			indexLeft = 0;
		// The indices are clamped only after the padding size is chosen. A window within that many
		// samples of an end takes part of its padding from synthetic points, as the flag records.
		indexInf = indexLeft - nExtrapolatedDataPoints;
		if (indexInf  < 0) {
			indexInf = 0;
			bLeftExtrapolate=true;
		}

		// indexSup serves only to detect whether the right padding would run past the last sample.
		if (indexRight > (nSamples-1))
			indexRight = nSamples-1;
		mSamples = indexRight-indexLeft+1;
		indexSup = indexRight+ nExtrapolatedDataPoints;
		if (indexSup  >  (nSamples-1)) {
			indexSup = nSamples-1;
			bRightExtrapolate=true;
		}

		//----------------------------------------------------------------
		// extrapolate data outside the region of interest
		//----------------------------------------------------------------

		// allocate new arrays
		int mDataEx        = mSamples + 2*nExtrapolatedDataPoints;
		float[] exTempBuffer        = new float[mDataEx];
		float[] exFluorBuffer        = new float[mDataEx];

		double[] x     = null;
		double[] y     = null;
		double[] sigma = null;

		double[] fitParams = null;
		boolean bMWT;
		float  nc;
		Double ncd;

		bMWT=false;

		// left side
		float  a,b;
		float  thisDeltaTemp;
		int    iTemp, index, indexMarker;
		double meanY;

		// central point
		int nMiddle = nSamples/2;
		// Unlike the whole-curve overload, the step comes from the middle of the full curve, not
		// from the middle of the window.
		thisDeltaTemp = eTemperature[nMiddle]-eTemperature[nMiddle-1];

		// Perform Fit, left
		if (bLeftExtrapolate) {

			// allocate points
			x = new double[nFrontSupportSampleDataPoints];
			y = new double[nFrontSupportSampleDataPoints];
			sigma = new double[nFrontSupportSampleDataPoints];

			LinearFit linearFit= new LinearFit();

			// The line is fitted to the first points of the full curve, not to the start of the
			// window.
			for(index=0;index<nFrontSupportSampleDataPoints;index++) {
				x[index]=(double)(eTemperature[index]);
				y[index]=(double)(eFluorescence[index]);
				sigma[index]=1.0;
			}

			fitParams = linearFit.DoLinearFit(x,y,sigma,bMWT);

			a= (float)fitParams[0];
			b= (float)fitParams[1];

			// Only the padding size minus indexLeft points are synthesised, because samples
			// 0..indexLeft-1 fill the rest. Example: indexLeft 4 with 10 points of padding puts
			// T0-6Δ..T0-Δ at buffer 0..5, and samples 0..indexRight follow, so indexLeft lands at
			// buffer index 10.
			for(iTemp=0,index=0;index<nExtrapolatedDataPoints-indexLeft;index++,iTemp++) {
				exTempBuffer[index]= eTemperature[0]-(nExtrapolatedDataPoints-indexLeft-index)*thisDeltaTemp;
				// fit parameter in point
				exFluorBuffer[index]= a + b*exTempBuffer[index];
			}

			// mSamples + indexLeft equals indexRight + 1, so the copy ends at the window's last
			// sample.
			for(int k=0;k<mSamples+indexLeft;k++,index++) {
				exTempBuffer[index]=  eTemperature[k];
				exFluorBuffer[index]= eFluorescence[k];
			}
			// premark index to the end of the data
			indexMarker = mSamples+indexLeft;

		}  // .left extrapolated fit
		else {
			// With enough data on the left, the padding is the measured samples just before
			// indexLeft, copied together with the window.
			for(index=0;index<mSamples+nExtrapolatedDataPoints;index++) {
				exTempBuffer[index]=  eTemperature[indexInf+index];
				exFluorBuffer[index]= eFluorescence[indexInf+index];
			}
			// Both branches leave indexMarker at indexRight + 1, the first measured sample after
			// the window.
			indexMarker = indexInf+mSamples+nExtrapolatedDataPoints;
		}

		//  right side
		if (bRightExtrapolate) {

			// copy the remaining measured points
			int k=0;
			// k counts the measured samples after the window, nSamples-1-indexRight of them,
			// placed right after the window in the buffer.
			for(index=indexMarker;index<nSamples;k++,index++) {
				exTempBuffer[mSamples+nExtrapolatedDataPoints+k]=  eTemperature[index];
				exFluorBuffer[mSamples+nExtrapolatedDataPoints+k]= eFluorescence[index];
			}

			// From here indexMarker holds that count, so the synthetic points start right after
			// the copied samples.
			indexMarker=k;

			// flat baseline from the mean of the last points
			int nEndPoints=nBackSupportSampleDataPoints;

			x = null;
			y = null;

			x = new double[nFrontSupportSampleDataPoints];
			y = new double[nFrontSupportSampleDataPoints];

			meanY=0.0f;
			for(index=0;index<nEndPoints;index++) {
				// point in data
				y[index]=(double)(eFluorescence[nSamples-nEndPoints+index]);
				meanY+=y[index];
			}
			meanY /= ((float)(nEndPoints));

			// The remaining positions, the padding size minus the copied count, get synthetic
			// points continuing the grid from the curve's last temperature, so the right padding
			// totals nExtrapolatedDataPoints entries.
			for(index=0;index<nExtrapolatedDataPoints-(nSamples-1-indexRight);index++) {
				k=mSamples+nExtrapolatedDataPoints+indexMarker+index;
				exTempBuffer[k]= eTemperature[nSamples-1]+(index+1)*thisDeltaTemp;
				exFluorBuffer[k]= (float)(meanY);
			}
		}  // .right extrapolated fit
		else  {
			// With enough data on the right, the measured samples just after the window form the
			// padding.
			for(index=0;index<nExtrapolatedDataPoints;index++) {
				exTempBuffer[index+mSamples+nExtrapolatedDataPoints]=  eTemperature[indexMarker+index];
				exFluorBuffer[index+mSamples+nExtrapolatedDataPoints]= eFluorescence[indexMarker+index];
			}
		}

		//----------------------------------------------------------------
		// Apply Gaussian
		//----------------------------------------------------------------

		float[]  temp    = new float[mDataEx];
		float[]  gBuffer = new float[mDataEx];

		// Here the outputs keep the padding, and mFluorescence holds the padded input rather than
		// the raw curve.
		mGradient=    new float[mDataEx];
		mTemperature= new float[mDataEx];
		mFluorescence=new float[mDataEx];

		// perform convolution
		temp   = fir1D(gKernel, exFluorBuffer);
		gBuffer= diff1D(dKernel, temp);

		for(iTemp=0,index=0;index<mDataEx;index++,iTemp++) {
			mGradient[index]= gBuffer[index];
			mTemperature[index]= exTempBuffer[index];
			mFluorescence[index]  = exFluorBuffer[index];
		}


		//--------------------------------------------------------------------
		// transform for correct visualization
		//--------------------------------------------------------------------

		float eMax=-1.0E9f;
		float dMax= 1.0E9f;
		//calculate the right transformation coefficient
		for(index=nExtrapolatedDataPoints;index<nExtrapolatedDataPoints+mSamples;index++) {
			if (mFluorescence[index] > eMax)
				eMax=mFluorescence[index];
			if (mGradient[index] < dMax)
				dMax=mGradient[index];
		}
		ncd = -0.4*eMax/dMax;
		if (ncd.isNaN() || ncd.isInfinite())
			ncd=1.0;

		nc = ncd.floatValue();

		for(index=0;index<mDataEx;index++)
			mGradient[index]=nc*mGradient[index];

		return nExtrapolatedDataPoints;
	}


	//---------------------------------------------------------------------
	// ctor
	public DNATransitionCurve(int nSamples) {
		// Builds the kernels for the expected length at once, so a first derivative call with that
		// length skips the rebuild.
		this.nSamples=nSamples;
		CalculateNNeighbors();
	}


	//--------------------------------------------------------------------------------------
	//
	//                 Access methods
	//
	//--------------------------------------------------------------------------------------

	// return of results

	/**
	 * @return
	 * @uml.property  name="::errorCode"
	 */
	public int getErrorCode() {
		// Negative after a failed kernel build (-300 for zero sigma), otherwise 0.
		return errorCode;
	}

	public int[] getErrorVector() {
		return errorVector;
	}

	public int getNOutputLength() {
		return nOutputLength;
	}

	/**
	 * @return
	 * @uml.property  name="::strDirectory"
	 */
	public String getStrDirectory() {
		return strDirectory;
	}

	/**
	 * @param  strDirectory
	 * @uml.property  name="::strDirectory"
	 */
	public void setStrDirectory(String strDirectory) {
		this.strDirectory = strDirectory;
	}

	/**
	 * @return
	 * @uml.property  name="::strFileName"
	 */
	public String getStrFileName() {
		return strFileName;
	}

	/**
	 * @param  strFileName
	 * @uml.property  name="::strFileName"
	 */
	public void setStrFileName(String strFileName) {
		this.strFileName = strFileName;
	}

	// debug

	public void setBDebug(boolean debug) {
		bDebug = debug;
	}


	/**
	 * @param  runMode1
	 * @uml.property  name="::runMode1"
	 */
	public void setRunMode1(boolean runMode1) {
		this.runMode1 = runMode1;
	}

	/**
	 * @return
	 * @uml.property  name="::spectralNoiseThreshold"
	 */
	public int getSpectralNoiseThreshold() {
		return spectralNoiseThreshold;
	}

	/**
	 * @param  spectralNoiseThreshold
	 * @uml.property  name="::spectralNoiseThreshold"
	 */
	public void setSpectralNoiseThreshold(int spectralNoiseThreshold) {
		this.spectralNoiseThreshold = spectralNoiseThreshold;
	}

	/**
	 * @return
	 * @uml.property  name="::emptyWellRatio"
	 */
	public float getEmptyWellRatio() {
		return emptyWellRatio;
	}

	/**
	 * @param  emptyWellRatio
	 * @uml.property  name="::emptyWellRatio"
	 */
	public void setEmptyWellRatio(float emptyWellRatio) {
		this.emptyWellRatio = emptyWellRatio;
	}

	/**
	 * @param  runMode2
	 * @uml.property  name="::runMode2"
	 */
	public void setRunMode2(boolean runMode2) {
		this.runMode2 = runMode2;
	}

	/**
	 * Access method for the mGradient property.
	 *
	 * @return   the mGradient property.
	 * @uml.property  name="::mGradient"
	 */
	public float[] getMGradient() {
		// Returns the field itself. Each derivative call assigns a new array, so an array obtained
		// earlier keeps the older result, while writes into it change this instance's current
		// output until the next call.
		return mGradient;
	}

	/**
	 * Access method for the mTemperature property.
	 *
	 * @return   the mTemperature property.
	 * @uml.property  name="::mTemperature"
	 */
	public float[] getMTemperature() {
		return mTemperature;
	}

	/**
	 * Access method for the mFluorescence property.
	 *
	 * @return   the mFluorescence property.
	 * @uml.property  name="::mFluorescence"
	 */
	public float[] getMFluorescence() {
		return mFluorescence;
	}
}
