/*
 * Removes single-cycle spikes from per-dye time series. The constructor copies the input rows and
 * reads factors from run and algorithm parameter maps. DoAnalysis then handles one dye at a time:
 * it copies the row into dyeData, and SetUpDyeData builds a shifted log-scale series with noise
 * error bars. FilterErrorBars despikes the two error bars, then runs a negative pass and a
 * positive pass over the log series, where a point is tested only when it lies outside the
 * despiked bars. Each flagged point is repaired in original units by MakeCorrection, and the
 * result rows are copied into filteredWellData and wellHistory.
 */
package com.nortaro.algorithms.sds.timeseries.analysis;

import com.nortaro.algorithms.sds.analysis.services.IParameterMap;

public class SpikeCorrection
{
    /**
     * Multiplies the square root of the offset-adjusted signal to give the half-width of the error
     * bars. It is read during SetUpDyeData, so a setter call before DoAnalysis takes effect.
     */
    private double noiseToleranceFactor;
    private double errorBarSpikeRangeFactor;
    private double negativeSpikeRangeFactor;
    private double positiveSpikeRangeFactor;
    /**
     * Checked against the row length in both the constructor and DoAnalysis. Separately, the
     * first-point step reads five samples and the last-point step reads three, so a shorter series
     * throws whatever this value is.
     */
    private int minCycles;
    private int nDyes;
    private int nCycles;
    /**
     * A private copy of the input. filteredWellData and wellHistory have the same nDyes by nCycles
     * shape and are filled by DoAnalysis.
     */
    private double[][] wellData;
    private double[][] filteredWellData;
    private int[][] wellHistory;
    private int nSamples;
    /**
     * These per-dye working arrays are replaced for each dye, so after DoAnalysis they hold only
     * the last dye processed.
     */
    private double[] dyeData;
    private double[] dyeDataAdjusted;
    private double[] dyeDataPlus;
    private double[] dyeDataMinus;
    private double[] dyeDataDB;
    private double[] dyeDataDBPlus;
    private double[] dyeDataDBMinus;
    private double[] filteredData;
    private int[] changeHistory;
    /**
     * The minimum of dyeData, subtracted so that every adjusted value is at least zero and its
     * square root is defined.
     */
    private double offSet;
    /**
     * Added into changeHistory at each corrected cycle. A cycle corrected by both passes sums to
     * 3072000.
     */
    private int codeNegativeSpikeRemoval;
    private int codePositiveSpikeRemoval;
    /**
     * 0 means success. -1000 is set when there are no dyes or a row is shorter than minCycles, and
     * DoAnalysis returns it without doing any work.
     */
    private int errorCode = 0;
    SpikeCorrectionAlgParameters algP;
    SpikeCorrectionRunParameters runP;
    boolean deBug;
    boolean runMode1;
    boolean runMode2;
    boolean runMode3;

    /**
     * Returns errorCode: 0 after every dye has been filtered, or -1000.
     */
    public int DoAnalysis()
    {
        if (errorCode != 0)
        {
            return errorCode;
        }
        for (int indexDye = 0; indexDye < nDyes; indexDye ++)
        {
            dyeData = null;
            // The per-dye sample count must be set here before SetUpDyeData, which sizes its
            // arrays from it. MakeCorrection also reads it to recognise the last index.
            nSamples = wellData[indexDye].length;
            if (nSamples < minCycles)
            {
                errorCode = -1000;
                return errorCode;
            }
            dyeData = new double[nSamples];
            for (int indexCycle = 0; indexCycle < nSamples; indexCycle ++)
            {
                dyeData[indexCycle] = wellData[indexDye][indexCycle];
            }
            // Must run before FilterErrorBars because it allocates filteredData and changeHistory,
            // which MakeCorrection writes into during filtering.
            SetUpDyeData();

            FilterErrorBars();

            for (int indexCycle = 0; indexCycle < nSamples; indexCycle ++)
            {
                // filteredData holds values in original units, repaired by MakeCorrection. The
                // log-domain arrays returned by the passes are not stored.
                filteredWellData[indexDye][indexCycle] = filteredData[indexCycle];
                wellHistory[indexDye][indexCycle] = changeHistory[indexCycle];
            }
        } // for (int indexDye = 0; indexDye < nDyes; indexDye ++)

        return errorCode;
    }   // DoAnalysis


