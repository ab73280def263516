/*
 * Writes float or double arrays as tab-separated text to the path given to the constructor. Each
 * Save call opens the file again with FileWriter, which truncates it, prints every value followed
 * by a tab, and closes the writer, so only the last save survives. Each call returns false only
 * when opening the file throws IOException, after printing the path and stack trace.
 */
package com.nortaro.algorithms.sds.timeseries.analysis;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class SaveArrayData
{
    /**
     * Shared by every Save call and replaced by a new writer on each one; it is closed at the end
     * of each successful save.
     */
    PrintWriter out;
    private String strPathName;

    public SaveArrayData(String strPathName)
    {
        this.strPathName = strPathName;
    }   // end SaveArrayData


    public boolean Save1DArray(float[] array)
    {
        boolean bStatus = true;
        int nSamples = array.length;
        try
        {
            out = new PrintWriter(new BufferedWriter(new FileWriter(strPathName)));
        }
        catch (IOException e)
        {
            System.out.println(strPathName + " File open error");
            e.printStackTrace();
            // Assigns false and returns it in one step; nothing has been written at this point.
            return bStatus = false;
        }
        // Each value is followed by a tab, so the line ends in a trailing tab and the file has no
        // newline at all.
        for (int i = 0; i < nSamples; i ++)
        {
            out.print(array[i] + "\t");
        }
        out.close();
        return bStatus;
    }   // end Save1DArray



    public boolean Save2DArray(float[][] array)
    {
        boolean bStatus = true;
        int nRows = array.length;
        // The column count comes from row 0 and is used for every row, so an empty outer array
        // throws here and a row shorter than row 0 throws ArrayIndexOutOfBoundsException.
        int nColumns = array[0].length;
        try
        {
            out = new PrintWriter(new BufferedWriter(new FileWriter(strPathName)));
        }
        catch (IOException e)
        {
            System.out.println(strPathName + " File open error");
            e.printStackTrace();
            return bStatus = false;
        }
        for (int i = 0; i < nRows; i ++)
        {
            // The newline is printed before each row, not after it, so {{1,2},{3,4}} is written as
            // an empty first line, then "1.0\t2.0\t", then "3.0\t4.0\t" with no final newline.
            out.println();
            for(int j = 0; j < nColumns; j ++)
            {
                out.print(array[i][j] + "\t");
            }
        }
        out.close();
        return bStatus;
    }   // end Save2DArray


    public boolean Save1DArrayDouble(double[] array)
    {
        boolean bStatus = true;
        int nSamples = array.length;
        try
        {
            out = new PrintWriter(new BufferedWriter(new FileWriter(strPathName)));
        }
        catch (IOException e)
        {
            System.out.println(strPathName + " File open error");
            e.printStackTrace();
            return bStatus = false;
        }
        for (int i = 0; i < nSamples; i ++)
        {
            out.print(array[i] + "\t");
        }
        out.close();
        return bStatus;
    }   // end Save1DArrayDouble



    public boolean Save2DArrayDouble(double[][] array)
    {
        boolean bStatus = true;
        int nRows = array.length;
        int nColumns = array[0].length;
        try
        {
            out = new PrintWriter(new BufferedWriter(new FileWriter(strPathName)));
        }
        catch (IOException e)
        {
            System.out.println(strPathName + " File open error");
            e.printStackTrace();
            return bStatus = false;
        }
        for (int i = 0; i < nRows; i ++)
        {
            out.println();
            for(int j = 0; j < nColumns; j ++)
            {
                // Each value is narrowed to float before printing, so the text carries float
                // precision rather than double precision.
                out.print((float) array[i][j] + "\t");
            }
        }
        out.close();
        return bStatus;
    }   // end Save2DArrayDouble


}   // end class
