/*
 * Finds peaks in the temperature derivative of a fluorescence-versus-temperature curve. The
 * constructor copies the samples, lifts negative fluorescence to zero, reads run and algorithm
 * parameters, estimates the raw temperature step and sizes a doubled uniform temperature grid;
 * DoAnalysis must be called afterward to fill the working arrays. For more than 60 samples
 * DoAnalysis extends the data at both ends, resamples it onto the grid with Blackman-Harris
 * weighted interpolation, smooths it with a Hann filter and differentiates it with a
 * Gaussian-derivative kernel. A short input, or an FFT noise test on equally spaced raw data,
 * reduces the result to the single steepest descent; otherwise DifferentialMeltCurve supplies five
 * peak records whose temperatures are refined by quadratic fits. The fields errorCode, the grid
 * arrays, scoreReport and peakTemperature carry state between these steps and are read back
 * through the getters.
 */
package com.nortaro.algorithms.sds.dissociation;

import com.nortaro.algorithms.sds.analysis.services.IParameterMap;
import com.nortaro.algorithms.shared.numerics.VectorMath;

import java.text.NumberFormat;

// Peak Analysis developed for Melt Curve from RT-PCR
public class MarkDissociationPeaks {
	// Algorithm Parameters
	// Differential kernel
	DissociationAlgParameters algP;

	/**
	 * Gaussian width in grid samples; a value of zero makes MakeDerivativeKernel stop with error
	 * code -300.
	 */
	private float			gaussianSigma;
	private float			gaussianFilterLimit;
	/**
	 * Upper bound on the half length of the Gaussian and derivative kernels built in
	 * MakeDerivativeKernel.
	 */
	private int				gaussianMaxFilterLength;

	// Fourier transform kernel: Hann filter
	private int				hannWindowLength;

	// Interpolation parameters
	private float			temperatureResolutionInf;
	/**
	 * Lower and upper bounds that SetUpAnalysisParameters clamps temperatureResolution into, with
	 * codes -202 and -204.
	 */
	private float			temperatureResolutionSup;

	// Interpolation -max- over-sampling rate
	private int				maxOverSamplingFactor;

	// Interpolation neighbors
	private int				interpolationNeighbors;

	// Front extrapolation data points
	private int				supportSampleDataPoints;
	/**
	 * Number of points added before and after the data, both on the raw samples (nDataEx) and on
	 * the grid (nNewEx); CalculateFirstDerivative later cuts this many from each end. The front
	 * points come from a line fitted to the first supportSampleDataPoints samples.
	 */
	private int				extrapolatedDataPoints;

	// Backend support data points
	private int				backendSupportPoints;

	// Run Parameters
	DissociationRunParameters runP;

	/**
	 * Clamped to the Inf/Sup bounds in SetUpAnalysisParameters.
	 */
	private float			temperatureResolution;
	/**
	 * Capped at 5 in SetUpAnalysisParameters; sets the column count of scoreReport and the length
	 * of peakTemperature.
	 */
	private int				maxPeaks;
	/**
	 * Capped at 20 in SetUpAnalysisParameters.
	 */
	private int				trackPeaks;
	private int				minReportGrade;

	/**
	 * Threshold for sigmaQA in QualifyData; a sigmaQA at or above it sets error -1004.
	 */
	private float			maxSignalVariance;
	/**
	 * DoAnalysis rejects data whose first or largest fluorescence exceeds the maximum (-1002) or
	 * whose first fluorescence is below the minimum (-1000), measured after the lift to zero.
	 */
	private float			maxInitalFluorescence;
	private float			minInitalFluorescence;
	/**
	 * Compared with the integer part of sSigma; a larger sSigma marks the spectrum as noisy.
	 */
	private int				spectralNoiseThreshold;

	/**
	 * Passed to DifferentialMeltCurve.FindPeaks as its detection fraction.
	 */
	private float			fractionalDetectablePeak;
	private float			peakAlignmentFactor;

	/**
	 * Each flag is true only when the matching run parameter is positive; deBug turns on the array
	 * dumps to strDirectory.
	 */
	private boolean			deBug;
	private boolean			runMode1;
	private boolean			runMode2;
	private boolean			runMode3;

	// Algorithm data holds
	// Input data holds
	protected float[]		fluorescence;				// subtracted floor
	/**
	 * Holds nData samples copied from the constructor input; SetUpAnalysisParameters reorders it
	 * in place together with fluorescence, and nData may later shrink below its length.
	 */
	protected float[]		temperature;

	// Input data QA info
	private float			sigmaQA;
	/**
	 * Spectral noise measure from QualifySpectralData: root of the summed squared difference
	 * between the power spectrum and its Hann-smoothed copy.
	 */
	private float			sSigma;

	// end Algorithm data holds

	// Algorithm info holds
	private float			fluorescenceOffset;
	/**
	 * Smaller of the two input lengths; SetUpAnalysisParameters may shorten it to the last sample
	 * hotter than the first one.
	 */
	private int				nData;

	/**
	 * nData plus 2 * extrapolatedDataPoints, the length of exTemperature and exFluorescence.
	 */
	private int				nDataEx;
	/**
	 * Set true by DoAnalysis when it takes the short-data or noisy-spectrum path.
	 */
	private boolean			bSkipMerge;
	// end Algorithm info holds

	// oversampling by bilinear interpolation
	private int				errorCode;
	/**
	 * Grid arrays hold nNewEx values until CalculateFirstDerivative trims them to nNew; on the
	 * short-data path they hold twice the sample count.
	 */
	private float			eFluorescence[];			// after interpolation
	private float			eTemperature[];
	private float			exFluorescence[];			// with extrapolation
	private float			exTemperature[];			// with extrapolation
	private float			eGradient[];

	/**
	 * nNew is twice nData; nNewEx adds extrapolatedDataPoints at each end.
	 */
	private int				nNew;
	private int				nNewEx;

	/**
	 * Entries past the valid peaks stay 0.
	 */
	private double[]		peakTemperature;

	// each peak record {PeakIndex, PeakValue, PeakTau}
	private double[][]		scoreReport;

	// Class auxiliary data
	private float			dT;
	private float			deltaTemp;

	/**
	 * gKernel is symmetric and scaled to sum to 1; dKernel is odd around its centre.
	 */
	private float[]			gKernel;
	private float[]			dKernel;

	private String			strDirectory;
	private String			strFileName;
	/**
	 * Debug files are named strDirectory + prefix + "Well" + three-digit (well + 1) + "-" +
	 * strFileName.
	 */
	private String			strPathName;
	private String			strAFileName;

	private int				well;