    /**
     * Always returns 0, and its return value is not used.
     */
    private int FilterErrorBars()
    {
        int nRtnCode = 0;
        // Upper error bar
        double[] stP = NegativeSpikeRemoval(dyeDataDBPlus, errorBarSpikeRangeFactor);
        // The error bars are despiked in both directions with errorBarSpikeRangeFactor, but
        // without MakeCorrection, so this step changes only the band and never filteredData.
        double[] sstP = PositiveSpikeRemoval(stP, errorBarSpikeRangeFactor);
        // Lower error bar
        double[] stM = NegativeSpikeRemoval(dyeDataDBMinus, errorBarSpikeRangeFactor);
        double[] sstM = PositiveSpikeRemoval(stM, errorBarSpikeRangeFactor);
        // Final negative spike
        double[] st = NegativeSpikeRemovalB(dyeDataDB, negativeSpikeRangeFactor, sstP, sstM);
        // Final positive spike
        PositiveSpikeRemovalB(st, positiveSpikeRangeFactor, sstP, sstM);
        // The negative pass runs first and its output feeds the positive pass, so the positive
        // tests see values already pulled up from dips. The positive pass's return value is
        // discarded; its effect reaches the result only through MakeCorrection.
        return nRtnCode;
    } // FilterErrorBars


    /**
     * Same test as PositiveSpikeRemoval, but each point inside the band between signalMinus and
     * signalPlus is kept untouched. Each replacement also calls MakeCorrection, which repairs
     * filteredData in original units. The returned array is in the log domain.
     */
    private double[] PositiveSpikeRemovalB(double[] signal, double threshold, double[] signalPlus,
        double[] signalMinus)
    {
        // Final positive spike
        int nData = signal.length;
        double[] st = new double[nData];
        // Holds the first five samples to decide whether sample 0 is the local maximum at the
        // start.
        double[] front = new double[5];
        // First point
        if (signal[0] <= signalPlus[0] && signal[0] >= signalMinus[0])
        {
            st[0] = signal[0];
        }
        else
        {
            // Reads indices 0 to 4, so a series shorter than five throws
            // ArrayIndexOutOfBoundsException here.
            for (int index = 0; index < 5; index ++)
            {
                front[index] = signal[index];
            }
            // Only a first sample that is the strict maximum of the window is tested. A maximum at
            // index 4 or anywhere else keeps sample 0 as it is.
            int maxIndex = IndexMax(front);
            if (maxIndex == 4)
            {
                st[0] = signal[0];
            }
            else if (maxIndex == 0)
            {
                double delta1 = Math.abs(signal[1] - signal[2]);
                // Extrapolates linearly from samples 1 and 2 as 2*s1 - s2; for example s1 = 5 and
                // s2 = 6 give 4 with delta1 = 1.
                double leftPoint = signal[2] + 2.0 * (signal[1] - signal[2]);
                double delta = Math.abs(signal[0] - leftPoint);
                // Sample 0 is replaced when its distance from the extrapolated point exceeds twice
                // threshold times the step between samples 1 and 2. With threshold 1, s0 = 9 gives
                // a distance of 5, which is more than 2, so it is replaced by 4.
                if (delta > threshold * 2.0 * delta1)
                {
                    st[0] = leftPoint;
                    MakeCorrection(0, codePositiveSpikeRemoval);
                }
                else
                {
                    st[0] = signal[0];
                }
            }
            else
            {
                st[0] = signal[0];
            }
        }

        // Interior
        for (int index = 1; index <= nData - 2; index ++)
        {
            // Before the bars were despiked, log ordering kept every point between them when
            // noiseToleranceFactor is not negative. A point therefore falls outside only where
            // despiking moved a bar past it.
            if (signal[index] <= signalPlus[index] && signal[index] >= signalMinus[index])
            {
                st[index] = signal[index];
            }
            else if (signal[index] > st[index - 1] && signal[index] > signal[index + 1])
            {
                // The comparison uses st[index - 1], the already-corrected previous value, so a
                // repair affects the next test. For example, with a previous value of 10, a
                // current value of 14 and a next value of 11, the range is 1 and the midpoint is
                // 10.5. The distance is then 3.5, which is more than threshold 1 times 1, so the
                // point is replaced.
                double range = Math.abs(signal[index + 1] - st[index - 1]);
                double midPoint = (signal[index + 1] + st[index - 1]) / 2.0;
                double delta = Math.abs(signal[index] - midPoint);
                if (delta > threshold * range)
                {
                    st[index] = midPoint;
                    MakeCorrection(index, codePositiveSpikeRemoval);
                }
                else
                {
                    st[index] = signal[index];
                }
            }
            else
            {
                st[index] = signal[index];
            }
        }   // end for (int index = 1; index <= nData - 2; index ++)

        // Last point
        if (signal[nData - 1] <= signalPlus[nData - 1] && signal[nData - 1] >= signalMinus[nData - 1])
        {
            st[nData - 1] = signal[nData - 1];
        }
        else
        {
            // Extrapolates from the two corrected points before the end as 2*st[n-2] - st[n-3],
            // and uses the same doubled-threshold rule as the first point.
            double delta1 = Math.abs(st[nData - 2] - st[nData - 3]);
            double rightPoint = st[nData - 3] + 2.0 * (st[nData - 2] - st[nData - 3]);
            double delta = Math.abs(signal[nData - 1] - rightPoint);
            if (delta > threshold * 2.0 * delta1)
            {
                st[nData - 1] = rightPoint;
                MakeCorrection(nData - 1, codePositiveSpikeRemoval);
            }
            else
            {
                st[nData - 1] = signal[nData - 1];
            }
        }

        return st;
    } // PositiveSpikeRemovalB

