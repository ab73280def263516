package com.nortaro.algorithms.sds.HRMGenotyper;

/**
 * Vector, matrix and signal computing methods.
 */

public class Curculator {

    /**
     * Averages each run of consecutive samples whose x lies within 0.01 of the run's first x; the
     * run keeps that first x and the mean of its y values. For example, x = {1.000, 1.004, 1.008,
     * 2.0} with y = {2, 4, 6, 8} gives x = {1.0, 2.0}, y = {4, 8}. Only neighbours are merged, so
     * x should be ordered, and both arrays must be non-empty and of equal length.
     */
    public float[][] AverageDuplicates(float[] x, float[] y) {
        final double TOLLERANCE = 1.0E-02;
        int nSamples = x.length;
        int nOut = 0;
        float[] xNew = Zeros1(nSamples);
        float[] yNew = Zeros1(nSamples);
        float thisX = x[0];
        float thisY = y[0];
        xNew[nOut] = thisX;
        yNew[nOut] = thisY;

        float lastX = thisX;
        int k = 1;

        // the first sample is already accumulated in thisY
        for (int i = 1; i < nSamples; i++) {
            // lastX stays at the first x of the run, so a slow drift ends the run once it is 0.01
            // away from that start.
            if (Math.abs(x[i] - lastX) < TOLLERANCE) {
                thisY = thisY + y[i];
                k = k + 1;
            }
            else {
                xNew[nOut] = lastX;
                lastX = x[i];
                yNew[nOut] = thisY / k;
                thisY = y[i];
                nOut = nOut + 1;
                k = 1;
            }
        }
        xNew[nOut] = lastX;
        // The post-increment turns nOut from the last written index into the output count.
        yNew[nOut++] = thisY / k;
        int outSamples = nOut;
        float[][] rtnArray = Zeros2(2,outSamples);
        rtnArray[0]= VCopy(xNew,0,outSamples-1);
        rtnArray[1]= VCopy(yNew,0,outSamples-1);

        return rtnArray;

    }
    public float BlackmanHarris(float T, float Range) {
        // This func is a symmetric windowing func centred at 0, its x domain is [-Range/2, Range/2]
        //
        // T       - input, the offset from the window centre
        // Range   - input, the full width of the window
        // return value - the value corresponding to a specified point T

        final double a0 =  0.35875;
        final double a1 =  0.48829;
        final double a2 =  0.14128;
        final double a3 =  0.01169;
        final double pi =  3.1415926535;

        // At T = 0 the four coefficients sum to 1.00001, at T = ±Range/2 the value is 0.00005, and
        // at T = Range/4 it is a0 - a2 = 0.21747. The cosine sum repeats with period Range, so
        // callers must keep |T| below Range/2 themselves.
        float y = (float)(a0+a1*Math.cos(2.0*pi*T/Range) + a2*Math.cos(2.0*pi*2.0*T/Range) + a3*Math.cos(2.0*pi*3.0*T/Range));

        return y;
    }
    public float[][] Condition7900Data(float[][] t, float[][] f) {
        // Condition7900Data truncates all well data to the temperature range that is valid for every well,
        // then interpolates each well onto a common template that has a constant interval.
        //
        // t, f        - the connecting point data, one row per well
        // return value - a (2*nWells)*nSamples matrix, the first nWells rows are t, the next nWells rows are f
        //                if there is a well with number of sampling points less than 3, the program will fail.
        //
        float deltaT = (float)0.1;   // nominal interval of the template
        // SupT ends as the largest per-well minimum and InfT as the smallest per-well maximum, so
        // together they bound the range that every well covers. The starting values also clip that
        // range to [0, 200]. Wells that do not overlap leave InfT below SupT, and the template
        // allocation below then throws.
        int nWells = t.length;
        float SupT = 0.0f;
        float InfT = 200.0f;
        for (int indexWell=0; indexWell<nWells; indexWell++) {
            float thisT = FindMin(t[indexWell]);
            if (thisT > SupT) SupT = thisT;
            thisT = FindMax(t[indexWell]);
            if (thisT < InfT) InfT = thisT;
        }
        //find out the number of samples for a typical well
        int nOutSamples = (int)Math.floor((InfT - SupT)/deltaT);
        // rewind the interval so the last point has exactly InfT
        deltaT = (InfT - SupT)/(nOutSamples-1);
        // For SupT 60 and InfT 95 about 350 points are made, and deltaT is stretched to 35/349,
        // roughly 0.10029, so that tTemplate[n-1] lands on InfT. At least 2 points are needed for
        // that step to be finite.
        float[] tTemplate = Zeros1(nOutSamples);
        for (int i=0; i<nOutSamples; ++i) {
            tTemplate[i] = SupT + i * deltaT;
        }
        float[][] rtnResults = Zeros2(2*nWells, nOutSamples);
        for (int indexWell=0; indexWell<nWells; indexWell++) {
            // Repeated x values are merged per well before interpolation. Row indexWell receives
            // the template itself and row indexWell+nWells the interpolated f.
            float[][] shortAnswer = AverageDuplicates(t[indexWell], f[indexWell]);
            float[][] answer = EqualSpacingData(shortAnswer[0], shortAnswer[1], tTemplate);
            rtnResults[indexWell] = VCopy(answer[0]);
            rtnResults[indexWell+nWells] = VCopy(answer[1]);
        }

        return rtnResults;

    }

