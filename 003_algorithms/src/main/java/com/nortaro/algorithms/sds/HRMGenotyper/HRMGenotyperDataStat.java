/*
 * Computes spread statistics and an Otsu split threshold for either the span (max minus min) of
 * each row of a matrix or the values of a plain array. The constructor that is used fixes which of
 * the two applies. CalculateStat stores the threshold and bin count, filters the samples on the
 * side set by direction, and passes the result to AnalyzeSpan. AnalyzeSpan fills a new HRMDataStat
 * and builds the histogram through ObtsuThreshold and ObtsuHistogram. The threshold and histogram
 * fields are overwritten on each call.
 */
package com.nortaro.algorithms.sds.HRMGenotyper;

public class HRMGenotyperDataStat {
    private float [][] sBuffer2;
    private float [] sBuffer1;
    private int [] histogram;
    private float threshold;
    private int nBins;
    private boolean direction;
    HRMDataStat _dataStat;
    
    /**
     * Holds the matrix and leaves sBuffer1 null, which makes CalculateStat take the 2D path.
     */
    public HRMGenotyperDataStat(float[][] data, boolean direction) {
        Curculator _curculator = new Curculator();
        this.sBuffer2 = _curculator.MatrixCopy(data);
        this.sBuffer1= null;
        this.histogram= null;
        this.threshold=0.0f;
        this.nBins = 100;
        this.direction = direction;
        _curculator = null;
    }

    /**
     * Holds the array and sets sBuffer1, which makes CalculateStat take the 1D path.
     */
    public HRMGenotyperDataStat(float[] data, boolean direction) {
        Curculator _curculator = new Curculator();
        this.sBuffer2 = null;
        this.sBuffer1= _curculator.VCopy(data);
        this.histogram= null;
        this.threshold=0.0f;
        this.nBins = 100;
        this.direction = direction;
        _curculator = null;
    }

    /**
     * Every call returns a fresh HRMDataStat. After the call, the threshold field holds the Otsu
     * result and no longer the argument.
     */
    public HRMDataStat CalculateStat(float threshold, int nBins) {

        this.threshold = threshold;
        this.nBins = nBins;
        _dataStat = new HRMDataStat();
        if (sBuffer1!= null) {
            Analyze1D();
            return _dataStat;
        } else {
            Analyze2D();
            return _dataStat;
        }
    }

    private void Analyze1D() {
        Curculator _curculator = new Curculator();
        int nSamples = sBuffer1.length;
        float[]wBuffer = _curculator.Zeros1(nSamples);
        float[]span = _curculator.Zeros1(nSamples);
        int tSamples;


        // Values equal to the threshold are kept in both directions.
        if (direction) {
            tSamples = 0;
            for (int k=0; k<nSamples; k++) {
                if (sBuffer1[k]>=threshold) {
                    wBuffer[tSamples] = sBuffer1[k];
                    tSamples++;
                }
            }
        } else {
            tSamples=0;
            for (int k=0; k<nSamples; k++) {
                if (sBuffer1[k] <= threshold) {
                    wBuffer[tSamples] = sBuffer1[k];
                    tSamples++;
                }
            }
        }

        span = _curculator.VCopy(wBuffer, 0, tSamples-1);
        AnalyzeSpan(span);
    }

