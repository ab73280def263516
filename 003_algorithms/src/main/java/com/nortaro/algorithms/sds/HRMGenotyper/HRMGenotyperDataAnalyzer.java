/*
 * Classifies melt curves in two passes, first by fluorescence span (max minus min per row) and
 * then by melting temperature (Tm), using HRMGenotyperDataStat to get low and high limits for each
 * measure. The constructor takes the inputs and thresholds, AnalyzeData does all the work, and the
 * getters read its results, so AnalyzeData must run first. In the fluorescence pass, curves are
 * sorted into dim, bright and beyond-one-sigma groups. Curves whose span lies inside the limits
 * then supply Tm values, which set a reference Tm and the hot and cold groups.
 */
package com.nortaro.algorithms.sds.HRMGenotyper;

import com.nortaro.algorithms.sds.analysis.services.IParameterMap;

public class HRMGenotyperDataAnalyzer {

    /**
     * One row per curve; every index array below holds row numbers into these matrices.
     */
    private float[][] cTemperature;
    private float [][] cFluorescence;
    private float [][] cDerivatives;        // internally
    HRMGenotyperAlgParameters algP;

    /* important parameters and thresholds*/
    float fDispersion = 0.1f;                 //dispersion defines normality of a distribution.
    /**
     * These defaults are replaced in the constructor by the values read from
     * HRMGenotyperAlgParameters.
     */
    float tDispersion = 0.1f;
    float fProbRightThreshold =0.45f;         // probability/portion of  the right side interval
    float tProbRightThreshold =0.45f;         // probability/portion of  the right side interval
    float fluorescenceDeltaThreshold =0.0f;   //default value
    float temperatureDeltaThreshold = 0.0f;


    /**
     * Rows whose span exceeds high + sigma; indexBrightWells uses high, indexDimWells uses low and
     * indexBrownDwarfs uses low - sigma. All four are assigned only in AnalyzeData.
     */
    private int[] indexCanopus; // call it bright
    private int[] indexBrightWells;
    private int[] indexDimWells;
    private int[] indexBrownDwarfs; // call it dim

    /**
     * Same scheme as the fluorescence groups, but applied to each curve's Tm against the limits
     * from statT.
     */
    private int[] indexRigel; // call it hot
    private int[] indexHotWells;
    private int[] indexColdWells;
    private int[] indexEpsilonIndi; // call it cold

    private HRMDataStat stat, statT;


    /*other attributes*/
    private int nWellRows, nWellColumns;
    private int[][] plateMask;

    /**
     * Filled by AnalyzeData: [0] modal Tm, [1] and [2] the Tm low and high limits, [3] the row of
     * the valid curve whose Tm is nearest [0], stored as a float.
     */
    private float tmReference[] = new float[4];

    private Curculator _curculator = new Curculator();


    /**
     * plateMask needs at least one row, because its first row gives the column count.
     */
    public HRMGenotyperDataAnalyzer(final float[][] temperature, final float[][] fluorescence, final float[][] derivatives, final int[][] plateMask, IParameterMap<Object> algParams) {
        nWellRows = plateMask.length;
        nWellColumns = plateMask[0].length;

        cTemperature = _curculator.MatrixCopy(temperature);
        cFluorescence = _curculator.MatrixCopy(fluorescence);
        cDerivatives = _curculator.MatrixCopy(derivatives);
        this.plateMask=_curculator.MatrixCopy(plateMask);


        algP = new HRMGenotyperAlgParameters(algParams);

        fDispersion = algP.fDispersion;
        tDispersion = algP.tDispersion;

        fProbRightThreshold = algP.fProbRightThreshold;   //probability of  the right sub interval
        tProbRightThreshold = algP.tProbRightThreshold;

        fluorescenceDeltaThreshold = algP.fluorescenceDeltaThreshold;
        temperatureDeltaThreshold = algP.temperatureDeltaThreshold;

    }