    /**
     * Writes a repaired value for one cycle into filteredData in original units and adds code to
     * changeHistory. The result returned is always true and is ignored by its callers.
     */
    private boolean MakeCorrection(int index, int code)
    {
        boolean bStatus = true;
        // Look for special cases
        if (index == 0)
        {
            // The first cycle is extrapolated from raw dyeData samples 1 and 2, not from
            // filteredData, so earlier repairs to those samples are not used.
            filteredData[0] = dyeData[2] + 2.0 * (dyeData[1] - dyeData[2]);
        }
        else if (index == nSamples - 1)
        {
            // The last cycle is extrapolated from the two filteredData values before it, which
            // already include any interior repairs.
            filteredData[index] = filteredData[nSamples - 3] + 2.0 * (filteredData[nSamples - 2] - filteredData[nSamples - 3]);
        }
        else
        {
            // If any of the three values is negative, the plain average of the neighbours is used,
            // which keeps log away from negative inputs.
            if (filteredData[index] < 0.0 || filteredData[index - 1] < 0.0 || filteredData[index + 1] < 0.0)
            {
                // Linear
                filteredData[index] = (filteredData[index - 1] + filteredData[index + 1]) / 2.0;
            }
            else
            {
                // Logarithmic
                double sLeft = Math.log(filteredData[index - 1]);
                // The geometric mean of the neighbours: 100 and 400 give exp((ln 100 + ln 400) /
                // 2) = 200, while a linear average would give 250. A neighbour of 0 makes log
                // return negative infinity and gives a result of 0.
                double sRight = Math.log(filteredData[index + 1]);
                double midPoint =(sLeft + sRight) / 2.0;
                filteredData[index] = Math.exp(midPoint);
            }
        }   // else

        // Adds rather than assigns, so a cycle repaired by both passes keeps both codes.
        changeHistory[index] = changeHistory[index] + code;

        return bStatus;
    }   // MakeCorrection


