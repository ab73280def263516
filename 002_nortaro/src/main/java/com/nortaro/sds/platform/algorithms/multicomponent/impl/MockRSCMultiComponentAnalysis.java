package com.nortaro.sds.platform.algorithms.multicomponent.impl;

import com.nortaro.sds.platform.algorithms.AlgorithmException;
import com.nortaro.sds.platform.algorithms.multicomponent.IMulticomponent;
import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.experiment.IExperiment;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/** This is basically a copy of MockMultiComponentAnalysis, but
 * adapted for the RSC test data fixture
 * 
 */
public class MockRSCMultiComponentAnalysis implements IMulticomponent {

    static final String REPORTER_DYE = "FAM";
    public static final int WELL_COUNT_LINE_NUMBER = 3;
    private static final int SIGNAL_COUNT = 1;
    private static final int HEADER_ROWS = 5;
    private String mFileName;
    
    
    /**
     * No default file is set, so setFileName must be called before doAnalysis.
     */
    public MockRSCMultiComponentAnalysis() {
    }
    
    public String getName() {
        return null;
    }

    public String getVersion() {
        return null;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public void doAnalysis(MulticomponentData data, IExperiment experiment) throws AlgorithmException {
        
        BufferedReader reader = null;
        String line = null;
        int lineCount = 0;
        float[][][] signalValues = null;
        String[][] signals = null;
        int wellCount = 0;
        
        // Runs outside the try, so a failure here is not wrapped. Unlike
        // MockMultiComponentAnalysis, there is no override and no fallback for null raw data.
        int cycles = findCycles(data.getRawData());
        
        try {
            reader = new BufferedReader(
                     new InputStreamReader(getClass().getResourceAsStream(mFileName), "UTF-8"));
            
            while ((line = reader.readLine()) != null) {
            
                if (lineCount >= HEADER_ROWS) {
                 
                    String[] columns = line.split("\\t");
                        
                    // if we have a different column count, something is wrong with the data
                    if (columns.length != 84) {
                            throw new IllegalArgumentException("Wrong number of columns in line " + lineCount + ": " + columns.length);
                    }
                    // Requires that row 3 has been read first. The returned row's length is the
                    // detected cycle count, not 40.
                    signalValues[lineCount - HEADER_ROWS] = createSignalValuesForWell(columns, cycles);
                    
                    // the dye name is taken from the second column
                    signals[lineCount - HEADER_ROWS][0] = columns[1];
                    
                } else if (lineCount == WELL_COUNT_LINE_NUMBER) {
                    
                    // this line has the count of wells
                    wellCount = Integer.valueOf(line.trim());
                    // init arrays
                    signalValues = new float[wellCount][SIGNAL_COUNT][40];
                    signals = new String[wellCount][SIGNAL_COUNT];
                }
                
                lineCount++;
                
            }

            reader.close();
            // The data object is updated before the row count check, so it holds the parsed arrays
            // even when the file is short.
            data.setSignalData(signalValues);
            data.setDyeList(signals);
            
            // Check if we've read all of the rows; if the file is truncated, throw an exception
            // so the calling code fails.
            if (lineCount != wellCount + HEADER_ROWS) {
                // For example, a count of 96 wells expects exactly 101 lines.
                throw new IllegalArgumentException("Wrong number of rows: " + lineCount);
            }
       
        } catch (Exception e) {
            // Every failure, including I/O and parse errors, surfaces as an unchecked
            // RuntimeException.
            throw new RuntimeException(e);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception ignore) {
            }

        }
        
    }
    
    /**
     * Find the amplitude of a well at index 0, to determine how many cycles are used
     * @param rawData of all wells and cycles
     * @return the count of cycles used
     */
    private int findCycles(float[][][] rawData) {
        // assume the data is zero filled for wells that have no data (not necessarily true for
        // real data, but enough for mock)
        float[][] wellData = rawData[0];
        for(int i = 0; i < wellData.length; i++) {
            // only the first bin is checked
            if(wellData[i][0] == 0f) {
                return i;
            }
        }
        // If bin 0 is never zero, every cycle of well 0 is counted.
        return wellData.length;
    }
    
    /**
     * Parses the amplitude values of one well line, one value for each cycle.
     * @param columns raw data from the line
     * @param cyles number of cycles to read
     */
    private float[][] createSignalValuesForWell(String[] columns, int cyles) {
        
        float[][] values = new float[SIGNAL_COUNT][cyles];
        // skip the leading info columns
        for(int i = 0; i < values[0].length; i++) {
            // Columns 0 to 2 are info columns, so cycle i comes from column i + 3.
            values[0][i] = Float.parseFloat(columns[i + 3]); 
        }
        return values;
    }
}