    public void AnalyzeData() {
        int[] dim, bright;
        int[] dim2Buffer, bright2Buffer;
        int[] hot, cold;
        int[] cold2Buffer, hot2Buffer;
        float fMax, fMin;
        float tMax, tMin;
        float binSize, low, high, low2, high2, sigma;
        int nBin = 100;
        int dimIndex, brightIndex, dim2Index, bright2Index;
        int hotIndex, coldIndex, hot2Index, cold2Index;
        int row;

        int nRows, nColumns;
        int nFirstFifth;
        float thisMax, thisMin, thisSpan;
        float[] tms, stms;
        int[] tmIndices;
        float[] answer;
        float[] thisSegment;
        int[] iAnswer;
        int tRows;
        int indexTm;
        float bgLevel, gateLevel;

        HRMGenotyperDataStat fStat = new HRMGenotyperDataStat(cFluorescence, true);
        // The gate always lies at or below the global minimum, for example minimum 4.0 gives 2.0
        // and minimum -1.0 gives -2.0. With a minimum of 0 or below, every curve passes the first
        // span filter.
        bgLevel = _curculator.FindMin(cFluorescence);

        nBin = 100;
        if (bgLevel < 0f) {
            gateLevel = bgLevel * 2f;
        } else {
            gateLevel = bgLevel / 2;
        }
        HRMDataStat stat1 = fStat.CalculateStat(gateLevel, nBin);

        // A second pass is made only when the gap between median and mean, as a fraction of the
        // span range, exceeds fDispersion.
        if (Math.abs(stat1.dispersion) > fDispersion) { // if data are skewed
            fMax = stat1.max;
            fMin = stat1.min;
            float fThreshold = stat1.threshold;
            float firstQuadrant = fMin + (fMax - fMin) / (float) 4.0;

            // This reduces to probabilityRight above the limit or an Otsu threshold in the lowest
            // quarter. For example, spans 0..8 put firstQuadrant at 2, so a threshold of 1.5 is
            // raised to 2 and only spans of at least 2 are kept.
            if (stat1.probabilityRight > fProbRightThreshold || (stat1.probabilityRight <= fProbRightThreshold && fThreshold <= firstQuadrant)) {
                float nextThreshold;
                if (fThreshold < firstQuadrant)
                    nextThreshold = firstQuadrant;
                else nextThreshold = fThreshold;
                // setDirection changes the filter used by this fStat for every later CalculateStat
                // call.
                fStat.setDirection(true);
                stat = fStat.CalculateStat(nextThreshold, nBin);
            } else {
                float nextThreshold = fThreshold;
                fStat.setDirection(false);
                stat = fStat.CalculateStat(nextThreshold, nBin);
            }
        } else {
            stat = stat1;
        }

        low = stat.low;
        high = stat.high;
        sigma = stat.sigma;

        // The outer limits sit one sigma further out, so every row in the low2 group is also in
        // the low group, and likewise for high2 and high.
        low2 = low - sigma;
        high2 = high + sigma;

        int nCurves = cTemperature.length;// number of curves
        dim = _curculator.ZerosI1(nCurves);
        bright = _curculator.ZerosI1(nCurves);

        dim2Buffer = _curculator.ZerosI1(nCurves);
        bright2Buffer = _curculator.ZerosI1(nCurves);


        dimIndex = 0;
        brightIndex = 0;
        dim2Index = 0;
        bright2Index = 0;

        for (row = 0; row < nCurves; row++) {
            thisMax = _curculator.FindMax(cFluorescence[row]);
            thisMin = _curculator.FindMin(cFluorescence[row]);
            thisSpan = thisMax - thisMin;

            if (thisSpan < low) {
                dim[dimIndex] = row;
                dimIndex++;
            }
            if (thisSpan < low2) {
                dim2Buffer[dim2Index] = row;
                dim2Index++;
            }
            if (thisSpan > high) {
                bright[brightIndex] = row;
                brightIndex++;
            }
            if (thisSpan > high2) {
                bright2Buffer[bright2Index] = row;
                bright2Index++;
            }
        }

        // The buffers are sized for every curve and are cut to the filled count here.
        indexDimWells = _curculator.VCopy(dim, 0, dimIndex - 1);
        indexBrightWells = _curculator.VCopy(bright, 0, brightIndex - 1);
        indexBrownDwarfs = _curculator.VCopy(dim2Buffer, 0, dim2Index - 1);
        indexCanopus = _curculator.VCopy(bright2Buffer, 0, bright2Index - 1);

    /* Normalized Temperature Analyzer */
        nRows = cFluorescence.length;//total number of rows
        nColumns = cFluorescence[0].length;//total number of columns

        // Integer division already floors, so 250 columns give 50, and the Tm search starts at
        // column 50.
        nFirstFifth = (int) Math.floor(nColumns / 5);
        tms = _curculator.Zeros1(nRows);
        stms = _curculator.Zeros1(nRows);
        tmIndices = _curculator.ZerosI1(nRows);
        tRows = 0;

        for (row = 0; row < nRows; row++) {

            thisMax = _curculator.FindMax(cFluorescence[row]);
            thisMin = _curculator.FindMin(cFluorescence[row]);
            thisSpan = thisMax - thisMin;

            thisSegment = _curculator.VCopy(cDerivatives[row], nFirstFifth, nColumns - 1); //look for the first minimal derivative after the 20% of the original range.
            answer = _curculator.IndexMin(thisSegment);

            // indexTm counts from the start of the segment, so nFirstFifth is added back to reach
            // the temperature column.
            indexTm = (int) answer[0];  //position in thisSegment in reference to the start of thisSegment, not the original source.
            stms[row] = cTemperature[row][nFirstFifth + indexTm];


            // low and high still hold the fluorescence limits here, so only curves with normal
            // spans give Tm values for the statistics.
            if ((thisSpan >= low) && (thisSpan < high)) {
                tms[tRows] = cTemperature[row][nFirstFifth + indexTm];
                tmIndices[tRows] = row;
                tRows++;
            }
        }

        float[] validTms = _curculator.VCopy(tms, 0, tRows - 1);
        int[] validIndices = _curculator.VCopy(tmIndices, 0, tRows - 1);

        // A 1D stat filters values directly; with positive temperatures every Tm is at least
        // tMin/2, so all valid Tms take part.
        HRMGenotyperDataStat tStat = new HRMGenotyperDataStat(validTms, true);
        bgLevel = _curculator.FindMin(validTms);
        binSize = 0.05f;

        tMax = _curculator.FindMax(validTms);
        tMin = _curculator.FindMin(validTms);

        // Range 80 to 85 with 0.05 steps gives 101 bins.
        nBin = (int) Math.floor((tMax - tMin) / binSize) + 1;
        statT = tStat.CalculateStat(tMin / (float) 2.0, nBin);


        int[] hT = statT.getHistogram();
        iAnswer = _curculator.IndexMax(hT);
        int index = iAnswer[0];
        // The start of the fullest histogram bin, measured from tMin in 0.05 steps, is taken as
        // the modal Tm.
        tmReference[0] = tMin + index * binSize;    //initial value Temperature
        tmReference[1] = statT.low;
        tmReference[2] = statT.high;

        // determine the curve index of the tmReference[]

        float[] aTBuffer = new float[validTms.length];
        float thisT;
        int tIndex = 0;
        for (index = 0; index < validTms.length; index++) {
            aTBuffer[index] = Math.abs(validTms[index] - tmReference[0]);
        }

        // The strict comparison keeps the first of several equally near Tms.
        thisT = aTBuffer[0];
        for (index = 0; index < validTms.length; index++) {
            if (aTBuffer[index] < thisT) {
                thisT = aTBuffer[index];
                tIndex = index;
            }
        }
        tmReference[3] = validIndices[tIndex];

        // From here on, low, high and sigma are the Tm limits, not the fluorescence ones.
        low = statT.low;
        high = statT.high;
        sigma = statT.sigma;

        low2 = low - sigma;
        high2 = high + sigma;

        hot = _curculator.ZerosI1(nCurves);
        cold = _curculator.ZerosI1(nCurves);

        cold2Buffer = _curculator.ZerosI1(nCurves);
        hot2Buffer = _curculator.ZerosI1(nCurves);


        coldIndex = 0;
        hotIndex = 0;
        cold2Index = 0;
        hot2Index = 0;

        for (row = 0; row < nCurves; row++) {
            // stms holds a Tm for every curve, so curves with abnormal spans are still sorted into
            // the hot and cold groups.
            thisT = stms[row];
            if (thisT < low) {
                cold[coldIndex] = row;
                coldIndex++;
            }
            if (thisT > high) {
                hot[hotIndex] = row;
                hotIndex++;
            }
            if (thisT > high2) {
                hot2Buffer[hot2Index] = row;
                hot2Index++;
            }
            if (thisT < low2) {
                cold2Buffer[cold2Index] = row;
                cold2Index++;
            }
        }

        indexHotWells = _curculator.VCopy(hot, 0, hotIndex - 1);
        indexColdWells = _curculator.VCopy(cold, 0, coldIndex - 1);
        indexRigel = _curculator.VCopy(hot2Buffer, 0, hot2Index - 1);
        indexEpsilonIndi = _curculator.VCopy(cold2Buffer, 0, cold2Index - 1);
    }


    /**
     * These getters return results through VCopy.
     */
    public float[] getTmReference() {
        return _curculator.VCopy(tmReference);
    }

    public int[] getBrightWells() {
        return _curculator.VCopy(indexBrightWells);
    }

    public int[] getColdWells() {
        return _curculator.VCopy(indexColdWells);
    }

    public int[] getDimWells() {
        return _curculator.VCopy(indexDimWells);
    }

    public int[] getHotWells() {
        return _curculator.VCopy(indexHotWells);
    }

    public HRMDataStat getStat() {
        // Built with the HRMDataStat copy constructor.
        return new HRMDataStat(stat);
    }

    public HRMDataStat getStatT() {
        return new HRMDataStat(statT);
    }

    /**
     * This getter and the three below return the field itself, so the caller and the analyzer
     * share one array.
     */
    public int[] getBrownDwarfs() {
        return indexBrownDwarfs;
    }

    public int[] getCanopus() {
        return indexCanopus;
    }

    public int[] getEpsilonIndi() {
        return indexEpsilonIndi;
    }

    public int[] getRigel() {
        return indexRigel;
    }
}