    /**
     * Mirror of PositiveSpikeRemovalB for dips. It tests a minimum at the start, a point below
     * both its neighbours in the interior, and records repairs with codeNegativeSpikeRemoval.
     */
    private double[] NegativeSpikeRemovalB(double[] signal, double threshold, double[] signalPlus, double[] signalMinus)
    {
        // final negative spike
        int nData = signal.length;
        double[] st = new double[nData];
        double[] front = new double[5];
        // First point
        if (signal[0] <= signalPlus[0] && signal[0] >= signalMinus[0])
        {
            st[0] = signal[0];
        }
        else
        {
            for (int index = 0; index < 5; index ++)
            {
                front[index] = signal[index];
            }
            // Only a first sample that is the strict minimum of the first five is tested against
            // the extrapolated point.
            int minIndex = IndexMin(front);
            if (minIndex == 4)
            {
                st[0] = signal[0];
            }
            else if (minIndex == 0)
            {
                double delta1 = Math.abs(signal[1] - signal[2]);
                double leftPoint = signal[2] + 2.0 * (signal[1] - signal[2]);
                double delta = Math.abs(signal[0] - leftPoint);
                if (delta > threshold * 2.0 * delta1)
                {
                    st[0] = leftPoint;
                    MakeCorrection(0, codeNegativeSpikeRemoval);
                }
                else
                {
                    st[0] = signal[0];
                }
            }
            else
            {
                st[0] = signal[0];
            }
        }

        // Interior
        for (int index = 1; index <= nData - 2; index ++)
        {
            // A point inside the despiked band is kept, whatever its shape.
            if (signal[index] <= signalPlus[index] && signal[index] >= signalMinus[index])
            {
                st[index] = signal[index];
            }
            else if (signal[index] < st[index - 1] && signal[index] < signal[index + 1])
            {
                // For example, with a previous value of 10, a current value of 6 and a next value
                // of 11, the range is 1 and the midpoint is 10.5. The distance is 4.5, so with
                // threshold 1 the point becomes 10.5.
                double range = Math.abs(signal[index + 1] - st[index - 1]);
                double midPoint = (signal[index + 1] + st[index - 1]) / 2.0;
                double delta = Math.abs(signal[index] - midPoint);
                if (delta > threshold * range)
                {
                    st[index] = midPoint;
                    MakeCorrection(index, codeNegativeSpikeRemoval);
                }
                else
                {
                    st[index] = signal[index];
                }
            }
            else
            {
                st[index] = signal[index];
            }
        }   // end for (int index = 1; index <= nData - 2; index ++)

        // Last point
        if (signal[nData - 1] <= signalPlus[nData - 1] && signal[nData - 1] >= signalMinus[nData - 1])
        {
            st[nData - 1] = signal[nData - 1];
        }
        else
        {
            // The last point is tested only when it lies outside the band. Once outside, it is
            // replaced when it is far from the extrapolation, in either direction.
            double delta1 = Math.abs(st[nData - 2] - st[nData - 3]);
            double rightPoint = st[nData - 3] + 2.0 * (st[nData - 2] - st[nData - 3]);
            double delta = Math.abs(signal[nData - 1] - rightPoint);
            if (delta > threshold * 2.0 * delta1)
            {
                st[nData - 1] = rightPoint;
                MakeCorrection(nData - 1, codeNegativeSpikeRemoval);
            }
            else
            {
                st[nData - 1] = signal[nData - 1];
            }
        }

        return st;
    } // NegativeSpikeRemovalB


    /**
     * Used only on the error bars. It applies the positive spike test to every point with no band
     * check and never calls MakeCorrection, so it changes only the returned copy.
     */
    private double[] PositiveSpikeRemoval(double[] signal, double threshold)
    {
        //  Positive direction
        int nData = signal.length;
        double[] st = new double[nData];
        double[] front = new double[5];
        // First point
        for (int index = 0; index < 5; index ++)
        {
            front[index] = signal[index];
        }
        // The same start rule as the band version: only a strict maximum at index 0 is tested.
        int maxIndex = IndexMax(front);
        if (maxIndex == 4)
        {
            st[0] = signal[0];
        }
        else if (maxIndex == 0)
        {
            double delta1 = Math.abs(signal[1] - signal[2]);
            double leftPoint = signal[2] + 2.0 * (signal[1] - signal[2]);
            double delta = Math.abs(signal[0] - leftPoint);
            if (delta > threshold * 2.0 * delta1)
            {
                st[0] = leftPoint;
            }
            else
            {
                st[0] = signal[0];
            }
        }
        else
        {
            st[0] = signal[0];
        }

        // Interior
        for (int index = 1; index <= nData - 2; index ++)
        {
            // A point is tested only when it is above the corrected previous value and above the
            // next raw value.
            if (signal[index] > st[index - 1] && signal[index] > signal[index + 1])
            {
                double range = Math.abs(signal[index + 1] - st[index - 1]);
                double midPoint = (signal[index + 1] + st[index - 1]) / 2.0;
                double delta = Math.abs(signal[index] - midPoint);
                if (delta > threshold * range)
                {
                    st[index] = midPoint;
                }
                else
                {
                    st[index] = signal[index];
                }
            }
            else
            {
                st[index] = signal[index];
            }
        }   // end for (int index = 1; index <= nData - 2; index ++)

        // Last point
        double delta1 = Math.abs(st[nData - 2] - st[nData - 3]);
        // The last point is always tested, in either direction, against the extrapolation from the
        // two corrected points before it.
        double rightPoint = st[nData - 3] + 2.0 * (st[nData - 2] - st[nData - 3]);
        double delta = Math.abs(signal[nData - 1] - rightPoint);
        if (delta > threshold * 2.0 * delta1)
        {
            st[nData - 1] = rightPoint;
        }
        else
        {
            st[nData - 1] = signal[nData - 1];
        }

        return st;
    }   // PositiveSpikeRemoval


