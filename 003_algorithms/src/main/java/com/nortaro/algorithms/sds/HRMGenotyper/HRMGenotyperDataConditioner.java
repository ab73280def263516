package com.nortaro.algorithms.sds.HRMGenotyper;

public class HRMGenotyperDataConditioner {
    
    public static final float nominalTempStep7500 = (float) 0.024 ;
    public static final int nNeighborsEnvelopeSmoothing = 2 ;
    /**
     * Threshold below which a smoothed envelope step counts as flat in ConditionData, and the
     * floor for the last fluorescence value in the empty-well ratio of Envelope.
     */
    public static final float epsilon = (float) 1E-6 ;

    /**
     * Copies of the input, trimmed per well at the first zero temperature; entries past a well's
     * sampleLenghts value stay zero.
     */
    private float[][] rawFluorescence ;
    private float[][] rawTemperature ;
    
    /**
     * Results per well, each row nOutputLength long; never allocated when the constructor rejects
     * the data, and set to null when CalculateNNeighbors fails.
     */
    private float[][] conditionedFluorescence ;
    private float[][] conditionedTemperature ;
    
    private float[][] differentialMeltCurves ; // array containing (per well) the first derivative of the fluorescence with respect temperature
    /**
     * Working arrays for the current well: the shared uniform grid, the smoothed fluorescence on
     * it and the scaled derivative; all are replaced for each well.
     */
    private float[] eTemperature ;
    private float[] eFluorescence ;
    private float[] eGradient ;
    
    /**
     * Per well, the grid temperature at the lowest point of its scaled gradient, filled in by
     * ConditionData.
     */
    private float[] eTm ;
    /**
     * Temperature window around the reference well's derivative dip, set only by ConditionData.
     */
    private float defaultXLow ;
    private float defaultXHigh ;
    
    /**
     * Nominal raw temperature step; Envelope treats a rise of more than 0.7 times this as a new
     * step.
     */
    private float dT ;
    
    private int errorCode ; 

    /**
     * Number of samples copied for each well, i.e. the index of its first zero temperature, or the
     * row length if there is none.
     */
    private int[] sampleLenghts ;
    /**
     * Per-well status from ConditionData: 0, -1006 when the empty-well ratio test fails, or -1000
     * when the spectral noise test fails.
     */
    private int[] errorVector ;
    /**
     * Root-mean-square of the spectrum minus its smoothed version, compared with
     * spectralNoiseThreshold.
     */
    private float sSigma ;
    private int spectralNoiseThreshold ;
    /**
     * Raised by EqualSpacingData when the noise check fails, and cleared by ConditionData after it
     * flags the well.
     */
    private boolean bNoisyWell ;
    /**
     * Minimum ratio of first to last envelope fluorescence for a well to pass the Envelope check.
     */
    private float emptyWellRatio ;
    
    private int nWells ;
    private int nSamples ;
    /**
     * Largest sampleLenghts entry; it fixes nOutputLength and the kernel sizes for every well.
     */
    private int sampleLengthSup ;
    /**
     * Envelope of the current well: the raw sample index, temperature and fluorescence of each
     * kept sample, rebuilt by Envelope.
     */
    private int[] iEnvelope ;
    private float[] tEnvelope ;
    private float[] fEnvelope ;
    private int overSamplingFactor ; 
    /**
     * Set by CalculateNNeighbors: the neighbour count for the resampling windows, the Hann window
     * length and the Gaussian width for the derivative kernels.
     */
    private int nNeighbors ;
    private int nWindowLength ;
    private int nOutputLength ;
    /**
     * Common temperature range: the largest first temperature and the smallest last temperature
     * over all wells, so every well's data covers it.
     */
    private float tempInf ;
    private float tempSup ;
    /**
     * Sampled Gaussian, normalized to sum 1, and its antisymmetric derivative, both built by
     * MakeDerivativeKernel.
     */
    private float[] gKernel ;
    private float[] dKernel ;
    private float gaussianSigma;
    private int gaussianKernelLength ;
    /**
     * Multiplier applied to the distances from the derivative dip to its half-depth points when
     * ConditionData widens them into defaultXLow and defaultXHigh.
     */
    private float transitionRegionFactor ;
    
    private boolean bDebug ;
    private boolean runMode1 ;
    private boolean runMode2 ;
    
    private String strDirectory ;
    private String strFileName ;
    private String strAFileName ;
    
    private Curculator _curculator ;
    
    /**
     * Copies and validates the input; row 0 sets how many columns are read, so every row of both
     * arrays must be at least that long.
     */
    public HRMGenotyperDataConditioner( float[][] rawFluorescence, float[][] rawTemperature ) {
    	this.transitionRegionFactor = (float) 3.5 ;
    
    	this.dT = (float) 0.024 ;
    	this.overSamplingFactor = 2 ;  // a simple over sampling factor
    	this.tempInf = (float) 0.0 ;  // infimum temperature value for defining a sampling grid
    	this.tempSup = (float) 200.0 ;  // supremum temperature value for defining a sampling grid
    	this.sampleLengthSup = 0 ;  // supremum length to establish array series
    	this.sSigma = (float) 0.0 ;  // measure of noise contributions
    	this.spectralNoiseThreshold = 300 ;

    	this.emptyWellRatio = (float) 20.0 ;
    	
        this.nWells = rawTemperature.length ;
        this.nSamples = rawTemperature[0].length ; 
      
        // size arrays properly  
        this.rawTemperature = new float[this.nWells][this.nSamples] ;
        this.rawFluorescence = new float[this.nWells][this.nSamples] ;
       
        this.sampleLenghts = new int[this.nWells] ;
        this.errorVector = new int[this.nWells] ;
       
        this._curculator = new Curculator() ;
       
        this.eTm = _curculator.Zeros1( this.nWells ) ;
       
        // copy data up to the first zero temperature of each well
        for (int indexWell = 0; indexWell < this.nWells; indexWell++) {
            // Copy samples until the first zero temperature or the row end; the count becomes the
            // well's length, e.g. temperatures 60.0, 60.1, 0, 0 give length 2.
            boolean bEndOfData = false ;    
            int indexSample = 0 ;                
            while (!bEndOfData) {
                if (indexSample > this.nSamples - 1) {
                    this.sampleLenghts[indexWell] = indexSample ;
                    bEndOfData = true ;
                } else {
                    if (rawTemperature[indexWell][indexSample] != 0.0F ) {
                        this.rawTemperature [indexWell][indexSample] = rawTemperature [indexWell][indexSample] ;
                        this.rawFluorescence[indexWell][indexSample] = rawFluorescence[indexWell][indexSample] ;
                        indexSample++ ;
                    } else {
                        bEndOfData = true ;
                        this.sampleLenghts[indexWell] = indexSample ;
                    }
                }
            }            
            if (this.sampleLenghts[indexWell] > this.sampleLengthSup ) {
                this.sampleLengthSup = this.sampleLenghts[indexWell] ;
            }  
            // Raise tempInf to the latest first temperature and lower tempSup to the earliest last
            // temperature, so the range lies inside every well; a well must start with a nonzero
            // temperature, because its last copied sample is read at indexSample-1.
            if (this.rawTemperature[indexWell][0] > this.tempInf) {
                this.tempInf = this.rawTemperature[indexWell][0] ;
            }   
            if (this.rawTemperature[indexWell][indexSample-1] < this.tempSup) {
                this.tempSup = this.rawTemperature[indexWell][indexSample-1] ;
            }    
        }

        this.nOutputLength = this.sampleLengthSup ;
 
        // Each early return leaves the result arrays unallocated, so the getters return null and
        // getErrorCode reports -210, -220 or -230; e.g. wells spanning 25 to 90 and 30 to 95
        // degrees give tempInf 30 and tempSup 90 and pass.
        if (this.nOutputLength < 50) {
            this.errorCode = -210 ;
            System.out.println("HRMGenotyperDataConditioner() insufficient data for analysis " + this.nOutputLength + " error code=" + this.errorCode);
            return ;
        } else if (this.tempInf < 20.0) {
            this.errorCode = -220 ;
            System.out.println("HRMGenotyperDataConditioner() temp too low " + this.tempInf + " error code=" + this.errorCode);
            return ;
        } else if (tempInf >= tempSup) {
            this.errorCode = -230 ;
            System.out.println("HRMGenotyperDataConditioner() improper temp array order " + this.tempSup + " error code=" + this.errorCode);
            return ;
        }
        	
        // Every well gets nOutputLength slots, the length of the longest well, since all wells are
        // resampled onto one grid of that size.
        this.conditionedFluorescence = new float[this.nWells][this.nOutputLength] ;
        this.conditionedTemperature = new float[this.nWells][this.nOutputLength] ;
        this.differentialMeltCurves = new float[this.nWells][this.nOutputLength] ;
        
        // initialize content to zero
        for (int indexWell = 0; indexWell < this.nWells; indexWell++) {
            for (int index = 0; index < this.nOutputLength; index++) {
            	this.conditionedFluorescence[indexWell][index] = 0.0F ;
            	this.conditionedTemperature[indexWell][index] = 0.0F ;
            	this.differentialMeltCurves[indexWell][index] = 0.0F ;
            }
        }
    }

