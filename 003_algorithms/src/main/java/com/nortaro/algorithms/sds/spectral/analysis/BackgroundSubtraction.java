package com.nortaro.algorithms.sds.spectral.analysis;

import com.nortaro.algorithms.sds.analysis.services.IParameterMap;
import com.nortaro.algorithms.shared.numerics.ArrayUtil;

/*
 * BackgroundSubtraction
 * 
 * Subtracts background (typically derived from "No Amplification Control" wells) from amplification data
 * 
 */
public class BackgroundSubtraction
{
    // global variables for access within methods
    double[][][][] quantData;
    double[][][] backgroundData;
    double[][][][] backgroundSubtractedData;

    /**
     * Constructor
     * 
     * Takes spectral data and background data to perform the background subtraction. 
     * 
     * @param quantData spectral data indexed by filter, cycle, row, column
     * @param backgroundData background data indexed by filter, row, column
     * 
     */
    public BackgroundSubtraction(double[][][][] quantData, double[][][] backgroundData,
            IParameterMap runParams, IParameterMap algParams)
    {
        this.quantData = ArrayUtil.deepCopy(quantData);
        this.backgroundData = ArrayUtil.deepCopy(backgroundData);
        
        // The output shape is read from the first element of each level, so quantData must be
        // rectangular and hold at least one filter, cycle and row.
        this.backgroundSubtractedData = new double[quantData.length][quantData[0].length][quantData[0][0].length][quantData[0][0][0].length];
    }

    /**
     * Performs the spectral analysis
     * 
     * 
     */
    public void doAnalysis()
    {
        for (int i = 0; i < quantData.length; i++) { // features
            for (int j = 0; j < quantData[0].length; j++) { // cycle
                for (int k = 0; k < quantData[0][0].length; k++) { // row
                    for (int l = 0; l < quantData[0][0][0].length; l++) { // column
                        // Background has no cycle index, so each well's background value for a
                        // filter is subtracted from every cycle. backgroundData must be at least
                        // as large as quantData in filters, rows and columns.
                        backgroundSubtractedData[i][j][k][l] = quantData[i][j][k][l] - backgroundData[i][k][l];
                    }
                }
            }
        }
    }

    //--- Get background subtracted data ---
    public double[][][][] getBackgroundSubtractedData()
    {
        return ArrayUtil.deepCopy(backgroundSubtractedData);
    }
}