	/**
	 * Samples exp(-x²/2σ²) and its x-derivative at x = 1, 2, ... and stops after the first value
	 * below 0.005 or at gaussianMaxFilterLength, then mirrors both halves around a centre sample.
	 * Example with σ = 1: values 0.607, 0.135, 0.011, 0.00034; the fourth is below 0.005, so
	 * halfLength is 4 and the kernels have 9 taps. The Gaussian sum 1 + 2·0.753 ≈ 2.507 is then
	 * divided out so the smoothing kernel sums to 1.
	 */
	private boolean MakeDerivativeKernel() {
		boolean bStatus = true;

		// verify Sigma
		if (gaussianSigma == 0) {
			errorCode = -300;
			bStatus = false;
			return bStatus;
		}
		// end

		float gau[] = new float[gaussianMaxFilterLength];
		float dgau[] = new float[gaussianMaxFilterLength];

		for (int i = 0; i < gaussianMaxFilterLength; i++) {
			gau[i] = (float) 0.0;
			dgau[i] = (float) 0.0;
		}
		double x;

		int index = 1;
		boolean done = false;
		while (!done) {
			if (index > gaussianMaxFilterLength - 1) {
				done = true;
			} else {
				x = index;
				double g = Math
						.exp(-(x * x) / (2 * gaussianSigma * gaussianSigma));
				gau[index - 1] = (float) g;
				dgau[index - 1] = (float) (-x / (gaussianSigma * gaussianSigma) * g);
				// The sample that falls below the limit is still stored and kept in the kernel.
				if (gau[index - 1] < 0.005) {
					done = true;
				} else {
					index = index + 1;
				}
			}
		}
		// left length half: halfLength, both full: 2 * halfLength + 1
		int halfLength = index;
		int fullLength = 2 * halfLength + 1;

		gKernel = new float[fullLength];
		dKernel = new float[fullLength];
		for (int ii = 0; ii < halfLength; ii++) {
			gKernel[halfLength + ii + 1] = gau[ii];
			gKernel[halfLength - ii - 1] = gau[ii];

			// The right half gets +x·g/σ² and the left half −x·g/σ², so a signal rising with index
			// gives a positive response in fir1D.
			dKernel[halfLength + ii + 1] = -dgau[ii];
			dKernel[halfLength - ii - 1] = dgau[ii];
		}
		gKernel[halfLength] = (float) 1.0;
		dKernel[halfLength] = (float) 0.0;
		float norm = (float) 0;

		for (int ii = 0; ii < fullLength; ii++) {
			norm = norm + gKernel[ii];
		}

		norm = 1 / norm;

		for (int ii = 0; ii < fullLength; ii++) {
			gKernel[ii] = norm * gKernel[ii];
		}

		return bStatus;
	}

	/**
	 * Smooths the grid fluorescence with gKernel, applies dKernel to the result, then drops
	 * extrapolatedDataPoints values from each end so the three grid arrays hold nNew points
	 * aligned with the raw temperature range. Finally the gradient is rescaled so its most
	 * negative value equals −0.4 times the fluorescence maximum. DoInterpolation must have filled
	 * eFluorescence first.
	 */
	private boolean CalculateFirstDerivative() {
		boolean bStatus = true;

		bStatus = MakeDerivativeKernel();
		if (!bStatus)
			return bStatus;

		int nSamples = eFluorescence.length;
		float temp[] = new float[nSamples];
		temp = fir1D(gKernel, eFluorescence);
		eGradient = fir1D(dKernel, temp);

		// Index offset extrapolatedDataPoints is where the grid temperature equals temperature[0],
		// as set up in SetUpAnalysisParameters.
		float tA[] = new float[nNew];
		float tF[] = new float[nNew];
		float tD[] = new float[nNew];
		int index;
		for (index = 0; index < nNew; index++) {
			tA[index] = eTemperature[index + extrapolatedDataPoints];
			tF[index] = eFluorescence[index + extrapolatedDataPoints];
			tD[index] = eGradient[index + extrapolatedDataPoints];
		}

		eTemperature = null;
		eTemperature = new float[nNew];
		eFluorescence = null;
		eFluorescence = new float[nNew];
		eGradient = null;
		eGradient = new float[nNew];
		for (index = 0; index < nNew; index++) {
			eTemperature[index] = tA[index];
			eFluorescence[index] = tF[index];
			eGradient[index] = tD[index];
		}

		tA = null;
		tF = null;
		tD = null;

		nSamples = eFluorescence.length;
		float eMax = (float) -1e9;
		float dMin = (float) 1e9;
		for (index = 0; index < nSamples; index++) {
			if (eFluorescence[index] > eMax)
				eMax = eFluorescence[index];
			if (eGradient[index] < dMin)
				dMin = eGradient[index];
		}
		// Example: eMax = 5000 and dMin = −200 give nc = 10, so the minimum becomes −2000.
		float nc = (float) (-0.4 * eMax / dMin);
		for (index = 0; index < nSamples; index++) {
			eGradient[index] = nc * eGradient[index];
		}

		if (deBug) {
			final NumberFormat number = NumberFormat.getNumberInstance();
			number.setMaximumFractionDigits(0);
			number.setMinimumIntegerDigits(3);

			// Debug: temperature after derivative
			strAFileName = strDirectory + "\\dte" + "Well"
					+ number.format(well + 1) + "-" + strFileName;
			SaveArrayData dte = new SaveArrayData(strAFileName);
			dte.Save1DArray(eTemperature);

			// Debug: interpolated function values
			strAFileName = strDirectory + "\\dfe" + "Well"
					+ number.format(well + 1) + "-" + strFileName;
			SaveArrayData dgf = new SaveArrayData(strAFileName);
			dgf.Save1DArray(eFluorescence);

			// Debug: derivative values
			strAFileName = strDirectory + "\\dge" + "Well"
					+ number.format(well + 1) + "-" + strFileName;
			SaveArrayData dge = new SaveArrayData(strAFileName);
			dge.Save1DArray(eGradient);

			// Debug: raw temperature data
			float[] store = new float[nData];
			for (int kk = 0; kk < nData; kk++) {
				store[kk] = temperature[kk];
			}
			strAFileName = strDirectory + "\\rte" + "Well"
					+ number.format(well + 1) + "-" + strFileName;
			SaveArrayData st = new SaveArrayData(strAFileName);
			st.Save1DArray(store);

			// Debug: raw fluorescence data
			for (int kk = 0; kk < nData; kk++) {
				store[kk] = fluorescence[kk];
			}
			strAFileName = strDirectory + "\\rfe" + "Well"
					+ number.format(well + 1) + "-" + strFileName;
			SaveArrayData sf = new SaveArrayData(strAFileName);
			sf.Save1DArray(store);
		}

		return bStatus;
	}

	// Data preprocessing Finding Maximum in Lower Pedestal
	private double[] IndexMax(double[] signal) {
		int nSamples = signal.length;
		double[] rtnVector = new double[2];
		double rtnMax = -1e12;
		int indexMax = -1;

		for (int n = 0; n < nSamples; n++) {
			if (signal[n] > rtnMax) {
				rtnMax = signal[n];
				indexMax = n;
			}
		}
		rtnVector[0] = indexMax;
		rtnVector[1] = rtnMax;

		return rtnVector;
	}

	// Data preprocessing Finding Mininum in Lower Pedestal
	private double[] IndexMin(double[] signal) {
		int nSamples = signal.length;
		double[] rtnVector = new double[2];
		double rtnMin = 1e12;
		int indexMin = -1;

		for (int n = 0; n < nSamples; n++) {
			if (signal[n] < rtnMin) {
				rtnMin = signal[n];
				indexMin = n;
			}
		}
		rtnVector[0] = indexMin;
		rtnVector[1] = rtnMin;

		return rtnVector;
	}