    /**
     * Runs the per-well pipeline and then picks the display window; returns errorCode, which a
     * noisy well resets to 0 and a failing CalculateNNeighbors leaves negative.
     */
    public int ConditionData( ) {
        for (int indexWell = 0; indexWell < this.nWells; indexWell++) {
            // Envelope also replaces iEnvelope, tEnvelope and fEnvelope, which everything below
            // reads; its status only marks the well and does not stop processing.
            this.errorVector[indexWell] = Envelope(indexWell) ;
         
            float[] aEnvelope = null ;
            int nSamplesNeeded = 2 ;
            float nominalStep = 0 ;
            int nEnvelopeSamples = this.tEnvelope.length ;
            // The summed differences telescope, so nominalStep is (last - first)/(count - 1) of
            // the envelope temperatures, e.g. 60.0 to 61.2 over 51 points gives 0.024.
            for (int indexSample = 0; indexSample < nEnvelopeSamples-1; indexSample ++ ) {
                nominalStep += this.tEnvelope[indexSample+1] - this.tEnvelope[indexSample] ;
            }
            nominalStep  /= (nEnvelopeSamples - 1) ;
            // aEnvelope is the envelope fluorescence smoothed with two neighbours; it supplies
            // only the slopes below, while eF keeps the unsmoothed envelope values.
            aEnvelope = SmoothData( this.tEnvelope, this.fEnvelope, nSamplesNeeded, nominalStep ) ;
            // rebuild the temperature series between envelope points from the raw fluorescence
            int index = 0 ;
            // index advances once per raw sample, so eT and eF end up with one entry per copied
            // sample, and index equals the raw index at each envelope point.
            int nSamples = this.sampleLenghts[indexWell] ;
            int eSamples = this.tEnvelope.length ;
            float scalingFactor = 0 ;
            float[] eT = this._curculator.Zeros1( nSamples ) ;
            float[] eF = this._curculator.Zeros1( nSamples ) ;
            for ( int m = 0 ; m < eSamples-1 ; m++ ) {
                int indexLeft = iEnvelope[m] ;
                int indexRight = iEnvelope[m+1] ;
                eT[index] = this.tEnvelope[m] ;
                eF[index] = this.fEnvelope[m] ;
                // Samples strictly between two envelope points get new temperatures; adjacent
                // envelope points need none.
                if (iEnvelope[m+1]-iEnvelope[m] > 1) {
                    float refDT = this.tEnvelope[m+1] - this.tEnvelope[m] ;
                    float refDF = aEnvelope[m+1] - aEnvelope[m] ;
                   if (Math.abs( aEnvelope[m+1]-aEnvelope[m] ) > epsilon ) {
                        // scalingFactor is temperature per unit of smoothed fluorescence across
                        // the segment, e.g. a drop of 40 over 0.024 degrees gives -0.0006; it also
                        // carries over to the trailing samples after the loop.
                        scalingFactor = refDT / refDF ;
                        for (int n = iEnvelope[m]+1 ; n < iEnvelope[m+1]; n++) {    
                            int nSteps = iEnvelope[m+1] - n ;
                            // Each sample's fluorescence change from the previous rebuilt sample
                            // is turned into a temperature step, so temperature advances in
                            // proportion to the fluorescence change.
                            float deltaF = rawFluorescence[indexWell][n] - eF[index] ;
                            float deltaT = deltaF * scalingFactor ;
                            // If that step would leave the segment, split the remaining
                            // temperature gap evenly over the nSteps samples still to come, which
                            // keeps eT inside the segment.
                            if ( (eT[index] + deltaT > this.tEnvelope[m+1]) || (eT[index] + deltaT < this.tEnvelope[m]) ) {
                                deltaT = ( this.tEnvelope[m+1] - eT[index]) / nSteps ;
                            }
                            index++ ;
                            eT[index] = eT[index-1] + deltaT ;
                            eF[index] = rawFluorescence[indexWell][n] ;
                        }
                    } else {
                        // Where the smoothed envelope is flat, both temperature and fluorescence
                        // are interpolated linearly, replacing the raw fluorescence of the inner
                        // samples.
                        int nSteps = iEnvelope[m+1]-iEnvelope[m] ;
                        float deltaF = refDF / nSteps ;
                        float deltaT = refDT / nSteps ;
                        for (int n = iEnvelope[m]+1 ; n < iEnvelope[m+1]; n++) {
                            index++ ;
                            eT[index] = eT[index-1] + deltaT ;
                            eF[index] = eF[index-1] + deltaF ;                        
                        }
                    }
                }
                index++ ;
            }
            // After the loop, index sits at the last envelope sample, which is written here;
            // samples after it are extended with the last scalingFactor, which stays 0 if no
            // segment took the slope branch.
            eT[index] = this.tEnvelope[eSamples-1] ;
            eF[index] = this.fEnvelope[eSamples-1] ;
            if (nSamples-1 > index) {
                for (int n = index + 1 ; n < nSamples; n++) {    
                    float deltaF = rawFluorescence[indexWell][n] - eF[index] ;
                    float deltaT = deltaF * scalingFactor ;
                        index++ ;
                        eT[index] = eT[index-1] + deltaT ;
                        eF[index] = rawFluorescence[indexWell][n] ;
                }
            }
            boolean bStatus = true ;
            // The kernels depend only on sampleLengthSup, so they are rebuilt identically for each
            // well; a false result nulls the results and returns the negative errorCode at once,
            // skipping the remaining wells.
            bStatus = CalculateNNeighbors() ;
            if (!bStatus) {
                this.conditionedFluorescence = null ;
                this.conditionedTemperature = null ;
                this.differentialMeltCurves = null ;
                return this.errorCode ;
            }  
            
            // start signal processing
            this.bNoisyWell = false ;
    
            // Resamples eT and eF onto the shared grid into eTemperature and eFluorescence, and
            // raises bNoisyWell when the spectral check fails.
            EqualSpacingData(eT, eF) ;
            // A noisy well is only flagged in errorVector; errorCode returns to 0, so the -1004
            // from QualifySpectralData neither reaches the caller nor stops CalculateNNeighbors
            // for the next well.
            if (this.bNoisyWell) {
                this.errorVector[indexWell] = -1000 ;
                this.errorCode = 0 ;
                this.bNoisyWell = false ;
            }
          
            // **************** first derivative ****************
          
            CalculateFirstDerivative() ;
            int index1 = 0 ;
           
            // **************** find tm *******************
            float[] gExtrema = this._curculator.IndexMin( this.eGradient ) ;
            // The first element of IndexMin's result is used as the sample index of the lowest
            // gradient, and its grid temperature becomes the well's eTm.
            index1 = (int) gExtrema[0] ;
            this.eTm[indexWell] = this.eTemperature[index1] ;
           
            // copy into results
            int thisLength = this.eTemperature.length ;
            // thisLength is nOutputLength for every well, so each result row is filled completely.
            for ( index = 0; index < thisLength; index++ ) {
                this.conditionedTemperature [indexWell][index] = this.eTemperature[index] ;
                this.conditionedFluorescence[indexWell][index] = this.eFluorescence[index] ;
                this.differentialMeltCurves [indexWell][index] = this.eGradient[index] ;
            }
        }

        // Build a histogram of the per-well eTm values in 0.2-degree bins from minTm; e.g. 80.0,
        // 80.25, 80.3 and 80.5 give 3 slots with counts 1, 2 and 1, so mostLikelyTm is 80.2, the
        // lower edge of the fullest bin.
        float[] gExtrema = this._curculator.IndexMax( this.eTm ) ;
        float maxTm = gExtrema[1] ;
        gExtrema = this._curculator.IndexMin( this.eTm ) ;
        float minTm = gExtrema[1] ;
        float intervalT = (float)  0.2 ;
        int nSlots = (int) ( ( maxTm - minTm ) / intervalT ) + 1 ;
        float[] histogramTm = this._curculator.Zeros1( nSlots ) ;
        for ( float t : this.eTm  ) {
            int indexKey = (int) Math.floor( ( t - minTm ) / intervalT ) ;
            histogramTm[indexKey] = histogramTm[indexKey] + 1 ;
        }
        gExtrema = this._curculator.IndexMax( histogramTm ) ;
        float mostLikelyTm = minTm + intervalT * gExtrema[0] ;
        
        float offset = (float) 5 ;
        // Row 0 of conditionedTemperature serves as the grid for all wells, because every well is
        // resampled over tempInf to tempSup with nOutputLength points; indexRef becomes the first
        // grid sample at or above mostLikelyTm.
        int indexRef = 0 ;
        boolean bFind = false ;
        while (!bFind) {
            if ( this.conditionedTemperature[0][indexRef] >= mostLikelyTm) {
                    bFind = true ;
                } else {
                indexRef++ ;
            }
        }
        boolean bDone = false ;
        float refTm = this.conditionedTemperature[0][indexRef] ;
        // Initial low bound: the grid temperature halfway between the start and indexRef.
        this.defaultXLow = this.conditionedTemperature[0][indexRef/2] ;
        // Look for the first grid sample above mostLikelyTm minus offset, starting at 5 degrees
        // and shrinking by 0.5 until that sample is not the first one, i.e. the target lies inside
        // the grid; refTm keeps the sample found.
        while (!bDone) {
            float thisTemp = mostLikelyTm - offset ;
            bFind = false ;
            int indexKey = 0 ;
            while (!bFind) {
                if ( this.conditionedTemperature[0][indexKey] > thisTemp) {
                    refTm = this.conditionedTemperature[0][indexKey] ;
                    bFind = true ;
                } else {
                    indexKey++ ;
                }
            }
            if (indexKey > 0) {
                bDone = true ;
            }
            offset -= (float) 0.5 ;
        }
        // The low bound becomes the lower of the halfway temperature and the one found below
        // mostLikelyTm.
        if (refTm < this.defaultXLow) {
            this.defaultXLow = refTm ;
        }
        int kSamples = this.eTemperature.length ;
        refTm = this.conditionedTemperature[0][indexRef] ;
        offset = 5.0F ;
        // Initial high bound: the grid temperature halfway between indexRef and the last sample;
        // the loop below mirrors the low side, scanning down from the end for the last sample
        // below mostLikelyTm plus offset.
        this.defaultXHigh = conditionedTemperature[0][(indexRef+kSamples-1)/2] ;
        bDone = false ;
        while (!bDone) {
            float thisTemp = mostLikelyTm + offset ;
            bFind = false ;
            int indexKey = kSamples - 1 ;
            while (!bFind) {
                if ( this.conditionedTemperature[0][indexKey] < thisTemp) {
                    refTm = this.conditionedTemperature[0][indexKey] ;
                    bFind = true ;
                } else {
                    indexKey-- ;
                }
            }
            if (indexKey < kSamples-1) {
                bDone = true ;
            }
            offset -= (float) 0.5 ;
        }
        // The high bound becomes the higher of the two candidates.
        if (refTm > this.defaultXHigh) {
            this.defaultXHigh = refTm ;
        }
        // Bounds that reach the grid ends are pulled in by five samples.
        if (defaultXLow <= conditionedTemperature[0][0]) {
            this.defaultXLow = this.conditionedTemperature[0][5] ;
        }
        if (this.defaultXHigh >= this.conditionedTemperature[0][kSamples-1] ) {
            this.defaultXHigh = this.conditionedTemperature[0][kSamples-6] ;
        }
        // Among wells whose eTm lies within 0.3 degrees of mostLikelyTm, pick the one with the
        // lowest gradient value, the second element of IndexMin's result, and keep its index as
        // indexRef; thisPeak starts at 5.0E08, so any value below that is taken.
        float thisPeak = (float) 5.0E08 ;
        int thisWell = 0 ;
        for (int indexWell = 0; indexWell < this.nWells; indexWell++) {
            float thisTm = this.eTm[indexWell] ;
            if (Math.abs(thisTm-mostLikelyTm) < 1.5 * intervalT ) {
                    gExtrema = this._curculator.IndexMin( this.differentialMeltCurves[indexWell] ) ;
                if (gExtrema[1] < thisPeak) {
                    thisPeak = gExtrema[1] ;
                    thisWell = indexWell ;
                    indexRef = (int) gExtrema[0] ;
                }
            }
        }
        // midPoint is half the dip depth; GetIndex is applied separately to the gradient up to
        // indexRef and from indexRef on, and its results are used as the positions of the left and
        // right half-depth points.
        float midPoint = thisPeak / 2 ;
        float[] dBuffer = this._curculator.VCopy( this.differentialMeltCurves[thisWell], 0, indexRef ) ;
        int indexLeft = this._curculator.GetIndex( dBuffer, midPoint ) ;
        dBuffer = null ;
        dBuffer = this._curculator.VCopy( this.differentialMeltCurves[thisWell], indexRef, this.differentialMeltCurves[thisWell].length-1) ;
        int indexRight = indexRef + this._curculator.GetIndex( dBuffer, midPoint )  ;
        // The half-widths are stretched by transitionRegionFactor, e.g. indexRef 200, indexLeft
        // 190 and indexRight 212 give 165 and 242 with the factor 3.5.
        indexLeft = (int) Math.floor(indexRef - this.transitionRegionFactor * (indexRef - indexLeft)) ;
        indexRight = (int) Math.floor(indexRef + this.transitionRegionFactor * (indexRight - indexRef)) ;
        // Clamp so the bounds stay at least five samples inside each end of the curve.
        if (indexLeft < 5) {
            indexLeft = 5 ;
        }
        if (indexRight > this.differentialMeltCurves[thisWell].length - 6) {
            indexRight = this.differentialMeltCurves[thisWell].length - 6 ;
        }
        // The bounds read by the getters are the reference well's grid temperatures at the widened
        // indices.
        this.defaultXLow = this.conditionedTemperature[thisWell][indexLeft] ;
        this.defaultXHigh = this.conditionedTemperature[thisWell][indexRight] ;
        
        return this.errorCode ;
    }
    