    /**
     * Dip counterpart of PositiveSpikeRemoval, used only to smooth the error bars; it leaves
     * filteredData and changeHistory alone.
     */
    private double[] NegativeSpikeRemoval(double[] signal, double threshold)
    {
        //  Negative direction
        int nData = signal.length;
        double[] st = new double[nData];
        double[] front = new double[5];
        // First point
        for (int index = 0; index < 5; index ++)
        {
            front[index] = signal[index];
        }
        int minIndex = IndexMin(front);
        if (minIndex == 4)
        {
            st[0] = signal[0];
        }
        else if (minIndex == 0)
        {
            double delta1 = Math.abs(signal[1] - signal[2]);
            double leftPoint = signal[2] + 2.0 * (signal[1] - signal[2]);
            double delta = Math.abs(signal[0] - leftPoint);
            if (delta > threshold * 2.0 * delta1)
            {
                st[0] = leftPoint;
            }
            else
            {
                st[0] = signal[0];
            }
        }
        else
        {
            st[0] = signal[0];
        }

        // Interior
        for (int index = 1; index <= nData - 2; index ++)
        {
            // A point is tested only when it is below the corrected previous value and below the
            // next raw value.
            if (signal[index] < st[index - 1] && signal[index] < signal[index + 1])
            {
                double range = Math.abs(signal[index + 1] - st[index - 1]);
                double midPoint = (signal[index + 1] + st[index - 1]) / 2.0;
                double delta = Math.abs(signal[index] - midPoint);
                if (delta > threshold * range)
                {
                    st[index] = midPoint;
                }
                else
                {
                    st[index] = signal[index];
                }
            }
            else
            {
                st[index] = signal[index];
            }
        }   // end for (int index = 1; index <= nData - 2; index ++)

        // Last point
        double delta1 = Math.abs(st[nData - 2] - st[nData - 3]);
        double rightPoint = st[nData - 3] + 2.0 * (st[nData - 2] - st[nData - 3]);
        double delta = Math.abs(signal[nData - 1] - rightPoint);
        if (delta > threshold * 2.0 * delta1)
        {
            st[nData - 1] = rightPoint;
        }
        else
        {
            st[nData - 1] = signal[nData - 1];
        }

        return st;
    }   // NegativeSpikeRemoval

    /**
     * The strict comparison returns the first index on ties. If every value is at least 1e9, it
     * returns -1, which matches neither 0 nor 4, so the first point is kept.
     */
    private int IndexMin(double[] data)
    {
        int minIndex = -1;
        int nData = data.length;
        double minValue = 1000000000.0;
        for (int index = 0; index < nData; index ++)
        {
            if (data[index] < minValue)
            {
                minValue = data[index];
                minIndex = index;
            }
        }
        return minIndex;
    }


    /**
     * Returns the first index of the largest value. If every value is at most -1e9, it returns -1.
     */
    private int IndexMax(double[] data)
    {
        int maxIndex = -1;
        int nData = data.length;
        double maxValue = -1000000000.0;
        for (int index = 0; index < nData; index ++)
        {
            if (data[index] > maxValue)
            {
                maxValue = data[index];
                maxIndex = index;
            }
        }
        return maxIndex;
    }