	// Data preprocessing Finding Mean in Lower Pedestal
	private double CalculateMean(double[] signal, int nPoints) {

		if (nPoints < 1)
			return 0.0;
		double sum = 0.0;
		for (int i = 0; i < nPoints; i++) {
			sum = sum + signal[i];
		}

		return sum / nPoints;
	}

	// Symmetric FIR filter to be used in CalculateFirstDerivative()
	private float[] fir1D(float[] window, float[] signal) {

		int kLength = window.length;
		int nSamples = signal.length;
		float[] filteredData = new float[nSamples];
		float nc;

		// odd or even number K
		int remainder = kLength % 2;
		int halfKLength;
		float[] myWindow;
		if (remainder > 0) { // odd number K
			halfKLength = kLength / 2;
			myWindow = new float[kLength];
			for (int index = 0; index < kLength; index++) {
				myWindow[index] = window[index];
			}
		} else {
			halfKLength = kLength / 2;
			myWindow = new float[kLength + 1];
			myWindow[halfKLength] = 1.0f;
			for (int index = 0; index < halfKLength; index++) {
				myWindow[index] = window[index];
				myWindow[halfKLength + 1 + index] = window[halfKLength + index];
			}

			kLength = kLength + 1;
		}

		// Normalize
		nc = 0;
		for (int index = 0; index < kLength; index++) {
			nc += myWindow[index];
		}
		nc = 1 / nc;
		for (int index = 0; index < kLength; index++) {
			myWindow[index] = nc * myWindow[index];
		}

		float[] buffer = new float[nSamples + 2 * halfKLength];
		for (int index = 0; index < nSamples + 2 * halfKLength; index++) {
			buffer[index] = 0.0f;
		}
		for (int index = 0; index < nSamples; index++) {
			buffer[halfKLength + index] = signal[index];
		}

		// the output filtered data length to be nSamples
		float fSample;
		for (int indexK = 0; indexK < nSamples; indexK++) {
			fSample = 0.0f;
			for (int index = -halfKLength; index <= halfKLength; index++) {
				fSample += buffer[halfKLength + index + indexK]
						* myWindow[halfKLength + index];
			}
			filteredData[indexK] = fSample;
		}

		for (int index = 0; index < halfKLength; index++) {
			filteredData[index] = signal[index];
			filteredData[nSamples - 1 - index] = signal[nSamples - 1
					- index];
		}

		return filteredData;
	}

	/**
	 * Hann window with zero endpoints, scaled to sum 1. Example N = 5: 0, 0.5, 1, 0.5, 0 sums to 2
	 * and becomes 0, 0.25, 0.5, 0.25, 0.
	 */
	private float[] HannWindow(int NSamples) {
		float[] y = new float[NSamples];
		double pi = 3.1415926535;
		int n;
		for (n = 0; n <= NSamples - 1; n++) {
			y[n] = (float) (0.5 * (1.0 - Math.cos(2 * pi * n / (NSamples - 1))));
		}

		// Normalization
		double sum = 0;
		for (n = 0; n <= NSamples - 1; n++) {
			sum = sum + y[n];
		}

		for (n = 0; n <= NSamples - 1; n++) {
			y[n] = (float) (y[n] / sum);
		}

		return y;
	}

	/**
	 * Four-term Blackman-Harris value at offset T within period Range. At T = 0 the coefficients
	 * sum to about 1, and at T = ±Range/2 they give 0.35875 − 0.48829 + 0.14128 − 0.01169 ≈
	 * 0.00005, so DoInterpolation weights fall from about 1 at the grid point to about 0 at
	 * THalfRange.
	 */
	private float BlackmanHarris(float T, float Range) {
		double a0 = 0.35875;
		double a1 = 0.48829;
		double a2 = 0.14128;
		double a3 = 0.01169;
		double pi = 3.1415926535;
		float y;
		y = (float) (a0 + a1 * Math.cos(2 * pi * T / (Range))
				+ a2 * Math.cos(2 * pi * 2 * T / (Range)) + a3
				* Math.cos(2 * pi * 3 * T / (Range)));

		return y;
	}

	/**
	 * For each inner grid temperature, finds the first extended raw sample hotter than it and
	 * takes the straight-line value between that sample and its predecessor as a base term with
	 * weight 1. It then adds up to 2 * interpolationNeighbors + 1 samples on each side lying
	 * within THalfRange, each weighted by BlackmanHarris, and divides by the total weight. The
	 * first and last grid values copy the extended end samples, and a Hann FIR smooths the result
	 * into eFluorescence. Example: interpolationNeighbors = 2 and dT = 0.5 give THalfRange = 2.0
	 * and TRange = 4.0.
	 */
	private boolean DoInterpolation() {
		boolean bStatus = true;
		float THalfRange = 2 * interpolationNeighbors * dT; // for
															// symetric
															// window
		float TRange = 2 * THalfRange;

		// Run Extrapolation measurement fluorescence data, create exFluorescence
		ExtrapolateMeasurement();

		// Run Interpolation data
		float wFluorescence[] = new float[nNewEx];
		wFluorescence[0] = exFluorescence[0];
		float norm;
		float windSum;
		float diffT;
		float diffT1;
		float diffT2;
		int kk;
		int m;

		for (m = 1; m < nNewEx - 1; m++) { // Interpolation data point
			norm = (float) 0;
			windSum = 0;

			float thisTemp = eTemperature[m];
			boolean bFind = false;
			int thisPoint = 0;
			while (!bFind) {
				// A grid temperature beyond every raw sample stops at the last index, so the tail
				// grid points lean on the flat extrapolated end.
				if (thisPoint >= nDataEx - 1) {
					thisPoint = nDataEx - 1;
					bFind = true;
				} else {
					diffT = thisTemp - exTemperature[thisPoint];
					if (diffT < 0) {
						bFind = true;
					} else
						thisPoint++;
				}
			}

			int lastPoint = thisPoint - 1;
			if (lastPoint < 0)
				lastPoint = 0;

			diffT1 = thisTemp - exTemperature[lastPoint];
			diffT2 = exTemperature[thisPoint] - thisTemp;

			norm = 1; // linear interpolation
			windSum = exFluorescence[lastPoint]
					+ diffT1
					* (exFluorescence[thisPoint] - exFluorescence[lastPoint])
					/ (diffT1 + diffT2);
			boolean bLeftDone = false;
			kk = 0;
			// kk = 0 revisits lastPoint and the right loop revisits thisPoint, so the two
			// bracketing samples count again with near-unit weight on top of the linear base.
			while (!bLeftDone) { // add weighted left neighbors
				if (kk > 2 * interpolationNeighbors) {
					bLeftDone = true;
				} else {
					int indexLeft = lastPoint - kk;
					if (indexLeft < 0) {
						bLeftDone = true;
					} else {
						diffT = exTemperature[indexLeft] - thisTemp;
						if (-diffT < THalfRange) {
							norm = norm + BlackmanHarris(diffT, TRange);
							windSum = windSum + exFluorescence[indexLeft]
									* BlackmanHarris(diffT, TRange);
						}
						kk = kk + 1;
					}
				}
			}
			boolean bRightDone = false;
			kk = 0;
			while (!bRightDone) { // add weighted right neighbors
				if (kk > 2 * interpolationNeighbors) {
					bRightDone = true;
				} else {
					int indexRight = thisPoint + kk;
					if (indexRight > nDataEx - 1) {
						bRightDone = true;
					} else {
						diffT = exTemperature[indexRight] - thisTemp;
						if (diffT < THalfRange) {
							norm = norm + BlackmanHarris(diffT, TRange);
							windSum = windSum + exFluorescence[indexRight]
									* BlackmanHarris(diffT, TRange);
						}
						kk = kk + 1;
					}
				}
			}
			wFluorescence[m] = windSum / norm;
		}

		// Extrapolation
		wFluorescence[nNewEx - 1] = exFluorescence[nDataEx - 1];

		// Linear FIR filtering
		float[] hannWindow = new float[hannWindowLength];
		hannWindow = HannWindow(hannWindowLength);
		eFluorescence = fir1D(hannWindow, wFluorescence);

		return bStatus;
	}