    /**
     * Sets the windowing parameters from sampleLengthSup, e.g. 500 samples give 3 neighbours, a
     * 19-point Hann window and sigma 5, and rebuilds the derivative kernels; returns false if
     * errorCode is negative, whether set here by MakeDerivativeKernel or already negative from an
     * earlier step.
     */
    private boolean CalculateNNeighbors() {
        boolean bStatus = true ;
        if (this.sampleLengthSup >= 800) {
            this.nNeighbors = 3 ;
            this.nWindowLength = 25 ;
            this.gaussianSigma = (float) 6.0 ;
            this.gaussianKernelLength = MakeDerivativeKernel( this.gaussianSigma ) ;
        } else if ( (this.sampleLengthSup >= 400) && (this.sampleLengthSup < 800) ) {
            this.nNeighbors = 3 ;
            this.nWindowLength = 19 ;
            this.gaussianSigma = (float) 5.0 ;
            this.gaussianKernelLength = MakeDerivativeKernel( this.gaussianSigma ) ;
        } else if ( (this.sampleLengthSup >= 200) && (this.sampleLengthSup < 400) ) {
            this.nNeighbors = 2 ;
            this.nWindowLength = 13 ;
            this.gaussianSigma = (float) 3.0 ;
            this.gaussianKernelLength = MakeDerivativeKernel( this.gaussianSigma ) ;
        } else if ( (this.sampleLengthSup >= 100) ) {
            this.nNeighbors = 2 ;
            this.nWindowLength = 10 ;
            this.gaussianSigma = (float) 3.0 ;
            this.gaussianKernelLength = MakeDerivativeKernel( this.gaussianSigma ) ;
        } else {
            this.nNeighbors = 2 ;
            this.nWindowLength = 7 ;
            this.gaussianSigma = (float) 2.0 ;
            this.gaussianKernelLength = MakeDerivativeKernel( this.gaussianSigma ) ;
        }
        if (this.errorCode < 0) {
            bStatus = false ;
        }
        return bStatus ;
    }