    private void Analyze2D(){
        Curculator _curculator = new Curculator();
        int nRows = sBuffer2.length;
        int nColumns = sBuffer2[0].length;
        float[] spanIn =_curculator.Zeros1(nRows);
        float [][]workBuffer;
        float [] span;
        int tRows;

        for (int i=0; i<nRows; i++) {
            float wellMaxIn;
            wellMaxIn=_curculator.FindMax(sBuffer2[i]);
            float wellMinIn;
            wellMinIn =_curculator.FindMin(sBuffer2[i]);
            spanIn[i]=wellMaxIn-wellMinIn;
        }

        workBuffer=_curculator.Zeros2(nRows, nColumns);

        // A row is kept or dropped by its span; spans are then worked out again for the rows that
        // were kept.
        if (direction){ //ignore rows with span < threshold
            tRows=0;
            for (int k=0; k<nRows; k++) {
                if (spanIn[k]>=threshold) {
                    workBuffer[tRows]=_curculator.VCopy(sBuffer2[k]);
                    tRows++;
                }
            }
        } else {
            tRows=0;
            for (int k=0; k<nRows; k++) {
                if (spanIn[k]<=threshold) {
                    workBuffer[tRows]=_curculator.VCopy(sBuffer2[k],0, nColumns-1);
                    tRows++;
                }
            }
        }

        span =_curculator.Zeros1(tRows);
        for (int i=0; i<tRows; i++) {
            float wellMaxIn =_curculator.FindMax(workBuffer[i]);
            float wellMinIn =_curculator.FindMin(workBuffer[i]);
            span[i]=wellMaxIn-wellMinIn;
        }
        AnalyzeSpan(span);
    }

    private void AnalyzeSpan(float []span){

        float spanMax, spanMin, spanMean, spanMedian, spanSigma, lSpan, low, high;
        Curculator _curculator =new Curculator();

        spanMax =_curculator.FindMax(span);
        spanMin=_curculator.FindMin(span);
        float[] answer=_curculator.IndexMean(span);//obtain mean and position of mean
        spanMean=answer[1];
        answer=_curculator.IndexMedian(span);//obtain median, position of median
        spanMedian=answer[1];
        spanSigma=_curculator.Std(span);


        // low is the smaller of mean and median minus two sigma, raised to spanMin if it falls
        // below it. With mean 10, median 9 and sigma 1, low is 7 and high is 12.
        if (spanMean - 2*spanSigma > (spanMedian-2*spanSigma)) 	{
            low=spanMedian-2*spanSigma;
        } else {
            low=spanMean - 2*spanSigma;
        }

        if (spanMin>low) {
            low=spanMin;
        }

        if (spanMean + 2*spanSigma > (spanMedian + 2*spanSigma)) 	{
            high=spanMean + 2*spanSigma;
        } else {
            high=spanMedian + 2*spanSigma;
        }

        if (spanMax<high) {
            high=spanMax;
        }

        answer=ObtsuThreshold(span, nBins);
        // This overwrites the field with the Otsu split value.
        threshold=answer[0];
        float probabilityRight = answer[1];

        lSpan=(spanMin+spanMax)/(float)2.0;
        // The value is negative when the median lies below the mean.
        float dispersion = (spanMedian - spanMean)/(spanMax - spanMin);

        _dataStat.max=spanMax;
        _dataStat.min=spanMin;
        _dataStat.mean=spanMean;
        _dataStat.median=spanMedian;
        _dataStat.dispersion = dispersion;
        _dataStat.midSpan=lSpan;
        _dataStat.sigma=spanSigma;
        _dataStat.low=low;
        _dataStat.high=high;
        _dataStat.threshold=threshold;
        _dataStat.probabilityRight = probabilityRight;
        _dataStat.setHistogram(histogram);
    }