	/**
	 * Builds exTemperature and exFluorescence with extrapolatedDataPoints extra samples on each
	 * side. The front samples follow a straight line fitted to the first supportSampleDataPoints
	 * raw points. The tail samples repeat the mean of the last backendSupportPoints fluorescence
	 * values. Both sides are spaced by the grid step deltaTemp. Example: temperature[0] = 60,
	 * deltaTemp = 0.1 and 3 extra points give 59.7, 59.8, 59.9 in front.
	 */
	private void ExtrapolateMeasurement() {
		float a;
		float b;
		nDataEx = nData + 2 * extrapolatedDataPoints;
		exTemperature = new float[nDataEx];
		exFluorescence = new float[nDataEx];

		// Linear extrapolate front range
		double[] x = new double[supportSampleDataPoints];
		double[] y = new double[supportSampleDataPoints];
		double[] sigma = new double[supportSampleDataPoints];
		int index;

		LinearFit linearFit = new LinearFit();
		for (index = 0; index < supportSampleDataPoints; index++) {
			x[index] = temperature[index];
			y[index] = fluorescence[index];
			sigma[index] = 1.0; // sampling density as uniform distribution
		}

		boolean bMWT = false; // without two side window method
		double[] fitParams = null;

		fitParams = linearFit.DoLinearFit(x, y, sigma, bMWT);
		a = (float) fitParams[0]; // y = a + b*x
		b = (float) fitParams[1];

		for (index = 0; index < extrapolatedDataPoints; index++) {
			exTemperature[index] = (temperature[0] - (extrapolatedDataPoints - index)
					* deltaTemp);
			exFluorescence[index] = a + b * exTemperature[index];
		}

		// Assembly raw data points
		for (index = 0; index < nData; index++) {
			exTemperature[extrapolatedDataPoints + index] = temperature[index];
			exFluorescence[extrapolatedDataPoints + index] = fluorescence[index];
		}

		// Calculate mean of last backend support data points
		int nEndPoints = backendSupportPoints;
		double meanY = 0.0;

		// y is sized by supportSampleDataPoints and reused here, so backendSupportPoints must not
		// exceed it.
		for (index = 0; index < nEndPoints; index++) {
			y[index] = (double) fluorescence[nData - nEndPoints + index];
			meanY = meanY + y[index];
		}

		meanY = meanY / nEndPoints;

		// Extrapolate tail data points
		int k;
		for (index = 0; index < extrapolatedDataPoints; index++) {
			k = extrapolatedDataPoints + nData + index;
			exTemperature[k] = (temperature[nData - 1] + (index + 1)
					* deltaTemp);
			exFluorescence[k] = (float) meanY;
		}
	}