    /**
     * Smooths signal by a direct sliding weighted sum over a zero-padded copy, with the window
     * normalized to unit sum; the output has the input's length.
     */
    private float[] fir1D(float[] window, float[] signal) {
        int kLength = window.length ;
        int nSamples = signal.length ;
        float[] filteredData = new float[nSamples] ;
     
        float nc ;
        int index = 0 ;
     
        int remainder = kLength % 2 ;
        int halfKLength ;
        float[] myWindow ;
        // An odd window is used as given; an even one gets 1.0 inserted at its centre, e.g.
        // [a,b,c,d] becomes [a,b,1,c,d], so the window always has a centre sample.
        if (remainder > 0) {
            halfKLength = kLength / 2 ;
            myWindow = new float[kLength] ;
            for (index = 0; index < kLength; index++) {
                myWindow[index] = window[index] ;
            }
        } else {
            halfKLength = kLength / 2 ;
            myWindow = new float[kLength+1] ;
            myWindow[halfKLength] = (float) 1.0 ;
            for (index = 0; index < halfKLength; index++) {
                myWindow[index] = window[index] ;
                myWindow[halfKLength+1+index] = window[halfKLength + index] ;
            }
            kLength++ ;
        }
     
        // normalize window
        nc = (float) 0.0 ;
        // Scaling the weights to sum to 1 leaves a constant signal unchanged away from the ends; a
        // window summing to zero gives an infinite nc.
        for (index = 0; index < kLength; index++) {
            nc += myWindow[index] ;
        }
        nc = (float) ( 1.0 / nc )  ;
        for (index = 0; index < kLength; index++) {
            myWindow[index] = nc * myWindow[index] ;
        }
        
        // Pad halfKLength zeros on each side so every window position has data to read.
        float[] buffer = new float[nSamples+2*halfKLength] ;
        for (index = 0; index < (nSamples+2*halfKLength);index++ ) {
            buffer[index] = (float) 0.0 ;
        }
        for (index = 0; index < nSamples; index++ ) {
            buffer[halfKLength+index] = signal[index] ;
        }
        // Output indexK is the weighted sum of signal[indexK-halfKLength] through
        // signal[indexK+halfKLength]; the zeros pull down the first and last halfKLength outputs,
        // which the loop below overwrites.
        for (int indexK = 0; indexK < nSamples; indexK ++) {
            float fSample = (float) 0.0 ;
            for (index = -halfKLength; index <= halfKLength; index ++ ) {
                // buffer is zero padded at both ends
                fSample += buffer[ halfKLength + index + indexK ] * myWindow[ halfKLength + index ] ;
            }
            filteredData[indexK] = fSample ;
        }
     
        // keep the original signal at both ends where the window is incomplete
        for (index = 0; index < halfKLength; index++ ){
            filteredData[ index] = signal[ index] ;
            filteredData[ nSamples-1-index] = signal[ nSamples-1-index] ;
        }
        return filteredData ;
    }

    /**
     * Applies a derivative kernel the same way as fir1D, including the even-length centre
     * insertion, but scales the weights so their absolute values sum to 2; with dKernel's
     * antisymmetric weights each side then sums to 1 in magnitude, so the output is the weighted
     * mean on the right minus the weighted mean on the left.
     */
    private float[] diff1D(float[] window, float[] signal) {
        int kLength = window.length ;
        int nSamples = signal.length ;
        float[] filteredData = new float[nSamples] ;
     
        float nc ;
        int index = 0 ;
     
        int remainder = kLength % 2 ;
        int halfKLength ;
        float[] myWindow ;
        if (remainder > 0) {
            halfKLength = kLength / 2 ;
            myWindow = new float[kLength] ;
            for (index = 0; index < kLength; index++) {
                myWindow[index] = window[index] ;
            }
        } else {
            halfKLength = kLength / 2 ;
            myWindow = new float[kLength+1] ;
            myWindow[halfKLength] = (float) 1.0 ;
            for (index = 0; index < halfKLength; index++) {
                myWindow[index] = window[index] ;
                myWindow[halfKLength+1+index] = window[halfKLength + index] ;
            }
            kLength++ ;
        }
     
        // normalize window
        nc = (float) 0.0 ;
        for (index = 0; index < kLength; index++) {
            nc += Math.abs(myWindow[index]) ;
        }
        nc = (float) ( 2.0 / nc )  ;
        for (index = 0; index < kLength; index++) {
            myWindow[index] = nc * myWindow[index] ;
        }
        
        float[] buffer = new float[nSamples+2*halfKLength] ;
        for (index = 0; index < (nSamples+2*halfKLength);index++ ) {
            buffer[index] = (float) 0.0 ;
        }
        for (index = 0; index < nSamples; index++ ) {
            buffer[halfKLength+index] = signal[index] ;
        }
        for (int indexK = 0; indexK < nSamples; indexK ++) {
            float fSample = (float) 0.0 ;
            for (index = -halfKLength; index <= halfKLength; index ++ ) {
                // buffer is zero padded at both ends
                fSample += buffer[ halfKLength + index + indexK ] * myWindow[ halfKLength + index ] ;
            }
            // Unlike fir1D, the ends keep the zero-padded values, so callers must pad the signal
            // themselves, as CalculateFirstDerivative does.
            filteredData[indexK] = fSample ;
        }
        return filteredData ;
    }
    