    /**
     * The arithmetic matches fir1D. The window is normalized to a unit sum, so its sum must not be
     * zero. The signal needs at least window.length/2 samples, because the edge copy below indexes
     * from both ends.
     */
    public float[] Convolution1(float[] window, float[] signal) {

        /*
        ** Convolve 1-D data with a filter, it uses non integrated scheme, meaning all outputs of convolution are
        ** saved into an (m+n-1) buffer then output m of them.
        **
        ** Parameter 	: float[] window,	the filter coefficients. an even length window gets a centre element of 1 inserted.
        **	       float[] signal,    the input data in (1,m) representation
        ** Return Value : float[],  filtered data in (1,m) orientation
        */

        int kLength = window.length;
        int nSamples= signal.length;
        float[] filteredData = new float[nSamples];

        int remainder = kLength % 2;
        float[] myWindow;
        int halfKLength;
        if (remainder>0) {
            // kLength is an odd number
            halfKLength=kLength/2;
            myWindow = new float[kLength];
            for (int index=0; index<kLength; index++) {
                myWindow[index]=window[index];
            }
        }
        else {
            // kLength is an even number
            halfKLength = kLength / 2;
            // An even window {a, b, c, d} becomes {a, b, 1, c, d}; for example, {1, 1, 1, 1} gives
            // five taps of 0.2 after normalizing.
            myWindow = new float[kLength+1];
            myWindow[halfKLength]=1.0f;
            for (int index=0; index<halfKLength; index++) {
                myWindow[index] = window[index];
                myWindow[halfKLength+1+index] = window[halfKLength+index];
            }
            kLength = kLength +1;
        }

        // first normalize myWindow
        // nc is the normalization constant
        float nc = 0.0f;
        for (int index=0; index<kLength; index++) {
            nc = nc + myWindow[index];
        }
        nc = (float)(1.0 / nc);
        for (int index=0; index<kLength; index++) {
            myWindow[index] = nc * myWindow[index];
        }

        // now padding the signal buffer
        float[] buffer = new float[nSamples+2*halfKLength];
        for (int index=0; index<(nSamples+2*halfKLength);index++) {
            buffer[index]=0.0f;
        }
        for (int index=0; index<nSamples; index++) {
            buffer[halfKLength+index]=signal[index];
        }

        // now apply the convolution scheme
        for (int indexK=0; indexK<nSamples; indexK++) {
            // indexK is the index of filteredData
            float fSample = 0.0f;
            for (int index=-halfKLength; index<=halfKLength; index++) {
                // The window is not reversed, so this equals a convolution only for symmetric
                // windows.
                fSample = fSample+buffer[halfKLength+index+indexK]*myWindow[halfKLength+index];
            }
            filteredData[indexK]=fSample;
        }

        // final, to save out the marginal
        int index;
        // The first and last halfKLength outputs, which mixed in the zero padding, are replaced by
        // the raw signal values.
        for (index=0; index<halfKLength; index++) {
            filteredData[index]=signal[index];
            filteredData[nSamples-1-index]=signal[nSamples-1-index];
        }

        return filteredData;

    }
    public int[] Constant1(int nSamples, int value) {

        // create an integer vector that has all constant value given by value
        int[] rtnData = new int[nSamples];
        for (int k=0; k<nSamples; k++) rtnData[k]=value;
        return rtnData;

    }
    public float[] Constant1(int nSamples, float value) {

        // create an floating vector that has all constant value given by value
        float[] rtnData = new float[nSamples];
        for (int k=0; k<nSamples; k++) rtnData[k]=value;

        return rtnData;

    }
    public double[] Constant1(int nSamples, double value) {

        // create an double vector that has all constant value given by value
        double[] rtnData = new double[nSamples];
        for (int k=0; k<nSamples; k++) rtnData[k]=value;
        return rtnData;
    }
    /**
     * dc starts at 0, so data with no negative value comes back unchanged. Otherwise the minimum
     * is shifted to 0; for example, {-2, 1, 3} becomes {0, 3, 5}.
     */
    public float[] DCOffset(float[] fData) {

        // Given input data fData, this calc will find the dc offset (the minimum of all values in fData, or zero if none is negative).
        // Then, apply the dc offset to all points in fData and create an output buffer rtnData with same size.
        // rtnData is a dc offset burnt version of fData
        int nSamples=fData.length;
        float[] rtnData = new float[nSamples];
        // first find the dc offset
        float dc=0.0f;
        for (int k=0; k<nSamples; k++) {
            if (fData[k] < dc) dc = fData[k];
        }
        // now apply the dc offset to the original data fData
        for (int k=0; k<nSamples; k++) {
            rtnData[k] = fData[k] - dc;
        }
        return rtnData;
    }
    public float[][] EqualSpacingData(float[] x, float[] y, float[] xTemplate) {

        // Each interior template point gets a linearly interpolated centre value of weight 1 plus
        // Blackman-Harris weighted neighbours, and the whole curve is then smoothed by a Hann FIR.
        // x must be ascending, and xTemplate needs at least 3 points because the last point is
        // extrapolated from the two before it.
        final float relaxation = (float)3.0;
        // EqualSpacingData perform interpolation to the input data, [x,y] with a neighbor width of 2*nNeighbors
        // the Interpolation result is a equal spaced data. the width of the spacing is determined by xTemplate[]
        // return value is in a (2,nSamples) layout
        int nData = x.length;
        float supT = FindMin(x);
        float infT = FindMax(x);
        int nOutputLength = xTemplate.length;

        // EstimateParams resets nNeighbors and nWindowLength from the template length, so it must
        // run before THalfRange and the Hann window are built below. The new values stay in this
        // instance for later calls, and the returned status is not checked.
        boolean b = EstimateParams(nOutputLength);
        float[] eX = VCopy(xTemplate);
        float[] eY = new float[nOutputLength];
        float[] DT = new float[nData];
        float[] t = new float[nOutputLength];
        float[] tY = new float[nOutputLength];
        // estimate the average delta T, the arithmetic mean method is applied
        float deltaT = 0.0f;
        int indexT=0;
        // use the first two points as the reference
        DT[indexT]= x[1]-x[0];
        for (int m=1; m<(nData-2); m++) {
            float delta = x[m+1]-x[m];
            // A gap counts toward deltaT only when it is positive and below 3 times the last
            // accepted gap, so pauses in the sampling do not inflate the step. With gaps 0.1, 0.1,
            // 0.5 the 0.5 is dropped, since 0.5 >= 0.3.
            if (delta < relaxation*DT[indexT]) {
                if (delta > 0.0) {
                    indexT = indexT+1;
                    DT[indexT] = delta;
                    deltaT = deltaT+delta;
                }
            }
        }
        // indexT counts the accepted gaps after the first one. If none is accepted this is 0/0 and
        // deltaT becomes NaN.
        deltaT = deltaT/indexT;
        // The neighbourhood spans 2*nNeighbors mean steps. For example, nNeighbors 2 and deltaT
        // 0.1 give THalfRange 0.4 and TRange 0.8, so the window has fallen to nearly zero at the
        // cut-off.
        float THalfRange = 2*nNeighbors*deltaT;
        float TRange = 2.0f*THalfRange;
        // first point
        boolean bFind=false;
        int thisPoint=0;
        float thisX = eX[0];
        float diffT = 0.0f;
        // This stops at the first x greater than eX[0]. The extrapolation below also reads
        // x[thisPoint+1], so eX[0] must lie below x[nData-2].
        while (!bFind) {
            // intend to find the right neighbor
            if (thisPoint >= nData-1) {
                // data points in x[] used up
                thisPoint=nData-1;
                bFind=true;
            }
            else {
                diffT=thisX-x[thisPoint];
                if (diffT < (float)0.0) {
                    // thisX is in between (thisPoint-1, thisPoint)
                    bFind = true;
                }
                else {
                    // increment thisPoint
                    thisPoint=thisPoint+1;
                }
            }
        }
        // do a linear extrapolation
        eY[0] = y[thisPoint+1]+(x[thisPoint+1]-x[thisPoint]-diffT)*(y[thisPoint]-y[thisPoint+1])/(x[thisPoint+1]-x[thisPoint]);
        // Windows function sum
        for (int m=1; m<(nOutputLength-1); m++) {
            // norm is the normalization coefficient
            float norm = 0.0f;
            float windSum = 0.0f;
            // intend to find the neighbors of thisX, x[thisPoint-1] <= thisX < x[thisPoint]
            thisX = eX[m];
            bFind=false;
            // The search restarts at 0 for every template point, so the cost grows as
            // nOutputLength*nData. eX[m] must be at least x[0], or lastPoint becomes -1.
            thisPoint = 0;
            while (!bFind) {
                // intend to find the right neighbor
                if (thisPoint >= nData-1) {
                    // data points in x[] used up
                    thisPoint=nData-1;
                    bFind=true;
                }
                else {
                    diffT=thisX-x[thisPoint];
                    if (diffT < (float)0.0) {
                        // thisX is in between (thisPoint-1, thisPoint)
                        bFind = true;
                    }
                    else {
                        // increment thisPoint
                        thisPoint=thisPoint+1;
                    }
                }
            }
            int lastPoint=thisPoint-1;
            if (thisPoint==nData-1) lastPoint=thisPoint-1;
            float diffT1 = thisX - x[lastPoint];
            float diffT2 = x[thisPoint] - thisX;
            // The interpolated centre value counts as one extra sample of weight 1. Past the last
            // data point diffT2 turns negative, and this becomes a linear extrapolation.
            norm = 1.0f;
            windSum = y[lastPoint] + diffT1*(y[thisPoint] - y[lastPoint])/(diffT1+diffT2);
            boolean bLeftDone = false;
            // At most 2*nNeighbors+1 points are taken on each side. Points farther than THalfRange
            // add nothing but do not end the loop.
            for (int kk=0; !bLeftDone; kk++) {
                if (kk>2*nNeighbors) {
                    bLeftDone = true;
                }
                else {
                    int indexLeft = lastPoint-kk;
                    if (indexLeft<0) {
                        // reach the left most point in (x,y)
                        bLeftDone = true;
                    }
                    else {
                        diffT = x[indexLeft]-thisX;
                        if (-diffT < THalfRange) {
                            norm = norm + BlackmanHarris(diffT, TRange);
                            windSum = windSum + y[indexLeft] * BlackmanHarris(diffT, TRange);
                        }
                    }
                }
            }
            boolean bRightDone = false;
            for (int kk=0; !bRightDone; kk++) {
                if (kk>2*nNeighbors) {
                    bRightDone = true;
                }
                else {
                    int indexRight = thisPoint + kk;
                    if (indexRight>(nData-1)) {
                        bRightDone = true;
                    }
                    else {
                        diffT = x[indexRight]-thisX;
                        if (diffT < THalfRange) {
                            norm = norm + BlackmanHarris(diffT, TRange);
                            windSum = windSum + y[indexRight] * BlackmanHarris(diffT, TRange);
                        }
                    }
                }
            }
            eY[m]=windSum/norm;
        }
        // final point
        eY[nOutputLength-1] = eY[nOutputLength-3] - (eX[nOutputLength-1] - eX[nOutputLength-3])*(eY[nOutputLength-3]-eY[nOutputLength-2])/(eX[nOutputLength-2]-eX[nOutputLength-3]);
        for (int kk=0; kk<nOutputLength; kk++) {
            t[kk]=eY[kk];
        }
        // now smooth the curve
        float[] hannWindow=HannWindow(nWindowLength);
        eY = fir1D(hannWindow, t);
        float[][] rtnArray = Zeros2(2, eX.length);
        rtnArray[0]=VCopy(eX);
        rtnArray[1]=VCopy(eY);
        return rtnArray;
    }
    /**
     * The tiers by sample count are 800 and up, 400 to 799, 200 to 399, 100 to 199, and 1 to 99. A
     * count below 1 returns false and leaves every field as it was.
     */
    public boolean EstimateParams(int sampleLength) {
        // sets the smoothing and kernel parameters according to the number of samples
        boolean bStatus = true;
        if (sampleLength<1) {
            bStatus =  false;
            return bStatus;
        }
        nNeighbors=2;
        nWindowLength=7;
        gaussianSigma=2.0f;
        gaussianMaxLength=50;
        nExtrapolatedDataPoints=20;
        if (sampleLength>=800) {
            nNeighbors=3;
            nWindowLength=25;
            gaussianSigma=6.0f;
            gaussianMaxLength=150;
            nExtrapolatedDataPoints=100;
        }
        else if ((sampleLength<800)&&(sampleLength>=400)) {
            nNeighbors=3;
            nWindowLength=19;
            gaussianSigma=5.0f;
            gaussianMaxLength=125;
            nExtrapolatedDataPoints=80;
        }
        else if ((sampleLength<400)&&(sampleLength>=200)) {
            nNeighbors=2;
            nWindowLength=13;
            gaussianSigma=3.0f;
            gaussianMaxLength=75;
            nExtrapolatedDataPoints=60;
        }
        else if ((sampleLength<200)&&(sampleLength>=100)) {
            nNeighbors=2;
            // fir1D turns this even length of 10 into an 11-tap filter.
            nWindowLength=10;
            gaussianSigma=3.0f;
            gaussianMaxLength=75;
            nExtrapolatedDataPoints=40;
        }
        else {
            nNeighbors=2;
            nWindowLength=7;
            gaussianSigma=2.0f;
            gaussianMaxLength=50;
            nExtrapolatedDataPoints=20;
        }
        return bStatus;
    }
    /**
     * Every matching (i, j) pair takes one slot of a buffer sized to the shorter group, so the
     * inputs are expected to hold no repeated values. The result is ascending, has no duplicates
     * and is empty when nothing matches; for {4, 2, 7} and {7, 4, 9} it is {4, 7}.
     */
    public int[] FindIntersection(int[] groupA, int[] groupB) {
        /*
        FindInterection perform widely used settheroy of intersection matching.
        input groups (sets) groupA and groupB and return their intersection
        implementation is a brute force scheme. Thus by worse case the algorithm is O(n^2)
        return value is a 1-D int array that has all matched elements in group, sorted and without repeated elements
        */
        int nSampleA = groupA.length;
        int nSampleB = groupB.length;
        int nSamples;
        if (nSampleA<nSampleB) nSamples=nSampleA;
        else nSamples = nSampleB;

        int[] rtnGroup = ZerosI1(nSamples);
        int k = 0;
        for (int i=0; i<nSampleA; i++) {
            int m = groupA[i];
            for (int j=0; j<nSampleB; j++) {
                if (m==groupB[j]) {
                    rtnGroup[k]=m;
                    k = k + 1;
                }
            }
        }
        // dynamically allocate the return value by doing a VCopy()
        int[] common = VCopy(rtnGroup, 0, k - 1);
        // VCopy with range 0 to -1 returns null, which is how k = 0 is detected.
        if (common == null) {
            // no element matched
            return new int[0];
        }
        //
        // sort the common array and remove all duplicates
        //
        rtnGroup = RemoveDuplicates(common);

        return rtnGroup;

    }
    /**
     * The array must be non-empty because the first element seeds the search. A NaN element is
     * never chosen, but a NaN in fData[0] remains the result.
     */
    public float FindMax(float[] fData) {

        float thisMax = fData[0];
        for (int k=0; k<fData.length; k++) if (fData[k] > thisMax) thisMax = fData[k];

        return thisMax;
    }
    /**
     * The column count comes from row 0, so every row must be at least that long; longer rows are
     * only partly read.
     */
    public float FindMax(float[][] fData) {

        int nRows = fData.length;
        int nColumns = fData[0].length;
        float thisMax = fData[0][0];
        for (int i=0; i<nRows; i++) {
            for (int j=0; j<nColumns; j++) {
                if (fData[i][j] > thisMax) {
                    thisMax = fData[i][j];
                }
            }
        }

        return thisMax;
    }
    public float FindMin(float[] fData) {

        float thisMin = fData[0];
        for (int k=0; k<fData.length; k++) if (fData[k] < thisMin) thisMin = fData[k];

        return thisMin;
    }
    public float FindMin(float[][] fData) {
        int nRows = fData.length;
        int nColumns = fData[0].length;
        float thisMin = fData[0][0];
        for (int row = 0; row<nRows; row++) {
            for (int column=0; column<nColumns; column++) {
                if (fData[row][column] < thisMin) {
                    thisMin = fData[row][column];
                }
            }
        }

        return thisMin;
    }
    /**
     * EqualSpacingData uses this filter for its Hann smoothing. The same rules as Convolution1
     * apply: the window sum must be non-zero, and the edges keep the raw values.
     */
    public float[] fir1D(float[] window, float[] signal) {

        /*
        ** Convolve 1-D data with a filter, it uses non integrated scheme, meaning all outputs of convolution are
        ** saved into an (m+n-1) buffer then output m of them.
        **
        ** Parameter 	: float[] window,	the filter coefficients. an even length window gets a centre element of 1 inserted.
        **	       float[] signal,    the input data in (1,m) representation
        ** Return Value : float[],  filtered data in (1,m) orientation
        */

        int kLength = window.length;
        int nSamples= signal.length;
        float[] filteredData = new float[nSamples];

        int remainder = kLength % 2;
        float[] myWindow;
        int halfKLength;
        int index;
        if (remainder>0) {
            // kLength is an odd number
            halfKLength=kLength/2;
            myWindow = new float[kLength];
            for (index=0; index<kLength; index++) {
                myWindow[index]=window[index];
            }
        }
        else {
            // kLength is an even number
            halfKLength = kLength / 2;
            myWindow = new float[kLength+1];
            myWindow[halfKLength]=1.0f;
            for (index=0; index<halfKLength; index++) {
                myWindow[index] = window[index];
                myWindow[halfKLength+1+index] = window[halfKLength+index];
            }
            kLength = kLength +1;
        }

        // first normalize myWindow
        // nc is the normalization constant
        float nc = 0.0f;
        for (index=0; index<kLength; index++) {
            nc = nc + myWindow[index];
        }
        nc = (float)(1.0 / nc);
        for (index=0; index<kLength; index++) {
            myWindow[index] = nc * myWindow[index];
        }

        // now padding the signal buffer
        float[] buffer = new float[nSamples+2*halfKLength];
        for (index=0; index<(nSamples+2*halfKLength); index++) {
            buffer[index]=0.0f;
        }
        for (index=0; index<nSamples; index++) {
            buffer[halfKLength+index]=signal[index];
        }

        // now apply the convolution scheme
        for (int indexK=0; indexK<nSamples; indexK++) {
            // indexK is the index of filteredData
            float fSample = 0.0f;
            for (index=-halfKLength; index<=halfKLength; index++) {
                fSample = fSample+buffer[halfKLength+index+indexK]*myWindow[halfKLength+index];
            }
            filteredData[indexK]=fSample;
        }

        // final, to save out the marginal
        for (index=0; index<halfKLength; index++) {
            filteredData[index]=signal[index];
            filteredData[nSamples-1-index]=signal[nSamples-1-index];
        }

        return filteredData;

    }
    /**
     * The match is the element closest to value, and the lower index wins on a tie. The result is
     * -1 in the cases where IndexMin finds no minimum.
     */
    public int GetIndex(float[] x, float value) {
        // given a value, come out with the index of the x vector that best matches the value
        int nSamples = x.length;
        float[] delta = new float[nSamples];
        int k=0;
        for (k=0; k<nSamples; k++) {
            delta[k] = Math.abs(x[k]-value);
        }
        // the minimum diff is the best match
        float[] v = IndexMin(delta);
        return (int)v[0];
    }
    /**
     * The flattening is row-major, so with 4 columns the flat index 9 maps to [2, 1].
     */
    public int[] GetIndex(float[][] x, float value) {
        // given a value, come out with the index of the x matrix that best matches the value
        // returns 2-elements [i, j], the 2D index of the best matching location
        int nRows = x.length;
        int nColumns = x[0].length;
        int[] ptr = new int[2];
        float[] buffer = new float[nRows*nColumns];
        int k=0;
        for (int i=0; i<nRows; i++) {
            for (int j=0; j<nColumns; j++) {
                buffer[k] = Math.abs(x[i][j]-value);
                k=k+1;
            }
        }
        // the minimum diff is the best match
        float[] v = IndexMin(buffer);
        k = (int)v[0];
        ptr[0]=k/nColumns;
        ptr[1]=k % nColumns;
        return ptr;
    }
    /**
     * The endpoints are 0 by construction. For NSamples 5 the raw values 0, 0.5, 1, 0.5, 0 sum to
     * 2 and become 0, 0.25, 0.5, 0.25, 0. NSamples 1 computes 0/0, so the window is NaN.
     */
    public float[] HannWindow(int NSamples) {
        // returns the N-point symmetric Hann window, normalized to a unit sum

        float[] y = new float[NSamples];
        final double pi=  3.1415926535;
        for (int n=0; n<=(NSamples-1); n++) {
            y[n]=(float)(0.5*(1.0-Math.cos(2.0*pi*n/(NSamples-1))));
        }
        // now do a normalization of y
        double sum = 0.0;
        for (int n=0; n<=(NSamples-1); n++) {
            sum = sum + (double)y[n];
        }
        for (int n=0; n<=(NSamples-1); n++) {
            y[n]=(float)(y[n]/sum);
        }
        return y;
    }
    /**
     * -1e12 is the starting maximum. An empty array, or values that are all at most -1e12 or NaN,
     * give index -1 and value -1e12; ties keep the first index.
     */
    public float[] IndexMax(float[] signal) {
        // returns the maximum of the input signal
        // the first value is the index location
        // the 2nd value is the maximum value of the input signal
        int nSamples = signal.length;
        float[] rtnVector= new float[2];
        int n;
        float rtnMax = (float)-1.0E12;
        int indexMax = -1;
        for (n=0;n<nSamples; n++) {
            if (signal[n]>rtnMax) {
                rtnMax=signal[n];
                indexMax=n;
            }
        }
        rtnVector[0]=(float)indexMax;
        rtnVector[1]=rtnMax;
        return rtnVector;
    }
    /**
     * The search is seeded from signal[0], so the array must be non-empty; this version has no
     * sentinel value.
     */
    public int[] IndexMax(int[] signal) {
        // returns the maximum of the input signal
        // the first value is the index location
        // the 2nd value is the maximum value of the input signal
        int nSamples = signal.length;
        int[] rtnVector= new int[2];
        int n;
        int rtnMax = signal[0];
        int indexMax = 0;
        for (n=0;n<nSamples; n++) {
            if (signal[n]>rtnMax) {
                rtnMax=signal[n];
                indexMax=n;
            }
        }
        rtnVector[0]=indexMax;
        rtnVector[1]=rtnMax;
        return rtnVector;
    }
    public double[] IndexMax(double[] signal) {
        // returns the maximum of the input signal
        // the first value is the index location
        // the 2nd value is the maximum value of the input signal
        int nSamples = signal.length;
        double[] rtnVector= new double[2];
        int n;
        double rtnMax = -1.0E+12;
        int indexMax = -1;
        for (n=0;n<nSamples; n++) {
            if (signal[n]>rtnMax) {
                rtnMax=signal[n];
                indexMax=n;
            }
        }
        rtnVector[0]=(double)indexMax;
        rtnVector[1]=rtnMax;
        return rtnVector;
    }
    /**
     * The input must be rectangular, since both the sum and the divisor nRows*nColumns take the
     * width from row 0.
     */
    public float[] IndexMean(float[][] signal) {
        // returns the mean of the input signal
        int nRows, nColumns;
        nRows = signal.length;
        nColumns = signal[0].length;
        float[] rtnVector= new float[3];
        float mean;
        mean = 0.0f;
        for (int i=0; i<nRows; i++) {
            for (int j=0; j<nColumns; j++) {
                mean = mean+signal[i][j];
            }
        }
        mean = mean / (float)(nRows*nColumns);
        int[] indexMean = GetIndex(signal, mean);
        rtnVector[0]=(float)indexMean[0];
        rtnVector[1]=(float)indexMean[1];
        rtnVector[2]=mean;
        return rtnVector;
    }
    /**
     * The index is that of the element closest to the mean. An empty array gives a NaN mean.
     */
    public float[] IndexMean(float[] signal) {
        // returns the mean of the input signal
        int nSamples;
        nSamples = signal.length;
        float[] rtnVector= new float[2];
        float mean;
        mean = 0.0f;
        for (float v : signal) {
            mean = mean + v;
        }
        mean = mean / (float)nSamples;

        // now find the index position that is best matched
        int indexMean = GetIndex(signal, mean);
        rtnVector[0]= indexMean;
        rtnVector[1]= mean;
        return rtnVector;
    }
    /**
     * The copy is bubble-sorted in descending order, and for an even count the two middle values
     * are averaged. The returned index is that of the element closest to the median, the first one
     * on a tie. For {3, 1, 4, 2} the median is 2.5; both 3 and 2 are 0.5 away, so index 0 is
     * returned. With two samples the index is always 0, and at least one sample is required.
     */
    public float[] IndexMedian(float[] signal) {
        // returns the median of the input signal
        // the first value is the index location
        // the 2nd value is the median value of the input signal
        int nSamples = signal.length;
        float[] rtnVector= new float[2];

        if (nSamples==1) {
            rtnVector[0] = 0.0f;
            rtnVector[1] = signal[0];
            return rtnVector;
        }
        else if (nSamples==2) {
            rtnVector[0]=0.0f;
            rtnVector[1]=(float)(0.5*(signal[0]+signal[1]));
            return rtnVector;
        }

        float[] wBuffer = VCopy(signal);
        int i;
        for (i=nSamples-1; i>0; i--) {
            for (int j=0; j<i; j++) {
                if (wBuffer[j]<wBuffer[j+1]) {
                    float temp=wBuffer[j+1];
                    wBuffer[j+1]=wBuffer[j];
                    wBuffer[j]=temp;
                }
            }
        }
        // now find the median
        i=nSamples/2;
        float median;
        if (nSamples % 2 >0)
            median = wBuffer[i];    // odd sample version
        else
            median = (wBuffer[i-1]+wBuffer[i])/2;   // even sample version
        int indexMean=GetIndex(signal,median);
        rtnVector[0]=indexMean;
        rtnVector[1]=median;

        return rtnVector;
    }
    /**
     * 1e12 is the starting minimum. An empty array, or values that are all at least 1e12 or NaN,
     * give index -1; ties keep the first index.
     */
    public float[] IndexMin(float[] signal) {
        // returns the minimum of the input signal
        // the first value is the index location
        // the 2nd value is the minimum value of the input signal
        int nSamples = signal.length;
        float[] rtnVector= new float[2];
        int n;
        float rtnMin = (float)1.0E12;
        int indexMin = -1;
        for (n=0;n<nSamples; n++) {
            if (signal[n]<rtnMin) {
                rtnMin=signal[n];
                indexMin=n;
            }
        }
        rtnVector[0]=(float)indexMin;
        rtnVector[1]=rtnMin;
        return rtnVector;
    }
    public double[] IndexMin(double[] signal) {
        // returns the minimum of the input signal
        // the first value is the index location
        // the 2nd value is the minimum value of the input signal
        int nSamples = signal.length;
        double[] rtnVector= new double[2];
        int n;
        double rtnMin = 1.0E+12;
        int indexMin = -1;
        for (n=0;n<nSamples; n++) {
            if (signal[n]<rtnMin) {
                rtnMin=signal[n];
                indexMin=n;
            }
        }
        rtnVector[0]=(double)indexMin;
        rtnVector[1]=rtnMin;
        return rtnVector;
    }
    private float[] gKernel;
    private float[] dKernel;
    /**
     * Half-kernel entry j holds the Gaussian at distance j+1, exp(-(j+1)^2/(2 sigma^2)); for sigma
     * 2 the first entry is exp(-1/8), about 0.8825. Growth stops at the first value below epsilon,
     * which is still kept, or at nMaxSize entries, the last of which is then 0. The full width is
     * 2*halfWidth+1.
     */
    public boolean MakeDerivativeKernel(float sigma, int nMaxSize, float epsilon) {

        /*
        ** Description 	: calculates the gaussian kernel and its derivative kernel for the current instance
        ** Parameters 	: float sigma, the standard deviation of the gaussian filter
        **                int nMaxSize, the maximum length of the half kernel
        **                float epsilon, the kernel is cut where the gaussian falls below this value
        ** Return value 	: bool, false if sigma is zero or true as default
        */

        int i,j;
        boolean bStatus = true;
        int gaussianMaxFilterLength = nMaxSize;

        // On false both kernels keep their previous contents, which are null until a call
        // succeeds.
        if (sigma==0.0f) {
            // parameter error
            bStatus = false;
            return bStatus;
        }

        float[] gau = new float[gaussianMaxFilterLength];
        float[] dgau = new float[gaussianMaxFilterLength];
        for (i=0; i<gaussianMaxFilterLength;i++) {
            gau[i]=0.0f;
            dgau[i]=0.0f;
        }

        // first generate a Gaussian kernel and its derivative
        // only half of the kernel is needed ,because of the symmetry
        boolean done = false;
        i=1;
        double x;
        double g;
        while (!done) {
            if (i>(gaussianMaxFilterLength-1)) {
                // reached maximum of the size
                done = true;
            }
            else {
                x=(double)i;
                g=Math.exp(-x*x/(2.0*sigma*sigma));
                gau[i-1]=(float)g;
                dgau[i-1]=(float)(-x/(sigma*sigma)*g);
                if (gau[i-1]<epsilon) {
                    // reached the desired accuracy
                    done = true;
                }
                else i=i+1;
            }
        }

        int halfWidth = i;
        int fullWidth = 2*halfWidth+1;
        this.gKernel = new float[fullWidth];
        this.dKernel = new float[fullWidth];

        // now do the extension to a full symmetric size buffer
        for (j=0; j<halfWidth; j++) {
            this.gKernel[halfWidth+j+1]=gau[j];
            this.gKernel[halfWidth-j-1]=gau[j];
            // dKernel is odd, equal to x/sigma^2 times the Gaussian: negative left of the centre,
            // 0 at it and positive right of it. Only gKernel is normalized to a unit sum.
            this.dKernel[halfWidth+j+1]=-dgau[j];
            this.dKernel[halfWidth-j-1]=dgau[j];
        }
        this.gKernel[halfWidth]=1.0f;
        this.dKernel[halfWidth]=0.0f;

        // kernel buffer all assigned, normalize gKernel
        float norm = 0.0f;
        for (i=0; i<fullWidth; i++) {
            norm = norm + gKernel[i];
        }
        norm = (float)(1.0/norm);
        for (i=0; i<fullWidth; i++) {
            gKernel[i] = norm * gKernel[i];
        }

        return bStatus;

    }
    /**
     * The scan returns at the first hit. A null or empty samples array gives false.
     */
    public boolean Match(int[] samples, int key) {
        /*
        Match is a utility function for match key to any element in samples if found, return true, if not return false. It runned O(N) by worse case.
        <samples> is any array of a given length. <key> is an int value for which is tested if any of elements in samples[] match it.
        <If found any same matched, return value is true. If not found, return value is false
         */
        boolean bMatch=false;
        if ((samples==null)||(samples.length<1)) {
            bMatch = false;
            return bMatch;
        }

        boolean bDone=false;
        int k=0;
        while (!bDone) {
            if (k>(samples.length-1)) {
                bDone=true;
            }
            else if (key==samples[k]) {
                bMatch=true;
                bDone = true;
            }
            else {
                k=k+1;
            }
        }
        return bMatch;

    }
    /**
     * Rows are copied only to the width of row 0, so longer rows are cut and shorter rows throw.
     */
    public float[][] MatrixCopy(float[][] inData) {
        // create a matrix by copying inData
        int nRows = inData.length;
        int nColumns = inData[0].length;
        float[][] rtnMatrix = new float[nRows][nColumns];
        for (int i=0; i<nRows; i++) {
            for (int j=0; j<nColumns; j++) {
                rtnMatrix[i][j]=inData[i][j];
            }
        }
        return rtnMatrix;
    }
    public int[][] MatrixCopy(int[][] inData) {
        // create a matrix by copying inData
        int nRows = inData.length;
        int nColumns = inData[0].length;
        int[][] rtnMatrix = new int[nRows][nColumns];
        for (int i=0; i<nRows; i++) {
            for (int j=0; j<nColumns; j++) {
                rtnMatrix[i][j]=inData[i][j];
            }
        }
        return rtnMatrix;
    }
    /**
     * The padding reflects without repeating the border itself, so a row {a, b, c} becomes {b, a,
     * b, c, b}. At least 2 rows and 2 columns are required.
     */
    public float[][] MatrixExtendS(float[][] inData) {
        // MatrixExtendS, matrix extend symmetric, pads inData by one point on all four sides
        // the padded values mirror the values one point inside the border (the 2nd row/column and the second last row/column)
        int nRows = inData.length;
        int nColumns = inData[0].length;
        float[][] rtnMatrix = new float[nRows+2][nColumns+2];
        int i,j;
        for (i=0;i<nRows; i++) {
            for (j=0; j<nColumns; j++) {
                rtnMatrix[i+1][j+1] = inData[i][j];
            }
        }
        rtnMatrix[0][0]=inData[1][1];
        rtnMatrix[0][nColumns+1]=inData[1][nColumns-2];
        rtnMatrix[nRows+1][0]=inData[nRows-2][1];
        rtnMatrix[nRows+1][nColumns+1]=inData[nRows-2][nColumns-2];
        for (j=0; j<nColumns; j++) {
            rtnMatrix[0][j+1]=inData[1][j];
            rtnMatrix[nRows+1][j+1]=inData[nRows-2][j];
        }
        for (i=0; i<nRows; i++) {
            rtnMatrix[i+1][0]=inData[i][1];
            rtnMatrix[i+1][nColumns+1] = inData[i][nColumns-2];
        }
        return rtnMatrix;
    }
    public float[][] MatrixExtendZ(float[][] inData) {
        // MatrixExtendZ, matrix extend zero dimension, in specific, it is padding inData with zeros
        int nRows = inData.length;
        int nColumns = inData[0].length;
        float[][] rtnMatrix = new float[nRows+2][nColumns+2];
        int i,j;
        for (i=0;i<nRows; i++) {
            for (j=0; j<nColumns; j++) {
                rtnMatrix[i+1][j+1] = inData[i][j];
            }
        }
        return rtnMatrix;
    }
    public int[][] MatrixExtendZI(int[][] inData) {
        // MatrixExtendZI, integer version of MatrixExtendZ, it is padding inData with zeros
        int nRows = inData.length;
        int nColumns = inData[0].length;
        int[][] rtnMatrix = new int[nRows+2][nColumns+2];
        int i,j;
        for (i=0;i<nRows; i++) {
            for (j=0; j<nColumns; j++) {
                rtnMatrix[i+1][j+1] = inData[i][j];
            }
        }
        return rtnMatrix;
    }
    /**
     * Output [r-1][c-1] holds the largest absolute difference between inData[r][c] and its 8
     * neighbours, so the border cells of inData get no entry of their own.
     */
    public float[][] MatrixInnerPointSAD(float[][] inData) {
        // return a m-2 by n-2 buffer that has SAD (sup or abs difference) of 8 directions of inData (Moore Neighborhood)
        // inData should be a m by n buffer with m>=3 and n>=3
        int nRows = inData.length-2;
        int nColumns = inData[0].length-2;
        float[][] rtnMatrix = Zeros2(nRows, nColumns);
        float[] wBuffer= Zeros1(8);
        for (int row=1; row<=nRows; row++) {
            for (int column=1; column<=nColumns; column++) {
                wBuffer[0]=Math.abs(inData[row-1][column-1]-inData[row][column]	);
                wBuffer[1]=Math.abs(inData[row-1][column]  - inData[row][column]);
                wBuffer[2]=Math.abs(inData[row-1][column+1]-inData[row][column]	);
                wBuffer[3]=Math.abs(inData[row][column-1]  - inData[row][column]);
                wBuffer[4]=Math.abs(inData[row][column+1]  - inData[row][column]);
                wBuffer[5]=Math.abs(inData[row+1][column-1]-inData[row][column]	);
                wBuffer[6]=Math.abs(inData[row+1][column]  - inData[row][column]);
                wBuffer[7]=Math.abs(inData[row+1][column+1]-inData[row][column]	);
                rtnMatrix[row-1][column-1]=FindMax(wBuffer);
            }
        }
        return rtnMatrix;
    }
    /**
     * The input must be rectangular, because the width comes from row 0.
     */
    public float[][] MatrixTranspose(float[][] M) {
        // return the transpose of the input
        int nRows=M.length;
        int nColumns=M[0].length;
        float[][] MT = Zeros2(nColumns, nRows);
        for (int row=0; row<nRows; row++) {
            for (int column = 0; column<nColumns; column++) {
                MT[column][row]=M[row][column];
            }
        }
        return MT;
    }
    public int[][] MatrixTranspose(int[][] M) {
        // return the transpose of the input
        int nRows=M.length;
        int nColumns=M[0].length;
        int[][] MT = ZerosI2(nColumns, nRows);
        for (int row=0; row<nRows; row++) {
            for (int column = 0; column<nColumns; column++) {
                MT[column][row]=M[row][column];
            }
        }
        return MT;
    }
    /**
     * Sorting ascending first puts equal values next to each other, so comparing with the last
     * picked value is enough; {3, 1, 3, 2} becomes {1, 2, 3}. The input must be non-empty.
     */
    public int[] RemoveDuplicates(int[] samples) {
        /*
        <samples> is a 1D array of 'int'. it may have identical elements. <samples> neets not to be sorted.
        Output will be a smaller or equal sized array in sorted order in a 1D array of int.
        If all input elements are identical, return value is an one element 1D integer array (with value repeated in <samples>)
        */
        int i,j;
        int[] rtnGroup = SortI(samples);
        int[] picked = ZerosI1(samples.length);
        picked[0]=rtnGroup[0];
        j=1;
        for (i=1; i<rtnGroup.length; i++) {
            if (rtnGroup[i] != picked[j-1]) {
                picked[j]=rtnGroup[i];
                j=j+1;
            }
        }
        rtnGroup = VCopy(picked,0, j-1);

        return rtnGroup;
    }
    /**
     * The data index serves as x, so the outputs lie at step, 2*step and so on, with step =
     * nData/nTargetSamples; 1000 samples resampled to 100 give step 10. The last output is the
     * last data sample itself. The neighbourhood half range is 2*nNeighbors index units, and the
     * parameter nNeighbors hides the field of the same name.
     */
    public float[] ResampleData(float[] fData, int nTargetSamples, int nNeighbors) {
        // this is a local noise adaptive signal resampling func to the input fData
        // nTargetSamples is the target number of resampled points
        // nNeighbors is the nominal half range of neighborhood of one data point to estimate local noise

        int nData = fData.length;
        float[] rtnData = new float[nTargetSamples];
        float[] x = new float[nData];
        float nominalStepSize  = (float)nData/(float)nTargetSamples;
        for (int k=0; k<nData; k++) x[k]=k;

        float THalfRange = 2*nNeighbors;
        float TRange = 2.0f*THalfRange;
        // first point
        boolean bFind=false;
        int thisPoint=0;
        // The first output sits at x = step, not at 0. It comes from the line through the two data
        // points around it, which requires step to be below nData-2.
        float thisX = nominalStepSize;
        float diffT = 0.0f;
        while (!bFind) {
            // intend to find the right neighbor
            if (thisPoint >= nData-1) {
                // data points in x[] used up
                thisPoint=nData-1;
                bFind=true;
            }
            else {
                diffT=thisX-x[thisPoint];
                if (diffT < 0.0) {
                    // thisX is in between (thisPoint-1, thisPoint)
                    bFind = true;
                }
                else {
                    // increment thisPoint
                    thisPoint=thisPoint+1;
                }
            }
        }
        // do a linear extrapolation
        rtnData[0] = fData[thisPoint+1]+(x[thisPoint+1]-x[thisPoint]-diffT)*(fData[thisPoint]-fData[thisPoint+1])/(x[thisPoint+1]-x[thisPoint]);
        // Windows function sum
        for (int m=1; m<(nTargetSamples-1); m++) {
            // norm is the normalization coefficient
            float norm = 0.0f;
            float windSum = 0.0f;
            // intend to find the neighbors of thisX, x[thisPoint-1] <= thisX < x[thisPoint]
            thisX = thisX + nominalStepSize;
            bFind=false;
            thisPoint = 0;
            while (!bFind) {
                // intend to find the right neighbor
                if (thisPoint >= nData-1) {
                    // data points in x[] used up
                    thisPoint=nData-1;
                    bFind=true;
                }
                else {
                    diffT=thisX-x[thisPoint];
                    if (diffT < 0.0) {
                        // thisX is in between (thisPoint-1, thisPoint)
                        bFind = true;
                    }
                    else {
                        // increment thisPoint
                        thisPoint=thisPoint+1;
                    }
                }
            }
            int lastPoint=thisPoint-1;
            if (thisPoint==nData-1) lastPoint=thisPoint-1;
            float diffT1 = thisX - x[lastPoint];
            float diffT2 = x[thisPoint] - thisX;
            norm = 1.0f;
            windSum = fData[lastPoint] + diffT1*(fData[thisPoint] - fData[lastPoint])/(diffT1+diffT2);
            boolean bLeftDone = false;
            for (int kk=0; !bLeftDone; kk++) {
                if (kk>2*nNeighbors) {
                    bLeftDone = true;
                }
                else {
                    int indexLeft = lastPoint-kk;
                    if (indexLeft<0) {
                        // reach the left most point in (x,y)
                        bLeftDone = true;
                    }
                    else {
                        diffT = x[indexLeft]-thisX;
                        if (-diffT < THalfRange) {
                            norm = norm + BlackmanHarris(diffT, TRange);
                            windSum = windSum + fData[indexLeft] * BlackmanHarris(diffT, TRange);
                        }
                    }
                }
            }
            boolean bRightDone = false;
            for (int kk=0; !bRightDone; kk++) {
                if (kk>2*nNeighbors) {
                    bRightDone = true;
                }
                else {
                    int indexRight = thisPoint + kk;
                    if (indexRight>(nData-1)) {
                        bRightDone = true;
                    }
                    else {
                        diffT = x[indexRight]-thisX;
                        if (diffT < THalfRange) {
                            norm = norm + BlackmanHarris(diffT, TRange);
                            windSum = windSum + fData[indexRight] * BlackmanHarris(diffT, TRange);
                        }
                    }
                }
            }
            rtnData[m]=windSum/norm;
        }
        // final point
        rtnData[nTargetSamples-1] = fData[nData-1];
        return rtnData;
    }
    /**
     * The sort works on a copy, so samples is left unchanged. An empty array makes VCopy return
     * null, so at least one element is needed.
     */
    public int[] SortI(int[] samples) {
        /*
        <samples> is a 1D array of 'int'. returns a copy of <samples> sorted in ascending order (bubble sort).
        */
        int[] sortedSamples = VCopy(samples);
        for (int i=sortedSamples.length-1; i>0; i--) {
            for (int j=0; j<i; j++) {
                if (sortedSamples[j]>sortedSamples[j+1]) {
                    int k = sortedSamples[j+1];
                    sortedSamples[j+1]=sortedSamples[j];
                    sortedSamples[j]=k;
                }
            }
        }
        return sortedSamples;
    }
    /**
     * The sum of squares is divided by n-1, and a single value gives sqrt(0) = 0. For {2, 4, 6}
     * the squared deviations sum to 8, 8/2 = 4, and the result is 2. An empty array gives NaN
     * through the mean.
     */
    public float Std(float[] fData) {
        // Std, returns the sample std of the data sent in, If input signal is only one number, then Std=0
        int nSamples;

        nSamples=fData.length;

        float[] answer = IndexMean(fData);
        float mean = answer[1];

        float u;

        float rtnValue = 0.0f;

        for(float v : fData) {
            u = v;
            rtnValue = rtnValue +(u-mean)*(u-mean);
        }

        if (nSamples<2) rtnValue = (float)Math.sqrt(rtnValue);
        else rtnValue = (float)Math.sqrt(rtnValue / (nSamples - 1));

        return rtnValue;
    }
    /**
     * The caller's array is clipped in place as well as the returned copy. Values below threshold,
     * and NaN, pass through unchanged.
     */
    public float[] Threshold(float[] fData, float threshold) {
        /*
        clips every fData[i]>=threshold to threshold, in place, and returns a copy of the clipped values
         */

        int nSamples = fData.length;
        float[] rtnData = new float[nSamples];
        for (int k=0; k<nSamples; k++) {
            if (fData[k] >= threshold) fData[k]=threshold;
            rtnData[k]=fData[k];
        }

        return rtnData;

    }
    public float[] VCopy(float[] fSource) {
        /*
        <fSource> is a 1D array of 'float'. All the elements are returned in <rtnData>. <rtnData> is dynamically allocated.
        Returns null if <fSource> is null or empty.
        */
        if (fSource == null) {
            return null;
        }
        int sStart = 0;
        int sEnd = fSource.length - 1;
        if (sEnd < 0) {
            return null;
        }

        int nTargetLength = sEnd-sStart+1;
        float[] rtnData = new float[nTargetLength];
        for(int k=0; k<nTargetLength; k++) rtnData[k]=fSource[sStart+k];
        return rtnData;
    }
    /**
     * sStart is not checked, so a negative start or an sEnd past the end throws
     * ArrayIndexOutOfBoundsException.
     */
    public float[] VCopy(float[] fSource, int sStart, int sEnd) {
        /*
        <fSource> is a 1D array of 'float'. the indices <sStart> and <sEnd>, return all the elements inclusive sStart and sEnd.
        <sStart> and <sEnd> should be within the range of fSource.length. <rtnData> is dynamically allocated.
        Returns null if <fSource> is null, <sEnd> is negative or <sEnd> is less than <sStart>.
        */
        if (fSource == null) {
            return null;
        }
        if ((sEnd<0)||(sEnd<sStart)) {
            return null;
        }

        int nTargetLength = sEnd-sStart+1;
        float[] rtnData = new float[nTargetLength];
        for(int k=0; k<nTargetLength; k++) rtnData[k]=fSource[sStart+k];
        return rtnData;
    }
    public int[] VCopy(int[] fSource) {
        /*
        <fSource> is a 1D array of 'int'. All the elements are returned in <rtnData>. <rtnData> is dynamically allocated.
        Returns null if <fSource> is null or empty.
         */
        if (fSource == null) {
            return null;
        }
        int sStart = 0;
        int sEnd = fSource.length - 1;
        if (sEnd < 0) {
            return null;
        }

        int nTargetLength = sEnd-sStart+1;
        int[] rtnData  = new int[nTargetLength];
        for(int k=0; k<nTargetLength; k++) rtnData[k]=fSource[sStart+k];
        return rtnData;
    }
    public int[] VCopy(int[] fSource, int sStart, int sEnd) {
        /*
         <fSource> is a 1D array of 'int'. the indices <sStart> and <sEnd>, return all the elements inclusive sStart and sEnd.
         <sStart> and <sEnd> should be within the range of fSource.length. <rtnData> is dynamically allocated.
        Returns null if <fSource> is null, <sEnd> is negative or <sEnd> is less than <sStart>.
        */
        if (fSource == null) {
            return null;
        }

        if ((sEnd<0)||(sEnd<sStart)) {
            return null;
        }

        int nTargetLength = sEnd-sStart+1;
        int[] rtnData = new int[nTargetLength];
        for(int k=0; k<nTargetLength; k++) rtnData[k]=fSource[sStart+k];
        return rtnData;
    }
    /**
     * There are no null or range checks. A reversed range gives a negative length, and the
     * allocation throws.
     */
    public double[] VCopyF2D(float[] fSource, int sStart, int sEnd) {
        /*
         <fSource> is a 1D array of 'float'. the indices <sStart> and <sEnd>, return all the elements inclusive sStart and sEnd as 'double'.
         <sStart> and <sEnd> should be within the range of fSource.length. <rtnData> is dynamically allocated.
        */

        int nTargetLength = sEnd-sStart+1;
        double[] rtnData = new double[nTargetLength];
        for(int k=0; k<nTargetLength; k++) rtnData[k]=(double)fSource[sStart+k];
        return rtnData;
    }
    /**
     * For fDest of length 10 with dStart 2 and dEnd 4, and a 3-element source range, the result
     * length is 2 + 3 + 5 = 10.
     */
    public float[] VCopy(float[] fDest, int dStart, int dEnd, float[] fSource, int sStart, int sEnd) {

        /*
        returns a copy of <fDest> in which the elements <dStart> to <dEnd> are replaced by the elements <sStart> to <sEnd> of <fSource>.
		The returned <rtnData> is dynamically allocated, its length is dStart+(sEnd-sStart+1)+(fDest.length-dEnd-1)
         */
        int k1 = dStart+1;
        int k2 = sEnd-sStart+1;
        int k3 = fDest.length - (dEnd+1);
        int nTargetLength = k1 + k2 + k3 - 1;

        float[] rtnData = new float[nTargetLength];
        for (k1=0; k1<dStart; k1++) {
            rtnData[k1]=fDest[k1];
        }
        k3=dStart;
        for (k2=sStart; k2<=sEnd; k2++) {
            rtnData[k3]=fSource[k2];
            k3=k3+1;
        }
        // copy the rest in fDest[i], i>dEnd
        for (k1=dEnd+1; k1<fDest.length; k1++) {
            rtnData[k3]=fDest[k1];
            k3=k3+1;
        }
        return rtnData;
    }
    public int[] VCopy(int[] fDest, int dStart, int dEnd, int[] fSource, int sStart, int sEnd) {

        /*
        returns a copy of <fDest> in which the elements <dStart> to <dEnd> are replaced by the elements <sStart> to <sEnd> of <fSource>.
		The returned <rtnData> is dynamically allocated, its length is dStart+(sEnd-sStart+1)+(fDest.length-dEnd-1)
         */
        int k1 = dStart+1;
        int k2 = sEnd-sStart+1;
        int k3 = fDest.length - (dEnd+1);
        int nTargetLength = k1 + k2 + k3 - 1;

        int[] rtnData = new int[nTargetLength];
        for (k1=0; k1<dStart; k1++) {
            rtnData[k1]=fDest[k1];
        }
        k3=dStart;
        for (k2=sStart; k2<=sEnd; k2++) {
            rtnData[k3]=fSource[k2];
            k3=k3+1;
        }
        // copy the rest in fDest[i], i>dEnd
        for (k1=dEnd+1; k1<fDest.length; k1++) {
            rtnData[k3]=fDest[k1];
            k3=k3+1;
        }
        return rtnData;
    }
    /**
     * Each sum wraps around on int overflow.
     */
    public int[] VSIAdd(int[] fData, int scalar) {

        /*
        Add <scalar> to all the elements of <fData> into the dynamically allocated <rtnData> which has the same size as <fData>
		*/
        int nSamples=fData.length;
        int[] rtnData = new int[nSamples];
        for (int k=0; k<nSamples; k++) {
            rtnData[k] = fData[k] + scalar;
        }
        return rtnData;
    }
    public float[] VSMult(float[] fData, float scalar) {

        /*
        Multiply <scalar> to all the elements in the dynamically allocated <rtnData> which has the same size as <fData>
		*/
        int nSamples=fData.length;
        float[] rtnData = new float[nSamples];
        for (int k=0; k<nSamples; k++) {
            rtnData[k] = fData[k] * scalar;
        }
        return rtnData;
    }
    public float[] VSMultAdd(float[] fData, float scalar, float offSet) {

        /*
        Multiply <scalar> to all the elements of <fData> and add <offSet>, into the dynamically allocated <rtnData> which has the same size as <fData>
		*/
        int nSamples=fData.length;
        float[] rtnData = new float[nSamples];
        for (int k=0; k<nSamples; k++) {
            rtnData[k] = fData[k] * scalar + offSet;
        }
        return rtnData;
    }
    /**
     * Negative inputs give NaN.
     */
    public float[] VSqrt(float[] fData) {

        int nSamples=fData.length;
        float[] rtnData = new float[nSamples];
        for (int k=0; k<nSamples; k++) {
            rtnData[k] = (float)Math.sqrt(fData[k]);
        }
        return rtnData;
    }
    /**
     * The running total is kept in float, so long or widely ranged data lose precision.
     */
    public float VSum(float[] fData) {
        /*
        return the summations of the array float buffer <fData>
         */
        int nSamples=fData.length;
        float rtnData = 0.0f;
        for (int k=0; k<nSamples; k++) {
            rtnData = rtnData + fData[k];
        }
        return rtnData;
    }
    public float VSum(float[][] fData) {
        /*
        return the summations of the array float buffer <fData>
         */
        int nRows = fData.length;
        int nColumns = fData[0].length;
        float rtnData = 0.0f;
        for (int i=0; i<nRows; i++) {
            for (int j=0; j<nColumns; j++) {
                rtnData = rtnData + fData[i][j];
            }
        }
        return rtnData;
    }
    /**
     * The total wraps around on int overflow.
     */
    public int VSum(int[][] fData) {
        /*
        return the summations of the array int buffer <fData>
         */
        int nRows = fData.length;
        int nColumns = fData[0].length;
        int rtnData = 0;
        for (int i=0; i<nRows; i++) {
            for (int j=0; j<nColumns; j++) {
                rtnData = rtnData + fData[i][j];
            }
        }
        return rtnData;
    }
    public float[] Zeros1(int nSamples) {


        float[] rtnData = new float[nSamples];
        for (int k=0; k<nSamples; k++) rtnData[k]=0.0f;
        return rtnData;

    }
    public int[] ZerosI1(int nSamples) {

        int[] rtnData = new int[nSamples];
        for (int k=0; k<nSamples; k++) rtnData[k]=0;
        return rtnData;

    }
    public float[][] Zeros2(int nRows, int nColumns) {


        float[][] rtnData = new float[nRows][nColumns];
        for (int i=0; i<nRows; i++) for (int j=0; j<nColumns; j++) rtnData[i][j] = 0.0f;
        return rtnData;

    }
    public int[][] ZerosI2(int nRows, int nColumns) {

        int[][] rtnData = new int[nRows][nColumns];
        for (int i=0; i<nRows; i++) for (int j=0; j<nColumns; j++) rtnData[i][j] = 0;
        return rtnData;

    }

