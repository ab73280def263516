package com.nortaro.sds.instrument.aztec.preproc;

import com.nortaro.algorithms.sds.analysis.services.IFilterData;

/**
 * Holds theta and peak locations for three filters. doAnalysis computes nothing, so both stay all
 * zero.
 */
public class PeakThetaCalibrationAztec
{
    int[][][][] filterData;
    double[] theta; // storage for location of each theta frame in linear actuator coordinates
    double [][][] peakLocations;
    int filters;
    int frames;
    int samples;
    int scans;
    int columns;
    int rows;
    boolean analysisDone = false;


    public PeakThetaCalibrationAztec(IFilterData data, int rows, int columns)
    {

        this.filters = 3;
        this.frames  = 1;
        filterData = new int[filters][frames][][];
        theta = new double[columns];
        // Shaped [filter][column][row] and sized from the constructor arguments rather than from
        // the data.
        peakLocations = new double[filters][columns][rows];

        this.columns = columns;
        this.rows = rows;

        // just copy array references for now
        for (int i = 0; i < filters; ++i)
            for (int j = 0; j < frames; ++j)
                filterData[i][j] = data.getFilterData(i,j);

        // The sample and scan counts come from filter 0, frame 0 only.
        samples = filterData[0][0].length;
        scans = filterData[0][0][0].length;
    }

    public void doAnalysis()
    {
        // fake it

        analysisDone = true;
    }


    public double [] getThetaScanLocations()
    {
        // Both getters refuse to return results until doAnalysis has run once.
        if (!analysisDone) {
            throw new IllegalStateException("Analysis has not been run");
        }
        return theta;
    }
    public double [][][]getPeakLocations()
    {
        if (!analysisDone) {
            throw new IllegalStateException("Analysis has not been run");
        }
        return peakLocations;
    }
    
    /** 
	 * Peak validation is not performed; the peaks are always reported as valid.
	 * 
	 * @param   peakLocations   peak locations in "scan space"
     * @return always true
	*/
	public static boolean arePeaksValid(double[][][] peakLocations)
	{
        return true;
	}
}