    /**
     * Hann weights 0.5(1 - cos(2 pi n/(N-1))) normalized to sum 1, e.g. N = 5 gives 0, 0.25, 0.5,
     * 0.25, 0; the end weights are zero, so an N-point window uses N-2 samples.
     */
    private float[] HannWindow( int NSamples ) {
        float[] y = new float[NSamples] ;
        double pi = 3.1415926535 ;
        int n = 0 ;
        for (n=0; n<=(NSamples-1); n++) {
            y[n] = (float) (0.5 * (1.0 - Math.cos( 2.0 * pi * n / (NSamples - 1) )) ) ;
        }
        double sum = 0.0 ;
        for (n=0; n<=(NSamples-1); n++) {
            sum += (double) y[n] ;
        }
        for (n=0; n<=(NSamples-1); n++) {
            y[n] = (float) ( y[n] / sum ) ;
        }
        return y ;
    }
    
    /**
     * Four-term Blackman-Harris weight for offset T within a window of width Range: T = 0 gives
     * about 1.00001 and T = +-Range/2 gives about 0.00005, so the weight falls to near zero at
     * half the range.
     */
    private float BlackmanHarris(float T, float Range) {
        double a0 = 0.35875 ;
        double a1 = 0.48829 ;
        double a2 = 0.14128 ;
        double a3 = 0.01169 ; 
        double pi = 3.1415926535 ;
        
        float y = (float) ( a0 + a1*Math.cos(2*pi*T/Range) + a2*Math.cos(2*pi*2*T/Range) + a3*Math.cos(2*pi*3*T/Range) ) ;       
        
        return y ;
    }
    
    /**
     * Resamples the rebuilt series (rising temperatures x, fluorescence y) onto the uniform grid
     * from tempInf to tempSup with nOutputLength points, then runs the noise check and Hann
     * smoothing; the return value reports only the noise check.
     */
    private boolean EqualSpacingData(float[] x, float[] y) {
        boolean bStatus = true ;

        int nData = x.length ;
        
        this.eTemperature = new float[this.nOutputLength] ;
        this.eFluorescence = new float[this.nOutputLength] ;
        
        float[] DT = new float[nData] ;
        float[] t = new float[ this.nOutputLength ] ;
        float[] tY = new float[ this.nOutputLength ] ;
        // e.g. tempInf 60, tempSup 95 and 351 points give a step of 0.1 degrees.
        float deltaTemp = (this.tempSup - this.tempInf) / ( this.nOutputLength - 1) ;
        for (int m = 0; m < this.nOutputLength; m++) {
            this.eTemperature[m] = this.tempInf + m * deltaTemp ;
        }
        float deltaT = (float) 0.0 ;

        // Estimate the typical input spacing by averaging steps that are positive and below three
        // times the last accepted step, which skips repeats and jumps; the first step only seeds
        // the comparison.
        int indexT = 0 ;
        DT[indexT] = x[1] - x[0] ;
        for (int m = 1; m < nData - 2; m++) {
            float delta = x[m+1] - x[m] ;
            if ( (delta < (float) 3.0 * DT[indexT]) && (delta > 0.0)) {
                indexT++ ;
                DT[indexT] = delta ;
                deltaT += delta ;
            }
        }
        deltaT /= (float) indexT ;
        // Neighbours count only within 2*nNeighbors mean steps of a grid point, e.g. 0.144 degrees
        // for 3 neighbours and a 0.024 step; TRange makes that distance the window's half-width.
        float THalfRange = (float) 2 * nNeighbors * deltaT ;
        float TRange = (float) 2 * THalfRange ;
        boolean bFind = false ;
        int thisPoint = 0 ;
        float thisX = this.eTemperature[0] ;
        float diffT = (float) 0.0 ;
        // Find the first input sample above the grid point, or the last sample if there is none.
        while (!bFind) {
            if (thisPoint >= nData - 1) {
                thisPoint = nData - 1 ;
                bFind = true ;
            } else {
                diffT = thisX - x[thisPoint] ;
                if (diffT < (float) 0.0) {
                    bFind = true ;
                } else {
                    thisPoint++ ;
                }
            }
        }
        
        // The first grid value lies on the line through input samples thisPoint and thisPoint+1:
        // the formula gives y[thisPoint] when the grid point equals x[thisPoint] and
        // y[thisPoint+1] when it equals x[thisPoint+1].
        this.eFluorescence[0] = y[thisPoint+1] 
        		+ (x[thisPoint+1]- x[thisPoint] - diffT) * (y[thisPoint] - y[thisPoint+1]) 
        		/ (x[thisPoint+1]- x[thisPoint]);

        for (int m = 1; m < this.nOutputLength - 1; m++) {
            float norm = (float) 0.0 ;
            float windSum = (float) 0.0 ;
            thisX = this.eTemperature[m] ;
            bFind = false ;
            thisPoint = 0 ;
            while (!bFind) {
                if (thisPoint >= nData - 1) {
                    thisPoint = nData - 1 ;
                    bFind = true ;
                } else {
                    diffT = thisX - x[thisPoint] ;
                    if (diffT < (float) 0.0) {
                        bFind = true ;
                    } else {
                        thisPoint++ ;
                    }
                }
            }
            int lastPoint = thisPoint - 1 ; 
            if (thisPoint == nData - 1) {
                lastPoint = thisPoint - 1 ;
            }
            float diffT1 = thisX - x[lastPoint] ;
            float diffT2 = x[thisPoint] - thisX ;
            norm = (float) 1 ;
            // Start from the linear interpolation between the bracketing samples with weight 1,
            // then add Blackman-Harris-weighted samples.
            windSum = y[lastPoint] + diffT1 * (y[thisPoint] - y[lastPoint]) / (diffT1+diffT2) ;
            boolean bLeftDone = false ;
            int kk = 0 ;
            // Walk left from lastPoint over at most 2*nNeighbors+1 samples, counting those closer
            // than THalfRange; the right walk below does the same from thisPoint.
            while (!bLeftDone) {
                if (kk > 2*nNeighbors) {
                    bLeftDone = true ;
                } else {
                    int indexLeft = lastPoint - kk ;
                    if (indexLeft < 0) {
                        bLeftDone = true ;
                    } else {
                        diffT = x[indexLeft] - thisX ;
                        if (-diffT < THalfRange) {
                            norm += BlackmanHarris(diffT,TRange) ;
                            windSum += y[indexLeft] * BlackmanHarris(diffT,TRange) ;
                        }                                       
                    }
                    kk++ ;
                }
            }
            boolean bRightDone = false ;
            kk = 0 ;
            while (!bRightDone) {
                if (kk > 2*nNeighbors) {
                    bRightDone = true ;
                } else {
                    int indexRight = thisPoint + kk ;
                    if (indexRight > nData - 1) {
                        bRightDone = true ;
                    } else {
                        diffT = x[indexRight] - thisX ;
                        if (diffT < THalfRange) {
                            norm += BlackmanHarris(diffT,TRange) ;
                            windSum += y[indexRight] * BlackmanHarris(diffT,TRange) ;
                        }                                      
                    }
                    kk++ ;
                }
            }
            // Dividing by the total weight makes the result a weighted mean, so a constant series
            // stays constant.
            this.eFluorescence[m] = windSum / norm ;
        }
        // The last grid value is extrapolated from the two before it; with even spacing it is
        // F[n-3] + 2(F[n-2] - F[n-3]), e.g. 10 and 8 give 6.
        this.eFluorescence[this.nOutputLength-1] =this.eFluorescence[this.nOutputLength-3] - (this.eTemperature[this.nOutputLength-1]-this.eTemperature[this.nOutputLength-3]) *  (this.eFluorescence[this.nOutputLength-3] - this.eFluorescence[this.nOutputLength-2]) / (this.eTemperature[this.nOutputLength-2]-this.eTemperature[this.nOutputLength-3]); 
        
        for (int kk = 0; kk < this.nOutputLength; kk++) {
              t[kk] = this.eFluorescence[kk] ;
        }

        // The noise check runs on the unsmoothed resampled data in t; only afterwards is the
        // Hann-smoothed version stored.
        bStatus = QualifySpectralData(t) ;
        if (!bStatus) {
            this.bNoisyWell = true ;
        }

        float[] hannWindow = HannWindow( this.nWindowLength ) ;
        this.eFluorescence = fir1D(hannWindow, t) ;

        return bStatus ;
    }