    /**
     * EstimateParams sets these fields and EqualSpacingData reads them, so one instance carries
     * state between calls, and concurrent calls on the same instance can overwrite each other's
     * parameters.
     */
    private int nNeighbors;
    private int nWindowLength;
    private float gaussianSigma;
    private int gaussianMaxLength;
    private int nExtrapolatedDataPoints;
    {
        // These defaults match the smallest tier of EstimateParams, so the getters return them
        // until that method first runs.
        nNeighbors = 2;
        nWindowLength = 7;
        gaussianSigma = (float) 2.0;
        gaussianMaxLength = 50;
        nExtrapolatedDataPoints = 20;
    }

    public int getGaussianMaxLength() {
        return gaussianMaxLength;
    }

    public float getGaussianSigma() {
        return gaussianSigma;
    }

    public int getNExtrapolatedDataPoints() {
        return nExtrapolatedDataPoints;
    }

    public int getNNeighbors() {
        return nNeighbors;
    }

    public int getNWindowLength() {
        return nWindowLength;
    }
    /**
     * This returns the internal array itself, which is null until MakeDerivativeKernel succeeds.
     */
    public float[] getDiffGaussianKernel() {
        return dKernel;
    }
    /**
     * This returns the internal array itself, normalized to a unit sum, or null before a
     * successful MakeDerivativeKernel.
     */
    public float[] getGaussianKernel() {
        return gKernel;
    }
}
