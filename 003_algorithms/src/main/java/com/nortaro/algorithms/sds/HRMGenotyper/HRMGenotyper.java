package com.nortaro.algorithms.sds.HRMGenotyper;

import com.nortaro.algorithms.sds.analysis.services.IParameterMap;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class HRMGenotyper {

	/**
	 * Returned unchanged by getThisVersion.
	 */
	public final static String thisVersion = "HDMGenotyper V2.0.36";
	/**
	 * Upper end of the normalized fluorescence range; the normalization loops map the high end of
	 * each curve here and rescale again if a value overshoots by more than 10.
	 */
	public final static float topScale = 100f;
	/**
	 * Lower end of the normalized fluorescence range; the low end of each curve is mapped here and
	 * added as an offset after scaling.
	 */
	public final static float bottomScale = 0.0f;
	public final static float epsilon = 1.0e-4f;
	/**
	 * Number of peak slots kept per well in the ePeak* and eAdjusted* tables; FillROI copies
	 * exactly this many columns from the FindPeaks result, so that result must have at least this
	 * many.
	 */
	public final static int maxPeaks = 5;
	/**
	 * Largest gap between neighbouring sorted dominant-peak temperatures that still keeps two
	 * wells in the same sub-group in AlignReplicates.
	 */
	public final static float deltaTm = 0.2f;
	public final static float maxDeltaTm = 0.5f;

	/**
	 * Created and used only inside the basic constructor, then set to null once its arrays and
	 * default bounds have been read.
	 */
	private HRMGenotyperDataConditioner _HRMGenotyperDataConditioner;
	/**
	 * Created by the plate constructor; CalculateTransitionRegion and the interval-based
	 * normalizeFluorescence read its dim and cold well lists, so both need that constructor to
	 * have run.
	 */
	private HRMGenotyperDataAnalyzer _hrmGenotyperDataAnalyzer;
	
	/**
	 * Taken from the analyzer; element 3 is cast to int and used as a well index for the reference
	 * curve in DoTmCorrection and in the debug dump.
	 */
	private float[] tmReference;

	/**
	 * Stays 0 unless a step fails: the constructor sets -200 on mismatched dimensions and
	 * otherwise copies the conditioner's code, and temperatureShiftFluorescence sets -2000 when
	 * SAD alignment fails.
	 */
	private int errorCode = 0;

	/**
	 * Error vector copied from the conditioner after ConditionData succeeds and returned by
	 * getErrorVector.
	 */
	private int[] retrurnErrors;

	/**
	 * Set to true once either normalizeFluorescence overload reaches its return array.
	 */
	private boolean bNormalizationDone;
	private float[][] rawFluorescence; 	    // curves for all wells			[wells][samples]
	private float[][] rawTemperature;		// temperature values			[wells][samples]
	private int nWells;							// number of wells
	/**
	 * Plate rows and columns, taken from plateMask in the plate constructor.
	 */
	private int nWellRows;
	private int nWellColumns;
	private int nSamples;						// number of samples in curves	
	private int nROIPoints;						// points in ROI
	private float xsitionTempLow;							// lower bound of the transition region
	private float xsitionTempHigh;							// upper bound of the transition region
	private int[][] plateMask;						// well mask	
	private float[][] plateTm;				    	// plate Tm	

	/**
	 * For each well whose plateMask entry is positive, in row-major order, its flat plate index
	 * row*nWellColumns+column; with 12 columns, the well at row 1, column 3 maps to 15. Both
	 * DoTmCorrection overloads index their flattened Tm arrays with it.
	 */
	private int[] wellPosition;

	/**
	 * Array helper used for index lookup, copies, min and max, and list matching throughout the
	 * class.
	 */
	private Curculator _curculator;

	// private data
	float fDispersion = 0.10f;
	float tDispersion = 0.10f;
	float fProbRightThreshold = 0.45f;
	float tProbRightThreshold = 0.45f;
	float fluorescenceDeltaThreshold = 0.0f;
	float temperatureDeltaThreshold = 0.0f;

	private int[] indexCanopus;
	@SuppressWarnings("unused")
	private int[] indexBrightWells;
	@SuppressWarnings("unused")
	private int[] indexDimWells;
	@SuppressWarnings("unused")
	private int[] indexBrownDwarfs;
	@SuppressWarnings("unused")
	private int[] indexRigel;
	@SuppressWarnings("unused")
	private int[] indexHotWells;
	@SuppressWarnings("unused")
	private int[] indexColdWells;
	@SuppressWarnings("unused")
	private int[] indexEpsilonIndi;

	// data normalization parameters from the algorithm parameters
	HRMGenotyperAlgParameters algP;
	private float gaussianSigma;
	private float gaussianFilterLimit;
	private int gaussianMaxFilterLength;
	@SuppressWarnings("unused")
	private int hannWindowLength;

	/**
	 * Default replaced by algP.backgroundFraction in the constructor.
	 */
	private float backgroundFraction = 0.10f;

	@SuppressWarnings("unused")
	private int bendingSteps = 5;
	@SuppressWarnings("unused")
	private float transitionRegionFactor = 3.5f;

	private int interpolationNeighbors;
	private int supportSampleDataPoints;
	private int extrapolatedDataPoints;
	private int backendSupportPoints;

	@SuppressWarnings("unused")
	private float matchTempLow = 82.5f; 
	@SuppressWarnings("unused")
	private float matchTempHigh = 84.5f;

	// data normalization parameters from the run parameters
	HRMGenotyperRunParameters runP;
	/**
	 * Defaults replaced by the run parameters in the constructor; spectralNoiseThreshold and
	 * emptyWellRatio go to the conditioner, and meltingTemperatureBoundary limits how far a
	 * sub-group may spread in AlignReplicates.
	 */
	private float transitionRegionLowThreshold = 0.200f;
	private float transitionRegionHighThreshold = 0.100f;
	private float meltingTemperatureBoundary = 0.500f;
	private int spectralNoiseThreshold = 300;

	private float emptyWellRatio = 20.0f;
	private float percentMatchingRegion = 0.05f;
	
	@SuppressWarnings("unused")
	private boolean bDebug;
	/**
	 * Flags built from the integer run parameters; runMode1 and runMode2 are passed to the
	 * conditioner, runMode4 selects the analyzer-based Tm correction and runMode5 selects the
	 * cropping path in the interval-based normalizeFluorescence.
	 */
	private boolean runMode1;
	private boolean runMode2;
	@SuppressWarnings("unused")
	private boolean runMode3;
	private boolean runMode4;
	private boolean runMode5;
	/**
	 * Directory and base name passed to the conditioner and to DNATransitionCurve; strAFileName is
	 * the path of the debug dump written by the plate constructor.
	 */
	private String strDirectory;
	private String strFileName;
	private String strAFileName; // matlab debug dump file name

	/**
	 * Conditioned curves [wells][samples]: filled from the conditioner and Tm-shifted in place by
	 * DoTmCorrection, then replaced by copies of the inputs whenever normalizeFluorescence runs.
	 */
	private float[][] cTemperature; // after conditioning
	private float[][] cDerivatives;
	private float[][] cFluorescence;
	private int[] cWellGroups;

	@SuppressWarnings("unused")
	private int indexLeft;
	@SuppressWarnings("unused")
	private int indexRight;
	@SuppressWarnings("unused")
	private int nGroups;

	@SuppressWarnings("unused")
	private int[][] groupInformation;

	/**
	 * Transition bounds from the conditioner; CalculateTransitionRegion then moves defaultXLow and
	 * fills both melt intervals from these bounds.
	 */
	private float defaultXLow;
	private float defaultXHigh;
	private float[] preMeltInterval;
	private float[] postMeltInterval;
	
	/**
	 * Working curves built by FillROI, trimmed by AlignReplicates and rescaled by
	 * normalizeFluorescence; eTemperature and eFluorescence are set to null again before
	 * normalizeFluorescence returns.
	 */
	private float[][] eTemperature;
	private float[][]eDerivatives;
	private float[][] eFluorescence;
	
	@SuppressWarnings("unused")
	private int[][] ePeakIndices;
	@SuppressWarnings("unused")
	private float[][] ePeakStrength;// 1st order derivatives
	@SuppressWarnings("unused")
	private float[][] ePeakFractionalStrength;// fractional 1st order derivatives
	@SuppressWarnings("unused")
	private float[][] ePeakTemperature;
	
	@SuppressWarnings("unused")
	private int[][] eAdjustedPeakIndices; // after alignments
	@SuppressWarnings("unused")
	private float[][] eAdjustedPeakStrength;// 1st order derivatives
	@SuppressWarnings("unused")
	private float[][] eAdjustedFractionalStrength;// fractional 1st order derivatives
	@SuppressWarnings("unused")
	private float[][] eAdjustedTemperature;

	@SuppressWarnings("unused")
	private boolean bDoReplicateAlign;

	@SuppressWarnings("unused")
	private int[] nPreamble;

	@SuppressWarnings("unused")
	private float[] mTemperature;
	@SuppressWarnings("unused")
	private float[] mFluorescence;
	@SuppressWarnings("unused")
	private float[] mDerivatives;

	@SuppressWarnings("unused")
	private float[][] scorePeaks;

	/**
	 * Aligned curves from HRMAlignSAD; temperatureShiftFluorescence clears them before it returns,
	 * so getShifted* return null after that call.
	 */
	private float[][] aTemperature; // after alignment
	private float[][] aFluorescence;

	private float[] confidenceFactors;
	
	/**
	 * Well numbers of the control calls given to clusteringCurves, used to find the controls among
	 * its results.
	 */
	private int[] saveControlWells;
	
	/**
	 * Copies the given curves into the conditioned arrays, checks that
	 * xsitionTempLow..xsitionTempHigh lies strictly inside well 0's temperature span, finds the
	 * sample window every well covers, then groups, aligns and trims the curves and rescales each
	 * well's fluorescence. Returns [2*nWells][nOutSamples] with temperatures in rows 0..nWells-1
	 * and fluorescence in rows nWells..2*nWells-1, or null when the region check fails. wellGroups
	 * needs at least nWells entries.
	 */
	public float[][] normalizeFluorescence(
			float[][] temperature,
			float[][] fluorescence,
			int[] wellGroups,
			float xsitionTempLow,
			float xsitionTempHigh,
			boolean bDoReplicateAlign
	){
		
		this.cTemperature = null;
		this.cFluorescence = null;
		this.cDerivatives = null;
		this.cWellGroups = null;
		
		boolean bStatus = true;
		
		this.xsitionTempLow = xsitionTempLow;
		this.xsitionTempHigh = xsitionTempHigh;
		this.bDoReplicateAlign = bDoReplicateAlign;
		
		// nWells and nSamples are reset from the arguments, so they now follow the arrays passed
		// in rather than those given to the constructor.
		nWells = temperature.length;
		nSamples = temperature[0].length;
		
		cTemperature = null;
		cFluorescence = null;
		cDerivatives = null;
		cWellGroups = null;
		cTemperature = new float[nWells][nSamples];
		cFluorescence = new float[nWells][nSamples];
		cDerivatives = new float[nWells][nSamples];
		cWellGroups = new int[nWells];

		for(int indexWell=0; indexWell<nWells; indexWell++){
			for(int indexSample=0; indexSample<nSamples; indexSample++){
				cTemperature[indexWell][indexSample] = temperature[indexWell][indexSample];
				cFluorescence[indexWell][indexSample] = fluorescence[indexWell][indexSample];
				cDerivatives[indexWell][indexSample] = 0.0f;
			}
		}

		boolean bSanity = true;
		// The region must be ordered and lie strictly inside well 0's first and last temperatures;
		// with well 0 running from 60 to 95, a region of 60 to 80 fails because its low bound is
		// not above 60.
		if (this.xsitionTempLow >= this.xsitionTempHigh)
		{
			bSanity = false;
		}
		
		if (this.xsitionTempLow <= cTemperature[0][0])
		{
			bSanity = false;
		}
		
		if (this.xsitionTempHigh >= cTemperature[0][nSamples-1])
		{
			bSanity = false;
		}
		
		if (!bSanity)
		{
			System.out.println("Transition region specification out of bound!");
			return null;
		}
		
		for (int indexWell = 0; indexWell < nWells; indexWell++)
		{
			cWellGroups[indexWell] = wellGroups[indexWell];
		}

		// Retro fit for raw data
		{
			// move transition regions, retro fit
			indexLeft = 0;
			indexRight = nSamples;
			// For each well, the first sample at or above xsitionTempLow; indexLeft ends as the
			// largest of these, so by that index every well has reached the low bound. Each well
			// must reach xsitionTempLow within its samples, since the while loop ends only on a
			// match.
			for (int indexWell = 0; indexWell < nWells; indexWell++)
			{
				boolean bFind = false;
				
				int indexSample = 0;
				while(!bFind)
				{
					if (temperature[indexWell][indexSample] >= this.xsitionTempLow)
					{
						bFind = true;
						if (indexSample > indexLeft)
						{
							indexLeft = indexSample;
						}
						
						// bFind is now true, so continue leaves the while loop.
						continue;
					}
						
					indexSample = indexSample + 1;
				} // while
			} // for indexWell
			
			// Mirror of the loop above: indexRight becomes the smallest first index at or above
			// xsitionTempHigh over all wells, so the window ends where the earliest well reaches
			// the high bound.
			indexRight = nSamples-1;
			for (int indexWell = 0; indexWell < nWells; indexWell++)
			{
				boolean bFind = false;
				
				int indexSample = 0;
				while(!bFind)
				{
					if (temperature[indexWell][indexSample] >= this.xsitionTempHigh)
					{
						bFind = true;
						if (indexSample < indexRight)
						{
							indexRight = indexSample;
						}
						
						continue;
					}
						
					indexSample = indexSample + 1;
				} // while
			} // for indexWell
			
			// organize output groups
			int nOutSamples = (indexRight-indexLeft) + 1; // Transition start to end

			// organize the groups
			bStatus = OrganizeGroups();
			
			// replicate alignment
			bStatus = AlignReplicates();

			// Maps each well linearly so its first sample becomes topScale and sample
			// nOutSamples-1 becomes bottomScale; with top 800 and bottom 200 the factor is
			// 100/600, so a value of 500 maps to 50.
			for (int indexWell = 0; indexWell < nWells; indexWell++)
			{
				// fill ROI
				// normalize fluorescence ranging from 0 to 100 
				double top = eFluorescence[indexWell][0];
				double bottom = eFluorescence[indexWell][nOutSamples-1];
				Double ncd = (topScale-bottomScale)/(top-bottom);
				// A flat curve (top equal to bottom) makes the division infinite or NaN; the
				// factor then falls back to 1, leaving the curve only shifted by bottom.
				if (ncd.isNaN() || ncd.isInfinite())
				{
					ncd = 1.0;
				}

				float sf = (float)(double)ncd;

				for (int indexSample = 0; indexSample < nOutSamples; indexSample++)
				{
					eFluorescence[indexWell][indexSample] = sf * (eFluorescence[indexWell][indexSample]-(float)bottom) + bottomScale;
				}
				
				double mTop = _curculator.FindMax(eFluorescence[indexWell]);
				double mBottom = _curculator.FindMin(eFluorescence[indexWell]);
				
				// A second pass rescales by the curve's own maximum and minimum when it overshoots
				// above 110, undershoots below -10 or lies wholly below bottomScale, so the result
				// spans exactly bottomScale to topScale.
				if (mTop > topScale+10.0 || mBottom < bottomScale-10.0 || mTop < bottomScale)
				{
					ncd = (topScale-bottomScale)/(mTop-mBottom);
					if (ncd.isNaN() || ncd.isInfinite())
					{
						ncd = 1.0;
					}

					sf = (float)(double)ncd;
					for (int indexSample = 0; indexSample < nOutSamples; indexSample++)
					{
						eFluorescence[indexWell][indexSample] = sf * (eFluorescence[indexWell][indexSample]-(float)mBottom) + bottomScale;
					}
				}
			} // for indexWell
			
			// return values
	        float[][] rtnArray = new float[2*nWells][nOutSamples];
	        
	        for (int indexWell = 0; indexWell < nWells; indexWell++)
	        {
	       		for (int indexSample = 0; indexSample < nOutSamples; indexSample++)
	       		{
	       			rtnArray[indexWell][indexSample] = eTemperature[indexWell][indexSample];
	       			rtnArray[indexWell+nWells][indexSample] = eFluorescence[indexWell][indexSample];
	       		}
	        	
	       } // for indexWell
	    
	        // eFluorescence and eTemperature are dropped after copying, so getEFluorescence and
	        // getETemperature return null from here on; eDerivatives stays set.
	        this.bNormalizationDone = true;

			eFluorescence = null;
			eTemperature = null;
	        
	        return rtnArray;
		}
	}
    
	/**
	 * Variant that derives the region from pre- and post-melt intervals, each widened by 5
	 * samples, and then narrows the output to the span between the earliest pre-melt departure and
	 * the latest post-melt departure among wells that are neither dim nor cold. With runMode5 the
	 * curves are cropped to that span and normalized; otherwise the samples outside the span are
	 * replaced by extrapolated values and the full length is kept. It also rebuilds eDerivatives
	 * from the final curves and returns the same stacked layout as the other overload.
	 */
	public float[][] normalizeFluorescence(
			float[][] temperature,
			float[][] fluorescence,
			int[] wellGroups,
			float[] preMeltInterval,
			float[] postMeltInterval,
			boolean bDoReplicateAlign
	){
		
		this.cTemperature = null;
		this.cFluorescence = null;
		this.cDerivatives = null;
		this.cWellGroups = null;
		
		boolean bStatus = true;
		
		nWells = temperature.length;
		nSamples = temperature[0].length;
		
		cTemperature = null;
		cFluorescence = null;
		cDerivatives = null;
		cWellGroups = null;
		cTemperature = new float[nWells][nSamples];
		cFluorescence = new float[nWells][nSamples];
		cDerivatives = new float[nWells][nSamples];
		cWellGroups = new int[nWells];

		for(int indexWell=0; indexWell<nWells; indexWell++){
			for(int indexSample=0; indexSample<nSamples; indexSample++){
				cTemperature[indexWell][indexSample] = temperature[indexWell][indexSample];
				cFluorescence[indexWell][indexSample] = fluorescence[indexWell][indexSample];
				cDerivatives[indexWell][indexSample] = 0.0f;
			}
		}

		// xsition lower temp range T(start)
		xsitionTempLow = preMeltInterval[0];
		// Check for 5 sample buffer
		int thisPoint = _curculator.GetIndex(cTemperature[0], xsitionTempLow);
		if (thisPoint>5)
		{
			xsitionTempLow = cTemperature[0][thisPoint-5];
		}

		// xsition upper temp range T(end)
		xsitionTempHigh = postMeltInterval[1];
		// check buffer
		thisPoint = _curculator.GetIndex(cTemperature[0], xsitionTempHigh);
		if (thisPoint<nSamples-5)
		{
			xsitionTempHigh = cTemperature[0][thisPoint+5];
		}

		this.bDoReplicateAlign = bDoReplicateAlign;


		boolean bSanity = true;
		if (this.xsitionTempLow >= this.xsitionTempHigh)
		{
			bSanity = false;
		}
		
		if (this.xsitionTempLow <= cTemperature[0][0])
		{
			bSanity = false;
		}
		
		if (this.xsitionTempHigh >= cTemperature[0][nSamples-1])
		{
			bSanity = false;
		}
		
		if (!bSanity)
		{
			System.out.println("Transition region specification out of bound!");
			return null;
		}
		
		for (int indexWell = 0; indexWell < nWells; indexWell++)
		{
			cWellGroups[indexWell] = wellGroups[indexWell];
		}

		// Retro fit for raw data
		// move transition regions, retro fit
		{
			// move transition regions, retro fit
			indexLeft = 0;
			indexRight = nSamples;
			for (int indexWell = 0; indexWell < nWells; indexWell++)
			{
				boolean bFind = false;
				
				int indexSample = 0;
				while(!bFind)
				{
					if (temperature[indexWell][indexSample] >= this.xsitionTempLow)
					{
						bFind = true;
						if (indexSample > indexLeft)
						{
							indexLeft = indexSample;
						}
						
						continue;
					}
						
					indexSample = indexSample + 1;
				} // while
			} // for indexWell
			
			indexRight = nSamples-1;
			for (int indexWell = 0; indexWell < nWells; indexWell++)
			{
				boolean bFind = false;
				
				int indexSample = 0;
				while(!bFind)
				{
					if (temperature[indexWell][indexSample] >= this.xsitionTempHigh)
					{
						bFind = true;
						if (indexSample < indexRight)
						{
							indexRight = indexSample;
						}
						
						continue;
					}
						
					indexSample = indexSample + 1;
				} // while
			} // for indexWell
			
			// organize output groups
			int nOutSamples = (indexRight-indexLeft) + 1; // Transiction start to end

			// organize the groups
			bStatus = OrganizeGroups();
			
			// replicate alignment
			bStatus = AlignReplicates();
 
			// replicate alignment only aligned points within transition region; for now end points
			int indexInfT = 0;
			indexLeft = _curculator.GetIndex(eTemperature[0], xsitionTempLow);
			if (indexLeft < 0)
			{
				indexLeft = 0;
			}

			indexRight = _curculator.GetIndex(eTemperature[0], xsitionTempHigh);
			if (indexRight > eTemperature[0].length - 1)
			{
				indexRight = eTemperature[0].length - 1;
			}

			// preMeltInterval[0] <= low temp <= preMeltInterval[1]
			int indexP0 = _curculator.GetIndex(eTemperature[0], preMeltInterval[0]);
			int indexP1 = _curculator.GetIndex(eTemperature[0], preMeltInterval[1]);
			int nTestPoints = (indexP1-indexP0) + 1;

			int indexQ0 = _curculator.GetIndex(eTemperature[0], postMeltInterval[0]);
			int indexQ1 = _curculator.GetIndex(eTemperature[0], postMeltInterval[1]);
			int mTestPoints = (indexQ1-indexQ0) + 1;

			boolean bMWT = false;
			double[] fitParams = null;
			float[] p = new float[2];
			float[] q = new float[2];

			// A sample counts as having left a baseline when its relative gap to the fitted line
			// exceeds 3%; a line value of 1000 against a sample of 960 gives 4% and stops the
			// walk.
			float detectPercent = 0.03f;

			// Pickup the dim and cold wells from HRMGenotyperDataAnalyzer
			int[] dim = _hrmGenotyperDataAnalyzer.getDimWells();;
			int[] cold = _hrmGenotyperDataAnalyzer.getColdWells();;

			LinearFit linearFit = new LinearFit();

			// find inflection points
			float infT = eTemperature[0][indexRight];
			float supT = eTemperature[0][indexLeft];

			for (int indexWell = 0; indexWell < nWells; indexWell++)
			{
				boolean bMatchCold = _curculator.Match(cold, indexWell);
				boolean bMatchDim = _curculator.Match(dim, indexWell);
				boolean bMatch = (bMatchCold || bMatchDim);

				if (!bMatch)
				{
					float[] newTraceT = _curculator.VCopy(eTemperature[indexWell], indexLeft, indexRight);
					float[] newTraceF = _curculator.VCopy(eFluorescence[indexWell], indexLeft, indexRight);

					// left: find inflection point where f(t) is bounded by linear pre-melting baseline +/- 3%
					// 1. find linear fit around indexP0+/-

					double[] tBufferLeft = _curculator.VCopyF2D(eTemperature[indexWell], indexLeft, indexP0 + nTestPoints);
					double[] fBufferLeft = _curculator.VCopyF2D(eFluorescence[indexWell], indexLeft,indexP0 + nTestPoints);
					double[] sigma = _curculator.Constant1(tBufferLeft.length, 1.0);

					fitParams = linearFit.DoLinearFit(tBufferLeft, fBufferLeft, sigma, bMWT);
					p[0] = (float)fitParams[0];
					p[1] = (float)fitParams[1];

					boolean bDone = false;
					indexInfT = 0;
					int k = 0;
					// Walks right from the window start and stops at the first sample that leaves
					// the baseline by more than detectPercent, or at the last sample; k is then
					// that sample's position in newTraceT.
					while(!bDone)
					{
						float thisLineValue = p[1] * newTraceT[k] + p[0]; // get value from left baseline fit

						if (k >= newTraceT.length - 1)
						{
							bDone = true;
							continue;
						}

						if (Math.abs((thisLineValue - newTraceF[k])/thisLineValue) > detectPercent)
						{
							bDone = true;
							continue;
						}

						k = k + 1;
					}

					if (newTraceT[k] < infT)
					{
						infT = newTraceT[k];
					}

					// right: find inflection point where f(t) is bounded by linear post-melting baseline +/- 3%
					// 1. find linear fit around indexQ0+/-

					double[] tBufferRight = _curculator.VCopyF2D(eTemperature[indexWell], indexQ0, indexRight);
					double[] fBufferRight = _curculator.VCopyF2D(eFluorescence[indexWell], indexQ0,indexRight);
					sigma = _curculator.Constant1(tBufferRight.length, 1.0);

					fitParams = linearFit.DoLinearFit(tBufferRight, fBufferRight, sigma, bMWT);
					q[0] = (float)fitParams[0];
					q[1] = (float)fitParams[1];

					bDone = false;

					int indexSupT = newTraceT.length - 1;

					k = newTraceT.length-1;
					while(!bDone)
					{
						float thisLineValue = q[1] * newTraceT[k] + q[0]; // get value from right baseline fit

						if (k <= 0)
						{
							bDone = true;
							continue;
						}

						if (Math.abs((thisLineValue - newTraceF[k])/thisLineValue) > detectPercent)
						{
							bDone = true;
							continue;
						}

						k = k - 1;
					}

					if (newTraceT[k] > supT)
					{
						supT = newTraceT[k];
					}

					newTraceT = null;
					newTraceF = null;
					tBufferLeft = null;
					fBufferLeft = null;
					sigma = null;
				} // if(!bMatch)
			} // indexWell

			float percent = 1.0f;
			// thisPoint and thatPoint bracket the melt span on well 0's axis, and nOutSamples
			// counts its samples inclusively.
			thisPoint = _curculator.GetIndex(eTemperature[0], infT);
			int thatPoint = _curculator.GetIndex(eTemperature[0], supT);

			nOutSamples = thatPoint - thisPoint + 1;

			float[][] eF = new float[nWells][nOutSamples];
			float[][] eT = new float[nWells][nOutSamples];

			// Cropping path: each well is cut to thisPoint..thatPoint and mapped so its value at
			// infT becomes topScale and its value at supT becomes bottomScale.
			if (this.runMode5)
			{
				for (int indexWell = 0; indexWell < nWells; indexWell++)
				{
					// fill ROI
					// normalize fluorescence ranging from bottomScale to topScale 
					float top = eFluorescence[indexWell][thisPoint];
					float bottom = eFluorescence[indexWell][thatPoint];
					Double ncd = (double) ((topScale - bottomScale) / (top - bottom));
					if (ncd.isNaN() || ncd.isInfinite()) {
						ncd = 1.0;
					}

					float sf = (float) (double) ncd;

					int k = 0;
					for (int indexSample = thisPoint; indexSample <= thatPoint; indexSample++) {
						eF[indexWell][k] = sf
								* (eFluorescence[indexWell][indexSample] - bottom)
								+ bottomScale;
						eT[indexWell][k] = eTemperature[indexWell][indexSample];

						k = k + 1;
					}

					float mTop = _curculator.FindMax(eF[indexWell]);
					float mBottom = _curculator
							.FindMin(eF[indexWell]);

					// Unlike the other overload, the second pass here runs only on overshoot above
					// 110 or below -10, not when the whole curve lies below bottomScale.
					if (mTop > topScale + 10.0 || mBottom < bottomScale - 10.0) {
						ncd = (double) (topScale - bottomScale) / (mTop - mBottom);
						if (ncd.isNaN() || ncd.isInfinite()) {
							ncd = 1.0;
						}

						sf = (float) (double) ncd;
						for (int indexSample = 0; indexSample < nOutSamples; indexSample++) {
							eF[indexWell][indexSample] = sf
									* (eF[indexWell][indexSample] - mBottom)
									+ bottomScale;
						}
					}
				} // for indexWell

				eFluorescence = null;
				eTemperature = null;
				// The cropped arrays replace the e* curves, so later steps see only the melt span.
				eFluorescence = _curculator.MatrixCopy(eF);
				eTemperature = _curculator.MatrixCopy(eT);
			}
			else
			{
				// Extrapolation path: samples below infT are rebuilt leftward, each rising above
				// its right neighbour by 0.975 times the previous step; if the step at infT is
				// 2.0, the next samples rise by 1.95, then about 1.90, and so on.
				for (int indexWell = 0; indexWell < nWells; indexWell++)
				{
					thisPoint = _curculator.GetIndex(eTemperature[indexWell], infT);
					int nSteps = thisPoint;

					int k = 0;
					while (k < nSteps)
					{
						float thisStep = Math.abs(eFluorescence[indexWell][thisPoint] - eFluorescence[indexWell][thisPoint + 1]);
						eFluorescence[indexWell][thisPoint - 1] = eFluorescence[indexWell][thisPoint] + 0.975f * thisStep;
						thisPoint = thisPoint - 1;
						k = k + 1;
					}

					// Samples above supT are rebuilt the same way rightward, each falling by 0.975
					// times the previous step, so the tails decay towards flat instead of keeping
					// the raw shape.
					thisPoint = _curculator.GetIndex(eTemperature[indexWell], supT);
					nSteps = eTemperature[indexWell].length - thisPoint - 1;

					k = 0;
					while (k < nSteps)
					{
						float thisStep = Math.abs(eFluorescence[indexWell][thisPoint] - eFluorescence[indexWell][thisPoint - 1]);
						eFluorescence[indexWell][thisPoint + 1] = eFluorescence[indexWell][thisPoint] - 0.975f * thisStep;
						thisPoint = thisPoint + 1;
						k = k + 1;
					}
				} // for indexWell

				// organize output groups
				nOutSamples = eTemperature[0].length;

				// normalize fluorescence ranging from 0 to 100; the ROI
				for (int indexWell = 0; indexWell < nWells; indexWell++)
				{
					// fill ROI
					// normalize fluorescence ranging from 0 to topScale 
					float top = eFluorescence[indexWell][0];
					float bottom = eFluorescence[indexWell][nOutSamples - 1];
					Double ncd = (double) (topScale - bottomScale)
							/ (top - bottom);
					if (ncd.isNaN() || ncd.isInfinite()) {
						ncd = 1.0;
					}

					float sf = (float) (double) ncd;
					for (int indexSample = 0; indexSample < nOutSamples; indexSample++) {
						eFluorescence[indexWell][indexSample] = sf
								* (eFluorescence[indexWell][indexSample] - bottom)
								+ bottomScale;
					}

					float mTop = _curculator
							.FindMax(eFluorescence[indexWell]);
					float mBottom = _curculator
							.FindMin(eFluorescence[indexWell]);

					if (mTop > topScale + 10.0 || mBottom < bottomScale - 10.0) {
						ncd = (double) (topScale - bottomScale)
								/ (mTop - mBottom);
						if (ncd.isNaN() || ncd.isInfinite()) {
							ncd = 1.0;
						}

						sf = (float) (double) ncd;
						for (int indexSample = 0; indexSample < nOutSamples; indexSample++) {
							eFluorescence[indexWell][indexSample] = sf
									* (eFluorescence[indexWell][indexSample] - mBottom)
									+ bottomScale;
						}
					}
				}
			}

			// Derivatives are recomputed from the final temperature and fluorescence, so
			// eDerivatives matches the returned curves; a single DNATransitionCurve sized to
			// nOutSamples serves every well.
			nOutSamples = eTemperature[0].length;
			eDerivatives = _curculator.Zeros2(nWells, nOutSamples);
			DNATransitionCurve hdmCurve = new DNATransitionCurve(nOutSamples);

			// updating first differential array
			for (int indexWell = 0; indexWell < nWells; indexWell++)
			{
				hdmCurve.CalculateFirstDerivative(eFluorescence[indexWell], eTemperature[indexWell]);
				eDerivatives[indexWell] = hdmCurve.getMGradient();
			}

			// return values
	        float[][] rtnArray = new float[2*nWells][nOutSamples];
	        
	        for (int indexWell = 0; indexWell < nWells; indexWell++)
	        {
	       		for (int indexSample = 0; indexSample < nOutSamples; indexSample++)
	       		{
	       			rtnArray[indexWell][indexSample] = eTemperature[indexWell][indexSample];
	       			rtnArray[indexWell+nWells][indexSample] = eFluorescence[indexWell][indexSample];
	       		}
	        	
	       } // for indexWell
	    
	        this.bNormalizationDone = true;
			
			eFluorescence = null;
			eTemperature = null;
	        
	        return rtnArray;
		}
	}

	/**
	 * Builds groupInformation from cWellGroups with one row per distinct group id, in order of
	 * first appearance: column 0 holds the id, column 1 the id again, then the member well
	 * indices, padded with -1 to maxCount+2 columns. Groups {3,7,3} give rows [3,3,0,2] and
	 * [7,7,1,-1] with nGroups 2. At least one well is needed because groupList[0] seeds the scan;
	 * the result is always true.
	 */
	private boolean OrganizeGroups()
	{
		boolean bStatus = true;
		
		// determine the number of groups first
		int[] patchList = new int[nWells];
		int[] groupList = new int[nWells];

		for (int indexWell = 0; indexWell < nWells; indexWell++)
		{
			patchList[indexWell] = cWellGroups[indexWell];
			groupList[indexWell] = -1;
		}

		groupList[0] = patchList[0];
		nGroups = 1;
		for (int indexWell = 1; indexWell < nWells; indexWell++)
		{
			int thisGroup = patchList[indexWell];
			boolean bMatch = false;
			// Linear search over the ids found so far; a new id is appended, so the order of the
			// rows follows the first well of each group.
			for(int index=0; index<nGroups; index++)
			{
				if (thisGroup == groupList[index])
				{
					bMatch = true;
				}
			}

			if (!bMatch)
			{
				groupList[nGroups] = thisGroup;
				nGroups = nGroups + 1;
			}
		}

		// count the maximum number of members
		int maxCount = 0;
		int[] memberCounts = new int[nGroups];
		for (int index = 0; index < nGroups; index++)
		{
			int thisGroup = groupList[index];
			memberCounts[index] = 0;

			for (int indexWell = 0; indexWell < nWells; indexWell++)
			{
				if (patchList[indexWell] == thisGroup)
				{
					memberCounts[index] = memberCounts[index] + 1;
				}
			}

			if (memberCounts[index] > maxCount)
			{
				maxCount = memberCounts[index];
			}
		}

		// determine the group and members
		// first index group type
		// second index group index
		// third index group members
		groupInformation = new int[nGroups][maxCount+2];
		
		for (int index = 0; index < nGroups; index++)
		{
			int thisGroup = groupList[index];
			groupInformation[index][0] = thisGroup;
			
			// fillup all
			for(int index1=2; index1<maxCount+2; index1++)
			{
				groupInformation[index][index1] = -1;
			}

			// fillup existing
			int index1 = 2;
			for (int indexWell = 0; indexWell < nWells; indexWell++)
			{
				if (patchList[indexWell] == thisGroup)
				{
					groupInformation[index][1] = cWellGroups[indexWell];
					groupInformation[index][index1] = indexWell;
					index1 = index1 + 1;
				}
			}
		}
		
		return bStatus;
	}
	
	/**
	 * Builds the e* curves and peak tables from the conditioned arrays: for each well,
	 * DNATransitionCurve works over samples indexLeft..indexRight, returns a preamble count kept
	 * in nPreamble and supplies the temperature, fluorescence and gradient, and
	 * DNATransitionGradientAnalyzer picks its peaks. The buffers are sized from well 0's output,
	 * so each well must yield the same length. The eAdjusted* tables start as copies of the peak
	 * tables for AlignReplicates to shift; the result is always true.
	 */
	private boolean FillROI()
	{
		boolean bStatus = true;
		
		DNATransitionCurve hdmCurve = new DNATransitionCurve(nSamples);
		hdmCurve.setBDebug(bDebug);
		hdmCurve.setStrDirectory(strDirectory);
		hdmCurve.setStrFileName(strFileName);
		
		nROIPoints = (indexRight - indexLeft) + 1; // Transiction start to end

		eFluorescence = null;;
		eTemperature = null;
		
		eDerivatives = null;;
		ePeakIndices = null;
		ePeakStrength = null;
		ePeakFractionalStrength = null;
		ePeakTemperature = null;
		ePeakIndices = new int[nWells][maxPeaks];
		ePeakStrength = new float[nWells][maxPeaks];
		ePeakFractionalStrength = new float[nWells][maxPeaks];
		ePeakTemperature = new float[nWells][maxPeaks];
		
		eAdjustedPeakIndices = new int[nWells][maxPeaks];
		eAdjustedPeakStrength = new float[nWells][maxPeaks];
		eAdjustedFractionalStrength = new float[nWells][maxPeaks];
		eAdjustedTemperature = new float[nWells][maxPeaks];
	
		// Peak slots start at index -1 and zero strength and temperature, the values later steps
		// treat as an empty slot.
		for (int indexWell = 0; indexWell < nWells; indexWell++){
			for (int indexSample = 0; indexSample < maxPeaks; indexSample++){
				
				ePeakIndices[indexWell][indexSample] = -1;
				ePeakStrength[indexWell][indexSample] = 0.0f;
				ePeakFractionalStrength[indexWell][indexSample] = 0.0f;
				ePeakTemperature[indexWell][indexSample] = 0.0f;
				
				eAdjustedPeakIndices[indexWell][indexSample] = -1;
				eAdjustedPeakStrength[indexWell][indexSample] = 0.0f;
				eAdjustedFractionalStrength[indexWell][indexSample] = 0.0f;
				eAdjustedTemperature[indexWell][indexSample] = 0.0f;
			}
		
		}
		
		nPreamble = new int[nWells];
		for (int indexWell = 0; indexWell < nWells; indexWell++)
		{
			nPreamble[indexWell] = hdmCurve.CalculateFirstDerivative(cFluorescence[indexWell], cTemperature[indexWell], indexLeft, indexRight);
			
			mTemperature = hdmCurve.getMTemperature();
			mFluorescence = hdmCurve.getMFluorescence();
			mDerivatives = hdmCurve.getMGradient();

			// Buffers are allocated on the first well once the output length is known.
			if (indexWell == 0)
			{
				int bufferLength = mTemperature.length;

				eFluorescence = new float[nWells][bufferLength];
				eTemperature = new float[nWells][bufferLength];
				eDerivatives = new float[nWells][bufferLength];
			}
			
			for (int indexSample = 0; indexSample < mTemperature.length; indexSample++)
			{
				eTemperature[indexWell][indexSample] = mTemperature[indexSample];
				eFluorescence[indexWell][indexSample]	= mFluorescence[indexSample];
				eDerivatives[indexWell][indexSample] = mDerivatives[indexSample];
			}
			
			// pickup peaks...
			DNATransitionGradientAnalyzer hdmGrad = null;
			hdmGrad = new DNATransitionGradientAnalyzer(mTemperature, mDerivatives);
			float[] meltPeaks = null;
			meltPeaks = hdmGrad.PedestalRemoval();

			scorePeaks = null;
			scorePeaks = hdmGrad.FindPeaks(0.0f);

			// FindPeaks returns rows read here as index, strength, fractional strength and
			// temperature; slot 0 is treated as the dominant peak by AlignReplicates.
			for (int indexSample = 0; indexSample < maxPeaks; indexSample++)
			{
				ePeakIndices[indexWell][indexSample] = (int)scorePeaks[0][indexSample];
				ePeakStrength[indexWell][indexSample] = scorePeaks[1][indexSample];
				ePeakFractionalStrength[indexWell][indexSample] = scorePeaks[2][indexSample];
				ePeakTemperature[indexWell][indexSample] = scorePeaks[3][indexSample];
				
				eAdjustedPeakIndices[indexWell][indexSample] = ePeakIndices[indexWell][indexSample];
				eAdjustedPeakStrength[indexWell][indexSample] = ePeakStrength[indexWell][indexSample];
				eAdjustedFractionalStrength[indexWell][indexSample] = ePeakFractionalStrength[indexWell][indexSample];
				eAdjustedTemperature[indexWell][indexSample] = ePeakTemperature[indexWell][indexSample];
			}
		}
		
		return bStatus;
	}

	/**
	 * Calls FillROI and then builds aligned copies of the e* curves. Without bDoReplicateAlign
	 * each well is copied as is; with it, the wells of each group except id -1 are sorted by
	 * dominant-peak temperature, split into sub-groups of close peaks, and shifted so their
	 * dominant peaks line up on one reference well. It then scales eDerivatives by a slope-based
	 * factor at each dominant peak, replaces the e* arrays with the buffers trimmed by the
	 * preamble, and moves the adjusted peak indices to match.
	 */
	private boolean AlignReplicates()
	{
		boolean bStatus = FillROI();
		
		// nMembers is the width of a groupInformation row (largest group plus 2), so tList and
		// tWellList can hold every member of any group.
		int nMembers = groupInformation[0].length;
		int bufferLength = eTemperature[0].length;
		float[][] tBuffer = new float[nWells][bufferLength];
		float[][] dBuffer = new float[nWells][bufferLength]; // left justified
		float[][] fBuffer = new float[nWells][bufferLength]; // left justified

		float[] tList = new float[nMembers];
		int[] tWellList = new int[nMembers];

		for(int j=0; j<nMembers; j++)
		{
			tList[j] = -1.0f;
			tWellList[j] = -1;
		}
		
		// normal replicate alignment
		if (!bDoReplicateAlign)
		{
			for (int i = 0; i < nWells; i++)
			{
				for (int j = 0; j < bufferLength; j++)
				{
					tBuffer[i][j] = eTemperature[i][j];
					dBuffer[i][j] = eDerivatives[i][j];
					fBuffer[i][j] = eFluorescence[i][j];
				}
			}
		}
		else // align within each group
		{
			for (int indexGroup = 0; indexGroup < nGroups; indexGroup++)
			{
				int thisGroup = groupInformation[indexGroup][0];
				int thisType = groupInformation[indexGroup][1];

				// Group id -1 is copied into the buffers without alignment.
				if (thisGroup == -1)
				{
					// fill the buffers  without alignment...
					boolean bDone = false;
					int i = 2;
					int thisCount = 0;
					
					// Member columns start at index 2 and end at the first -1 or at the end of the
					// row.
					while(!bDone && i<=nMembers-1)
					{
						if (groupInformation[indexGroup][i] == -1)
						{
							bDone = true;
						}
						else
						{
							tWellList[thisCount] = groupInformation[indexGroup][i];
							thisCount = thisCount + 1;
							i = i + 1;
						}
					}

					for (int k = 0; k < thisCount; k++)
					{
						int thisWell = tWellList[k];
	
						for (int j = 0; j < bufferLength; j++)
						{
							tBuffer[thisWell][j] = eTemperature[thisWell][j];
							dBuffer[thisWell][j] = eDerivatives[thisWell][j];
							fBuffer[thisWell][j] = eFluorescence[thisWell][j];
						}
					} // for k
				}
				else
				{
					// fill the list
					boolean bDone = false;
					int i = 2;
					int thisCount = 0;
					
					while(!bDone && i<=nMembers-1)
					{
						if (groupInformation[indexGroup][i] == -1)
						{
							bDone = true;
						}
						else
						{
							tWellList[thisCount] = groupInformation[indexGroup][i];
							
							// Sorting and clustering use the temperature of peak slot 0, the
							// dominant peak.
							tList[thisCount] = ePeakTemperature[tWellList[thisCount]][0]; // using dominant peak
							
							thisCount = thisCount + 1;
							i = i + 1;
						}
					}

					// sort the list, tList
					float[] tempList = new float[thisCount];
					int[] tempIndices = new int[thisCount];
					int[] subGroups = new int[thisCount];
					for(i=0; i<thisCount; i++)
					{
						tempList[i]=tList[i];
						tempIndices[i]=tWellList[i];
					}
					
					// sortTempList sorts tempList and tempIndices in place and returns the well
					// indices in row 0 and the sorted temperatures in row 1.
					float[][] tempCluster = sortTempList(tempList, tempIndices);

					for(i=0; i<thisCount; i++)
					{
						tempList[i] = tempCluster[1][i];
						tempIndices[i] = (int)tempCluster[0][i];
					}
					
					// deltaTemp[i] is the gap from sorted entry i to i+1; the last entry stays 0
					// and is never read.
					float[] deltaTemp = new float[thisCount];
					for(i=0; i<thisCount-1; i++)
					{
						deltaTemp[i] = tempList[i+1] - tempList[i];
					}
						
					// cluster the sub group
					{
						// Keeps a point in the current sub-group while its gap to the previous
						// point is below deltaTm and it lies within meltingTemperatureBoundary of
						// the sub-group's first point, otherwise starts a new sub-group there.
						// With deltaTm 0.2 and a boundary of 0.5, temperatures 80.0, 80.1, 80.25,
						// 80.6 get sub-groups 0, 0, 0, 1, since 80.6 is 0.35 above 80.25.
						bDone = false;
						int thisStart = 0;
						float refTemp = tempList[thisStart];
						int subGroupIdent = 0;
						subGroups[thisStart] = subGroupIdent;
						int thisPoint = 1;
						while (!bDone)
						{
							boolean bFind = false;
							while (!bFind)
							{
								if (thisPoint > thisCount - 1)
								{
									bFind = true;
									bDone = true;
									continue;
								}

								if ((
										(deltaTemp[thisPoint - 1] < deltaTm) &&
										(tempList[thisPoint] - refTemp < meltingTemperatureBoundary)
									))
								{
									subGroups[thisPoint] = subGroupIdent;
									thisPoint = thisPoint + 1;
								}
								else
								{
									thisStart = thisPoint;
									refTemp = tempList[thisStart];
									subGroupIdent = subGroupIdent + 1;
									subGroups[thisStart] = subGroupIdent;
									thisPoint = thisStart + 1;
									bFind = true;
								}
							} // while (!bFind)
						} // while (!bDone)
					} // cluster the sub group

					// align the group
					{
						// Each pass of the outer loop consumes one run of equal sub-group ids,
						// summing its temperatures in thisCenterT; when the run ends, lastStart
						// marks its first sorted position and the counters are preloaded with the
						// next run's first value.
						bDone = false;
						int thisStart = 0;
						int lastStart = thisStart;
						int subGroupIdent = subGroups[thisStart];
						float thisCenterT = tempList[thisStart];
						float nextCenterT = thisCenterT;
						int nCount = 1;
						int mCount = 1;
						int thisPoint = thisStart + 1;
						while (!bDone)
						{
							boolean bFind = false;
							while (!bFind)
							{
								if (thisPoint > thisCount - 1)
								{
									lastStart = thisStart;
									bFind = true;
									bDone = true;
									continue;
								}

								if (subGroups[thisPoint] == subGroupIdent)
								{
									thisCenterT = thisCenterT + tempList[thisPoint];
									nCount = nCount + 1;
									thisPoint = thisPoint + 1;
								}
								else
								{
									lastStart = thisStart;
									thisStart = thisPoint;
									subGroupIdent = subGroups[thisStart];
									nextCenterT = tempList[thisStart];
									mCount = 1;
									thisPoint = thisStart + 1;

									bFind = true;
								}
							} // while (!bFind)

							// compensate sub group
							float centroidTemp = thisCenterT / nCount;
							
							int subGroupMemberCount = nCount;
							thisCenterT = nextCenterT;
							nCount = mCount;
							
							float minDTemp = meltingTemperatureBoundary;
							int refWell = tempIndices[lastStart];
							for (i = 0; i < subGroupMemberCount; i++)
							{
								if (Math.abs(tempList[lastStart + i] - centroidTemp) < minDTemp)
								{
									minDTemp = Math.abs(tempList[lastStart + i] - centroidTemp);
									refWell = tempIndices[lastStart + i];
								}
							} // for i

							int centrePoint = ePeakIndices[refWell][0]; // dominate peak index
								
							for (i = 0; i < subGroupMemberCount; i++)
							{
								int thisWell = tempIndices[lastStart + i];
								
								int currentPoint = ePeakIndices[thisWell][0]; // dominate peak index
								// deltaPoint moves each member's dominant peak onto the reference
								// well's index; with the reference peak at sample 120 and this
								// well's at 117, deltaPoint is 3.
								int deltaPoint = centrePoint - currentPoint;
								if (bDebug) {}

								// Peak slots move by deltaPoint and take the temperature at the
								// new index; a slot whose new index leaves the buffer, or whose
								// old index was not above 0, becomes -1 with zero temperature.
								for (int indexSample=0; indexSample < maxPeaks; indexSample++)
								{
									//shift indexes
									int thisSample = eAdjustedPeakIndices[thisWell][indexSample] + deltaPoint;
									
									if ((thisSample > -1) && (thisSample < bufferLength) && (eAdjustedPeakIndices[thisWell][indexSample] > 0))
									{
										eAdjustedPeakIndices[thisWell][indexSample] = thisSample;
										eAdjustedTemperature[thisWell][indexSample] = eTemperature[thisWell][thisSample];
									}
									else
									{
										eAdjustedPeakIndices[thisWell][indexSample] = -1;
										eAdjustedTemperature[thisWell][indexSample] = 0.0f;
									}
								}
								
								// Derivative and fluorescence are read deltaPoint samples back,
								// clamped to the ends, while temperature is not shifted; with
								// deltaPoint 3, output sample j takes input j-3 and samples 0..2
								// repeat input sample 0.
								for (int j = 0; j < bufferLength; j++)
								{
									int lagPoint = j - deltaPoint;

									if (lagPoint < 0)
									{
										lagPoint = 0;
									}

									if (lagPoint > bufferLength - 1)
									{
										lagPoint = bufferLength - 1;
									}

									tBuffer[thisWell][j] = eTemperature[thisWell][j];
									dBuffer[thisWell][j] = eDerivatives[thisWell][lagPoint];
									fBuffer[thisWell][j] = eFluorescence[thisWell][lagPoint];
								}
							} // for (i = 0; i < nCount; i++)
						}
					}
				}
			} // for indexGroup = 0; indexGroup < nGroups; indexGroup++
		}
	
		//
		// get dominant peak strength from -dF/dT
		// adjust amp
		int thisSample1;
		
		float sf;
		
		//    1. Derivative                                      
		//    De = -( f(xp+2h)-8f(xp+h)+8f(xp-h)-f(xp-2h) )/12   
		// This is equivalent to the Lagrangian polynomial of    
		// order 4 with equally distributed abscissas and h be   
		// their stepsize.   
		//


		float g4;
		// g4 is the negated slope of the derivative at the dominant peak: a two-point difference
		// at either end, a central three-point difference next to the ends and the five-point
		// formula elsewhere. At index 1 with values 4, 5, 2 this gives g4 = 1, so sf = 1/5 and the
		// row becomes 0.8, 1.0, 0.4.
		int nLength  = eDerivatives[0].length;
		
		for (int indexWell = 0; indexWell < nWells; indexWell++)
		{
			int indexDominantPeak = eAdjustedPeakIndices[indexWell][0];
			// Wells whose dominant peak slot is -1 are left unscaled.
			if (indexDominantPeak >= 0)
			{
				if (indexDominantPeak == 0)
				{
					g4 = -(eDerivatives[indexWell][1]-eDerivatives[indexWell][0]);
				}
				else if (indexDominantPeak == 1)
				{
					g4 = -(float)((eDerivatives[indexWell][2]-eDerivatives[indexWell][0])/2.0);
				}
				else if(indexDominantPeak == nLength-1)
				{
					g4 = -(eDerivatives[indexWell][nLength-1]-eDerivatives[indexWell][nLength-2]);
				}
				else if(indexDominantPeak == nLength-2)
				{
					g4 = -(float)((eDerivatives[indexWell][nLength-1]-eDerivatives[indexWell][nLength-3])/2.0);
				}
				else
				{
					// here, five-point approximation ...
					
					g4 = -(float)((-eDerivatives[indexWell][indexDominantPeak+2]+8.0*eDerivatives[indexWell][indexDominantPeak+1]-8.0*eDerivatives[indexWell][indexDominantPeak-1]+eDerivatives[indexWell][indexDominantPeak-2])/12.0);
				}
					
				sf = g4 / eDerivatives[indexWell][indexDominantPeak];
				
				for(int i=0; i<eDerivatives[indexWell].length; i++){
					eDerivatives[indexWell][i] = sf*eDerivatives[indexWell][i];
				}
			}
		}
		
		// update adjusted peak strengths
		int tBufferLength = eTemperature[0].length;
		// The new length drops twice well 0's preamble, and each well is read from its own
		// preamble offset; with 200 samples and a preamble of 10, samples 10..189 are kept.
		int eBufferLength = tBufferLength - 2 * nPreamble[0];

		eTemperature = null;
		eDerivatives = null;
		eFluorescence = null;
		
		eTemperature = new float[nWells][eBufferLength];
		eDerivatives = new float[nWells][eBufferLength];
		eFluorescence = new float[nWells][eBufferLength];
		
		for (int indexWell = 0; indexWell < nWells; indexWell++)
		{
			for (int i=0; i<eBufferLength; i++){
				eTemperature[indexWell][i] = tBuffer[indexWell][nPreamble[indexWell] + i];
				eDerivatives[indexWell][i] = dBuffer[indexWell][nPreamble[indexWell] + i];
				eFluorescence[indexWell][i] = fBuffer[indexWell][nPreamble[indexWell] + i];
			}	
		}

		tBuffer = null;
		dBuffer = null;
		fBuffer = null;

		// Kept peak indices move left by the well's preamble and take their strength from the
		// trimmed derivatives; peaks outside the trimmed range are cleared to -1 and zeros.
		for (int indexWell = 0; indexWell < nWells; indexWell++)
		{
			for (int i = 0; i < maxPeaks; i++)
			{
				if (eAdjustedPeakIndices[indexWell][i] >=0)
				{
					thisSample1 = eAdjustedPeakIndices[indexWell][i] - this.nPreamble[indexWell];
					if ((thisSample1 >= 0) && (thisSample1 <= eBufferLength-1))
					{
						eAdjustedPeakIndices[indexWell][i] = thisSample1;
						eAdjustedPeakStrength[indexWell][i] = eDerivatives[indexWell][thisSample1];
						eAdjustedFractionalStrength[indexWell][i] = ePeakFractionalStrength[indexWell][i];
					}
					else
					{
						eAdjustedPeakIndices[indexWell][i] = -1;
						eAdjustedPeakStrength[indexWell][i] = 0.0f;
						eAdjustedFractionalStrength[indexWell][i] = 0.0f;
						eAdjustedTemperature[indexWell][i] = 0.0f;
					}
				}
			}
		}
		
		return bStatus;
	}
	
	/**
	 * Sorts list ascending with a bubble sort, swapping indices alongside, so both arrays passed
	 * in are reordered. Equal temperatures keep their order because only a strictly greater value
	 * swaps. Temperatures 81.2, 80.4 with indices 5, 9 return rows [9, 5] and [80.4, 81.2], with
	 * the indices stored as floats.
	 */
	private float[][] sortTempList(float[] list, int[] indices)
	{
		int nData = list.length;
		float[][] rtnList = new float[2][nData];
		
		float temp;
		int i, j, k;
		
		// sort down
		for (i = nData-1; i>0; --i)
			for (j=0; j<i; ++j)
				if (list[j] > list[j + 1])
				{
					temp = list[(j+1)];
					list[(j+1)] = list[j];
					list[j] = temp;
					
					k = indices[(j+1)];
					indices[(j+1)] = indices[j];
					indices[j] = k;
				}
		
		for (i = 0; i < nData; i++)
		{
			rtnList[0][i] = indices[i]; // index
			rtnList[1][i] = list[i]; // sorted temp
		}
		
		return rtnList;
	}
	
	/**
	 * Aligns the wells listed in groupIndices with HRMAlignSAD and returns [2*n][nSamples] with
	 * temperatures above fluorescence, where n is the length of groupIndices. On failure it sets
	 * errorCode to -2000 and returns null. It sets the conditioned arrays to null and resets
	 * nWells to n, so later calls that rely on nWells or the c* arrays see these values.
	 */
	public float[][] temperatureShiftFluorescence(
			float[][] temperature,
			float[][] fluorescence,					
			int[] groupIndices,
			float percentMatchingRegion
			)
	{
		boolean bStatus;
		
		cTemperature = null;
		cFluorescence = null;
		cDerivatives = null;
		
		nWells = groupIndices.length;
		
		nSamples = temperature[0].length;
		float[][] tBuffer = new float[nWells][nSamples];
		float[][] fBuffer = new float[nWells][nSamples];

		for(int indexWell=0; indexWell<nWells; indexWell++)
		{
			int thisWell = groupIndices[indexWell];

			for(int indexSample=0; indexSample<nSamples; indexSample++)
			{
				tBuffer[indexWell][indexSample] = temperature[thisWell][indexSample];
				fBuffer[indexWell][indexSample] = fluorescence[thisWell][indexSample];
			}
		}
		
		// percentMatchingRegion from the argument, not the run-parameter field, is handed to the
		// aligner.
		HRMAlignSAD meltAlign = new HRMAlignSAD(fBuffer, tBuffer);
		bStatus = meltAlign.AlignMeltCurves(percentMatchingRegion);
		
		if (bStatus)
		{
			aTemperature = meltAlign.getATemperature();
			aFluorescence = meltAlign.getAFluorescence();

		}
		else
		{
			errorCode = -2000;
			System.out.println("SAD Alignment error code:" + errorCode);
			return null;
		}
		
		// return values
        float[][] rtnArray = new float[2*nWells][nSamples];
        
        for (int indexWell = 0; indexWell < nWells; indexWell++)
        {
       		for (int indexSample = 0; indexSample < nSamples; indexSample++)
       			{
       				rtnArray[indexWell][indexSample] = aTemperature[indexWell][indexSample];
       				rtnArray[indexWell+nWells][indexSample] = aFluorescence[indexWell][indexSample];
       			}
        	
       } // for indexWell
    
		// The aligned arrays are dropped after copying, so getShiftedFluorescence and
		// getShiftedTemperature return null after this call.
		aFluorescence = null;
		aTemperature = null;
		
        return rtnArray;
	}

	/**
	 * Returns the same array as getEDerivatives.
	 */
	public float[][] getDerivatives()
	{
		return eDerivatives;
	}

	public int getErrorCode()
	{
		return errorCode;
	}

	/**
	 * Returns null once either normalizeFluorescence overload has returned.
	 */
	public float[][] getTemperature()
	{
		// values
		return eTemperature;
	}

	// Constructor
	public HRMGenotyper(
			float[][] rawFluorescence, 					// nwells X nsamples
			float[][] temperature,					
			IParameterMap<Object> runParams,
			IParameterMap<Object> algParams
			)
	{
		// Copies the raw curves, loads algorithm and run parameters, and runs the data
		// conditioner, keeping its conditioned temperature, fluorescence and derivative arrays and
		// its default bounds. rawFluorescence needs at least one row because rawFluorescence[0] is
		// read before the row count is checked. Any failure sets errorCode below zero and returns
		// early, leaving later fields unset.
		_curculator = new Curculator();

		// dimensions
		nWells = rawFluorescence.length;
		nSamples = rawFluorescence[0].length;
		System.out.println("Input wells:" + nWells + "\t" + "samples:" + nSamples);

		// The three dimension checks each set -200 and return before any data is copied.
		if (nWells <= 0)
		{
			errorCode = -200;
			System.out.println("HRMGenotyper.nwells=" + nWells + " error code=" + errorCode);
			return;
		}

		if (temperature.length != nWells)
		{
			errorCode = -200;
			System.out.println("HRMGenotyper.nwells=" + nWells + " temp array rows=" + temperature.length + " error code=" + errorCode);
			return;
		}

		if (temperature[0].length != nSamples)
		{
			errorCode = -200;
			System.out.println("HRMGenotyper.fluorescence samples=" + nSamples + " temp array columns=" + temperature[0].length + " error code=" + errorCode);
			return;
		}

		// raw data
		rawTemperature = new float[nWells][nSamples];
		this.rawFluorescence = new float[nWells][nSamples];
		
		for(int indexWell=0; indexWell<nWells; indexWell++){
			for(int indexSample=0; indexSample<nSamples; indexSample++){
				rawTemperature[indexWell][indexSample] = temperature[indexWell][indexSample];
				this.rawFluorescence[indexWell][indexSample] = rawFluorescence[indexWell][indexSample];
			}
		}

		// get data normalization parameters from the algorithm parameters
		algP = new HRMGenotyperAlgParameters(algParams);
		gaussianSigma = algP.gaussianSigma;
		gaussianFilterLimit = algP.gaussianFilterLimit;
		gaussianMaxFilterLength = algP.gaussianMaxFilterLength;
		hannWindowLength = algP.hannWindowLength;

		interpolationNeighbors = algP.interpolationNeighbors;
		supportSampleDataPoints = algP.supportSampleDataPoints;
		extrapolatedDataPoints = algP.extrapolatedDataPoints;
		backendSupportPoints = algP.backendSupportPoints;

		this.backgroundFraction = algP.backgroundFraction;
		this.bendingSteps = algP.bendingSteps;
		
		this.fDispersion = algP.fDispersion;
		this.tDispersion = algP.tDispersion;
		this.fProbRightThreshold = algP.fProbRightThreshold;
		this.tProbRightThreshold = algP.tProbRightThreshold;
		this.fluorescenceDeltaThreshold = algP.fluorescenceDeltaThreshold;
		this.temperatureDeltaThreshold = algP.temperatureDeltaThreshold;
		
		transitionRegionFactor = algP.transitionRegionFactor;
		
		
		// get data normalization parameters from the run parameters
		runP = new HRMGenotyperRunParameters(runParams);
		transitionRegionLowThreshold = runP.transitionRegionLowThreshold;
		transitionRegionHighThreshold = runP.transitionRegionHighThreshold;
		meltingTemperatureBoundary = runP.meltingTemperatureBoundary;
		spectralNoiseThreshold = runP.spectralNoiseThreshold;
		emptyWellRatio = runP.emptyWellRatio;
		percentMatchingRegion = runP.percentMatchingRegion;
		
		// Each integer run parameter becomes a flag that is on only for values above 0.
		int d = runP.debug;
		if (d > 0)
		{
			bDebug = true;
		}
		else
		{
			bDebug = false;
		}

		d = runP.runMode1;
		if (d > 0)
		{
			runMode1 = true;
		}
		else
		{
			runMode1 = false;
		}
		
		d = runP.runMode2;
		if (d > 0)
		{
			runMode2 = true;
		}
		else
		{
			runMode2 = false;
		}
		
		d = runP.runMode3;
		if (d > 0)
		{
			runMode3 = true;
		}
		else
		{
			runMode3 = false;
		}
		
		d = runP.runMode4;
		if (d > 0)
		{
			runMode4 = true;
		}
		else
		{
			runMode4 = false;
		}

		d = runP.runMode5;
		if (d > 0)
		{
			runMode5 = true;
		}
		else
		{
			runMode5 = false;
		}

		strDirectory = runP.strDirectory;
		strFileName = runP.strFileName;

		// Flag for normalization
		this.bNormalizationDone = false;
		
		// Flag for organizing the groups results
		this.bDoReplicateAlign = false;

		// Lets get the work done!
		_HRMGenotyperDataConditioner = new HRMGenotyperDataConditioner(this.rawFluorescence, this.rawTemperature);
		
		// The conditioner's code is checked both after construction and after ConditionData; on
		// failure the raw copies are dropped, so getRawFluorescence and getRawTemperature return
		// null.
		errorCode = _HRMGenotyperDataConditioner.getErrorCode();
		if (errorCode < 0)
		{
			this.rawTemperature = null;
			this.rawFluorescence = null;
		    return;
		}
		
		// These settings have to be in place before ConditionData runs.
		_HRMGenotyperDataConditioner.setTransitionRegionFactor(this.transitionRegionFactor);
		_HRMGenotyperDataConditioner.setSpectralNoiseThreshold(spectralNoiseThreshold);
		_HRMGenotyperDataConditioner.setEmptyWellRatio(emptyWellRatio);
		_HRMGenotyperDataConditioner.setBDebug(bDebug);
		_HRMGenotyperDataConditioner.setRunMode1(runMode1);
		_HRMGenotyperDataConditioner.setRunMode2(runMode2);
		_HRMGenotyperDataConditioner.setStrDirectory(strDirectory);
		_HRMGenotyperDataConditioner.setStrFileName(strFileName);

		_HRMGenotyperDataConditioner.ConditionData();
		
		errorCode = _HRMGenotyperDataConditioner.getErrorCode();
		if (errorCode < 0)
		{
			this.rawTemperature = null;
			this.rawFluorescence = null;
		    return;
		}
		
		retrurnErrors = _HRMGenotyperDataConditioner.getErrorVector();
		
		// arrays are available at this point, retrieve them from the data conditioner
		cTemperature = _HRMGenotyperDataConditioner.getConditionedTemperature();
		cFluorescence = _HRMGenotyperDataConditioner.getConditionedFluorescence();
		cDerivatives = _HRMGenotyperDataConditioner.getDifferentialMeltCurves();
		
		defaultXLow = _HRMGenotyperDataConditioner.getDefaultXLow();
		defaultXHigh = _HRMGenotyperDataConditioner.getDefaultXHigh();

		_HRMGenotyperDataConditioner = null;
		
		eFluorescence = null;
		eTemperature = null;
		eDerivatives = null;
	}

	// Constructor
	public HRMGenotyper(
			float[][] rawFluorescence, 					// nwells X nsamples
			float[][] temperature,
			int[][] plateMask,             // well mask
			float[][] plateTm,				    // plate Tm,  
			IParameterMap<Object> runParams,
			IParameterMap<Object> algParams
			)
	{


		// Runs the basic constructor, copies plateMask and plateTm, maps wells to plate positions,
		// runs HRMGenotyperDataAnalyzer on the conditioned curves, shifts each well by its Tm
		// offset (relative to the analyzer's reference well when runMode4 is set, else to the
		// plate mean) and then sets the transition intervals. It returns right after the basic
		// constructor when errorCode is negative.
		this(rawFluorescence, temperature, runParams, algParams);

		if (errorCode < 0)
		{
			return;
		}

		// dimensions
		nWellRows = plateMask.length;
		nWellColumns = plateMask[0].length;

		// plate
		this.plateMask = new int[nWellRows][nWellColumns];
		this.plateTm = new float[nWellRows][nWellColumns];
		// wellPosition has nWells slots, so plateMask may hold at most nWells positive entries;
		// they are matched to wells in row-major order.
		wellPosition = new int[nWells];
		int indexWell = 0;
		for (int row = 0; row < nWellRows; row++) {
			for (int column = 0; column < nWellColumns; column++) {
				this.plateMask[row][column] = plateMask[row][column];
				this.plateTm[row][column] = plateTm[row][column];

				if (this.plateMask[row][column] > 0) {
					wellPosition[indexWell] = row * nWellColumns + column;
					indexWell += 1;
				}
			}
		}

		// do analysis of clean data...
		_hrmGenotyperDataAnalyzer = new HRMGenotyperDataAnalyzer(cTemperature, cFluorescence, cDerivatives, plateMask, algP);
		_hrmGenotyperDataAnalyzer.AnalyzeData();
		
		tmReference = _hrmGenotyperDataAnalyzer.getTmReference();
		
		// after analysis, do tm correction
		if (runMode4)
		{
			// Tm correction relative to the analyzer's reference well; the debug dump that follows
			// runs only when debug is also on.
			DoTmCorrection(tmReference);
			
			// Dump analysis results to a matlab file
			PrintWriter out = null;
			
			if (bDebug)
			{
				// The dump is a MATLAB function file named R.m in strDirectory; every well number
				// in it is written 1-based by adding 1.
				strAFileName = strDirectory + "\\R.m";

				try
				{
				  // On an IOException out stays null and the whole dump is skipped.
				  out = new PrintWriter(new BufferedWriter(new FileWriter(strAFileName)));
				}
				catch (IOException e)
				{
					System.out.println(strAFileName + " File open error");
					e.printStackTrace();
				}
		
				if (out != null)
				{
				out.printf("function [F T brightWells dimWells hotWells coldWells ReferenceWell] = R()\r\n\r\n");
				out.printf("ReferenceWell=%d;\r\n", (int)tmReference[3]+1);

				int[] bright = _hrmGenotyperDataAnalyzer.getBrightWells();
				int thisH;
				if (bright != null)
				{
					out.printf("brightWells=[");
					for (int i=0; i<bright.length; i++)
					{
						thisH = bright[i] + 1;
						out.printf("%d ", thisH);
					}
					out.printf("];\r\n\r\n");
				}
				else
				{
					out.printf("brightWells=[];\r\n\r\n");
				}

				int[] dim = _hrmGenotyperDataAnalyzer.getDimWells();
				if (dim != null)
				{
					out.printf("dimWells=[");
					for (int i=0; i<dim.length; i++)
					{
						thisH = dim[i] + 1;
						out.printf("%d ", thisH);
					}
					out.printf("];\r\n\r\n");
				}
				else
				{
					out.printf("dimWells=[];\r\n\r\n");
				}

				int[] hot = _hrmGenotyperDataAnalyzer.getHotWells();
				if (hot != null)
				{
					out.printf("hotWells=[");
					for (int i=0; i<hot.length; i++)
					{
						thisH = hot[i] + 1;
						out.printf("%d ", thisH);
					}
					out.printf("];\r\n\r\n");
				}
				else
				{
					out.printf("hotWells=[];\r\n\r\n");
				}

				int[] cold = _hrmGenotyperDataAnalyzer.getColdWells();
				if (cold != null)
				{
					out.printf("coldWells=[");
					for (int i=0; i<cold.length; i++)
					{
						thisH = cold[i] + 1;
						out.printf("%d ", thisH);
					}
					out.printf("];\r\n\r\n");
				}
				else
				{
					out.printf("coldWells=[];\r\n\r\n");
				}

				HRMDataStat stat = _hrmGenotyperDataAnalyzer.getStat();

				out.printf("F.max=%g;\r\n", stat.max);
				out.printf("F.min=%g;\r\n", stat.min);
				out.printf("F.mean=%g;\r\n", stat.mean);
				out.printf("F.median=%g;\r\n", stat.median);
				out.printf("F.dispersion=%g;\r\n", stat.dispersion);
				out.printf("F.midSpan=%g;\r\n", stat.midSpan);

				out.printf("F.sigma=%g;\r\n", stat.sigma);
				out.printf("F.low=%g;\r\n", stat.low);
				out.printf("F.high=%g;\r\n", stat.high);
				out.printf("F.threshold=%g;\r\n", stat.threshold);
				out.printf("F.probabilityRight=%g;\r\n", stat.probabilityRight);

				int[] h = stat.getHistogram();
				if (h != null)
				{
					out.printf("F.histogram=[");
					for (int i = 0; i < h.length; i++)
					{
						thisH = h[i];
						out.printf("%d ", thisH);
					}
					out.printf("];\r\n\r\n");
				}
		
				HRMDataStat statT = _hrmGenotyperDataAnalyzer.getStatT();
	
				out.printf("T.max=%g;\r\n", statT.max);
				out.printf("T.min=%g;\r\n", statT.min);
				out.printf("T.mean=%g;\r\n", statT.mean);
				out.printf("T.median=%g;\r\n", statT.median);
				out.printf("T.dispersion=%g;\r\n", statT.dispersion);
				out.printf("T.midSpan=%g;\r\n", statT.midSpan);

				out.printf("T.sigma=%g;\r\n", statT.sigma);
				out.printf("T.low=%g;\r\n", statT.low);
				out.printf("T.high=%g;\r\n", statT.high);
				out.printf("T.threshold=%g;\r\n", statT.threshold);
				out.printf("T.probabilityRight=%g;\r\n", statT.probabilityRight);
				
				int[] hT = statT.getHistogram();
				if (hT != null)
				{
					out.printf("T.histogram=[");
					for (int i = 0; i < hT.length; i++)
					{
						thisH = hT[i];
						out.printf("%d ", hT[i]);
					}
					out.printf("];\r\n\r\n");
				};
				
				if (out != null)
				{
					out.close();
				}
				}
			} // debug
		}
		else
		{
			// Without runMode4 each well is shifted by its plate Tm relative to the plate mean.
			DoTmCorrection(plateTm);
		}

		// Extract transition region
		CalculateTransitionRegion();
	}
	
	/**
	 * For each well that is neither dim nor cold, fits a line to the first 5% of samples between
	 * defaultXLow and defaultXHigh and walks right until fluorescence departs from it by more than
	 * 3%; the lowest such temperature over wells is infT. With infT at sample 60, defaultXLow
	 * moves to sample 45 and preMeltInterval to samples 50..60; at sample 15 or earlier, fixed
	 * samples 5 and 10..20 are used. postMeltInterval spans 15 to 5 samples below defaultXHigh, so
	 * that index must be at least 15.
	 */
	private void CalculateTransitionRegion()
	{
		int nWells = cTemperature.length;
		int nSamples = cTemperature[0].length;
		
		int indexInfT = 0;
		int indexLeft = _curculator.GetIndex(cTemperature[0], defaultXLow);
		int indexRight = _curculator.GetIndex(cTemperature[0], defaultXHigh);
		// With indexLeft 100 and indexRight 300, nTestPoints is 10, and the fit covers samples
		// 100..110.
		int nTestPoints = (int)(0.05 * (indexRight - indexLeft));

		boolean bMWT = false;
		double[] fitParams = null;
		float[] p = new float[2];

		float detectPercent = 0.03f;

		// Pickup the dim and cold wells from HRMGenotyperDataAnalyzer
		int[] dim = _hrmGenotyperDataAnalyzer.getDimWells();;
		int[] cold = _hrmGenotyperDataAnalyzer.getColdWells();;

		LinearFit linearFit = new LinearFit();

		// find inflection point based on left (low) side
		float infT = cTemperature[0][indexRight];
		float supT = cTemperature[0][indexLeft];

		for (int indexWell = 0; indexWell < nWells; indexWell++)
		{
			boolean bMatchCold = _curculator.Match(cold, indexWell);
			boolean bMatchDim = _curculator.Match(dim, indexWell);
			boolean bMatch = (bMatchCold || bMatchDim);

			if (!bMatch)
			{
				float[] newTraceT = _curculator.VCopy(cTemperature[indexWell], indexLeft, indexRight);
				float[] newTraceF = _curculator.VCopy(cFluorescence[indexWell], indexLeft, indexRight);

				// left: find inflection point where f(t) is bounded by linear pre-melting baseline +/- 3%
				// 1. find linear fit starting at indexLeft

				double[] tBufferLeft = _curculator.VCopyF2D(cTemperature[indexWell], indexLeft, indexLeft + nTestPoints);
				double[] fBufferLeft = _curculator.VCopyF2D(cFluorescence[indexWell], indexLeft, indexLeft + nTestPoints);
				double[] sigma = _curculator.Constant1(tBufferLeft.length, 1.0);

				fitParams = linearFit.DoLinearFit(tBufferLeft, fBufferLeft, sigma, bMWT);
				p[0] = (float) fitParams[0];
				p[1] = (float) fitParams[1];

				boolean bDone = false;
				indexInfT = 0;
				int k = 0;

				// The walk stops at the first sample outside the 3% band or at the last sample,
				// and that sample's temperature is offered as a new infT.
				while (!bDone)
				{
					float thisLineValue = p[1] * newTraceT[k] + p[0]; // get value from left baseline fit

					if (k >= newTraceT.length - 1)
					{
						bDone = true;
						continue;
					}

					if (Math.abs((thisLineValue - newTraceF[k])
							/ thisLineValue) > detectPercent)
					{
						bDone = true;
						continue;
					}

					k = k + 1;
				}

				if (newTraceT[k] < infT)
				{
					infT = newTraceT[k];
				}

				newTraceT = null;
				newTraceF = null;
				tBufferLeft = null;
				fBufferLeft = null;
				sigma = null;

			} // if(!bMatch)

		} // indexWell

		int thisPoint;

		thisPoint = _curculator.GetIndex(cTemperature[0], infT);
		this.preMeltInterval = _curculator.Zeros1(2);;
		this.postMeltInterval = _curculator.Zeros1(2);
		if (thisPoint > 15)
		{
			this.defaultXLow = cTemperature[0][thisPoint-15];;
			this.preMeltInterval[0] = cTemperature[0][thisPoint-10];
			this.preMeltInterval[1] = cTemperature[0][thisPoint];
		}
		else
		{
			this.defaultXLow = cTemperature[0][5];;
			this.preMeltInterval[0] = cTemperature[0][10];
			this.preMeltInterval[1] = cTemperature[0][20];
		}

		thisPoint = _curculator.GetIndex(cTemperature[0], defaultXHigh);
		this.postMeltInterval[1] = cTemperature[0][thisPoint-5];
		this.postMeltInterval[0] = cTemperature[0][thisPoint-15];
	}
	
	/**
	 * Shifts each well's conditioned fluorescence and derivative along the sample axis by its
	 * plate Tm minus the mean Tm, taken as element 2 of IndexMean's result; temperatures stay as
	 * they are. The lag is converted to samples with well 0's first temperature step, which
	 * assumes even spacing: an offset of +0.3 with a step of 0.1 gives 3, so sample k takes the
	 * old sample k+3, clamped to the last sample.
	 */
	private void DoTmCorrection(float[][] plateTm)
	{
		int nRows = plateTm.length;
		int nColumns = plateTm[0].length;
		float[] stm = _curculator.Zeros1(nRows*nColumns);
		
		float[] tmMean = _curculator.IndexMean(plateTm);
		float meanTm = tmMean[2];
		
		int k = 0;
		for (int i=0; i<nRows; i++)
		{
			for (int j=0; j<nColumns; j++)
			{
				// plateTm is flattened row-major so wellPosition can index it.
				stm[k] = -meanTm + plateTm[i][j];
				k = k + 1;
			}
		}
		
		// shift raw data relative to T reference, reference is the mean Tm

		int indexLeft = 0;
		int indexRight = cFluorescence[0].length;
		
		float dT = cTemperature[0][1] - cTemperature[0][0]; 

		for (int well=0; well<nWells; well++)
		{
			float thisLag = stm[wellPosition[well]];
			int thisLagSamples = Math.round(thisLag/dT);
			
			float[] ufBuffer = _curculator.Zeros1(indexRight);
			float[] ugBuffer = _curculator.Zeros1(indexRight);
			
			for (k=0; k<indexRight; k++)
			{
				int i = k + thisLagSamples;
				if (i < indexLeft)
				{
					i = 0;
				}
				
				if (i>indexRight-1)
				{
					i = indexRight-1;
				}
				
				ufBuffer[k] = cFluorescence[well][i];
				ugBuffer[k] = cDerivatives[well][i];
			}
			
			cFluorescence[well] = _curculator.VCopy(ufBuffer);
			cDerivatives[well] = _curculator.VCopy(ugBuffer);
			
			ufBuffer = null;
			ugBuffer = null;
		} // well
	}

	/**
	 * Same shift as the plate overload, but relative to a reference well: tmReference[3] picks a
	 * well, its plate position gives the reference Tm from the plateTm field, and each well moves
	 * by its own plate Tm minus that. The loop runs over the local nWells from VSum(plateMask),
	 * which shadows the field.
	 */
	private void DoTmCorrection(float[] tmReference)
	{
		int nRows = plateMask.length;
		int nColumns = plateMask[0].length;
		float[] stm = _curculator.Zeros1(nRows*nColumns);
		
		int nWells = _curculator.VSum(plateMask);
		
		int indexWell = 0;
		int k = 0;
		for (int i=0; i<nRows; i++)
		{
			for (int j=0; j<nColumns; j++)
			{
				// stm is filled in row-major order, matching the flat indices stored in
				// wellPosition.
				stm[indexWell] = plateTm[i][j];
				indexWell = indexWell + 1;
			}
		}
		
		// shift raw data relative to T reference
		int referenceWell = wellPosition[(int)tmReference[3]]; // curve reference
		
		int indexLeft = 0;
		int indexRight = cFluorescence[0].length;
		
		float dT = cTemperature[0][1] - cTemperature[0][0]; 

		for (int well=0; well<nWells; well++)
		{
			float thisLag = stm[wellPosition[well]] - stm[referenceWell];
			int thisLagSamples = Math.round(thisLag/dT);
			
			float[] ufBuffer = _curculator.Zeros1(indexRight);
			float[] ugBuffer = _curculator.Zeros1(nSamples);
			
			for (k=0; k<indexRight; k++)
			{
				int i = k + thisLagSamples;
				if (i < indexLeft)
				{
					i = 0;
				}
				
				if (i>indexRight-1)
				{
					i = indexRight-1;
				}
				
				ufBuffer[k] = cFluorescence[well][i];
				ugBuffer[k] = cDerivatives[well][i];
			}
			
			cFluorescence[well] = _curculator.VCopy(ufBuffer);
			cDerivatives[well] = _curculator.VCopy(ugBuffer);
			
			ufBuffer = null;
			ugBuffer = null;
		} // well
	}
	
	/**
	 * The e* getters return the live arrays; eFluorescence and eTemperature are null after either
	 * normalizeFluorescence overload returns.
	 */
	public float[][] getEFluorescence(){
		return eFluorescence;
	}

	public float[][] getEDerivatives(){
		return eDerivatives;
	}

	public float[][] getETemperature(){
		return eTemperature;
	}


	public float[][] getShiftedFluorescence()
	{
		return aFluorescence;
	}

	public float[][] getShiftedTemperature()
	{
		return aTemperature;
	}

	/**
	 * Null when conditioning failed during construction.
	 */
	public float[][] getRawFluorescence()
	{
		return rawFluorescence;
	}

	public float[][] getRawTemperature()
	{
		return rawTemperature;
	}

	public int[] getErrorVector()
	{
		return retrurnErrors;
	}

	/**
	 * The c* getters reflect Tm correction, replacement by normalizeFluorescence, or null after
	 * temperatureShiftFluorescence.
	 */
	public float[][] getConditionedDerivatives()
	{
		return cDerivatives;
	}

	public float[][] getConditionedFluorescence()
	{
		return cFluorescence;
	}

	public float[][] getConditionedTemperature()
	{
		return cTemperature;
	}

	public float[] getConfidenceFactors()
	{
		return confidenceFactors;
	}
	
	public static String getThisVersion()
	{
		return thisVersion; // HRMGenotyper Version
	}

	// Perform background subtraction using exponential curve fitting technique 
	// Subtract the exponential curve from the melt curve data 
	// Note: No temperature correction done on the melt curve. Only the background is fitted and removed 
	public float[][] exponentialBackgroundSubtraction(float[][] conditionedTemperature,
													  float[][] conditionedFluorescence,
													  float leftTemp,
													  float rightTemp,
													  boolean scaleit)
	{
		// Finds the first samples of well 0 at or above leftTemp and rightTemp, fits lines to five
		// samples around each, and models the background as lamda2*exp(lamda1*(T-Tleft)), whose
		// slope equals the left fit's at Tleft and the right fit's at Tright. Returns
		// [3*nWells][n]: temperatures, background-subtracted fluorescence, then derivatives of the
		// subtracted curves. It returns null when either temperature is never reached, and loops
		// use the nWells and nSamples fields, not the argument sizes.
		int leftTempIndex, rightTempIndex;
		leftTempIndex = -1;
		rightTempIndex = -1;
		
		for (int index = 0; index < nSamples; index++){
			if (conditionedTemperature[0][index] >= leftTemp && leftTempIndex == -1){
				leftTempIndex = index;
			}
			if (conditionedTemperature[0][index] >= rightTemp && rightTempIndex == -1){
				rightTempIndex = index;
			}
		}
		if (leftTempIndex < 0 || rightTempIndex < 0){
			System.out.print("Temperature regions exceed boundaries: ");
			System.out.println(leftTempIndex + "\t" + rightTempIndex);
			return null;
		}
		
        int nOutSamples = (rightTempIndex-leftTempIndex) + 1; // Transiction start to end
        float[][] rtnArray = new float[3*nWells][nOutSamples];
        
        //---------------------------------------------------------------
        
        
    	double[] leftT, leftF, rightT, rightF, leftSigma, rightSigma;
    	int numPoints = 5;
    	leftT = new double[numPoints];
    	leftF = new double[numPoints];
    	rightT = new double[numPoints];
    	rightF = new double[numPoints];
    	leftSigma = new double[numPoints];
    	rightSigma = new double[numPoints];
    	
    	int leftIndex1, leftIndex2, rightIndex1, rightIndex2; 
    	int count, p;
    	double lamda2;
    	
    	// The left window starts two samples before leftTempIndex, clamped at 0; for leftTempIndex
    	// 1 it covers samples 0..4. The right window ends two samples past rightTempIndex, clamped
    	// to the last sample.
    	leftIndex1 = leftTempIndex - 2;
    	if (leftIndex1 < 0){
    		leftIndex1 = 0;
    	}
    	leftIndex2 = leftIndex1 + 4;
    		
    	rightIndex2 = rightTempIndex + 2;
		if (rightIndex2 > nSamples - 1){
			rightIndex2 = nSamples - 1;
		}
		rightIndex1 = rightIndex2 - 4;
		

		for (int well = 0; well < nWells; well++){
   	
			// fit linear curve to the left side 
			p = 0;
			for (int i = leftIndex1; i <= leftIndex2; i++){
				leftT[p] = conditionedTemperature[well][i]; 
				leftF[p] = conditionedFluorescence[well][i];
				leftSigma[p] = 1.0;
				p++;
			}
			LinearFit linearfit = new LinearFit();
			double[] leftFitParam = linearfit.DoLinearFit(leftT, leftF, leftSigma, false);
			double leftSlope = leftFitParam[1];
			linearfit = null;
			
			p = 0;
			for (int i = rightIndex1; i <= rightIndex2; i++){
				rightT[p] = conditionedTemperature[well][i]; 
				rightF[p] = conditionedFluorescence[well][i];
				rightSigma[p] = 1.0;
				p++;
			}
			linearfit = new LinearFit();
			double[] rightFitParam = linearfit.DoLinearFit(rightT, rightF, rightSigma, false);
			double rightSlope = rightFitParam[1];
			linearfit = null; 
			
			// Non-negative slopes are replaced by -0.1 so both are negative, the ratio is positive
			// and the logarithm is defined.
			if (rightSlope >= 0.0){
				rightSlope = -0.1;
			}
			
			if (leftSlope >= 0.0){
				leftSlope = -0.1;
			}
		
			// With a left slope of -2, a right slope of -0.5 and 10 degrees between the bounds,
			// lamda1 = ln(0.25)/10, about -0.139, and lamda2 = -2/lamda1, about 14.4.
			double lamda1 = Math.log(rightSlope/leftSlope);
		    lamda1 = lamda1/(conditionedTemperature[well][rightTempIndex] - conditionedTemperature[well][leftTempIndex]);
		    lamda2 = leftSlope/lamda1;
			
			count = 0;
			for (int index = leftTempIndex; index <= rightTempIndex; index++){
				rtnArray[well][count] = conditionedTemperature[well][index];
				float subtracted = (float)(lamda2*Math.exp(lamda1*(conditionedTemperature[well][index]-conditionedTemperature[well][leftTempIndex])));
				rtnArray[well+nWells][count] = conditionedFluorescence[well][index] - subtracted;
				count++;
			}
		}

        // Computing derivatives
		//
        DNATransitionCurve hdmCurve = new DNATransitionCurve(nOutSamples);
        
        // updating derivative array 
        for (int well = 0;  well < nWells; well++){
        	// Derivatives come from the subtracted, unscaled fluorescence, so the optional scaling
        	// below leaves them unchanged.
        	hdmCurve.CalculateFirstDerivative(rtnArray[well+nWells], rtnArray[well], 0, nOutSamples-1);
        	rtnArray[well+2*nWells] = hdmCurve.getMGradient();
        }

        //
        // Scale fluorescence from 0 to 1000
        // 
		if (scaleit){
			float minFluo, maxFluo;
			
	        for (int well = nWells; well < 2*nWells;  well++){
	    		minFluo = rtnArray[well][0];
	    		maxFluo = rtnArray[well][0];
	    		for (int index = 1; index < nOutSamples; index++){
	    			if (rtnArray[well][index] < minFluo){
	    				minFluo = rtnArray[well][index];
	    			}
	    			if (rtnArray[well][index] > maxFluo){
	    				maxFluo = rtnArray[well][index];
	    			}
	    		}
	    		
	    		for (int index = 0; index < nOutSamples; index++){
	    			rtnArray[well][index] = 1000*(rtnArray[well][index]-minFluo)/(maxFluo-minFluo);
	    		}
	        }
		}
        return rtnArray;
	}

	// Picks the curve whose fluorescence at matchTempLow is closest to the average over all wells
	public int findReferenceCurve(float[][] fluorescence, 
								  float[][] temperature, 
								   float matchTempLow, 
								   float matchTempHigh){
		// Uses the first sample of well 0 at or above matchTempLow, averages all wells there and
		// returns the well nearest that average; with values 100, 140 and 130 the average is about
		// 123.3 and well 2 is chosen. Ties keep the earlier well, and if no sample reaches
		// matchTempLow the index stays -1 and the array access throws.
		int indexTLow = -1;
		float averageFluor = 0;
		for(int i=0; i<nSamples; i++){
			if (temperature[0][i] >= matchTempLow){
				indexTLow = i;
				break;
			}
		}
		
		// average fluorescence at low temperature range
		for(int i=0; i<nWells; i++){
			averageFluor += fluorescence[i][indexTLow];
		}
		averageFluor = averageFluor / nWells;

		// pick the curve; which is closest to the average
		float minDiff = Math.abs(fluorescence[0][indexTLow]-averageFluor);
		int curveIndex = 0;
		for(int i=1; i<nWells; i++){
			if (Math.abs(fluorescence[i][indexTLow]-averageFluor) < minDiff){
				minDiff = Math.abs(fluorescence[i][indexTLow]-averageFluor);
				curveIndex = i;
			}
		}
		
		return curveIndex;
	}
		
	/**
	 * Runs ClusterMeltCurves when runP.runMode3 is 0 and ClusterMeltCurvesSD otherwise, then
	 * rescales confidences from the control calls. A control whose confidence exceeds 1 gives a
	 * factor of 1/confidence, otherwise 1, and every result whose genotype is the same String
	 * object (==) as that control's is multiplied by it. A control at 2.0 turns a same-genotype
	 * call at 1.6 into 0.8, and a genotype shared by several controls is multiplied by each factor
	 * in turn.
	 */
	public AssignGenotype[] clusteringCurves(float[][] temperature, 
											 float[][] fluorescence,
											 AssignGenotype[] controls,
											 boolean callOnlyControlGroups
											)
	{
		saveControlWells = new int[controls.length];
		for (int index=0; index<controls.length; index++)
		{
			saveControlWells[index] = controls[index].getWell();
		}

		AssignGenotype[] callingResults;
		if (runP.runMode3 == 0)
		{
			ClusterMeltCurves _ClusterMeltCurves = new ClusterMeltCurves(temperature, fluorescence);
			callingResults = _ClusterMeltCurves.clusteringCurves(controls, callOnlyControlGroups);
		}
		else
		{
			ClusterMeltCurvesSD _ClusterMeltCurves = new ClusterMeltCurvesSD(temperature, fluorescence);
			callingResults = _ClusterMeltCurves.clusteringCurves(controls, callOnlyControlGroups);
		}
		
		// collect control genotypes and their confidence normalization factors
		String[] types = new String[saveControlWells.length];
		float[] normFactor = _curculator.Zeros1(saveControlWells.length);
		int thisControl;
		float thisConfidence;

		for (int index=0; index<callingResults.length; index++)
		{
			thisControl = callingResults[index].getWell();

			for (int k=0; k<saveControlWells.length; k++)
			{
				if (thisControl == saveControlWells[k])
				{
					types[k] = callingResults[index].getGenotype();
					thisConfidence = callingResults[index].getConfidence();
					// Confidences near zero or at most 1 leave the factor at 1, so only
					// confidences above 1 shrink their genotype.
					if (Math.abs(thisConfidence) > 1.0e-7f)
					{
						if (thisConfidence > 1.0f)
						{
							normFactor[k] = (float)(1.0/(callingResults[index].getConfidence()));
						}
						else
						{
							normFactor[k] = 1.0f;
						}
					}
					else
					{
						normFactor[k] = 1.0f;
					}
				}
			}
		}

		// normalize the confidence for the matching types
		for (int index=0; index<callingResults.length; index++)
		{
			String thisType = callingResults[index].getGenotype();

			for (int k=0; k<saveControlWells.length; k++)
			{
				if (thisType == types[k])
				{
					thisConfidence = normFactor[k] * callingResults[index].getConfidence();
					callingResults[index].setConfidence(thisConfidence);
				}
			}
		}
		
		return callingResults;
	}

	public float getDefaultXHigh() {
		return defaultXHigh;
	}

	public float getDefaultXLow() {
		return defaultXLow;
	}

	/**
	 * Interval getters go through VCopy; both intervals are set only by CalculateTransitionRegion,
	 * which runs in the plate constructor.
	 */
	public float[] getPostMeltInterval() {
		return _curculator.VCopy(postMeltInterval);
	}

	public float[] getPreMeltInterval() {
		return _curculator.VCopy(preMeltInterval);
	}

	public int[][] getPlateMask() {
		return plateMask;
	}

	public void setPlateMask(int[][] plateMask) {
		this.plateMask = _curculator.MatrixCopy(plateMask);
	}

}