    /**
     * Returns {index, value} of the first largest element; because the search starts from -1e12,
     * an empty array, or one whose values are all at or below -1e12, gives index -1.
     */
    private double[] IndexMax(double[] signal) {
        int nSamples = signal.length ;
        double[] rtnVector = new double[2];
        double rtnMax = -1e12 ;
        int indexMax = -1 ;
        for (int n = 0; n<nSamples; n++) {
            if (signal[n] > rtnMax) {
                rtnMax = signal[n] ;
                indexMax = n ;
            }
        }
        rtnVector[0] = (double) indexMax ;
        rtnVector[1] = rtnMax ;
        return rtnVector ;
    }
    
    /**
     * Measures high-frequency noise: the FFT magnitudes of the scaled data, minus a Hann-smoothed
     * copy of them, give a root-mean-square over the band from a quarter to a half of the
     * transform length, and a value above spectralNoiseThreshold sets errorCode to -1004 and
     * returns false.
     */
    private boolean QualifySpectralData(float[] equalFData) {
        boolean bStatus = true ;
        FastFourierXform fastFourierXform = new FastFourierXform() ;
        double[] data;
        int nData = 0 ;
        int index = 0 ;
        int indexC = 0 ;
        int fPower = 0 ;
        int fLength = 0 ;
        double sf = 0.0 ;
        double u = 0.0 ;
        double[] scale ;
        nData = equalFData.length ;
        // fLength is the power of two one above floor(log2 nData), e.g. 351 samples give 2^9 =
        // 512.
        fPower = (int) ( (Math.log(nData) / Math.log(2) ) ) + 1 ;
        fLength = 1 ;
        for (index = 0; index < fPower; index++) {
            fLength *= 2 ;
        }
        int hLength = fLength / 2 ;
        int qLength = (int) ( fLength / 4.0 ) ;
        // Complex input as interleaved pairs: the real parts at even indices hold the data, while
        // the imaginary parts and the padding stay zero.
        data = new double[2*fLength] ;
        for (index = 0; index < 2*fLength; index++) {
            data[index] = 0.0 ;
        }
        for (index = 0; index < nData; index++) {
            indexC = 2 * index ;
            data[indexC] = (double) equalFData[index];
        }
        // scale the data so that its maximum is 5000
        scale = IndexMax(data);
        // Scaling the peak to 5000 makes the noise measure, and so the fixed threshold,
        // independent of the fluorescence units.
        sf =   5000.0 / scale[1]  ;
        for (index = 0; index < 2*fLength; index++) {
            data[index] = sf * data[index] ;
        }
        boolean bForward = true ;
        // The transform result is read back from data in the same interleaved layout.
        fastFourierXform.DoFFT(data, bForward) ;
        float[] powerSpectrum = new float[nData] ;
        for (index = 0; index < nData; index++) {
            indexC = 2 * index ;            
            // Only the first nData bins are kept, each as the magnitude of its real/imaginary
            // pair.
            powerSpectrum[index] = (float) Math.sqrt( data[indexC]*data[indexC]+data[indexC+1]*data[indexC+1] ) ;
        }
        float[] hWindow = HannWindow( this.nWindowLength ) ;
        float[] filteredSpectraum = fir1D(hWindow, powerSpectrum) ;
       
        // Residuals cover bins qLength to hLength-1, e.g. 128 to 255 for a 512-point transform,
        // and their sum of squares is divided by qLength-1.
        for (index = qLength; index < hLength; index++) {
            u = powerSpectrum[index]-filteredSpectraum[index] ;
            this.sSigma += u * u ;
        }
        this.sSigma = (float) Math.sqrt( (double) this.sSigma / (qLength - 1) ) ;
        // The sigma is truncated to an int before the comparison, so e.g. 300.9 passes the default
        // threshold of 300.
        if ( (int) this.sSigma > this.spectralNoiseThreshold ) {
            System.out.println("QualifySpectralData spectral noise sigma:" + this.sSigma) ;
            this.errorCode = -1004 ;
            bStatus = false ;
        } else {
            bStatus = true ;
        }

        return bStatus ;
    }
 
    /**
     * Smooths y at its own sample positions x with Blackman-Harris weights, keeping the first and
     * last values; the window reaches 2*max(nNeighbors,2) nominal steps on each side, e.g. 0.096
     * degrees for 2 neighbours and a 0.024 step.
     */
    private float[] SmoothData(float[] x, float[] y, int nNeighbors, float nominalStepSize) {
        int nData = x.length ;
        float[] aY = new float[nData];
        float THalfRange ;
        float TRange = (float) 0.0 ;
        float diffT1 = (float) 0.0 ;
        float diffT2 = (float) 0.0 ;
        float diffT = (float) 0.0 ;
        int nSamplesNeeded = nNeighbors ;
        if (nNeighbors < 2) {
            nSamplesNeeded = 2 ;
        }
        float deltaT = nominalStepSize ;
        // stay conservative on length of data window
        THalfRange = (float) 2 * nSamplesNeeded * deltaT ;
        TRange = (float) 2 * THalfRange ;
        aY[0] = y[0] ;
        int m = 0 ;
        for (m = 1; m < nData - 1; m++) {
            float norm = (float) 0.0 ;
            float windSum = (float) 0 ;
            float thisX = x[m] ;
            int thisPoint = m ;
            int lastPoint = m - 1 ;
            diffT1 = thisX - x[lastPoint] ;
            diffT2 = x[thisPoint] - thisX ;
            norm = (float) 1 ;
            // Because thisPoint equals m, diffT2 is 0 and this start value is just y[m] with
            // weight 1; the right-hand walk adds y[m] again with a weight near 1.
            windSum = y[lastPoint] + diffT1 * (y[thisPoint] - y[lastPoint]) / (diffT1+diffT2) ;
            boolean bLeftDone = false ;
            int kk = 0 ;
            while (!bLeftDone) {
                if (kk > 2*nSamplesNeeded) {
                    bLeftDone = true ;
                } else {
                    int indexLeft = lastPoint - kk ;
                    if (indexLeft < 0) {
                        bLeftDone = true ;
                    } else {
                        diffT = x[indexLeft] - thisX ;
                        if (-diffT < THalfRange) {
                            norm += BlackmanHarris(diffT,TRange) ;
                            windSum += y[indexLeft] * BlackmanHarris(diffT,TRange) ;
                        }                                       
                    }
                    kk++ ;
                }
            }
            boolean bRightDone = false ;
            kk = 0 ;
            while (!bRightDone) {
                if (kk > 2*nSamplesNeeded) {
                    bRightDone = true ;
                } else {
                    int indexRight = thisPoint + kk ;
                    if (indexRight > nData - 1) {
                        bRightDone = true ;
                    } else {
                        diffT = x[indexRight] - thisX ;
                        if (diffT < THalfRange) {
                            norm += BlackmanHarris(diffT,TRange) ;
                            windSum += y[indexRight] * BlackmanHarris(diffT,TRange) ;
                        }                                      
                    }
                    kk++ ;
                }
            }
            aY[m] = windSum / norm ;
        }
        // After the loop m is nData-1, so the last value is copied unchanged.
        aY[m] = y[m] ;
        return aY;
    }

