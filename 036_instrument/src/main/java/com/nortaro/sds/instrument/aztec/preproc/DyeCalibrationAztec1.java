/*
 * Builds a dye calibration matrix from one frame of scan data for each of three filters and a
 * table of peak positions. The constructor keeps the filter data arrays, reads the plate code and
 * window percentage from the parameter map, and sizes the result for the plate type. doAnalysis
 * must run next to fill the matrix, and getMatrix then returns it. For plate code aztec1A, all
 * five dye slices receive the same per-filter peak sums.
 */
package com.nortaro.sds.instrument.aztec.preproc;

import com.nortaro.algorithms.sds.analysis.services.IFilterData;
import com.nortaro.algorithms.sds.analysis.services.IParameterMap;
import com.nortaro.algorithms.sds.calibration.ICalibrationKeys;

import java.util.Iterator;
import java.util.Map;

public class DyeCalibrationAztec1 implements ICalibrationKeys
{
    /**
     * Default window width as a percentage of peak spacing; the percentPeakDistQuant parameter
     * overrides it.
     */
    protected int percentPeakDistQuant = 50;
    int numFilters;
    int numFrames;
    int numRows;
    int numCols;
    int numDyes;
    /**
     * Indexed [filter][row][column]. Values act as 1-based scan positions, since doAnalysis
     * subtracts one before indexing scans.
     */
    double[][][] peakLocations;
    /**
     * Indexed [filter][frame][row][scan]; only frame 0 exists because numFrames is 1.
     */
    int[][][][] filterData;
    double[][][] quant;
    double[][] peakSep;
    double[][][][] calMatrix;

    String dyeCalibrationPlateCode;


    public DyeCalibrationAztec1(IFilterData data, double[][][] peakLocations, IParameterMap algParams)
    {
        this.peakLocations = peakLocations;

        //========================================================
        // Get data from data class
        //========================================================

        numFrames  = 1;
        numFilters = 3;
        // Row and column counts come from filter 0 and are assumed to hold for the other filters.
        numRows = peakLocations[0].length;
        numCols = peakLocations[0][0].length;
        
        quant = new double[numFilters][numRows][numCols];
        peakSep = new double[numFilters][numCols];


        filterData = new int[numFilters][numFrames][][];

        for (int i = 0; i < numFilters; ++i)
        {
            for (int j = 0; j < numFrames; ++j)
                filterData[i][j] = data.getFilterData(i, j);
        }        

      
        // Keys other than the two checked are ignored. percentPeakDistQuant must hold an Integer
        // for the cast, and the plate code must be present for the check below.
        Map params = algParams.getParameterMap();
        Iterator i = params.keySet().iterator();
        while (i.hasNext())
        {
            String key = (String) i.next();
            Object value = params.get(key);

            if (key.equals("dyeCalibrationPlateCode"))
                dyeCalibrationPlateCode = (String) value;
            else if (key.equals("percentPeakDistQuant"))
                percentPeakDistQuant = ((Integer) value).intValue();
        }
        //========================================================
        // allocate calMatrix storage, depends on plate type
        //========================================================
        if (dyeCalibrationPlateCode.matches("aztec1A")) {
            // matches with this literal pattern requires the whole code to equal aztec1A; any
            // other code leaves numDyes zero and calMatrix null.
            numDyes = 5;
            calMatrix = new double[numDyes][numFilters][numRows][numCols];
        }

    }

    //========================================================
    // do dye quant
    //========================================================
    public void doAnalysis()
    {
        //========================================================
        // calculate distance between peaks, for quantification pruposes
        //========================================================

        for (int i = 0; i < numFilters; ++i)
        {
            for (int j = 0; j < numCols; ++j)
            {
                peakSep[i][j] = 0;
                for (int k = 0; k < numRows - 1; ++k)
                    peakSep[i][j] += peakLocations[i][k + 1][j] - peakLocations[i][k][j];

                // The differences telescope to (last - first) / (numRows - 1): peaks at 10, 30 and
                // 50 give 40 / 2 = 20, and abs keeps descending peaks positive.
                peakSep[i][j] = Math.abs(peakSep[i][j] / (numRows - 1));
            }
        }

        //========================================================
        // calculate quant values, summing the scans within numQuantScans on either side of the peak
        //========================================================

        int peakLoc = 0;
        int numQuantScans = 0;
        for (int i = 0; i < numFilters; ++i)
        {
            for (int j = 0; j < numFrames; ++j)
            {
                for (int x = 0; x < numRows; ++x)
                {
                    for (int y = 0; y < numCols; ++y)
                    {
                        // Half-width of the summing window: with spacing 20 and the default 50
                        // percent, 20 * 50 / 100 / 2 = 5, so the 11 scans from peakLoc - 5 to
                        // peakLoc + 5 are summed.
                        numQuantScans = (int) Math.round((peakSep[i][y] * percentPeakDistQuant / 100.0) / 2.0);
                        // The cast truncates, and subtracting one turns the position into a
                        // zero-based scan index, so 30.7 becomes 29.
                        peakLoc = (int) peakLocations[i][x][y] - 1;
                        quant[i][x][y] = 0.0;
                        for (int z = peakLoc - numQuantScans; z <= peakLoc + numQuantScans; ++z)
                            quant[i][x][y] += (double)filterData[i][j][x][z] / numFrames;
                    }
                }
            }
        }

        //========================================================
        // generate matrices corresponding to each dye.
        //========================================================
        if (dyeCalibrationPlateCode.matches("aztec1A")) {
            // Every dye slice gets an identical copy of the filter sums for each well.
            for (int r = 0; r < numRows; ++r) {
                for (int c = 0; c < numCols; ++c) {
                    for (int f = 0; f < numFilters; ++f) {
                        calMatrix[0][f][r][c] = quant[f][r][c];
                        calMatrix[1][f][r][c] = quant[f][r][c];
                        calMatrix[2][f][r][c] = quant[f][r][c];
                        calMatrix[3][f][r][c] = quant[f][r][c];
                        calMatrix[4][f][r][c] = quant[f][r][c];
                    }
                }
            }
        }
    }

    public double[][][][] getMatrix()
    {
        // Returns null for plate codes other than aztec1A, and zeros until doAnalysis has run.
        return calMatrix;
    }

    public int getErrorCode()
    {
        // Both methods return constants that do not reflect the outcome of doAnalysis.
        return 0;
    }

    public boolean isValid()
    {
        return true;
    }
    
    
}
