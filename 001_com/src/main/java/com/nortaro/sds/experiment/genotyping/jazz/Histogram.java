/*
 * Fixed number of integer bins spanning an Arc, filled with bumpBin and read either directly with
 * binCount or in order through hasNext and next, which share mCounter as a cursor that reiterate
 * resets to 0.
 */
package com.nortaro.sds.experiment.genotyping.jazz;

public class Histogram {
    private Arc mBoundingArc;
    private int mCounter;
    private int[] mHistogram;
    private int mNumberOfBins;

    public Histogram(int numberOfBins, Arc boundingArc)
        {
        mNumberOfBins = numberOfBins;
        mBoundingArc = boundingArc;
        mHistogram = new int[numberOfBins];
        mCounter = 0;
        }

    protected Arc getBoundingArc()
        {
        return mBoundingArc;
        }

    protected int getCounter()
        {
        return mCounter;
        }

    protected int getNumberOfBins()
        {
        return mNumberOfBins;
        }

    /**
     * Width of one bin in the arc's units; e.g. an arc from 0 to π in 4 bins gives π/4 per bin.
     */
    protected double getRadiansPerBin()
        {
        return (mBoundingArc.getArcEnd() - mBoundingArc.getArcStart()) / (double)mNumberOfBins;
        }

    protected int binCount(int binNumber)
        {
        return mHistogram[binNumber];
        }

    /**
     * Valid bin numbers run from 0 to numberOfBins-1; others throw ArrayIndexOutOfBoundsException.
     */
    protected void bumpBin(int binNumber)
        {
        mHistogram[binNumber]++;
        }

    protected boolean hasNext()
        {
        return (mCounter < mNumberOfBins) ? true : false;
        }

    /**
     * Advances the cursor, then returns the count it passed; calling it when hasNext is false
     * throws ArrayIndexOutOfBoundsException.
     */
    protected int next()
        {
        mCounter++;
        return mHistogram[mCounter - 1];
        }

    protected void reiterate()
        {
        mCounter = 0;
        }
}