    /**
     * Thins the well to one sample per temperature step: it keeps the first sample, skips on until
     * the temperature exceeds the kept one by 0.7*dT, keeps that sample, and so on; e.g. with dT
     * 0.024, temperatures 60.000, 60.010, 60.020 and 60.030 keep indices 0 and 2.
     */
    private int Envelope(int indexWell) {
        int status = 0 ;
        int nSamples = this.sampleLenghts[indexWell] ;
        int[] I1 = new int[nSamples] ;
        float[] T = new float[nSamples] ;
        float[] F1 = new float[nSamples] ;
        int indexSample = 0 ;
        int indexNew = 0 ;
        boolean bDone = false ;
        float stepSize = (float) ( 0.7 * this.dT ) ;
        while (!bDone) {
            if (indexSample > nSamples - 1) {
                bDone = true ;
            } else {
                int iTemp = indexSample ;
                float tTemp = this.rawTemperature[indexWell][indexSample] ;
                float fTemp = this.rawFluorescence[indexWell][indexSample] ;
                boolean bStep = false ;
                while (!bStep) {
                    if (indexSample < nSamples - 1) {
                        indexSample++ ;
                        if ( (this.rawTemperature[indexWell][indexSample] - tTemp) > stepSize) {
                            bStep = true ;
                        }
                    } else {
                        bStep = true ;
                        bDone = true ;
                    }
                }
                I1[indexNew] = iTemp ;
                T[indexNew] = tTemp ;
                F1[indexNew] = fTemp ;
                indexNew++ ;
            }
        }
        
        // Only the indexNew filled entries are copied into the envelope fields.
        this.iEnvelope = new int[indexNew] ;
        this.tEnvelope = new float[indexNew] ;
        this.fEnvelope = new float[indexNew] ;
        for (indexSample = 0; indexSample < indexNew; indexSample++) {
            this.iEnvelope[indexSample] = I1[indexSample] ;
            this.tEnvelope[indexSample] = T[indexSample] ;
            this.fEnvelope[indexSample] = F1[indexSample] ;
        }
        
        // Status 0 needs the first-to-last envelope fluorescence ratio to exceed emptyWellRatio,
        // e.g. 2000/80 = 25 passes the default of 20; a last value at or below epsilon is replaced
        // by epsilon, so any positive first value then passes.
        float det = Math.max(epsilon, this.fEnvelope[indexNew-1] ) ;
        if (this.fEnvelope[0] / det  > this.emptyWellRatio) {
            status = 0 ;
        } else {
            status = -1006 ;
        }
        
        return status ;
    }

    /**
     * Fills gKernel with a sampled Gaussian and dKernel with its derivative, both 2*halfWidth+1
     * long, and returns that length; sigma 0 sets errorCode to -300 and returns 0, leaving the
     * kernels untouched.
     */
    private int MakeDerivativeKernel(float sigma) {
        int gaussianMaxFilterLength = 500 ;
        if (sigma == 0.0) {
            this.errorCode = -300 ;
            return 0 ;
        }

        float[] gau = new float[gaussianMaxFilterLength] ;
        float[] dgau = new float[gaussianMaxFilterLength] ;
        int index ;
        for ( index = 0; index < gaussianMaxFilterLength; index++ ) {
            gau[index] = (float) 0.0 ;
            dgau[index] = (float) 0.0 ;
        }

        // compute a reasonable size of gaussian
        boolean done = false ;
        // Sample x = 1, 2, ... until the Gaussian drops below 0.005, keeping that last small
        // sample, or until x passes 499; e.g. sigma 2 stops at x = 7 (value 0.0022), giving
        // halfWidth 7 and fullWidth 15.
        index = 1 ;
        while (!done) {
            if (index > gaussianMaxFilterLength - 1) {
                done = true ;
            } else {
                double x = index ;
                double g = Math.exp( -(x*x)/(2.0*sigma*sigma) ) ;
                gau[index-1] = (float) g ;
                dgau[index-1] = (float) ( -x / (sigma*sigma) * g ) ;
                if (gau[index-1] < 0.005) {
                    done = true ;
                } else {
                    index++ ;
                }
            }
        }
        int halfWidth = index ;
        int fullWidth = 2 * halfWidth + 1 ;
        this.gKernel = new float[fullWidth] ;
        this.dKernel = new float[fullWidth] ;
        // Mirror the samples: gKernel is symmetric with 1.0 at the centre, and dKernel is
        // antisymmetric with 0 at the centre, negative weights on the left and positive ones on
        // the right, since the sampled derivative -x/sigma^2*g is negative.
        for (index = 0; index < halfWidth; index++) {
            this.gKernel[halfWidth+index+1] = gau[index] ;
            this.gKernel[halfWidth-index-1] = gau[index] ;
            this.dKernel[halfWidth+index+1] = -dgau[index] ;
            this.dKernel[halfWidth-index-1] =  dgau[index] ;
        }
        this.gKernel[halfWidth] = (float) 1.0 ;
        this.dKernel[halfWidth] = (float) 0.0 ;

        // normalize to unity area
        float norm = 0.0F ;
        // Only gKernel is normalized here; diff1D normalizes dKernel's weights when it applies
        // them.
        for (index = 0; index < fullWidth; index++) {
            norm += this.gKernel[index] ;
        }
        norm = 1 / norm ;
        for (index = 0; index < fullWidth; index++) {
            this.gKernel[index] = norm * this.gKernel[index] ;
        }

        return fullWidth ;
    }
    
