package com.nortaro.sds.platform.algorithms.multicomponent.impl;

import com.nortaro.sds.platform.algorithms.AlgorithmException;
import com.nortaro.sds.platform.algorithms.multicomponent.IMulticomponent;
import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.experiment.IExperiment;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/** This returns data read from a resource file, with a single signal per well.
 * It also sets the value of the signal data, so no analysis is actually performed.
 * 
 */
public class MockMultiComponentAnalysis implements IMulticomponent {

    static final String REPORTER_DYE = "FAM";
    public static final int WELL_COUNT_LINE_NUMBER = 3;
    private static final int SIGNAL_COUNT = 1;
    private static final int HEADER_ROWS = 5;
    private String mFileName;
    /**
     * -1 means no override; any other value is returned by findCycles as the cycle count,
     * bypassing the raw data.
     */
    private int mCycle = -1;
    
    public MockMultiComponentAnalysis() {
        // The name is resolved by getResourceAsStream relative to this class's package.
        setFileName("sds23_clipped_data_384.txt");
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
        
        // The cycle count is fixed before the file is read. It runs outside the try, so a failure
        // here is not wrapped in RuntimeException.
        int cycles = findCycles(data.getRawData());
        
        try {
            reader = new BufferedReader(
                     new InputStreamReader(getClass().getResourceAsStream(mFileName), "UTF-8"));
            
            while ((line = reader.readLine()) != null) {
            
                // Rows 0 to 4 are header rows and only row 3 is parsed. Data row 5 becomes well 0,
                // row 6 becomes well 1, and so on.
                if (lineCount >= HEADER_ROWS) {
                 
                    String[] columns = line.split("\\t");
                        
                    // if we have a different column count, something is wrong with the data
                    if (columns.length != 84) {
                            throw new IllegalArgumentException("Wrong number of columns in line " + lineCount + ": " + columns.length);
                    }
                    // The arrays exist only if row 3 has already been read. The row returned here
                    // replaces the preallocated 40-long row, so each well's length is the cycle
                    // count, not 40.
                    signalValues[lineCount - HEADER_ROWS] = createSignalValuesForWell(columns, cycles);
                    
                    // every well reports the reporter dye
                    signals[lineCount - HEADER_ROWS][0] = REPORTER_DYE;
                    
                } else if (lineCount == WELL_COUNT_LINE_NUMBER) {
                    
                    // this line has the count of wells
                    wellCount = Integer.valueOf(line.trim());
                    // init arrays
                    signalValues = new float[wellCount][SIGNAL_COUNT][40];
                    signals = new String[wellCount][SIGNAL_COUNT];
                }
                
                lineCount++;
                
            }

            // reader.close() is called again in finally; a second close on a closed BufferedReader
            // has no effect.
            reader.close();
            // The data object is updated before the row count is checked, so a short file leaves
            // these arrays set when the exception is thrown.
            data.setSignalData(signalValues);
            data.setDyeList(signals);
            
            // Check if we've read all of the rows; if the file is truncated, throw an exception
            // so the calling code fails.
            if (lineCount != wellCount + HEADER_ROWS) {
                // For example, a count of 384 wells expects exactly 389 lines. Extra rows fail
                // earlier with an index error at the signal arrays.
                throw new IllegalArgumentException("Wrong number of rows: " + lineCount);
            }
       
        } catch (Exception e) {
            // Every failure, including I/O and parse errors, leaves as an unchecked
            // RuntimeException; AlgorithmException is never thrown from here.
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
        
        // you can override the cycle count for tests, if you have a test that depends on how
        // long the data is
        if(mCycle != -1) {
            // The value is not checked. With 84 columns and 3 leading info columns, at most 81
            // cycles can be parsed.
            return mCycle;
        }
        // if there is no raw data, return a constant value
        if(rawData == null) {
            // Without raw data the row length falls back to 40.
            return 40;
        }
        
        // assume the data is zero filled for wells that have no data (not necessarily true for
        // real data, but enough for mock)
        float[][] wellData = rawData[0];
        for(int i = 0; i < wellData.length; i++) {
            // only the first bin is checked
            if(wellData[i][0] == 0f) {
                // For example, if bin 0 first reads zero at cycle 35, the count is 35. If it is
                // zero at cycle 0, no cycles are read.
                return i;
            }
        }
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
            // Columns 0 to 2 are info columns, so cycle i is read from column i + 3.
            values[0][i] = Float.parseFloat(columns[i + 3]); 
        }
        return values;
    }
    
    /**
     * Set the cycle count that the mc object will consider live in this file. 
     * Note that there is no validation here!
     * @param cycle
     */
    public void setCycle(int cycle) {
        // Setting -1 restores the raw-data-based count.
        mCycle = cycle;
    }
 
}