    /**
     * Returns {bin index of the split in the full histogram, fraction of all counts from that bin
     * to the last nonzero bin}. Empty bins at both ends are trimmed first, and the trimmed bins
     * are numbered from 1.
     */
    public float[] ObtsuHistogram (int[] histogram){
        Curculator _curculator = new Curculator();
        int nSamples, indexLeft, indexRight, nShiftedSamples;
        float sf; //scaling factor
        float[]p, w, mu, sB, threshold;
        float w0, w1, mu0, mu1, muT, s0, s1, sBMax;
        boolean bFind;
        int index;
        int[] pI;

        nSamples = histogram.length;
        bFind = false;
        indexLeft = 0;
        while (!bFind) {
            if (histogram[indexLeft]>0) bFind=true;
            else indexLeft++;
        }

        indexRight = nSamples-1;
        bFind = false;
        while (!bFind) {
            if (histogram[indexRight]>0) bFind=true;
            else indexRight--;
        }

        pI = _curculator.VCopy(histogram, indexLeft, indexRight);

        sf=0.0f;

        for (int i: histogram){
            float u = (float)i;
            sf=sf+u;
        }
        // Normalizing by the full total is the same as normalizing by the trimmed one, because the
        // trimmed end bins are zero.
        sf=1/sf;

        nShiftedSamples=pI.length;
        p=_curculator.Zeros1(nShiftedSamples);
        for (int k=0; k<nShiftedSamples; k++) p[k]=sf*pI[k];

        w=_curculator.Zeros1(nShiftedSamples);
        mu=_curculator.Zeros1(nShiftedSamples);
        sB=_curculator.Zeros1(nShiftedSamples);


        // Each k puts trimmed bins 1..k in the lower class. For [0,3,1,0,2], the trimmed bins are
        // [3,1,0,2]: k=1 gives about 1.36 and k=2 about 1.68, so the split is at full bin 2 and
        // the right fraction is 3/6 = 0.5.
        for (int k=1; k<nShiftedSamples-1; k++) {


            w[k-1]=0.0f;
            for (int i=1; i<=k; i++) w[k-1]+=p[i-1];

            if (w[k-1]>0.0f) {
                w0=w[k-1];
                w1=1.0f-w[k-1];
                mu0=0.0f;
                for (int i=1; i<=k; i++) mu0+=i*p[i-1]/w0;
                mu[k-1]=mu0*w[k-1];

                muT=0.0f;
                for (int i=1; i<=nShiftedSamples; i++) muT+=i*p[i-1];

                mu1=(muT-mu[k-1])/(1.0f-w[k-1]);

                s0=0.0f;
                for (int i=1; i<=k; i++) s0+=(i-mu0)*(i-mu0)*p[i-1]/w0;

                s1 = 0.0f;
                for (int i=k+1; i<=nShiftedSamples; i++) s1+=(i-mu1)*(i-mu1)*p[i-1]/w1;
                // Between-class variance w0*w1*(mu1-mu0)^2 is the value that is maximized.
                sB[k-1] = w0*w1*(mu1-mu0)*(mu1-mu0);

            } else {
                s0=0.0f;
                s1=0.0f;
                w1=1.0f;
                sB[k-1]=0.0f;
            }
        }

        float answer[]=_curculator.IndexMax(sB);
        sBMax = answer[1];
        index=(int)answer[0];
        threshold = new float[2];


        // The split bin is the last bin of the lower class, and it is counted in the right-side
        // fraction.
        threshold[0]=index+indexLeft;
        threshold[1]=0.0f;
        for (int k=index+indexLeft; k<=indexRight; k++) threshold[1]+=(float)histogram[k];
        threshold[1]*=sf;

        return threshold;
    }

    /**
     * Bins run from the minimum with width (max-min)/(nBins-1), so the maximum lands in the last
     * bin. For example, 0 to 9.9 with 100 bins gives a width of 0.1, and 9.9 lands in bin 99.
     * Returns the split as a data value and the right-side share as a percentage.
     */
    public float[] ObtsuThreshold(float[] fData, int nBins) {
        Curculator _curculator =new Curculator();
        int nSamples = fData.length;
        float[] answer;
        histogram= _curculator.ZerosI1(nBins);

        float sMax =_curculator.FindMax(fData);
        float sMin=_curculator.FindMin(fData);
        float binSize = (sMax-sMin)/(nBins-1);

        float[] bins = new float[nBins];
        for (int k=0; k<nBins; k++) {
            bins[k] = sMin+k*binSize;
        }

        for (float u:fData) {
            float dz=u-sMin;
            int j=(int)Math.floor(dz/binSize);
            histogram[j]++;
        }

        answer=ObtsuHistogram(histogram);
        float[] threshold = new float[2];
        threshold[0]=bins[(int)answer[0]];
        threshold[1]=100.0f*answer[1];
        return threshold;
    }

    public boolean isDirection() {
        return direction;
    }

    public void setDirection(boolean direction) {
        this.direction = direction;
    }

}