	/**
	 * Clamps the resolution and orders the samples. It then trims trailing samples that are not
	 * hotter than the first one and sizes the extended grid used by DoInterpolation. It also caps
	 * the peak counts and allocates the report tables. Codes it sets are overwritten when
	 * DoAnalysis resets errorCode to 0.
	 */
	private void SetUpAnalysisParameters() {

		// Analytical parameters set up
		if (temperatureResolution < temperatureResolutionInf) {
			errorCode = -202;
			temperatureResolution = temperatureResolutionInf;
		}

		if (temperatureResolution > temperatureResolutionSup) {
			errorCode = -204;
			temperatureResolution = temperatureResolutionSup;
		}

		// Single swap pass toward ascending temperature order
		float temp;
		// One pass carries the largest temperature to the end but can leave earlier pairs out of
		// order; {3, 2, 1} becomes {2, 1, 3}.
		for (int k = 0; k < temperature.length - 1; k++) {
			if (temperature[k] > temperature[k + 1]) {
				temp = temperature[k];
				temperature[k] = temperature[k + 1];
				temperature[k + 1] = temp;

				temp = fluorescence[k];
				fluorescence[k] = fluorescence[k + 1];
				fluorescence[k + 1] = temp;
			}
		}

		int overSamplingFactor = 2;
		// Check on temperature post-data set ascending order
		float t1 = temperature[0];
		int indexT = nData - 1;
		float t2 = temperature[indexT];

		// find last point above the start temperature
		boolean bFind = false;
		// Scans back from the last sample for one hotter than the first. Example: temperatures
		// {60, 61, 62, 60.5, 60} stop at 60.5, index 3, so nData becomes 4. If none is found,
		// error −100 is set and nData is kept.
		while (!bFind) {
			if (indexT <= 0) { // loop to start of temperature: stop test
				bFind = true;
			} else {
				t2 = temperature[indexT];
				if (t2 > t1) {
					bFind = true;
				} else {
					indexT--;
				}
			}
		}

		if (indexT == 0) {
			errorCode = -100;
		} else {
			nData = indexT + 1;
		}

		// Example: nData = 100 from 60 to 95 degrees gives nNew = 200 and deltaTemp = 35 / 199 ≈
		// 0.176.
		nNew = nData * overSamplingFactor;
		deltaTemp = (t2 - t1) / (nNew - 1);
		nNewEx = nNew + 2 * extrapolatedDataPoints;

		// create float array for interpolation extrapolatedDataPoints;
		eFluorescence = new float[nNewEx];
		eTemperature = new float[nNewEx];
		eGradient = new float[nNewEx];

		// Starting extrapolatedDataPoints steps below the first temperature makes grid index
		// extrapolatedDataPoints equal temperature[0] and index extrapolatedDataPoints + nNew − 1
		// equal t2.
		float tStart = temperature[0] - extrapolatedDataPoints * deltaTemp;
		for (indexT = 0; indexT < nNewEx; indexT++) {
			eFluorescence[indexT] = (float) 0.0;
			eTemperature[indexT] = tStart + indexT * deltaTemp; // note:
																// interpolation
																// with both
																// start/edges
			eGradient[indexT] = (float) 0.0;
		}
		if (deBug) {
			// Debug: interpolated temperature values
			final NumberFormat number = NumberFormat.getNumberInstance();
			number.setMaximumFractionDigits(0);
			number.setMinimumIntegerDigits(3);

			strAFileName = strDirectory + "\\te" + "Well"
					+ number.format(well + 1) + "-" + strFileName;
			SaveArrayData si = new SaveArrayData(strAFileName);
			si.Save1DArray(eTemperature);
		}

		// Peak count limit set to 5 and watching peak limited to 20.
		if (maxPeaks > 5)
			maxPeaks = 5;
		if (trackPeaks > 20)
			trackPeaks = 20;

		// create output tables as {peak index, peak, peak width (tau)} record
		// {PeakIndex, PeakValue, PeakTau}
		peakTemperature = new double[maxPeaks];
		scoreReport = new double[3][maxPeaks];

		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < maxPeaks; j++) {
				scoreReport[i][j] = 0;
			}
		}

		sigmaQA = (float) 0.0;
	}

	// Estimate mean temperature step (dT) of data
	private float EstimateTempStep() {

		float dT = 0.0f;
		int index = 0;
		int thisLength = temperature.length;
		int halfLength = (int) Math.floor(thisLength / (double) 2);
		int indexLeft = (int) Math.floor(thisLength / (double) 3);
		int indexRight = indexLeft + indexLeft;
		float dp1 = temperature[indexLeft] - temperature[indexLeft - 1];
		float dp2 = temperature[halfLength] - temperature[halfLength - 1];
		float dp3 = temperature[indexRight] - temperature[indexRight - 1];
		float deltaP = (float) ((dp1 + dp2 + dp3) / (double) 3);
		for (int m = 1; m < nData - 1; m++) {
			float delta = temperature[m + 1] - temperature[m];
			if (delta < 3 * deltaP) {
				index++;
				deltaP = delta;
				dT = dT + delta;
			}
		}
		return dT / index;
	}

	// Constructor: data and controlled Parameters
	public MarkDissociationPeaks(double[] fluorescence, double[] temperature,
			IParameterMap<Object> runParams, IParameterMap<Object> algParams) {
		// Mismatched lengths set −200 but processing continues on the shorter length.
		if (fluorescence.length != temperature.length)
			errorCode = -200;

		if (fluorescence.length > temperature.length)
			nData = temperature.length;
		else
			nData = fluorescence.length;

		if (nData < 1)
			errorCode = -100;

		bSkipMerge = false;

		// Subtract the lower pedestal (if negative) for valid ordinate
		this.fluorescence = new float[nData];
		this.temperature = new float[nData];
		fluorescenceOffset = (float) 0.0;
		float minF = (float) 1e9;
		for (int i = 0; i < nData; i++) {
			this.fluorescence[i] = (float) fluorescence[i];
			this.temperature[i] = (float) temperature[i];
			if (this.fluorescence[i] < minF)
				minF = this.fluorescence[i];
		}

		// if negative lift signal above x-axis to zero
		if (minF < 0) {
			for (int i = 0; i < nData; i++) {
				this.fluorescence[i] = this.fluorescence[i] - minF;
			}
			fluorescenceOffset = minF;
		}

		// Set up two standard Parameters classes runParams and algParams
		runP = new DissociationRunParameters(runParams);

		temperatureResolution = runP.getTemperatureResolution();
		maxPeaks = runP.maxPeaks;
		trackPeaks = runP.trackPeaks;
		minReportGrade = runP.minReportGrade;
		maxSignalVariance = runP.maxSignalVariance;
		maxInitalFluorescence = runP.maxInitalFluorescence;
		minInitalFluorescence = runP.minInitalFluorescence;
		spectralNoiseThreshold = runP.spectralNoiseThreshold;

		fractionalDetectablePeak = runP.fractionalDetectablePeak;
		peakAlignmentFactor = runP.peakAlignmentFactor;

		// Forwarding debug information
		int d = runP.debug;
		if (d > 0)
			deBug = true;
		else
			deBug = false;

		// Multi run mode control
		d = runP.runMode1;
		if (d > 0)
			runMode1 = true;
		else
			runMode1 = false;

		d = runP.runMode2;
		if (d > 0)
			runMode2 = true;
		else
			runMode2 = false;

		d = runP.runMode3;
		if (d > 0)
			runMode3 = true;
		else
			runMode3 = false;

		// debug output location
		strDirectory = runP.strDirectory;
		strFileName = runP.strFileName;
		well = runP.well;

		algP = new DissociationAlgParameters(algParams);

		gaussianSigma = algP.gaussianSigma;
		gaussianFilterLimit = algP.gaussianFilterLimit;
		gaussianMaxFilterLength = algP.gaussianMaxFilterLength;

		hannWindowLength = algP.hannWindowLength;

		temperatureResolutionInf = algP.temperatureResolutionInf;
		temperatureResolutionSup = algP.temperatureResolutionSup;

		maxOverSamplingFactor = algP.maxOverSamplingFactor;

		interpolationNeighbors = algP.interpolationNeighbors;

		supportSampleDataPoints = algP.supportSampleDataPoints;
		extrapolatedDataPoints = algP.extrapolatedDataPoints;

		backendSupportPoints = algP.backendSupportPoints;

		// estimate temperature step of data
		dT = EstimateTempStep();

		// Various Parameters adjustments
		SetUpAnalysisParameters();
	}

	// locate peak temperature by quadratic fit to the gradient
	private double FindTemperature(int indexPeak) {
		double thisTemp = 0.00;
		float THalfRange = 2 * interpolationNeighbors * dT; // for symetric
															// window
		// find temperature bounding region
		float anchor = eTemperature[indexPeak];
		boolean done = false;
		int leftBound = indexPeak - 1;
		// The loop ends on the first point outside the window, so that point is included in the
		// fit.
		while (!done) {
			if (leftBound < 0)
				done = true;
			else if (anchor - eTemperature[leftBound] > THalfRange)
				done = true;
			else
				leftBound--;
		}
		if (leftBound < 0)
			leftBound = 0;
		int rightBound = indexPeak + 1;

		done = false;
		while (!done) {
			if (rightBound > eTemperature.length - 1)
				done = true;
			else if (eTemperature[rightBound] - anchor > THalfRange)
				done = true;
			else
				rightBound++;
		}
		if (rightBound > eTemperature.length - 1)
			rightBound = eTemperature.length - 1;

		int N = rightBound - leftBound + 1;
		if (eTemperature[leftBound] >= anchor
				|| eTemperature[rightBound] <= anchor)
			// anchor on lower bound, or upper , abort sub- micro gradient
			// interpolation and return anchor
			return anchor;

		double x[] = new double[N];
		double y[] = new double[N];
		double a[] = new double[3]; // quadratic coefficients

		for (int i = leftBound; i <= rightBound; i++) {
			x[i - leftBound] = eTemperature[i];
			y[i - leftBound] = eGradient[i];
		}

		try {
			a = VectorMath.polyfit(x, y, 2);
		}

		catch (Exception e) {
			System.out.println("Temp calculation fatal erro!");
			e.printStackTrace();
		}

		// y = a+bt+ct^2 ; t_midmax = [-b/(2.c)]
		thisTemp = (float) (-0.5 * a[1] / a[2]);
		return thisTemp;

	}

	// compute temperatures of valid peaks
	private boolean CalculatePeakTemperatures() {

		// discover valid peak count
		boolean done = false;
		boolean bStatus = true; // program self flag
		int nValidPeaks = 0;
		while (!done) {
			if (nValidPeaks > maxPeaks - 1) {
				done = true;
			} else if (scoreReport[0][nValidPeaks] == 0) {
				done = true;
			} else {
				nValidPeaks++;
			}
		}

		if (nValidPeaks == 0) {
			bStatus = false;
			return bStatus;
		}

		// create array for valid peaks for calculation ease
		int[] validPeaks = new int[nValidPeaks];
		for (int i = 0; i < nValidPeaks; i++) {
			validPeaks[i] = (int) scoreReport[0][i];
		}

		for (int i = 0; i < nValidPeaks; i++) // temperature of each peak
		{
			peakTemperature[i] = FindTemperature(validPeaks[i]);
		}

		if (deBug) {
			// Debug: peak temperatures
			final NumberFormat number = NumberFormat.getNumberInstance();
			number.setMaximumFractionDigits(0);
			number.setMinimumIntegerDigits(3);

			strAFileName = strDirectory + "\\pke" + "Well"
					+ number.format(well + 1) + "-" + strFileName;
			SaveArrayData pke = new SaveArrayData(strAFileName);

			float[] store = new float[peakTemperature.length];
			for (int k = 0; k < peakTemperature.length; k++) {
				store[k] = (float) peakTemperature[k];
			}
			pke.Save1DArray(store);
			store = null;
		}

		return bStatus;
	}

	// end CalculatePeakTemperatures

	// beginning peak mark

	private float floatArray1Max(float[] bild) {
		float bildMax = (float) -1.0e-9;
		int inRows = bild.length;

		for (int i = 0; i < inRows; i++) {
			if (bild[i] > bildMax) {
				bildMax = bild[i];
			}
		}
		return bildMax;
	}

	/**
	 * Scales raw and grid fluorescence so the raw maximum becomes 5000; for example maxF = 2500
	 * gives a factor of 2. It then interpolates the grid linearly at each inner measured
	 * temperature and sums squared residuals against the measured values less the scaled offset.
	 * sigmaQA is that sum over nData − 1, and a value at or above maxSignalVariance sets −1004. It
	 * reads the first nNew grid points, so it expects the grid already trimmed by
	 * CalculateFirstDerivative.
	 */
	private boolean QualifyData() {
		boolean bStatus = false;
		float nFluorescence[] = new float[nData];
		float nEFluorescence[] = new float[nNew];
		float iFluorescence[] = new float[nData];
		float dFluorescence[] = new float[nData];

		// Rescaling from floor to 5000
		float maxF = floatArray1Max(fluorescence);
		float scalingFactor = (float) (5000.0 / maxF);

		int k;
		for (k = 0; k < nData; k++) {
			nFluorescence[k] = scalingFactor * fluorescence[k];
		}

		float scaleOffSet = scalingFactor * fluorescenceOffset;

		for (k = 0; k < nNew; k++) {
			nEFluorescence[k] = scalingFactor * eFluorescence[k];
		}

		// interpolate at measured temperatures, enroll into dFluorescence
		int thisPoint;
		int lastPoint;
		float thisTemperature;
		float diffT1;
		float diffT2;
		float diffT;

		// The end samples are not compared; their residuals stay 0 in the sum.
		iFluorescence[0] = nFluorescence[0];
		iFluorescence[nData - 1] = nFluorescence[nData - 1];
		for (int i = 1; i < nData - 1; i++) {

			thisTemperature = temperature[i];
			boolean bFind = false;
			thisPoint = 0;
			while (!bFind) {
				if (thisPoint >= nNew - 1) {
					thisPoint = nNew - 1;
					bFind = true;
				} else {
					diffT = thisTemperature - eTemperature[thisPoint];
					if (diffT < 0) {
						bFind = true;
					} else
						thisPoint++;
				}
			}

			lastPoint = thisPoint - 1;
			diffT1 = thisTemperature - eTemperature[lastPoint];
			diffT2 = eTemperature[thisPoint] - thisTemperature;

			iFluorescence[i] = nEFluorescence[lastPoint] + diffT1
					* (nEFluorescence[thisPoint] - nEFluorescence[lastPoint])
					/ (diffT1 + diffT2);

			// measured data - interpolation data
			dFluorescence[i] = nFluorescence[i]
					- (iFluorescence[i] + scaleOffSet);
		}

		// sum of squared differences
		float sigma = (float) 0.0;
		for (int j = 0; j < nData; j++) {
			sigma += (dFluorescence[j] * dFluorescence[j]);
		}

		// calculate QA index: sigma_QA = sigma/(nData-1)
		sigmaQA = sigma / (nData - 1);

		// check QA index against the maximum signal variance
		if (sigmaQA >= maxSignalVariance) {
			errorCode = -1004;
			bStatus = false;
			return bStatus;
		}

		return bStatus;
	}

	// end Quality Assessment

	public int DoAnalysis() {

		// initiate return code clean "0"
		errorCode = 0;

		float maxF = floatArray1Max(fluorescence);

		if ((fluorescence[0] > maxInitalFluorescence)
				|| (maxF > maxInitalFluorescence)) {
			errorCode = -1002;
			return errorCode;
		}

		if (fluorescence[0] < minInitalFluorescence) {
			errorCode = -1000;
			return errorCode;
		}

		// short data sets: skip interpolation, use finite differences
		if (temperature.length <= 60) {
			bSkipMerge = true;
			// peak finding based on elementary data
			int thisSamples = temperature.length;
			float epsilon = (float) 0.001;

			eTemperature = new float[2 * thisSamples];
			eFluorescence = new float[2 * thisSamples];
			eGradient = new float[2 * thisSamples];
			int i;

			for (i = 0; i < thisSamples; i++) {
				eTemperature[2 * i] = temperature[i];
				eFluorescence[2 * i] = fluorescence[i];
				eGradient[2 * i] = (float) 0.0;
			}

			for (i = 0; i < thisSamples - 1; i++) {
				eTemperature[2 * i + 1] = (float) (0.5 * (eTemperature[2 * i] + eTemperature[2 * i + 2]));

				eFluorescence[2 * i + 1] = (float) (0.5 * (eFluorescence[2 * i] + eFluorescence[2 * i + 2]));
				eGradient[2 * i + 1] = (float) 0.0;
			}

			thisSamples = 2 * thisSamples;
			// end by extrapolation
			float delta = eTemperature[thisSamples - 2] - eTemperature[thisSamples - 3];
			eTemperature[thisSamples - 1] = eTemperature[thisSamples - 2]
					+ delta;

			delta = eFluorescence[thisSamples - 2] - eFluorescence[thisSamples - 3];
			eFluorescence[thisSamples - 1] = eFluorescence[thisSamples - 2]
					+ delta;
			eGradient[thisSamples - 1] = (float) 0.0;

			// Steps of 0.001 degree or less reuse the previous slope instead of dividing by a
			// near-zero step.
			for (i = 0; i < thisSamples - 1; i++) {
				float dT = eTemperature[i + 1] - eTemperature[i];
				if (dT > epsilon)
					eGradient[i] = (eFluorescence[i + 1] - eFluorescence[i])
							/ dT;
				else if (i > 0)
					eGradient[i] = eGradient[i - 1];
				else
					eGradient[i] = 0.0f;
			}

			// edge gradient copied from its neighbor
			eGradient[thisSamples - 1] = eGradient[thisSamples - 2];

			// Locate temperature for max(rfu/s) at t1/s
			float thisMax = -eGradient[0];
			float thisTemp = eTemperature[0];

			float thisIndexMax = 0;

			for (i = 0; i < eGradient.length; i++) {
				if (-eGradient[i] > thisMax) {
					thisMax = -eGradient[i];
					thisIndexMax = i;
					thisTemp = eTemperature[i];
				}
			}

			if (deBug) {
				final NumberFormat number = NumberFormat.getNumberInstance();
				number.setMaximumFractionDigits(0);
				number.setMinimumIntegerDigits(3);

				// Debug: un-interpolated temperature values
				strAFileName = strDirectory + "\\te" + "Well"
						+ number.format(well + 1) + "-" + strFileName;
				SaveArrayData dt = new SaveArrayData(strAFileName);
				dt.Save1DArray(temperature);

				// Debug: raw fluorescence data
				strAFileName = strDirectory + "\\e" + "Well"
						+ number.format(well + 1) + "-" + strFileName;
				SaveArrayData f = new SaveArrayData(strAFileName);
				f.Save1DArray(fluorescence);

				// Debug: interpolated temperature values
				strAFileName = strDirectory + "\\dte" + "Well"
						+ number.format(well + 1) + "-" + strFileName;
				SaveArrayData dte = new SaveArrayData(strAFileName);
				dte.Save1DArray(eTemperature);

				// Debug: interpolated function values
				strAFileName = strDirectory + "\\dfe" + "Well"
						+ number.format(well + 1) + "-" + strFileName;
				SaveArrayData dgf = new SaveArrayData(strAFileName);
				dgf.Save1DArray(eFluorescence);

				// Debug: derivative values
				strAFileName = strDirectory + "\\dge" + "Well"
						+ number.format(well + 1) + "-" + strFileName;
				SaveArrayData dge = new SaveArrayData(strAFileName);
				dge.Save1DArray(eGradient);

			}

			// create output tables as {peak index, peak, peak width (tau)}
			// Insert record {PeakIndex, PeakValue, PeakTau}
			scoreReport = null;
			scoreReport = new double[3][maxPeaks];

			for (i = 0; i < 3; i++) {
				for (int j = 0; j < maxPeaks; j++) {
					scoreReport[i][j] = 0;
				}
			}
			// Row 0 stores an index into the interleaved arrays, not into the raw samples.
			scoreReport[0][0] = thisIndexMax;
			scoreReport[1][0] = (double) thisMax;
			scoreReport[2][0] = 100.0f;

			peakTemperature = null;
			peakTemperature = new double[maxPeaks];

			peakTemperature[0] = (double) thisTemp;
			errorCode = 0;
			return errorCode;

		}

		// DoInterpolation relies on the extended grid sized by the constructor.
		boolean bStatus = DoInterpolation();
		if (!bStatus)
			return errorCode;

		if (deBug) {
			// Debug: interpolated function values
			final NumberFormat number = NumberFormat.getNumberInstance();
			number.setMaximumFractionDigits(0);
			number.setMinimumIntegerDigits(3);

			strAFileName = strDirectory + "\\e" + "Well"
					+ number.format(well + 1) + "-" + strFileName;
			SaveArrayData si = new SaveArrayData(strAFileName);
			si.Save1DArray(eFluorescence);
		}

		// After this call all grid arrays hold nNew points, and that trimmed grid is what the
		// noise test and DifferentialMeltCurve receive.
		CalculateFirstDerivative();
		boolean bNoisy = false;
		// True means the spectral noise exceeded the threshold, and the peak is then taken from
		// the raw gradient minimum without peak search.
		bNoisy = QualifySpectralData();
		if (bNoisy) {
			bSkipMerge = true;
			System.out.println("Noisy power spectral data");
			// Locate temperature for max(rfu/s) at t1/s
			float thisMax = -eGradient[0];
			float thisTemp = eTemperature[0];
			float thisIndexMax = 0;

			int i;
			for (i = 0; i < eGradient.length; i++) {
				if (-eGradient[i] > thisMax) {
					thisMax = -eGradient[i];
					thisIndexMax = i;
					thisTemp = eTemperature[i];
				}
			}

			// create output tables as {peak index, peak, peak width (tau)}
			// Insert record {PeakIndex, PeakValue, PeakTau}
			scoreReport = null;
			scoreReport = new double[3][maxPeaks];

			for (i = 0; i < 3; i++) {
				for (int j = 0; j < maxPeaks; j++) {
					scoreReport[i][j] = 0;
				}
			}
			scoreReport[0][0] = thisIndexMax;
			scoreReport[1][0] = (double) thisMax;
			scoreReport[2][0] = 100.0f;

			peakTemperature = null;
			peakTemperature = new double[maxPeaks];

			peakTemperature[0] = (double) thisTemp;
			errorCode = 0;
			return errorCode;

		}

		// PedestalRemoval's result is used here only for the debug dump.
		DifferentialMeltCurve peakMeltCurve = new DifferentialMeltCurve(
				eTemperature, eGradient);
		float[] meltPeaks = peakMeltCurve.PedestalRemoval();

		if (deBug) {
			// Debug: melt curve peaks
			final NumberFormat number = NumberFormat.getNumberInstance();
			number.setMaximumFractionDigits(0);
			number.setMinimumIntegerDigits(3);

			strAFileName = strDirectory + "\\melte" + "Well"
					+ number.format(well + 1) + "-" + strFileName;
			SaveArrayData si = new SaveArrayData(strAFileName);
			si.Save1DArray(meltPeaks);
		}

		// The loop below reads three rows and five columns of the FindPeaks result, so it must be
		// at least that large.
		float[][] scorePeaks = peakMeltCurve
				.FindPeaks(fractionalDetectablePeak);

		int[] peaks = new int[5];
		for (int index = 0; index < 5; index++) {
			peaks[index] = (int) scorePeaks[0][index];
			// create report table: {PeakIndex, PeakHeight, PeakTau}
			scoreReport[0][index] = scorePeaks[0][index];
			scoreReport[1][index] = scorePeaks[1][index];
			scoreReport[2][index] = scorePeaks[2][index];
		}

		// compute peak temperatures
		CalculatePeakTemperatures();

		return errorCode;
	}

	// end DoAnalysis()

	private boolean QualifySpectralData() {
		boolean bStatus = true;

		FastFourierXform fastFourierXform = new FastFourierXform();

		float[] equalFData = EqualSpaceData();

		// Conduct Fourier transform on fluorescence
		int fPower = (int) (Math.log(nData) / Math.log(2.0)) + 1;
		int fLength = 1;
		int index;

		for (index = 0; index < fPower; index++) {
			fLength = fLength * 2;
		}
		int hLength = fLength / 2;
		int qLength = (int) (fLength / 4.0);

		// Arrays length double[] = 2*npt ,data alternating real and imaginary
		// parts.
		double[] data = new double[2 * fLength];

		for (index = 0; index < 2 * fLength; index++) {
			data[index] = 0.0;
		}
		for (index = 0; index < nData; index++) {
			int indexC = 2 * index;
			data[indexC] = equalFData[index];
		}
		double[] scale = IndexMax(data);
		double sf = 5000.0 / scale[1];
		for (index = 0; index < 2 * fLength; index++) {
			data[index] = sf * data[index];
		}

		// perform FFT
		boolean bForward = true;
		fastFourierXform.DoFFT(data, bForward);

		// Compute power spectrum
		float[] powerSpectrum = new float[nData];
		for (index = 0; index < nData; index++) {
			int indexC = 2 * index;
			powerSpectrum[index] = (float) Math.sqrt(data[indexC]
					* data[indexC] + data[indexC + 1] * data[indexC + 1]);
		}

		// Power Spectrum Filtered by 13 point Hann window
		float[] hWindow = HannWindow(13);
		float[] filteredSpectraum = fir1D(hWindow, powerSpectrum);

		// find QA sigma
		double u;
		for (index = qLength; index < hLength; index++) {
			u = powerSpectrum[index] - filteredSpectraum[index];
			sSigma = (float) (sSigma + u * u);
		}
		sSigma = (float) Math.sqrt(sSigma / (qLength - 1));

		// compare noise QA sigma
		if ((int) sSigma > spectralNoiseThreshold) {
			System.out.println("Spectral noise sigma:" + sSigma);
			errorCode = 0;
			bStatus = true;
		} else {
			bStatus = false;
		}

		return bStatus;
	}

	/**
	 * Builds nData equally spaced temperatures from the first to the last raw temperature and
	 * interpolates fluorescence linearly between the bracketing raw samples. Example: temperatures
	 * {60, 60.4, 61} give grid point 60.5, lying 0.1 above 60.4 and 0.5 below 61.
	 */
	private float[] EqualSpaceData() {
		float ef[] = new float[nData];
		float et[] = new float[nData];

		float tStart = temperature[0];
		float tEnd = temperature[nData - 1];
		float deltaT = (tEnd - tStart) / (nData - 1);
		et[0] = temperature[0];
		int index;
		for (index = 1; index < nData; index++) {
			et[index] = et[index - 1] + deltaT;
		}

		float thisTemperature;
		float diffT1;
		float diffT2;
		float diffT;

		ef[0] = fluorescence[0];
		ef[nData - 1] = fluorescence[nData - 1];
		int thisPoint;
		int lastPoint;
		for (index = 1; index < nData - 1; index++) {

			thisTemperature = et[index];
			boolean bFind = false;
			// The search starts at 1 so lastPoint is never negative.
			thisPoint = 1;
			while (!bFind) {
				if (thisPoint >= nData - 1) {
					thisPoint = nData - 1;
					bFind = true;
				} else {
					diffT = thisTemperature - temperature[thisPoint];
					if (diffT < 0) {
						bFind = true;
					} else
						thisPoint++;
				}
			}

			lastPoint = thisPoint - 1;
			diffT1 = thisTemperature - temperature[lastPoint];
			diffT2 = temperature[thisPoint] - thisTemperature;

			ef[index] = fluorescence[lastPoint] + diffT1
					* (fluorescence[thisPoint] - fluorescence[lastPoint])
					/ (diffT1 + diffT2);
		}
		return ef;
	}

	// public final utilities
	public double[] getPeaks() {
		return peakTemperature;
	}

	// rows: 0 = peak temperature, 1 = peak value, 2 = grade
	public double[][] getScoreReport() {
		// Copies rows 1 and 2 and puts peakTemperature into row 0, giving maxPeaks columns.
		int scoreLength = peakTemperature.length;
		double[][] returnReport = new double[3][scoreLength];

		for (int i = 1; i < 3; i++) {
			for (int j = 0; j < scoreLength; j++) {
				returnReport[i][j] = scoreReport[i][j];
			}
		}

		for (int j = 0; j < scoreLength; j++) {
			returnReport[0][j] = peakTemperature[j];
		}

		return returnReport;
	}

	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * The length depends on the path taken: nNewEx before DoAnalysis, nNew after interpolation, or
	 * twice the sample count on the short-data path.
	 */
	public double[] getTemperature() {
		int length = eTemperature.length;
		double[] rtnTemp = new double[length];

		for (int i = 0; i < length; i++) {
			rtnTemp[i] = eTemperature[i];
		}
		return rtnTemp;
	}

	public double[] getDerivatives() {
		int length = eGradient.length;
		double[] rtnGrad = new double[length];

		for (int i = 0; i < length; i++) {
			rtnGrad[i] = eGradient[i];
		}
		return rtnGrad;
	}

	public double[] getEFluorescence() {
		int length = eFluorescence.length;
		double[] rtnFluorescence = new double[length];

		for (int i = 0; i < length; i++) {
			// Adding the offset undoes the lift applied in the constructor.
			rtnFluorescence[i] = eFluorescence[i] + fluorescenceOffset;
		}
		return rtnFluorescence;
	}

	/**
	 * Set only by QualifyData and reset to 0 in SetUpAnalysisParameters.
	 */
	public float getSigmaQA() {
		return sigmaQA;
	}

	public float getSSigma() {
		return sSigma;
	}

	public float getDT() {
		return dT;
	}

	// Setters and Getters for new parameters
	public float getFractionalDetectablePeak() {
		return fractionalDetectablePeak;
	}

	/**
	 * Takes effect at the next DoAnalysis call, where it is passed to FindPeaks.
	 */
	public void setFractionalDetectablePeak(float fractionalDetectablePeak) {
		this.fractionalDetectablePeak = fractionalDetectablePeak;
	}

	public int getSpectralNoiseThreshold() {
		return spectralNoiseThreshold;
	}

	/**
	 * Takes effect at the next noise test in DoAnalysis.
	 */
	public void setSpectralNoiseThreshold(int spectralNoiseThreshold) {
		this.spectralNoiseThreshold = spectralNoiseThreshold;
	}

	public float getPeakAlignmentFactor() {
		return peakAlignmentFactor;
	}

	public void setPeakAlignmentFactor(float peakAlignmentFactor) {
		this.peakAlignmentFactor = peakAlignmentFactor;
	}

	public boolean isBSkipMerge() {
		return bSkipMerge;
	}

	public void setBSkipMerge(boolean skipMerge) {
		bSkipMerge = skipMerge;
	}

}
