/*
 * Loads peak location grids from classpath text resources into a filter x row x column array, with
 * one resource file per filter. The plate type and the peak file names must be set before the
 * first call to getPeakLocations. That call builds the array lazily and returns the same array on
 * every later call.
 */
package com.nortaro.sds.platform.algorithms.calibration;

import com.nortaro.sds.platform.plate.PlateType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;

public class PeakLocationBuilder {

    private static final Logger LOGGER = Logger.getLogger(PeakLocationBuilder.class);

    /**
     * Sentinel that getPeakLocations compares by reference. Any built array, even one a failed
     * file left partly zero, differs from it, so the build runs only once, and later calls to
     * setPlateType or setPeakFiles do not rebuild it.
     */
    private static final double[][][] EMPTY = new double[0][0][0];

    private PlateType mPlateType;
    private double[][][] mPeakLocations = EMPTY;
    private String[] mPeakFiles;

    public double[][][] getPeakLocations() {
        if (mPeakLocations == EMPTY) {
            buildPeakLocs();
        }
        return mPeakLocations;
    }

    public PlateType getPlateType() {
        return mPlateType;
    }

    public void setPlateType(PlateType plateType) {
        mPlateType = plateType;
    }

    public String[] getPeakFiles() {
        return mPeakFiles;
    }

    public void setPeakFiles(String[] peakFiles) {
        mPeakFiles = peakFiles;
    }

    private void buildPeakLocs() {
        int mRows = mPlateType.getRowCount();
        int mColumns = mPlateType.getColumnCount();

        // Sized from the plate and the number of files. For example, two files on a plate of 8
        // rows by 12 columns give a 2 x 8 x 12 array of zeros, which each file then fills.
        mPeakLocations = new double[mPeakFiles.length][mRows][mColumns];

        int n = mPeakFiles.length;
        for (int i = 0; i < n; i++) {
            buildPeakLoc(i, mPeakFiles[i], mRows, mColumns);
        }
    }

    /**
     * Skips lines that start with #. Each other line fills the next row with its first mColumns
     * comma-separated values, parsed as float and widened to double. Any exception, such as a
     * missing resource, a short line or more data lines than rows, is logged and ends this file.
     * Rows already read are kept and the rest stay zero.
     */
    private void buildPeakLoc(int filter, String file, int mRows, int mColumns) {
    	BufferedReader br = null;
    	try {
            InputStream is = getClass().getClassLoader().getResourceAsStream(file);
            br = new BufferedReader(new InputStreamReader(is, "UTF-8"));

            String line = null;
            int i=0;
            while ((line = br.readLine()) != null) {
            	if(line.startsWith("#")) continue;
            	
                String[] splitLine = line.split(",");
                for (int j = 0; j < mColumns; j++){
                   mPeakLocations[filter][i][j] = Float.parseFloat(splitLine[j]);
                }
                i++;
            }
            br.close();
        }catch(Exception e) {
            LOGGER.error("can not generates peak location for file: " + file);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
    
    private void buildPeakLoc0(int filter, String file, int mRows, int mColumns) {
        try {
            InputStream is = getClass().getClassLoader().getResourceAsStream(file);
            BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));

            for (int i = 0; i < mRows; i++){
                String line = br.readLine();
                String[] splitLine = line.split(",");
                for (int j = 0; j < mColumns; j++){
                   mPeakLocations[filter][i][j] = Float.parseFloat(splitLine[j]);
                }
            }
            br.close();
        }catch(Exception e) {
            LOGGER.error("can not generates peak location for file: " + file);
        }
    }
}