    // constructor
    public SpikeCorrection(double[][] wellData, IParameterMap<Object> runParams, IParameterMap<Object> algParams)
    {
        // errorBarSpikeRangeFactor comes from the algorithm parameters, and the other factors and
        // minCycles come from the run parameters.
        algP = new SpikeCorrectionAlgParameters(algParams);
        errorBarSpikeRangeFactor = algP.errorBarSpikeRangeFactor;
        runP = new SpikeCorrectionRunParameters(runParams);
        noiseToleranceFactor = runP.noiseToleranceFactor;
        negativeSpikeRangeFactor = runP.negativeSpikeRangeFactor;
        positiveSpikeRangeFactor = runP.positiveSpikeRangeFactor;
        minCycles = runP.minCycles;
        // Integer flags become booleans, where any value above zero means true.
        int d = runP.debug;
        if (d > 0) deBug = true;
        else deBug = false;
        d = runP.runMode1;
        if (d > 0) runMode1 = true;
        else runMode1 = false;
        d = runP.runMode2;
        if (d > 0) runMode2 = true;
        else runMode2 = false;
        d = runP.runMode3;
        if (d > 0) runMode3 = true;
        else runMode3 = false;
        // On either error the method returns before allocating the arrays, which leaves them null.
        // DoAnalysis is still safe to call because it returns errorCode first.
        nDyes = wellData.length;
        if (nDyes < 1)
        {
            errorCode = -1000;
            return;
        }
        nCycles = wellData[0].length;
        // Only row 0 is checked. Every copy is sized by this length, so a shorter later row throws
        // during the copy below.
        if (nCycles < minCycles)
        {
            errorCode = -1000;
            return;
        }
        // The two codes are set only on a successful construction.
        codeNegativeSpikeRemoval = 1024000;
        codePositiveSpikeRemoval = 2048000;
        this.wellData = new double[nDyes][nCycles];
        filteredWellData = new double[nDyes][nCycles];
        wellHistory = new int[nDyes][nCycles];
        for (int indexDye = 0; indexDye < nDyes; indexDye ++)
        {
            for (int indexCycle = 0; indexCycle < nCycles; indexCycle ++)
            {
                this.wellData[indexDye][indexCycle] = wellData[indexDye][indexCycle];
            }
        }
    } // end SpikeCorrection()


    /**
     * Builds the log-scale series and error bars for the current dyeData. It resets filteredData
     * to the raw values and changeHistory to zero, and it always returns true.
     */
    public boolean SetUpDyeData()
    {
        boolean bStatus = true;
        dyeDataAdjusted = null;
        dyeDataPlus = null;
        dyeDataMinus = null;
        dyeDataDB = null;
        dyeDataDBPlus = null;
        dyeDataDBMinus = null;
        filteredData = null;
        changeHistory = null;

        dyeDataAdjusted = new double[nSamples];
        dyeDataPlus = new double[nSamples];
        dyeDataMinus = new double[nSamples];
        dyeDataDB = new double[nSamples];
        dyeDataDBPlus = new double[nSamples];
        dyeDataDBMinus = new double[nSamples];
        filteredData = new double[nSamples];
        changeHistory = new int[nSamples];
        // 1e9 is a starting sentinel, so the minimum found must be below it.
        offSet = 1000000000.0;
        for (int index = 0; index < nSamples; index ++)
        {
            if (dyeData[index] < offSet)
            {
                offSet = dyeData[index];
            }
            filteredData[index] = dyeData[index];
            changeHistory[index] = 0;
        }
        // Becomes the smallest lower error bar. Subtracting it later makes every argument passed
        // to log at least zero.
        double logScaleOffSet = 1000000000.0;
        for (int index = 0; index < nSamples; index ++)
        {
            dyeDataAdjusted[index] = dyeData[index] - offSet;
            // error bars
            double t = noiseToleranceFactor * Math.sqrt(dyeDataAdjusted[index]);
            // For example, with a noise factor of 1 and dyeData {100, 104, 400}, the offset is 100
            // and the adjusted values are {0, 4, 300}. The half-widths are then {0, 2, about 17.3}
            // and the lower bars {0, 2, about 282.7}.
            dyeDataPlus[index] = dyeDataAdjusted[index] + t;
            dyeDataMinus[index] = dyeDataAdjusted[index] - t;
            if (dyeDataMinus[index] < logScaleOffSet)
            {
                logScaleOffSet = dyeDataMinus[index];
            }
        }
        for (int index = 0; index < nSamples; index ++)
        {
            // need to translate to more positive values
            dyeDataDB[index] = Math.log(dyeDataAdjusted[index] - logScaleOffSet + 0.0001) + 10.0;
            // Adding 0.0001 keeps log finite at zero, and adding 10 raises the result. Continuing
            // the example, logScaleOffSet is 0, so sample 0 maps to ln(0.0001) + 10, about 0.79.
            dyeDataDBPlus[index] = Math.log(dyeDataPlus[index] - logScaleOffSet + 0.0001) + 10.0;
            dyeDataDBMinus[index] = Math.log(dyeDataMinus[index] - logScaleOffSet + 0.0001) + 10.0;
        }
        return bStatus;
    }