    /**
     * Differentiates eFluorescence over the grid: it pads both ends, smooths with gKernel, applies
     * dKernel, keeps the central mSamples values as eGradient and scales them; the returned status
     * is always true.
     */
    private boolean CalculateFirstDerivative() {
        boolean bStatus = true ;
        
        int mSamples = this.eFluorescence.length ;
        // Padding and support lengths grow with mSamples, which equals sampleLengthSup; each pad
        // must cover the kernel half-width, e.g. below 100 samples the pad of 10 exceeds the
        // halfWidth 7 of the sigma-2 kernel, so the zero padding in diff1D stays out of the kept
        // samples.
        int nExtrapolatedDataPoints ;
        int nFrontSupportSampleDataPoints ;
        int nBackSupportSampleDataPoints ;
        // build extrapolated array: linear regression at the front, mean value at the back
        if (mSamples <  100) {
            nExtrapolatedDataPoints = 10 ;
            nFrontSupportSampleDataPoints = 10 ;
            nBackSupportSampleDataPoints = 5 ;
        } else if ((mSamples >= 100) && (mSamples < 300)) {
            nExtrapolatedDataPoints = 15 ;
            nFrontSupportSampleDataPoints = 10 ;
            nBackSupportSampleDataPoints = 5 ;
        } else if ((mSamples >= 300) && (mSamples < 600)) {
            nExtrapolatedDataPoints = 60 ;
            nFrontSupportSampleDataPoints = 40 ;
            nBackSupportSampleDataPoints = 10 ;
        } else if ((mSamples >= 600) && (mSamples < 1000)) {
            nExtrapolatedDataPoints = 90 ;
            nFrontSupportSampleDataPoints = 60 ;
            nBackSupportSampleDataPoints = 15 ;
        } else {
            nExtrapolatedDataPoints = 120 ;
            nFrontSupportSampleDataPoints = 80 ;
            nBackSupportSampleDataPoints = 20 ;
        }
        int mDataEx = mSamples + 2*nExtrapolatedDataPoints;
        float[] exTempBuffer = new float[mDataEx] ;
        float[] exFluorBuffer = new float[mDataEx] ;
        
        int index ; 
        double[] x = new double[nFrontSupportSampleDataPoints];
        double[] y = new double[nFrontSupportSampleDataPoints];
        double[] sigma = new double[nFrontSupportSampleDataPoints];
        LinearFit linearFit = new  LinearFit();
        index = 0 ;
        // Front pad: a straight line fitted to the first nFront samples, taking fitParams[0] as
        // intercept and fitParams[1] as slope, is extended backwards.
        for (index = 0; index < nFrontSupportSampleDataPoints; index++) {
            x[index] = this.eTemperature[index] ;
            y[index] = this.eFluorescence[index] ;
            sigma[index] = 1.0 ;
        }
        boolean bMWT = false ;
        int nMiddle = mSamples / 2 ;
        // Pad spacing is the grid step read at the middle of the grid; because the grid is
        // uniform, any step would give the same value.
        float thisDeltaTemp = this.eTemperature[nMiddle] - this.eTemperature[nMiddle-1] ;
        double[] fitParams = null ;
        fitParams = linearFit.DoLinearFit(x, y, sigma, bMWT );
        float a = (float) fitParams[0] ;
        float b = (float) fitParams[1] ;
        for (index = 0; index < nExtrapolatedDataPoints; index++) {
            exTempBuffer[index] = this.eTemperature[0] - ( nExtrapolatedDataPoints - index ) * thisDeltaTemp ; 
            exFluorBuffer[index] = a + b * exTempBuffer[index] ;
        }
        for (index = 0; index < mSamples; index++) {
            exTempBuffer[ nExtrapolatedDataPoints + index ] = this.eTemperature[index] ;
            exFluorBuffer[ nExtrapolatedDataPoints + index ] = this.eFluorescence[index] ;
        }
        // Back pad: the mean of the last nBack fluorescence values, held constant; y is reused and
        // is long enough, since every nBack is below its nFront.
        int nEndPoints = nBackSupportSampleDataPoints ;
        double meanY = 0.0 ;
        for (index = 0; index < nEndPoints; index++) {
            y[index] = this.eFluorescence[mSamples-nEndPoints+index] ;
            meanY += y[index] ;
        }
        meanY /= (double) nEndPoints ;
        for (index = 0; index < nExtrapolatedDataPoints; index++) {
            int k = nExtrapolatedDataPoints + mSamples + index ; 
            exTempBuffer[ k ] = this.eTemperature[mSamples-1] + ( index + 1 ) * thisDeltaTemp ;
            exFluorBuffer[ k ] = (float) meanY ;
        }
        float[] temp = new float [mDataEx] ;
        float[] gBuffer = new float[mDataEx] ;
        this.eGradient = new float[mSamples] ;
        // Smoothing first and then differentiating gives a Gaussian-derivative estimate of the
        // slope, positive where fluorescence rises.
        temp = fir1D( this.gKernel, exFluorBuffer ) ;
        gBuffer = diff1D( this.dKernel, temp) ;
 
        // Dropping the pads lines eGradient up with eTemperature, sample for sample.
        for (index = 0; index < mSamples; index++) {
            this.eGradient[index] = gBuffer[nExtrapolatedDataPoints+index] ;
        } 
        float eMax = (float) -1.0E09 ;
        float dMax = (float) 1.0E09 ;
        for (index = 0; index < mSamples; index++) {
            if (this.eFluorescence[index] > eMax) {
                eMax = this.eFluorescence[index] ;
            }
            if (this.eGradient[index] < dMax) {
                dMax = this.eGradient[index] ;
            }
        }
        // Gradients are scaled by -0.4*eMax/dMax, so the deepest dip is 0.4 of the peak
        // fluorescence. A NaN or infinite ratio leaves them unscaled.
        Double ncd = -0.4 * eMax / dMax ;
        if (ncd.isNaN() || ncd.isInfinite() ) {
            ncd = 1.0 ;
        }
        // e.g. eMax 5000 and dMax -250 give nc 8, so the deepest dip becomes -2000.
        float nc =  ncd.floatValue()  ;
		 
        for (index = 0; index < mSamples; index++) {
            this.eGradient[index] = nc * this.eGradient[index] ;
        }
                
        return bStatus ;

    }

	/**
	 * Null if the constructor rejected the data, or if ConditionData stopped on a failing
	 * CalculateNNeighbors; otherwise zeros until ConditionData fills it.
	 */
	public float[][] getConditionedFluorescence() {
		return this.conditionedFluorescence;
	}

	/**
	 * Once ConditionData has run, each row is the shared uniform grid.
	 */
	public float[][] getConditionedTemperature() {
		return this.conditionedTemperature;
	}

	/**
	 * Scaled gradients on the grid, one row per well.
	 */
	public float[][] getDifferentialMeltCurves() {
		return this.differentialMeltCurves;
	}

    /**
     * Negative after a rejected constructor or a kernel failure; otherwise 0, including after a
     * noisy well reset it.
     */
    public int getErrorCode() {
        return this.errorCode;
    }

    /**
     * Per-well codes as described for errorVector; filled only by ConditionData.
     */
    public int[] getErrorVector() {
        return this.errorVector;
    }

    /**
     * Samples per well in the results, equal to the length of the longest copied well.
     */
    public int getNOutputLength() {
        return this.nOutputLength;
    }

    public String getStrDirectory() {
        return this.strDirectory;
    }

    public void setStrDirectory(String strDirectory) {
        this.strDirectory = strDirectory ;
    }

    public String getStrFileName() {
        return this.strFileName;
    }

    public void setStrFileName(String strFileName) {
        this.strFileName = strFileName ;
    }

    public void setBDebug(boolean debug) {
        this.bDebug = debug ;
    }

    public void setRunMode1(boolean runMode1) {
        this.runMode1 = runMode1 ;
    }

	public int getSpectralNoiseThreshold() {
		return this.spectralNoiseThreshold;
	}

	/**
	 * Compared with the truncated spectral sigma in QualifySpectralData, so it must be set before
	 * ConditionData to take effect.
	 */
	public void setSpectralNoiseThreshold(int spectralNoiseThreshold) {
		this.spectralNoiseThreshold = spectralNoiseThreshold;
	}

	public float getEmptyWellRatio() {
		return this.emptyWellRatio;
	}

	/**
	 * Threshold for the first-to-last fluorescence ratio in Envelope; it must be set before
	 * ConditionData.
	 */
	public void setEmptyWellRatio(float emptyWellRatio) {
		this.emptyWellRatio = emptyWellRatio;
	}

    public void setRunMode2(boolean runMode2) {
        this.runMode2 = runMode2 ;
    }

	/**
	 * Set only by ConditionData, so it reads 0 before that runs.
	 */
	public float getDefaultXHigh() {
		return this.defaultXHigh;
	}

	public float getDefaultXLow() {
		return this.defaultXLow;
	}

	public float getTransitionRegionFactor() {
		return this.transitionRegionFactor;
	}

	/**
	 * Read while ConditionData computes the window, so set it beforehand.
	 */
	public void setTransitionRegionFactor(float transitionRegionFactor) {
		this.transitionRegionFactor = transitionRegionFactor;
	}
}
