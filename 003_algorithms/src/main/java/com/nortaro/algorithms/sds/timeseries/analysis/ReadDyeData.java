package com.nortaro.algorithms.sds.timeseries.analysis;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.JFileChooser;

/**
 * Reads a tab-separated text file of dye readings, chosen in a file dialog, into a fixed-size
 * buffer, one row per line.
 */
public class ReadDyeData
{
    private double[][] rawDyeBuffer;
    private int maxSamples;
    private int maxRows;
    private int nRows;
    private int nSamples;
    private File directory;
    private String strDirectory;
    private String strFileName;
    private String strPathName;
    private String strAFileName;

    /**
     * The path fields are set only when the dialog is approved; the file's path is joined with the
     * platform separator.
     */
    public ReadDyeData()
    {
        JFileChooser fc = new JFileChooser();
        int result = fc.showOpenDialog(null);
        if (result == JFileChooser.APPROVE_OPTION)
        {
            directory = fc.getCurrentDirectory();
            strDirectory = directory.getAbsolutePath();
            strFileName = fc.getSelectedFile().getName();
            strPathName = strDirectory + File.separator + strFileName;
        }
        strAFileName = strDirectory + "\\sc" + strFileName;
        nRows = 0;
        nSamples = 0;
        // These sizes fix the buffer allocated by ReadDyeFile, so set them before reading.
        maxRows = 10;
        maxSamples = 2048;
    }

    /**
     * Returns false when no file was chosen or it cannot be opened or read. The file must have at
     * most maxRows lines and maxSamples cells per line, or the buffer index throws. A cell that is not a number makes
     * Float.parseFloat throw NumberFormatException. Values are parsed as float, so they carry
     * float precision.
     */
    public boolean ReadDyeFile() throws IOException
    {
        boolean bStatus = true;
        nRows = 0;
        // Unfilled cells stay 0.0, which GetWellDyeData reads as the end of the data.
        rawDyeBuffer = new double[maxRows][maxSamples];
        for (int indexRow = 0; indexRow < maxRows; indexRow ++)
        {
            for (int indexSample = 0; indexSample < maxSamples; indexSample ++)
            {
                rawDyeBuffer[indexRow][indexSample] = 0.0f;
            }
        }
        String line = null;
        BufferedReader ds;
        if (strPathName == null)
        {
            return false;
        }
        try
        {
            ds = new BufferedReader(new FileReader(new File(strPathName)));
        }
        catch (FileNotFoundException e)
        {
            System.out.println(strPathName + "does not exist");
            return false;
        }
        try
        {
            for (line = ds.readLine(); line != null; line = ds.readLine())
            {
                nRows ++;
                String cells[] = line.split("\t");
                int cellCount = cells.length;

                for (int index = 0; index < cellCount; index ++)
                {
                    String thisCell = cells[index];
                    thisCell = thisCell.trim();
                    rawDyeBuffer[nRows - 1][index] = (double) Float.parseFloat(thisCell);
                }
            } // For each line of input file
        } // Try block
        catch (IOException ioe)
        {
            System.out.println("\nioe");
            return false;
        } finally
        {
            ds.close();
        }
        return bStatus;
    }

    /**
     * The sample count is the number of cells in row 0 before its first 0.0, and every row is cut
     * to that length. Example: row 0 reading 5, 7, 0, 3 gives nSamples 2, so a true zero reading
     * in row 0 shortens all rows.
     */
    public double[][] GetWellDyeData()
    {
        nSamples = 0;
        boolean done = false;
        while (! done)
        {
            if (nSamples == rawDyeBuffer[0].length || rawDyeBuffer[0][nSamples] == 0)
            {
                done = true;
            } else
            {
                nSamples ++;
            }
        }   // while (! done)
        double[][] rtnData = new double[nRows][nSamples];
        for (int indexRow = 0; indexRow < nRows; indexRow ++)
        {
            for (int indexSample = 0; indexSample < nSamples; indexSample ++)
            {
                rtnData[indexRow][indexSample] = rawDyeBuffer[indexRow][indexSample];
            }
        }
        return rtnData;
    }   // GetWellDyeData


    public void SetMaxSamples(int maxSamples)
    {
        this.maxSamples = maxSamples;
    }


    public int GetMaxSamples()
    {
        return maxSamples;
    }

    /**
     * @return the strDirectory
     */
    public String getDirectory()
    {
        return strDirectory;
    }

    /**
     * @return the strFileName
     */
    public String getFileName()
    {
        return strFileName;
    }

    /**
     * @return the strAFileName
     */
    public String getStrAFileName()
    {
        return strAFileName;
    }

    /**
     * @return the maxRows
     */
    public int getMaxRows()
    {
        return maxRows;
    }

    /**
     * @param maxRows the maxRows to set
     */
    public void setMaxRows(int maxRows)
    {
        this.maxRows = maxRows;
    }

    /**
     * @return the maxSamples
     */
    public int getMaxSamples()
    {
        return maxSamples;
    }

    /**
     * @param maxSamples the maxSamples to set
     */
    public void setMaxSamples(int maxSamples)
    {
        this.maxSamples = maxSamples;
    }

    /**
     * @return the nSamples
     */
    public int getNSamples()
    {
        return nSamples;
    }

    /**
     * @return the strDirectory
     */
    public String getStrDirectory()
    {
        return strDirectory;
    }

    /**
     * @return the strFileName
     */
    public String getStrFileName()
    {
        return strFileName;
    }

    /**
     * @return the strPathName
     */
    public String getStrPathName()
    {
        return strPathName;
    }
}