    /**
     * @return the errorCode
     */
    public int getErrorCode()
    {
        return errorCode;
    }

    /**
     * @return the errorBarSpikeRangeFactor
     */
    public double getErrorBarSpikeRangeFactor()
    {
        return errorBarSpikeRangeFactor;
    }

    /**
     * @param errorBarSpikeRangeFactor the errorBarSpikeRangeFactor to set
     */
    public void setErrorBarSpikeRangeFactor(double errorBarSpikeRangeFactor)
    {
        // Read during FilterErrorBars, so a new value applies to the next DoAnalysis.
        this.errorBarSpikeRangeFactor = errorBarSpikeRangeFactor;
    }

    /**
     * @return the negativeSpikeRangeFactor
     */
    public double getNegativeSpikeRangeFactor()
    {
        return negativeSpikeRangeFactor;
    }

    /**
     * @param negativeSpikeRangeFactor the negativeSpikeRangeFactor to set
     */
    public void setNegativeSpikeRangeFactor(double negativeSpikeRangeFactor)
    {
        this.negativeSpikeRangeFactor = negativeSpikeRangeFactor;
    }

    /**
     * @return the noiseToleranceFactor
     */
    public double getNoiseToleranceFactor()
    {
        return noiseToleranceFactor;
    }

    /**
     * @param noiseToleranceFactor the noiseToleranceFactor to set
     */
    public void setNoiseToleranceFactor(double noiseToleranceFactor)
    {
        // Read in SetUpDyeData, so it changes the error bars for dyes processed after the call.
        this.noiseToleranceFactor = noiseToleranceFactor;
    }

    /**
     * @return the positiveSpikeRangeFactor
     */
    public double getPositiveSpikeRangeFactor()
    {
        return positiveSpikeRangeFactor;
    }

    /**
     * @param positiveSpikeRangeFactor the positiveSpikeRangeFactor to set
     */
    public void setPositiveSpikeRangeFactor(double positiveSpikeRangeFactor)
    {
        this.positiveSpikeRangeFactor = positiveSpikeRangeFactor;
    }

    /**
     * @return the filteredData
     */
    public double[] getFilteredData()
    {
        // The working array itself, holding only the last dye processed by DoAnalysis.
        return filteredData;
    }

    /**
     * @return the nSamples
     */
    public int getNSamples()
    {
        return nSamples;
    }

    /**
     * @return the changeHistory
     */
    public int[] getChangeHistory()
    {
        // Also holds only the last dye. wellHistory holds every dye.
        return changeHistory;
    }

    /**
     * @return the filteredWellData
     */
    public double[][] getFilteredWellData()
    {
        // Filled by DoAnalysis. It stays zero before the first call and is null when the
        // constructor failed.
        return filteredWellData;
    }

    /**
     * @return the wellData
     */
    public double[][] getWellData()
    {
        // The constructor's private copy, not the array that was passed in.
        return wellData;
    }

    /**
     * @return the wellHistory
     */
    public int[][] getWellHistory()
    {
        // Each entry is 0 or a sum of the repair codes, for example 2048000 for a single positive
        // repair.
        return wellHistory;
    }
}
